package mobi.alriro.common.activity;

import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.FilterItem;
import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.Utils.ViewAnimUtils;
import midatix.github.com.base_libs.activity.BannerUpdateListener;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.adjustbar.ColorAdjustView;
import midatix.github.com.base_libs.billing.AdChecker;
import midatix.github.com.base_libs.bitmap.BitmapCropListener;
import midatix.github.com.base_libs.bitmap.BitmapLoader;
import midatix.github.com.base_libs.bitmap.BitmapTransform;
import midatix.github.com.base_libs.bitmap.BlurUtils;
import midatix.github.com.base_libs.files.BitmapFiles;
import midatix.github.com.base_libs.prefs.FirstRunStore;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.sticker.StickerRenderable;
import midatix.github.com.base_libs.view.AdjustFilterView;
import midatix.github.com.base_libs.view.RCRelativeLayout;
import midatix.github.com.base_libs.view.SmartRadioButton;
import midatix.github.com.base_libs.view.bubbleSeekbar.BubbleSeekBar;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.isseiaoki.simplecropview.CropImageView;
import com.debug.log.Logger;
import java.util.ArrayList;
import java.util.List;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.bean.ItemState;
import mobi.alriro.common.utils.BitmapInfo;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.StickerEditCallback;
import mobi.alriro.common.view.StickerFrameView;
import mobi.alriro.common.widget.DiyPicBar;
import mobi.alriro.common.widget.SinglePicBar;
import mobi.alriro.module_collage.core.layout.BaseLayoutItem;
import mobi.alriro.module_gpuimage.AdjustFilterSet;
import mobi.alriro.module_gpuimage.FilterProcessor;
import mobi.alriro.module_gpuimage.activity.AdjustFilterActivity;
import mobi.alriro.module_gpuimage.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.module_gpuimage.lib.filter.gpu.core.GPUImage;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener;
import mobi.alriro.module_gpuimage.res.AsyncFilterTask;

public class TemplateCollageActivity extends PermissionBaseActivity implements
        FragmentManager.OnBackStackChangedListener,
        BannerUpdateListener,
        midatix.github.com.base_libs.listener.OnItemClickListener,
        StickerEditCallback {

    CollageOperationView collageOperationView;
    private boolean bgUriFlag;
    boolean mirror =false;
    boolean flip = false;
    public ArrayList<FilterItem> list;
    private String CLICK_OPTIONS = "Click Options";

    public AdjustFilterSet adjustInfo;
    public ColorAdjustView adjustbar;
    public SmartRadioButton filter;

    private SinglePicBar singlePicBarView;
    private DiyPicBar singlePicBarView_diy;
    private RCRelativeLayout singleparent;
    private boolean isdiy = false;
    private boolean isonepic = false;
    private RelativeLayout bottommenu;
    private RelativeLayout toorBar;
    private AdjustFilterView adjustFilterLayout;
    private int allFilterPos;
    private int filterProgress;
    private View filterbottombt;
    private boolean allFlag;
    private ItemState backBg;
    private ArrayList<Uri> uriList;
    public GPUImageFilter tempGPUImgeFilter;
    public AsyncFilterTask tempGPUFilterRes;
    private FilterType allSeletType = FilterType.NOFILTER;
    private AsyncFilterTask gpuFilterRes;

    /**
     * The bar is removed 150 ms after the hide animation starts, so it does not vanish
     * mid-animation. If both bars exist, only singlePicBarView is removed, but both fields are
     * cleared. In diy mode the collage selection is kept.
     */
    private void hideSinglePicBar(){
        if(bottommenu.getVisibility() != View.VISIBLE){
            ViewAnimUtils.showView(bottommenu,handler);
        }
        if((singlePicBarView != null||singlePicBarView_diy != null)){
            ViewAnimUtils.hideView(singleparent,handler);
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
        if(!isdiy && collageOperationView != null){
            collageOperationView.clearSelection();
        }

    }
    int scalepos ;
    private void doFilter(BaseImageRes item, int itemposition) {
        if(itemposition==0 && adjustFilterLayout != null){
            removeAdjustLayout();
        }
        AsyncFilterTask task = (AsyncFilterTask) item;
        FilterType type = task.getFilterType();
        // Filters whose type name contains "TwoColorbit" are pro-only. For non-pro users the pro
        // buttons replace the confirm buttons, but the preview is still applied below.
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
        gpuFilterRes = task;//allfilter use
        int lastpos=allFilterPos;
        allFilterPos=itemposition;
      // allFilterPos was overwritten just above, so this only holds when the same non-zero item is
      // tapped twice in a row. The second tap opens the strength slider instead of filtering
      // again. Any other tap resets strength to 100 and applies the filter anew.
      if(itemposition != 0 && allFilterPos==lastpos) {//show seekbar if not-origin
          if(adjustFilterLayout == null){
              addAdjustLayout();
          }else{
              toorBar.setVisibility(View.VISIBLE);
              adjustFilterLayout.setVisibility(View.VISIBLE);
          }
      }else{
          // Strength resets to full whenever a filter is freshly applied rather than adjusted.
          filterProgress = 100;
          removeAdjustLayout();
          // Collage mode filters every cell. One-picture mode with scalepos 0 filters the cached
          // picture. Diy mode filters every sticker. Any other case goes through the adjust list
          // and setFilter.
          if(!isdiy && !isonepic){
              List<BaseLayoutItem> layouts = collageOperationView.getPuzzle().getImageLayouts();
              Logger.log("list  = " + layouts.size());
              if(layouts != null && item != null){
                  showProcessDialog();
                  recursionFilter(layouts, 0, task);
              }
          }else if(isonepic && scalepos==0){
              recursionFilter_bg(task);
          }else if(isdiy) {
              List<StickerRenderable> sh = collageOperationView.getSurfaceView().getDiyStickers();
              if(sh!=null&& item!=null){
                      showProcessDialog();
                      recursionFilter_diy(sh, 0, task);
                   }
          }else {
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
        // Analytics errors are caught so a failed log call cannot undo the filter choice.
        try {
            Answers.getInstance().logCustom(new CustomEvent(CLICK_OPTIONS).
                    putCustomAttribute("Click Filter", gpuFilterRes.getFilterType().name()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Ignores a missing or recycled blur source. The background is refiltered only when backBg is
     * of type 4, but the surface is redrawn either way.
     */
    private void changFilterBlurBg(GPUImageFilter filter, Bitmap blurbg) {
        if(blurbg == null || blurbg.isRecycled()){
            return ;
        }
            // Kept so the last applied filter can be reused later.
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
     * Same as the overload above, but the filter comes from the task's FilterType instead of the
     * current adjust group.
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
     * Filters the collage cells one at a time. Each cell is reloaded from its original Uri,
     * filtered, then cropped, mirrored and rotated in that order. The next index is posted to the
     * handler 4 ms later, so only one load and filter runs at a time. Past the last index it
     * refreshes the blurred background with progress 100, and that path dismisses the progress
     * dialog.
     */
    private void recursionFilter(final List<BaseLayoutItem> imageLayoutList, final int index, final AsyncFilterTask gpuFilter){
        if(imageLayoutList == null || index >= imageLayoutList.size()){
            changefilterblurbc(true,gpuFilter.getFilterType(),100);
            return;
        }
         final BaseLayoutItem layout = imageLayoutList.get(index);
        layout.filterFinished = false;
        if(layout == null) {
            return;
        }
        // Uses the load size stored with the image's Uri when there is one, otherwise the layout's
        // own image size.
        int size = layout.getBitwithuri() == null?
                layout.getImageSize()
                : layout.getBitwithuri().getLoadSize();
        BitmapLoader.loadCroppedBitmap(this, layout.getOriImageUri(), size, new BitmapCropListener() {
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
                        if(layout.getBitwithuri() != null &&layout.getBitwithuri().getCropRect() != null) {
                            bitmap = CropImageView.a(bitmap, getApplicationContext(), layout.getBitwithuri().getCropRect(),
                                    ((BitmapInfo) layout.getBitwithuri()).getCropInfo());
                        }
                        if(layout.getMirrorH()){
                            bitmap = BitmapTransform.flipHorizontal(bitmap);
                        }
                        if(layout.getMirrorV()){
                            bitmap = BitmapTransform.flipVertical(bitmap);
                        }
                        bitmap = BitmapTransform.rotate(bitmap, layout.getDegrees());
                        layout.setBitmap(bitmap, layout.getDisplayMatrix(),1, 4);
                        ((BitmapInfo)layout.getBitwithuri()).setAdjustFilterInfo(AdjustFilterActivity.adjustFilterInfo);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recursionFilter(imageLayoutList, index+1, gpuFilter);
                                    layout.filterFinished = true;
                                }
                            },4);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
    /**
     * Stickers are filtered in list order, 4 ms apart. Each one starts from the sticker's current
     * bitmap, and the result replaces that bitmap. A null sticker view stops the run with the
     * dialog still open.
     */
    private void recursionFilter_diy(final List<StickerRenderable> imageLayoutList, final int index, final AsyncFilterTask gpuFilter){
        if(imageLayoutList == null || index >= imageLayoutList.size()){
            dismissProcessDialog();
            collageOperationView.getSurfaceView().invalidate();
            return;
        }
        StickerRenderable sticker = imageLayoutList.get(index);
         final StickerFrameView layout = (StickerFrameView)sticker.getSticker();
        if(layout == null) {
            return;
        }
            FilterProcessor.filterBitmap(this,
                    layout.getBitmap(), gpuFilter.getFilterType(), new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap bitmap) {

                        layout.getBitmap();
                        layout.setBitmap(bitmap);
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
     * Starts from the raw pixels cached under AppUtils.cacheOnePicName, not the on-screen bitmap.
     * In one-picture mode the sticker's crop is applied to the result before it is shown.
     */
    private void recursionFilter_bg( final AsyncFilterTask gpuFilter){
            FilterProcessor.filterBitmap(this,
                    BitmapFiles.loadRawPixels(AppUtils.cacheOnePicName), gpuFilter.getFilterType(), new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap bitmap) {
                    if (isonepic) {
                        StickerFrameView diySticker = collageOperationView.getSelectdiysticker();
                        BitmapInfo info = diySticker.getInfo();
                        bitmap = CropImageView.a(bitmap, FotoCollageApplication.appContext, info.getCropRect(), info.getCropInfo());
                    }
                    collageOperationView.setonepicshow(bitmap);
                    dismissProcessDialog();
                }
            });

    }
    private void addFirst(String pkgName){
        FirstRunStore.putValue(this,"menu",pkgName,"1");
    }
    /**
     * Returns true only the first time a key is seen. Calling it also records the key, so every
     * later call returns false.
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
     * Same first-run rule for the number guide, stored under one fixed key.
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
    private void first(){
        FirstRunStore.putValue(getApplicationContext(),"numguidefirst","numguidefirst","1");
    }
    /**
     * Builds the slider only once; while it exists, later calls just show the toolbar.
     */
    private void addAdjustLayout() {
        toorBar.setVisibility(View.VISIBLE);
        if (adjustFilterLayout == null) {
            adjustFilterLayout = new AdjustFilterView(TemplateCollageActivity.this,filterProgress);
            adjustFilterLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            adjustFilterLayout.setOnProgressChangeListener(new BubbleSeekBar.c_2() {
                @Override
                public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

                }

                // Filtering runs only when the finger lifts, not on every progress change. This
                // keeps it to one pass per drag.
                @Override
                public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                    filterProgress = bubbleSeekBar.getProgress();
                        // One-picture mode refilters through setFilter. Otherwise the whole
                        // collage, or the selection, is refiltered depending on allFlag.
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
                    // Does nothing unless isCanclick() allows it, so quick repeat taps are
                    // dropped.
                    if(!isCanclick()){
                        return;
                    }
                    removeAdjustLayout();
                }
            });

            toorBar.addView(adjustFilterLayout, params);
            ViewAnimUtils.showView(toorBar,handler);
        }
    }
    /**
     * The view is detached and the field cleared 300 ms after the hide animation starts. Until
     * then adjustFilterLayout is still non-null, so addAdjustLayout will not build a second one in
     * that window.
     */
    private void removeAdjustLayout(){
      if(adjustFilterLayout != null){
          ViewAnimUtils.hideView(toorBar,handler);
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
        // The dialog shown here is closed at the end of the recursion, when the blurred background
        // is refreshed.
        showProcessDialog();
        adjustAllFilter(progress, collageOperationView.getPuzzle().getImageLayouts(), 0,all,gpuFilterRes.getFilterType());

    }
    //改变模糊背景
    private void changefilterblurbc(boolean all,FilterType type,int progress){
        if (bgUriFlag) {
            dismissProcessDialog();
            return;
        }
        getSaveClickBean().setFilter(true);
        Uri bguri = collageOperationView.getBguri();
        if(bguri == null) {
            dismissProcessDialog();
            return;
        }
        if(all) {
            if (!uriList.contains(bguri)) {
                dismissProcessDialog();
                return;
            }
        }else {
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

    Bitmap temp = null;
        if(isonepic) {
        temp = collageOperationView.getSelectdiysticker().getBitmap();
    }else if(!isdiy){
        if (all) {
            List<BitmapInfo> bitList = collageOperationView.getBitmaps();
            for (BitmapInfo info : bitList) {
                if (info.getUri() == bguri) {
                    temp = info.getBitmap();
                    break;
                }
            }
        } else {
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
        // Blur is run on a mutable copy, so the bitmap shown in the layer is not handed to
        // BlurUtils.
        Bitmap blur = temp.copy(temp.getConfig(), true);
        Bitmap bmp = BlurUtils.blur(blur, -1,  200);
            collageOperationView.setBlurBackground(bmp);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Runs whether or not blurring threw, so the dialog opened before filtering is always
            // closed on this path.
            dismissProcessDialog();
        }

    }
    /**
     * Returns null when the collage view is gone. Otherwise it crops to the selected sticker's
     * saved rect first, then flips, so the crop rect applies to the unflipped image.
     */
    public Bitmap getOnepiccropandflip(Bitmap bitmap1) {
        if (collageOperationView == null) {
            return null;
        }
        StickerFrameView diySticker = collageOperationView.getSelectdiysticker();
        Bitmap bitmap = bitmap1;
        if(diySticker.getInfo() != null && diySticker.getInfo().getCropRect() != null){
            bitmap = CropImageView.a(bitmap, getApplicationContext(), diySticker.getInfo().getCropRect(), diySticker.getInfo().getCropInfo());
        }
        if(mirror || flip) {
            Matrix matrixFlip = new Matrix();
            if (flip && mirror) {
                // Scaling both axes by -1 amounts to a 180° turn.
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
     * Returns target unchanged when there is no stored adjust info. Otherwise it returns a new
     * bitmap with the stored filter group applied.
     */
    public Bitmap getfilterbit(Bitmap target,BitmapInfo info){
        Bitmap bitmap = target;
        if(info != null && info.getAdjustFilterInfo() != null) {
            GPUImage gpuImage = new GPUImage(getApplicationContext());
            gpuImage.a(target);
            gpuImage.a(info.getAdjustFilterInfo().getFilterGroup());
            bitmap = gpuImage.c();
        }
        return bitmap;
    }
    /**
     * Rebuilds the filter group from the factory on every step of the recursion, passing each
     * filter range(progress, 0.0f, 1.0f). With all set, every cell is reloaded, filtered, cropped
     * and mirrored in turn, 4 ms apart, and the blurred background follows the last cell.
     * Otherwise only the selected image is filtered, and the background is refreshed right after.
     */
    private void adjustAllFilter(final int progress, final List<BaseLayoutItem> imageLayoutList, final int index, final boolean all,final FilterType type){
        final GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageFilterGroup filterGroup = (GPUImageFilterGroup) GPUFilterFactory.createFilter(TemplateCollageActivity.this, type);
        List<GPUImageFilter> filters = filterGroup.n();
        for (GPUImageFilter f : filters) {
            float value = range(progress, 0.0f, 1.0f);
            f.a(value, 3);
            group.a(f);
        }

        if(all) {

            if(imageLayoutList == null || index >= imageLayoutList.size()){
                changefilterblurbc(all,gpuFilterRes.getFilterType(),progress);
                return;
            }
                final BaseLayoutItem layout = imageLayoutList.get(index);

            if(layout == null) {
                return;
            }
            int size =  layout.getBitwithuri().getLoadSize();
            BitmapLoader.loadCroppedBitmap(this, layout.getOriImageUri(), size, new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    FilterProcessor.filterBitmap(bitmap,
                            group, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap bitmap) {
                            if(layout != null){
                                BitmapInfo info = ((BitmapInfo) layout.getBitwithuri());
                                if(layout.getBitwithuri().getCropRect() != null) {
                                    bitmap = CropImageView.a(bitmap, getApplicationContext(), info.getCropRect(),info.getCropInfo());
                                }
                                if(layout.getMirrorH()){
                                    bitmap = BitmapTransform.flipHorizontal(bitmap);
                                }
                                if(layout.getMirrorV()){
                                    bitmap = BitmapTransform.flipVertical(bitmap);
                                }
                                layout.setBitmap(bitmap, layout.getDisplayMatrix(),1,4);
                                info.setAdjustFilterInfo(AdjustFilterActivity.adjustFilterInfo);
                            }
                            AdjustFilterActivity.adjustFilterInfo = null;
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
            final BaseLayoutItem layout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
            if(layout == null) {
                return;
            }
            int size = layout.getBitwithuri().getLoadSize();
            BitmapLoader.loadCroppedBitmap(this, layout.getOriImageUri(), size, new BitmapCropListener() {
                // The single-image path crops without the stored crop info and does not reapply
                // mirroring before updating the layout.
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    FilterProcessor.filterBitmap(bitmap, group, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap bitmap) {
                            layout.getmBitmap();

                            layout.setImageBitmap(null);
                            if(layout.getBitwithuri().getCropRect()!=null){
                                bitmap = CropImageView.a(bitmap, getApplicationContext(), layout.getBitwithuri().getCropRect());
                            }


                                layout.updateBitmap(bitmap,layout.getDisplayMatrix());
                            changefilterblurbc(all,gpuFilterRes.getFilterType(),progress);
                        }
                    });
                }
            });
        }
    }
}
