package mobi.alriro.common.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import midatix.github.com.base_libs.FilterItem;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.ViewAnimUtils;
import midatix.github.com.base_libs.activity.BannerUpdateListener;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.activity.StickerBannerList;
import midatix.github.com.base_libs.bitmap.BitmapCropTask;
import midatix.github.com.base_libs.bitmap.OnBitmapCropListener;
import midatix.github.com.base_libs.bitmap.multi.MultiBitmapCropper;
import midatix.github.com.base_libs.resource.AssetStickerList;
import midatix.github.com.base_libs.listener.OnItemClickListener;
import midatix.github.com.base_libs.sticker2.StickerManager;
import midatix.github.com.base_libs.sticker.StickerItem;
import midatix.github.com.base_libs.download.EventTracker;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.util.DimensionUtils;
import midatix.github.com.base_libs.view.AdjustFilterView;
import midatix.github.com.base_libs.view.SmartRadioButton;
import com.example.loadad.FallbackAdLoader;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.crop.CropForOnepicActivity;
import com.debug.log.Logger;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.bean.FeatureToggles;
import mobi.alriro.common.bean.ItemState;
import mobi.alriro.common.utils.MultiCropUtils;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.StickerEditCallback;
import mobi.alriro.common.view.StickerFrameView;
import mobi.alriro.common.widget.BottomBarView;
import mobi.alriro.common.widget.SinglePicBar;
import mobi.alriro.common.widget.ratio.RatioBarView;
import mobi.alriro.module_bgview.newbgview.BgSelectColorView;
import mobi.alriro.module_bgview.newbgview.BgListView;
import mobi.alriro.module_bgview.newbgview.RegisteredList;
import mobi.alriro.module_collage.CollageLayoutManager;
import mobi.alriro.module_collage.core.LayoutConfig;
import mobi.alriro.module_collage.core.TemplateUsage;
import mobi.alriro.module_collage.core.layout.ImageLayout;
import mobi.alriro.module_collage.core.puzzle.PuzzleBuilder;
import mobi.alriro.module_collage.core.puzzle.PuzzleLayout;
import mobi.alriro.module_collage.core.puzzle.PuzzleParser;
import mobi.alriro.module_collage.view.CollageAdjustBarView;
import mobi.alriro.module_collage.view.CollageIconView;
import mobi.alriro.module_collage.view.TemplateIconAdapter;
import mobi.alriro.module_gpuimage.view.FilterBarView;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.frame.FrameSelectorView;
import mobi.alriro.pattern.PatternManager;
import mobi.alriro.pattern.PatternPanel;
import mobi.alriro.pattern.RandomImageViewPager;
import mobi.alriro.textsticker.instatetext.color.SetColorView;
import mobi.alriro.textsticker.instatetext.textview.InstaTextView;

import org.greenrobot.eventbus.EventBus;

public class TemplateCollageActivity extends PermissionBaseActivity implements
        FragmentManager.OnBackStackChangedListener, BannerUpdateListener,
        OnItemClickListener,StickerEditCallback {

    public SmartRadioButton bottom_template;
    public SmartRadioButton bottom_ratio;
    public SmartRadioButton bottom_board;
    private int templateNumber;

    CollageOperationView collageOperationView;

    private BottomBarView bottomBarView;
    private LinearLayout menuparent;
    private CollageAdjustBarView adjustBarView;
    RatioBarView scaleLayout;
    private RelativeLayout adjustfiltermenu;
    private FilterBarView filterView;
    private LinearLayout scaleparent;

    private int sys_img_quality = 2048;
    private boolean isdiy = false;
    private boolean isonepic =  false;

    private ArrayList<Uri> uriList;
    private ArrayList<PuzzleLayout> puzzles;

    public boolean isStrawSelect;
    public Bitmap filterPreview = null;
    public ArrayList<FilterItem> list;

    private CollageIconView iconListView;

    private FrameLayout nativeView;

    private AdjustFilterView adjustFilterLayout;
    private RelativeLayout frameparent;
    FrameSelectorView framerlayout;

    private RelativeLayout filterparent, bottomparent,framercolorrl;
    public BgSelectColorView bg_select_color_view;
    private BgListView bgImageListView;

    private View square_top_bar;

    private SinglePicBar singlePicBarView;

    public boolean isShowSingleBar;
    private ItemState backBg;
    private boolean listshow;
    PatternPanel randombglayout;
    private RelativeLayout randombgparent;
    private InstaTextView instaTextView;
    private FallbackAdLoader adBannerutil;
    private FeatureToggles saveClickBean;
    private View collage_tips;
    private View zhanwei1;
    TemplateIconAdapter.OnClickPositionListener onSelectPosition;

    int scalepos;

    private void setStickerBit( Bitmap diyBitmap) {
        if(diyBitmap==null){
            return;
        }

        Bitmap bitmap=getOnepiccropandflip(diyBitmap);

        // In onepic mode at ratio position 0, the processed bitmap is also shown directly, even
        // when no sticker is selected.
        if(isonepic&&scalepos==0){
            collageOperationView.setonepicshow(bitmap);
        }

        StickerFrameView selectdiysticker = collageOperationView
                .getSelectdiysticker();
        // With no selected sticker, only the onepic preview above is updated.
        if (selectdiysticker == null) {
            return;
        }
        Logger.trace();
        selectdiysticker.setBitmap(bitmap);
        collageOperationView.getSurfaceView().invalidate();
        collageOperationView.notifyStickerChanged();
    }

    /**
     * Thumbnail crop edge in pixels, from integer division. With the default quality of 2048, 2
     * photos give 2048/2/5 = 204 and 4 photos give 2048/4/3 = 170. templetesize must be above
     * zero; setimgs returns early on an empty list, so it never passes zero.
     */
    public int getIconCollageCropSize(int sys_img_quality, int templetesize) {
        if (templetesize < 4) {
            return sys_img_quality / templetesize / 5;
        } else {
            return sys_img_quality / templetesize / 3;
        }

    }

    Bitmap randomBitmap;
    public View question_mark;
    public View drag_alert_view_rl;
    public LinearLayout real_show_color_ll;

    private void showSelectPhotoFragment() {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("start_activity_key", 3);
        startActivityForResult(intent, 3);
    }

    private void addSelectPhotoFragment() {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("start_activity_key", 3);
        // Same extra as showSelectPhotoFragment; only the request code (4 instead of 3) tells the
        // two results apart.
        startActivityForResult(intent, 4);
    }

    public void onHasSelected(Uri uri) {
        BitmapCropTask cropTask = new BitmapCropTask();
        if (collageOperationView != null && collageOperationView.getSelectedLayout() != null
                && collageOperationView.getSelectedLayout().getSelectedImageLayout() != null) {
            ImageLayout selectedImageLayout = collageOperationView.getSelectedLayout()
                    .getSelectedImageLayout();
            // The uri list is only rewritten when the current template has exactly one slot per
            // photo. The selected image is replaced either way below.
            if (puzzles.get(templateNumber).getImageLayouts().size() == uriList.size()) {
                if (uriList.size() != 1) {
                    // replace the uri of the selected image
                    for (int i = 0; i < uriList.size(); i++) {
                        // This matches by reference, so only the same Uri instance counts. If
                        // nothing matches, uriList is left unchanged, but thumbnails are still
                        // re-cropped below.
                        if (uriList.get(i) == selectedImageLayout.getOriImageUri()) {
                            uriList.set(i, uri);
                            if (bgImageListView != null) {
                                bgImageListView.updateImage(i);
                            }
                            break;
                        }
                    }
                } else {
                    uriList.set(0, uri);
                    if (bgImageListView != null) {
                        bgImageListView.updateImage(0);
                    }
                }
                // Passing false re-crops thumbnails without rebuilding the template list.
                setimgs(false);
                recyAppUriList(uriList);
            }
            if (uri != null && selectedImageLayout != null) {
                cropTask.init(this, uri, selectedImageLayout.getImageSize());
                cropTask.setCropListener(new OnBitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            collageOperationView.replaceSelectedImage(bitmap, uri);
                        }
                    }
                });
                cropTask.execute();
            }
        }
    }

    /**
     * Does nothing until the puzzles, the photo list and the icon list all exist.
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

    private void setimgs(boolean haschange) {
        if (uriList == null || uriList.size() == 0) {
            return;
        }
        int iconCollageCropSize = getIconCollageCropSize(sys_img_quality, uriList.size());
        // The crop runs on a shallow copy of uriList, so later uriList.set calls do not change the
        // set of images being cropped.
        MultiCropUtils.crop(this, (List) uriList.clone(), iconCollageCropSize,
                new MultiBitmapCropper.OnMultiBitmapCropListener() {
            @Override
            public void onMultiBitmapCropSuccess(List<Bitmap> bitmaps) {
                if (haschange) {
                    // rebuild the templates for the current number of images
                    List<LayoutConfig> configs = CollageLayoutManager
                            .getInstance(TemplateCollageActivity.this.getApplication())
                            .getLayouts(uriList.size());
                    if (puzzles != null) {
                        // The old list is emptied before a new one is assigned, so anything still
                        // holding the old reference sees it empty.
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
                    // The icon list may not exist yet on the first crop, so it is built before
                    // reset.
                    if (iconListView == null) {
                        initrec();
                    }
                    iconListView.reset();
                    // The listener is created once and reused across later setimgs calls.
                    if (onSelectPosition == null) {
                        onSelectPosition = new TemplateIconAdapter.OnClickPositionListener() {
                            @Override
                            public void onClickPosition(View view, int position) {
                                // Tapping the template that is already selected does nothing, not
                                // even recording usage.
                                if (templateNumber == position) {
                                    return;
                                }
                                TemplateUsage.record(getApplicationContext(), uriList.size(), position);
                                // With a single photo, the first 17 templates turn the shadow on;
                                // any other choice turns it off. Diy and onepic modes never touch
                                // the shadow. This runs before the click check, so a tap rejected
                                // by isCanclick still changes the shadow.
                                if (position < 17 && uriList.size() == 1) {
                                    if (!isdiy && !isonepic) {
                                        bottomBarView.setShadowShow(true);
                                        collageOperationView.setShadow(true);
                                    }
                                } else if (!isdiy && !isonepic) {
                                    bottomBarView.setShadowShow(false);
                                    collageOperationView.setShadow(false);
                                }
                                // Only a tap that passes isCanclick switches templateNumber and
                                // rebuilds the puzzle. setlocalvalue and the template-click flag
                                // run for every tap that gets this far.
                                if (isCanclick(200)) {
                                    templateNumber = position;
                                    iconListView.setSelected(position);
                                    iniPuzzle(2);
                                }
                                setlocalvalue();
                                getSaveClickBean().setTemplateClick(true);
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

    @Override
    protected void onDestroy() {
        // These static fields outlive the activity. Clearing them lets the next instance start
        // fresh and keeps this activity's objects from staying reachable.
        RegisteredList.items = null;
        PatternManager.patterns = null;
        StickerManager.stickers = null;
        StickerBannerList.items = null;
        ResourceDownloader.activityContext = null;

        if (filterPreview != null) {
            filterPreview = null;
        }

        CropForOnepicActivity.b = false;

        if (nativeView != null) {
            nativeView.removeAllViews();
            nativeView.destroyDrawingCache();
        }

        if (scaleLayout != null) {
            scaleLayout = null;
        }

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

        AppUtils.bitmapT = null;

        if (backBg != null) {
            backBg.clearMedia();
        }
        backBg = null;

        randomBitmap = null;

        // Resets the saved pattern pages so the next editor opens at page 0.
        RandomImageViewPager.savedPositions[0] = 0;
        RandomImageViewPager.savedPositions[1] = 0;

        // Drops pending callbacks so none run against the views released above.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        CropImageView.c=null;


        saveClickBean = null;

        // Unregisters only when registered, so a screen that never subscribed is left alone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if(adBannerutil!=null){
            adBannerutil.dismiss();
        }

        FotoCollageApplication.size2= getResources().getDimension(R.dimen.size2);

        // super runs last, after all cleanup.
        super.onDestroy();
    }

    private void addSticker(StickerItem sticker) {
        Logger.log("res content  -- " + sticker.toString());
        getSaveClickBean().setStickerClick(true);
        if (sticker.getBitmap() == null ||sticker.getBitmap().isRecycled() ) {
            return;
        }
        // Random X in [80dp, screenWidth - 120dp). For example, at 1080px and density 3, the bound
        // is 1080 - 600 = 480, so X falls in 240..719. The screen must be wider than 200dp,
        // because nextInt needs a positive bound.
        float addItemX = new Random().nextInt(
                (int) (DimensionUtils.getScreenWidth(TemplateCollageActivity.this) - DimensionUtils.dip2px(
                        TemplateCollageActivity.this, 200)))
                + DimensionUtils.dip2px(TemplateCollageActivity.this, 80);
        float addItemY;
        // Y is drawn once per call and shared by every sticker in a group. Small screens use
        // 86..236dp, screens wider than 590dp use 135..335dp, and others use 95..295dp.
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
        
        // A sticker group places each member at the shared base point plus a per-index offset.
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

    private void addSticker(StickerItem sticker, float addItemX, float addItemY) {
        // Paths containing "diy" are added as type 3 with no analytics event. All others are added
        // as type 1.
        if (sticker.getImagePath().contains("diy")) {
            collageOperationView.addSticker(sticker.getBitmap(), addItemX, addItemY, false, 3, "");
        } else {
            try {
                String st;
                // The event value is the text between the first "/" and the first "_", so
                // "stickers/abc_1.png" gives "abc". A path without "_" throws here; the catch
                // skips only the analytics event, and the sticker is still added.
                if (sticker.getImagePath().contains("stickers/")) {
                    st = sticker.getImagePath().substring(sticker.getImagePath().indexOf("/") + 1,
                            sticker.getImagePath().indexOf("_"));
                } else {
                    st = sticker.getImagePath().substring(0, sticker.getImagePath().indexOf("_"));
                }
                FirebaseAnalytics fa = EventTracker.getAnalytics();
                Bundle knviesBundle = new Bundle();
                // Only one key is sent, chosen in the order diy, then onepic, then collage.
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
            // These two paths do not use the item's own bitmap: the first uses
            // StickerActivity.DateBitmap, the second builds one from StickerActivity.whitchday.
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
     * Group slots are index 0 at +0, index 1 at +W/4, index 3 at +W/4. Index 2 is at +W/8 when the
     * group has 3 stickers and +0 when it has 4 or more. Indexes above 3 get 0 and stack on the
     * base point. At W = 1080, this gives +270, +135 and +0.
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
     * Rows are measured from screen width, not height. Indexes 0 and 1 share the top row, indexes
     * 2 and 3 sit W/6 lower (180px at W = 1080), and higher indexes stay at +0.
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
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes only the topmost open layer, in the priority order below. It returns false
        // without calling super, so back never finishes the activity directly; the exit dialog
        // appears only when nothing else is open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(drag_alert_view_rl!=null&&drag_alert_view_rl.getVisibility()==View.VISIBLE){
                question_mark.setVisibility(View.VISIBLE);
                drag_alert_view_rl.setVisibility(View.GONE);
                collage_tips.setVisibility(View.GONE);
            }else if (bg_select_color_view.getVisibility() == View.VISIBLE) {
                bg_select_color_view.setVisibility(View.GONE);
            } else {
                real_show_color_ll.setVisibility(View.GONE);
                isStrawSelect = false;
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
                    // While the text editor is not showing, back goes to startchoosepic. Otherwise
                    // the menu is hidden and the view reference dropped.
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
                    // The pattern choice is saved before its panel is hidden.
                    randombglayout.finishWithSave();
                    hidepatternview();
                } else if(framercolorrl.getVisibility()== View.VISIBLE){
                   restoreColorFramer();
                }else {
                    dialogCancel();
                }
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showlistmenu(int res, boolean nnn) {
        square_top_bar.setVisibility(View.GONE);
        if(framercolorrl.getVisibility()== View.VISIBLE){
            framercolorrl.setVisibility(View.GONE);
        }

        if (res == R.id.bottom_2border) {
            bottom_board.setCheck(true);
            bottom_ratio.setCheck(false);
            bottom_template.setCheck(false);

            // nnn skips the show animation but still updates the check states and listshow.
            if (!nnn) {
                ViewAnimUtils.showWithAnim(menuparent, handler);
            }
            zhanwei1.setVisibility(View.VISIBLE);
        }

        else if(res==R.id.bottom_12scale){
            bottom_board.setCheck(false);
            bottom_ratio.setCheck(true);
            bottom_template.setCheck(false);

            if(!nnn){
                // Collage mode shows ratios inside menuparent; diy and onepic use the separate
                // scaleparent.
                if(!isdiy&&!isonepic) {
                    ViewAnimUtils.showWithAnim(menuparent, handler);
                }else{
                    ViewAnimUtils.showWithAnim(scaleparent, handler);
                }
            }
            zhanwei1.setVisibility(View.VISIBLE);
        }

        else if (res == R.id.bottom_3frame) {
            ViewAnimUtils.showWithAnim(frameparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        } else if (res == R.id.bottom_8filter) {
            ViewAnimUtils.showWithAnim(filterparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        } else if (res == R.id.bottom_14pattern) {
            ViewAnimUtils.showWithAnim(randombgparent, handler);
            zhanwei1.setVisibility(View.VISIBLE);
        }  else if (res == R.id.bottom_1temple) {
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
        // Set for every branch, so the next back press goes to hidelistmenu.
        listshow = true;
    }

    public void showCollageTips(){//显示showtips
        // Tips appear only when they have not been dismissed, there are at least two photos, and
        // the mode is neither diy nor onepic.
        if(((Boolean) PrefUtils.getPref(AppUtils.appContext, "collage_tips", "collage_tips",false))
                ||uriList.size()<=1||isdiy||isonepic){
            collage_tips.setVisibility(View.GONE);
        }else{
            collage_tips.setVisibility(View.VISIBLE);
        }
    }
}
