package mobi.alriro.common.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.ViewAnimUtils;
import midatix.github.com.base_libs.FilterItem;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.activity.BannerUpdateListener;
import midatix.github.com.base_libs.download.EventTracker;
import midatix.github.com.base_libs.billing.AdChecker;
import midatix.github.com.base_libs.files.BitmapFiles;
import midatix.github.com.base_libs.listener.OnItemClickListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.isseiaoki.simplecropview.crop.CropForOnepicActivity;
import java.util.ArrayList;
import java.util.List;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.bean.FeatureToggles;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.StickerEditCallback;
import mobi.alriro.common.widget.BottomBarView;
import mobi.alriro.common.widget.adapter.BrushColorAdapter;
import mobi.alriro.module_collage.core.item.BaseLayoutItem;
import mobi.alriro.module_collage.core.puzzle.PuzzleLayout;
import mobi.alriro.module_collage.view.CollageAdjustBarView;
import mobi.alriro.module_collage.view.CollageIconView;
import mobi.alriro.module_gpuimage.view.FilterBarView;
import mobi.alriro.module_gpuimage.view.FilterManager;
import mobi.alriro.newsticker.activity.AddStickerActivity;
import mobi.alriro.newsticker.activity.BrushStickerActivity;
import mobi.alriro.newsticker.frame.FrameSelectorView;
import mobi.alriro.textsticker.newText.AddTextEditAct;
import mobi.alriro.textsticker.newText.view.AddTextView;

public class TemplateCollageActivity extends PermissionBaseActivity implements FragmentManager.OnBackStackChangedListener,
		BannerUpdateListener, OnItemClickListener, StickerEditCallback {


	public boolean isCollage;

	private ArrayList<PuzzleLayout> puzzles;

	private ArrayList<Uri> uriList;

	public ArrayList<FilterItem> list;

	Toast toast_nopic;

	CollageOperationView collageOperationView;


	private BottomBarView bottomBarView;

	private boolean isShowShadow= false;
	private View zhanwei2;

	private FilterBarView filterView;
	FrameSelectorView framerlayout;
	private RelativeLayout adjustfiltermenu;
	public int alpha;
	private CollageAdjustBarView adjustBarView;
	private LinearLayout adjustparent;

	private RelativeLayout filterparent;

	private LinearLayout scaleparent;
	private boolean canclick;
	private boolean isCreate = true;
	private boolean isEdited = false;
	private View zhanwei1;

	private View square_top_bar;

	private RelativeLayout filtermenu;

	private boolean mPopIsShow;
	private View collage_tips;
	private View hideTop;
	private View hideBottom;
	private RelativeLayout secondaryMenu;
	private RelativeLayout frameparent;

	private LinearLayout menuparent;

	private CollageIconView iconListView;
	private BrushColorAdapter coloradapter;
	private RecyclerView colorrec;
	private View filterbottombt;

	private boolean listshow;
	boolean flip = false;
	boolean mirror = false;


	private int templateNumber;

	int scalepos;

	private boolean isdiy = false;
	private boolean isonepic = false;
	/**
	 * Closes only the first visible panel, checked in this fixed order. The finally block always
	 * restores the top bar, hides both spacers and clears listshow, even if a step throws.
	 */
	private void hidelistmenu() {
		try {
			if(collageOperationView!=null){
				collageOperationView.setOperationEnabled(false);
			}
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
				ViewAnimUtils.animateOut(frameparent,handler);
				// detach the frame view once the hide animation has finished
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						frameparent.removeView(framerlayout);
					}
				},300);

			} else if (filterparent.getVisibility() == View.VISIBLE) {
				// For non-pro users, leaving the filter panel while a pro overlay is showing
				// resets the filter to index 0 and swaps the overlay back to the normal confirm
				// button.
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
				// Waits 300 ms so removal happens after the hide animation. filterView is nulled
				// so the next opening builds a fresh filter bar.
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
				collage_tips.setVisibility(View.GONE);
				ViewAnimUtils.animateOut(menuparent,handler);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						// Once the menu has animated out, every child of secondaryMenu is set to
						// GONE, so the next panel opened starts with nothing else showing.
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
			square_top_bar.setVisibility(View.VISIBLE);
			zhanwei1.setVisibility(View.GONE);
			zhanwei2.setVisibility(View.GONE);
			listshow = false;
		}
	}




	public static String version;


	boolean flag;

	/**
	 * Picks the action by comparing the tapped label text with the BottomBarView label constants.
	 * Any label other than crop closes an open crop popup first. isEdited is set for every label,
	 * including ones that return early.
	 */
	public void dobottomclick(String bottomString) {
		if(!bottomString.equals(BottomBarView.cropLabel)){
			if(mPopIsShow){
				hideCropPop();
			}
		}


		isEdited = true;
		if (bottomString.equals(BottomBarView.templateLabel)) {//模板（Collage）
			// A null or empty photo list blocks the template menu. The toast is built once and
			// reused on later taps.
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
			collageOperationView.setOperationEnabled(true);
			showlistmenu(R.string.bottom_1temple,false);
			hideAllBar();
			// The icon list is built only on the first opening and kept afterwards.
			if (iconListView == null) {
				initrec();
				setimgs(true);
			}

			Animation collageanim = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
			iconListView.clearAnimation();
			iconListView.setAnimation(collageanim);

			iconListView.setVisibility(View.VISIBLE);
			changSecondMenuHeight(80);

			refreshIcoList(false);
			// No tracking event is sent while isCreate is still true.
			if (!isCreate) {
				setFirebase("Template");
			}
			removeRed("layout_" + version);
		} else if (bottomString.equals(BottomBarView.borderLabel)) {//边框
			if(FotoCollageApplication.isQuickSquareApp()&&isonepic){
				if(CropForOnepicActivity.b){
					Toast.makeText(this,R.string.unusebc,Toast.LENGTH_SHORT).show();
					return;
				}
				changeonepicborder();
				// The modulo keeps the border type in 0..3, so a count of 6 shows as type 2.
				bottomBarView.setBordertype(bordertype%4);
				return;
			}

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
			// In one-picture mode, scale position 0 refuses background changes. Pattern applies
			// the same rule.
			if(isonepic&&scalepos==0){
				Toast.makeText(this,R.string.unusebc,Toast.LENGTH_SHORT).show();
				return;
			}
			square_top_bar.setVisibility(View.GONE);
			zhanwei1.setVisibility(View.VISIBLE);
			clickBgListBar(true);
			setFirebase("Background");
		} else if (bottomString.equals(BottomBarView.stickerLabel)) {//贴图
			openSticker();

			setFirebase("Sticker");

		} else if (bottomString.equals(BottomBarView.filterLabel)) {//滤镜

			allFlag = true;
			showlistmenu(R.string.bottom_8filter,false);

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
			// Takes two separate snapshots at the current view width, one for the text editor and
			// one for its background.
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
			setFirebase("DiySticker");
			if (!isCanclick()) {
				return;
			}
			// Both overlays start fully transparent and fade in over 300 ms before the handler
			// message is sent.
			hideBottom.setAlpha(0);
			hideTop.setAlpha(0);
			hideBottom.setVisibility(View.VISIBLE);
			hideTop.setVisibility(View.VISIBLE);
			hideTop.animate().alpha(1.0f).setDuration(300).setListener(null);
			hideBottom.animate().alpha(1.0f).setDuration(300).setListener(null);
			handler.sendEmptyMessage(1);
		}else if (bottomString.equals(BottomBarView.shadowLabel)) {
			getSaveClickBean().setShadow(true);
			// isShowShadow flips on its own. The view's shadow flips from its own current state,
			// and the bar icon follows the view.
			isShowShadow = !isShowShadow;
			collageOperationView.setShadow(!collageOperationView.isShadow());
			bottomBarView.setShadowImage(collageOperationView.isShadow());
			setFirebase("Shadow");
		}else if(bottomString.equals(BottomBarView.brushLabel)){
			openbrush();
			setFirebase("Brush");
		}
		else if(bottomString.equals(BottomBarView.frameLabel)){
			showlistmenu(R.string.bottom_3frame,false);
			addFramerLayout();
			setFirebase("Frame");
		} else if (bottomString.equals(BottomBarView.addImageAltLabel)) {//添加图片
			if(isdiy){//diy 时添加图片
				setFirebase("CollageAdd");
				if(uriList!=null){
					// DIY collages accept at most 15 images; adding is allowed only while fewer
					// than 15 are present.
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
			setFirebase("Ratio");
			showlistmenu(R.string.bottom_12scale,false);
			addScaleLayout();
		} else if(bottomString.equals(BottomBarView.cropLabel)){//抠图
			if(mPopIsShow){
				hideCropPop();
			}else{
				showClopDialog();
			}

		}else if(bottomString.equals(BottomBarView.mirrorLabel)){//镜像
			// Toggles the stored state and applies it to the selected sticker; true means mirror
			// and false means flip.
			mirror = !mirror;
			selectstickerchange(true);
		}else if(bottomString.equals(BottomBarView.flipLabel)){//翻转
			flip = !flip;
			selectstickerchange(false);
		} else if(bottomString.equals(BottomBarView.makeupLabel)){
			openadd();
			setFirebase("Makeup");
		} else if (bottomString.equals(BottomBarView.patternLabel)) {//图案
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
	 * Red badges are stored in a preferences file keyed by version, so each version starts with
	 * its own set. commit() writes synchronously, so refresh() reads the cleared flag.
	 */
	private void removeRed(String tag){
		SharedPreferences sp = getSharedPreferences("bottom_" + version, MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(tag, false);
		edit.commit();
		bottomBarView.refresh();
	}




	private boolean allFlag;






	public int oldColorPos =1;
	private RelativeLayout framercolorrl;
	public SeekBar framer_color_seekbar;
	public int oldColorWidth = 40;
	private void showframercolor() {
		oldColorPos =collageOperationView.framerColorPos;
		oldColorWidth = framer_color_seekbar.getProgress();
		// The stroke size scales with screen density. For example, density 2 with progress 40
		// gives 2 * 40 / 20 = 4.0.
		FotoCollageApplication.size2 = AppUtils.density*oldColorWidth/20.0f;
		// Each call toggles the border-colour panel open or closed.
		if(framercolorrl.getVisibility() == View.VISIBLE) {
			framercolorrl.setVisibility(View.GONE);
			zhanwei1.setVisibility(View.GONE);
			square_top_bar.setVisibility(View.VISIBLE);
		} else {
			// The adapter and layout manager are created once; later openings only update the
			// selected index.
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
			coloradapter.setSelectedIndex(collageOperationView.getFramercolorpos());
			square_top_bar.setVisibility(View.GONE);
			framercolorrl.setVisibility(View.VISIBLE);
			zhanwei1.setVisibility(View.VISIBLE);
		}
	}



	private FeatureToggles saveClickBean;

	/**
	 * Created lazily, so callers never get null.
	 */
	private FeatureToggles getSaveClickBean() {
		if (saveClickBean == null)
			saveClickBean = new FeatureToggles();
		return saveClickBean;
	}

	/**
	 * Diy is checked before onepic, so diy wins if both are set. Exceptions are swallowed so
	 * tracking can never break a menu click.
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

	private void sendFirebase() {
		FeatureToggles clickBean = getSaveClickBean();
		try {
			// Feature indexes run from 1 up to and including the count. Indexes with no name are
			// skipped.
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

	int bordertype=0;
    public int MaxAlpha;

	private void openadd() {
		// Makeup needs the cached one-picture bitmap. If it is missing or recycled, an error toast
		// is shown and nothing is launched.
		AppUtils.bitmapAl = BitmapFiles.loadRawPixels(AppUtils.cacheOnePicName);
		if (AppUtils.bitmapAl==null||AppUtils.bitmapAl.isRecycled()){
			String s = getString(R.string.errortoast);
			Toast.makeText(getApplicationContext(),s,Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent =new Intent(this, BrushStickerActivity.class);
		intent.putExtra("open_for_makeup",true);
		startActivityForResult(intent,AddStickerActivity.BrushStickekr);
	}


	@Override
	public void onItemClick(View view, int position) {
		// All bottom-bar taps are ignored until canclick is set.
		if(!canclick){
			return;
		}
		if (collageOperationView!=null){
			collageOperationView.noStickerSelected();
		}
		if(view!=null){
			// The tapped item is treated as a ViewGroup. Only its first TextView child's text
			// selects the action.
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

	private void clickAdjustBar() {
		hideAllBar();
		if (adjustBarView == null) {
			adjustBarView = new CollageAdjustBarView(this);
			adjustBarView.setAdjustBarProgressListener(new CollageAdjustBarView.AdjustBarProgressListener() {
				@Override
				public void onMarginChanged(int value) {
					// Negative values and exactly 100 are ignored. The same rule applies to
					// padding.
					if(value<0||value==100){
						return;
					}
					getSaveClickBean().setBorder(true);
					// While padding is not locked, the current padding is reapplied before the
					// margin changes, so changing the margin leaves the padding as it was.
					if (!collageOperationView.getPuzzle().getLayoutInfo().isPaddingLocked()) {
						collageOperationView.setAllpadding2(collageOperationView.getPaddingLayout());
					}
					collageOperationView.setMargin(value);
					AppUtils.getShareHolder().track("[Edit Menu Border] Margin " + value);
				}

				@Override
				public void onPaddingChanged(int value) {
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
					getSaveClickBean().setBorder(true);
					if (collageOperationView.getPuzzle().getLayoutInfo().isRoundLocked()) {
						// A locked round setting always forces 0.0009. An unlocked value of 0 or
						// less uses 0.001.
						collageOperationView.setLayoutRound(0.0009f);
					} else {
						if (value <= 0) {
							//这里值设置为0时，底框圆角为0
							collageOperationView.setLayoutRound(0.001f);
						} else {
							// The slider value is divided by 200, so 50 gives a radius factor of
							// 0.25.
							collageOperationView.setLayoutRound((value / 200f));
						}
						AppUtils.getShareHolder().track("[Edit Menu Border] Round " + value / 200f);
					}
				}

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
					if(is){
						flag = true;
						// When dotted lines are switched on, every item uses MaxAlpha as its
						// alpha.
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
			adjustBarView.setSeekBarInProgress((int) collageOperationView.getPaddingLayout());
			// This is the reverse of the round scaling: 0.25 * 200 puts the slider back at 50.
			adjustBarView.setSeekRoundBarProgress((int) (collageOperationView.getLayoutRound() * 200f));
		}



		// templateNumber must be a valid index into puzzles; the lock flags enable or disable the
		// adjust controls.
		boolean roundLocked = puzzles.get(templateNumber).getLayoutInfo().isRoundLocked();
		boolean paddingLocked = puzzles.get(templateNumber).getLayoutInfo().isPaddingLocked();
		adjustBarView.updateAvailability(roundLocked, paddingLocked);
		puzzles.get(templateNumber).getLayoutInfo();
		adjustBarView.setVisibility(View.VISIBLE);
		changSecondMenuHeight(108);


		secondaryMenu.addView(adjustBarView);


	}



}
