package mobi.alriro.common.activity;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.ItemInfo;
import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.CoordinateUtils;
import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.Utils.PurchaseStore;
import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.activity.BannerUpdateListener;
import midatix.github.com.base_libs.activity.NotchUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.files.BitmapFiles;
import midatix.github.com.base_libs.folder.PackageFolders;
import midatix.github.com.base_libs.listener.OnItemClickListener;
import midatix.github.com.base_libs.resource.ResourceItem;
import midatix.github.com.base_libs.screen.DimensionUtils;
import midatix.github.com.base_libs.sticker.StickerRenderable;
import midatix.github.com.base_libs.view.DragAlertView;
import midatix.github.com.base_libs.view.RCRelativeLayout;
import midatix.github.com.base_libs.view.SmartRadioButton;
import midatix.github.com.diy_sticker.NewCutoutActivity;
import midatix.github.com.diy_sticker.NewDiystickerActivity;

import com.debug.log.Logger;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.example.loadad.InterstitialAdLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mobi.alriro.brushcanvas.activity.Tem_BrushActivity;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.StickerEditCallback;
import mobi.alriro.common.widget.DiyPicBar;
import mobi.alriro.common.widget.adapter.BrushColorAdapter;
import mobi.alriro.module_bgview.newbgview.BgSelectColorView;
import mobi.alriro.module_bgview.newbgview.BgListView;
import mobi.alriro.module_bgview.resource.BackgroundRes;
import mobi.alriro.module_collage.TemplateManager;
import mobi.alriro.module_collage.core.AssetJsonLoader;
import mobi.alriro.module_collage.core.PuzzleExtras;
import mobi.alriro.module_collage.core.puzzle.PuzzleCreator;
import mobi.alriro.module_collage.core.puzzle.PuzzleFactory;
import mobi.alriro.module_collage.core.puzzle.PuzzleLayout;
import mobi.alriro.module_collage.view.CollageIconView;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.module_gpuimage.view.FilterBarView;
import mobi.alriro.newsticker.cache.StickerCacheManager;
import mobi.alriro.newsticker.frame.listener.NavigationListener;
import mobi.alriro.textsticker.instatetext.resource.manager.FontManager;

import org.greenrobot.eventbus.EventBus;

public class TemplateCollageActivity extends PermissionBaseActivity implements
		FragmentManager.OnBackStackChangedListener, BannerUpdateListener, OnItemClickListener, StickerEditCallback {

	/**
	 * Forwards only the resource and position to doFilter. The name and index are not used.
	 */
	private class OnFilterAllListener implements FilterBarView.OnFilterBarViewListener {
		@Override
		public void resourceFilterChanged(ResourceItem res, String name, int index, int position) {
			doFilter(res, position);
		}

		public void onFilterBarDisappear() {
		}
	}

	public static int SIZE_PICK_IMAGE = 6;
	public static int SIZE_PICK_fordiy = 7;
	public static String version;
	public static String BG_FREE;
	public static String BG_DOWNLOADING;
	public static String BG_TEXT;
	public static boolean ispng = false;

	NavigationListener frameListener;// 边框listener

	mobi.alriro.common.widget.ratio.RatioBarView scaleLayout;// 比例
	mobi.alriro.common.widget.ratio.RatioAdapter.OnItemClickListener scalelistener;// 比例ITEM点击事件

	private FrameLayout rootLayout;
	private RelativeLayout randombgparent, bottomparent, filterparent, frameparent;
	private LinearLayout scaleparent;
	private LinearLayout adjustparent;
	private RelativeLayout toorBar;
	public List<Uri> mBgUrlList;
	private DiyPicBar singlePicBarView_diy;
	private mobi.alriro.common.widget.SinglePicBar singlePicBarView;// 单图底部bar
	private RCRelativeLayout singleparent;
	private mobi.alriro.common.bean.FeatureToggles saveClickBean;
	private boolean canclick = true;
	private PopupWindow mCropPop;
	private boolean mPopIsShow;
	public boolean isAnimation = false;

	private ArrayList<PuzzleLayout> puzzles;
	private boolean canClickDiyEditor = true;// 防止多次点击
	private boolean listshow = false;
	private midatix.github.com.base_libs.view.AdjustFilterView adjustFilterLayout;
	private midatix.github.com.base_libs.view.AdjustFilterView adjustPatternLayout;
	private mobi.alriro.module_collage.view.CollageIconView iconListView;

	private mobi.alriro.textsticker.instatetext.textview.InstaTextView instaTextView;
	private mobi.alriro.common.view.StickerFrameView selectdiysticker;
	private BgListView bgImageListView;// 背景的list
	private mobi.alriro.common.widget.BottomBarView bottomBarView;
	/**
	 * Request code for the brush screen started in openbrush.
	 */
	private final int tobrush = 1111;
	boolean mirror, flip;
	private String CLICK_OPTIONS = "Click Options";
	private String NEW_BACKGROUND = "Background New";
	private String CLICK_TOOL_BAR = "Click ToolBar";
	public boolean isCollage;
	private Boolean addStascker = false;
	public Bitmap blurBit, colorSelectBit;
	private FilterType allSeletType = FilterType.NOFILTER;

	public boolean isStrawSelect;
	private String clicktag = "color";
	private int clicktagpos = 0;
	private int filterPos;
	private int allFilterPos;
	private int filterProgress;
	private boolean allFlag;
	private mobi.alriro.common.bean.ItemState backBg;
	private int bgprogress = 30;
	private boolean isopen = false;
	private boolean isdiy = false;
	private boolean isonepic = false;
	private boolean isInSquareCamera = false;
	private String tongji = "tongji";
	mobi.alriro.newsticker.frame.FrameSelectorView framerlayout;// 边框界面
	mobi.alriro.pattern.RandomBgView randombglayout;
	private View guide;

	public midatix.github.com.base_libs.adjustbar.ColorAdjustView adjustbar;
	public midatix.github.com.base_libs.adjustbar.AdjustSeekView adjustBarLayout;
	public mobi.alriro.module_gpuimage.AdjustFilterSet adjustInfo;

	private mobi.alriro.module_collage.view.CollageAdjustBarView adjustBarView;

	private mobi.alriro.module_gpuimage.res.AsyncFilterTask gpuFilterRes;
	public GPUImageFilter tempGPUImgeFilter;
	public mobi.alriro.module_gpuimage.res.AsyncFilterTask tempGPUFilterRes;
	private boolean isCreate = true;

	private LinkedList<Integer> colorlist;// 颜色的list
	private BrushColorAdapter coloradapter;// 颜色适配器
	private RecyclerView colorrec;// 颜色recycview
	public SmartRadioButton bottom_ratio, filter, bottom_template, adjust, bottom_board;
	private LinearLayout menuparent;
	private RelativeLayout secondaryMenu;
	private RelativeLayout filter_adjust_container;
	public LinearLayout filtermenu_container;
	private mobi.alriro.module_gpuimage.view.FilterBarView filterView;
	private TextView filterTv;
	private TextView frameTv;
	public DragAlertView drag_alert_view;
	public View drag_alert_view_rl;
	public View question_mark;
	private ArrayList<String> string_uris;
	private ArrayList<Uri> uriList;
	public ArrayList<ItemInfo> list;
	private int sys_img_quality = 2048;
	public NewCutoutActivity.DIY DiyType = null;
	CollageOperationView collageOperationView;
	mobi.alriro.module_collage.view.CollageTemplateView.OnSelectPositionListener onSelectPosition;
	private View adjustbottombt, scalebottombt, bottombt, hideBottom, hideTop, square_top_bar;
	private View filterbottombt;
	private View framercolorbt, framercolorbt_close;
	private View cr;
	private mobi.alriro.pattern.bean.PatternBean bean;
	private RelativeLayout framercolorrl, adjustfiltermenu, filtermenu, scalemenu, bottommenu;
	private String nowScale;
	private int templateNumber;
	private boolean bgUriFlag;
	private Uri bguri;
	Toast toast_nopic;

	private boolean isShowShadow = true;// 是否显示阴影
	OnFilterAllListener filterAllListener;

	Bitmap seektouchback, seektouchbackcolor, sewenBit;
	public Bitmap mBitmap;

	public int alpha, diff_h, diff_w, colorIndex = 1, oldColorPos = 1, oldColorWidth = 40;

	public SeekBar framer_color_seekbar;
	private LinearLayout shadow_lin;
	public LinearLayout real_show_color_ll;
	public ImageView top_round, bottom_round;

	private boolean isChangeBlur = false;
	public int MaxAlpha = 255;
	private int MaxShowWidth = 0;
	private int MaxShowHeight = 0;
	private boolean isEdited = false;

	boolean flag = false;

	public BgSelectColorView bg_select_color_view;

	private boolean choose = false;
	private int bgad = 222;
	private int choosecolortype_bg = 0;
	private int choosecolortype_fr = 1;
	private int choosecolortype_random = 2;
	private int framerad = 333;

	private boolean frameFlag = false;

	int scalepos = 0;
	int oldcolor = 0;
	int bordertype = 0;
	private boolean cangobrush = true;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 shows shadow_lin and opens the DIY sticker screen with request code 0.
			switch (msg.what) {
				case 1:
					shadow_lin.setVisibility(View.VISIBLE);
					Intent intent = new Intent(getApplicationContext(), NewDiystickerActivity.class);
					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.up_show_anim_quick,
							R.anim.up_show_anim_quick);
					break;

			}
		}
	};
	Bitmap randomBitmap = null;
	int randomLayout = 1;
	int randomColor = -1;
	private String SinglePicBar = "SinglePicBar";
	public Bitmap filterPreview = null;
	private int seladjustnum = 0;
	private boolean isShowedAd = false;
	private View collageLl;
	private RelativeLayout adView;
	public boolean isShowAdSave;
	private com.example.loadad.FallbackAdLoader adBannerutil;
	private FrameLayout nativeView;
	private View adParent;
	private View zhanwei1;
	private View zhanwei2;
	private String localvalue = "usepicnum";
	public ImageView btn_template_pro_iv;
	private View btn_template_pro;
	private View collage_tips;
	private float oldCollagew, oldCollageh;
	public boolean isShowSingleBar = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_template_collage);
		Logger.log("重新进入编辑");
		// Setting the navigation bar color requires API 21 or higher.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(Color.BLACK);
		}
		square_top_bar = (findViewById(R.id.square_top_bar));
		collage_tips = findViewById(R.id.collage_tips);
		collage_tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tips banner is marked as seen before the drag animation starts.
				PrefUtils.putPref(AppUtils.appContext, "collage_tips", "collage_tips", true);
				startCollageAnimation();
			}
		});
		// On notched screens, the top bar is padded down by the status bar height.
		if(NotchUtils.hasNotch(this)){
			findViewById(R.id.cr).setPadding(0,StatusBarHelper.getStatusBarHeight((Context) this),0,0);
		}
		AppUtils.getShareHolder().logEvent("[Edit] Start");
		FontManager.refreshFonts();
		EventBus.getDefault().register(this);

		Intent intent = this.getIntent();
		StickerCacheManager.init(this);

		// TODO 分享的
		String action = intent.getAction();
		String type = intent.getType();
		isInSquareCamera = intent.getBooleanExtra("isInSquaeCamera", false);
		isdiy = intent.getBooleanExtra(FotoCollageApplication.isDiyKey, false);

		// Single-picture mode is forced when the app tag is "PhotoEditor" and the gallery holds
		// exactly one image, or when coming from the square camera. Otherwise the intent extra
		// decides.
		if ((FotoCollageApplication.getTag().equals("PhotoEditor") && (GalleryActivity.uriList.size() == 1) )|| isInSquareCamera) {
			isonepic= true;
		} else {
			isonepic = intent.getBooleanExtra(FotoCollageApplication.isOnepicKey, false);
		}

		// A shared image brings exactly one URI, taken from EXTRA_STREAM. This path does not copy
		// the list into GalleryActivity.uriList and skips the empty-list check below.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				Uri uri1 = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				if (uri1 == null) {
					Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
					finish();
				} else {
					string_uris = new ArrayList<>();
					string_uris.add(uri1.toString());
					uriList = new ArrayList<>();
					for (int index = 0; index < string_uris.size(); ++index) {
						uriList.add(Uri.parse(string_uris.get(index)));
					}
				}
			}
		} else {
			if (isonepic) {
				uriList = new ArrayList<>();
				Uri uri;
				if (FotoCollageApplication.getTag().equals("PhotoEditor")) {
					uri = GalleryActivity.uriList.get(0);
				} else if (isInSquareCamera) {
					uri = Uri.parse(intent.getStringExtra("uri"));
				}else{
					uri = intent.getData();
				}
				Logger.log("uri:" + uri);
				uriList.add(uri);
				recyAppUriList(uriList);
				Answers.getInstance().logCustom(new CustomEvent(tongji).putCustomAttribute( "choosepicnumonepic","1"));
			} else {
				// The "uris" extra only guards against an empty launch. The images actually used
				// are a copy of GalleryActivity.uriList.
				string_uris = intent.getStringArrayListExtra("uris");
				if (string_uris == null || string_uris.size() == 0) {
					finish();
					return;
				}
				uriList = (ArrayList<Uri>) GalleryActivity.uriList.clone();

				recyAppUriList(uriList);
			}
			// With no images, the user is sent back to the picker, but onCreate still runs to the
			// end.
			if (uriList == null || uriList.size() == 0) {
				AppUtils.getShareHolder().logEvent("[Edit] Sorry! Can not find file!");
				Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
				startchoosepic(false);
			}
		}

		// The preview area starts as a square of screen width. changesize then reshapes it: DIY
		// uses 3:4 at ratio position 3, single picture uses 1:1 at position 1, and collage uses
		// 1:1 at position 0.
		MaxShowWidth = DimensionUtils.screenWidth(this);
		MaxShowHeight = MaxShowWidth;
		if (isdiy) {
			scalepos = 3;
			changesize(3, 4);
			// The mode suffix is appended to the analytics names. Collage mode changes only
			// tongji.
			CLICK_OPTIONS += "diy";
			tongji += "diy";
		} else if (isonepic) {
			scalepos = 1;
			changesize(1, 1);
			CLICK_OPTIONS += "picone";
			tongji += "picone";
		} else {
			scalepos = 0;
			changesize(1, 1);
			tongji += "collage";
		}
		/**
		 * 需要使用模板中设置的数字
		 */
		if (!isdiy && !isonepic) {
			// -1 means no template number was stored locally, so the default is used.
			templateNumber = getlocalvalue();
			if (templateNumber == -1) {
				templateNumber = getdefultnum();
			}
		}

		iniView();
		midatix.github.com.base_libs.Utils.ScreenSetup.apply(this);

		// Sticker migration runs once, off the UI thread. The flag is set inside updataDiySticker
		// when it finishes.
		if (!PurchaseStore.getBoolean(this.getBaseContext(), PurchaseStore.PurchaseKey.ISUPDATE_DIYSTIKCER, false)) {
			new Thread() {
				@Override
				public void run() {
					updataDiySticker();
				}
			}.start();
		}

		backBg = new mobi.alriro.common.bean.ItemState();
		initAd();
		AppUtils.flagH = false;
		// The drag tips and the question mark are set up only for a collage of more than one
		// image. AppUtils.flagH is true only in that case.
		if (uriList != null && uriList.size() > 1 && !isdiy && !isonepic) {
			AppUtils.flagH = true;
			drag_alert_view = (DragAlertView) findViewById(R.id.drag_alert_view);
			drag_alert_view_rl = findViewById(R.id.drag_alert_view_rl);
			question_mark =  findViewById(R.id.question_mark);
			question_mark.setVisibility(View.VISIBLE);
			question_mark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startCollageAnimation();
				}
			});

			// An empty click listener makes the overlay clickable, so taps on it do not reach the
			// views beneath.
			drag_alert_view_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			drag_alert_view.setDragCloseClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					question_mark.setVisibility(View.VISIBLE);
					drag_alert_view_rl.setVisibility(View.GONE);
					collage_tips.setVisibility(View.GONE);
				}
			});
		}
		InterstitialAdLoader.instanceB = null;
		InterstitialAdLoader.instanceA = null;
	}

	/**
	 * Does nothing unless the drag tips were set up in onCreate (a multi-image collage).
	 */
	public void startCollageAnimation() {
		if (drag_alert_view_rl != null) {
			CoordinateUtils.resetPosition(drag_alert_view);
			drag_alert_view_rl.setVisibility(View.VISIBLE);
			question_mark.setVisibility(View.GONE);
			drag_alert_view.startAnimation();
		}
	}

	/**
	 * Writes a copy back, so later changes to either list do not affect the other. The Uri objects
	 * themselves are shared.
	 */
	private void recyAppUriList(ArrayList<Uri> uriList) {
		GalleryActivity.uriList = (ArrayList<Uri>) uriList.clone();
	}

	private void changeonepicborder() {
		int thisType = 0;
		// If no DIY sticker is selected, the selection is cleared and checked again. If it is
		// still null, the method returns before changing the border or the background image view.
		if (collageOperationView.getSelectdiysticker() == null) {
			collageOperationView.clearSelection();
		}
		if (collageOperationView.getSelectdiysticker() == null) {
			return;
		} else {
			thisType = (++bordertype) % 4;
			collageOperationView.getSelectdiysticker().setBorderType(thisType);
			collageOperationView.getSurfaceView().invalidate();
		}

		if (scalepos == 0) {
			collageOperationView.getBgImageView().setIsuse(true);
		} else {
			collageOperationView.getBgImageView().setIsuse(false);
		}
		Logger.log("dobottom  " + bordertype % 4);
		collageOperationView.getBgImageView().setBordertype(bordertype % 4);
	}
	private void updataDiySticker() {
		String thisFolderName = PackageFolders.folderFor(this.getBaseContext().getPackageName());
		String oldpath = Environment.getExternalStorageDirectory().getPath() + "/" + thisFolderName + AppUtils.stickerDirName;
		String newdir = Environment.getExternalStorageDirectory().getPath() + "/" + thisFolderName + AppUtils.stickerDirNameAlt;
		File oldFile = new File(oldpath);
		File newFile = new File(newdir);
		if (!newFile.exists()) {
			newFile.mkdirs();
		}
		if (!oldFile.exists()) {
			oldFile.mkdirs();
		}

		File[] oldfiles = oldFile.listFiles();
		File[] newfiles = newFile.listFiles();

		// If the old folder cannot be listed, the method returns before setting the done flag, so
		// the migration is tried again on the next create.
		if (oldfiles == null) {
			return;
		}
		try {
			// Files are shrunk only when the new folder cannot be listed or the file counts
			// differ. A thrown exception is logged and the flag is still set.
			if (newfiles == null || (oldfiles.length != newfiles.length)) {
				for (int i = 0; i < oldfiles.length; i++) {
					BitmapFiles.shrinkDiySticker(oldfiles[i].getPath());
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		PurchaseStore.setBoolean(this.getBaseContext(), PurchaseStore.PurchaseKey.ISUPDATE_DIYSTIKCER, true);
	}

	/**
	 * 打开画笔编辑界面
	 */
	private void openbrush() {
		List<StickerRenderable> xx = collageOperationView.getSurfaceView().getStickers();
		if (xx.size() > 0) {
			// If several brush stickers exist, the last one in the list becomes oldSticker.
			for (StickerRenderable xother : xx) {
				if (xother.getSticker().stickerType.equals("brush")) {
					Tem_BrushActivity.oldSticker = xother;
				}
			}
		}
		Intent intent = new Intent(getApplicationContext(), Tem_BrushActivity.class);
		// cangobrush debounces launches. It is cleared after starting the brush screen and
		// restored after 2000 ms.
		if (!cangobrush) {
			return;
		}
		// 清空原来的bitmap
		if (AppUtils.bitmapT != null) {
			AppUtils.bitmapT = null;
		}
		collageOperationView.noStickerSelected();
		// Brush stickers are hidden only while capturing, and only when mBitmap is set. The flag
		// is reset to false right after the capture either way.
		if (mBitmap != null) {
			StickerRenderable.brushHidden = true;
		}
		intent.putExtra("type", isCollage);
		// The canvas snapshot is passed to the brush screen through the static AppUtils.bitmapT,
		// not through the intent.
		AppUtils.bitmapT = collageOperationView.captureBitmap(collageOperationView.getWidth(), false);

		StickerRenderable.brushHidden = false;

		this.startActivityForResult(intent, tobrush);
		cangobrush = false;
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				cangobrush = true;
			}
		}, 2000);
	}

	private void iniPuzzle(int puzzleSize) {
		if (!isdiy && !isonepic) {
			collageOperationView.setIsdiyeditor(false);
			PuzzleCreator creator = new PuzzleCreator();
			// Templates are grouped by image count, and templateNumber indexes within that group.
			// It must be below the group size, or get() throws.
			AssetJsonLoader loader = TemplateManager.getInstance(this.getApplication()).getTemplates(uriList.size()).get(templateNumber);
			PuzzleFactory factory = new PuzzleFactory(this.getApplication());
			creator.create(loader.getJson(), factory);
			PuzzleLayout puzzle = factory.build();
			collageOperationView.setPuzzle(puzzle);
			puzzle.setParams(loader.getParams());
			PuzzleExtras extras = puzzle.getExtras();
			updateAdjust();
			collageOperationView.setImages(uriList);

			// Shadow is used only for templates numbered below 17 with exactly one image. Every
			// other case turns it off.
			if (templateNumber < 17 && uriList.size() == 1) {
				if (!isdiy && !isonepic) {
					collageOperationView.setShadow(isShowShadow);
				}

			} else {
				if (!isdiy && !isonepic) {
					collageOperationView.setShadow(false);
				}
			}
			// When isCreate is false, the layout and images are rebuilt but the background is left
			// untouched.
			if (!isCreate) {
				return;
			}
			if (FotoCollageApplication.isYouCollageApp()) {
				collageOperationView.setbgcolor(Color.WHITE);
			} else {
				// A background already chosen is reapplied. With none, white is used, and isopen
				// is set only when the template has no image background.
				if (!isChangeBlur) {
					if (collageOperationView != null && collageOperationView.getcurBackgroundRes() == null) {
						if (extras != null && extras.isImageBackground()) {
							extras.getImageBgName();
							collageOperationView.setbgcolor(Color.WHITE);
							Logger.log();
						} else {
							collageOperationView.setbgcolor(Color.WHITE);
							isopen = true;
						}
					} else {
						if (collageOperationView != null && bottomBarView != null) {
							collageOperationView.setBackground(collageOperationView.getcurBackgroundRes());
						}
					}
				}
			}
		} else {
			// DIY and single-picture modes bypass templates and lay out the images directly.
			mobi.alriro.common.utils.CollageUtils.reset();
			collageOperationView.setIsdiyeditor(true);
			collageOperationView.setIsonpic(isonepic);
			collageOperationView.setdiyimgs(uriList);

			if (isdiy) {
				collageOperationView.setbgcolor(Color.parseColor("#e4d8c0"));
			} else {

				if (FotoCollageApplication.isYouCollageApp()) {
					collageOperationView.setBackgroundRes((BackgroundRes) null);
					// The single-picture background state records the first image, the current
					// progress (30 by default) and type 4.
					backBg.setUri(uriList.get(0));
					backBg.setDuration(bgprogress);
					backBg.setType(4);
				} else {

					collageOperationView.setBackgroundRes((BackgroundRes) null);
					backBg.setUri(uriList.get(0));
					backBg.setDuration(bgprogress);
					backBg.setType(4);

				}
			}
			// refresh runs before apply.
			collageOperationView.refresh();
			collageOperationView.apply();

		}

	}

}
