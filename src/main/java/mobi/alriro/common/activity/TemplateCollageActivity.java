/*
 * Runs the collage editor in one of three modes set from the launching Intent. In template collage
 * mode, images fill the cells of a PuzzleLayout. In DIY mode, each image is a movable
 * StickerFrameView on a resizable canvas. The third mode edits a single picture. onCreate resolves
 * the image Uris and the canvas size, onStart builds template thumbnails, and the first onResume
 * builds the collage and the bottom bar. Bottom-bar labels reach dobottomclick, which opens
 * in-place panels or launches the crop, adjust, brush, text and sticker screens. Their results
 * come back through onActivityResult, often through static hand-off fields, and are written into
 * the CollageOperationView according to the mode flags isdiy and isonepic.
 */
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
import midatix.github.com.base_libs.path.PackageUtils;
import midatix.github.com.base_libs.recycler.OnItemClickListener;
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
import mobi.alriro.module_collage.TemplateManager;
import mobi.alriro.module_collage.core.AssetJsonLoader;
import mobi.alriro.module_collage.core.PuzzleExtras;
import mobi.alriro.module_collage.core.puzzle.PuzzleCreator;
import mobi.alriro.module_collage.core.puzzle.PuzzleFactory;
import mobi.alriro.module_collage.core.puzzle.PuzzleLayout;
import mobi.alriro.module_collage.view.CollageIconView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import mobi.alriro.module_gpuimage.view.FilterBarView;
import mobi.alriro.newsticker.cache.StickerCacheManager;
import mobi.alriro.newsticker.frame.listener.NavigationListener;
import mobi.alriro.textsticker.instatetext.resource.manager.FontManager;
import org.greenrobot.eventbus.EventBus;
import android.view.MotionEvent;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.billing.AdChecker;
import com.example.loadad.FallbackAdLoader;
import com.example.module_sub.BuyProHolidayActivity;
import java.util.HashMap;
import java.util.Map;
import mobi.alriro.module_bgview.newbgview.BgImageInfo;
import android.graphics.Matrix;
import midatix.github.com.base_libs.FilterItem;
import midatix.github.com.base_libs.Utils.ViewAnimUtils;
import midatix.github.com.base_libs.activity.ActivityState;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.loading.LoadingCallback;
import midatix.github.com.base_libs.stickergesture.StickerController;
import midatix.github.com.base_libs.view.AdjustFilterView;
import com.isseiaoki.simplecropview.crop.CropForOnepicActivity;
import mobi.alriro.common.share.ShareActivity;
import mobi.alriro.common.view.StickerFrameView;
import mobi.alriro.common.widget.BottomBarView;
import mobi.alriro.module_bgview.newbgview.BannerRegistry;
import mobi.alriro.module_bgview.res.BgImageRes;
import mobi.alriro.module_collage.CollageView;
import mobi.alriro.module_collage.core.CollageConfig;
import mobi.alriro.module_collage.core.puzzle.LayoutParser;
import mobi.alriro.module_collage.core.puzzle.PuzzleLayoutBuilder;
import mobi.alriro.pattern.PatternManager;
import mobi.alriro.pattern.PatternPanel;
import mobi.alriro.textsticker.instatetext.edit.EditTextView;
import mobi.alriro.textsticker.instatetext.textview.InstaTextView;
import mobi.alriro.textsticker.newText.AddTextActivity;
import mobi.alriro.textsticker.newText.AddTextEditAct;
import mobi.alriro.textsticker.newText.view.AddTextView;
import mobi.alriro.textsticker.newText.view.StickerTextView;
import android.graphics.Path;
import android.graphics.Rect;
import midatix.github.com.base_libs.bitmap.BitmapCropListener;
import midatix.github.com.base_libs.bitmap.BitmapCropper;
import midatix.github.com.base_libs.Utils.BitmapLoader;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.sticker.StickerItem;
import com.isseiaoki.simplecropview.CropImageView;
import mobi.alriro.common.bean.ItemState;
import mobi.alriro.common.utils.BitmapInfo;
import mobi.alriro.common.widget.adapter.GalleryCursorAdapter;
import mobi.alriro.module_collage.core.layout.BaseLayoutItem;
import mobi.alriro.module_gpuimage.AdjustFilterSet;
import mobi.alriro.module_gpuimage.FilterProcessor;
import mobi.alriro.module_gpuimage.activity.AdjustFilterActivity;
import mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener;
import mobi.alriro.newsticker.activity.AddStickerActivity;
import mobi.alriro.newsticker.cache.StickerCache;
import mobi.alriro.newsticker.frame.FrameSelectorView;
import android.view.KeyEvent;
import midatix.github.com.base_libs.activity.StickerBannerList;
import midatix.github.com.base_libs.bitmap.multi.MultiBitmapCropper;
import midatix.github.com.base_libs.resource.AssetStickerList;
import midatix.github.com.base_libs.sticker2.StickerManager;
import midatix.github.com.base_libs.download.EventTracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.Random;
import mobi.alriro.common.bean.FeatureToggles;
import mobi.alriro.common.utils.MultiCropUtils;
import mobi.alriro.common.widget.SinglePicBar;
import mobi.alriro.common.widget.ratio.RatioBarView;
import mobi.alriro.module_collage.CollageLayoutManager;
import mobi.alriro.module_collage.core.LayoutConfig;
import mobi.alriro.module_collage.core.TemplateUsage;
import mobi.alriro.module_collage.core.layout.ImageLayout;
import mobi.alriro.module_collage.core.puzzle.PuzzleBuilder;
import mobi.alriro.module_collage.core.puzzle.PuzzleParser;
import mobi.alriro.module_collage.view.CollageAdjustBarView;
import mobi.alriro.module_collage.view.TemplateIconAdapter;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.pattern.RandomImageViewPager;
import mobi.alriro.textsticker.instatetext.color.SetColorView;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import mobi.alriro.module_gpuimage.view.FilterManager;
import mobi.alriro.newsticker.activity.BrushStickerActivity;
import android.provider.MediaStore;
import midatix.github.com.base_libs.view.bubbleSeekbar.BubbleSeekBar;
import mobi.alriro.common.util.BitmapConfigUtil;
import mobi.alriro.module_gpuimage.AdjustFilterFactory;
import mobi.alriro.module_gpuimage.lib.filter.gpu.GPUFilterFactory;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import mobi.alriro.module_gpuimage.res.AsyncFilterTask;
import mobi.alriro.pattern.bean.PatternBean;
import android.text.TextUtils;
import midatix.github.com.base_libs.Utils.StyledText;
import midatix.github.com.base_libs.sticker.TextSticker;
import mobi.alriro.common.widget.ratio.RatioAdapter;
import mobi.alriro.common.widget.ratio.RatioItem;
import midatix.github.com.base_libs.bean.NewFrameItemBean;
import mobi.alriro.pattern.PatternChangeBar;
import mobi.alriro.pattern.PatternListener;
import mobi.alriro.textsticker.newText.AddFontPathActvity;
import android.view.animation.TranslateAnimation;
import midatix.github.com.base_libs.adjustbar.AdjustItemAdapter;
import midatix.github.com.base_libs.adjustbar.AdjustSeekView;
import midatix.github.com.base_libs.adjustbar.ColorAdjustView;
import midatix.github.com.base_libs.adjustbar.SeekBarView;
import com.isseiaoki.simplecropview.crop.CropActivity;
import midatix.github.com.base_libs.Utils.BlurUtils;
import midatix.github.com.base_libs.prefs.FirstRunStore;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import android.app.Activity;
import android.graphics.RectF;
import androidx.core.content.FileProvider;
import midatix.github.com.base_libs.ad_keys.AdUnitKeys;
import midatix.github.com.base_libs.dialog.ConfirmDialog;
import com.bumptech.glide.Glide;
import com.example.module_adview_google.ads.AdCache;
import mobi.alriro.newsticker.utils.FontUtils;
import org.greenrobot.eventbus.Subscribe;

/**
 * 使用模板拼图的拼图编辑器
 * 拼图编辑页
 *
 * Collage editor screen for templates, diy and single-picture mode. It hosts the ratio, filter,
 * frame, pattern and text-sticker bars and receives their callbacks.
 */
public class TemplateCollageActivity extends PermissionBaseActivity implements
		FragmentManager.OnBackStackChangedListener, BannerUpdateListener, OnItemClickListener, StickerEditCallback {
	/**
	 * Request code for picking a background image from the system gallery in clickBgListBar.
	 * onActivityResult decodes the returned image at sys_img_quality and sets it as the collage
	 * background.
	 */
	public static int SIZE_PICK_IMAGE = 6;
	/**
	 * Request code for a DIY gallery pick. onActivityResult appends the returned Uri to uriList,
	 * pushes the list into the collage view and the background panel, and marks the bottom bar
	 * full once the size limit is reached.
	 */
	public static int SIZE_PICK_fordiy = 7;
	/**
	 * Suffix used by removeRed both in the preference file name and in the layout_, text_ and
	 * pattern_ keys it clears.
	 */
	public static String version;
	/**
	 * Background-panel labels, filled from string resources the first time clickBgListBar builds
	 * the panel.
	 */
	public static String BG_FREE;
	public static String BG_DOWNLOADING;
	public static String BG_TEXT;
	/**
	 * Set by clickShareBtn just before the share screen opens. It is true only in single-picture
	 * mode at ratio position 0 while CropForOnepicActivity reports a shape crop.
	 */
	public static boolean ispng = false;

	/**
	 * Created once by addFramerLayout and reused afterwards. It forwards frame picks and restores
	 * to the collage view and marks the frame feature as used.
	 */
	NavigationListener frameListener;// 边框listener

	/**
	 * Ratio picker, built on first use in addScaleLayout and kept for reuse. hideAllBar detaches
	 * it from the shared secondary menu without discarding it.
	 */
	mobi.alriro.common.widget.ratio.RatioBarView scaleLayout;// 比例
	/**
	 * Ratio click handler, created once in addScaleLayout. It returns false when the tapped ratio
	 * is already the current one, and true after applying a new one.
	 */
	mobi.alriro.common.widget.ratio.RatioAdapter.OnItemClickListener scalelistener;// 比例ITEM点击事件

	private FrameLayout rootLayout;
	private RelativeLayout randombgparent, bottomparent, filterparent, frameparent;
	private LinearLayout scaleparent;
	private LinearLayout adjustparent;
	private RelativeLayout toorBar;
	/**
	 * Uri list most recently handed in by the background panel's blur or adjust callbacks. When it
	 * holds exactly two Uris, the filtered copy of the photo is kept in blurBit and later reused
	 * by the blur slider.
	 */
	public List<Uri> mBgUrlList;
	/**
	 * DIY sticker toolbar. It and singlePicBarView are the two bars showSinglePicBar can put into
	 * singleparent; hideSinglePicBar sets both to null.
	 */
	private DiyPicBar singlePicBarView_diy;
	private mobi.alriro.common.widget.SinglePicBar singlePicBarView;// 单图底部bar
	private RCRelativeLayout singleparent;
	/**
	 * Records which features were used in this session, so sendFirebase can report them on share.
	 * Always read it through getSaveClickBean, because onDestroy sets it to null.
	 */
	private mobi.alriro.common.bean.FeatureToggles saveClickBean;
	/**
	 * Debounce flag shared by both isCanclick overloads and onItemClick. It is cleared after an
	 * accepted click and set again 500 ms later, or after the given time.
	 */
	private boolean canclick = true;
	/**
	 * Crop popup, built by the first showClopDialog and reshown afterwards. mPopIsShow tracks
	 * whether it is up, so a second crop tap or any other bottom-bar tap hides it.
	 */
	private PopupWindow mCropPop;
	private boolean mPopIsShow;
	/**
	 * True while hidefor200 slides the adjust slider out. The slider's confirm and cancel buttons
	 * ignore taps during that animation.
	 */
	public boolean isAnimation = false;

	/**
	 * Thumbnail layouts for the current image count, built in onStart and rebuilt in
	 * setimgs(true). clickAdjustBar and onHasSelected index into it with templateNumber.
	 */
	private ArrayList<PuzzleLayout> puzzles;
	/**
	 * Blocks repeat handling of DIY sticker taps for 500 ms after the ClickEditor callback set up
	 * in onResume handles one.
	 */
	private boolean canClickDiyEditor = true;// 防止多次点击
	/**
	 * True while a secondary menu opened by showlistmenu is visible. hidelistmenu clears it in its
	 * finally block, and onKeyDown reads it to decide what Back closes.
	 */
	private boolean listshow = false;
	/**
	 * Slider view shared by two uses: blur strength in the background panel (addbgAdjustLayout)
	 * and whole-image filter intensity (addAdjustLayout). A non-null value means one of them is
	 * attached.
	 */
	private midatix.github.com.base_libs.view.AdjustFilterView adjustFilterLayout;
	/**
	 * Pattern tuning slider, created once by addPatternAdjustLayout and placed inside the pattern
	 * panel.
	 */
	private midatix.github.com.base_libs.view.AdjustFilterView adjustPatternLayout;
	/**
	 * Template thumbnail strip. It is looked up lazily through initrec, because onStart, setimgs
	 * and dobottomclick can each be the first to need it.
	 */
	private mobi.alriro.module_collage.view.CollageIconView iconListView;

	/**
	 * Text editing overlay, added to rootLayout while a text sticker is edited. It is set to null
	 * when editing ends, so onKeyDown and onResume can tell whether it is open.
	 */
	private mobi.alriro.textsticker.instatetext.textview.InstaTextView instaTextView;
	/**
	 * DIY sticker tapped most recently. singfilter falls back to it when the collage view reports
	 * no selection. ClickEditor compares it with the tapped sticker so that a second tap on the
	 * same one hides the bar.
	 */
	private mobi.alriro.common.view.StickerFrameView selectdiysticker;
	private BgListView bgImageListView;// 背景的list
	/**
	 * Bottom menu of feature labels, built in the first onResume. Several methods use it without a
	 * null check and depend on that build having happened.
	 */
	private mobi.alriro.common.widget.BottomBarView bottomBarView;
	/**
	 * Request code for the brush screen. onActivityResult tests the literal value 1111 and also
	 * requires RESULT_OK.
	 */
	private final int tobrush = 1111;
	/**
	 * Flip and mirror toggles for the selected DIY sticker or the single picture.
	 * getOnepiccropandflip reapplies both whenever pixels are reloaded, and a crop result outside
	 * single-picture mode resets both to false.
	 */
	boolean mirror, flip;
	/**
	 * Analytics event names. onCreate appends the mode to CLICK_OPTIONS, giving "Click Optionsdiy"
	 * or "Click Optionspicone" in those modes.
	 */
	private String CLICK_OPTIONS = "Click Options";
	private String NEW_BACKGROUND = "Background New";
	private String CLICK_TOOL_BAR = "Click ToolBar";
	/**
	 * Set in initAd. It is true only outside DIY and single-picture modes, and is passed to the
	 * brush and text screens as their "type" extra.
	 */
	public boolean isCollage;
	/**
	 * Set by openSticker so that the next onResume runs doSticker and adds the stickers chosen in
	 * StickerActivity.
	 */
	private Boolean addStascker = false;
	/**
	 * blurBit is a filtered copy of the background photo, used as the blur source. colorSelectBit
	 * is a render of the collage at surface size, sampled by the colour picker.
	 */
	public Bitmap blurBit, colorSelectBit;
	/**
	 * Whole-image filter type chosen last. The filter bar reselects it whenever it is shown again.
	 */
	private FilterType allSeletType = FilterType.NOFILTER;

	/**
	 * While true, touches on the collage surface sample colours from colorSelectBit and never
	 * reach the stickers. doStrawSelect sets it; Back, hidebgview and non-colour background
	 * choices clear it.
	 */
	public boolean isStrawSelect;
	/**
	 * Background kind reported on share. Gallery and blur picks set tags containing img-postion,
	 * which clickShareBtn leaves out of the per-position event.
	 */
	private String clicktag = "color";
	private int clicktagpos = 0;
	private int filterPos;
	private int allFilterPos;
	/**
	 * Intensity of the whole-image filter, 0 to 100. range maps it onto 0..1 (60 gives 0.6), and
	 * picking a different filter resets it to 100.
	 */
	private int filterProgress;
	/**
	 * True while the whole-image filter panel is in use. Selecting a single cell sets it false,
	 * and adjustAllFilter receives it to choose between all cells and only the selected one.
	 */
	private boolean allFlag;
    /**
     * 背景
     */
	private mobi.alriro.common.bean.ItemState backBg;
	/**
	 * Blur strength for photo backgrounds, where 0 means unblurred. The blur slider maps its
	 * progress to progress / 4 + 7, so 4 gives 8 and 100 gives 32.
	 */
	private int bgprogress = 30;
	private boolean isopen = false;
	/**
	 * Mode flags read from the Intent in onCreate: isdiy for DIY, isonepic for a single picture,
	 * and both false for a template collage. isInSquareCamera changes where the single picture
	 * comes from and how startchoosepic leaves the screen.
	 */
	private boolean isdiy = false;
	private boolean isonepic = false;
	private boolean isInSquareCamera = false;
	/**
	 * Analytics event name. onCreate appends the mode, giving tongjidiy, tongjipicone or
	 * tongjicollage.
	 */
	private String tongji = "tongji";
	/**
	 * Frame picker, created by addFramerLayout and detached from frameparent whenever the frame
	 * panel closes.
	 */
	mobi.alriro.newsticker.frame.FrameSelectorView framerlayout;// 边框界面
	PatternPanel randombglayout;
	private View guide;

	/**
	 * Grid of adjustment items for the filter panel's adjust tab, bound to list by
	 * addFilterAdjustView.
	 */
	public midatix.github.com.base_libs.adjustbar.ColorAdjustView adjustbar;
	/**
	 * Slider for one adjustment item. AdjustClick creates it, and hidefor200 sets it to null when
	 * it slides away.
	 */
	public midatix.github.com.base_libs.adjustbar.AdjustSeekView adjustBarLayout;
	/**
	 * Filter set built from the adjustment items by getFilterGroup. It stays null until the adjust
	 * list exists, and the refiltering paths skip the filter step while it is null.
	 */
	public mobi.alriro.module_gpuimage.AdjustFilterSet adjustInfo;

	/**
	 * Margin, padding and rounding bar, created once by clickAdjustBar and re-added to the
	 * secondary menu on each visit.
	 */
	private mobi.alriro.module_collage.view.CollageAdjustBarView adjustBarView;

	/**
	 * Whole-image filter chosen last in doFilter. getFilterGroup adds its member filters to
	 * adjustInfo at filterProgress intensity.
	 */
	private mobi.alriro.module_gpuimage.res.AsyncFilterTask gpuFilterRes;
	public GPUImageFilter tempGPUImgeFilter;
	public mobi.alriro.module_gpuimage.res.AsyncFilterTask tempGPUFilterRes;
	/**
	 * True until the first onResume has built the collage. onStart, onResume and iniPuzzle use it
	 * to run first-time setup only once.
	 */
	private boolean isCreate = true;

	private LinkedList<Integer> colorlist;// 颜色的list
	/**
	 * Frame colour adapter, created by the first showframercolor. Its listener writes each picked
	 * colour straight to the collage.
	 */
	private BrushColorAdapter coloradapter;// 颜色适配器
	private RecyclerView colorrec;// 颜色recycview
	/**
	 * Tab buttons. showlistmenu and showFilterLayout set their checked state so that the open tab
	 * is the one shown as selected.
	 */
	public SmartRadioButton bottom_ratio, filter, bottom_template, adjust, bottom_board;
	private LinearLayout menuparent;
	private RelativeLayout secondaryMenu;
	private RelativeLayout filter_adjust_container;
	public LinearLayout filtermenu_container;
	private mobi.alriro.module_gpuimage.view.FilterBarView filterView;
	private TextView filterTv;
	private TextView frameTv;
	/**
	 * Drag-tips overlay and its question-mark button. onCreate looks them up only for multi-image
	 * collages and leaves them null otherwise.
	 */
	public DragAlertView drag_alert_view;
	public View drag_alert_view_rl;
	public View question_mark;
	private ArrayList<String> string_uris;
	/**
	 * Working list of images for this screen. After each change, recyAppUriList copies it back to
	 * GalleryActivity.uriList so the gallery sees the same selection.
	 */
	private ArrayList<Uri> uriList;
	/**
	 * Eleven adjustment items built by initadjustlist. getFilterGroup reads indices 0 to 7 by
	 * position and addFilterAdjustView uses 8 to 10, so their order matters.
	 */
	public ArrayList<FilterItem> list;
	/**
	 * Target decode size passed to BitmapCropper for full-size images. getIconCollageCropSize
	 * divides it to get the thumbnail size.
	 */
	private int sys_img_quality = 2048;
	/**
	 * Crop flavour chosen most recently. When it is DIY_COLLAGE, the DIY crop result turns the
	 * sticker outline off; any other value turns it on.
	 */
	public NewCutoutActivity.DIY DiyType = null;
	/**
	 * Canvas that holds the puzzle or the DIY stickers, the background and the stickers. Almost
	 * every edit goes through it; onDestroy releases it and sets it to null.
	 */
	CollageOperationView collageOperationView;
	/**
	 * Template thumbnail click handler, created once in setimgs and reused each time the strip is
	 * refilled.
	 */
	TemplateIconAdapter.OnClickPositionListener onSelectPosition;
	private View adjustbottombt, scalebottombt, bottombt, hideBottom, hideTop, square_top_bar;
	private View filterbottombt;
	private View framercolorbt, framercolorbt_close;
	private View cr;
	/**
	 * Pattern tuning values. getPatternBean creates it lazily, setRandomLayout replaces it, and
	 * startFinally restores it from backBg.
	 */
	private mobi.alriro.pattern.bean.PatternBean bean;
	private RelativeLayout framercolorrl, adjustfiltermenu, filtermenu, scalemenu, bottommenu;
	private String nowScale;
	/**
	 * Index of the selected template among those for uriList.size(). It is restored from
	 * preferences by getlocalvalue, with getdefultnum as the fallback.
	 */
	private int templateNumber;
	/**
	 * Set when a photo, resource, blur or pattern background is chosen on this screen.
	 * changefilterblurbc then leaves the background untouched.
	 */
	private boolean bgUriFlag;
	/**
	 * Uri of the current photo background. New blur picks are compared with it, and the blur calls
	 * receive it.
	 */
	private Uri bguri;
	/**
	 * Created on the first template tap that finds no images, then reused.
	 */
	Toast toast_nopic;

	/**
	 * Shared by iniPuzzle, onResume and the shadow label. dobottomclick toggles it together with
	 * the view's shadow.
	 */
	private boolean isShowShadow = true;// 是否显示阴影
	/**
	 * Created once and given to every FilterBarView, which forwards filter picks to doFilter.
	 */
	OnFilterAllListener filterAllListener;

	/**
	 * Slider backgrounds for particular adjustment items, decoded from resources the first time
	 * AdjustClick needs them and then kept.
	 */
	Bitmap seektouchback, seektouchbackcolor, sewenBit;
	/**
	 * Bitmap returned by the brush screen. Once it is non-null, openbrush hides brush stickers
	 * from its snapshot.
	 */
	public Bitmap mBitmap;

	/**
	 * alpha drives the dotted-line fade in closeDottedLine, and diff_w and diff_h centre the
	 * colour loupe. oldColorPos and oldColorWidth keep the frame colour and width from when the
	 * panel opened, so restoreColorFramer can undo changes.
	 */
	public int alpha, diff_h, diff_w, colorIndex = 1, oldColorPos = 1, oldColorWidth = 40;

	/**
	 * Frame width slider. Its progress divided by 20 is the width sent to the collage view.
	 */
	public SeekBar framer_color_seekbar;
	private LinearLayout shadow_lin;
	/**
	 * Loupe shown above the finger while picking a colour. Its two round views show the sampled
	 * colour.
	 */
	public LinearLayout real_show_color_ll;
	public ImageView top_round, bottom_round;

	/**
	 * True once the background is a photo or a blur. iniPuzzle then keeps the background as it is,
	 * and a resource pick sets the flag back to false.
	 */
	private boolean isChangeBlur = false;
	/**
	 * Full opacity for the dotted cell outlines, and the value closeDottedLine resets alpha to.
	 */
	public int MaxAlpha = 255;
	/**
	 * Largest canvas size. The width is the screen width; the height starts equal to it, and
	 * changesize lowers it for portrait ratios.
	 */
	private int MaxShowWidth = 0;
	private int MaxShowHeight = 0;
	/**
	 * Set by any bottom-bar click. While it is false, dialogCancel leaves without asking for
	 * confirmation.
	 */
	private boolean isEdited = false;

	/**
	 * Dotted-line state shared by onDottedLine and closeDottedLine. While it is true, a pending
	 * fade step stops and resets alpha.
	 */
	boolean flag = false;

	/**
	 * Palette of fixed background colours, toggled by the lone "#" background item.
	 */
	public BgSelectColorView bg_select_color_view;

	/**
	 * Set when a pattern background is applied, so that picking the same blur photo again still
	 * rebuilds the blur.
	 */
	private boolean choose = false;
	private int bgad = 222;
	/**
	 * Colour target codes passed to setSingleColor by the colour picker and the palette.
	 */
	private int choosecolortype_bg = 0;
	private int choosecolortype_fr = 1;
	private int choosecolortype_random = 2;
	private int framerad = 333;

	/**
	 * Set when the frame previewed most recently is a pro frame and no purchase is recorded.
	 */
	private boolean frameFlag = false;

	/**
	 * Index of the selected ratio. In single-picture mode, 0 makes the canvas follow the picture's
	 * own shape and refuses background, pattern and the border panel.
	 */
	int scalepos = 0;
	int oldcolor = 0;
	/**
	 * Running counter. changeonepicborder increments it and uses it modulo 4 as the border style,
	 * so styles 0 to 3 repeat.
	 */
	int bordertype = 0;
	/**
	 * Re-entry guard for openbrush, released 2 s after each launch.
	 */
	private boolean cangobrush = true;

	/**
	 * Main-thread handler that receives the debounce timers and delayed view removals; onDestroy
	 * removes all its callbacks and messages. Message 1 opens the DIY sticker maker with request
	 * code 0.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Shows an overlay while the sticker maker starts. onResume hides it again on
					// return.
					shadow_lin.setVisibility(View.VISIBLE);
					Intent intent = new Intent(getApplicationContext(), NewDiystickerActivity.class);
					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.up_show_anim_quick,
							R.anim.up_show_anim_quick);
					break;

			}
		}
	};
	/**
	 * Pattern background state: the tile bitmap, layout index and colour index, combined with the
	 * PatternBean in every setPatternBackground call.
	 */
	Bitmap randomBitmap = null;
	int randomLayout = 1;
	int randomColor = -1;
	/**
	 * Analytics event name used for every cell-bar action in createSinglePicBar.
	 */
	private String SinglePicBar = "SinglePicBar";
	/**
	 * Preview image for the filter thumbnails. It is kept across rebuilds of the filter bar and
	 * dropped in onDestroy.
	 */
	public Bitmap filterPreview = null;
	/**
	 * Order of the cell last sent to the adjust screen. getselectlayout falls back to it when no
	 * cell is selected.
	 */
	private int seladjustnum = 0;
	private boolean isShowedAd = false;
	private View collageLl;
	private RelativeLayout adView;
	public boolean isShowAdSave;
	/**
	 * Banner ad loader created by initAd. onDestroy dismisses it.
	 */
	private com.example.loadad.FallbackAdLoader adBannerutil;
	private FrameLayout nativeView;
	private View adParent;
	private View zhanwei1;
	private View zhanwei2;
	/**
	 * Preference file that stores the last template chosen for each image count.
	 */
	private String localvalue = "usepicnum";
	public ImageView btn_template_pro_iv;
	private View btn_template_pro;
	/**
	 * Tip shown above the template strip. Tapping it records in preferences that it was seen and
	 * plays the drag-tip animation.
	 */
	private View collage_tips;
	/**
	 * Canvas size saved by changesize(0, 0) before it resizes to the DIY sticker's bitmap.
	 */
	private float oldCollagew, oldCollageh;
	/**
	 * True while the cell bar or the DIY bar is showing. A tap on empty collage area clears it and
	 * hides the bar.
	 */
	public boolean isShowSingleBar = false;

	/**
	 * Resolves the mode and the image Uris from the Intent before building any views, because
	 * changesize, iniView and initAd read them. If there are no images, the screen either finishes
	 * or goes back to the gallery.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_template_collage);
		Logger.log("重新进入编辑");
		// The navigation bar colour can only be set from Lollipop onward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(Color.BLACK);
		}
		square_top_bar = (findViewById(R.id.square_top_bar));
		collage_tips = findViewById(R.id.collage_tips);
		collage_tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preference keeps showCollageTips from showing this tip again.
				PrefUtils.putPref(AppUtils.appContext, "collage_tips", "collage_tips", true);
				startCollageAnimation();
			}
		});
		// On notched screens the content is padded down by the status bar height.
		if(NotchUtils.hasNotch(this)){
			findViewById(R.id.cr).setPadding(0,StatusBarHelper.getStatusBarHeight((Context) this),0,0);
		}
		AppUtils.getShareHolder().logEvent("[Edit] Start");
		FontManager.refreshFonts();
		// Registers for the Map events handled by onEventMainThread. onDestroy unregisters.
		EventBus.getDefault().register(this);

		Intent intent = this.getIntent();
		// The sticker cache must be ready before doSticker adds chosen stickers on resume.
		StickerCacheManager.init(this);

		// TODO 分享的
		String action = intent.getAction();
		String type = intent.getType();
		isInSquareCamera = intent.getBooleanExtra("isInSquaeCamera", false);
		isdiy = intent.getBooleanExtra(FotoCollageApplication.isDiyKey, false);

		// Single-picture mode is forced when one build tag arrives with exactly one gallery pick,
		// or when the screen is launched from the square camera. Otherwise the isOnepicKey extra
		// decides.
		if ((FotoCollageApplication.getTag().equals("PhotoEditor") && (GalleryActivity.uriList.size() == 1) )|| isInSquareCamera) {
			isonepic= true;
		} else {
			isonepic = intent.getBooleanExtra(FotoCollageApplication.isOnepicKey, false);
		}

		// A share Intent from another app carries one image in EXTRA_STREAM. Without it, the
		// screen shows a toast and finishes.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				Uri uri1 = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				if (uri1 == null) {
					Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
					finish();
				} else {
					// The single Uri is round-tripped through a string list, which gives the same
					// data shape as a gallery launch.
					string_uris = new ArrayList<>();
					string_uris.add(uri1.toString());
					uriList = new ArrayList<>();
					for (int index = 0; index < string_uris.size(); ++index) {
						uriList.add(Uri.parse(string_uris.get(index)));
					}
				}
			}
		} else {
			// The single picture comes from the gallery's static list under one build tag, from
			// the uri string extra when launched by the square camera, or from the Intent data
			// otherwise.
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
				// Keeps the gallery's static list in step with this screen's list.
				recyAppUriList(uriList);
				Answers.getInstance().logCustom(new CustomEvent(tongji).putCustomAttribute( "choosepicnumonepic","1"));
			} else {
				// Collage and DIY launches must carry a non-empty uris extra, but the Uris
				// actually used are cloned from GalleryActivity.uriList.
				string_uris = intent.getStringArrayListExtra("uris");
				if (string_uris == null || string_uris.size() == 0) {
					finish();
					return;
				}
				uriList = (ArrayList<Uri>) GalleryActivity.uriList.clone();

				recyAppUriList(uriList);
			}
			// If no image could be resolved, an error is logged, a toast is shown and the user is
			// sent back to the gallery.
			if (uriList == null || uriList.size() == 0) {
				AppUtils.getShareHolder().logEvent("[Edit] Sorry! Can not find file!");
				Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
				startchoosepic(false);
			}
		}

		// The canvas starts square at screen width. changesize may lower MaxShowHeight for
		// portrait ratios.
		MaxShowWidth = DimensionUtils.screenWidth(this);
		MaxShowHeight = MaxShowWidth;
		// DIY starts at ratio position 3 with 3:4, single picture at position 1 with 1:1, and
		// collage at position 0 with 1:1. The suffixes keep each mode's analytics events apart.
		if (isdiy) {
			scalepos = 3;
			changesize(3, 4);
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
			// Collage mode restores the template last used for this many images. -1 means none is
			// stored, so the per-count default is used.
			templateNumber = getlocalvalue();
			if (templateNumber == -1) {
				templateNumber = getdefultnum();
			}
		}

		iniView();
		midatix.github.com.base_libs.Utils.ScreenSetup.apply(this);

		// One-off migration on a worker thread: existing DIY stickers are shrunk into the
		// small-sticker folder, then the flag is stored so later launches skip it.
		if (!PurchaseStore.getBoolean(this.getBaseContext(), PurchaseStore.PurchaseKey.ISUPDATE_DIYSTIKCER, false)) {
			new Thread() {
				@Override
				public void run() {
					updataDiySticker();
				}
			}.start();
		}

		// The background record must exist before the first onResume, where iniPuzzle writes the
		// single-picture background into it.
		backBg = new mobi.alriro.common.bean.ItemState();
		// Must follow iniView, because it reads collageOperationView and the ad views found there.
		initAd();
		AppUtils.flagH = false;
		// Drag tips and the question-mark button are set up only for multi-image collages, and
		// AppUtils.flagH records that. Otherwise drag_alert_view_rl stays null, which
		// startCollageAnimation and onKeyDown check for.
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

			// A click listener on the overlay consumes taps, so they do not reach the views
			// underneath.
			drag_alert_view_rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			// Closing the tips brings back the question mark and hides the template tip.
			drag_alert_view.setDragCloseClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					question_mark.setVisibility(View.VISIBLE);
					drag_alert_view_rl.setVisibility(View.GONE);
					collage_tips.setVisibility(View.GONE);
				}
			});
		}
		// Both static interstitial loaders are cleared each time this screen is created.
		InterstitialAdLoader.instanceB = null;
		InterstitialAdLoader.instanceA = null;
	}

	/**
	 * Does nothing unless onCreate set up the drag-tip views, which happens only for multi-image
	 * collages. Otherwise it resets the tip position, shows it and starts its animation.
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
	 * Stores a shallow copy. Later changes to uriList reach the gallery only when this is called
	 * again.
	 */
	private void recyAppUriList(ArrayList<Uri> uriList) {
		GalleryActivity.uriList = (ArrayList<Uri>) uriList.clone();
	}

	/**
	 * Cycles the border style of the selected single-picture sticker and passes the same style to
	 * the background view. With nothing selected, bordertype stays as it is.
	 */
	private void changeonepicborder() {
		int thisType = 0;
		// When nothing is selected, clearSelection is tried once. If there is still no selected
		// sticker, the method returns before bordertype changes.
		if (collageOperationView.getSelectdiysticker() == null) {
			collageOperationView.clearSelection();
		}
		if (collageOperationView.getSelectdiysticker() == null) {
			return;
		} else {
			// Example: bordertype 5 becomes 6, and the style is 6 % 4 = 2. The counter keeps
			// growing and only its remainder is used.
			thisType = (++bordertype) % 4;
			collageOperationView.getSelectdiysticker().setBorderType(thisType);
			collageOperationView.getSurfaceView().invalidate();
		}

		// The background view is enabled only at ratio position 0, and it receives the same style
		// as the sticker.
		if (scalepos == 0) {
			collageOperationView.getBgImageView().setIsuse(true);
		} else {
			collageOperationView.getBgImageView().setIsuse(false);
		}
		Logger.log("dobottom  " + bordertype % 4);
		collageOperationView.getBgImageView().setBordertype(bordertype % 4);
	}
	/**
	 * Runs on the worker thread started in onCreate until the ISUPDATE_DIYSTIKCER flag is stored.
	 * It shrinks every sticker in the old folder into the small-sticker folder.
	 */
	private void updataDiySticker() {
		String thisFolderName = PackageUtils.getFolderName(this.getBaseContext().getPackageName());
		String oldpath = Environment.getExternalStorageDirectory().getPath() + "/" + thisFolderName + AppUtils.stickerDirName;
		String newdir = Environment.getExternalStorageDirectory().getPath() + "/" + thisFolderName + AppUtils.smallStickerDirName;
		File oldFile = new File(oldpath);
		File newFile = new File(newdir);
		// Both folders are created first, so listFiles can return arrays on a fresh install.
		if (!newFile.exists()) {
			newFile.mkdirs();
		}
		if (!oldFile.exists()) {
			oldFile.mkdirs();
		}

		File[] oldfiles = oldFile.listFiles();
		File[] newfiles = newFile.listFiles();

		// listFiles returns null when the path is not a readable directory. In that case the flag
		// is not stored, and the work is tried again on a later launch.
		if (oldfiles == null) {
			return;
		}
		try {
			// Every old sticker is shrunk again whenever the two folders hold different file
			// counts, so an interrupted earlier run is redone in full.
			if (newfiles == null || (oldfiles.length != newfiles.length)) {
				for (int i = 0; i < oldfiles.length; i++) {
					BitmapFiles.shrinkDiySticker(oldfiles[i].getPath());
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stored even if shrinking threw, because the catch above only prints the failure.
		PurchaseStore.setBoolean(this.getBaseContext(), PurchaseStore.PurchaseKey.ISUPDATE_DIYSTIKCER, true);
	}

	/**
	 * 打开画笔编辑界面
	 */
	private void openbrush() {
		// The brush sticker found last is handed to the brush screen as the one to edit.
		List<StickerRenderable> xx = collageOperationView.getSurfaceView().getStickers();
		if (xx.size() > 0) {
			for (StickerRenderable xother : xx) {
				if (xother.getSticker().stickerType.equals("brush")) {
					Tem_BrushActivity.oldSticker = xother;
				}
			}
		}
		Intent intent = new Intent(getApplicationContext(), Tem_BrushActivity.class);
		// Launches are blocked for 2 s after each launch; see the postDelayed at the end.
		if (!cangobrush) {
			return;
		}
		// 清空原来的bitmap
		if (AppUtils.brushBitmap != null) {
			AppUtils.brushBitmap = null;
		}
		// Deselects stickers, so no selection frame is drawn into the snapshot.
		collageOperationView.noStickerSelected();
		// After a brush edit, brush stickers are hidden during the capture, so the snapshot shows
		// the canvas without them.
		if (mBitmap != null) {
			StickerRenderable.brushHidden = true;
		}
		// Tells the brush screen whether this is a template collage.
		intent.putExtra("type", isCollage);
		// The canvas snapshot is passed to the brush screen through the static AppUtils.brushBitmap,
		// not through the intent.
		AppUtils.brushBitmap = collageOperationView.captureBitmap(collageOperationView.getWidth(), false);

		// Restored right after the capture, so the editor goes back to drawing brush stickers.
		StickerRenderable.brushHidden = false;

		// The result comes back with request code 1111 and is handled in onActivityResult.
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
		// Builds the canvas content for the current mode. The puzzleSize argument is not read in
		// the body; callers pass different values only as labels.
		if (!isdiy && !isonepic) {
			collageOperationView.setIsdiyeditor(false);
			PuzzleCreator creator = new PuzzleCreator();
			// Loads the template JSON for the current image count and templateNumber, builds a
			// PuzzleLayout from it and hands that to the view.
			AssetJsonLoader loader = TemplateManager.getInstance(this.getApplication()).getTemplates(uriList.size()).get(templateNumber);
			PuzzleFactory factory = new PuzzleFactory(this.getApplication());
			creator.create(loader.getJson(), factory);
			PuzzleLayout puzzle = factory.build();
			collageOperationView.setPuzzle(puzzle);
			// Template parameters are applied after the puzzle is set on the view. updateAdjust
			// then re-applies padding, margin and rounding to the new layout before the images are
			// set.
			puzzle.setParams(loader.getParams());
			PuzzleExtras extras = puzzle.getExtras();
			updateAdjust();
			collageOperationView.setImages(uriList);

			// Shadows are offered only for a single image on one of the first 17 templates.
			if (templateNumber < 17 && uriList.size() == 1) {
				if (!isdiy && !isonepic) {
					collageOperationView.setShadow(isShowShadow);
				}

			} else {
				if (!isdiy && !isonepic) {
					collageOperationView.setShadow(false);
				}
			}
			// Background setup runs only on the first build. Later template or ratio changes keep
			// the current background.
			if (!isCreate) {
				return;
			}
			// Under one build tag the background is plain white. Otherwise, unless a photo or blur
			// background was chosen, a missing background is set to white and flagged by isopen,
			// and an existing one is re-applied to the new puzzle.
			if (FotoCollageApplication.isYouCollageApp()) {
				collageOperationView.setbgcolor(Color.WHITE);
			} else {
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
			// DIY and single-picture modes skip templates: the Uris become stickers and the view
			// switches to its DIY editor.
			mobi.alriro.common.utils.CollageUtils.reset();
			collageOperationView.setIsdiyeditor(true);
			collageOperationView.setIsonpic(isonepic);
			collageOperationView.setdiyimgs(uriList);

			// DIY gets a fixed background colour. Single picture records the first image in backBg
			// as type 4 with the current blur strength, which updateBg later shows as a photo or
			// blurred background.
			if (isdiy) {
				collageOperationView.setbgcolor(Color.parseColor("#e4d8c0"));
			} else {

				if (FotoCollageApplication.isYouCollageApp()) {
					collageOperationView.setBackgroundRes((BgImageRes) null);
					backBg.setUri(uriList.get(0));
					backBg.setDuration(bgprogress);
					backBg.setType(4);
				} else {

					collageOperationView.setBackgroundRes((BgImageRes) null);
					backBg.setUri(uriList.get(0));
					backBg.setDuration(bgprogress);
					backBg.setType(4);

				}
			}
			// refresh followed by apply makes the view lay out and draw the new stickers.
			collageOperationView.refresh();
			collageOperationView.apply();

		}

	}

    /**
     * 初始化控件
     */
    private void iniView() {
        // Binds the view fields and wires the click, seek and touch listeners. It must run before
        // initAd and onResume, which use collageOperationView and these panels.
        filtermenu_container = (LinearLayout) findViewById(R.id.filtermenu_container);
        adParent = findViewById(R.id.ad_parent);
        adView = (RelativeLayout) findViewById(R.id.adView);
        cr = (View) findViewById(R.id.cr);
        bg_select_color_view = (BgSelectColorView) findViewById(R.id.bg_select_color_view);
        top_round = (ImageView) findViewById(R.id.top_round);
        bottom_round = (ImageView) findViewById(R.id.bottom_round);
        real_show_color_ll = (LinearLayout) findViewById(R.id.real_show_color_ll);
        rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        shadow_lin = (LinearLayout) findViewById(R.id.shadow_lin);
        bottomparent = (RelativeLayout) findViewById(R.id.bottomparents);
        scalemenu = (RelativeLayout) findViewById(R.id.scalemenu);
        filtermenu = (RelativeLayout) findViewById(R.id.filtermenu);
        adjustfiltermenu = (RelativeLayout) findViewById(R.id.adjustfiltermenu);

        menuparent = (LinearLayout) findViewById(R.id.menuparent);
        filterTv = (TextView) findViewById(R.id.filterbottomtv);
        colorrec = (RecyclerView) findViewById(R.id.colorrec);
        framercolorrl = (RelativeLayout) findViewById(R.id.framercolorrl);
        framercolorbt = (View) findViewById(R.id.framercolorbt);
        framercolorbt_close = (View) findViewById(R.id.framercolorbt_close);
        framer_color_seekbar = (SeekBar) findViewById(R.id.framer_color_seekbar);
        TextView frameColorTv = (TextView) findViewById(R.id.framecolorrrl_tv);
        ViewUtils.styleView(framercolorrl);
        collageLl = (View) findViewById(R.id.collage_ll);

        // Opens or closes the frame colour panel.
        framercolorbt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showframercolor();
            }
        });

        // Seek progress divided by 20 gives the frame width; for example, progress 40 gives 2.0.
        framer_color_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Logger.log("progress  = " + progress);
                collageOperationView.setFrameWidth(progress / (float) 20.0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Close undoes the changes made while the panel was open.
        framercolorbt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreColorFramer();
            }
        });

        TextView scaleBottomTv = (TextView) findViewById(R.id.scalebottomtv);
        //二级菜单
        bottom_template = (SmartRadioButton) findViewById(R.id.bottom_template);
        bottom_ratio = (SmartRadioButton) findViewById(R.id.bottom_ratio);
        bottom_board = (SmartRadioButton) findViewById(R.id.bottom_board);
        // Template tab: swaps the secondary menu to the template strip at the 80 dp height.
        bottom_template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showlistmenu(R.string.bottom_1temple, true);
                hideAllBar();
                changSecondMenuHeight(80);
                iconListView.setVisibility(View.VISIBLE);
                TemplateCollageActivity.this.refreshIcoList(false);
                showCollageTips();
            }
        });
        // Ratio tab: shows the ratio picker in the same secondary menu and hides the template tip.
        bottom_ratio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showlistmenu(R.string.bottom_12scale, true);
                addScaleLayout();
                iconListView.setVisibility(View.GONE);
                TemplateCollageActivity.this.refreshIcoList(false);
                setFirebase("Ratio2");
                collage_tips.setVisibility(View.GONE);
            }
        });
        // Border tab: shows the margin, padding and rounding bar in the secondary menu.
        bottom_board.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconListView.setVisibility(View.GONE);
                TemplateCollageActivity.this.refreshIcoList(false);
                showlistmenu(R.string.bottom_2border, true);
                clickAdjustBar();
                setFirebase("Adjust2");
                collage_tips.setVisibility(View.GONE);
            }
        });
        collageOperationView = (CollageOperationView) findViewById(R.id.collage_operation);
        // initCollageListener needs collageOperationView, so it runs right after the lookup.
        initCollageListener();

        toorBar = (RelativeLayout) findViewById(R.id.filter_tool_layout);
        bottommenu = (RelativeLayout) findViewById(R.id.bottommenu);
        secondaryMenu = (RelativeLayout) findViewById(R.id.secondary_menu);
        // Back button: asks for confirmation when something was edited, otherwise leaves at once.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCancel();
            }
        });

        // Share: preloads the save interstitial when enabled, renders the collage and opens the
        // share screen, then logs which features were used.
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.saveInterstitialEnabled) {
                    initFacebookInterstitialSave();
                }
                clickShareBtn();
                sendFirebase();
            }
        });

        btn_template_pro = (View) findViewById(R.id.btn_template_pro);
        btn_template_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProSubActivity();
            }
        });
        btn_template_pro_iv = (ImageView) findViewById(R.id.btn_template_pro_iv);
        // Two build tags use a different pro icon.
        if (FotoCollageApplication.getTag().equals("InSquare") || FotoCollageApplication.getTag().equals("PhotoEditor")) {
            btn_template_pro_iv.setImageResource(R.drawable.btn_bro_new);
        }


        ViewUtils.attachView(findViewById(R.id.btn_share), this);
        ViewUtils.attachView(findViewById(R.id.pro), this);
        ViewUtils.styleView(findViewById(R.id.adjustbottomtv));
        ViewUtils.styleView(findViewById(R.id.scalebottomtv));
        ViewUtils.styleView(findViewById(R.id.filterbottomtv));
        bottombt = findViewById(R.id.bottombt);
        adjustbottombt = findViewById(R.id.adjustbottombt);
        scalebottombt = findViewById(R.id.scalebottombt);
        filterbottombt = findViewById(R.id.filterbottombt);
        zhanwei1 = findViewById(R.id.zhanwei1);
        zhanwei2 = findViewById(R.id.zhanwei2);
        nativeView = (FrameLayout) findViewById(R.id.admob_ad);
        hideTop = findViewById(R.id.hide_top);
        hideBottom = findViewById(R.id.hide_bottom);
        singleparent = (RCRelativeLayout) findViewById(R.id.singleparent);
        adjustparent = (LinearLayout) findViewById(R.id.adjustparent);
        scaleparent = (LinearLayout) findViewById(R.id.scaleparent);
        frameparent = (RelativeLayout) findViewById(R.id.framerparent);
        filterparent = (RelativeLayout) findViewById(R.id.filterparent);
        filter_adjust_container = (RelativeLayout) findViewById(R.id.filter_adjust_container);
        randombgparent = (RelativeLayout) findViewById(R.id.randombgparent);
        // All four done buttons close the open secondary menu, sharing the 500 ms click debounce.
        bottombt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanclick()) {
                    hidelistmenu();
                }
            }
        });
        adjustbottombt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanclick()) {
                    hidelistmenu();
                }
            }
        });
        scalebottombt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanclick()) {
                    hidelistmenu();
                }
            }
        });
        filterbottombt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanclick()) {
                    hidelistmenu();
                }
            }
        });
        collageOperationView.getSurfaceView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the colour picker is on, each touch inside colorSelectBit samples the
                // pixel under the finger and places the loupe above it, shifted by half the gap
                // between collage_ll and the view. Returning true keeps stickers from receiving
                // the touch.
                if (isStrawSelect) {
                    if (event.getX() >= 0 && event.getY() >= 0 && event.getX() < colorSelectBit.getWidth() && event.getY() < colorSelectBit.getHeight()) {
                        int pixel = 0;
                        pixel = colorSelectBit.getPixel((int) event.getX(), (int) event.getY());
                        real_show_color_ll.setX(event.getX() - real_show_color_ll.getWidth() / 2 + diff_w / 2);
                        real_show_color_ll.setY(event.getY() - real_show_color_ll.getHeight() + diff_h / 2);
                        bottom_round.setBackgroundColor(pixel);
                        top_round.setBackgroundColor(pixel);
                        real_show_color_ll.setVisibility(View.VISIBLE);
                        if (bgImageListView != null) {
                            // Item 1 of the background pager shows the picked colour.
                            bgImageListView.pagerAdapter.items.get(1).setColor(pixel);
                        }
                        // The picked colour becomes the background immediately, while the finger
                        // is still moving.
                        setSingleColor(pixel, choosecolortype_bg);
                    }
                    // Lifting the finger hides the loupe, but picking stays on until another
                    // choice turns it off.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        real_show_color_ll.setVisibility(View.GONE);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Palette colours are stored as hex names in BgImageInfo.name and parsed before use.
        bg_select_color_view.setOnColorItemClick(new BgSelectColorView.ColorClickListener() {
            @Override
            public void onItemClick(int position, BgImageInfo data) {
                setSingleColor(Color.parseColor(data.name), choosecolortype_bg);
            }
        });
    }

    /**
     * 初始化广告
     */
    private void initAd() {

        // isCollage is decided here rather than in onCreate, so it is ready before the view's
        // touch mode is set and before the brush and text screens are launched.
        if (isdiy || isonepic) {
            isCollage = false;
        } else {
            isCollage = true;
        }

        // The view is told whether it is in DIY or single-picture mode, which changes how it
        // handles touches.
        collageOperationView.getSurfaceView().setTouchResult(!isCollage);

        // Ad-free and no-ad sessions hide the ad area and return before any loader is created.
        if (AdChecker.isAdFree(AppUtils.appContext) || AppUtils.noAdMode) {
            adParent.setVisibility(View.GONE);
            return;
        }
        // Keys name the ad sources that FallbackAdLoader tries; values are unit ids, two of them
        // chosen by mode in getKey.
        Map<String, String> nativeAdids = new HashMap<>();
        nativeAdids.put("Facebook", "YOUR_FACEBOOK_PLACEMENT_ID");
        nativeAdids.put("GoogleNative", getKey(0));
        nativeAdids.put("GoogleAdaptive", getKey(1));
        adBannerutil = new FallbackAdLoader(this, nativeAdids);
        // A loaded ad is placed in adView; a load error hides the ad area.
        adBannerutil.setListener(new FallbackAdLoader.AdLoadListener() {
            @Override
            public void loaded(View ad) {
                TemplateCollageActivity.this.addView(ad);
            }

            @Override
            public void loadError() {
                TemplateCollageActivity.this.hideAd();
            }
        });
        adBannerutil.loadAd();

    }


    /**
     * Undo for the frame colour panel: restores the width and colour saved when it opened, then
     * calls showframercolor, which closes the panel because it is still visible.
     */
    private void restoreColorFramer() {
        framer_color_seekbar.setProgress(oldColorWidth);
        // Marks the border feature as used even though the settings are put back.
        getSaveClickBean().setBorder(true);
        coloradapter.setSelectedIndex(oldColorPos);
        collageOperationView.setFrameColorIndex(oldColorPos);
        showframercolor();
    }


    private void openProSubActivity() {
        // Each package folder maps to its own purchase screen. All are started with proRequestCode
        // so that onActivityResult can unlock pro items.
        if (AppUtils.packageFolder.equals("FoTo")) {
            if (AppUtils.isRemoteConfigFresh()) {
                Intent intent = new Intent(this, BuyProHolidayActivity.class);
                startActivityForResult(intent, AppUtils.proRequestCode);
                overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
            } else {
                String className = "mobi.alriro.fotocollage.BuyProActivity";
                startProActivity(className);
                overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
            }
        } else if (AppUtils.packageFolder.equals("CollageMaker")) {
            String className = "xyz.youworkshop.collagemaker.SubActivity";
            startProActivity(className);
            overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
        } else if (AppUtils.packageFolder.equals("InSquare")) {
            String className = "mobi.alriro.quicksquarenew.SubActivity2";
            startProActivity(className);
            overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
        } else {
            //调用photoeditor软件的付费
            String className = "piccollage.collagemaker.photoeditor.activity.SubActivity2";
            startProActivity(className);
            overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
        }
    }

    /**
     * Looks the class up by name. If it is absent from the build, the stack trace is printed and
     * nothing opens.
     */
    private void startProActivity(String className) {
        Class<?> activity = null;
        try {
            activity = Class.forName(className);
            Intent intent = new Intent(this, activity);
            startActivityForResult(intent, AppUtils.proRequestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects the collage view's callbacks: text sticker editing, selection changes that show or
     * hide the cell bar, double taps on text stickers, and blur changes.
     */
    private void initCollageListener() {

        collageOperationView.setTextStickerInterface(this);
        collageOperationView.setSelectedEditListener(new CollageView.SelectEditListener() {
            @Override
            public void onSelectEdit(boolean isSelectedEdit) {
                // Selection changes that arrive inside the click debounce are ignored.
                if (!isCanclick()) return;
                if (isSelectedEdit) {
                    /** 标记点击图片状态 */
                    allFlag = false;
                    // Selecting a cell closes the background and pattern panels and the intensity
                    // slider, then shows the cell bar.
                    hidebgview();
                    hidepatternview();
                    showSinglePicBar(false);
                    if (adjustFilterLayout != null) {
                        removeAdjustLayout();
                    }
                } else {
                    hideSinglePicBar();
                }
            }
        });
        collageOperationView.setCollageLoadingListener(new LoadingCallback() {
            @Override
            public void startLoading() {
            }

            @Override
            public void endLoading() {
            }
        });
        collageOperationView.setOnTextStickerDoubleClick(new CollageOperationView.TextStickerDoubleClickListener() {
            @Override
            public void onTextStickerDoubleClick(final StickerRenderable sticker) {

                // Canvas snapshots for the text screens are handed over through static fields, not
                // through the Intent.
                AddTextEditAct.pendingBitmap =  collageOperationView.createSnapshot(collageOperationView.getWidth(),true);
                AddTextView.bgBitmap=collageOperationView.createSnapshot(collageOperationView.getWidth(),true);
                    final Intent intent = new Intent(TemplateCollageActivity.this, AddTextActivity.class);
                    intent.putExtra("width", collageOperationView.getWidth());
                    intent.putExtra("height", collageOperationView.getHeight());
                    intent.putExtra("type", isCollage);

                StickerTextView stickerTextView = null;
                    startActivity(intent);
                    TemplateCollageActivity.this.overridePendingTransition(0, 0);
                    // The StickerTextView behind the tapped sticker is taken from its
                    // StickerItem's selectedFlag.
                    StickerTextView  tv = ((mobi.alriro.common.widget.StickerItem) sticker.getSticker()).selectedFlag;
                    stickerTextView=tv;

                Logger.log("getTranslationX() ="+tv.getTranslationX());
                Logger.log("getTranslationY() ="+tv.getTranslationY());

                // Matrix values 2 and 5 hold the X and Y translation, and values 0 and 4 hold the
                // scales. The sums below reduce to values[2] and values[5], so the text view is
                // placed at the sticker's translation.
                Matrix  matrix = sticker.getTranslateMatrix();
                    float[] values = new float[9];
                    matrix.getValues(values);
                    Matrix  matrixScale = sticker.getScaleMatrix();
                    float[] valuesScale = new float[9];
                    matrixScale.getValues(valuesScale);

                    tv.setScaleX(valuesScale[0]);
                    tv.setScaleY(valuesScale[4]);

                    float x = tv.getTranslationX()+(values[2]-tv.getTranslationX());
                    float y = tv.getTranslationY()+(values[5]-tv.getTranslationY());

                    tv.setTranslationX(x);
                    tv.setTranslationY(y);

                    // The sticker's rotation is added to the text view's own rotation.
                    if(sticker.rotation==0){
                        tv.setRotation(tv.getRotation());
                    }else{
                    tv.setRotation(tv.getRotation()+sticker.rotation);
                    }

                    final StickerTextView finalStickerTextView = stickerTextView;
                    // After 200 ms, an edit_text event carrying the text view is posted on
                    // EventBus.
                    collageOperationView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Map m = new HashMap();
                                m.put("type", "edit_text");
                                m.put("text_sticker", finalStickerTextView);
                                EventBus.getDefault().post(m);
                            }
                        }, 200);
                }
        });
        collageOperationView.setOnBlurBgChangeListener(new CollageOperationView.BlurBgChangeListener() {
            @Override
            public void onBlurBgChange(Bitmap bitmap) {
                Logger.log("onBlurBgChange");
            }
        });
    }
    /**
     * Sets CollageConfig's canvas size for a width-to-height ratio, then updates the shared aspect
     * value and the sticker gesture centre.
     */
    private void changesize(float srcWidth, float srcHeight) {
        // (0, 0) means use the first DIY sticker's bitmap size and show that bitmap as the single
        // picture. The recursive call with the real size does the sizing.
        if (srcWidth==srcHeight&&srcWidth==0) {
            oldCollagew = CollageConfig.width;
            oldCollageh = CollageConfig.height;
            Bitmap bitmap = null;
            try {
                // Missing stickers or bitmaps land in the catch, and the size stays as it was.
                StickerRenderable sticker = (StickerRenderable) collageOperationView.getSurfaceView().getDiyStickers().get(0);
                bitmap = sticker.getSticker().getBitmap();
                changesize(bitmap.getWidth(), bitmap.getHeight());
            } catch (Exception e) {
                e.printStackTrace();

            }
            // After sizing, the view leaves DIY editing and shows the bitmap as the single
            // picture, if it is still usable.
            collageOperationView.setIsdiyeditor(false);
            if (bitmap != null && !bitmap.isRecycled()) collageOperationView.setonepicshow(bitmap);
        } else if (srcWidth == srcHeight) {//1:1长宽相同
            // Square: screen width on both sides.
            CollageConfig.setSize(MaxShowWidth, MaxShowWidth);
            CollageConfig.refresh(getApplication());
        } else if (srcWidth < srcHeight) {

            // Portrait: the available height is the screen height minus 153 dp and the ad band.
            int ad = (int) getResources().getDimension(R.dimen.ad_height);
            MaxShowHeight = DimensionUtils.getScreenHeight(getBaseContext()) - DimensionUtils.dpToPx(getBaseContext(), 153.0F) - ad;

            // The result is capped at screen width. Example with width 1080 and available height
            // 1500: 3:4 gives 1500 × 3 / 4 = 1125 > 1080, so the canvas is 1080 × 1440; 9:16 gives
            // 843.75 × 1500.
            if (MaxShowHeight * srcWidth / srcHeight > MaxShowWidth) {
                CollageConfig.setSize(MaxShowWidth, MaxShowWidth * srcHeight / srcWidth);
            } else {
                CollageConfig.setSize(MaxShowHeight * srcWidth / srcHeight, MaxShowHeight);
            }
            CollageConfig.refresh(getApplication());
        } else {

            // Landscape: full width with proportional height; for example, 4:3 at 1080 wide gives
            // 1080 × 810.
            CollageConfig.setSize(MaxShowWidth, MaxShowWidth * srcHeight / srcWidth);
            CollageConfig.refresh(getApplication());
        }
        // Algebraically the expression is sqrt(height / width).
        CollageOperationView.aspectRatio = (float) Math.sqrt(CollageConfig.width * CollageConfig.height / (CollageConfig.width * CollageConfig.width));
        // Sticker gestures centre on the middle of the new canvas.
        StickerController.centerX = (int) CollageConfig.width / 2;
        StickerController.centerY = (int) CollageConfig.height / 2;
        if (collageOperationView != null) {
            if (collageOperationView.getBgImageView() != null) {
            }
        }
    }

    /*
 防止快速点击*/
    private boolean isCanclick() {
        // Debounce: returns true for the first call, and false for any call within the next 500
        // ms.
        if (canclick) {
            canclick = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canclick = true;
                }
            }, 500);
            return true;
        }
        return false;
    }

    /**
     * Same debounce with a caller-chosen window; the template strip uses 200 ms.
     */
    private boolean isCanclick(int time) {
        if (canclick) {
            canclick = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canclick = true;
                }
            }, time);
            return true;
        }
        return false;
    }
    /**
     * 分享保存点击
     */
    private void clickShareBtn() {
        // Renders the collage for ShareActivity through the static AppUtils.shareBitmap, remembers
        // the template, and logs analytics.
        if (!isCanclick()) return;

        Intent intent = new Intent(TemplateCollageActivity.this, ShareActivity.class);
        // The old share bitmap is dropped before the new render is stored.
        if (AppUtils.shareBitmap != null && !AppUtils.shareBitmap.isRecycled()) {
            AppUtils.shareBitmap = null;
        }
        AppUtils.shareBitmap = collageOperationView.getResultBitmap();

        // The share screen reads this flag.
        ispng = isonepic && scalepos == 0 && CropForOnepicActivity.shapeMode;

        startActivity(intent);
        // Remembers the template for this image count.
        setlocalvalue();
        AppUtils.getShareHolder().logEvent("[Edit] Click Share");
        // The template lookup is inside the try, so a failure there skips only the analytics.
        try {
            AssetJsonLoader loader;
            loader = TemplateManager.getInstance(getApplication()).getTemplates(uriList.size()).get(templateNumber);
            int i = uriList != null ? uriList.size():0 ;
            if(isdiy){
                Answers.getInstance().logCustom(new CustomEvent(tongji)
                        .putCustomAttribute("Click Template","diy"+i));
            }else{
                Answers.getInstance().logCustom(new CustomEvent(tongji)
                        .putCustomAttribute("Click Template","nodiy"+i));
                Answers.getInstance().logCustom(new CustomEvent(CLICK_OPTIONS)
                        .putCustomAttribute("Click Template", loader.getName()));
            }
            Answers.getInstance().logCustom(new CustomEvent(NEW_BACKGROUND)
                    .putCustomAttribute("BackgroundClass", clicktag));
            // Picked photos carry img-postion tags and are left out of the per-position event.
            if(!clicktag.contains("img-postion")) {
                Answers.getInstance().logCustom(new CustomEvent(NEW_BACKGROUND)
                        .putCustomAttribute("Background-" + clicktag, clicktag + "-" + (clicktagpos + 1)));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each resume refreshes the bottom bar and the pro state and adds pending stickers. The first
     * resume after creation also builds the collage, its listeners and the bottom bar. Flags in
     * ActivityState then decide whether to reopen the sticker screen or the background panel.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(bottomBarView!=null){
            bottomBarView.refresh();
        }
        // Downloads started from the panels use this screen as their context while it is in front.
        ResourceDownloader.activityContext = this;

        hideBottom.setVisibility(View.GONE);
        hideTop.setVisibility(View.GONE);

        // Pro users lose the ad area and the pro button on every resume; others get the pro icon
        // animation.
        if (AdChecker.isAdRemoved(this)) {
            hideAd();
            btn_template_pro.setVisibility(View.GONE);
        } else {
            doAnimation(btn_template_pro_iv);
        }

        // Adds stickers chosen in StickerActivity when openSticker launched it.
        doSticker();

        // This block runs once: isCreate is cleared inside it.
        if (isCreate) {

            // Without images, nothing is built; onCreate has already finished the screen or
            // started the return to the gallery.
            if (uriList == null) {
                return;
            }
            // Builds the puzzle while isCreate is still true, so the background setup in iniPuzzle
            // runs.
            iniPuzzle(0);
            collageOperationView.setClickDiyEditor(new CollageOperationView.CollageOperationListener() {

                @Override
                public void ClickEditor(StickerFrameView stickerFrameView) {
                    // Sticker taps inside the 500 ms window are ignored.
                    if (canClickDiyEditor) {
                        if (bottomparent.getVisibility() == View.VISIBLE)
                            hidebgview();
                        if (randombgparent.getVisibility() == View.VISIBLE)
                            hidepatternview();
                        // Shows the DIY bar when none is showing; a second tap on the same sticker
                        // hides it. Single-picture mode never shows it here.
                        if (singlePicBarView_diy == null || singleparent.getVisibility() == View.GONE) {
                            Logger.log();
                            if (!isonepic)
                              showSinglePicBar(true);
                        } else if (selectdiysticker == stickerFrameView && !isonepic) {
                            hideSinglePicBar();
                        }
                        canClickDiyEditor = false;
                        selectdiysticker = stickerFrameView;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                canClickDiyEditor = true;
                            }
                        }, 500);
                    }
                }

                @Override
                public void hidesingle() {
                    if (singlePicBarView_diy == null || singleparent.getVisibility() == View.GONE) {
                        return;
                    }
                    hideSinglePicBar();
                }

                @Override
                public void endloaddiy() {

                }

                public void onlogtouch() {
                    showSinglePicBar(true);
                }

                // A null list means every image was removed.
                @Override
                public void delimg(ArrayList<Uri> list) {
                    if (list == null) {
                        uriList.clear();
                    } else {
                        uriList = list;
                    }
                    // Below the limit, adding images is allowed again.
                    if (uriList != null && uriList.size() < FotoCollageApplication.fontSizeMedium - 1 && bottomBarView != null) {
                        bottomBarView.setisfull(false);
                    }
                    if (bgImageListView != null && uriList != null) {
                        bgImageListView.setLayoutList(uriList);
                    }
                }

                // A swap rebuilds thumbnails only when there is more than one image.
                public void swapcollage(ArrayList<Uri> list) {
                    if (uriList.size() != 1) {
                        uriList = list;
                        setimgs(false);
                    }
                }

                // The bar's filter button is shown only when the selected sticker has its outline
                // on.
                @Override
                public void updatesingle() {
                    if (singlePicBarView_diy != null && singleparent.getVisibility() == View.VISIBLE) {
                        boolean dynamicFilterEnabled = collageOperationView.getSelectdiysticker().isOutlineEnabled();
                        singlePicBarView_diy.setFilterVisibility(dynamicFilterEnabled);
                    }
                }
            });

            isCreate = false;

            // Error feedback: an unknown error returns to the gallery, and the mail option opens
            // toFeedback.
            collageOperationView.sethidesingle(new CollageView.ErrorFeedbackListener() {

                @Override
                public void unknownError() {
                    startchoosepic(false);
                }

                @Override
                public void toMailFeedback() {
                    TemplateCollageActivity.this.toFeedback(TemplateCollageActivity.this);
                }

                public void hidesinglemenu() {

                }
            });
            // Ads are preloaded 3 s later, unless memory is low on API levels below 19, flagG is
            // set, or ads are removed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (FotoCollageApplication.lowMemory && Build.VERSION.SDK_INT < 19) return;
                    if (AppUtils.flagG) return;
                    if (AdChecker.isAdRemoved(AppUtils.appContext)) return;
                    initSaveAd();
                    initEditBackToGalleryAd();
                    if (AppUtils.flagL)
                    initFacebookInterstitialBack();
                }
            }, 3000);
            // The bottom bar is built here, once; its fifth argument is false only when there are
            // 20 images.
            bottomBarView = new BottomBarView(this, this, isdiy, isonepic, uriList.size() != 20, new BottomBarView.MissingLabelListener() {
                @Override
                public void addvalue() {
                    BottomBarView.loadLabels(TemplateCollageActivity.this);
                }
            },false);
            // The DIY bar is marked full once the image count reaches fontSizeMedium - 1.
            if (uriList != null && isdiy && uriList.size() == FotoCollageApplication.fontSizeMedium - 1) {
                bottomBarView.setisfull(true);
            }
            // The shadow option is judged from the stored template index, where -1 (nothing
            // stored) also counts as below 17.
            if (getlocalvalue() < 17 && uriList.size() == 1) {
                if (!isdiy && !isonepic) {
                    collageOperationView.setShadow(isShowShadow);
                    bottomBarView.setShadowImage(isShowShadow);
                    bottomBarView.setShadowShow(true);

                }
            } else if (!isdiy && !isonepic) {
                collageOperationView.setShadow(false);
                bottomBarView.setShadowShow(false);
            }
            if (uriList.size() == FotoCollageApplication.fontSizeMedium - 1) {
                bottomBarView.setisfull(true);
            }
            // The bar is added to the menu only on this first build.
            bottommenu.addView(bottomBarView);
        }
        // Hides the overlay shown while the DIY sticker maker was starting.
        shadow_lin.setVisibility(View.GONE);
        FontManager.getInstance().getFontCount();
        // After a resource reorder with sticker changes, the background and pattern registries are
        // reloaded; both flags are then cleared either way.
        if (ActivityState.sortChanged) {
            if (ActivityState.stickerChanged) {

                BannerRegistry.init(AppUtils.appContext);
                if (bgImageListView != null)
                    bgImageListView.refreshData();
                if (randombglayout != null)
                    randombglayout.refreshImagePage();
            }
            ActivityState.stickerChanged = false;
            ActivityState.sortChanged = false;
        }
        if (ActivityState.returned) {
            if (ActivityState.d) {
                PatternPanel randombglayout = this.randombglayout;

            } else if (ActivityState.stickerPending) {
                // Sticker request: a visible text editor is closed first, then the sticker screen
                // opens after 500 ms.
                if (instaTextView != null && instaTextView.isShowing()) {
                    hidelistmenu();
                    instaTextView = null;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hidebgview();
                        openSticker();

                    }
                }, 500);

            } else if (ActivityState.c) {
                // Background request: 500 ms later the background panel opens, paged to the banner
                // named in ActivityState.
                if (instaTextView != null && instaTextView.isShowing()) {
                    hidelistmenu();
                    instaTextView = null;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        square_top_bar.setVisibility(View.GONE);
                        zhanwei1.setVisibility(View.VISIBLE);
                        clickBgListBar(true);
                        // Pages the background panel to the banner whose icon matches
                        // ActivityState.i.
                        for (int i = 0; i < BannerRegistry.getItems(AppUtils.appContext).size(); i++) {
                            if (((BgImageRes) BannerRegistry.getItems(AppUtils.appContext).get(i)).getBannerBean().getIcon().equals((ActivityState.i.getIcon())))
                                bgImageListView.viewPager.setCurrentItem(i);
                        }
                        ActivityState.c = false;
                    }
                }, 500);
                if (instaTextView != null)
                    instaTextView.refresh();
            }
        }
        // 500 ms later, after layout, the text editor receives cr's measured height and width.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EditTextView.fullHeight = cr.getHeight();
                EditTextView.windowHeight = cr.getWidth();

            }
        },500);
    }

    /**
     * Called when a downloaded banner is ready. It is inserted into the registry for its group
     * (bg, pattern or font), and the matching panel is refreshed if it exists.
     */
    @Override
    public void updateList(NewBannerBean bean) {
        Logger.log("updateList " + bean.getIcon());
        if (bean.getGroup().equals("bg")) {

            BannerRegistry.insertBanner(AppUtils.appContext, bean);
            if (bgImageListView != null)
                bgImageListView.refreshData();
        } else if (bean.getGroup().equals("pattern")) {
            PatternManager.insertBanner(AppUtils.appContext, bean);
            if (randombglayout != null) {
                randombglayout.refreshImagePage();
            }
        } else if (bean.getGroup().equals("font")) {
            FontManager.refreshFonts();
            if (instaTextView != null)
                instaTextView.refresh();
        }
    }

    /**
     * Runs before each onResume. The first time, in collage mode, it builds one thumbnail
     * PuzzleLayout per template for the image count, so puzzles exists before iniPuzzle and
     * clickAdjustBar read it. The other modes only refresh CollageConfig.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isCreate) {

            // Collage mode needs at least one image; otherwise the user is sent back to the
            // gallery.
            if (!isdiy&&!isonepic) {
                //获取对于size的内置模板
                if (uriList == null || uriList.size() == 0) {
                    startchoosepic(false);
                    return;
                }
                List<AssetJsonLoader> loaders = TemplateManager.getInstance(getApplication()).getTemplates(uriList.size());
                puzzles = new ArrayList<>();
                LayoutParser parser = new LayoutParser();
                for (AssetJsonLoader loader : loaders) {
                    // Thumbnails are built at the size60 cell size, separate from the full-size
                    // puzzle.
                    PuzzleLayoutBuilder b = new PuzzleLayoutBuilder(getApplication(), getResources().getDimensionPixelOffset(R.dimen.size60));
                    parser.parse(loader.getJson(), b);
                    PuzzleLayout play = b.getPuzzle();
                    puzzles.add(play);
                }

                if (iconListView == null) {
                    initrec();
                }
                // Decodes the thumbnail images and fills the template strip.
                setimgs(false);
            }else{
                CollageConfig.refresh(getApplicationContext());
            }

        }
    }

    /**
     * Hides the filter adjust menu and the cell bar. It does nothing if the menu is already gone.
     */
    private void hideadjustfilter() {
        if (adjustfiltermenu.getVisibility() == View.GONE) {
            return;
        }
        hideSinglePicBar();
        // Views are removed 300 ms later, after the hide animation.
        ViewAnimUtils.animateOut(adjustfiltermenu,handler);
        square_top_bar.setVisibility(View.VISIBLE);
        zhanwei1.setVisibility(View.GONE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustfiltermenu.removeAllViews();
            }
        }, 300);
    }

	/**
	 * Returns the selected cell, then the cell at seladjustnum, and null if that lookup fails.
	 */
	private BaseLayoutItem getselectlayout() {
		BaseLayoutItem selectedImageLayout;
		if (collageOperationView.getSelectedLayout() != null) {
			selectedImageLayout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
		} else {
			try {
				selectedImageLayout = (BaseLayoutItem) collageOperationView.getPuzzle().getImageLayouts().get(seladjustnum);
			} catch (Exception e) {
				e.printStackTrace();
				selectedImageLayout = null;
			}
		}
		return selectedImageLayout;
	}

	private void initrec() {
		iconListView = (CollageIconView) findViewById(R.id.icon_list_view);
	}

	/**
	 * Runs on resume when openSticker set addStascker. Each chosen asset is logged, added to the
	 * canvas and recorded in the recent list; then StickerCache's static lists are cleared, so the
	 * stickers are not added twice.
	 */
	private void doSticker() {
		if (addStascker) {
			List<String> resList = StickerCache.resList;
			if (resList != null && resList.size() > 0) {
				Logger.log("resMap:" + resList);
				for (String assetName : resList) {
					try {
						CustomEvent event = new CustomEvent("Sticker");
						String[] words;
						// Example: "stickers/abc_1.png" gives the words abc and 1.png. A name
						// without an underscore throws inside the try, and only its logging is
						// skipped.
						if (assetName.contains("stickers/")) {
							words = assetName.split("/")[1].split("_");
						} else {
							words = assetName.split("_");
						}
						// DIY stickers are logged only as diy.
						if (assetName.startsWith("diy")) {
							event.putCustomAttribute("diy", "diy"); //事件logger
						} else {
							event.putCustomAttribute(words[0], words[1]);
						}
						Answers.getInstance().logCustom(event);

						CustomEvent event_many = new CustomEvent(tongji);
						event_many.putCustomAttribute("sticker", words[0]);
						Answers.getInstance().logCustom(event_many);
					} catch (Exception e) {
						e.printStackTrace();
					}


					Logger.log("resMap:" + assetName);
					// The item comes from resMap under the same asset name.
					StickerItem item = StickerCache.resMap.get(assetName);

					addSticker(item);
					// The sticker is also recorded in the recent-sticker history.
					StickerCacheManager.getInstance(this).addRecent(item);
				}
			}
			// Cleared after use, so a later resume adds nothing.
			StickerCache.resList = null;
			StickerCache.resMap = null;
			addStascker = false;
		}
	}

	/**
	 * Adds stickers made in the DIY maker, given as cache file paths.
	 */
	private void addDiySticker(ArrayList<String> paths) {
		// One StickerItem instance is reconfigured for each path and passed to addSticker each
		// time.
		StickerItem item = new StickerItem();
		if (paths != null && paths.size() > 0) {
			for (String name : paths) {

				try {
					CustomEvent event = new CustomEvent("Sticker");
					String[] words;
					// Logging expects names of the form folder/category_rest. A name without a
					// slash or an underscore throws inside the try, and only the logging is
					// skipped.
					words = name.split("/")[1].split("_");
					if (name.startsWith("diy")) {
						event.putCustomAttribute("diy", "diy");//事件logger
					} else {
						event.putCustomAttribute(words[0], words[1]);
					}
					Answers.getInstance().logCustom(event);
					CustomEvent event_sticker = new CustomEvent("Sticker");
					event_sticker.putCustomAttribute("ALL", words[0]);
					Answers.getInstance().logCustom(event_sticker);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Icon and image are both read from the cache by name.
				item.setContext(getApplicationContext());
				item.setName(name);
				item.setIconFileName(name);
				item.setImageFileName(name);
				item.setIconType(BaseImageRes.ResType.CACHE);
				item.setImageType(BaseImageRes.ResType.CACHE);
				addSticker(item);
			}
		}
	}

	/**
	 * Requests garbage collection and finalization when the screen leaves the foreground. Both
	 * calls are only hints to the runtime.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		System.gc();
		System.runFinalization();
	}


	/**
	 * Receives results from the gallery, crop, adjust, brush, sticker, font and purchase screens.
	 * Most of them hand over their bitmaps or filters through static fields, which are read and
	 * cleared here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The crop and adjust hand-off bitmap is released on every return.
		AppUtils.currentBitmap = null;
		// 内购页面返回
		if (requestCode == AppUtils.proRequestCode
				&& resultCode == AppUtils.purchaseResultCode) {
			// A purchase unlocks pro at once: ads, pro buttons and locks in the pattern, frame and
			// background panels are removed.
			AdChecker.proPurchased = true;
			// 已获取内购广告权限
			if (AdChecker.isPro(FotoCollageApplication.appContext)) {
				hideAd();
				btn_template_pro.setVisibility(View.GONE);
				findViewById(R.id.filter_pro_button)
						.setVisibility(View.GONE);
				findViewById(R.id.collage_filter_pro_button)
						.setVisibility(View.GONE);
				findViewById(R.id.btn_sure).setVisibility(View.VISIBLE);
				filterbottombt.setVisibility(View.VISIBLE);

				if (randombglayout != null) {
					randombglayout.unlockProPatterns();
				}
				if (framerlayout != null) {
					framerlayout.unlockProFrames();
				}
				if (bgImageListView != null) {
					bgImageListView.unlockProBackgrounds();
				}
			}
		}

		// Return from the feedback mail: the user goes back to the gallery.
		if (requestCode == 1033) {


			startchoosepic(false);
		}

		// All remaining codes need result data.
		if (intent == null)
			return;

		// Code 3: the selected cell's image is replaced.
		if (requestCode == 3) {
			Uri uri = Uri.parse(intent.getStringExtra("select_single_result_key"));
			Logger.log("添加图片 " + uri.toString());
			onHasSelected(uri);
		} else if (requestCode == 4) {
			if (isdiy) { //DIY
				Uri uri = Uri.parse(intent.getStringExtra("select_single_result_key"));
				if (uri != null) {
					if (uriList == null) {
						uriList = new ArrayList<>();
					}
					uriList.add(uri);
					GalleryCursorAdapter.pendingUris.add(uri);
					if (uriList.size() == FotoCollageApplication.fontSizeMedium - 1 && bottomBarView != null)
						bottomBarView.setisfull(true);
					collageOperationView.setUriList(uriList);
					if (bgImageListView != null) {
						bgImageListView.setLayoutList(uriList);
					}
					recyAppUriList(uriList);
					getSaveClickBean().setAddPic(true);
				} else {
					Toast.makeText(FotoCollageApplication.appContext, "The image does not exist!", Toast.LENGTH_LONG).show();
				}

			} else {
				// Collage add: the list grows, and the flag marks that more than one image is now
				// selected.
				Uri uri = Uri.parse(intent.getStringExtra("select_single_result_key"));
				Logger.log("添加图片 " + uri.toString());
				uriList.add(uri);
				if (uriList.size() > 1)
					AppUtils.multiPicSelected = true;

				GalleryCursorAdapter.pendingUris.add(uri);
				getSaveClickBean().setAddPic(true);
				// Without a bottom bar the rest of the update is skipped; otherwise the shadow
				// option is disabled at 20 images.
				if (bottomBarView != null && uriList != null && uriList.size() != 0) {
					bottomBarView.updateMode(uriList.size(), templateNumber, true);
					if (uriList.size() == 20) {
						bottomBarView.shadowEnabled = false;
					} else {
						bottomBarView.shadowEnabled = true;
					}
				} else {
					return;
				}
				// The template is looked up again for the new image count.
				templateNumber = getlocalvalue();
				if (templateNumber == -1) {
					templateNumber = getdefultnum();
				}
				iconListView.scrollToPosition(templateNumber);
				iconListView.setSelected(templateNumber);
				// Rebuilds the puzzle with the new images, rebuilds the thumbnails for the new
				// template set, and copies the list back to the gallery.
				iniPuzzle(1);
				setimgs(true);
				refreshIcoList(true);
				recyAppUriList(uriList);

				if (uri == null) {
					return;
				}
				try {
					if (bgImageListView != null) {
						bgImageListView.setLayoutList(uriList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == SIZE_PICK_IMAGE && intent != null) {
			final Uri uri = intent.getData();
			if (uri != null) {
				showProcessDialog();
				BitmapCropper.loadBitmap(this, uri, sys_img_quality, new BitmapCropListener() {
					@Override
					public void onBitmapCropFinish(Bitmap bitmap) {

						isChangeBlur = true;

						// An open blur slider is hidden and dropped, and bgprogress is reset to 0.
						collageOperationView.setBackground(bitmap);
						if (adjustFilterLayout != null) {
							adjustFilterLayout.setVisibility(View.GONE);
							adjustFilterLayout = null;
						}
						bgprogress = 0;
						dismissProcessDialog();
						clicktag = "img-postion-0";
						bgUriFlag = true;
						// The thumbnail and Uri are recorded, so updateBg and later blur picks can
						// find this photo.
						backBg.setThumbnail(bitmap);
						bguri = uri;
						getSaveClickBean().setBackground(true);
						try {
							if (uri == null) {
								return;
							}
							// The photo is also added to the background panel's image list.
							if (bgImageListView != null) {
								bgImageListView.addImage(uri);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			} else {
				Toast.makeText(FotoCollageApplication.appContext, "The image does not exist!", Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == 0) { //添加Diy貼圖
			getSaveClickBean().setDiySticker(true);
			addDiySticker(intent.getStringArrayListExtra("data"));
		} else if (requestCode == 1111 && resultCode == -1) {
			getSaveClickBean().setBrush(true);

			mBitmap = Tem_BrushActivity.resultBitmap;
			Tem_BrushActivity.resultBitmap = null;
			if (mBitmap == null) {
				return;
			}
			// Area coordinates are optional extras with -1 as the missing value.
			float topx = intent.getFloatExtra("topx", -1F);
			float topy = intent.getFloatExtra("topy", -1F);
			float allx = intent.getFloatExtra("allx", -1F);
			float ally = intent.getFloatExtra("ally", -1F);
			if (topx != -1) {
				collageOperationView.addBitmapStickerInArea(mBitmap, topx, topy, allx, ally);
			} else {
				collageOperationView.addBitmapSticker(mBitmap, topx, topy, false, 1, "");
			}
			Tem_BrushActivity.resultBitmap = null;
			System.gc();
			System.runFinalization();
		} else if (requestCode == 113) {
			if (resultCode == RESULT_OK) {
				changeselbit(false);
			}

		} else if (requestCode == 114 && resultCode == -1) {
			BitmapInfo bif = null;
			try {
				// Collage mode stores the crop on the selected cell's info.
				if (!isdiy && !isonepic) {
					if (collageOperationView != null && getselectlayout() != null) {
						BaseLayoutItem bl = getselectlayout();
						if (bl != null) {
							bif = (BitmapInfo) bl.getBitwithuri();
							// The crop rect is copied out of the static CropImageView.lastCropRect, so later
							// crops do not change the stored info.
							bif.setCropRect(new Rect(CropImageView.lastCropRect));
						}
					}
				} else {
					// DIY and single-picture modes need a selected sticker.
					if (collageOperationView.getSelectdiysticker() == null) {
						return;
					}
					bif = collageOperationView.getSelectdiysticker().getInfo();
					bif.setCropRect(new Rect(CropImageView.lastCropRect));
					Logger.log(CropImageView.lastCropPath == null);
					// The shape path is copied and then cleared, so a later rectangle crop does
					// not pick it up.
					if (CropImageView.lastCropPath != null) {
						bif.setCropPath(new Path(CropImageView.lastCropPath));
						CropImageView.lastCropPath = null;
					} else {
						bif.setCropPath(null);
					}

					// A shape crop in isQuickSquareApp single-picture mode: bordertype 3 is
					// incremented by changeonepicborder to 4 (style 0); setting 4 again keeps the
					// bar at style 4 % 4 = 0.
					if (CropForOnepicActivity.lastShapeSelected && FotoCollageApplication.isQuickSquareApp() && isonepic) {
						Logger.log("crop " + CropForOnepicActivity.lastShapeSelected);
						bordertype = 3;
						changeonepicborder();
						bordertype = 4;
						bottomBarView.setBordertype(bordertype % 4);
						bottomBarView.refresh();
					} else {
						bottomBarView.refresh();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (bif == null) {
				return;
			}

			// Single picture: the cached source pixels are reloaded, the current adjust filters
			// applied, and setCropBit crops, flips and shows them.
			if (isonepic) {
				Bitmap bitmap = BitmapFiles.loadRawPixels(AppUtils.cacheOnePicName);
				getFilterGroup();
				// Without adjustments the pixels are used unfiltered.
				if (adjustInfo == null) {
					setCropBit(bitmap);
				} else {
					FilterProcessor.filterBitmap(bitmap, adjustInfo.getFilterGroup(), new OnPostFilteredListener() {
						@Override
						public void postFiltered(Bitmap bitmap) {
							setCropBit(bitmap);
						}
					});
				}
			} else {
				Bitmap bt = null;
				if (NewCutoutActivity.DIY.DIY_COLLAGE == DiyType) {
					bt = BitmapFiles.loadRawPixels(AppUtils.adjustedPicFileName);
				} else {
					bt = BitmapFiles.loadRawPixels(AppUtils.adjustedPicFileName);
				}

				if (bt == null) {
					return;
				}

				// Cropped pixels come back without flips, so both toggles are reset.
				mirror = false;
				flip = false;
				Logger.log(bt.getWidth() + "  " + bt.getHeight());

				// DIY: the sticker outline is turned off after a DIY_COLLAGE cutout and on after
				// other crops.
				if (isdiy) {
					StickerFrameView sw = collageOperationView.getSelectdiysticker();
					if (NewCutoutActivity.DIY.DIY_COLLAGE == DiyType) {
						sw.setOutlineEnabled(false);
					} else {
						sw.setOutlineEnabled(true);
					}

					if (sw == null) {
						Toast.makeText(getApplicationContext(), getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
						return;
					}

					// Offsets centre the new bitmap in the sticker frame. Example: frame 400 × 300
					// and bitmap 360 × 300 give offsetX 20 and offsetY 0.
					int offsetX = (sw.getWidth() - bt.getWidth()) / 2;
					int offsetY = (sw.getHeight() - bt.getHeight()) / 2;
					sw.setBitmap(bt);
					if (offsetX != 0 || offsetY != 0) {
						sw.setOffset(true, offsetX, offsetY);
						collageOperationView.refreshSelectedSticker();
					}
					collageOperationView.getSurfaceView().invalidate();
				} else {
					// Collage: the cell's saved adjust filters are reapplied to the cropped pixels
					// before they are set.
					if (collageOperationView != null) {

						try {
							Bitmap bitmap = getfilterbit(bt, bif);
							BaseLayoutItem bl = getselectlayout();
							if (bl != null) {
								bl.setBitmapAndMatrix(bitmap, bl.getDisplayMatrix(), 1.0f, 4.0F);
								bif.setCropRect(new Rect(CropImageView.lastCropRect));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

		} else if (requestCode == SIZE_PICK_fordiy) { //Diy 相册回调
			Uri uri = intent.getData();
			Logger.log("相册回调 " + uri);
			if (uri != null) {
				if (uriList == null) {
					uriList = new ArrayList<>();
				}
				uriList.add(uri);

				if (uriList.size() == FotoCollageApplication.fontSizeMedium - 1 && bottomBarView != null)
					bottomBarView.setisfull(true);
				collageOperationView.setUriList(uriList);
				if (bgImageListView != null) {
					bgImageListView.setLayoutList(uriList);
				}
				recyAppUriList(uriList);
				getSaveClickBean().setAddPic(true);
			} else {
				Toast.makeText(FotoCollageApplication.appContext, "The image does not exist!", Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == AddStickerActivity.BrushStickekr && resultCode == -1) {
			changeselbit(true);
		} else if (requestCode == 236 && resultCode == RESULT_OK) {
			int num = intent.getIntExtra("num", 1);
			Logger.log(num);
			instaTextView.addEmoji(num);
		} else if (intent != null && requestCode == 10) {
			Uri uri = intent.getData();
			Intent actintent = new Intent(getApplicationContext(), NewCutoutActivity.class);
			actintent.putExtra("uri", uri.toString());
			actintent.putExtra("type", NewCutoutActivity.DIY.DIY.name());

			startActivityForResult(actintent, 4132);

		} else if (intent != null && requestCode == 4132) {
			Logger.log("图案");
			if (randombglayout != null) {
				randombglayout.reloadPatterns();
			}

		}
	}


	/**
	 * Shows a crop result in DIY or single-picture mode. Stored crop and flips are applied first.
	 * At ratio 0 the canvas resizes to the picture and the layout rescales from the old to the new
	 * size; otherwise the bitmap is centred in the selected sticker frame.
	 */
	private void setCropBit(Bitmap bitmap) {
		Bitmap btc = getOnepiccropandflip(bitmap);
		if (btc == null) {
			return;
		}
		// Ratio 0 makes the canvas follow the picture, so the size is recomputed from the cropped
		// bitmap.
		if (scalepos == 0) {

			float oldwidth = CollageConfig.layoutWidth;
			float oldheight = CollageConfig.layoutHeight;
			changesize(btc.getWidth(), btc.getHeight());

			float newWidth = CollageConfig.layoutWidth;
			float newHeight = CollageConfig.layoutHeight;
			collageOperationView.resetOnePic();
			collageOperationView.setonepicshow(btc);
			collageOperationView.getSelectdiysticker().setBitmap(btc);
			// The layout is rescaled only when the canvas size actually changed.
			if (newHeight != oldheight || oldwidth != newWidth) {
				collageOperationView.resizeLayout(oldwidth, oldheight, newWidth, newHeight);
			}

		} else {
			// Other ratios keep the canvas; the bitmap is centred in the selected frame.
			StickerFrameView sw = collageOperationView.getSelectdiysticker();
			if (sw == null) {
				Toast.makeText(getApplicationContext(), getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
				return;
			}

			if (sw == null || btc == null) {
				return;
			}

			// Centring offsets, half the size difference on each axis.
			int offsetX = (sw.getWidth() - btc.getWidth()) / 2;
			int offsetY = (sw.getHeight() - btc.getHeight()) / 2;

			sw.setBitmap(btc);
			if (offsetX != 0 || offsetY != 0) {
				sw.setOffset(true, offsetX, offsetY);
				collageOperationView.refreshSelectedSticker();

			}
		}

		collageOperationView.getSurfaceView().invalidate();

	}

	/**
	 * Applies the adjust screen's output file. With isdiysicker, the pixels become the
	 * single-picture source and are refiltered for the selected sticker. Otherwise, in collage
	 * mode the cell's crop path, mirrors and rotation are reapplied; in other modes the selected
	 * sticker is updated.
	 */
	private void changeselbit(boolean isdiysicker) {
		// The adjust screens write their output to adjustedPicFileName.
		Bitmap bitmap = BitmapFiles.loadRawPixels(AppUtils.adjustedPicFileName);
		if (isdiysicker) {
			if (collageOperationView.getSelectdiysticker() != null) {
				// Saved as the new single-picture source, so later crops and filters start from
				// these pixels.
				BitmapFiles.saveRawPixels(AppUtils.cacheOnePicName, bitmap);
				getFilterGroup();
				if (adjustInfo == null) {
					setStickerBit(bitmap);
				} else {
					FilterProcessor.filterBitmap(bitmap, adjustInfo.getFilterGroup(), new OnPostFilteredListener() {
						@Override
						public void postFiltered(Bitmap bitmap) {
							setStickerBit(bitmap);
						}
					});
				}

			}

		} else {
			if (!isdiy && !isonepic) {
				BaseLayoutItem layoutItem = getselectlayout();
				if (layoutItem != null) {

					BitmapInfo bitmapInfo = (BitmapInfo) layoutItem.getBitwithuri();
					if (bitmapInfo.getCropPath() != null) {
						// The stored crop is applied only when a crop path exists.
						bitmap = CropImageView.cropBitmap(bitmap, getApplicationContext(), bitmapInfo.getCropRect(), bitmapInfo.getCropPath());
					}

					if (layoutItem.getMirrorH()) {
						bitmap = BitmapLoader.flipHorizontal(bitmap);
					}
					if (layoutItem.getMirrorV()) {
						bitmap = BitmapLoader.flipVertical(bitmap);
					}
					// Rotation comes after the mirrors, matching the cell's stored orientation.
					bitmap = BitmapLoader.rotate(bitmap, layoutItem.getDegrees());
					layoutItem.setBitmapAndMatrix(bitmap, layoutItem.getDisplayMatrix(), 1.0f, 4.0F);

					// The cell keeps the filters chosen in the adjust screen, so reopening it
					// shows them.
					bitmapInfo.setFilters(AdjustFilterActivity.sharedFilters);
				}

				// The hand-off is cleared, so a later adjust launch starts from the item's own
				// filters.
				AdjustFilterActivity.sharedFilters = null;
			} else {
				// DIY and single picture: without a selected sticker, only the hand-off is
				// cleared.
				StickerFrameView sw = collageOperationView.getSelectdiysticker();
				if (sw == null) {
					AdjustFilterActivity.sharedFilters = null;
					return;
				}
				// An adjusted sticker shows its outline.
				sw.setOutlineEnabled(true);
				bitmap = getOnepiccropandflip(bitmap);

				if (bitmap == null) {
					return;
				}

				// Centring offsets, as in setCropBit.
				int offsetX = (sw.getWidth() - bitmap.getWidth()) / 2;
				int offsetY = (sw.getHeight() - bitmap.getHeight()) / 2;

				Logger.trace();

				sw.setBitmap(bitmap);

				sw.getInfo().setFilters(AdjustFilterActivity.sharedFilters);
				AdjustFilterActivity.sharedFilters = null;
				if (offsetX != 0 || offsetY != 0) {
					sw.setOffset(true, offsetX, offsetY);
					collageOperationView.refreshSelectedSticker();
				}

				collageOperationView.getSurfaceView().invalidate();
				collageOperationView.refreshStickers();
				// The single-picture display gets the same bitmap.
				collageOperationView.setonepicshow(bitmap);
			}

		}
	}

    /**
     * Sets the selected sticker's bitmap after reapplying its crop and the flip toggles. Null
     * input is ignored.
     */
    private void setStickerBit( Bitmap diyBitmap) {
        if(diyBitmap==null){
            return;
        }

        // Crops and flips using the selected sticker's stored crop.
        Bitmap bitmap=getOnepiccropandflip(diyBitmap);

        // At ratio 0 the single-picture display is updated even if no sticker is selected.
        if(isonepic&&scalepos==0){
            collageOperationView.setonepicshow(bitmap);
        }

        StickerFrameView selectdiysticker = collageOperationView
                .getSelectdiysticker();
        if (selectdiysticker == null) {
            return;
        }
        Logger.trace();
        selectdiysticker.setBitmap(bitmap);
        collageOperationView.getSurfaceView().invalidate();
        collageOperationView.notifyStickerChanged();
    }

    /**
     * Thumbnail decode size: quality / count / 5 for fewer than 4 images, else quality / count /
     * 3. Example: 2048 with 2 images gives 204, and with 6 images gives 113. setimgs returns early
     * on an empty list, so it never passes 0.
     */
    public int getIconCollageCropSize(int sys_img_quality, int templetesize) {
        if (templetesize < 4) {
            return sys_img_quality / templetesize / 5;
        } else {
            return sys_img_quality / templetesize / 3;
        }

    }

    /**
     * Opens the gallery for one image with request code 3, which replaces the selected cell.
     */
    private void showSelectPhotoFragment() {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("start_activity_key", 3);
        startActivityForResult(intent, 3);
    }

    /**
     * Same gallery launch with request code 4, which adds an image.
     */
    private void addSelectPhotoFragment() {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("start_activity_key", 3);
        startActivityForResult(intent, 4);
    }

    /**
     * Replaces the selected cell's image. When the template has one cell per image, the Uri list
     * entry is swapped and thumbnails are rebuilt. The cell itself updates after an asynchronous
     * decode at the cell's size.
     */
    public void onHasSelected(Uri uri) {
        BitmapCropper cropTask = new BitmapCropper();
        if (collageOperationView != null && collageOperationView.getSelectedLayout() != null
                && collageOperationView.getSelectedLayout().getSelectedImageLayout() != null) {
            ImageLayout selectedImageLayout = collageOperationView.getSelectedLayout()
                    .getSelectedImageLayout();
            // The list is updated only when the template's cell count equals the image count.
            if (puzzles.get(templateNumber).getImageLayouts().size() == uriList.size()) {
                if (uriList.size() != 1) {
                    // replace the uri of the selected image
                    for (int i = 0; i < uriList.size(); i++) {
                        // Finds the list entry whose Uri is the selected cell's original Uri.
                        if (uriList.get(i) == selectedImageLayout.getOriImageUri()) {
                            uriList.set(i, uri);
                            if (bgImageListView != null) {
                                bgImageListView.updateImage(i);
                            }
                            break;
                        }
                    }
                } else {
                    // With a single image, entry 0 is replaced directly.
                    uriList.set(0, uri);
                    if (bgImageListView != null) {
                        bgImageListView.updateImage(0);
                    }
                }
                setimgs(false);
                recyAppUriList(uriList);
            }
            // Decodes the new image at the cell's size and swaps it into the cell.
            if (uri != null && selectedImageLayout != null) {
                cropTask.init(this, uri, selectedImageLayout.getImageSize());
                cropTask.setCropListener(new BitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            collageOperationView.replaceSelectedImage(bitmap, uri);
                        }
                    }
                });
                cropTask.crop();
            }
        }
    }

    /**
     * Gives the strip the current puzzles and image count, optionally redraws it, and marks
     * templateNumber. It does nothing until all three exist.
     */
    private void refreshIcoList(Boolean refresh) {
        if (puzzles != null && uriList != null && iconListView != null) {
            iconListView.setPuzzles(puzzles, uriList.size());
            if (refresh) {
                iconListView.refresh();
            }
            iconListView.setSelected(templateNumber);
        }
    }

    /**
     * Decodes thumbnails for all images, then either rebuilds the template set for a new image
     * count (haschange) or fills the strip. Nothing happens for an empty list.
     */
    private void setimgs(boolean haschange) {
        if (uriList == null || uriList.size() == 0) {
            return;
        }
        int iconCollageCropSize = getIconCollageCropSize(sys_img_quality, uriList.size());
        // Crops a copy of the list, so changes to uriList during decoding do not affect this run.
        MultiCropUtils.crop(this, (List) uriList.clone(), iconCollageCropSize,
                new MultiBitmapCropper.OnMultiBitmapCropListener() {
            @Override
            public void onMultiBitmapCropSuccess(List<Bitmap> bitmaps) {
                if (haschange) {
                    // rebuild the templates for the current number of images
                    List<LayoutConfig> configs = CollageLayoutManager
                            .getInstance(TemplateCollageActivity.this.getApplication())
                            .getLayouts(uriList.size());
                    // The template set for the current image count replaces the old one.
                    if (puzzles != null) {
                        puzzles.clear();
                    }
                    puzzles = new ArrayList<>();
                    PuzzleParser parser = new PuzzleParser();
                    for (LayoutConfig config : configs) {
                        PuzzleBuilder builder = new PuzzleBuilder(TemplateCollageActivity.this.getApplication(),
                                getResources().getDimensionPixelOffset(R.dimen.size60));
                        parser.parse(config.getData(), builder);
                        PuzzleLayout puzzle = builder.build();
                        puzzles.add(puzzle);
                    }
                    if (iconListView != null) {
                        iconListView.updateIcons(bitmaps, uriList.size(), puzzles);
                    }
                } else {
                    // The strip is looked up lazily if needed.
                    if (iconListView == null) {
                        initrec();
                    }
                    iconListView.reset();
                    // The click handler is created once and reused on later refills.
                    if (onSelectPosition == null) {
                        onSelectPosition = new TemplateIconAdapter.OnClickPositionListener() {
                            @Override
                            public void onClickPosition(View view, int position) {
                                // Tapping the current template does nothing.
                                if (templateNumber == position) {
                                    return;
                                }
                                // Template use is recorded per image count.
                                TemplateUsage.record(getApplicationContext(), uriList.size(), position);
                                // A shadow is offered only for one image on the first 17
                                // templates.
                                if (position < 17 && uriList.size() == 1) {
                                    if (!isdiy && !isonepic) {
                                        bottomBarView.setShadowShow(true);
                                        collageOperationView.setShadow(true);
                                    }
                                } else if (!isdiy && !isonepic) {
                                    bottomBarView.setShadowShow(false);
                                    collageOperationView.setShadow(false);
                                }
                                // Only the switch is debounced at 200 ms; the preference and
                                // feature flag below are written on every tap.
                                if (isCanclick(200)) {
                                    templateNumber = position;
                                    iconListView.setSelected(position);
                                    iniPuzzle(2);
                                }
                                // The choice is stored immediately.
                                setlocalvalue();
                                getSaveClickBean().setTemplate(true);
                            }
                        };
                    }
                    iconListView.setData(uriList.size(), bitmaps, templateNumber,
                            onSelectPosition, puzzles);
                }
            }

            @Override
            public void onMultiBitmapCropFail() {}

            @Override
            public void onMultiBitmapCropStart() {}
        });
    }

    /**
     * Drops the static registries and hand-off bitmaps this screen filled, releases views and
     * loaders, removes pending handler work and unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        // Static registries are set to null, so the next editor reloads them.
        BannerRegistry.items = null;
        PatternManager.patterns = null;
        StickerManager.stickers = null;
        StickerBannerList.items = null;
        ResourceDownloader.activityContext = null;

        if (filterPreview != null) {
            filterPreview = null;
        }

        // Shape crop state does not carry over to the next editor.
        CropForOnepicActivity.lastShapeSelected = false;

        if (nativeView != null) {
            nativeView.removeAllViews();
            nativeView.destroyDrawingCache();
        }

        if (scaleLayout != null) {
            scaleLayout = null;
        }

        // Releases the canvas before dropping the reference.
        if (collageOperationView != null) {
            collageOperationView.release();
            collageOperationView.destroyDrawingCache();
        }
        collageOperationView = null;

        if (bottomBarView != null) {
            bottomBarView.release();
            bottomBarView.destroyDrawingCache();
        }
        bottomBarView = null;
        iconListView = null;
        adjustBarView = null;

        if (filterView != null) {
            filterView.recycle();
            filterView.destroyDrawingCache();
            filterView = null;
        }

        if (framerlayout != null) {
            framerlayout.clearAdapter();
            framerlayout.destroyDrawingCache();
            framerlayout = null;
        }

        if (bgImageListView != null) {
            bgImageListView.release();
            bgImageListView.destroyDrawingCache();
            bgImageListView = null;
        }

        if (randombglayout != null) {
            randombglayout.release();
            randombglayout = null;
        }



        if (instaTextView != null) {
            SetColorView.chooseListener = null;
            instaTextView.release();
            instaTextView.destroyDrawingCache();
            instaTextView = null;
        }

        AppUtils.brushBitmap = null;

        if (backBg != null) {
            backBg.clearMedia();
        }
        backBg = null;

        randomBitmap = null;

        // Pattern pager positions restart at the first page next time.
        RandomImageViewPager.savedPositions[0] = 0;
        RandomImageViewPager.savedPositions[1] = 0;

        // A null token removes every callback and message, so delayed work cannot touch released
        // views.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Crop rect hand-off is cleared.
        CropImageView.lastCropRect=null;


        saveClickBean = null;

        // Unregisters only if registered, which avoids an EventBus exception.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if(adBannerutil!=null){
            adBannerutil.dismiss();
        }

        // Restores size2 from resources, because showframercolor overwrites it.
        FotoCollageApplication.size2= getResources().getDimension(R.dimen.size2);

        super.onDestroy();
    }

    /**
     * Adds a chosen sticker at a random spot. Sticker lists are laid out as a small group;
     * recycled or missing bitmaps are skipped, though the sticker feature is still marked as used.
     */
    private void addSticker(StickerItem sticker) {
        Logger.log("res content  -- " + sticker.toString());
        getSaveClickBean().setSticker(true);
        if (sticker.getBitmap() == null ||sticker.getBitmap().isRecycled() ) {
            return;
        }
        // X is 80 dp plus a random amount up to screen width minus 200 dp. Example: 1080 px wide
        // at density 3 gives 240 plus nextInt(480), so 240 to 719.
        float addItemX = new Random().nextInt(
                (int) (DimensionUtils.getScreenWidth(TemplateCollageActivity.this) - DimensionUtils.dip2px(
                        TemplateCollageActivity.this, 200)))
                + DimensionUtils.dip2px(TemplateCollageActivity.this, 80);
        float addItemY;
        // Y ranges depend on the screen: 86 dp plus up to 150 dp on small screens, 135 or 95 dp
        // plus up to 200 dp otherwise.
        if (AppUtils.isSmallScreen()) {
            addItemY = new Random().nextInt((int) (DimensionUtils.dip2px(TemplateCollageActivity.this, 150)))
                    + DimensionUtils.dip2px(TemplateCollageActivity.this, 86);
        } else {
            if (DimensionUtils.getScreenWidth(TemplateCollageActivity.this) > DimensionUtils.dip2px(this, 590)) {
                addItemY = new Random().nextInt((int) (DimensionUtils.dip2px(TemplateCollageActivity.this, 200)))
                        + DimensionUtils.dip2px(TemplateCollageActivity.this, 135);
            } else {
                addItemY = new Random().nextInt((int) (DimensionUtils.dip2px(TemplateCollageActivity.this, 200)))
                        + DimensionUtils.dip2px(TemplateCollageActivity.this, 95);
            }
        }
        
        // A sticker list adds each member with group offsets from xOffset and yOffset.
        if (sticker instanceof AssetStickerList) {
            List<StickerItem> stickers = ((AssetStickerList) sticker)
                    .getStickers();
            for (int i = 0; i < stickers.size(); i++) {
                addSticker(stickers.get(i), addItemX + xOffset(i,stickers.size()), addItemY + yOffset(i,stickers.size()));
            }
        } else {

            addSticker(sticker, addItemX, addItemY);
        }
    }

    /**
     * Places one sticker. Paths containing diy use type 3. Other stickers log their category and
     * use type 1, and two special asset paths get generated bitmaps.
     */
    private void addSticker(StickerItem sticker, float addItemX, float addItemY) {
        if (sticker.getImagePath().contains("diy")) {
            collageOperationView.addSticker(sticker.getBitmap(), addItemX, addItemY, false, 3, "");
        } else {
            try {
                String st;
                // The category is the part between the first slash and the first underscore, or
                // the part before the underscore. Example: "stickers/abc_1.png" gives abc.
                if (sticker.getImagePath().contains("stickers/")) {
                    st = sticker.getImagePath().substring(sticker.getImagePath().indexOf("/") + 1,
                            sticker.getImagePath().indexOf("_"));
                } else {
                    st = sticker.getImagePath().substring(0, sticker.getImagePath().indexOf("_"));
                }
                // A missing underscore throws inside the try, and only the logging is skipped.
                FirebaseAnalytics fa = EventTracker.getAnalytics();
                Bundle knviesBundle = new Bundle();
                if(isdiy){
                    knviesBundle.putString("diy", st);
                }else if(isonepic){
                    knviesBundle.putString("onepic", st);
                }else{
                    knviesBundle.putString("collage", st);
                }
                fa.logEvent(EventTracker.EVENT_STICKER, knviesBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppUtils.getShareHolder().record("[Edit Stciker] selected " + sticker.getImagePath());
            // Two special assets are replaced by generated date and day bitmaps from
            // StickerActivity.
            if (sticker.getImagePath().equals("stickers/foto_1.png")) {
                collageOperationView.addSticker(
                        StickerActivity.DateBitmap, addItemX,
                        addItemY, false, 1, "");
            } else if (sticker.getImagePath().equals("stickers/foto_2.png")) {
                collageOperationView.addSticker(sticker.createDayBitmap(
                                StickerActivity.whitchday, 1), addItemX,
                        addItemY, false, 1, "");
            } else {
                collageOperationView.addSticker(sticker.getBitmap(), addItemX,
                        addItemY, false, 1, "");
            }
        }
    }

    /**
     * X offsets for group members: 0 for the first, a quarter screen width for the second and
     * fourth, and for the third an eighth of the width, or 0 when the group has more than three
     * members. Later indices get 0.
     */
    private int xOffset(int i,int size){
        int xoffset = 0;
        switch (i){
            case 0:{
                xoffset = 0;
                break;
            }
            case 1:{
                xoffset = DimensionUtils.getScreenWidth(TemplateCollageActivity.this)/4;
                break;
            }
            case 2:{
                if (size>3){
                    xoffset = 0;
                }else {
                    xoffset = DimensionUtils.getScreenWidth(TemplateCollageActivity.this)/8;
                }
                break;
            }
            case 3:{
                xoffset = DimensionUtils.getScreenWidth(TemplateCollageActivity.this)/4;
                break;
            }
        }
        return xoffset;
    }

    /**
     * Y offsets for group members: 0 for the first two, and a sixth of the screen width for the
     * third and fourth. Later indices get 0.
     */
    private int yOffset(int i,int size){
        int yoffset = 0;
        switch (i){
            case 0:{
                yoffset = 0;
                break;
            }
            case 1:{
                break;
            }
            case 2:{
                yoffset = DimensionUtils.getScreenWidth(TemplateCollageActivity.this)/6;
                break;
            }
            case 3:{
                yoffset = DimensionUtils.getScreenWidth(TemplateCollageActivity.this)/6;
                break;
            }
        }
        return yoffset;
    }
    /**
     * Back closes one layer per press, in a fixed priority order. Only when nothing is open does
     * it reach dialogCancel. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Drag tips, then the colour palette, are closed first.
            if(drag_alert_view_rl!=null&&drag_alert_view_rl.getVisibility()==View.VISIBLE){
                question_mark.setVisibility(View.VISIBLE);
                drag_alert_view_rl.setVisibility(View.GONE);
                collage_tips.setVisibility(View.GONE);
            }else if (bg_select_color_view.getVisibility() == View.VISIBLE) {
                bg_select_color_view.setVisibility(View.GONE);
            } else {
                // Any other Back press also ends colour picking.
                real_show_color_ll.setVisibility(View.GONE);
                isStrawSelect = false;
                // Panels after that: frame picker, secondary menu, cell bar, filter adjust menu,
                // text editor, blur slider, background panel, pattern panel (saved) and frame
                // colour panel (undone).
                if (frameparent != null && frameparent.getVisibility() == View.VISIBLE) {
                      framerlayout.dismiss();
                } else if (listshow) {
                    hidelistmenu();
                } else if (singlePicBarView != null) {
                    hideSinglePicBar();
                    if (!isdiy) {
                        isShowSingleBar = false;
                        collageOperationView.cancelSelect();
                    }
                } else if (adjustfiltermenu.getVisibility() == View.VISIBLE) {
                    hideadjustfilter();
                } else if (instaTextView != null) {
                    if (!instaTextView.isTextShowing()) {
                        startchoosepic(true);
                    } else {
                        hidelistmenu();
                        instaTextView = null;
                    }
                } else if (adjustFilterLayout != null) {
                    removeAdjustLayout();
                } else if (bgImageListView != null && bottomparent.getVisibility() == View.VISIBLE) {
                    hidebgview();
                } else if (randombglayout != null && randombgparent.getVisibility() == View.VISIBLE) {
                    randombglayout.finishWithSave();
                    hidepatternview();
                } else if(framercolorrl.getVisibility()== View.VISIBLE){
                   restoreColorFramer();
                }else {
                    dialogCancel();
                }
            }
            // Back is handled here and never passed to the superclass.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the panel for a bottom-menu string and marks the matching tab. nnn true means a tab is
     * switched inside an already open menu, so the show animation is skipped.
     */
    private void showlistmenu(int res, boolean nnn) {
        square_top_bar.setVisibility(View.GONE);
        if(framercolorrl.getVisibility()== View.VISIBLE){
            framercolorrl.setVisibility(View.GONE);
        }

        // Border and template share menuparent with the ratio tab.
        if (res == R.string.bottom_2border) {
            bottom_board.setCheck(true);
            bottom_ratio.setCheck(false);
            bottom_template.setCheck(false);

            if (!nnn) {
                ViewAnimUtils.showWithAnim(menuparent, handler);
            }
            zhanwei1.setVisibility(View.VISIBLE);
        }

        else if(res==R.string.bottom_12scale){
            // Ratio: DIY and single-picture modes use their own scaleparent instead of the shared
            // menu.
            bottom_board.setCheck(false);
            bottom_ratio.setCheck(true);
            bottom_template.setCheck(false);

            if(!nnn){
                if(!isdiy&&!isonepic) {
                    ViewAnimUtils.showWithAnim(menuparent, handler);
                }else{
                    ViewAnimUtils.showWithAnim(scaleparent, handler);
                }
            }
            zhanwei1.setVisibility(View.VISIBLE);
        }

        else if (res == R.string.bottom_3frame) {
            // Frame, filter and pattern have their own containers and always animate in.
            ViewAnimUtils.showWithAnim(frameparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        } else if (res == R.string.bottom_8filter) {
            ViewAnimUtils.showWithAnim(filterparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        } else if (res == R.string.bottom_14pattern) {
            ViewAnimUtils.showWithAnim(randombgparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        }  else if (res == R.string.bottom_1temple) {
            bottom_board.setCheck(false);
            bottom_ratio.setCheck(false);
            bottom_template.setCheck(true);

            if(!nnn){
                showCollageTips();
                ViewAnimUtils.showWithAnim(menuparent, handler);
            }
            zhanwei1.setVisibility(View.VISIBLE);
        } else {
            showCollageTips();
            ViewAnimUtils.showWithAnim(menuparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        }
        // Tells onKeyDown and showSinglePicBar that a menu is open.
        listshow = true;
    }

    /**
     * Shows the template tip only for multi-image collages that have not yet dismissed it.
     */
    public void showCollageTips(){//显示showtips
        if(((Boolean) PrefUtils.getPref(AppUtils.appContext, "collage_tips", "collage_tips",false))
                ||uriList.size()<=1||isdiy||isonepic){
            collage_tips.setVisibility(View.GONE);
        }else{
            collage_tips.setVisibility(View.VISIBLE);
        }
    }
	/**
	 * Closes whichever panel is visible, checked in a fixed order. A previewed pro filter is
	 * reverted to filter 0 for non-pro users on close. The finally block restores the top bar and
	 * clears listshow even when an exception occurs.
	 */
	private void hidelistmenu() {
		try {
			if(collageOperationView!=null){
				// Canvas operations are turned off while no menu is open.
				collageOperationView.setOperationEnabled(false);
			}
			// The border bar and template strip live in secondaryMenu, so hiding that closes them.
			if (adjustparent.getVisibility() == View.VISIBLE) {
				ViewAnimUtils.animateOut(secondaryMenu, handler);
			} else if (scaleparent.getVisibility() == View.VISIBLE) {
				if(isdiy||isonepic){
					ViewAnimUtils.animateOut(scaleparent, handler);
				}else {
					ViewAnimUtils.animateOut(secondaryMenu, handler);
				}
			}
			else if (frameparent.getVisibility() == View.VISIBLE) {
				// The frame view is detached from frameparent 300 ms later, after the hide
				// animation.
				ViewAnimUtils.animateOut(frameparent,handler);
				// detach the frame view once the hide animation has finished
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						frameparent.removeView(framerlayout);
					}
				},300);

			} else if (filterparent.getVisibility() == View.VISIBLE) {
				// A pro filter left selected by a non-pro user is replaced with filter 0, and the
				// pro buttons are hidden.
				if (!AdChecker.isPro(this)) {
					if (findViewById(R.id.filter_pro_button).getVisibility() == View.VISIBLE) {
						doFilter(FilterManager.getInstance(this).getRes(0), 0);
						findViewById(R.id.filter_pro_button).setVisibility(View.GONE);
						findViewById(R.id.btn_sure).setVisibility(View.VISIBLE);
					}
					if (findViewById(R.id.collage_filter_pro_button).getVisibility() == View.VISIBLE) {
						doFilter(FilterManager.getInstance(this).getRes(0), 0);
						findViewById(R.id.collage_filter_pro_button).setVisibility(View.GONE);
						filterbottombt.setVisibility(View.VISIBLE);
					}
					ViewAnimUtils.animateOut(filterparent,handler);

				} else {
					ViewAnimUtils.animateOut(filterparent,handler);
				}
				// The filter bar is removed and dropped after the animation; addFilterView builds
				// a new one next time.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
					filtermenu.removeView(filterView);
						filterView = null;

					}
				},300);


			} else if (adjustfiltermenu.getVisibility() == View.VISIBLE) {
				hideadjustfilter();
			} else {
				// Default: the template and ratio menu; its children are hidden after the
				// animation.
				collage_tips.setVisibility(View.GONE);
				ViewAnimUtils.animateOut(menuparent,handler);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						if(secondaryMenu.getChildCount()>0){
							for (int i = 0; i <secondaryMenu.getChildCount();i++){
								secondaryMenu.getChildAt(i).setVisibility(View.GONE);
							}
						}
					}
				},300);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// The top bar returns whatever branch ran.
			square_top_bar.setVisibility(View.VISIBLE);
			zhanwei1.setVisibility(View.GONE);
			zhanwei2.setVisibility(View.GONE);
			listshow = false;
		}
	}

	/**
	 * Dispatches a bottom-bar label. The text must equal one of BottomBarView's label constants;
	 * unknown text does nothing beyond closing the crop popup and marking the session edited.
	 */
	public void dobottomclick(String bottomString) {
		// Any label except crop closes the crop popup.
		if(!bottomString.equals(BottomBarView.cropLabel)){
			if(mPopIsShow){
				hideCropPop();
			}
		}


		// Any bottom-bar action counts as an edit, so leaving will ask for confirmation.
		isEdited = true;
		if (bottomString.equals(BottomBarView.templateLabel)) {//模板（Collage）
			// Without images the template menu cannot open, so a toast is shown instead.
			if (uriList == null || uriList.size() == 0) {
				if (toast_nopic == null) {
					toast_nopic = new Toast(getApplicationContext());
					toast_nopic.setGravity(Gravity.CENTER, 0, 70);
					toast_nopic.setDuration(Toast.LENGTH_SHORT);
					View view = LayoutInflater.from(this).inflate(
							R.layout.nopic_toast,null);
					toast_nopic.setView(view);
				}
				toast_nopic.show();
				return;
			}
			// Canvas operations are allowed while the template menu is open.
			collageOperationView.setOperationEnabled(true);
			showlistmenu(R.string.bottom_1temple,false);
			hideAllBar();
			// First template tap without a strip builds it and decodes thumbnails for the current
			// images.
			if (iconListView == null) {
				initrec();
				setimgs(true);
			}

			// The strip plays the gallery animation each time it opens.
			Animation collageanim = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
			iconListView.clearAnimation();
			iconListView.setAnimation(collageanim);

			iconListView.setVisibility(View.VISIBLE);
			changSecondMenuHeight(80);

			refreshIcoList(false);
			// The first automatic open is not logged.
			if (!isCreate) {
				setFirebase("Template");
			}
			// The new-feature dot for templates is cleared.
			removeRed("layout_" + version);
		} else if (bottomString.equals(BottomBarView.borderLabel)) {//边框
			// In isQuickSquareApp single-picture mode, Border cycles the border style instead of
			// opening a panel, and it is refused while a shape crop is active.
			if(FotoCollageApplication.isQuickSquareApp()&&isonepic){
				if(CropForOnepicActivity.lastShapeSelected){
					Toast.makeText(this,R.string.unusebc,Toast.LENGTH_SHORT).show();
					return;
				}
				changeonepicborder();
				bottomBarView.setBordertype(bordertype%4);
				return;
			}

			// DIY opens the frame colour panel; collage opens the border bar.
			if(isdiy){
				//diy时用这个；
				showframercolor();
				setFirebase("change_border_color");
			}else {
				showlistmenu(R.string.bottom_2border,false);
				clickAdjustBar();
				setFirebase("Adjust");
			}

		} else if (bottomString.equals(BottomBarView.backgroundLabel)) {//背景
			// Background is refused in single-picture mode at ratio 0.
			if(isonepic&&scalepos==0){
				Toast.makeText(this,R.string.unusebc,Toast.LENGTH_SHORT).show();
				return;
			}
			square_top_bar.setVisibility(View.GONE);
			zhanwei1.setVisibility(View.VISIBLE);
			clickBgListBar(true);
			setFirebase("Background");
		} else if (bottomString.equals(BottomBarView.stickerLabel)) {//贴图
			// The sticker screen returns through onResume, where doSticker adds the chosen
			// stickers.
			openSticker();

			setFirebase("Sticker");

		} else if (bottomString.equals(BottomBarView.filterLabel)) {//滤镜

			// Filter: allFlag marks whole-image filtering.
			allFlag = true;
			showlistmenu(R.string.bottom_8filter,false);

			// DIY and single picture get filter and adjust tabs; collage gets the whole-image
			// filter bar with its pro button.
			if (isonepic||isdiy) {
				showFilterLayout();
				findViewById(R.id.filter_bottom_title).setVisibility(View.GONE);
			} else {
				findViewById(R.id.filter_bottom_title).setVisibility(View.VISIBLE);
				onClickAllFliter();
				findViewById(R.id.menu).setVisibility(View.INVISIBLE);

				findViewById(R.id.collage_filter_pro_button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openProSubActivity();
					}
				});
			}

			setFirebase("Filter");

		} else if (bottomString.equals(BottomBarView.fontLabel)) {//字体
			// Text: canvas snapshots go to the text screens through static fields.
			AddTextEditAct.pendingBitmap = collageOperationView.getStickerBitmap(collageOperationView.getWidth(),true);
			AddTextView.bgBitmap =  collageOperationView.getStickerBitmap(collageOperationView.getWidth(),true);
			Intent intent = new Intent(this, AddTextEditAct.class);
			intent.putExtra("width", collageOperationView.getWidth());
			intent.putExtra("height", collageOperationView.getHeight());
			intent.putExtra("type", isCollage);
			startActivity(intent);
			overridePendingTransition(0, 0);


			setFirebase("Text");
			removeRed("text_" + version);

		} else if (bottomString.equals(BottomBarView.clipLabel)) { //编辑器
			// Clip: fades in the cover views, then message 1 opens the DIY sticker maker.
			setFirebase("DiySticker");
			if (!isCanclick()) {
				return;
			}
			// Cover views start transparent and fade in over 300 ms.
			hideBottom.setAlpha(0);
			hideTop.setAlpha(0);
			hideBottom.setVisibility(View.VISIBLE);
			hideTop.setVisibility(View.VISIBLE);
			hideTop.animate().alpha(1.0f).setDuration(300).setListener(null);
			hideBottom.animate().alpha(1.0f).setDuration(300).setListener(null);
			handler.sendEmptyMessage(1);
		}else if (bottomString.equals(BottomBarView.shadowLabel)) {
			// Shadow: toggles the view's shadow and the stored choice, and updates the bar icon.
			getSaveClickBean().setShadow(true);
			isShowShadow = !isShowShadow;
			collageOperationView.setShadow(!collageOperationView.isShadow());
			bottomBarView.setShadowImage(collageOperationView.isShadow());
			setFirebase("Shadow");
		}else if(bottomString.equals(BottomBarView.brushLabel)){
			// Brush opens the brush screen.
			openbrush();
			setFirebase("Brush");
		}
		else if(bottomString.equals(BottomBarView.frameLabel)){
			// Frame opens the frame picker.
			showlistmenu(R.string.bottom_3frame,false);
			addFramerLayout();
			setFirebase("Frame");
		} else if (bottomString.equals(BottomBarView.addImageAltLabel)) {//添加图片
			// Add image: DIY allows at most 14 images, that is, the add opens only below 15.
			if(isdiy){//diy 时添加图片
				setFirebase("CollageAdd");
				if(uriList!=null){
					if(uriList.size()<15){
						addSelectPhotoFragment();
					}else {
						Toast.makeText(AppUtils.appContext,R.string.cannotaddimg,Toast.LENGTH_SHORT).show();
					}
				}else {
					if(uriList.size()<15){
						addSelectPhotoFragment();
					}else {
						Toast.makeText(AppUtils.appContext,R.string.cannotaddimg,Toast.LENGTH_SHORT).show();
					}
				}


			}else{
				setFirebase("CollageAdd");
				addSelectPhotoFragment();
			}

		} else if (bottomString.equals(BottomBarView.scaleLabel)) {//比例
			// Ratio opens the ratio picker.
			setFirebase("Ratio");
			showlistmenu(R.string.bottom_12scale,false);
			addScaleLayout();
		} else if(bottomString.equals(BottomBarView.cropLabel)){//抠图
			// Crop toggles the crop popup.
			if(mPopIsShow){
				hideCropPop();
			}else{
				showClopDialog();
			}

		}else if(bottomString.equals(BottomBarView.mirrorLabel)){//镜像
			// Mirror and flip toggle their flag and transform the selected sticker.
			mirror = !mirror;
			selectstickerchange(true);
		}else if(bottomString.equals(BottomBarView.flipLabel)){//翻转
			flip = !flip;
			selectstickerchange(false);
		} else if(bottomString.equals(BottomBarView.makeupLabel)){
			// Makeup opens the makeup screen.
			openadd();
			setFirebase("Makeup");
		} else if (bottomString.equals(BottomBarView.patternLabel)) {//图案
			// Pattern is refused in single-picture mode at ratio 0.
			if(isonepic&&scalepos==0){
				Toast.makeText(this,R.string.unusebc,Toast.LENGTH_SHORT).show();
				return;
			}
			square_top_bar.setVisibility(View.GONE);
			zhanwei1.setVisibility(View.VISIBLE);
			addRandomBg();

			setFirebase("Pattern");
			removeRed("pattern_" + version);
		}
	}

	/**
	 * Clears the new-feature dot for the tag in the per-version preference file, then redraws the
	 * bar. commit writes synchronously.
	 */
	private void removeRed(String tag){
		SharedPreferences sp = getSharedPreferences("bottom_" + version, MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(tag, false);
		edit.commit();
		bottomBarView.refresh();
	}
	/**
	 * Toggles the frame colour panel. Every call first saves the current colour index and width
	 * for restoreColorFramer. It also sets size2 to density × width / 20; for example, density 3
	 * and width 40 give 6.
	 */
	private void showframercolor() {
		oldColorPos =collageOperationView.framerColorPos;
		oldColorWidth = framer_color_seekbar.getProgress();
		FotoCollageApplication.size2 = AppUtils.density*oldColorWidth/20.0f;
		// A visible panel is closed; otherwise it is opened.
		if(framercolorrl.getVisibility() == View.VISIBLE) {
			framercolorrl.setVisibility(View.GONE);
			zhanwei1.setVisibility(View.GONE);
			square_top_bar.setVisibility(View.VISIBLE);
		} else {
			// The adapter is created on first open.
			if(coloradapter==null){
				coloradapter = new BrushColorAdapter(this);
				coloradapter.setOnColorChangeListener(new BrushColorAdapter.OnColorChangeListener() {
					@Override
					public void change(int color) {
						getSaveClickBean().setBorder(true);
						collageOperationView.setFramerColor(color);
					}
				});
				colorrec.setAdapter(coloradapter);
				LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
				colorrec.setLayoutManager(manager);
			}
			// The adapter highlights the frame's current colour.
			coloradapter.setSelectedIndex(collageOperationView.getFramercolorpos());
			square_top_bar.setVisibility(View.GONE);
			framercolorrl.setVisibility(View.VISIBLE);
			zhanwei1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Creates the feature record on first use. onDestroy sets it to null.
	 */
	private FeatureToggles getSaveClickBean() {
		if (saveClickBean == null)
			saveClickBean = new FeatureToggles();
		return saveClickBean;
	}

	/**
	 * Logs a menu click under the current mode. Failures are printed and ignored.
	 */
	private void setFirebase(String clickName) {
		try {
			com.debug.log.Logger.log("clickName " +clickName);
			if(isdiy){
				EventTracker.trackEvent(EventTracker.EventKey.Event_Click.toString(), EventTracker.EventKey.DiyCollage.toString(), clickName);
			}else if(isonepic){
				EventTracker.trackEvent(EventTracker.EventKey.Event_Click.toString(), EventTracker.EventKey.OnePicCollage.toString(), clickName);
			}else {
				EventTracker.trackEvent(EventTracker.EventKey.Event_Click.toString(), EventTracker.EventKey.Collage.toString(), clickName);
			}

			AppUtils.getShareHolder().track("[Edit Menu]" + clickName);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Logs one event per used feature, for indices 1 through getFeatureCount inclusive. Null names
	 * are skipped.
	 */
	private void sendFirebase() {
		FeatureToggles clickBean = getSaveClickBean();
		try {
			for (int i = 1; i <= clickBean.getFeatureCount(); i++) {
				String clickName = clickBean.getFeatureName(i);
				if (clickName != null) {
					FirebaseAnalytics firebaseAnalytics = EventTracker.getAnalytics();
					Bundle bundle = new Bundle();
					if(isdiy){
						bundle.putString("save_diy", clickName);
					}else if(isonepic){
						bundle.putString("save_onepic", clickName);
					}else{
						bundle.putString("save_collage", clickName);
					}

					firebaseAnalytics.logEvent(EventTracker.EVENT_NAME, bundle);
				}
			}


		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Opens the makeup screen on the cached single-picture pixels, which are handed over in
	 * AppUtils.currentBitmap. Without usable pixels it shows an error toast.
	 */
	private void openadd() {
		AppUtils.currentBitmap = BitmapFiles.loadRawPixels(AppUtils.cacheOnePicName);
		if (AppUtils.currentBitmap==null||AppUtils.currentBitmap.isRecycled()){
			String s = getString(R.string.errortoast);
			Toast.makeText(getApplicationContext(),s,Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent =new Intent(this, BrushStickerActivity.class);
		intent.putExtra("open_for_makeup",true);
		startActivityForResult(intent,AddStickerActivity.BrushStickekr);
	}


	/**
	 * Bottom-bar item tap: dispatches the text of the item's first TextView child. It is ignored
	 * during the click debounce.
	 */
	@Override
	public void onItemClick(View view, int position) {
		// Reads canclick without starting a new debounce window.
		if(!canclick){
			return;
		}
		if (collageOperationView!=null){
			collageOperationView.noStickerSelected();
		}
		if(view!=null){
			// The tapped view must be a ViewGroup that holds the label.
			ViewGroup bar  =(ViewGroup) view;
			for (int i = 0; i < bar.getChildCount(); i++) {
				View view1 = bar.getChildAt(i);
				if (view1 instanceof TextView) {
					String bottomString = ((TextView) view1).getText().toString();
					dobottomclick(bottomString);
					break;
				}
			}
		}
	}

	/**
	 * Opens the margin, padding and rounding bar. The bar and its listener are created once, and
	 * the template's locks decide which controls are enabled on each visit.
	 */
	private void clickAdjustBar() {
		hideAllBar();
		// First open creates the bar, its listener and its initial slider values.
		if (adjustBarView == null) {
			adjustBarView = new CollageAdjustBarView(this);
			adjustBarView.setAdjustBarProgressListener(new CollageAdjustBarView.AdjustBarProgressListener() {
				@Override
				public void onMarginChanged(int value) {
					// Values below 0 or exactly 100 are ignored.
					if(value<0||value==100){
						return;
					}
					getSaveClickBean().setBorder(true);
					// Unless padding is locked, the current padding is re-applied before the
					// margin changes.
					if (!collageOperationView.getPuzzle().getLayoutInfo().isPaddingLocked()) {
						collageOperationView.setAllpadding2(collageOperationView.getPaddingLayout());
					}
					collageOperationView.setMargin(value);
					AppUtils.getShareHolder().track("[Edit Menu Border] Margin " + value);
				}

				@Override
				public void onPaddingChanged(int value) {
					// Same limits as margin; a locked padding ignores changes.
					if(value<0||value==100){
						return;
					}
					getSaveClickBean().setBorder(true);
					if (!collageOperationView.getPuzzle().getLayoutInfo().isPaddingLocked()) {
						collageOperationView.setAllpadding2(value);
					}
					AppUtils.getShareHolder().track("[Edit Menu Border] Padding " + value);
				}

				@Override
				public void onRoundChanged(int value) {
					// Locked rounding uses 0.0009.
					getSaveClickBean().setBorder(true);
					if (collageOperationView.getPuzzle().getLayoutInfo().isRoundLocked()) {
						collageOperationView.setLayoutRound(0.0009f);
					} else {
						// Otherwise 0 or less maps to 0.001, and other values to value / 200; for
						// example, 50 gives 0.25.
						if (value <= 0) {
							//这里值设置为0时，底框圆角为0
							collageOperationView.setLayoutRound(0.001f);
						} else {
							collageOperationView.setLayoutRound((value / 200f));
						}
						AppUtils.getShareHolder().track("[Edit Menu Border] Round " + value / 200f);
					}
				}

				// Switches the slider between padding and margin and loads its current value.
				public void onMarginModeChanged(boolean isPadding) {
					getSaveClickBean().setBorder(true);
					if (isPadding) {
						collageOperationView.enablePaddingMode();
						com.debug.log.Logger.log("调节杆Padding " + (int) collageOperationView.getPaddingLayout());
						adjustBarView.setSeekBarInProgress((int) collageOperationView.getPaddingLayout());
					} else {
						collageOperationView.enableMarginMode();
						com.debug.log.Logger.log("调节杆Margin " + (int) collageOperationView.getMarginLayout());
						adjustBarView.setSeekBarInProgress((int) collageOperationView.getMarginLayout());
					}
				}

//加上虚线
				@Override
				public void onDottedLine(boolean is) {
					// Shows dotted cell outlines at full opacity; turning them off starts the fade
					// in closeDottedLine.
					if(is){
						flag = true;
						alpha=MaxAlpha;
						List<BaseLayoutItem> items = collageOperationView.getPuzzle().getItems();
						for (int i = 0; i < items.size(); i++) {
							items.get(i).setDottedLine(true);
							items.get(i).setDottedLineAlpha(alpha);
							items.get(i).invalidate();
						}
					}else {
						flag = false;
						closeDottedLine();
					}
				}
			});
			// Initial positions: padding directly, and rounding × 200, the inverse of value / 200.
			adjustBarView.setSeekBarInProgress((int) collageOperationView.getPaddingLayout());
			adjustBarView.setSeekRoundBarProgress((int) (collageOperationView.getLayoutRound() * 200f));
		}



		// Locks are read from the thumbnail puzzle at templateNumber.
		boolean roundLocked = puzzles.get(templateNumber).getLayoutInfo().isRoundLocked();
		boolean paddingLocked = puzzles.get(templateNumber).getLayoutInfo().isPaddingLocked();
		adjustBarView.updateAvailability(roundLocked, paddingLocked);
		puzzles.get(templateNumber).getLayoutInfo();
		adjustBarView.setVisibility(View.VISIBLE);
		// The bar needs 108 dp of menu height.
		changSecondMenuHeight(108);


		// hideAllBar removes it again before another panel opens.
		secondaryMenu.addView(adjustBarView);


	}



/**
 * Sets the secondary menu height in dp × density; for example, 80 dp at density 2.75 gives 220 px.
 * The extra spacer is shown only at 80.
 */
private void changSecondMenuHeight(int height) {
    if (height == 80) {
        findViewById(R.id.zhenwei_20).setVisibility(View.VISIBLE);
    } else {
        findViewById(R.id.zhenwei_20).setVisibility(View.GONE);
    }
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) secondaryMenu.getLayoutParams();
    params.height = (int) (AppUtils.density * height);
    secondaryMenu.setLayoutParams(params);
}

/**
 * Fades the dotted outlines by 40 alpha every 20 ms: 255, 215, ... , 15, -25. At -25 the outlines
 * are switched off and flag is set, and the next tick resets alpha and stops. If
 * onDottedLine(true) sets flag during the fade, the next tick stops it the same way.
 */
public void closeDottedLine() {
    new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
            if (flag) {
                alpha = MaxAlpha;
                flag = false;
                return;
            }
            if (collageOperationView == null) return;
            List<BaseLayoutItem> list = collageOperationView.getPuzzle().getLayoutItems();
            alpha -= 40;
            for (int i = 0; i < list.size(); i++) {
                if (alpha < 0) {
                    flag = true;
                    list.get(i).setDottedLine(false);
                    list.get(i).setDottedLineAlpha(alpha);
                    list.get(i).invalidate();
                } else {
                    list.get(i).setDottedLine(true);
                    list.get(i).setDottedLineAlpha(alpha);
                    list.get(i).invalidate();
                }
            }
            closeDottedLine();
        }
    }, 20);
}


/**
 * Requests collection and finalization when the screen restarts.
 */
@Override
protected void onRestart() {
    super.onRestart();
    System.gc();
    System.runFinalization();
}


    /**
     * Builds the background panel once and shows it when input is true and it is hidden.
     */
    private void clickBgListBar(boolean input) {
        if(null == bgImageListView) {
            // Labels are read from resources the first time the panel is built.
            BG_FREE = getResources().getString(R.string.ad_messenge_top);
            BG_TEXT = getResources().getString(R.string.bottom_4background);
            bgImageListView = new BgListView(this, false);
            // After a purchase, the panel refreshes to show unlocked items.
            bgImageListView.setClickByAd(new BgListView.BgBuyListener() {
                @Override
                public void updateView() {
                    Logger.log("updateView ");
                    bgImageListView.refresh();
                }

                @Override
                public void setBuyID(String buyID) {
                }
            });
            // Background actions from the panel: photo pick, colour or resource, blur, blur
            // slider, and menu changes.
            bgImageListView.setBgClick(new BgListView.BgActionListener() {
                @Override
                public void chooseimg() {
                    AppUtils.getShareHolder().logEvent("[Edit Menu Bg] Select Image");
                    Logger.log("chooseimg  ");
                    try {
                        // Opens the system image picker; the result returns as SIZE_PICK_IMAGE.
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(
                                intent, TemplateCollageActivity.SIZE_PICK_IMAGE
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void setBackground(int type, final BgImageRes item) {
                    // A value of just "#" toggles the palette. A "#" colour with type 1 becomes
                    // the background and turns on the colour picker. Anything else is a resource
                    // background.
                    if (item.getValue().equals("#")) {
                        isStrawSelect = false;
                        real_show_color_ll.setVisibility(View.GONE);

                        if (bg_select_color_view.getVisibility() == View.GONE) {
                            bg_select_color_view.setVisibility(View.VISIBLE);
                        } else {
                            bg_select_color_view.setVisibility(View.GONE);
                        }
                    } else if (item.getValue().startsWith("#") && type == 1) {
                        // The colour item both applies its own colour and starts sampling from the
                        // canvas.
                        setSingleColor(Color.parseColor(item.getValue()), choosecolortype_bg);
                        doStrawSelect();
                    } else {
                        // A resource background ends colour picking and clears the photo state.
                        isStrawSelect = false;
                        real_show_color_ll.setVisibility(View.GONE);
                        if (bg_select_color_view.getVisibility() == View.VISIBLE) {
                            bg_select_color_view.setVisibility(View.GONE);
                        }
                        oldcolor = 0;
                        collageOperationView.setBackground(item);
                        backBg.setBgItem(item);
                        getSaveClickBean().setBackground(true);
                        isChangeBlur = false;
                        bguri = null;
                        bgUriFlag = true;
                        isopen = false;
                        if (null != bgImageListView) {
                            bgImageListView.resetSelection();
                        }
                    }
                }

                @Override
                public void close() {
                    hidebgview();
                }

                @Override
                public void setbgblur(Uri uri, int i,String tag,List<Uri> mUrilist) {
                    // Blur pick from a collage photo: the photo is shown unblurred first, and the
                    // slider adds blur later.
                    Logger.log("setbgblur  " + tag);
                    Answers.getInstance().logCustom(new CustomEvent("BackgroundClick").putCustomAttribute("blur", "choosephoto"));
                    Answers.getInstance().logCustom(new CustomEvent(tongji).putCustomAttribute("background", "blur"));
                    AppUtils.getShareHolder().logEvent("[Edit Menu Bg] Blur "+ (i+1));
                    // Any open slider is removed, because its settings belong to the previous
                    // photo.
                    if (null != adjustFilterLayout) {
                        adjustFilterLayout.setVisibility(View.GONE);
                        bottomparent.removeView(adjustFilterLayout);
                        adjustFilterLayout = null;
                    }
                    // Picking the same photo again with no pattern in between keeps the current
                    // background and only sets isopen.
                    if (bguri == uri && !choose) {
                        isopen = true;
                        choose = false;
                        return;
                    }
                    choose = false;
                    // A new blur photo starts at strength 0, shown through setProgress0bitmap with
                    // the current adjust filters.
                    bgprogress = 0;
                    if (bgprogress == 0) {
                        getFilterGroup();
                        setProgress0bitmap(uri, mUrilist);
                    }
                    // Marks a photo background, so iniPuzzle and changefilterblurbc leave it
                    // alone.
                    clicktag = "img-postion-1";
                    isChangeBlur = true;

                    bguri = uri;
                    isopen = false;
                    bgUriFlag = true;
                    oldcolor = 0;
                    getSaveClickBean().setBackground(true);

                    // Logs the blur choice per mode.
                    try {
                        FirebaseAnalytics mFirebaseAnalytics = EventTracker.getAnalytics();
                        Bundle params = new Bundle();
                        if (isdiy) {
                            params.putString("diy", "blur");
                        } else if (isonepic) {
                            params.putString("onepic", "blur");
                        } else {
                            params.putString("collage", "blur");
                        }
                        mFirebaseAnalytics.logEvent(EventTracker.backgroundEvent, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void showadjust(List<Uri> mUri,Uri uri) {
                    // Opens the blur slider for the given photo and records it as the background.
                    Logger.log("showadjust");
                    clicktag = "img-postion-1";
                    isChangeBlur = true;
                    bguri = uri;
                    isopen = false;
                    bgUriFlag = true;
                    oldcolor = 0;
                    if (null == adjustFilterLayout) {
                        addbgAdjustLayout(mUri);
                    }
                }

                @Override
                public void hideadjust() {
                    // Hiding the slider is debounced.
                    if(!isCanclick()){
                        return;
                    }
                    if (null != adjustFilterLayout && adjustFilterLayout.getVisibility() != View.GONE) {
                        bottomparent.removeView(adjustFilterLayout);
                    }
                }

                @Override
                public void changeMenu() {
                    // Switching panel menus ends colour picking and closes the palette.
                    isStrawSelect = false;
                    real_show_color_ll.setVisibility(View.GONE);
                    if (bg_select_color_view.getVisibility() == View.VISIBLE) {
                        bg_select_color_view.setVisibility(View.GONE);
                    }
                }
            });
            // The panel gets the collage images for its photo list.
            bgImageListView.initView();
            bgImageListView.setLayoutList(uriList);
            // The panel is size176 tall, pinned to the bottom.
            RelativeLayout.LayoutParams cfl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.size176));
            cfl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomparent.addView(bgImageListView, cfl);
        }
        // Shown only when asked and not already visible.
        if (input && bottomparent.getVisibility() != View.VISIBLE) {
            bgImageListView.setVisibility(View.VISIBLE);
            bottomparent.setVisibility(View.VISIBLE);
            ViewAnimUtils.animateShow(bottomparent, handler);

        }
    }
    /**
     * Shows the background photo at zero blur. The photo is decoded at sys_img_quality, filtered
     * with the adjust filters when the conditions below hold, and set on the view.
     */
    private void setProgress0bitmap(Uri uri,List<Uri> mUrilist ) {
        mBgUrlList = mUrilist;

        BitmapCropper.cropBitmap(this, uri, sys_img_quality, new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap croppedBitmap) {
                Logger.log("mBgUrlList 2 = " + (mBgUrlList == null ? 0 : mBgUrlList.size()));
                // The adjust filters are applied only when adjustInfo exists and the list holds
                // exactly two Uris. Only this path stores blurBit, which the slider later reuses.
                // A null mBgUrlList takes the plain path below.
                if (adjustInfo != null && mBgUrlList != null && mBgUrlList.size() == 2 ) {
                    // The filtered result is kept in blurBit for the blur slider.
                    FilterProcessor.filterBitmap(croppedBitmap, adjustInfo.getFilterGroup(), new OnPostFilteredListener() {


                        @Override
                        public void postFiltered(Bitmap bitmap) {
                            Logger.log("setFilter");
                            isChangeBlur = true;
                            collageOperationView.setBackground(bitmap);
                            dismissProcessDialog();
                            clicktag = "img-postion-0";
                            bgUriFlag = true;
                            blurBit = bitmap;
                        }
                    });
                } else {
                    isChangeBlur = true;
                    collageOperationView.setBackground(croppedBitmap);
                    dismissProcessDialog();
                    clicktag = "img-postion-0";
                    bgUriFlag = true;
                }
            }
        });
    }

    // 获取当前的滤镜组
    private void getFilterGroup() {
        // Builds a fresh AdjustFilterSet from the positions in list: 0 brightness, 1 contrast, 2
        // white balance, 3 saturation, 4 hue, 5 highlights and shadows, 6 sharpen, 7 vignette.
        // Items 8 to 10 are not read here.
        Logger.log("111111 = " + "getFilterGroup");
        // Without a list, adjustInfo keeps its previous value.
        if ( list == null) return;
        adjustInfo = new AdjustFilterSet();
        adjustInfo.getBrightnessFilter().setBrightness(AdjustFilterFactory.brightnessFromValue(list.get(0).getProgress()));
        adjustInfo.getContrastFilter().setContrast(AdjustFilterFactory.contrastFromValue(list.get(1).getProgress()));
        adjustInfo.getSaturationFilter().setSaturation(AdjustFilterFactory.saturationFromValue(list.get(3).getProgress()));
        // Hue takes the raw progress, which runs from 0 to 360.
        adjustInfo.getHueFilter().setHue(list.get(4).getProgress());
        // Hue takes the raw progress; the other values go through AdjustFilterFactory
        // conversions.
        adjustInfo.getSharpenFilter().setSharpness(AdjustFilterFactory.sharpnessFromValue(list.get(6).getProgress()));
        AdjustFilterFactory.applyHighlightShadow(adjustInfo.getHighlightShadowFilter(), list.get(5).getProgress());
        AdjustFilterFactory.applyVignette(adjustInfo.getVignetteFilter(), list.get(7).getProgress());
        adjustInfo.getWhiteBalanceFilter().setTemperature(AdjustFilterFactory.whiteBalanceFromValue(list.get(2).getProgress()));
        // A selected whole-image filter that is a group has each member added at filterProgress /
        // 100 intensity.
        if(gpuFilterRes!=null) {
            GPUImageFilter filter = GPUFilterFactory.createFilter(FotoCollageApplication.appContext, gpuFilterRes.getFilterType());
            if (filter instanceof GPUImageFilterGroup) {
                Logger.log("filterProgress  = " + filterProgress);
                List<GPUImageFilter> filters = ((GPUImageFilterGroup) filter).getFilters();
                Logger.log("filters.size " + filters.size());
                Logger.log("group.size " + adjustInfo.getFilterGroup().getFilters().size());
                for (GPUImageFilter mfilter : filters) {
                    // Example: filterProgress 60 gives intensity 0.6.
                    GPUFilterFactory.setIntensity(mfilter, range(filterProgress, 0f, 1f));
                    adjustInfo.getFilterGroup().addFilter(mfilter);
                }
            }
        }
    }


    /**
     * Adds the blur strength slider under the background panel, once. Releasing the slider at 0
     * reloads the unblurred photo; other positions blur it at progress / 4 + 7.
     */
    private void addbgAdjustLayout(List<Uri> mUri) {
        mBgUrlList=mUri;
        // Only one slider exists at a time.
        if (null == adjustFilterLayout) {
            adjustFilterLayout =new AdjustFilterView(this,bgprogress);
            adjustFilterLayout.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams cfl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.size41));
            bottomparent.addView(adjustFilterLayout, cfl);
            adjustFilterLayout.setVisibility(View.VISIBLE);

            adjustFilterLayout.setOnProgressChangeListener(new BubbleSeekBar.OnProgressChangedListener() {
                @Override
                public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                    // Example: progress 60 gives strength 22.
                    bgprogress = (progress / 4) + 7;

                }

                @Override
                public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                    // Final strength is computed again on release.
                    final int nowProgress = (bubbleSeekBar.getProgress() / 4) + 7;
                    bgprogress = nowProgress;
                    Logger.log("bg - onStopTrackingTouch " + nowProgress + "," + bubbleSeekBar.getProgress());
                    // Position 0 reloads the photo unblurred, with the current adjust filters.
                    if (0 == bubbleSeekBar.getProgress()) {
                        final Uri datauri = bguri;
                        bgprogress = 0;
                        getFilterGroup();
                        setProgress0bitmap(datauri,mBgUrlList);
                    } else {
                        Logger.log("mBgUrlList  = " + mBgUrlList.size());
                        // With a two-Uri list and a filtered photo, a copy of blurBit is blurred,
                        // which keeps blurBit for later moves. Otherwise the blur is built from
                        // the Uri.
                        if(mBgUrlList.size()==2&&blurBit!=null){
                            Bitmap mResult=blurBit.copy(blurBit.getConfig(),true);
                            collageOperationView.setBlurBitmapBackground(mResult,nowProgress);
                        }else {
                                collageOperationView.setBlurUriBackground(bguri,
                                        nowProgress, false);
                        }
                        bgUriFlag = true;
                        // backBg remembers the photo and strength for updateBg.
                        backBg.setUri(bguri);
                        backBg.setDuration(bgprogress);
                    }
                }

                @Override
                public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {


                }
            });

            // Confirm only hides the slider; it stays attached.
            adjustFilterLayout.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isCanclick()){
                        return;
                    }
                    adjustFilterLayout.setVisibility(View.GONE);

                }
            });

        }

    }

    /**
     * Turns on colour picking: renders the collage, scales it to the surface size for sampling,
     * and computes the gaps used to place the loupe.
     */
    private void doStrawSelect() {
        if (bg_select_color_view.getVisibility() == View.VISIBLE) {
            bg_select_color_view.setVisibility(View.GONE);
        }
        // The render is scaled to the surface size, so touch coordinates map directly to pixels.
        colorSelectBit = collageOperationView.getResultBitmap();
        colorSelectBit = BitmapConfigUtil.scaleBitmap(colorSelectBit,
                collageOperationView.getSurfaceView().getWidth(), collageOperationView.getSurfaceView().getHeight());

        real_show_color_ll.setVisibility(View.VISIBLE);
        isStrawSelect = true;

        // Half of these gaps is added to the loupe position in the touch listener.
        diff_w = collageLl.getWidth() - collageOperationView.getWidth();
        diff_h = collageLl.getHeight() - collageOperationView.getHeight();

    }

    /**
     * Sets a plain colour background and records it in backBg. layoutId is not read.
     */
    private void setSingleColor(int color, int layoutId) {
        String colorhex = getHexString(color);
        BgImageRes bgColor = new BgImageRes();
        bgColor.setValue(colorhex);
        collageOperationView.setBackground(bgColor);
        backBg.setBgItem(bgColor);
    }
    /**
     * Formats as eight lowercase hex digits with alpha; for example, opaque red gives #ffff0000.
     */
    private String getHexString(int color) {
        return String.format("#%08x", color);
    }


    /**
     * First call closes the palette only. A later call ends colour picking and hides the
     * background panel and its slider.
     */
    private void hidebgview() {
        if (bg_select_color_view.getVisibility() == View.VISIBLE) {
            bg_select_color_view.setVisibility(View.GONE);
        } else {
            real_show_color_ll.setVisibility(View.GONE);
            isStrawSelect = false;
            // Nothing else to do when the panel is already gone.
            if (bottomparent.getVisibility() == View.GONE) return;
            square_top_bar.setVisibility(View.VISIBLE);
            zhanwei1.setVisibility(View.GONE);
            if (null != adjustFilterLayout) {
                adjustFilterLayout.setVisibility(View.GONE);
            }

            if (bgImageListView != null) {
                ViewAnimUtils.animateHide(bottomparent,handler);
            }
        }
    }
    /**
     * Hides the pattern panel and resets its image page; it returns at once when the panel is
     * already gone.
     */
    private void hidepatternview() {
        if (randombgparent.getVisibility() == View.GONE) return;
        randombglayout.resetImagePage();
        square_top_bar.setVisibility(View.VISIBLE);
        zhanwei1.setVisibility(View.GONE);
        if (randombglayout != null) {
            ViewAnimUtils.animateHide(randombgparent,handler);
        }
    }

    /**
     * Creates the pattern values on first use.
     */
    private PatternBean getPatternBean() {
        if (bean == null) {
            bean = new PatternBean();
        }
        return bean;
    }

    /**
     * Adds the pattern tuning slider, once. The tab selected in PatternChangeBar decides which
     * value it shows and edits: 0 size, 1 spacing, 2 rotation, 3 scale.
     */
    private void addPatternAdjustLayout() {

        if (adjustPatternLayout == null) {
            adjustPatternLayout = new AdjustFilterView(this, 0);
            // Starting position for the selected tab.
            switch (PatternChangeBar.selectedTab) {
                case 0:
                    adjustPatternLayout.setProgress(bean.getSize());
                    break;
                case 1:
                    adjustPatternLayout.setProgress(bean.getSpacing());
                    break;
                case 2:
                    // rotation is stored in degrees, the seek bar runs from 0 to 100
                    int voice = (int) (bean.getRotation() / 3.6);
                    // Example: 90° gives position 25.
                    adjustPatternLayout.setProgress(voice);
                    break;
                // Layout 2 stores scale divided by 3, so the position is scale × 3.
                case 3:
                    if (randomLayout == 2) {
                        adjustPatternLayout.setProgress((int) bean.getScale() * 3);
                    } else {
                        adjustPatternLayout.setProgress((int) bean.getScale());
                    }

                    break;
            }

            adjustPatternLayout.setOnProgressChangeListener(new BubbleSeekBar.OnProgressChangedListener() {
                @Override
                public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {

                }

                @Override
                public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {

                }

                @Override
                public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                    // Changes apply only once a pattern tile exists.
                    if (randomBitmap != null) {
                        bean = getPatternBean();
                        switch (PatternChangeBar.selectedTab) {
                            case 0:
                                bean.setSize(i);
                                break;
                            case 1:
                                bean.setSpacing(i);
                                break;
                            case 2:
                                // Position × 3.6 gives degrees; for example, 25 gives 90.
                                bean.setRotation((int) (i * 3.6));
                                break;
                            case 3:
                                if (randomLayout == 2) {
                                    // Integer division: position 10 gives scale 3.0.
                                    bean.setScale((float) (i / 3));
                                } else {
                                    bean.setScale((float) i);
                                }

                                break;
                        }
                        collageOperationView.setPatternBackground(randomBitmap, randomLayout, randomColor, bean);
                    }
                }
            });
            // The slider lives inside the pattern panel.
            randombglayout.addStickerView(adjustPatternLayout);
        }


    }

    /**
     * Shows the frame picker, building it and its listener on first use.
     */
    private void addFramerLayout() {
        if (framerlayout == null) {
            hideAllBar();
            framerlayout = new FrameSelectorView(this);
            // The picker starts at the view's last clicked frame.
            framerlayout.setClickPos(collageOperationView.clickPos);
        }
        // The listener is created once.
        if (frameListener == null) {
            frameListener = new NavigationListener() {
                @Override
                public void onItemClick(int categoryIndex, int frameIndex) {
                    // Each pick previews immediately.
                    collageOperationView.setFrame(categoryIndex, frameIndex);
                    getSaveClickBean().setFramer(true);
                }

                @Override
                public void back(int categoryIndex, int frameIndex) {
                    // Back returns to the given category and frame.
                    collageOperationView.restoreFrame(categoryIndex, frameIndex);
                    getSaveClickBean().setFramer(true);
                }

                @Override
                public void close() {
                    // Close keeps the choice: the picker is detached and its selection saved.
                    AppUtils.getShareHolder().logEvent("[Edit Menu Frame] Click Yes");
                    frameparent.removeView(framerlayout);
                    framerlayout.saveSelection();
                    hidelistmenu();
                }

                @Override
                public void cancel() {
                    // Cancel closes without saving the selection.
                    AppUtils.getShareHolder().logEvent("[Edit Menu Frame] Click No");
                    frameparent.removeView(framerlayout);
                    hidelistmenu();
                }

                public void Update(NewFrameItemBean frameItem) {
                    // Pro frames are flagged for unpurchased users.
                    if (frameItem.isPro() && !AppUtils.isPurchased) {
                        frameFlag = true;
                    } else {
                        frameFlag = false;
                    }
                }
            };
        }
        framerlayout.setFrameListener(frameListener);
        // If adding fails, the picker is removed from frameparent and added again.
        try {
            frameparent.addView(framerlayout);
            frameparent.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            frameparent.removeView(framerlayout);
            frameparent.addView(framerlayout);
        }


    }

    /**
     * Shows the pattern panel, building it and its listener on first use. saveFinally stores the
     * pattern state in backBg, and startFinally restores it from there.
     */
    private void addRandomBg() {
        if (randombglayout == null) {
            randombglayout = new PatternPanel(this, false);
            randombglayout.setBgClick(new PatternListener() {
                @Override
                public void setRandomBackground(Bitmap bit, int color) {
                    // A new tile or colour applies with the current layout and values.
                    getSaveClickBean().setPattern(true);

                    bgUriFlag = true;
                    randomColor = color;
                    if (bit != null) {
                        randomBitmap = bit;
                    }

                    if (randomBitmap != null) {
                        choose = true;
                        collageOperationView.setPatternBackground(randomBitmap, randomLayout, randomColor, getPatternBean());
                    }

                }

                @Override
                public void setRandomLayout(int layout) {
                    Logger.log("layout:" + layout);
                    // A new layout resets the tuning values.
                    randomLayout = layout;
                    bean = new PatternBean();

                    if (randomBitmap != null) {
                        collageOperationView.setPatternBackground(randomBitmap, randomLayout, randomColor, getPatternBean());
                    }
                }

                @Override
                public void setRandomColor(int index) {
                    randomColor = index;
                    if (randomBitmap != null) {
                        collageOperationView.setPatternBackground(randomBitmap, randomLayout, randomColor, getPatternBean());
                    }

                }

                @Override
                public void close() {
                    hidepatternview();
                }

                @Override
                public void showadjust() {
                    // Shows the slider, or syncs it to the current tab.
                    Logger.log("点击了调节杆");
                    getPatternBean();
                    if (adjustPatternLayout != null) {
                        switch (PatternChangeBar.selectedTab) {
                            case 0:
                                adjustPatternLayout.setProgress(bean.getSize());
                                break;
                            case 1:
                                adjustPatternLayout.setProgress(bean.getSpacing());
                                break;
                            case 2:
                                int voice = (int) (bean.getRotation() / 3.6);
                                adjustPatternLayout.setProgress(voice);
                                break;
                            case 3:
                                if (randomLayout == 2) {
                                    adjustPatternLayout.setProgress((int) bean.getScale() * 3);
                                } else {
                                    adjustPatternLayout.setProgress((int) bean.getScale());
                                }

                                break;
                        }
                    }

                    // Creates the slider the first time.
                    addPatternAdjustLayout();
                }

                @Override
                public void saveFinally() {
                    // Saves the tile, layout, colour, values, pager page and item into backBg,
                    // reusing its scale, selected-index, padding and offset fields.
                    Logger.log("pattern " + randombglayout);
                    backBg.setBitmap(randomBitmap);
                    backBg.setScale(randomLayout);
                    backBg.setSelectedIndex(randomColor);
                    backBg.setPattern(getPatternBean());
                    backBg.setPadding(RandomImageViewPager.currentPage);
                    backBg.setOffset(RandomImageViewPager.selectedItem);
                    AppUtils.getShareHolder().logEvent("[Edit Menu Pattern] Use layout " + randombglayout);
                }

                @Override
                public void startFinally() {
                    // Restores the pattern state and pages the panel back to the saved page and
                    // item.
                    randomBitmap = backBg.getBitmap();
                    randomLayout = backBg.getScale();
                    randomColor = backBg.getSelectedIndex();
                    bean = backBg.getPattern();
                    // Restores the pages only when both are above 0.
                    if (backBg.getPadding() > 0 && backBg.getOffset() > 0) {
                        randombglayout.pager.setCurrentItem(0, false);
                        randombglayout.setPager(backBg.getPadding());
                        randombglayout.applyImageParams(backBg.getPadding(), backBg.getOffset());
                    }
                    updateBg();
                }
            });
            randombgparent.addView(randombglayout);
        }
        randombglayout.setVisibility(View.VISIBLE);
        randombgparent.setVisibility(View.VISIBLE);
        ViewAnimUtils.showView(randombgparent, handler);
        // With no saved pattern, the panel opens on its first page with an empty result.
        if (backBg != null) {
            if (backBg.getBitmap() == null) {
                Logger.log("图案是空的");
                if (PatternPanel.imagePage != null) {
                    randombglayout.pager.setCurrentItem(0, false);
                    PatternPanel.imagePage.setResultBitmap(null);
                }
            }
        }
    }

    /**
     * Opens the text editor over the canvas for a text sticker. The work is posted so it runs
     * after the current message.
     */
    @Override
    public void editTextSticker(final StyledText textDrawer) {
        // A new editor is created for each edit.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                instaTextView = new InstaTextView(TemplateCollageActivity.this, true);
                instaTextView.setFinishEditTextCall(new InstaTextView.FinishEditTextCall() {
                    @Override
                    public void addfont() {
                        addfonts();
                    }

                    @Override
                    public void findshEditing() {
                        // Finishing removes the editor, shows the canvas again, and deletes the
                        // sticker if its text is empty.
                        rootLayout.removeView(instaTextView);
                        square_top_bar.setVisibility(View.VISIBLE);
                        collageOperationView.showStickerSurface();
                        instaTextView = null;
                        TextSticker sticker = collageOperationView.getselectsticker();
                        if (sticker == null) {
                            return;
                        }
                        // a text sticker left without text is removed
                        if (TextUtils.isEmpty(sticker.getSource().getText())) {
                            collageOperationView.getSurfaceView().removeCurSticker();
                        }
                    }

                    public void closeInstaTextView() {
                        rootLayout.removeView(instaTextView);
                        square_top_bar.setVisibility(View.VISIBLE);
                        collageOperationView.showStickerSurface();
                        instaTextView = null;
                    }

                    @Override
                    public void startEditing() {
                    }
                });
                // The canvas surface is hidden while the editor draws the sticker.
                square_top_bar.setVisibility(View.GONE);
                rootLayout.addView(instaTextView);
                instaTextView.editText(textDrawer);
                // The editor draws onto the canvas surface.
                instaTextView.getShowTextView().setStickerCanvasView(collageOperationView.getSurfaceView());
                collageOperationView.getSurfaceView().setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Opens the font screen with request code 236.
     */
    private void addfonts() {
        startActivityForResult(new Intent(this, AddFontPathActvity.class), 236);
    }

    /**
     * Shows the whole-image filter bar for collages, building it on first use with the asset
     * preview.
     */
    private void onClickAllFliter() {
        if (filterView == null) {
            hideAllBar();
            // The preview is loaded once from assets.
            if (filterPreview == null) {
                filterPreview = BitmapLoader.loadAssetBitmap(getResources(), "filter/filter.jpg");
            }
            filterView = new FilterBarView(this, filterPreview);
            filtermenu.addView(filterView);
        }
        if (filterAllListener == null) {
            filterAllListener = new OnFilterAllListener();
        }
        // The shared listener routes picks to doFilter.
        filterView.setmListener(filterAllListener);

        toorBar.setVisibility(View.GONE);
        zhanwei1.setVisibility(View.VISIBLE);
        filterView.setVisibility(View.VISIBLE);
        // The bar reselects the last chosen filter.
        filterView.selectFilterType(allSeletType);
    }


    /**
     * Shared collage size and configuration singleton.
     */
    public static CollageConfig getCollage() {
        return CollageConfig.getInstance();
    }

    /**
     * Shows the ratio picker. The click handler is built once, and each mode resizes in its own
     * way; afterwards updateBg re-applies the background.
     */
    private void addScaleLayout() {
        if (scalelistener == null) {
            scalelistener = new RatioAdapter.OnItemClickListener() {
                @Override
                public boolean onClick(RatioItem item, int pos) {
                    AppUtils.getShareHolder().logEvent("[Edit Menu Ratio] click " + pos);
                    getSaveClickBean().setRatio(true);
                    boolean DiyIsFull = false;
                    // DIY: the canvas resizes and the view moves the stickers from the old size to
                    // the new one.
                    if (isdiy) {
                        if (pos == scalepos) {
                            return false;
                        }
                        scalepos = pos;
                        // Canvas size before and after changesize, so the view can scale the
                        // stickers.
                        float oldCanvasWidth = CollageConfig.canvasWidth;
                        float oldCanvasHeight = CollageConfig.canvasHeight;
                        changesize(item.getWidthRatio(), item.getHeightRatio());
                        float newCanvasWidth = CollageConfig.canvasWidth;
                        float newCanvasHeight = CollageConfig.canvasHeight;
                        collageOperationView.prepareResize();
                        collageOperationView.resizeCanvas(oldCanvasWidth, oldCanvasHeight, newCanvasWidth, newCanvasHeight);
                    } else if (!isonepic) {
                        if (pos == scalepos) {
                            return false;
                        }
                        // Collage: the puzzle is rebuilt at the new size and the ratio logged as
                        // width:height.
                        nowScale = item.getWidthRatio() + ":" + item.getHeightRatio();
                        scalepos = pos;
                        changesize(item.getWidthRatio(), item.getHeightRatio());
                        // Keeps the strip on the current template.
                        iconListView.setSelected(templateNumber);
                        iniPuzzle(3);
                        collageOperationView.requestLayout();
                        collageOperationView.refreshLayout();
                        try {
                            EventTracker.track(EventTracker.EventType.Event_Click.toString(), EventTracker.EventType.Scale.toString(), nowScale);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        if (pos == scalepos) {
                            return false;
                        }
                        // Single picture: logs the ratio position, counting from 1.
                        try {
                            Answers.getInstance().logCustom(new CustomEvent("onepic")
                                    .putCustomAttribute("ratio", "ratio" + (pos + 1)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The old position decides whether the DIY layout must be set up.
                        int oldscale = scalepos;
                        scalepos = pos;
                        float oldCanvasWidth = CollageConfig.canvasWidth;
                        float oldCanvasHeight = CollageConfig.canvasHeight;
                        changesize(item.getWidthRatio(), item.getHeightRatio());
                        float newCanvasWidth = CollageConfig.canvasWidth;
                        float newCanvasHeight = CollageConfig.canvasHeight;
                        // Leaving ratio 0 sets up the DIY layout and editor.
                        if (oldscale == 0) {
                            collageOperationView.initDiyLayout();
                            collageOperationView.setIsdiyeditor(true);
                        }

                        // Entering or leaving ratio 0 refreshes the bottom menu, since some
                        // actions are refused at 0.
                        if (scalepos == 0 || oldscale == 0) {
                            bottomBarView.refreshMenu();
                        }
                        collageOperationView.prepareResize();

                        // Fill mode is on only at ratio 0.
                        if (scalepos == 0) {
                            DiyIsFull = true;
                        }
                        collageOperationView.setFillMode(DiyIsFull);
                        collageOperationView.resizeCanvas(oldCanvasWidth, oldCanvasHeight, newCanvasWidth, newCanvasHeight);

                    }
                    // The background is re-applied after every ratio change.
                    updateBg();

                    return true;
                }
            };

        }
        // The picker is built once with the current ratio position.
        if (scaleLayout == null) {
            scaleLayout = new RatioBarView(getApplicationContext(), scalepos, isonepic, false);
            scaleLayout.setClick(scalelistener);
        }
        scaleLayout.setVisibility(View.VISIBLE);
        // Added only if detached; DIY and single picture use scalemenu, collage uses
        // secondaryMenu.
        if (scaleLayout.getParent() == null) {
            if (isdiy) {
                scalemenu.addView(scaleLayout);
                changSecondMenuHeight(80);
            } else if (isonepic && !isdiy) {
                scalemenu.addView(scaleLayout);
                changSecondMenuHeight(80);
            } else {
                changSecondMenuHeight(80);
                secondaryMenu.addView(scaleLayout);
            }
        }


    }

    /**
     * Re-applies the background recorded in backBg, chosen by its type. Failures are printed and
     * ignored.
     */
    private void updateBg() {
        try {
            // Types: 0 default colour, 1 resource item, 2 pattern, 3 photo thumbnail, 4 photo Uri.
            switch (backBg.getType()) {
                case 0:
                    if (isdiy) {
                        collageOperationView.setbgcolor(Color.parseColor("#e4d8c0"));
                    } else {
                        collageOperationView.setbgcolor(Color.WHITE);
                    }
                    break;
                case 1:
                    if (backBg.getBgItem() != null) {
                        collageOperationView.setBackground(backBg.getBgItem());
                    }

                    break;
                case 2:
                    if (backBg.getBitmap() != null) {
                        collageOperationView.setPatternBackground(backBg.getBitmap(), backBg.getScale(), backBg.getSelectedIndex(), backBg.getPattern());
                    }

                    break;
                case 3:
                    if (backBg.getThumbnail() != null) {
                        collageOperationView.setBackground(backBg.getThumbnail());
                    }
                    break;
                case 4:
                    // A filtered blur source takes priority over the Uri.
                    if (backBg.getUri() != null) {
                        if (blurBit != null) {
                            collageOperationView.setBlurBackground(blurBit, bgprogress);
                        } else {
                            collageOperationView.setImageBackground(backBg.getUri(), backBg.getDuration());
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the filter tab for DIY and single picture, with an adjust tab beside it.
     */
    private void showFilterLayout() {
        // The adjust list is built once; later opens refilter through initadjustlist and hide the
        // grid.
        if (adjustbar == null) {
            initadjustlist();
        } else {
            adjustbar.setVisibility(View.GONE);
        }

        // The filter tab is shown first.
        addFilterView();
        filter = (SmartRadioButton) findViewById(R.id.filter);
        adjust = (SmartRadioButton) findViewById(R.id.adjust);
        adjust.setCheck(false);
        filter.setCheck(true);
        filtermenu_container.setVisibility(View.VISIBLE);
        toorBar.setVisibility(View.GONE);
        // The tabs switch between the filter bar and the adjust grid.
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjust.setCheck(false);
                filter.setCheck(true);
                if (adjustbar != null) {
                    adjustbar.setVisibility(View.GONE);
                }
                addFilterView();
            }
        });
        adjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toorBar.setVisibility(View.GONE);
                adjust.setCheck(true);
                filter.setCheck(false);
                if (filterView != null) {
                    filterView.setVisibility(View.GONE);
                }
                addFilterAdjustView();

            }
        });
        // Confirm closes the panel; the pro button opens the purchase screen.
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidelistmenu();
            }
        });
        findViewById(R.id.filter_pro_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProSubActivity();
            }
        });


    }

    /**
     * Routes adjust grid taps to AdjustClick.
     */
    public class AdjustClickListner implements AdjustItemAdapter.OnItemClickListener {

        @Override
        public void onClick(int pos, FilterItem bean) {
            AdjustClick(pos, bean);
        }
    }

    /**
     * Shows the adjust grid, building it on first use. It does nothing if the grid is already
     * visible.
     */
    private void addFilterAdjustView() {
        if (adjustbar == null) {
            hideAllBar();
            adjustbar = new ColorAdjustView(getApplicationContext());
            filtermenu.addView(adjustbar);
            adjustbar.setAdapterAndListener(new AdjustClickListner(), list);
            // The colour buttons map to list items 8, 9 and 10.
            adjustbar.setChoosecolor(new ColorAdjustView.ColorChooseListener() {
                @Override
                public void choosered() {
                    AdjustClick(8, list.get(8));
                }

                @Override
                public void choosegreen() {
                    AdjustClick(9, list.get(9));
                }

                @Override
                public void chooseblue() {
                    AdjustClick(10, list.get(10));
                }
            });
            // The grid fills the filter menu.
            adjustbar.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        }

        if (adjustbar.getVisibility() == View.VISIBLE) {
            return;
        }
        adjustbar.setVisibility(View.VISIBLE);
        toorBar.setVisibility(View.GONE);
        zhanwei1.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the filter bar, building it on first use. Single picture previews its own image; other
     * modes use the asset preview.
     */
    private void addFilterView() {
        if (filterView == null) {
            hideAllBar();
            if (filterPreview == null) {
                // The single-picture preview is the first bitmap, scaled so its longer side is
                // 400.
                if (isonepic && uriList != null && uriList.size() > 0) {
                    try {
                        Bitmap bitmap = collageOperationView.getBitmaps().get(0).getBitmap();
                        if (bitmap.getWidth() == bitmap.getHeight()) {
                            filterPreview = Bitmap.createScaledBitmap(bitmap, 400, 400, true);
                        } else if (bitmap.getWidth() > bitmap.getHeight()) {
                            // Example: 1200 × 900 scales by 1/3 to 400 × 300.
                            float bs = 400f / (float) bitmap.getWidth();
                            filterPreview = Bitmap.createScaledBitmap(bitmap, 400, (int) ((float) bitmap.getHeight() * bs), true);
                        } else {
                            float bs = 400f / (float) bitmap.getHeight();
                            filterPreview = Bitmap.createScaledBitmap(bitmap, (int) ((float) bitmap.getWidth() * bs), 400, true);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        filterPreview = BitmapLoader.loadAssetBitmap(getResources(), "filter/filter.jpg");
                    }
                } else {
                    filterPreview = BitmapLoader.loadAssetBitmap(getResources(), "filter/filter.jpg");
                }
            }
            filterView = new FilterBarView(this, filterPreview);
            filtermenu.addView(filterView);
        }
        // The shared listener is set on each show.
        if (filterAllListener == null) {
            filterAllListener = new OnFilterAllListener();
        }
        filterView.setmListener(filterAllListener);
        // Already visible: nothing else to do.
        if (filterView.getVisibility() == View.VISIBLE) {
            return;
        }
        filterView.setVisibility(View.VISIBLE);
        filterView.selectFilterType(allSeletType);

        toorBar.setVisibility(View.GONE);
        zhanwei1.setVisibility(View.VISIBLE);
    }


    /**
     * Forwards filter picks to doFilter.
     */
    private class OnFilterAllListener implements FilterBarView.FilterChangeListener {
        public void onFilterBarDisappear() {
        }

        @Override
        public void resourceFilterChanged(BaseImageRes resource, String text, int needCut, int allFilterPos) {
            doFilter(resource, allFilterPos);

        }

    }

    /**
     * Builds the eleven adjustment items on first call. Later calls refilter with the current
     * values instead.
     */
    private List<FilterItem> initadjustlist() {

        if (list == null) {
            list = new ArrayList<FilterItem>();
            // Items with max 200 are shown as a centred, two-sided slider with half values.
            list.add(new FilterItem(false, R.drawable.btn_brightness_pressed, FilterItem.TYPE_BRIGHTNESS, 200, 0, 0, R.drawable.btn_brightness));
            list.add(new FilterItem(false, R.drawable.btn_contrast_pressed, FilterItem.TYPE_CONTRAST, 200, 0, 0, R.drawable.btn_contrast));
            list.add(new FilterItem(false, R.drawable.btn_warmth_pressed, FilterItem.TYPE_WARMTH, 200, 0, 0, R.drawable.btn_warmth));
            list.add(new FilterItem(false, R.drawable.btn_saturation_pressed, FilterItem.TYPE_SATURATION, 200, 0, 0, R.drawable.btn_saturation));
            list.add(new FilterItem(false, R.drawable.btn_adjust_color_selected, FilterItem.TYPE_COLOR, 360, 0, 0, R.drawable.btn_adjust_color));

            // The remaining max values are 360 for hue and 100 for sharpen and vignette.
            list.add(new FilterItem(false, R.drawable.btn_highlights_pressed, FilterItem.TYPE_HIGHLIGHTS, 200, 100, 100, R.drawable.btn_highlights));
            list.add(new FilterItem(false, R.drawable.btn_sharpen_pressed, FilterItem.TYPE_SHARPEN, 100, 0, 0, R.drawable.btn_sharpen));
            list.add(new FilterItem(false, R.drawable.btn_vignette_pressed, FilterItem.TYPE_VIGNETTE, 100, 0, 0, R.drawable.btn_vignette));

            // Colour channel items, picked by the colour buttons.
            list.add(new FilterItem(false, R.drawable.adjust_red, FilterItem.TYPE_COLOR, 360, 0, 0, R.drawable.adjust_redchange));
            list.add(new FilterItem(false, R.drawable.adjust_green, FilterItem.TYPE_COLOR, 100, 0, 0, R.drawable.adjust_greenchange));
            list.add(new FilterItem(false, R.drawable.adjust_blue, FilterItem.TYPE_COLOR, 100, 0, 0, R.drawable.adjust_bluechange));

        } else {
            // An existing list refilters the image with its values.
            setFilter();
        }

        return list;

    }

    /**
     * Refilters the single-picture source with the adjust set and shows it on the first DIY
     * sticker. For a type 4 background, the blur is also refreshed.
     */
    private void setFilter() {
        getFilterGroup();
        if (adjustInfo == null) {
            return;
        }
        // Starts from the cached source pixels, not the displayed ones.
        AppUtils.currentBitmap = BitmapFiles.loadRawPixels(AppUtils.cacheOnePicName);
        FilterProcessor.filterBitmap(AppUtils.currentBitmap, adjustInfo.getFilterGroup(), new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                Logger.log("setFilter");
                if (bitmap == null) {
                    return;
                }

                List<StickerRenderable> stickerRenderables = collageOperationView.getSurfaceView().getDiyStickers();
                // A mutable ARGB_8888 copy becomes the blur source.
                Bitmap filterbit = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // Needs at least one DIY sticker to show the result.
                if (stickerRenderables.size() > 0) {
                    Bitmap b = getOnepiccropandflip(bitmap);
                    stickerRenderables.get(0).getSticker().setBitmap(b);
                    if (scalepos == 0) {
                        collageOperationView.setonepicshow(b);
                    }
                    // Photo backgrounds are refreshed from the filtered image when mBgUrlList is
                    // null or holds two Uris; other list sizes keep the background.
                    if (backBg.getType() == 4) {
                        if (mBgUrlList == null) {
                            blurBit = filterbit;
                            if (bgprogress == 0) {
                                getFilterGroup();
                                setProgress0bitmap(bguri, mBgUrlList);
                            } else {

                                collageOperationView.setBlurBackground(filterbit,bgprogress);
                            }
                        } else if (mBgUrlList != null && mBgUrlList.size() == 2) {
                            blurBit = filterbit;
                            if (bgprogress == 0) {
                                getFilterGroup();
                                setProgress0bitmap(bguri, mBgUrlList);
                            } else {
                                collageOperationView.setBlurBackground(filterbit,bgprogress);

                            }
                        }
                    }
                    collageOperationView.getSurfaceView().invalidate();
                }
            }
        });


    }

    /**
     * Opens the slider for one adjustment item, unless a slider is already up. onFinished applies
     * the value; enter keeps it, and cancel restores the saved value and refilters if it differs.
     */
    public void AdjustClick(final int pos, final FilterItem bean) {

        Answers.getInstance().logCustom(new CustomEvent("Adjust")
                .putCustomAttribute("adjust_click", bean.getName()));

        // A tap while a slider is up is ignored.
        if (adjustBarLayout == null) {
            adjustBarLayout = new AdjustSeekView(AppUtils.appContext);
            adjustBarLayout.setVisibility(View.INVISIBLE);
            filter_adjust_container.addView(adjustBarLayout);
            filter_adjust_container.setVisibility(View.VISIBLE);
            adjustBarLayout.getAdjust_seek_bar().setCenterrect(true);
            // Special backgrounds: warmth for item 2, hue for item 4, and a touch image for items
            // 6 to 8.
            if (pos == 2) {
                if (sewenBit == null) {
                    sewenBit = BitmapLoader.loadResourceBitmap(getResources(), R.drawable.sewen);
                }
                adjustBarLayout.getAdjust_seek_bar().setSpecialBackground(true, sewenBit);
            } else if (pos == 4) {
                if (seektouchbackcolor == null) {
                    seektouchbackcolor = BitmapLoader.loadResourceBitmap(getResources(), R.drawable.yanse);
                }
                adjustBarLayout.getAdjust_seek_bar().setSpecialBackground(true, seektouchbackcolor);
            } else if (pos == 6 || pos == 7 || pos == 8) {
                if (seektouchback == null) {
                    seektouchback = BitmapLoader.loadResourceBitmap(getResources(), R.drawable.seekfiltertouchback);
                }
                adjustBarLayout.getAdjust_seek_bar().setSpecialBackground(true, seektouchback);
            } else {
                adjustBarLayout.getAdjust_seek_bar().setSpecial(false);
            }
            // The slider slides in from below after 10 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adjustBarLayout != null) {
                        adjustBarLayout.setVisibility(View.VISIBLE);
                        adjustBarLayout.clearAnimation();
                        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, adjustBarLayout.getHeight(), 0);
                        translateAnimation.setDuration(300);
                        adjustBarLayout.startAnimation(translateAnimation);
                    }
                }
            }, 10);


            // Items with max 200 get the centre marker.
            if (bean.getMax() == 200) {
                adjustBarLayout.setRightdian(true);
            } else {
                adjustBarLayout.setRightdian(false);
            }
            // -1 means unset, so the default is used.
            if (bean.getProgress() == -1) {
                adjustBarLayout.setProgress(bean.getDefaultProgress());
                adjustBarLayout.showProgressText(0);
            } else if (bean.getMax() == 200) {
                adjustBarLayout.showProgressText(bean.getProgress() / 2);
                adjustBarLayout.setProgress(bean.getProgress());
            } else {
                adjustBarLayout.setmax(bean.getMax());
                adjustBarLayout.showProgressText(bean.getProgress());
                adjustBarLayout.setProgress(bean.getProgress());
            }

            adjustBarLayout.setCentertv(bean.getName());

            adjustBarLayout.setAdjust_seek_bar(new SeekBarView.OnProgressChangeListener() {
                @Override
                public void onFinished(int progress) {
                    //设定不同类型的滤镜
                    Logger.log("progress   = " + progress);
                    // Release marks the item changed when it differs from the default, then
                    // refilters.
                    if (progress != bean.getDefaultProgress()) {
                        bean.setChanged(true);
                    } else {
                        bean.setChanged(false);
                    }
                    bean.setProgress(progress);

                    setFilter();
                }

                @Override
                public void onProgress(int progress) {
                    // Two-sided items snap -2 to 2 to 0 and show half the value; for example, 120
                    // shows 60.
                    if (bean.getMax() == 200) {
                        if (-3 < progress && progress < 3) {
                            progress = 0;
                            adjustBarLayout.setProgress(0);
                        }
                        adjustBarLayout.showProgressText(progress / 2);
                    } else {
                        adjustBarLayout.showProgressText(progress);
                    }
                }
            });
            adjustBarLayout.setBtn_adjust_enter(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Enter and cancel are ignored while the slider is sliding out.
                    if (isAnimation) {
                        return;
                    }

                    // Enter saves the value and refreshes the grid's changed marks.
                    bean.setSavedProgress(bean.getProgress());
                    if (bean.getProgress() != bean.getDefaultProgress()) {
                        if (bean.getProgress() != -1) {
                            bean.setChanged(true);
                            try {
                                adjustbar.refresh();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        bean.setChanged(false);
                        try {
                            adjustbar.refresh();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    hidefor200();
                }
            });
            adjustBarLayout.setBtn_adjust_cancel(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAnimation) {
                        return;
                    }
                    // Cancel restores the changed mark from the saved value.
                    if (bean.getSavedProgress() != bean.getDefaultProgress()) {
                        if (bean.getSavedProgress() != -1) {
                            list.get(pos).setChanged(true);
                            try {
                                adjustbar.refresh();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        list.get(pos).setChanged(false);
                        try {
                            adjustbar.refresh();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Refilters only when the value actually changed.
                    if (bean.getProgress() != bean.getSavedProgress()) {
                        list.get(pos).setProgress(bean.getSavedProgress());
                        setFilter();
                    } else {
                        list.get(pos).setProgress(bean.getSavedProgress());
                    }

                    hidefor200();
                }
            });
        }
    }

    /**
     * Slides the adjust slider out over 300 ms, then removes it. If the animation cannot start, it
     * is removed immediately.
     */
    public void hidefor200() {
        if (adjustBarLayout == null) {
            return;
        }

        try {
            // The slider moves down by its own height.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, adjustBarLayout.getHeight());
            translateAnimation.setDuration(300);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // At the end the slider is dropped, so the next AdjustClick builds a fresh
                    // one.
                    isAnimation = false;
                    filtermenu_container.setVisibility(View.VISIBLE);
                    if (adjustBarLayout != null) {
                        adjustBarLayout.setVisibility(View.GONE);
                        filter_adjust_container.setVisibility(View.GONE);
                        adjustBarLayout = null;

                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            adjustBarLayout.startAnimation(translateAnimation);
        } catch (Exception e) {
            // Fallback removal without animation.
            e.printStackTrace();
            isAnimation = false;
            if (adjustBarLayout == null) {
                return;
            }
            adjustBarLayout.setVisibility(View.GONE);
            filter_adjust_container.setVisibility(View.GONE);
            adjustBarLayout = null;
            filtermenu_container.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Detaches the border bar and ratio picker from the shared secondary menu.
     */
    private void hideAllBar() {
        if (adjustBarView != null) {
            secondaryMenu.removeView(adjustBarView);
        }

        if (scaleLayout != null) {
            secondaryMenu.removeView(scaleLayout);
        }
    }


    /**
     * Shows the DIY bar or the cell bar. The parameter isdiy shadows the field: it chooses the
     * bar, not the mode.
     */
    private void showSinglePicBar(boolean isdiy) {

        // Set before the early returns, so empty-area taps can hide the bar.
        isShowSingleBar = true;
        if (isdiy) {
            if (singlePicBarView_diy != null && singleparent.getVisibility() == View.VISIBLE) {
                return;
            }
        } else {
            if (singlePicBarView != null && singleparent.getVisibility() == View.VISIBLE) {
                return;
            }
        }
        // Any existing bar of either kind is removed first, so singleparent holds one bar.
        if(singlePicBarView != null){
            singleparent.removeView(singlePicBarView);
            singlePicBarView = null;
        }
        if(singlePicBarView_diy != null){
            singleparent.removeView(singlePicBarView_diy);
            singlePicBarView_diy = null;
        }

        //一级界面有二级菜单，将二级菜单隐藏

        if (listshow) {

            // An open secondary menu and filter menu are closed first.
            hidelistmenu();
            hideadjustfilter();
        }
        // An open frame colour panel is closed.
        if (framercolorrl.getVisibility() == View.VISIBLE) {

            showframercolor();
        }
        if (isdiy) {
            createSinglePicBardiy();
            singleparent.addView(singlePicBarView_diy);
        } else {
            createSinglePicBar();
            if (collageOperationView != null) {

                collageOperationView.onShowSinglePicBar();
            }
            singleparent.addView(singlePicBarView);
        }
        // The bar replaces the bottom menu.
        ViewAnimUtils.show(singleparent, handler);
        ViewAnimUtils.hide(bottommenu, handler);
        // Outside DIY, a tap on empty collage area clears the selection and hides the bar.
        if (!isdiy) {

            collageLl.setOnClickListener(new View.OnClickListener() {
                //点击空白区域隐藏底部栏
                @Override
                public void onClick(View v) {


                    Logger.log("isShowSingleBar  ="+isShowSingleBar);
                    if (isShowSingleBar) {
                        isShowSingleBar = false;
                        collageOperationView.clearSelected();
                        hideSinglePicBar();
                    }
                }
            });
        }
    }


//贴纸编辑

    private void createSinglePicBardiy() {

        // Builds the DIY sticker bar, showing the current flip and mirror state.
        Logger.log("创建");
        singlePicBarView_diy = new DiyPicBar(this);
        singlePicBarView_diy.setFlipSelected(flip);
        singlePicBarView_diy.setMirrorSelected(mirror);
        singlePicBarView_diy.setSinglePicListener(new SinglePicBar.PicActionListener() {
        @Override
        public void onClick(SinglePicBar.PicAction action) {
            switch (action){
                case BREAK:
                    collageOperationView.clearSelected();
                    hideSinglePicBar();
                    break;
                case CROP:
                    // Shape crop; DiyType is cleared, so the result turns the outline on.
                    croppic(true);
                    DiyType = null;
                    Answers.getInstance().logCustom(new CustomEvent(tongji)
                            .putCustomAttribute("diyeditor", "CROP"));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideSinglePicBar();
                        }
                    }, 1500L);
                    break;
                case DIYCROP:
                    // Free cutout; DiyType marks it, so the result turns the outline off.
                    croppic(false);
                    DiyType = NewCutoutActivity.DIY.DIY_COLLAGE;
                    Answers.getInstance().logCustom(new CustomEvent(tongji)
                            .putCustomAttribute("diyeditor", "CROP"));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideSinglePicBar();
                        }
                    }, 1500L);
                    break;
                case FLIP:
                    // Flip and mirror toggle their flag, transform the sticker and update the bar.
                    flip = !flip;
                    selectstickerchange(false);
                    if (singlePicBarView_diy != null) singlePicBarView_diy.setFlipSelected(flip);
                    Answers.getInstance().logCustom(new CustomEvent(tongji)
                            .putCustomAttribute("diyeditor", "FLIP"));
                    break;
                case MIRROR:

                    mirror = !mirror;
                    selectstickerchange(true);
                    Answers.getInstance().logCustom(new CustomEvent(tongji)
                            .putCustomAttribute("diyeditor", "MIRROR"));

                    if (singlePicBarView_diy != null) singlePicBarView_diy.setMirrorSelected(mirror);
                    break;
                case FILTER:
                    // Filter opens the adjust screen; the bar hides after 1.5 s.
                    singfilter();
                    Answers.getInstance().logCustom(new CustomEvent(tongji)
                            .putCustomAttribute("diyeditor", "FILTER"));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideSinglePicBar();
                        }
                    }, 1500L);
                    break;
                default:
                    break;
            }
            }
        });


    }


    /**
     * Mirrors horizontally or flips vertically the selected sticker, or the single picture.
     * Failures are printed and ignored.
     */
    private void selectstickerchange(boolean ismirror) {
        try {


                // Single picture at ratio 0: a transformed copy of the bitmap is shown and set on
                // the sticker.
                if (isonepic&&scalepos==0) {

                    Matrix matrix = new Matrix();
                    if (ismirror) {
                        matrix.setScale(-1, 1);
                    } else {
                        matrix.setScale(1, -1);
                    }
                    Bitmap bitmap=    collageOperationView.getSelectdiysticker().getBitmap();
                    //获得一个新的bitmap
                    Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    collageOperationView.setonepicshow(bitmap2);
                    collageOperationView.getSelectdiysticker().setBitmap(bitmap2);
                } else {
                    // Otherwise the selected sticker is transformed; single picture falls back to
                    // its first DIY sticker.
                    StickerFrameView stickerFrameView=collageOperationView.getSelectdiysticker();
                    if(stickerFrameView==null){
                     //单图
                        if(isonepic){
                            StickerRenderable stickerRenderable = (StickerRenderable)collageOperationView.getSurfaceView().getDiyStickers().get(0);
                               stickerFrameView= (StickerFrameView)stickerRenderable.getSticker();


                        }else {
                            return;
                        }
                    }
                    // The sticker's matrix is set to the mirror or flip scale and applied to its
                    // bitmap.
                    Matrix matrix =stickerFrameView.getMatrix();
                    if (ismirror) {
                        matrix.setScale(-1, 1);
                    } else {
                        matrix.setScale(1, -1);
                    }
                stickerFrameView.transformBitmap(matrix);
                    collageOperationView.getSurfaceView().invalidate();

                }
                if (isonepic) {


                    set_flip_mirror();
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void set_flip_mirror() {
        Bitmap bitmap = midatix.github.com.base_libs.files.BitmapFiles.loadRawPixels(AppUtils.cacheOnePicName);
        if (bitmap == null) return;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        if (flip && mirror) {
            matrix.postScale(-1, -1);
        } else if (flip) {
            matrix.postScale(1, -1);
        } else if (mirror) {
            matrix.postScale(-1, 1);
        }
        Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }


    /**
     * Builds the cell bar for collages. Delete is shown according to the image count.
     */
    private void createSinglePicBar() {

        singlePicBarView = new SinglePicBar(this);
        singlePicBarView.setFlipSelected(flip);
        singlePicBarView.setMirrorSelected(mirror);
        singlePicBarView.setDelVisibility(uriList.size());
        singlePicBarView.setSinglePicListener(new SinglePicBar.PicActionListener() {
            @Override
            public void onClick(SinglePicBar.PicAction action) {
                switch (action){

                    case BREAK:
                        // Break clears the selection and hides the bar.
                        collageOperationView.clearSelected();
                        hideSinglePicBar();
                        break;
                    case FLIP:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "FLIP"));
                        // Flip, mirror, rotate, circular, zoom and moves act on the selected cell
                        // through the view.
                        collageOperationView.flipImage();

                        flip = !flip;
                        if (singlePicBarView != null) singlePicBarView.setFlipSelected(flip);
                        break;
                    case MIRROR:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "MIRROR"));
                        mirror = !mirror;
                        collageOperationView.mirrorImage();

                        singlePicBarView.setMirrorSelected(mirror);
                        break;
                    case FILTER:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "FILTER"));
                        singfilter();

                        break;
                    case CROP:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "CROP"));
                        // Crop opens the crop screen for the cell.
                        croppic(false);
                        break;
                    case REPLACE:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "REPLACE"));
                        // Replace opens the gallery with request code 3.
                        showSelectPhotoFragment();
                        break;
                    case ROTATE:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "ROTATE"));
                        collageOperationView.rotateImage();
                        break;
                    case CIRCULAR:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "CIRCULAR"));
                        collageOperationView.toggleCircular();

                        break;
                    case ZOOM_IN:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "ZOOM_IN"));
                        collageOperationView.zoomIn();

                        break;
                    case ZOOM_OUT:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "ZOOM_OUT"));
                        collageOperationView.zoomOut();
                        break;
                    case TOP:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "TOP"));
                        collageOperationView.setImageMove(CollageView.Direction.TOP);
                        break;
                    case BOTTOM:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "BOTTOM"));
                        collageOperationView.setImageMove(CollageView.Direction.BOTTOM);
                        break;
                    case LEFT:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "LEFT"));
                        collageOperationView.setImageMove(CollageView.Direction.LEFT);
                        break;
                    case RIGHT:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "RIGHT"));
                        collageOperationView.setImageMove(CollageView.Direction.RIGHT);
                        break;
                    case DEL:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "DEL"));
                        // Delete removes the cell's image and rebuilds the collage.
                        delpic();

                        break;

                    default:
                        break;
                }
            }
        });

    }
    /**
     * Removes the selected cell's image from the list and the gallery's pending list, then
     * rebuilds templates, puzzle and thumbnails for the new count.
     */
    private void delpic() {
        if (collageOperationView.getSelectedLayout().getSelectedImageLayout() == null) {
            return;
        }
        // Removal is by the cell's original Uri.
        Uri uri = collageOperationView.getSelectedLayout().getSelectedImageLayout().getOriImageUri();
        for (int i = 0; i < uriList.size(); i++) {
            if (uriList.get(i) == uri) {
                uriList.remove(uri);
            }
        }
        // The gallery adapter's pending list also drops it.
        for (int i = 0; i < GalleryCursorAdapter.pendingUris.size(); i++) {
            if (GalleryCursorAdapter.pendingUris.get(i) == uri) {
                GalleryCursorAdapter.pendingUris.remove(uri);
            }
        }
        // The shadow option is off at 20 images.
        if (uriList.size() == 20) {
            bottomBarView.shadowEnabled = false;
        } else {
            bottomBarView.shadowEnabled = true;
        }
        bottomBarView.updateMode(uriList.size(), templateNumber, true);
        // The template for the new count is restored or defaulted.
        templateNumber = getlocalvalue();
        if (templateNumber == -1) {
            templateNumber = getdefultnum();
        }
        iconListView.refreshIcons(templateNumber);
        iconListView.setSelected(templateNumber);
        iniPuzzle(4);
        setimgs(true);
        refreshIcoList(true);
        recyAppUriList(uriList);
        if (bgImageListView != null) {
            bgImageListView.setLayoutList(uriList);
        }
        // The bar closes after deletion.
        hideSinglePicBar();
    }
    /**
     * Puts the bitmap to crop into the static AppUtils.currentBitmap before startcrop launches the crop
     * screen. The source is the DIY sticker's bitmap, the cached single-picture pixels, or the
     * selected cell decoded from its Uri. A missing selection returns without launching anything.
     */
    private void croppic(boolean isShapeCrop) {
        // DIY uses the sticker's stored bitmap.
        if (isdiy) {
            StickerFrameView sticker = collageOperationView.getSelectdiysticker();
            if (sticker == null) return;
            AppUtils.currentBitmap = sticker.getInfo().getBitmap();
            startcrop(isShapeCrop);
        }  else if (isonepic) {
            // Single picture uses the cached source pixels.
            AppUtils.currentBitmap = midatix.github.com.base_libs.files.BitmapFiles.loadRawPixels(AppUtils.cacheOnePicName);
            startcrop(isShapeCrop);


        }else{
            // Collage needs a selected cell; its image is decoded at the cell's size.
            if (collageOperationView.getSelectedLayout() == null || collageOperationView.getSelectedLayout().getSelectedImageLayout() == null)
                return;
            Uri cropUri = collageOperationView.getSelectedLayout().getSelectedImageLayout().getOriImageUri();
            BitmapCropper bitmapCropper = new BitmapCropper();

            bitmapCropper.init(getApplicationContext(), cropUri, collageOperationView.getSelectedLayout().getSelectedImageLayout().getImageSize());
            bitmapCropper.setCropListener(new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    // Cells with a GPU filter get it reapplied before cropping.
                    FilterType filterType=collageOperationView.getSelectedLayout().getSelectedImageLayout().getGpuFilterType();
                    if(filterType==FilterType.NOFILTER) {
                        AppUtils.currentBitmap = bitmap;
                        startcrop(isShapeCrop);
                    }else {
                        addgputype(bitmap,filterType);
                    }
                }
            });
            bitmapCropper.crop();
        }
    }
    /**
     * The progress dialog is dismissed only from the filter callback, after currentBitmap is set and
     * the crop screen is started.
     */
    private void addgputype(Bitmap bitmap,FilterType filtertype){
        showProcessDialog();
        FilterProcessor.filterBitmap(TemplateCollageActivity.this, bitmap, filtertype, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {

                AppUtils.currentBitmap = bitmap;
                startcrop(false);
                dismissProcessDialog();
            }
        });
    }
    /**
     * Chooses the crop screen by mode; every result returns with request code 114.
     */
    private void startcrop(boolean isShapeCrop) {

        Intent intent;
        // Single picture: CropForOnepicActivity, told whether this is a shape crop.
        if (isonepic) {
            intent = new Intent(getApplicationContext(), CropForOnepicActivity.class);
            intent.putExtra("isShapeCrop", isShapeCrop);
        } else  if (isdiy) {
            // DIY: a shape crop uses CropActivity, and a free cutout uses NewCutoutActivity in
            // DIY_COLLAGE mode.
            if(isShapeCrop){
                intent = new Intent(getApplicationContext(), CropActivity.class);
            }else {
                intent = new Intent(getApplicationContext(), NewCutoutActivity.class);
                intent.putExtra("type", NewCutoutActivity.DIY.DIY_COLLAGE.name());
            }
        } else {

            // Collage uses CropActivity.
            intent = new Intent(getApplicationContext(), CropActivity.class);
        }

        startActivityForResult(intent, 114);
    }

    /**
     * Opens AdjustFilterActivity with request code 113 for the selected cell or sticker. It passes
     * the current filters through AdjustFilterActivity.sharedFilters and the bitmap through
     * AppUtils.adjustBitmap.
     */
    private void singfilter() {

        Logger.log("singfilter");



        // The filter bar is released before the adjust screen opens.
        if (filterView != null) {
            filterView.recycle();
            filterView.destroyDrawingCache();
            filterView = null;
        }
        // Debounced after the release.
        if(!isCanclick())return;
        Intent intent = new Intent(getApplicationContext(), AdjustFilterActivity.class);
        // Collage: the selected cell's filters and decoded image are handed over.
        if (!isdiy&&!isonepic) {
            BaseLayoutItem layoutItem = collageOperationView.getSelectedLayout() != null ?  collageOperationView.getSelectedLayout().getSelectedImageLayout() : null;

            if (layoutItem != null) {
                if (layoutItem.getBitwithuri() != null) {
                    // The cell order is kept for getselectlayout, in case the selection is gone
                    // when the result returns.
                    seladjustnum=layoutItem.getOrder();
                    BitmapInfo bitmapInfo=(BitmapInfo)layoutItem.getBitwithuri();
                    AdjustFilterActivity.sharedFilters =bitmapInfo.getFilters();
                    BitmapCropper bitmapCropper = new BitmapCropper();
                    bitmapCropper.init(getApplicationContext(), bitmapInfo.getUri(), layoutItem.getImageSize());
                    bitmapCropper.setCropListener(new BitmapCropListener() {
                        @Override
                        public void onBitmapCropFinish(Bitmap bitmap) {
                            AppUtils.adjustBitmap = bitmap;
                            startActivityForResult(intent, 113);
                        }
                    });
                    bitmapCropper.crop();
                }else {

                    String msg = getString(R.string.errortoast);
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    return;
                }

            } else {

                String msg = getString(R.string.errortoast);
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                return;
            }
   }else{
            StickerFrameView frameView = null;

            // DIY and single picture: the selected sticker, else the one last tapped.
            if (collageOperationView.getSelectdiysticker() != null)
                frameView = collageOperationView.getSelectdiysticker();
            else if (selectdiysticker != null) frameView = selectdiysticker;
            if (frameView == null) {

                String msg = getString(R.string.errortoast);
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                return;
            }
            if (frameView.getInfo() != null)
                AdjustFilterActivity.sharedFilters = frameView.getInfo().getFilters();
            // Single picture sends the cached source pixels without decoding.
            if (isonepic) {
                AppUtils.adjustBitmap = midatix.github.com.base_libs.files.BitmapFiles.loadRawPixels(AppUtils.cacheOnePicName);
                startActivityForResult(intent, 113);
            } else {
                if (frameView == null) {

                    String msg = getString(R.string.errortoast);
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                // DIY decodes the sticker's image at its stored size.
                BitmapCropper bitmapCropper = new BitmapCropper();
                bitmapCropper.init(getApplicationContext(), frameView.getImageUri(), frameView.getInfo().getImageSize());
                bitmapCropper.setCropListener(new BitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        AppUtils.adjustBitmap = bitmap;
                        startActivityForResult(intent, 113);
                    }
                });
                bitmapCropper.crop();

            }
        }

    }

    /**
     * Shows the bottom menu and hides the cell or DIY bar. Outside DIY it also clears the
     * selection.
     */
    private void hideSinglePicBar(){
        // The bottom menu returns if it was hidden.
        if(bottommenu.getVisibility() != View.VISIBLE){
            ViewAnimUtils.showView(bottommenu,handler);
        }
        if((singlePicBarView != null||singlePicBarView_diy != null)){
            ViewAnimUtils.hideView(singleparent,handler);
            // After 150 ms the bar that exists is removed, and both fields are set to null.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(singlePicBarView != null){
                        singleparent.removeView(singlePicBarView);
                    }else{
                        singleparent.removeView(singlePicBarView_diy);
                    }
                    singlePicBarView = null;
                    singlePicBarView_diy = null;
                }
            }, 150);
        }
        // Outside DIY, the selection is cleared too.
        if(!isdiy && collageOperationView != null){
            collageOperationView.clearSelection();
        }

    }
    /**
     * Applies a whole-image filter choice. A second tap on the same non-original filter opens the
     * intensity slider. Any other choice resets intensity to 100 and applies the filter for the
     * current mode.
     */
    private void doFilter(BaseImageRes item, int itemposition) {
        // The original filter closes any intensity slider.
        if(itemposition==0 && adjustFilterLayout != null){
            removeAdjustLayout();
        }
        // Filter bar items are expected to be AsyncFilterTask resources.
        AsyncFilterTask task = (AsyncFilterTask) item;
        FilterType type = task.getFilterType();
        // Filters whose type name contains TwoColorbit show the pro buttons for non-pro users.
        boolean hasTwoColorBit = type.toString().contains("TwoColorbit");
        if (hasTwoColorBit && !AdChecker.isPro(this)) {
            findViewById(R.id.filter_pro_button).setVisibility(View.VISIBLE);
            findViewById(R.id.collage_filter_pro_button).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_sure).setVisibility(View.GONE);
            filterbottombt.setVisibility(View.GONE);
        } else {
            findViewById(R.id.filter_pro_button).setVisibility(View.GONE);
            findViewById(R.id.collage_filter_pro_button).setVisibility(View.GONE);
            findViewById(R.id.btn_sure).setVisibility(View.VISIBLE);
            filterbottombt.setVisibility(View.VISIBLE);
        }
      if(item!=null) {
          allSeletType = type;
      }
        // Kept for getFilterGroup and adjustAllFilter.
        gpuFilterRes = task;//allfilter use
        // Remembers the previous position, so a repeat tap can be detected.
        int lastpos=allFilterPos;
        allFilterPos=itemposition;
      // Repeat tap on a non-original filter: the intensity slider is added or shown again.
      if(itemposition != 0 && allFilterPos==lastpos) {//show seekbar if not-origin
          if(adjustFilterLayout == null){
              addAdjustLayout();
          }else{
              toorBar.setVisibility(View.VISIBLE);
              adjustFilterLayout.setVisibility(View.VISIBLE);
          }
      }else{
          // New choice: intensity back to 100.
          filterProgress = 100;
          removeAdjustLayout();
          // Collage filters each cell in turn, behind the progress dialog.
          if(!isdiy && !isonepic){
              List<BaseLayoutItem> layouts = collageOperationView.getPuzzle().getImageLayouts();
              Logger.log("list  = " + layouts.size());
              if(layouts != null && item != null){
                  showProcessDialog();
                  recursionFilter(layouts, 0, task);
              }
          }else if(isonepic && scalepos==0){
              // Single picture at ratio 0 filters the displayed source.
              recursionFilter_bg(task);
          }else if(isdiy) {
              // DIY filters each sticker in turn.
              List<StickerRenderable> sh = collageOperationView.getSurfaceView().getDiyStickers();
              if(sh!=null&& item!=null){
                      showProcessDialog();
                      recursionFilter_diy(sh, 0, task);
                   }
          }else {
              // Single picture at other ratios rebuilds the adjust list from defaults and
              // refilters.
              if(adjustbar!=null) {
                  list = null;
                  initadjustlist();
                  if(adjustInfo == null) {
                      adjustInfo = new AdjustFilterSet();
                  }
                  adjustInfo.applyAdjustments();
                  adjustbar.setList(list);
              }
              filterProgress = 100;
              setFilter();

          }
      }
        // Logs the filter name.
        try {
            Answers.getInstance().logCustom(new CustomEvent(CLICK_OPTIONS).
                    putCustomAttribute("Click Filter", gpuFilterRes.getFilterType().name()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Refilters a blurred background bitmap with the adjust group when the background is type 4,
     * then redraws. Null or recycled input is ignored.
     */
    private void changFilterBlurBg(GPUImageFilter filter, Bitmap blurbg) {
        if(blurbg == null || blurbg.isRecycled()){
            return ;
        }
            // Remembered as the last filter used here.
            tempGPUImgeFilter = filter;
            if(backBg.getType() == 4&&blurbg!=null) {
                FilterProcessor.filterBitmap( blurbg, adjustInfo.getFilterGroup(), new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap bitmap) {
                        Logger.log("changFilterBlurBg");
                        collageOperationView.setBackground(bitmap);
                    }
                });
            }
            collageOperationView.getSurfaceView().invalidate();
    }
    /**
     * Same as above with the filter task's type instead of the adjust group.
     */
    private void changFilterBlurBg(final AsyncFilterTask gpuFilter, Bitmap blurbg) {
        if(blurbg == null || blurbg.isRecycled()){
            return ;
        }
            tempGPUFilterRes = gpuFilter;
            if(backBg.getType() == 4&&blurbg!=null) {
                FilterProcessor.filterBitmap(TemplateCollageActivity.this, blurbg, gpuFilter.getFilterType(), new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap bitmap) {

                        collageOperationView.setBackground(bitmap);
                    }
                });
            }
            collageOperationView.getSurfaceView().invalidate();
    }

    /**
     * Filters collage cells one at a time. Each is decoded at its load size, filtered, cropped,
     * mirrored, rotated and set; the next cell starts 4 ms later. After the last cell,
     * changefilterblurbc updates the background.
     */
    private void recursionFilter(final List<BaseLayoutItem> imageLayoutList, final int index, final AsyncFilterTask gpuFilter){
        // End of the chain.
        if(imageLayoutList == null || index >= imageLayoutList.size()){
            changefilterblurbc(true,gpuFilter.getFilterType(),100);
            return;
        }
         final BaseLayoutItem layout = imageLayoutList.get(index);
        layout.filterFinished = false;
        if(layout == null) {
            return;
        }
        // Cells without info use their image size.
        int size = layout.getBitwithuri() == null?
                layout.getImageSize()
                : layout.getBitwithuri().getLoadSize();
        // The original image is decoded again, so filters do not stack.
        BitmapCropper.cropBitmap(this, layout.getOriImageUri(), size, new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                FilterProcessor.filterBitmap(getApplicationContext(),
                        bitmap, gpuFilter.getFilterType(), new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap bitmap) {
                        try {
                            if(layout == null){
                                return;
                            }
                        // Stored crop rect and crop info are reapplied.
                        if(layout.getBitwithuri() != null &&layout.getBitwithuri().getCropRect() != null) {
                            bitmap = CropImageView.cropBitmap(bitmap, getApplicationContext(), layout.getBitwithuri().getCropRect(),
                                    ((BitmapInfo) layout.getBitwithuri()).getCropInfo());
                        }
                        // Mirrors, then rotation, matching the cell's orientation.
                        if(layout.getMirrorH()){
                            bitmap = BitmapLoader.flipHorizontal(bitmap);
                        }
                        if(layout.getMirrorV()){
                            bitmap = BitmapLoader.flipVertical(bitmap);
                        }
                        bitmap = BitmapLoader.rotate(bitmap, layout.getDegrees());
                        layout.setBitmapAndMatrix(bitmap, layout.getDisplayMatrix(),1, 4);
                        ((BitmapInfo)layout.getBitwithuri()).setAdjustFilterInfo(AdjustFilterActivity.sharedFilters);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                            // Next cell after 4 ms.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recursionFilter(imageLayoutList, index+1, gpuFilter);
                                    layout.filterFinished = true;
                                }
                            },4);
                    }
                });
            }
        });
    }
    /**
     * Filters DIY stickers one at a time; after the last, the dialog closes and the canvas
     * redraws.
     */
    private void recursionFilter_diy(final List<StickerRenderable> imageLayoutList, final int index, final AsyncFilterTask gpuFilter){
        if(imageLayoutList == null || index >= imageLayoutList.size()){
            dismissProcessDialog();
            collageOperationView.getSurfaceView().invalidate();
            return;
        }
        // Each sticker's frame view holds its bitmap.
        StickerRenderable sticker = imageLayoutList.get(index);
         final StickerFrameView layout = (StickerFrameView)sticker.getSticker();
        if(layout == null) {
            return;
        }
            // The sticker's current bitmap is filtered.
            FilterProcessor.filterBitmap(this,
                    layout.getBitmap(), gpuFilter.getFilterType(), new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap bitmap) {

                        layout.getBitmap();
                        layout.setBitmap(bitmap);
                        // Next sticker after 4 ms.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recursionFilter_diy(imageLayoutList, index+1,gpuFilter);
                            }
                        },4);
                }

            });
    }

    /**
     * Filters the single-picture source, applies the stored crop in single-picture mode, and shows
     * it.
     */
    private void recursionFilter_bg( final AsyncFilterTask gpuFilter){
            FilterProcessor.filterBitmap(this,
                    BitmapFiles.loadRawPixels(AppUtils.cacheOnePicName), gpuFilter.getFilterType(), new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap bitmap) {
                    // The crop rect and crop info come from the selected sticker.
                    if (isonepic) {
                        StickerFrameView diySticker = collageOperationView.getSelectdiysticker();
                        BitmapInfo info = diySticker.getInfo();
                        bitmap = CropImageView.cropBitmap(bitmap, FotoCollageApplication.appContext, info.getCropRect(), info.getCropInfo());
                    }
                    // Shows the result and closes the dialog.
                    collageOperationView.setonepicshow(bitmap);
                    dismissProcessDialog();
                }
            });

    }
    /**
     * Records that the menu item for pkgName was seen.
     */
    private void addFirst(String pkgName){
        FirstRunStore.putValue(this,"menu",pkgName,"1");
    }
    /**
     * Returns true only the first time for pkgName, storing "1" on that call.
     */
    private boolean isFirst(String pkgName){
        String ss =  FirstRunStore.getValue(this,"menu",pkgName);
        if("1".equals(ss)){
            return false;
        }else {
            addFirst(pkgName);
            return true;
        }
    }
    /**
     * Returns true only on the first call, storing "1" on that call.
     */
    private boolean isFirst(){
        String ss =  FirstRunStore.getValue(getApplicationContext(),"numguidefirst","numguidefirst");
        if("1".equals(ss)){
            return false;
        }else {
            first();
            return true;
        }
    }
    /**
     * Marks the number guide as seen.
     */
    private void first(){
        FirstRunStore.putValue(getApplicationContext(),"numguidefirst","numguidefirst","1");
    }
    /**
     * Adds the intensity slider in the toolbar, once. Releasing it refilters at the new intensity.
     */
    private void addAdjustLayout() {
        toorBar.setVisibility(View.VISIBLE);
        if (adjustFilterLayout == null) {
            // Starts at the current intensity.
            adjustFilterLayout = new AdjustFilterView(TemplateCollageActivity.this,filterProgress);
            adjustFilterLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            adjustFilterLayout.setOnProgressChangeListener(new BubbleSeekBar.OnProgressChangedListener() {
                @Override
                public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

                }

                @Override
                public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                    // Single picture refilters its source; otherwise all cells or the selected
                    // cell are refiltered.
                    filterProgress = bubbleSeekBar.getProgress();
                        if(isonepic){
                            setFilter();
                        }else {
                            adjustAllFilter(filterProgress,allFlag);
                        }
                }

                @Override
                public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

                }
            });

            adjustFilterLayout.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm removes the slider.
                    if(!isCanclick()){
                        return;
                    }
                    removeAdjustLayout();
                }
            });

            // The slider fills the toolbar.
            toorBar.addView(adjustFilterLayout, params);
            ViewAnimUtils.showView(toorBar,handler);
        }
    }
    /**
     * Hides the toolbar and removes the slider 300 ms later, setting the field to null.
     */
    private void removeAdjustLayout(){
      if(adjustFilterLayout != null){
          ViewAnimUtils.hideView(toorBar,handler);
          // Removal waits for the hide animation.
          handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                  try {
                      if(adjustFilterLayout != null) {
                          adjustFilterLayout.setVisibility(View.GONE);
                      }
                      toorBar.removeView(adjustFilterLayout);
                  }catch (Exception e){
                      e.printStackTrace();
                  }
                  adjustFilterLayout = null;
              }
          },300);

      }
    }
    //调节整个图片的filter
    private void adjustAllFilter(final int progress, final boolean all) {
        // Refilters at the given intensity, for all cells or only the selected one, behind the
        // progress dialog.
        showProcessDialog();
        adjustAllFilter(progress, collageOperationView.getPuzzle().getImageLayouts(), 0,all,gpuFilterRes.getFilterType());

    }
    //改变模糊背景
    private void changefilterblurbc(boolean all,FilterType type,int progress){
        // Rebuilds a blurred background from a filtered image when the background is the blurred
        // version of that image. Backgrounds chosen on this screen are left alone.
        if (bgUriFlag) {
            dismissProcessDialog();
            return;
        }
        // The filter feature is marked used.
        getSaveClickBean().setFilter(true);
        // Without a background Uri there is nothing to match.
        Uri bguri = collageOperationView.getBguri();
        if(bguri == null) {
            dismissProcessDialog();
            return;
        }
        // For all cells, the background Uri must be one of the images.
        if(all) {
            if (!uriList.contains(bguri)) {
                dismissProcessDialog();
                return;
            }
        }else {
            // For one item, its Uri must be the background Uri.
            if(isonepic) {
                if(collageOperationView.getSelectdiysticker().getImageUri() != bguri){
                    dismissProcessDialog();
                    return;
                }
            }else {
                BaseLayoutItem selectedImageLayout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
                if (selectedImageLayout.getOriImageUri() != bguri) {
                    dismissProcessDialog();
                    return;
                }
            }
        }

    // Source pixels: the single picture's sticker, the cell with the background Uri, or the
    // selected cell.
    Bitmap temp = null;
        if(isonepic) {
        temp = collageOperationView.getSelectdiysticker().getBitmap();
    }else if(!isdiy){
        // Whole-collage filtering searches the images for the background Uri.
        if (all) {
            List<BitmapInfo> bitList = collageOperationView.getBitmaps();
            for (BitmapInfo info : bitList) {
                if (info.getUri() == bguri) {
                    temp = info.getBitmap();
                    break;
                }
            }
        } else {
            // Single-cell filtering uses the selected cell.
            BaseLayoutItem selectedLayout = getselectlayout();
            if (selectedLayout == null) {
                return;
            }
            temp = selectedLayout.getmBitmap();
        }
    }
        if(temp == null){
            return;
        }
        try {
        // A copy is blurred, so the cell's bitmap is untouched.
        Bitmap blur = temp.copy(temp.getConfig(), true);
        Bitmap bmp = BlurUtils.blur(blur, -1,  200);
            collageOperationView.setBlurBackground(bmp);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            dismissProcessDialog();
        }

    }
    /**
     * Applies the selected sticker's stored crop, then the flip toggles. Returns null without a
     * collage view.
     */
    public Bitmap getOnepiccropandflip(Bitmap bitmap1) {
        if (collageOperationView == null) {
            return null;
        }
        StickerFrameView diySticker = collageOperationView.getSelectdiysticker();
        Bitmap bitmap = bitmap1;
        // Crops only when a crop rect exists.
        if(diySticker != null && diySticker.getInfo() != null && diySticker.getInfo().getCropRect() != null){
            bitmap = CropImageView.cropBitmap(bitmap, getApplicationContext(), diySticker.getInfo().getCropRect(), diySticker.getInfo().getCropInfo());
        }
        // Both toggles together scale by -1, -1, which is a 180° turn.
        if(mirror || flip) {
            Matrix matrixFlip = new Matrix();
            if (flip && mirror) {
                matrixFlip.postScale(-1f, -1f);
            } else if (flip) {
                matrixFlip.postScale(1f, -1f);
            } else if (mirror) {
                matrixFlip.postScale(-1f, 1f);
            }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrixFlip, true);
        }
        return bitmap;
    }

    /**
     * Applies the info's adjust filter group with GPUImage. Returns the target unchanged when
     * there is no adjust info.
     */
    public Bitmap getfilterbit(Bitmap target,BitmapInfo info){
        Bitmap bitmap = target;
        // Without adjust info the input is returned as is.
        if(info != null && info.getAdjustFilterInfo() != null) {
            GPUImage gpuImage = new GPUImage(getApplicationContext());
            gpuImage.setImage(target);
            gpuImage.setFilter(info.getAdjustFilterInfo().getFilterGroup());
            bitmap = gpuImage.getBitmapWithFilterApplied();
        }
        return bitmap;
    }
    /**
     * Refilters cells at an intensity. All cells go one at a time, as in recursionFilter;
     * otherwise only the selected cell. Each run ends in changefilterblurbc.
     */
    private void adjustAllFilter(final int progress, final List<BaseLayoutItem> imageLayoutList, final int index, final boolean all,final FilterType type){
        // The chosen filter's members are rebuilt at the requested intensity.
        final GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageFilterGroup filterGroup = (GPUImageFilterGroup) GPUFilterFactory.createFilter(TemplateCollageActivity.this, type);
        List<GPUImageFilter> filters = filterGroup.getFilters();
        for (GPUImageFilter f : filters) {
            // Example: progress 60 gives 0.6.
            float value = range(progress, 0.0f, 1.0f);
            GPUFilterFactory.setIntensity(f, value);
            group.addFilter(f);
        }

        if(all) {

            // End of the chain.
            if(imageLayoutList == null || index >= imageLayoutList.size()){
                changefilterblurbc(all,gpuFilterRes.getFilterType(),progress);
                return;
            }
                final BaseLayoutItem layout = imageLayoutList.get(index);

            if(layout == null) {
                return;
            }
            // Each cell is decoded again at its load size.
            int size =  layout.getBitwithuri().getLoadSize();
            BitmapCropper.cropBitmap(this, layout.getOriImageUri(), size, new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    FilterProcessor.filterBitmap(bitmap,
                            group, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap bitmap) {
                            if(layout != null){
                                BitmapInfo info = ((BitmapInfo) layout.getBitwithuri());
                                // Crop and mirrors are reapplied.
                                if(layout.getBitwithuri().getCropRect() != null) {
                                    bitmap = CropImageView.cropBitmap(bitmap, getApplicationContext(), info.getCropRect(),info.getCropInfo());
                                }
                                if(layout.getMirrorH()){
                                    bitmap = BitmapLoader.flipHorizontal(bitmap);
                                }
                                if(layout.getMirrorV()){
                                    bitmap = BitmapLoader.flipVertical(bitmap);
                                }
                                layout.setBitmapAndMatrix(bitmap, layout.getDisplayMatrix(),1,4);
                                // The adjust hand-off is stored on the cell.
                                info.setAdjustFilterInfo(AdjustFilterActivity.sharedFilters);
                            }
                            AdjustFilterActivity.sharedFilters = null;
                            // Next cell after 4 ms.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adjustAllFilter(progress, imageLayoutList, index + 1,all,type);
                                }
                            },4);
                        }
                    });
                }
            });
        }else {
            // Single cell: the selected one.
            final BaseLayoutItem layout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
            if(layout == null) {
                return;
            }
            int size = layout.getBitwithuri().getLoadSize();
            BitmapCropper.cropBitmap(this, layout.getOriImageUri(), size, new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    FilterProcessor.filterBitmap(bitmap, group, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap bitmap) {
                            layout.getmBitmap();

                            // The old image is cleared before the new one is set.
                            layout.setImageBitmap(null);
                            // Only the crop rect is reapplied here.
                            if(layout.getBitwithuri().getCropRect()!=null){
                                bitmap = CropImageView.cropBitmap(bitmap, getApplicationContext(), layout.getBitwithuri().getCropRect());
                            }


                                layout.setBitmapAndMatrix(bitmap,layout.getDisplayMatrix());
                            // The background is checked after the single cell.
                            changefilterblurbc(all,gpuFilterRes.getFilterType(),progress);
                        }
                    });
                }
            });
        }
    }


  //Sticker begin
  private void openSticker(){
    // Opens the sticker screen; the next onResume adds its picks.
    Intent intent = new Intent(this, StickerActivity.class);
    startActivity(intent);
    // Tells onResume to run doSticker.
    addStascker = true;
  }
  //Sticker end

  protected void dialogCancel(){
    // Leaves directly when nothing was edited. Otherwise it asks first, and on OK clears the brush
    // hand-offs, returns to the gallery and may show the back interstitial.
    if(!isEdited){
      startchoosepic(true);
      return;
    }
    // OK and cancel both dismiss the dialog.
    final ConfirmDialog exitDialog = new ConfirmDialog(TemplateCollageActivity.this);
    exitDialog.show();
    exitDialog.setOkButton(R.string.dialog_ok,new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Brush hand-offs are cleared.
        mBitmap = null;
        Tem_BrushActivity.brushPathList = null;
        Tem_BrushActivity.oldSticker = null;

        setResult(Activity.RESULT_CANCELED);
        startchoosepic(true);
        exitDialog.dismiss();

        // The back ad shows only when ads are on and not removed.
        if(!AppUtils.adsDisabled&&!AdChecker.isAdRemoved(AppUtils.appContext)){
          if(AppUtils.useFacebookAd){
            if(InterstitialAdLoader.backInterstitial!=null){
              InterstitialAdLoader.backInterstitial.showAd(AdCache.editBackAd);
            }

          }
          else{
            if(AdCache.editBackAd!=null){
              AdCache.editBackAd.show();
            }

          }
        }

      }
    });
    exitDialog.setCancelButton(R.string.dialog_cancel,new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        exitDialog.dismiss();
      }
    });
  }


  /**
   * 存储模板的选择，key为照片数量，value为模板的序号
   */
  private void setlocalvalue() {
    //所有的模板都记住最后选择的
    if (isdiy || isonepic) {
      // DIY and single picture have no templates to remember.
      return;
    }
    SharedPreferences sp = getSharedPreferences(localvalue, Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    // Key is the image count and value is the template index; for example, 3 images on template 5
    // stores "3" → 5.
    editor.putInt(String.valueOf(uriList.size()), templateNumber);
    editor.commit();
  }
  /**
   * Returns the stored template for the current count, or -1.
   */
  private int getlocalvalue() {
    SharedPreferences sharedPreferences = getSharedPreferences(localvalue, Activity.MODE_PRIVATE);
    // A null list uses key "0".
    String key = uriList==null?"0":String.valueOf(uriList.size());
    return sharedPreferences.getInt(key, -1);
  }
  /**
   * Default template index per image count; counts not listed give 0, as does a null list.
   */
  private int getdefultnum() {
    if (uriList == null) {
      return 0;
    }
    // Example: 2 images give 26, and 9 give 3.
    switch (uriList.size()) {
      case 2:
        return 26;
      case 3:
        return 23;
      case 4:
        return 21;
      case 6:
      case 17:
        return 7;
      case 7:
      case 19:
        return 4;
      case 8:
      case 11:
        return 6;
      case 9:
        return 3;
      case 12:
      case 18:
        return 1;
      default:
        return 0;
    }
  }
  /**
   * Required by FragmentManager.OnBackStackChangedListener.
   */
  @Override
  public void onBackStackChanged() {

  }
  /**
   * Applies the app font to v.
   */
  public void setTextFont(TextView v){
    FontUtils.applyFont(v);
  }

  /**
   * 回到选图界面
   */
  private void startchoosepic(boolean saveWhenReturnGallery) {
    // Leaves the editor: square-camera launches finish; others reopen the gallery with a selection
    // limit for the mode, then finish.
    if (isInSquareCamera) {
      //来自InSquare相机界面
      Intent intent = new Intent();
      intent.setAction("insquare_index")
          .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      finish();
    } else {
      // Optionally remembers the template first.
      if (saveWhenReturnGallery) {
        setlocalvalue();
      }
      AppUtils.getShareHolder().logEvent("[Edit] Exit GalleryActivity");
      Intent intent = new Intent(this, GalleryActivity.class);
      intent.putExtra("start_activity_key", 102);
      // Limits: fontSizeMedium - 1 for DIY, 1 for single picture (20 under one build tag), and 20
      // for collage.
      if (isdiy) {
        intent.putExtra("max_select_pic_key", FotoCollageApplication.fontSizeMedium - 1);
        intent.putExtra(FotoCollageApplication.isDiyKey, true);
      } else if (isonepic) {
        if (FotoCollageApplication.getTag().equals("PhotoEditor")) {
          intent.putExtra("max_select_pic_key", 20);
        } else {
          intent.putExtra("max_select_pic_key", 1);
          intent.putExtra(FotoCollageApplication.isOnepicKey, true);
        }
      } else {
        intent.putExtra("max_select_pic_key", 20);
      }
      // The gallery is told it was not started from home.
      intent.putExtra(FotoCollageApplication.homeStartKey, false);
      startActivity(intent);

      // The editor finishes after starting the gallery.
      finish();
    }
  }

  /**
   * 发送反馈邮件，附带崩溃日志
   */
  public void toFeedback(Activity mainActivity) {
    // Attaches the crash log through FileProvider and starts ACTION_SEND with request code 1033.
    // Failures are printed and ignored.
    try {
      Intent email = new Intent(Intent.ACTION_SEND);
      email.setType("application/octet-stream");
      String emailStr = "";
      if (FotoCollageApplication.getTag().equals("YouCollage")) {
        emailStr = "";
      } else {
        emailStr = "";
      }
      String[] emailReciver = new String[]{emailStr};
      String[] emailCCer = new String[]{};
      email.putExtra(Intent.EXTRA_EMAIL, emailReciver);
      email.putExtra(Intent.EXTRA_CC, emailCCer);
      if (FotoCollageApplication.getTag().equals("CollageMaker")) {
        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback to FoTo" + FotoCollageApplication.versionName);
      } else if (FotoCollageApplication.getTag().equals("")) {
        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback to FoTo" + FotoCollageApplication.versionName);
      } else if (FotoCollageApplication.getTag().equals("InSquare")) {
        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback to FoTo" + FotoCollageApplication.versionName);
      } else if (FotoCollageApplication.getTag().equals("PhotoEditor")) {
        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback to FoTo" + FotoCollageApplication.versionName);
      } else if (FotoCollageApplication.getTag().equals("YouCollage")) {
        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback to FoTo" + FotoCollageApplication.versionName);
      }

      email.putExtra(Intent.EXTRA_TEXT, "");
      // The crash log path under external storage.
      File file = new File(Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/log/crash.log");

      // The package name is the FileProvider authority. The Intent is started with request code
      // 1033, which onActivityResult answers by returning to the gallery.
      Uri contentUri = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName(), file);
      email.putExtra(Intent.EXTRA_STREAM, contentUri);
      Intent.createChooser(email, "Choose Email Client");
      //下面的1033为startActivityForResult传递的个"请求码"
      startActivityForResult(email, 1033);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Shows the crop popup above the bottom menu and the navigation bar, building it on first use.
   * The bottom bar switches to its alternate icons.
   */
  private void showClopDialog() {
    mPopIsShow = true;
    View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    // Built once; later calls reshow it.
    if (mCropPop == null) {
      // The popup is 60 dp tall and as wide as the screen.
      int bottomH = 60;
      int screenwidth = getResources().getDisplayMetrics().widthPixels;
      mCropPop = new PopupWindow(screenwidth, (int) (bottomH * AppUtils.density));
      View bottomLayout = View.inflate(this, R.layout.crop_pop_layout, null);
      ImageView cropBtn = (ImageView) bottomLayout.findViewById(R.id.pop_crop);
      ImageView cshapeBtn = (ImageView) bottomLayout.findViewById(R.id.pop_shape_crop);
      ImageView mirrorBtn = (ImageView) bottomLayout.findViewById(R.id.pop_mirror);
      ImageView flipBtn = (ImageView) bottomLayout.findViewById(R.id.pop_flip);
      mCropPop.setContentView(bottomLayout);
      mCropPop.setOutsideTouchable(false);
      mCropPop.setFocusable(false);
      mCropPop.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
      mCropPop.setAnimationStyle(R.style.bottom_popwin_anim_style);
      // Not focusable, so the rest of the screen keeps receiving touches and keys.
      mCropPop.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, bottommenu.getHeight()+getNavigationBarHeight());
      // Crop and shape crop close the popup and open the crop screen.
      cropBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setFirebase("Crop Crop");
          hideCropPop();
          croppic(false);
        }
      });
      // Shape crop marks DiyType as ONEPIC.
      cshapeBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // 统计
          setFirebase("Crop Shape");
          hideCropPop();
          croppic(true);
          DiyType = NewCutoutActivity.DIY.ONEPIC;
        }
      });
      // Mirror and flip toggle their flag and transform the image.
      mirrorBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // 统计
          setFirebase("Mirror");
          mirror = !mirror;
          selectstickerchange(true);
        }
      });
      flipBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // 统计
          setFirebase("Flip");
          flip = !flip;
          selectstickerchange(false);
        }
      });
    } else {
      mCropPop.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, bottommenu.getHeight()+getNavigationBarHeight());
      Logger.log(""+(bottommenu.getHeight()+getNavigationBarHeight()));
    }
    // The bottom bar shows its alternate icons while the popup is up.
    bottomBarView.showAltIcons();
  }

  /**
   * Hides the popup and restores the bar icons.
   */
  private void hideCropPop() {
    mPopIsShow = false;
    if (mCropPop != null) {
      mCropPop.dismiss();
      bottomBarView.hideAltIcons();
    }
  }

  /**
   * Height of the navigation bar, used to place the popup.
   */
  private int getNavigationBarHeight() {
    return DimensionUtils.getNavigationBarHeight(this);
  }

  /**
   * Maps a 0 to 100 value onto start..end; for example, 60 on 0..1 gives 0.6.
   */
  protected float range(int p, float start, float end){
    return (end-start)*p / 100.0f+start;
  }

  /**
   * Handles Map events from EventBus. AddStickerFinish applies the adjusted sticker bitmap;
   * refresh_text_bit replaces a text sticker with a new snapshot.
   */
  @Subscribe
  public void onEventMainThread(Map<String, Object> map) {
    // Events without a type are ignored.
    String type = (String) map.get("type");
    if (type == null) {
      return;
    } else if (type.equals("AddStickerFinish")) {
      // A finished makeup or sticker edit updates the selected sticker.
      boolean isadd = (Boolean) map.get("value");
      if (isadd) changeselbit(true);
    } else if (type.equals("refresh_text_bit")) {
      // The edited text view identifies the sticker to replace.
      StickerTextView stv = (StickerTextView) map.get("text_sticker_view");
      // 需要把之前的移除
      List<StickerRenderable> stickerRenderables = collageOperationView.getSurfaceView().getStickers();
      // Iterates backwards, so removals do not shift entries still to be checked.
      for (int i = stickerRenderables.size() - 1; i >= 0; i--) {
        StickerRenderable sr = stickerRenderables.get(i);
        mobi.alriro.common.widget.StickerItem si = (mobi.alriro.common.widget.StickerItem) sr.getSticker();
        if (stv == si.selectedFlag) {
          stickerRenderables.remove(i);
          Logger.log("" + i);
        }
      }
      // Empty text leaves the sticker removed.
      boolean isEmpty = TextUtils.isEmpty(stv.getText());
      if (!isEmpty) {
        Bitmap textbit = stv.snapshot();
        RectF rt = stv.getRect();
        // The snapshot is added at the centre of the text's rect.
        collageOperationView.addSticker(textbit, rt.centerX(), rt.centerY(), false, 1, "text_sticker", stv);
      }
    }
  }

  /**
   * Maps a sticker tab index to its analytics name. Indices past 15 give null.
   */
  private String getStickerType(int position) {
    switch (position) {
      case 0:
        return "History";
      case 1:
        return "";
      case 2:
        return "Popular";
      case 3:
        return "Girl";
      case 4:
        return "Muscle";
      case 5:
        return "Golden";
      case 6:
        return "Queen";
      case 7:
        return "Text";
      case 8:
        return "Writing";
      case 9:
        return "GiddyLizer";
      case 10:
        return "Cute";
      case 11:
        return "Fresh";
      case 12:
        return "Deer";
      case 13:
        return "sticky";
      case 14:
        return "Cartoon";
      case 15:
        return "";
      default:
        return null;
    }

  }

  /**
   * Animated pro icon when enabled, otherwise a static crown loaded with Glide.
   */
  private void doAnimation(ImageView imageView){
    if(AppUtils.showProAnimation){
      AppUtils.loadImageRetry(imageView,imageView,R.drawable.pro_animation);
    }else {
      Glide.with(AppUtils.appContext)
              .load(R.drawable.crown_1)
              .into(imageView);
    }
  }

  /**
   * Re-applies border settings after a template change. Templates without padding get -1; a
   * non-zero rounding is re-applied, or forced to 0.0009 for templates without rounding.
   */
  public void updateAdjust() {
    if (collageOperationView == null) {
      return;
    }
    FeatureToggles bean = getSaveClickBean();
    bean.setBorder(true);
    // The margin is re-applied in both cases.
    if (collageOperationView.getPuzzle().getLayoutConfig().hasNoPadding()) {
      collageOperationView.setAllpadding2(-1f);
      collageOperationView.setMargin(collageOperationView.getMarginLayout());
    } else {
      collageOperationView.setAllpadding2(collageOperationView.getPaddingLayout());
      collageOperationView.setMargin(collageOperationView.getMarginLayout());
    }
    // Zero rounding is left as it is.
    if (collageOperationView.getLayoutRound() != 0) {
      if (collageOperationView.getPuzzle().getLayoutConfig().hasNoRound()) {
        collageOperationView.setLayoutRound(0.0009f);
      } else {
        collageOperationView.setLayoutRound(collageOperationView.getLayoutRound());
      }
    }
  }


  private void initEditBackToGalleryAd() {
    // The back-to-gallery ad key is empty under one build tag, and otherwise comes from
    // AdUnitKeys.
    String bannerKey = FotoCollageApplication.getTag().equals("CollageMaker") ? "" : AdUnitKeys.getInstance().getKey("Appkey");
    if (FotoCollageApplication.getTag().equals("CollageMaker")) {
      if (isonepic || isdiy) {
      }
    } else if (FotoCollageApplication.getTag().equals("PhotoEditor")) {
    } else if (FotoCollageApplication.getTag().equals("InSquare")) {
      if (isonepic) {
      }
    } else {
      if (isonepic) {
        if (AppUtils.useAltAdKey) {
        }
      } else if (isdiy) {
        if (AppUtils.useAltAdKey) {
        }
      } else if (AppUtils.useAltAdKey) {
      }
    }
    com.example.module_adview_google.activity.AdCacheLoader.loadBackAd(TemplateCollageActivity.this, bannerKey, "");
  }

  /**
   * Creates the shared back interstitial loader once and starts a load on each call.
   */
  private void initFacebookInterstitialBack() {
    if(InterstitialAdLoader.backInterstitial==null){
      InterstitialAdLoader.backInterstitial = new InterstitialAdLoader();
    }
    if (isonepic) {
        InterstitialAdLoader.backInterstitial.loadAd("");
    }  else if (isdiy) {
      InterstitialAdLoader.backInterstitial.loadAd("");
    } else {
      InterstitialAdLoader.backInterstitial.loadAd("");
    }
  }

  /**
   * Creates and loads the shared save interstitial, once.
   */
  private void initFacebookInterstitialSave(){
    if(InterstitialAdLoader.saveInterstitial==null){
      InterstitialAdLoader.saveInterstitial = new InterstitialAdLoader();
      InterstitialAdLoader.saveInterstitial.loadAd("");
    }
  }


  /**
   * 底部显示Ad
   */
  private void addView(View v) {
    // Shows a loaded ad in adView, replacing any previous one. Null is ignored.
    if (v != null) {
      adParent.setVisibility(View.VISIBLE);
      adView.setVisibility(View.VISIBLE);
      adView.removeAllViews();
      adView.addView(v);
    }
  }
  /**
   * Hides the ad area.
   */
  private void hideAd() {
    adParent.setVisibility(View.GONE);
    adView.setVisibility(View.GONE);
  }
  /**
   * Ad unit keys by mode: 0 for the native banner, 1 for the adaptive banner, and any other value
   * gives the collage banner key.
   */
  public String getKey(int type) {
    switch (type) {
      case 0:
        return isdiy ?  AdUnitKeys.getInstance().getKey("nativebanner_edit_diy") : isonepic ?  AdUnitKeys.getInstance().getKey("nativebanner_edit_onepic") :  AdUnitKeys.getInstance().getKey("nativebanner_edit");
      case 1:
        return isdiy ?  AdUnitKeys.getInstance().getKey("editBannerkey_diy") : isonepic ?  AdUnitKeys.getInstance().getKey("editBannerKey_onepic") :  AdUnitKeys.getInstance().getKey("editBannerkey");
      default:
        return  AdUnitKeys.getInstance().getKey("editBannerkey");
    }
  }


  /**
   * Preloads the save interstitial. Both keys are empty under some build tags and come from
   * AdUnitKeys otherwise.
   */
  private void initSaveAd() {
    //save fullad的初始化
    String saveFullKey = FotoCollageApplication.getTag().equals("CollageMaker") ? "" : (FotoCollageApplication.getTag().equals("") ? "" : AdUnitKeys.getInstance().getKey("Appkey"));
    String saveFullKeyTest = FotoCollageApplication.getTag().equals("CollageMaker") ? "" : (FotoCollageApplication.getTag().equals("") ? (AppUtils.useAltAdKey ? "" : "") : AdUnitKeys.getInstance().getKey("saveFullkeyTest"));
    com.example.module_adview_google.activity.AdCacheLoader.loadSaveAd(TemplateCollageActivity.this, saveFullKey, saveFullKeyTest);
  }

  /**
   * Long clicks do nothing.
   */
  public void onItemLongClick(View v, int position) {
  }
  public void BuyDoen() {
  }
}
