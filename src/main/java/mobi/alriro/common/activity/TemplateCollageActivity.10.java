package mobi.alriro.common.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.ViewAnimUtils;
import midatix.github.com.base_libs.activity.BannerUpdateListener;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.crop.BitmapCropListener;
import midatix.github.com.base_libs.crop.BitmapCropper;
import midatix.github.com.base_libs.listener.OnItemClickListener;
import midatix.github.com.base_libs.sticker.StickerRenderable;
import midatix.github.com.base_libs.view.RCRelativeLayout;
import midatix.github.com.diy_sticker.NewCutoutActivity;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.debug.log.Logger;
import com.isseiaoki.simplecropview.crop.CropActivity;
import com.isseiaoki.simplecropview.crop.CropForOnepicActivity;
import java.util.ArrayList;
import mobi.alriro.common.R;
import mobi.alriro.common.utils.BitmapInfo;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.StickerEditCallback;
import mobi.alriro.common.view.StickerFrameView;
import mobi.alriro.common.widget.BottomBarView;
import mobi.alriro.common.widget.DiyPicBar;
import mobi.alriro.common.widget.SinglePicBar;
import mobi.alriro.common.widget.adapter.GalleryCursorAdapter;
import mobi.alriro.module_bgview.newbgview.BgListView;
import mobi.alriro.module_collage.CollageView;
import mobi.alriro.module_collage.layout.item.BaseLayoutItem;
import mobi.alriro.module_collage.view.CollageIconView;
import mobi.alriro.module_gpuimage.FilterProcessor;
import mobi.alriro.module_gpuimage.activity.AdjustFilterActivity;
import mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener;
import mobi.alriro.module_gpuimage.view.FilterBarView;

public class TemplateCollageActivity extends PermissionBaseActivity implements FragmentManager.OnBackStackChangedListener, BannerUpdateListener, OnItemClickListener, StickerEditCallback {

    private int templateNumber;
    private CollageIconView iconListView;
    private RelativeLayout bottommenu;
    private BottomBarView bottomBarView;
    private FilterBarView filterView;
    private RelativeLayout framercolorrl;
    private ArrayList<Uri> uriList;
    private View collageLl;
    CollageOperationView collageOperationView;
    private boolean listshow;
    int scalepos;
    public boolean isShowSingleBar ;
    private BgListView bgImageListView;
    private SinglePicBar singlePicBarView;
    private DiyPicBar singlePicBarView_diy;
    private RCRelativeLayout singleparent;
    private String SinglePicBar;
    private StickerFrameView selectdiysticker;
    private int seladjustnum;
    public NewCutoutActivity.DIY DiyType = null;//点击crop需要赋值，通过以下判断需不需要用diy剪裁还是普通剪裁图，剪切大小
    boolean mirror = false;
    boolean flip = false;
    private boolean isdiy = false;

    private boolean isonepic = false;
    private String tongji = "tongji";


    /**
     * Shows either the DIY bar or the normal bar, never both. It returns early if the requested
     * bar already exists and its parent is visible. isShowSingleBar is set to true even on that
     * early return.
     */
    private void showSinglePicBar(boolean isdiy) {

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
        // Both bars are removed before one is recreated, so singleparent holds at most one bar.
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

            hidelistmenu();
            hideadjustfilter();
        }
        if (framercolorrl.getVisibility() == View.VISIBLE) {

            showframercolor();
        }
        if (isdiy) {
            createSinglePicBardiy();
            singleparent.addView(singlePicBarView_diy);
        } else {
            createSinglePicBar();
            // Only the normal bar notifies the collage view. The DIY bar does not.
            if (collageOperationView != null) {

                collageOperationView.onShowSinglePicBar();
            }
            singleparent.addView(singlePicBarView);
        }
        ViewAnimUtils.show(singleparent, handler);
        ViewAnimUtils.hide(bottommenu, handler);
        // The blank-area listener is installed only for the normal bar. The isShowSingleBar check
        // keeps repeated taps from clearing and hiding twice.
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
                    croppic(true);
                    // DiyType is assigned after croppic, but startActivityForResult returns at
                    // once. The value is therefore in place before any crop result comes back.
                    DiyType = null;
                    Answers.getInstance().logCustom(new CustomEvent(tongji)
                            .putCustomAttribute("diyeditor", "CROP"));
                    // The bar is hidden 1500 ms after launching the crop screen rather than at
                    // once.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideSinglePicBar();
                        }
                    }, 1500L);
                    break;
                case DIYCROP:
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
                    // The field is toggled before selectstickerchange because set_flip_mirror
                    // reads flip and mirror, and must see the new state.
                    flip = !flip;
                    selectstickerchange(false);
                    if (singlePicBarView_diy != null) singlePicBarView_diy.setFlipSelected(flip);
                    Answers.getInstance().logCustom(new CustomEvent(tongji)
                            .putCustomAttribute("diyeditor", "FLIP"));
                    break;
                case MIRROR:

                    // Same order as FLIP: toggle mirror first, because selectstickerchange reads
                    // it.
                    mirror = !mirror;
                    selectstickerchange(true);
                    Answers.getInstance().logCustom(new CustomEvent(tongji)
                            .putCustomAttribute("diyeditor", "MIRROR"));

                    if (singlePicBarView_diy != null) singlePicBarView_diy.setMirrorSelected(mirror);
                    break;
                case FILTER:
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
     * Applies a flip (ismirror false) or mirror (ismirror true) to the selected DIY sticker. It
     * reads the flip and mirror fields through set_flip_mirror, so callers toggle those fields
     * before calling. Any exception is printed and swallowed, and the fields keep their new value.
     */
    private void selectstickerchange(boolean ismirror) {
        try {


                // For a single picture at scalepos 0, the pixels themselves are transformed and
                // written back, instead of changing the sticker matrix.
                if (isonepic&&scalepos==0) {

                    Matrix matrix = new Matrix();
                    if (ismirror) {
                        matrix.setScale(-1, 1);
                    } else {
                        matrix.setScale(1, -1);
                    }
                    Bitmap bitmap=    collageOperationView.getSelectdiysticker().getStickerBitmap();
                    //获得一个新的bitmap
                    Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    collageOperationView.setonepicshow(bitmap2);
                    collageOperationView.getSelectdiysticker().setStickerBitmap(bitmap2);
                } else {
                    StickerFrameView stickerFrameView=collageOperationView.getSelectdiysticker();
                    // With no selected sticker, a single picture falls back to the first DIY
                    // sticker. An empty list throws, and the catch below absorbs it. Collages
                    // return without change.
                    if(stickerFrameView==null){
                     //单图
                        if(isonepic){
                            StickerRenderable stickerRenderable = (StickerRenderable)collageOperationView.getSurfaceView().getDiyStickers().get(0);
                               stickerFrameView= (StickerFrameView)stickerRenderable.getSticker();


                        }else {
                            return;
                        }
                    }
                    // setScale overwrites the whole matrix with a pure scale, so any translation
                    // or rotation already held in it is dropped.
                    Matrix matrix =stickerFrameView.getStickerMatrix();
                    if (ismirror) {
                        matrix.setScale(-1, 1);
                    } else {
                        matrix.setScale(1, -1);
                    }
                stickerFrameView.setStickerMatrix(matrix);
                    collageOperationView.getSurfaceView().invalidate();

                }
                if (isonepic) {


                    set_flip_mirror();
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the combined transform for the cached single picture: flip alone is (1, -1), mirror
     * alone is (-1, 1), and both give (-1, -1), a 180-degree turn. It does nothing when no raw
     * pixels are cached.
     */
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


    private void createSinglePicBar() {

        singlePicBarView = new SinglePicBar(this);
        singlePicBarView.setFlipSelected(flip);
        singlePicBarView.setMirrorSelected(mirror);
        // The delete action's visibility depends on how many pictures are loaded.
        singlePicBarView.setDelVisibility(uriList.size());
        singlePicBarView.setSinglePicListener(new SinglePicBar.PicActionListener() {
            @Override
            public void onClick(SinglePicBar.PicAction action) {
                switch (action){

                    case BREAK:
                        collageOperationView.clearSelected();
                        hideSinglePicBar();
                        break;
                    case FLIP:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "FLIP"));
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
                        croppic(false);
                        break;
                    case REPLACE:
                        Answers.getInstance().logCustom(new CustomEvent(SinglePicBar)
                                .putCustomAttribute("editor", "REPLACE"));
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
                        delpic();

                        break;

                    default:
                        break;
                }
            }
        });

    }
    /**
     * Removes the selected picture from uriList and from GalleryCursorAdapter.pendingUris, then
     * rebuilds the template, icons and background list for the new count. Matching uses ==, so
     * only the exact Uri instance held by the layout matches.
     */
    private void delpic() {
        if (collageOperationView.getSelectedLayout().getSelectedImageLayout() == null) {
            return;
        }
        Uri uri = collageOperationView.getSelectedLayout().getSelectedImageLayout().getOriImageUri();
        for (int i = 0; i < uriList.size(); i++) {
            if (uriList.get(i) == uri) {
                uriList.remove(uri);
            }
        }
        for (int i = 0; i < GalleryCursorAdapter.pendingUris.size(); i++) {
            if (GalleryCursorAdapter.pendingUris.get(i) == uri) {
                GalleryCursorAdapter.pendingUris.remove(uri);
            }
        }
        // 20 pictures is the cap. Adding is turned off only when the count is exactly 20.
        if (uriList.size() == 20) {
            bottomBarView.canAdd = false;
        } else {
            bottomBarView.canAdd = true;
        }
        // updateMode receives the templateNumber from before the reload below.
        bottomBarView.updateMode(uriList.size(), templateNumber, true);
        templateNumber = getlocalvalue();
        // -1 from getlocalvalue means no stored template, so the default for the current count is
        // used.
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
        hideSinglePicBar();
    }
    /**
     * Puts the bitmap to crop into the static AppUtils.bitmapAl before startcrop launches the crop
     * screen. The source is the DIY sticker's bitmap, the cached single-picture pixels, or the
     * selected cell decoded from its Uri. A missing selection returns without launching anything.
     */
    private void croppic(boolean isShapeCrop) {
        if (isdiy) {
            StickerFrameView sticker = collageOperationView.getSelectdiysticker();
            if (sticker == null) return;
            AppUtils.bitmapAl = sticker.getInfo().getBitmap();
            startcrop(isShapeCrop);
        }  else if (isonepic) {
            AppUtils.bitmapAl = midatix.github.com.base_libs.files.BitmapFiles.loadRawPixels(AppUtils.cacheOnePicName);
            startcrop(isShapeCrop);


        }else{
            if (collageOperationView.getSelectedLayout() == null || collageOperationView.getSelectedLayout().getSelectedImageLayout() == null)
                return;
            Uri cropUri = collageOperationView.getSelectedLayout().getSelectedImageLayout().getOriImageUri();
            BitmapCropper bitmapCropper = new BitmapCropper();

            bitmapCropper.init(getApplicationContext(), cropUri, collageOperationView.getSelectedLayout().getSelectedImageLayout().getImageSize());
            bitmapCropper.setCropListener(new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    // The cell's GPU filter type is read when decoding finishes. A filtered cell
                    // is re-filtered first, so the crop screen sees what the collage shows.
                    FilterType filterType=collageOperationView.getSelectedLayout().getSelectedImageLayout().getGpuFilterType();
                    if(filterType==FilterType.NOFILTER) {
                        AppUtils.bitmapAl = bitmap;
                        startcrop(isShapeCrop);
                    }else {
                        // The filtered path always launches with isShapeCrop false, whatever was
                        // requested.
                        addgputype(bitmap,filterType);
                    }
                }
            });
            bitmapCropper.crop();
        }
    }
    /**
     * The progress dialog is dismissed only from the filter callback, after bitmapAl is set and
     * the crop screen is started.
     */
    private void addgputype(Bitmap bitmap,FilterType filtertype){
        showProcessDialog();
        FilterProcessor.filterBitmap(TemplateCollageActivity.this, bitmap, filtertype, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {

                AppUtils.bitmapAl = bitmap;
                startcrop(false);
                dismissProcessDialog();
            }
        });
    }
    /**
     * Picks the crop screen. Single pictures use CropForOnepicActivity with the shape flag. DIY
     * uses CropActivity for shape crops and NewCutoutActivity otherwise. Collage cells use
     * CropActivity. Request code 114 is crop; 113 in singfilter is filter.
     */
    private void startcrop(boolean isShapeCrop) {

        Intent intent;
        if (isonepic) {
            intent = new Intent(getApplicationContext(), CropForOnepicActivity.class);
            intent.putExtra("isShapeCrop", isShapeCrop);
        } else  if (isdiy) {
            if(isShapeCrop){
                intent = new Intent(getApplicationContext(), CropActivity.class);
            }else {
                intent = new Intent(getApplicationContext(), NewCutoutActivity.class);
                intent.putExtra("type", NewCutoutActivity.DIY.DIY_COLLAGE.name());
            }
        } else {

            intent = new Intent(getApplicationContext(), CropActivity.class);
        }

        startActivityForResult(intent, 114);
    }

    /**
     * Opens AdjustFilterActivity with request code 113 for the selected cell or sticker. It passes
     * the current filters through AdjustFilterActivity.sharedFilters and the bitmap through
     * AppUtils.bitmapAl.
     */
    private void singfilter() {

        Logger.log("singfilter");



        // The old filter bar is released before the isCanclick check, so it is dropped even when
        // the click is then ignored.
        if (filterView != null) {
            filterView.recycle();
            filterView.destroyDrawingCache();
            filterView = null;
        }
        if(!isCanclick())return;
        // One intent is built here and reused by the asynchronous crop callbacks below.
        Intent intent = new Intent(getApplicationContext(), AdjustFilterActivity.class);
        if (!isdiy&&!isonepic) {
            BaseLayoutItem layoutItem = collageOperationView.getSelectedLayout() != null ?  collageOperationView.getSelectedLayout().getSelectedImageLayout() : null;

            if (layoutItem != null) {
                // A cell with no bitmap info cannot be filtered and only shows the error toast.
                if (layoutItem.getBitwithuri() != null) {
                    // Records which cell is being filtered, by its order in the layout.
                    seladjustnum=layoutItem.getOrder();
                    BitmapInfo bitmapInfo=(BitmapInfo)layoutItem.getBitwithuri();
                    AdjustFilterActivity.sharedFilters =bitmapInfo.getFilters();
                    BitmapCropper bitmapCropper = new BitmapCropper();
                    bitmapCropper.init(getApplicationContext(), bitmapInfo.getUri(), layoutItem.getImageSize());
                    bitmapCropper.setCropListener(new BitmapCropListener() {
                        @Override
                        public void onBitmapCropFinish(Bitmap bitmap) {
                            AppUtils.bitmapAl = bitmap;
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

            // The currently selected DIY sticker wins. The stored selectdiysticker field is the
            // fallback.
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
            if (isonepic) {
                // A single picture skips decoding and uses the cached raw pixels directly.
                AppUtils.bitmapAl = midatix.github.com.base_libs.files.BitmapFiles.loadRawPixels(AppUtils.cacheOnePicName);
                startActivityForResult(intent, 113);
            } else {
                if (frameView == null) {

                    String msg = getString(R.string.errortoast);
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                BitmapCropper bitmapCropper = new BitmapCropper();
                bitmapCropper.init(getApplicationContext(), frameView.getImageUri(), frameView.getInfo().getImageSize());
                bitmapCropper.setCropListener(new BitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        AppUtils.bitmapAl = bitmap;
                        startActivityForResult(intent, 113);
                    }
                });
                bitmapCropper.crop();

            }
        }

    }

}
