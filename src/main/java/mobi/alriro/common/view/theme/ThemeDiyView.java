package mobi.alriro.common.view.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.Utils.PurchaseStore;
import midatix.github.com.base_libs.bean.Frambean;
import midatix.github.com.base_libs.bitmap.BitmapCropListener;
import midatix.github.com.base_libs.bitmap.BitmapCropper;
import midatix.github.com.base_libs.Utils.BitmapLoader;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.sticker.StickerImage;
import midatix.github.com.base_libs.sticker.StickerRenderable;
import midatix.github.com.base_libs.sticker.TextSticker;
import midatix.github.com.base_libs.stickergesture.StickerController;
import midatix.github.com.base_libs.stickergesture.StickerDeselectListener;
import midatix.github.com.base_libs.stickergesture.StickerScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

import mobi.alriro.common.R;
import mobi.alriro.common.activity.GalleryActivity;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.utils.BitmapInfo;
import midatix.github.com.base_libs.Utils.CoordinateUtils;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.Drawborderimg;
import mobi.alriro.common.view.MyStickerCanvasView_Framer;
import mobi.alriro.common.view.StickerEditCallback;
import mobi.alriro.common.view.StickerFrameView;
import mobi.alriro.common.widget.StickerItem;
import mobi.alriro.common.widget.adapter.BrushColorAdapter;
import mobi.alriro.common.widget.choosetheme.ThemeBean;
import mobi.alriro.module_collage.core.CollageConfig;
import mobi.alriro.newsticker.frame.FrameManager;
import mobi.alriro.textsticker.newText.view.StickerTextView;

/**
 * Registered as the sticker callback of stickerCanvas in initView, so selection, double-click,
 * delete and scroll events on that canvas all land in this class.
 */
public class ThemeDiyView extends RelativeLayout implements StickerDeselectListener,StickerScrollListener {
    private MyStickerCanvasView_Framer stickerCanvas;
    private Drawborderimg bgImageView;
    private ArrayList<Frambean> frameList;
    Bitmap backgroundBitmap;
    private ThemeTouchView touchView;
    /**
     * The three selected-sticker fields are set by the add methods and by the selection callbacks,
     * and noStickerSelected resets all of them to null.
     */
    private StickerItem selectedImageSticker;
    private StickerFrameView selectedDiySticker;
    private TextSticker selectedTextSticker;
    float centerX;
    float centerY;
    private CollageOperationView.CollageOperationListener editListener;
    private StickerController transformPanel;
    private ArrayList<BitmapInfo> cropItems;
    private ArrayList<Uri> selectedUris;
    private MyStickerCanvasView_Framer framerCanvas;
    /**
     * Created on the constructing thread; used to defer invalidation and touch-result changes
     * until the current call or touch event has returned.
     */
    private Handler handler=new Handler();
    /**
     * Transparent margin in pixels drawn around each bitmap in addBitmapSticker, on every side.
     */
    private int stickerPadding = 5;
    /**
     * Static, so one value is shared by every instance; it multiplies the final scale of each
     * photo sticker in addDiySticker.
     */
    public static float diyScale=1.0f ;
    Random random = new Random();
    private StickerEditCallback textStickerListener;
    private OnTextStickerDoubleClickListener textDoubleClickListener;

    /**
     * size is the base crop size in pixels, fixed in initView, which loadDiyImage lowers for large
     * photo counts.
     */
    int viewWidth,viewHeight ,size = 0;
    /**
     * Index into BrushColorAdapter.colors for the photo border color; 0 also turns the frame off
     * in addDiySticker.
     */
    private int filterIndex = 0;


    public ThemeDiyView(Context context) {
        super(context);
        initView();
    }

    public ThemeDiyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ThemeDiyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout into this view and binds its four children; the renderers are set up
     * before enableDrawing, and the transform panel is read from stickerCanvas only after its
     * renderer exists.
     */
    private void initView() {
        LayoutInflater inflater=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.themediylayout,this,true);
        stickerCanvas=(MyStickerCanvasView_Framer)findViewById(R.id.surface_view);
        framerCanvas=(MyStickerCanvasView_Framer)findViewById(R.id.surface_framer);
        bgImageView=(Drawborderimg)findViewById(R.id.bgiv);
        touchView=(ThemeTouchView)findViewById(R.id.touchview);
        // High-performance devices crop each photo to 1500 px, others to 1200 px.
        if(FotoCollageApplication.isHighPerformance){
            size = 1500;
        }else {
            size = 1200;
        }
        bgImageView.setBackgroundColor(Color.parseColor("#ff1d1d1d"));
        stickerCanvas.setupRenderer();
        stickerCanvas.setVisibility(VISIBLE);
        stickerCanvas.setStickerCallBack(this);
        framerCanvas.setupRenderer();
        framerCanvas.setVisibility(VISIBLE);
        bgImageView = (Drawborderimg)findViewById(R.id.bgiv);
        transformPanel = stickerCanvas.getImageTransformPanel();
        // Mirroring starts enabled; loadDiyImage turns it off once all photos are placed, and
        // later methods set it per sticker type.
        transformPanel.setMirrorEnabled(true);
        stickerCanvas.enableDrawing();
        framerCanvas.enableDrawing();
        cropItems = new ArrayList<>();
    }

    /**
     * Does nothing for a null or empty list. The list is shallow-copied so later changes to the
     * caller's list leave selectedUris alone.
     */
    public void setUriList(ArrayList<Uri> uriList){
        if(uriList==null||uriList.size()==0){
            return;
        }
        selectedUris = (ArrayList<Uri>) uriList.clone();
        // A layout is picked before loading so that addCroppedImage has cells to read for a
        // non-zero index.
        chooseRandomLayout();
        // Loading starts at the last index; with three URIs, index 2 is cropped and the following
        // call to index 3 takes the end branch of loadDiyImage.
        loadDiyImage( uriList.size() - 1);
    }

    /**
     * Gives all four children the same pixel size and records it, along with the center point that
     * onScroll uses for re-added stickers.
     */
    public void setViewSize(float w,float h){
        RelativeLayout.LayoutParams bgImgParams = new RelativeLayout.LayoutParams((int)w,(int)h);
        RelativeLayout.LayoutParams stickerParams = new RelativeLayout.LayoutParams((int)w,(int)h);
        RelativeLayout.LayoutParams touchParams = new RelativeLayout.LayoutParams((int)w,(int)h);
        bgImageView.setLayoutParams(bgImgParams);
        stickerCanvas.setLayoutParams(stickerParams);
        // stickerCanvas and framerCanvas share one LayoutParams object, so both always receive the
        // same size here.
        framerCanvas.setLayoutParams(stickerParams);
        touchView.setLayoutParams(touchParams);
        viewWidth = (int)w;
        viewHeight = (int)h;
        this.centerX = w / 2;
        this.centerY = h / 2;
    }

    public ThemeTouchView getTouchview() {
        return touchView;
    }

    /**
     * Places a non-editable, unselected image sticker whose size and offsets are in a 360-unit
     * design space. scales maps that space onto the smaller side of the collage config; with a
     * 1080x1440 config, scales is 3.
     */
    public void addImageSticker(Bitmap bitmap, int w, int h, int offsetX, int offsetY, int rotate){
        if (bitmap == null || bitmap.isRecycled()) return;
        try {
            clearStickerSelection();
            CollageConfig config = CollageConfig.getInstance();
            float smallSize = Math.min(config.getWidth(), config.getHeight());
            float scales = smallSize / 360.0f ;
            StickerItem sticker = new StickerItem(getWidth());
            sticker.setSelected(false);
            sticker.setEditable(false);
            Matrix diymatrix = new Matrix();
            Matrix translateMatrix  = new Matrix();
            Matrix scaleMatrix = new Matrix();
            // Example: w 100, scales 3, bitmap 600 px wide gives scale 0.5, so the sticker appears
            // 300 px wide.
            float scale = (float) w * scales  / (float) bitmap.getWidth();
            scaleMatrix.postScale(scale, scale);
            sticker.setBitmap(bitmap);
            // Continuing the example, dscale is 0.5 and the x translation becomes offsetX * 3 -
            // 25; the y term uses h in the same way.
            float dscale = 1.0f - scale;
            translateMatrix.postTranslate((float) (offsetX ) * scales - (float)w * dscale / 2f ,(float) (offsetY ) * scales -  (float)h * dscale / 2f);
            diymatrix.postRotate(rotate);
            stickerCanvas.addSticker(sticker, diymatrix, translateMatrix, scaleMatrix);
            if (stickerCanvas.getVisibility() != VISIBLE) {
                stickerCanvas.setVisibility(VISIBLE);
            }
            stickerCanvas.refreshStickers();
            // Posted so the canvas redraws after the current call returns, once the new sticker is
            // in place.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.invalidate();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores null or empty input. Only the count is compared: a list of the same size as
     * selectedUris just switches diy mode back on and keeps the existing photo stickers.
     */
    public void setdiyimgs(ArrayList<Uri> diyimgs) {
        if (diyimgs == null || diyimgs.size() == 0) return;
        if (selectedUris != null && selectedUris.size() != 0 && selectedUris.size() == diyimgs.size()) {
            setDiyEnabled(true);
        } else {
            // A different count replaces everything: frame stickers are removed, the URI list and
            // crop records are reset, and loading restarts at index 0.
            removeDiyStickers();
            selectedUris = (ArrayList<Uri>) diyimgs.clone();
            if (cropItems == null ) {
                cropItems = new ArrayList<>();
            } else {
                cropItems.clear();
            }
            loadDiyImage( 0);
        }
    }


    /**
     * Maps a layout cell from the 360-unit design space into config pixels, centering the square
     * design area along the longer side. Example: a 1080x1920 config gives scales 3 and
     * offsetHeight 420, so a cell centered at (180, 180) lands at (540, 960).
     */
    public void addCroppedImage(Bitmap bitmap, Uri uri,int photoIndex,BitmapInfo ifo) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (selectedUris == null || selectedUris.size() == 0) {
            return;
        }
        CollageConfig config = CollageConfig.getInstance();
        float w = config.getWidth();
        float h = config.getHeight();
        float smallSize = Math.min(w, h);
        float scales = smallSize / 360.0f ;
        float offsetWidth = 0.0f, offsetHeight = 0.0f;
        float zoomScales  = 1.0f ;
        // Shrinks cell sizes on collages smaller than 360 design units at screen density; with
        // screenScale 4 and a 1080 short side, zoomScales is 1080 / 1440 = 0.75.
        if (smallSize < 360 * FotoCollageApplication.screenScale) {
            zoomScales  = smallSize / (360 * FotoCollageApplication.screenScale);
        }
        if (w > h) {
            offsetWidth = (w - h) / 2f;
        } else {
            offsetHeight = (h - w) / 2f;
        }

        // Index 0 draws a fresh random layout, so each full reload can use a different
        // arrangement.
        if (photoIndex == 0 || layoutCells == null || layoutCells.length == 0) {
            chooseRandomLayout();
        }
        // photoIndex must be inside layoutCells; a larger index throws here.
        CoordinateUtils cells = layoutCells[photoIndex];
        addDiySticker(bitmap, offsetWidth + cells.getCenter().x * scales, offsetHeight + cells.getCenter().y * scales, cells.getRotate(), uri,cells.getSize() * zoomScales,ifo);
    }

    /**
     * Adds one photo as a StickerFrameView centered at (offsetX, offsetY), rotated by rotate, and
     * scaled to the area of a diyWidth square. It becomes selectedDiySticker, and any exception is
     * printed and swallowed.
     */
    public void addDiySticker(Bitmap bitmap, float offsetX, float offsetY, float rotate, Uri uri, float diyWidth,BitmapInfo info) {
        try {
            clearStickerSelection();
            StickerFrameView sticker = new StickerFrameView(getWidth());
            sticker.setSelected(false);
            sticker.setBorderWidth(FotoCollageApplication.density * 1.5f);
            // With filterIndex 0 no frame is drawn; any other index turns the frame on, and the
            // gradient stays off in both cases.
            if (filterIndex == 0) {
                sticker.setFrameEnabled(false);
                sticker.setGradientEnabled(false);
            } else {
                sticker.setFrameEnabled(true);
                sticker.setGradientEnabled(false);
            }
            sticker.setBorderColor(BrushColorAdapter.colors[filterIndex - 0]);
            sticker.setImageUri(uri);
            sticker.setInfo(info);
            sticker.setShadowVisible(false);
            sticker.setLayerState(true, Color.BLUE);
            int bigSize = Math.max(bitmap.getHeight(),bitmap.getWidth());
            Matrix diymatrix = new Matrix();
            Matrix translateMatrix  = new Matrix();
            Matrix scaleMatrix = new Matrix();
            // The two factors reduce to scale = diyWidth / sqrt(width * height) * diyScale.
            // Example: an 800x600 bitmap with diyWidth 300 gives dw 0.375, scalezoom about 1.155
            // and scale about 0.433, so the sticker is about 346x260, an area near 300 squared.
            float dw = diyWidth / bigSize;
            float scalezoom = (float) Math.sqrt(diyWidth * diyWidth / (bitmap.getHeight() * dw * bitmap.getWidth() * dw));
            float scale = scalezoom * (dw * diyScale);
            scaleMatrix.postScale(scale, scale);
            sticker.setBitmap(bitmap);
            sticker.stickerType = "fordiy";
            // Subtracting half of the bitmap's own unscaled size puts its center on the offset
            // point; the integer halves drop a half pixel for odd sizes.
            translateMatrix.postTranslate(offsetX - bitmap.getWidth() / 2, offsetY - bitmap.getHeight() / 2);
            selectedDiySticker = sticker;
            diymatrix.postRotate(rotate);
            stickerCanvas.addSticker(sticker, diymatrix, translateMatrix, scaleMatrix);
            if (stickerCanvas.getVisibility() != VISIBLE) {
                stickerCanvas.setVisibility(VISIBLE);
            }
            stickerCanvas.refreshStickers();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.invalidate();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every StickerFrameView from the diy stickers. Matches are gathered into a separate
     * list first, so the loop over getDiyStickers is finished before the renderer removes
     * anything.
     */
    private void removeDiyStickers() {
        LinkedList<StickerRenderable>  mNeedRemoveList = new LinkedList<StickerRenderable>();
        for(StickerRenderable stickerRenderable: stickerCanvas.getDiyStickers()) {
            StickerImage sticker = stickerRenderable.getSticker();
            if (sticker instanceof StickerFrameView) {
                StickerFrameView stickerItem = (StickerFrameView) sticker;
                Bitmap bitmap = stickerItem.getBitmap();
                mNeedRemoveList.add(stickerRenderable);
            }
        }
        if(mNeedRemoveList.size()>0){
            for(StickerRenderable mflexRenderable:mNeedRemoveList){
                stickerCanvas.getStickersRenderer().removeSticker(mflexRenderable);
            }

        }

    }

    /**
     * COLOR themes set a plain color from getRownum and return at once, leaving backgroundBitmap
     * unchanged. ONLINE themes tile a downloaded image over a view-sized bitmap. Any other type
     * only reapplies the current backgroundBitmap. Exceptions, such as a zero view size or an
     * image that will not decode, are printed and swallowed.
     */
    public void setThemeBackground(ThemeBean themeBean,float themeScale,int themepos) {
        try {
          com.debug.log.Logger.log("file "+ResourceDownloader.sdCardPath+"/fotoeditor//.theme/"+themeBean.getId()+"/bg/bg.png");
                if (themeBean.getType()== BaseImageRes.ResType.COLOR) {
                    bgImageView.setBackgroundColor(themeBean.getRownum());
                    bgImageView.setIsuse(true);
                    return;
                } else if (themeBean.getType() ==BaseImageRes.ResType.ONLINE) {
                    com.debug.log.Logger.log("file "+ResourceDownloader.sdCardPath+"/fotoeditor//.theme/"+themeBean.getId()+"/bg/"+themeBean.getName()+".png");
                    File dowloadfile =new File(ResourceDownloader.sdCardPath +"/fotoeditor//.theme/"+themeBean.getId()+"/bg/"+themeBean.getName()+".jpg");
                 // The .jpg file is used when it exists, otherwise the .png of the same name.
                 String str = dowloadfile.exists() ? ResourceDownloader.sdCardPath +"/fotoeditor//.theme/"+themeBean.getId()+"/bg/"+themeBean.getName()+".jpg" : ResourceDownloader.sdCardPath +"/fotoeditor//.theme/"+themeBean.getId()+"/bg/"+themeBean.getName()+".png";
                    Bitmap originbitmap = BitmapFactory.decodeFile(str);
                        backgroundBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setAntiAlias(true);
                        BitmapShader bitmapShader = new BitmapShader(originbitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        // The tile is scaled so that themeScale copies fill the width: viewWidth
                        // 1080, themeScale 3 and a 180 px image give scale 2, so each tile is 360
                        // px and three repeat across.
                        float scale = viewWidth / themeScale / originbitmap.getWidth();
                        Matrix matrix = new Matrix();
                        matrix.setScale(scale, scale);
                        bitmapShader.setLocalMatrix(matrix);
                        paint.setShader(bitmapShader);
                        Canvas canvas = new Canvas(backgroundBitmap);
                        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
                }
                bgImageView.setImageBitmap(backgroundBitmap);
                bgImageView.setIsuse(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hands the touch view its drawable items and redraws it at once.
     */
    public void setTouchList(ArrayList<ThemeImageItem> drawList) {
        touchView.setList(drawList);
        touchView.invalidate();
    }

    CoordinateUtils []layoutCells;
    /**
     * Layouts are grouped by photo count minus one, and one layout of that group is chosen
     * uniformly at random. selectedUris must be non-null and its group must contain at least one
     * layout, or nextInt throws.
     */
    public void chooseRandomLayout(){
        int layoutNum = CoordinateUtils.getLayoutCount(selectedUris.size() - 1);
        int layoutIndex= random.nextInt(layoutNum);
        layoutCells = CoordinateUtils.getLayout(selectedUris.size() - 1,layoutIndex);
    }

    /**
     * Switches the sticker canvas's diy mode and redraws it.
     */
    private void setDiyEnabled(boolean enable) {
        stickerCanvas.setIsdiy(enable);
        stickerCanvas.invalidate();
    }

    /**
     * Crops the photo at photoIndex on the BitmapCropper and continues from its callback, so
     * photos load strictly in order and only one crop runs at a time. Past the end, mirroring and
     * editing are turned off and editListener.endloaddiy() is called, which needs the listener set
     * beforehand.
     */
    public void loadDiyImage( final int photoIndex) {
        this.requestLayout();
        if (photoIndex >= selectedUris.size()) {
            transformPanel = stickerCanvas.getImageTransformPanel();
            transformPanel.setMirrorEnabled(false);
            transformPanel.setEditEnabled(false);
            stickerCanvas.invalidate();
            editListener.endloaddiy();

            return;
        }
        BitmapCropper loader = new BitmapCropper();
        // Up to six photos use the full crop size; each extra photo lowers it by 50 px. With nine
        // photos and size 1500, minimum is 3 and cropSize is 1350.
        int minimum = Math.max(selectedUris.size() - 6,0);
        final int cropSize = size - minimum * 50;
        loader.setSource(getContext(),selectedUris.get(photoIndex),cropSize);
        loader.setOnBitmapCropListener(new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap srcBitmap) {
                BitmapInfo info = new BitmapInfo(selectedUris.get(photoIndex),srcBitmap,photoIndex);
                info.setCropSize(cropSize);
                // The record is stored before the sticker is added, so cropItems keeps the same
                // order as the photos.
                cropItems.add(info);
                addCroppedImage(srcBitmap,selectedUris.get(photoIndex),photoIndex,info);
                if (cropItems == null) {
                    cropItems = new ArrayList<>();
                }
                loadDiyImage(photoIndex + 1);
            }
        });
        loader.execute();
    }


    /**
     * Adds a selected image sticker centered at (x, y). Each side steps through the factors 1, 0.8
     * and 0.6 until its padded length fits, using getBaseSize for width and getCurrentSize for
     * height, and the product of both factors shrinks the bitmap.
     */
    public void addBitmapSticker(Bitmap bitmap,float x,float y) {
        try {
            clearStickerSelection();
            StickerItem stickerItem = new StickerItem(getWidth());
            stickerItem.setEditable(false);
            stickerItem.setSelected2(true);
            double scaleWidth = 1;
            double scaleHeight = 1;
            // Example: a 1000x500 bitmap with both sizes 900 gives 1010 > 900, so 0.8 (808 fits);
            // the height 510 fits at 1, so the product 0.8 scales it to 800x400.
            if ((bitmap.getWidth() + stickerPadding * 2) * scaleWidth > stickerItem.getBaseSize()) {
                scaleWidth = 0.8;
                if ((bitmap.getWidth() + stickerPadding * 2) * scaleWidth > stickerItem.getBaseSize()) {
                    scaleWidth = 0.6;
                }
            }

            if ((bitmap.getHeight() + stickerPadding * 2) * scaleHeight > stickerItem.getCurrentSize()) {
                scaleHeight = 0.8;
                if ((bitmap.getHeight() + stickerPadding * 2) * scaleHeight > stickerItem.getCurrentSize()) {
                    scaleHeight = 0.6;
                }
            }

            Bitmap b= bitmap;
            if((float) (scaleWidth * scaleHeight) < 1) {
                b = BitmapLoader.scaleBitmap(bitmap, (float) (scaleWidth * scaleHeight));
            }

            // The scaled bitmap is copied into a larger transparent bitmap with stickerPadding on
            // each side; in the example the result is 810x410.
            Bitmap result = Bitmap.createBitmap(b.getWidth()+stickerPadding*2,
                    b.getHeight()+stickerPadding*2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(b, stickerPadding, stickerPadding, null);

            stickerItem.setBitmap(result);

            float scale;

            // The longer side sets the scale, which is then halved: 900 / 2 / 800 = 0.5625, halved
            // to about 0.281 for the example.
            if (b.getWidth() > b.getHeight()) {
                scale = (stickerItem.getBaseSize()/2f / b.getWidth());
            }
            else {
                scale = (stickerItem.getCurrentSize()/2f / b.getHeight());
            }
            scale=scale/2;
            Matrix stickerMatrix = new Matrix();
            Matrix translateMatrix  = new Matrix();
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.postScale(scale, scale);
            // Centering uses the unpadded size b, not result.
            translateMatrix.postTranslate(x - b.getWidth() / 2, y - b.getHeight() / 2);

            selectedImageSticker=stickerItem;
            stickerCanvas.addSticker(stickerItem, stickerMatrix, translateMatrix, scaleMatrix);
            if (stickerCanvas.getVisibility() != VISIBLE) {
                stickerCanvas.setVisibility(VISIBLE);
            }
            stickerCanvas.refreshStickers();
        // Posted so focus, selection and touch result are applied after the sticker is in the
        // canvas.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stickerCanvas.invalidate();
                stickerCanvas.findFocus();
                stickerCanvas.setSelected(true);
                stickerCanvas.setTouchResult(true);
            }
        });
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Runs whether or not adding threw, so the panel always ends with mirroring on and
            // editing off.
            transformPanel = stickerCanvas.getImageTransformPanel();
            transformPanel.setMirrorEnabled(true);
            transformPanel.setEditEnabled(false);
        }
    }

    public TextSticker getselectsticker(){
        return selectedTextSticker;
    }

    public MyStickerCanvasView_Framer getSurfaceView(){
        return stickerCanvas;
    }

    public  MyStickerCanvasView_Framer getSurfaceFramer(){
        return framerCanvas;
    }

    public void setTextStickerInterface(StickerEditCallback textStickerListener) {
        this.textStickerListener = textStickerListener;
    }

    /**
     * Rebuilds the selected text sticker's bitmap and reports its new size to the canvas so the
     * selection bounds match. Does nothing when no text sticker is selected.
     */
    public void refreshTextSticker(){
        try {
            if(selectedTextSticker==null){
                return;
            }
            selectedTextSticker.rebuildBitmap();
            int mwidth=selectedTextSticker.getWidth();
            int mheight=selectedTextSticker.getHeight();
            stickerCanvas.updateSelectedSize(mwidth, mheight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the frame list for path from FrameManager and replaces the list shown on framerCanvas.
     */
    public void setbiankuang(String path){
        frameList=null;
        frameList= FrameManager.getInstance().getFrames(path);
        framerCanvas.setList(frameList);
    }

    /**
     * loadDiyImage and the photo branch of editButtonClicked call this listener without a null
     * check, so it must be set before either runs.
     */
    public void setClickDiyEditor(CollageOperationView.CollageOperationListener editListener) {
        this.editListener = editListener;
    }

    public StickerFrameView getSelectdiysticker(){
        return selectedDiySticker;
    }


    /**
     * Output width comes from the saved OUTSIZE_INT preference (default 1024) and height keeps
     * bgImageView's aspect: a 1080x1440 view gives 1024x1365. Layers are drawn in order:
     * background, touch drawing, frames, then stickers, with the last two stretched to the full
     * output. Returns null if an OutOfMemoryError reaches the outer catch.
     */
    public Bitmap createResultBitmap(boolean testMine) {
        try{
            int outsize = PurchaseStore.getInt(getContext(), PurchaseStore.PrefKey.OUTSIZE_INT, 1024);
            float scale = (float)bgImageView.getHeight()/bgImageView.getWidth();
            int rHeight = (int)(outsize * scale);
            Bitmap bitmap = null;
            try{
                bitmap = Bitmap.createBitmap(outsize,rHeight,Bitmap.Config.ARGB_8888);
            }catch (OutOfMemoryError error){
                // One retry at half width, 512x682 in the example; a second failure falls to the
                // outer catch.
                outsize = outsize /2;
                rHeight = (int)(outsize * scale);
                bitmap = Bitmap.createBitmap(outsize,rHeight,Bitmap.Config.ARGB_8888);
            }
            if(bitmap==null){
                return Bitmap.createBitmap(10, 10,Bitmap.Config.ARGB_4444);
            }
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
            // Color backgrounds leave backgroundBitmap null, so the background view itself is
            // rendered at view size to capture it.
            if (backgroundBitmap == null) {
                backgroundBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas1 = new Canvas(backgroundBitmap);
                bgImageView.draw(canvas1);
            }
            // The field is replaced by the center-cropped copy, so the background is not distorted
            // when stretched to the output rectangle.
            backgroundBitmap =  cropToAspect(backgroundBitmap, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(backgroundBitmap, null, new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()), null);
            touchView.drawOnCanvas(canvas);
            Bitmap framer = framerCanvas.getResultBitmap();
            canvas.drawBitmap(framer, new Rect(0,0,framer.getWidth(),framer.getHeight()), new Rect(0,0,outsize,rHeight), null);
            Bitmap resultDiy = null;
            // testMine chooses the sticker layer rendered without text stickers.
            if(testMine){
                resultDiy = stickerCanvas.getResultBitmapWithoutText();
            }else {
                resultDiy =  stickerCanvas.getResultBitmap();
            }
            canvas.drawBitmap(resultDiy, new Rect(0,0,resultDiy.getWidth(),resultDiy.getHeight()), new Rect(0,0,outsize,rHeight), null);
            return bitmap;
        }catch (OutOfMemoryError error){
            error.printStackTrace();
        }
        return null;
    }

    public int getSize() {
        return size;
    }

    /**
     * Clears the selection flag of each StickerItem on the main list and the editing flag of each
     * StickerFrameView on the diy list; other sticker kinds are left as they are.
     */
    private void clearStickerSelection() {
        for(StickerRenderable stickerRenderable:stickerCanvas.getStickers()) {
            StickerImage sticker = stickerRenderable.getSticker();
            if (sticker instanceof StickerItem) {
                StickerItem stickerItem=(StickerItem) sticker;
                stickerItem.setSelected2(false);
            }
        }
        for(StickerRenderable stickerRenderable:stickerCanvas.getDiyStickers()) {
            StickerImage sticker=stickerRenderable.getSticker();
            if (sticker instanceof StickerFrameView) {
                StickerFrameView stickerFrameView=(StickerFrameView)sticker;
                stickerFrameView.setEditing(false);
            }
        }
    }

    @Override
    public void onStickerChanged(StickerImage sticker) {

    }

    /**
     * Posted so the touch result changes after the current touch event has been handled.
     */
    @Override
    public void onDeselected() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stickerCanvas.setTouchResult(true);
            }
        });
    }

    /**
     * Each scroll callback adds another copy of the selected image sticker's bitmap at the view
     * center, and that copy becomes the new selection.
     */
    @Override
    public void onScroll(float dx, float dy) {
        if(selectedImageSticker!=null){
            addBitmapSticker(selectedImageSticker.getBitmap(),centerX,centerY);
        }

    }

    /**
     * Tapping an image sticker toggles it: an already selected one clears every selection and
     * turns the touch result off; an unselected one becomes the only selected StickerItem. Text
     * and photo stickers are just recorded as selected.
     */
    @Override
    public void stickerSelected(StickerImage sticker) {
        if (sticker instanceof StickerItem ) {
            selectedImageSticker=(StickerItem)sticker;
            // Read before the loop below clears every flag, which would otherwise always make it
            // false.
            boolean isSelected = selectedImageSticker.isSelected2();
            for(StickerRenderable stickerRenderable:stickerCanvas.getStickers()) {
                StickerImage stickers = stickerRenderable.getSticker();
                if (stickers instanceof StickerItem) {
                    StickerItem stickerItem=(StickerItem) stickers;
                    stickerItem.setSelected2(false);
                }
            }
            if(isSelected){
                stickerCanvas.cancelSelected();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerCanvas.setTouchResult(false);
                    }
                });
            }else {
                selectedImageSticker.setSelected2(true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stickerCanvas.setTouchResult(true);
                    }
                });
            }


        } else if (sticker instanceof TextSticker) {
            selectedTextSticker = (TextSticker) sticker;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.setTouchResult(true);
                }
            });

        } else if (sticker instanceof StickerFrameView) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.setTouchResult(true);
                }
            });
            selectedDiySticker = (StickerFrameView) sticker;
        }
    }

    /**
     * Deletes the given sticker, or the canvas's current removal target when null. Removing a
     * photo sticker also prunes crop records and rebuilds GalleryActivity.uriList from the
     * remaining records, in their order.
     */
    @Override
    public void editButtonClicked(StickerImage sticker) {
        if (sticker == null) {
            sticker = stickerCanvas.getCurRemoveSticker();
        }
        if (sticker instanceof StickerFrameView) {
            selectedDiySticker=(StickerFrameView)sticker;
            Bitmap bitmap = selectedDiySticker.getBitmap();
            selectedDiySticker=null;
            stickerCanvas.removeCurSticker();
            // Deleting the last photo sticker sends delimg(null), clears crop records and returns
            // before the touch-result and selection reset at the end.
            if (stickerCanvas.getDiyStickers() == null || stickerCanvas.getDiyStickers().size() == 0){
                editListener.delimg(null);
                cropItems.clear();
                return;
            }else {
                ArrayList<Uri> diyList = new ArrayList<>();
                // URIs still held by a photo sticker are struck from a copy of selectedUris; what
                // remains marks the deleted photos, whose crop records are recycled and dropped.
                ArrayList<Uri> tempUri = (ArrayList<Uri>) selectedUris.clone();
                for(StickerRenderable stickerRenderable:stickerCanvas.getDiyStickers()){
                    StickerImage stickerDiy=stickerRenderable.getSticker();
                    // Assumes every entry in getDiyStickers is a StickerFrameView; any other type
                    // throws ClassCastException here.
                    StickerFrameView stickerFrameView=(StickerFrameView)stickerDiy;
                    diyList.add(stickerFrameView.getImageUri());
                    if(tempUri.contains(stickerFrameView.getImageUri())){
                        tempUri.remove(stickerFrameView.getImageUri());
                    }
                }
                ArrayList<BitmapInfo> tempartList = (ArrayList<BitmapInfo>) cropItems.clone();
                for(BitmapInfo item :cropItems) {
                    if (tempUri.contains(item.getUri())) {
                        item.recycle();
                        tempartList.remove(item);
                    }
                }

                GalleryActivity.uriList.clear();
                for (int i = 0; i < tempartList.size(); i++) {
                    GalleryActivity.uriList.add(tempartList.get(i).getUri());
                }
                cropItems.clear();
                cropItems=tempartList;
                editListener.delimg(diyList);
            }
        }else{
            if(sticker instanceof StickerItem){
                selectedImageSticker=(StickerItem)sticker;
                Bitmap bitmap = selectedImageSticker.getBitmap();
                selectedImageSticker=null;
            }else if(sticker  instanceof TextSticker){
                TextSticker textSticker= (TextSticker)sticker;
                textSticker.release();
                selectedTextSticker =null;
            }
            stickerCanvas.removeCurSticker();
        }
        stickerCanvas.setTouchResult(false);
        clearStickerSelection();
    }

    /**
     * Cancels the canvas selection, turns the touch result off after 200 ms, clears all three
     * selections and hides the single-photo editor.
     */
    @Override
    public void noStickerSelected() {
        stickerCanvas.cancelSelected();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stickerCanvas.setTouchResult(false);
            }
        },200);
        selectedImageSticker=null;
        selectedTextSticker=null;
        selectedDiySticker=null;
        if (editListener  != null) {
            editListener.hidesingle();
        }
        clearStickerSelection();
    }

    /**
     * Stickers typed "text_sticker" go to textDoubleClickListener, which must be set; other
     * TextSticker instances open the text editor through textStickerListener with their source,
     * and anything else is ignored.
     */
    @Override
    public void onDoubleClicked(StickerRenderable sticker) {
        if("text_sticker".equals(sticker.getSticker().stickerType)){
            textDoubleClickListener.onTextStickerDoubleClick(sticker);
        }else {
            if (sticker.getSticker() instanceof TextSticker) {
                if (textStickerListener != null) {
                    selectedTextSticker = (TextSticker) sticker.getSticker();
                    textStickerListener.editTextSticker(selectedTextSticker.getSource());
                }
            }
        }
    }

    @Override
    public void mirror(StickerImage sticker) {

    }

    public interface OnTextStickerDoubleClickListener {
        public void onTextStickerDoubleClick(StickerRenderable stickerRenderable);
    }

    public void setOnTextStickerDoubleClick(OnTextStickerDoubleClickListener listener) {
        this.textDoubleClickListener=listener;
    }

    @Override
    public void onlongtouch(StickerImage sticker) {

    }

    /**
     * Sets the transform panel for the pressed sticker: photo stickers get edit on and mirror off,
     * image stickers mirror on, text stickers mirror off. The press is also recorded as the
     * current selection and closes the single-photo editor.
     */
    @Override
    public void onImageDown(StickerImage sticker) {
        transformPanel = stickerCanvas.getImageTransformPanel();
        if (sticker instanceof StickerFrameView) {
                transformPanel.setMirrorEnabled(false);
                transformPanel.setEditEnabled(true);
                selectedDiySticker=(StickerFrameView)sticker;
        } else {
            transformPanel.setEditEnabled(false);
            if (sticker instanceof StickerItem) {
                transformPanel.setMirrorEnabled(true);
                selectedImageSticker=(StickerItem)sticker;
            } else if (sticker instanceof TextSticker) {
                transformPanel.setMirrorEnabled(false);
                selectedTextSticker = (TextSticker) sticker;
            }
        }
        if (editListener != null) {
            editListener.hidesingle();
        }
        // Applied last so that items from addTextSticker, which are StickerItem instances typed
        // "text_sticker", also end with mirroring off.
        if("text_sticker".equals(sticker.stickerType)){
            transformPanel.setMirrorEnabled(false);
        }

    }

    /**
     * Forwards a chosen photo sticker, or null, to ClickEditor; stickers of any other type are not
     * forwarded, and nothing happens without a listener.
     */
    @Override
    public void onChoosesel(StickerImage sticker) {
        if (editListener != null) {
            if (sticker != null) {
                com.debug.log.Logger.log();
                if (sticker instanceof StickerFrameView) {
                    editListener.ClickEditor((StickerFrameView)sticker);
                }
            } else {
                editListener.ClickEditor(null);
            }
        }

    }

    /**
     * Matches by identity and deselects only the first renderable holding selectedDiySticker; if
     * none matches, nothing changes.
     */
    public void deselectDiySticker() {
        for(StickerRenderable stickerRenderable:stickerCanvas.getDiyStickers()) {
            StickerImage sticker = stickerRenderable.getSticker();
            if (sticker == selectedDiySticker) {
                stickerRenderable.deselect();
                break;
            }
        }
    }

    /**
     * Center-crops the source to the target aspect ratio without scaling. Example: source
     * 1000x1000, target 800x600: the source ratio 1 is not wider than 1.333, so height becomes 600
     * * 1000 / 800 = 750, and 125 rows are cut from the top and bottom.
     */
    public Bitmap cropToAspect(Bitmap originalBitmap, int targetWidth, int targetHeight) {
        int srcWidth = originalBitmap.getWidth();
        int srcHeight = originalBitmap.getHeight();

        double srcAspectRatio = (double) srcWidth / srcHeight;
        double targetAspectRatio = (double) targetWidth / targetHeight;

        int newWidth ;
        int newHeight ;

        if (srcAspectRatio > targetAspectRatio) {
            newWidth = targetWidth * srcHeight / targetHeight;
            newHeight = srcHeight;
        } else {
            newHeight = targetHeight * srcWidth / targetWidth;
            newWidth = srcWidth;
        }

        int xOffset = srcWidth > newWidth ? (srcWidth - newWidth) / 2 : 0;
        int yOffset = srcHeight > newHeight ? (srcHeight - newHeight) / 2 : 0;

        return Bitmap.createBitmap(originalBitmap, xOffset, yOffset, newWidth, newHeight, null, false);
    }

    /**
     * Converts an on-screen StickerTextView into a selected StickerItem by copying its scale,
     * translation and rotation into the three matrices. stickerType is set only when non-empty,
     * mirrorEnabled is used as the editable flag, and the panel ends with mirroring and editing
     * off. Returns null only if an exception is thrown before the item is created.
     */
    public StickerItem addTextSticker(Bitmap bitmap, float offsetX, float offsetY , boolean mirrorEnabled, int index, String stickerType, StickerTextView stickerTextView) {
        StickerItem stickerItem = null;
        try {
            clearStickerSelection();
            stickerItem=new StickerItem(getWidth());
            if(!TextUtils.isEmpty(stickerType)){
                stickerItem.stickerType = stickerType;
            }
            stickerItem.selectedFlag = stickerTextView;
            com.debug.log.Logger.log( "getWidth():" + getWidth());
            stickerItem.setEditable(mirrorEnabled);
            stickerItem.setSelected2(true);
            stickerItem.setBitmap(bitmap);
            Matrix stickerMatrix = new Matrix();
            Matrix translateMatrix = new Matrix();
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(stickerTextView.getScaleX(), stickerTextView.getScaleY());
            translateMatrix.setTranslate(stickerTextView.getTranslationX(), stickerTextView.getTranslationY());
            stickerMatrix.setRotate(stickerTextView.getRotation());
            selectedImageSticker=stickerItem;
            stickerCanvas.addSticker(stickerItem, stickerMatrix, translateMatrix, scaleMatrix);
            if (stickerCanvas.getVisibility() != VISIBLE) {
                stickerCanvas.setVisibility(VISIBLE);
            }
            stickerCanvas.refreshStickers();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stickerCanvas.invalidate();
                    stickerCanvas.findFocus();
                    stickerCanvas.setSelected(true);
                    stickerCanvas.setTouchResult(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            transformPanel = stickerCanvas.getImageTransformPanel();
            transformPanel.setMirrorEnabled(false);
            transformPanel.setEditEnabled(false);
        }
        return stickerItem;
    }

}
