/*
 * Stacks five full-size child layers and routes the editor's calls to them: template work goes to
 * CollageView and ShadowView, every background choice is rendered into one bitmap on the bottom
 * ImageView, and freestyle and one-photo pictures become StickerFrameView stickers on the sticker
 * surface. Photos load through BitmapCropper one at a time, each crop callback starting the next,
 * and the LoadingCallback brackets the whole chain. The flags isdiyeditor, isonepic and fillMode
 * decide which layers show and which picture the screen and drawCanvas use as background. Three
 * fields track the selected sticker of each kind, updated by the surface callbacks at the end.
 */
package mobi.alriro.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.BlurUtils;
import midatix.github.com.base_libs.Utils.CoordinateUtils;
import midatix.github.com.base_libs.Utils.PurchaseStore;
import midatix.github.com.base_libs.bitmap.BitmapCropListener;
import midatix.github.com.base_libs.bitmap.BitmapCropper;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.files.BitmapFiles;
import midatix.github.com.base_libs.loading.LoadingCallback;
import midatix.github.com.base_libs.sticker.MyStickerCanvasView;
import midatix.github.com.base_libs.sticker.StickerImage;
import midatix.github.com.base_libs.sticker.StickerRenderable;
import midatix.github.com.base_libs.sticker.TextSticker;
import midatix.github.com.base_libs.stickergesture.StickerDeselectListener;
import midatix.github.com.base_libs.stickergesture.StickerScrollListener;
import mobi.alriro.common.utils.BitmapInfo;
import mobi.alriro.common.utils.CollageUtils;
import mobi.alriro.common.widget.StickerItem;
import mobi.alriro.common.widget.adapter.BrushColorAdapter;
import mobi.alriro.module_bgview.newbgview.TiledBgRenderer;
import mobi.alriro.module_bgview.res.BgImageRes;
import mobi.alriro.module_collage.CollageView;
import mobi.alriro.module_collage.core.CollageConfig;
import mobi.alriro.module_collage.core.layout.BaseLayoutItem;
import mobi.alriro.module_collage.core.SelectionBorderView;
import mobi.alriro.module_collage.core.puzzle.PuzzleLayout;
import mobi.alriro.newsticker.frame.FrameDataLoader;
import mobi.alriro.newsticker.frame.MyFramelayout;
import mobi.alriro.pattern.bean.PatternBean;
import mobi.alriro.textsticker.newText.view.StickerTextView;

/**
 * The collage editor's canvas, sized by CollageConfig. Bottom to top: the background (colour,
 * image, blurred photo or pattern, and the one-photo picture), the cell shadows, the template
 * cells (CollageView), the sticker surface (stickers, and the photos of the freestyle and
 * one-photo modes) and the frame. getResultBitmap draws the same layers at output size.
 */
public class CollageOperationView extends RelativeLayout implements StickerDeselectListener, StickerScrollListener {

    /** sqrt(height / width) of the canvas, written by the editor whenever the ratio changes. */
    public static float aspectRatio = 1.0f;
    /** Selected frame category, handed to the frame panel. */
    public int clickPos = 0;
    /** Index in BrushColorAdapter.colors of the outline colour of the freestyle photos. */
    public int framerColorPos = 0;

    private Drawborderimg bgImageView;
    private ShadowView shadowView;
    private CollageView collageView;
    private MyStickerCanvasView stickerCanvas;
    private MyFramelayout frameView;
    /**
     * Runs the redraw posted after a resize; release removes anything still queued.
     */
    private final Handler handler = new Handler();

    private PuzzleLayout puzzle;
    /**
     * Read by ShadowView both on screen and when drawCanvas renders shadows into the result.
     */
    private boolean shadow;
    /**
     * The last margin in editor units, clamped at 0; setMargin turns it into pixels as value ×
     * shorter canvas side / 400.
     */
    private float marginLayout;
    /** The size that the puzzle's cells span now. */
    private final PointF cellsSize = new PointF();
    private boolean paddingMode = true;
    private boolean operationEnabled;
    /**
     * True in freestyle and one-photo modes: the template layers are hidden, getBitmaps reads
     * cropItems and drawCanvas skips the cells.
     */
    private boolean isdiyeditor;
    /**
     * One-photo mode: the photo loads at 2048, becomes a single sticker fitted to the canvas and
     * is also kept as onePicBitmap.
     */
    private boolean isonepic;
    /**
     * With isonepic, makes showBackground and drawCanvas use onePicBitmap as the whole background
     * instead of the chosen one.
     */
    private boolean fillMode;

    /**
     * Always painted under everything; shown alone when bgBitmap is null.
     */
    private int bgColor = Color.WHITE;
    /**
     * The chosen background picture before it is fitted to the canvas; null means a plain colour.
     */
    private Bitmap bgBitmap;
    /**
     * Picks the mode in fitBackground: repeat the bitmap instead of centre-cropping it.
     */
    private boolean bgTiled;
    private BgImageRes curBackgroundRes;
    /**
     * Set only when a blurred photo background finishes loading; the colour, resource and pattern
     * choices clear it, and setBackground(Bitmap) leaves it alone.
     */
    private Uri bguri;
    private Bitmap onePicBitmap;

    private int frameCategory = -1, frameIndex = -1;
    /**
     * Outline width of the freestyle photos, multiplied by AppUtils.density wherever it is
     * applied.
     */
    private float frameWidth = 2.0f;

    /**
     * Freestyle or one-photo photos in load order; a photo's position is both its layout cell and
     * its BitmapInfo index.
     */
    private ArrayList<Uri> selectedUris;
    /**
     * BitmapInfo of each loaded freestyle or one-photo picture, appended as loads finish; deleting
     * a photo sticker prunes it.
     */
    private final ArrayList<BitmapInfo> cropItems = new ArrayList<>();
    /**
     * Cells of the random layout for the current photo count; photo i is placed on cell i.
     */
    private CoordinateUtils[] layoutCells;

    /**
     * The last selected sticker of each kind, set by the add methods and surface callbacks and
     * cleared on deletion or deselection.
     */
    private StickerItem selectedImageSticker;
    private StickerFrameView selectedDiySticker;
    private TextSticker selectedTextSticker;

    private CollageOperationListener editListener;
    private StickerEditCallback textStickerListener;
    private TextStickerDoubleClickListener textDoubleClickListener;
    private BlurBgChangeListener blurBgChangeListener;
    /**
     * Told before the first photo load and after the last one, in both the template and freestyle
     * load chains.
     */
    private LoadingCallback loadingCallback;

    public CollageOperationView(Context context) {
        this(context, null);
    }

    public CollageOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgImageView = new Drawborderimg(context);
        // The bitmaps given to this view are either already canvas-sized (fitBackground) or the
        // one-photo picture, which FIT_XY stretches to the view.
        bgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        bgImageView.setBackgroundColor(bgColor);
        shadowView = new ShadowView(context);
        collageView = new CollageView(context, null);
        stickerCanvas = new MyStickerCanvasView(context);
        frameView = new MyFramelayout(context);
        // The addView order is the drawing order, so later layers draw over earlier ones and are
        // offered touches first.
        View[] layers = {bgImageView, shadowView, collageView, stickerCanvas, frameView};
        for (View layer : layers) {
            addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A photo dropped on another cell: the editor gets the photos in their new cell order.
        collageView.setOnSwapListener(new CollageView.SwapListener() {
            @Override
            public void onSwap() {
                if (editListener != null) {
                    ArrayList<Uri> uris = new ArrayList<>();
                    for (BaseLayoutItem image : puzzle.getImageLayouts()) {
                        uris.add(image.getOriImageUri());
                    }
                    editListener.swapcollage(uris);
                }
            }
        });
        stickerCanvas.setupRenderer();
        // Selection, deletion and taps on the surface come back to this view through the listener
        // methods at the end of the class.
        stickerCanvas.setStickerCallBack(this);
        stickerCanvas.enableDrawing();
        stickerCanvas.setVisibility(VISIBLE);
    }

    /** The canvas takes the size that the editor set in CollageConfig. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) CollageConfig.width;
        int h = (int) CollageConfig.height;
        // Until the editor sets CollageConfig, normal measuring applies; after that both sides are
        // forced exact and the parent's specs are ignored.
        if (w <= 0 || h <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    private int canvasWidth() {
        // Falls back to CollageConfig before the first layout pass and never returns less than 1,
        // so bitmap creation and the divisions by the width stay valid.
        return getWidth() > 0 ? getWidth() : Math.max(1, (int) CollageConfig.width);
    }

    private int canvasHeight() {
        return getHeight() > 0 ? getHeight() : Math.max(1, (int) CollageConfig.height);
    }

    // ---- template collage ----

    public void setPuzzle(PuzzleLayout puzzle) {
        this.puzzle = puzzle;
        collageView.setLayoutPuzzle(puzzle);
        // The new puzzle spans the full canvas; recording that size lets setMargin scale the cells
        // down to the area inside the current margin.
        cellsSize.set(CollageConfig.width, CollageConfig.height);
        setMargin(marginLayout);
        shadowView.invalidate();
    }

    public PuzzleLayout getPuzzle() {
        return puzzle;
    }

    /** Loads each photo into the cell of the same index, at the cell's size. */
    public void setImages(ArrayList<Uri> uris) {
        if (puzzle == null || uris == null) {
            return;
        }
        // setImages opens the loading bracket, and loadCell closes it when the chain ends.
        if (loadingCallback != null) {
            loadingCallback.startLoading();
        }
        List<BaseLayoutItem> images = puzzle.getImageLayouts();
        // Cells load one at a time: each crop callback starts the next index.
        loadCell(images, uris, 0);
    }

    private void loadCell(final List<BaseLayoutItem> images, final List<Uri> uris, final int index) {
        // Ends the chain after the last cell; an empty photo list ends it at once.
        if (index >= images.size() || uris.isEmpty()) {
            if (loadingCallback != null) {
                loadingCallback.endLoading();
            }
            shadowView.invalidate();
            return;
        }
        final BaseLayoutItem image = images.get(index);
        // With fewer photos than cells the photos wrap around; with 2 photos and 3 cells, cell 2
        // gets photo 0.
        final Uri uri = uris.get(index % uris.size());
        final int size = image.getImageSize();
        BitmapCropper.cropBitmap(getContext(), uri, size, new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                // A failed crop, or a result that arrives after setPuzzle replaced the layout, is
                // dropped, but the chain still moves on so loading ends.
                if (bitmap != null && puzzle != null && puzzle.getImageLayouts() == images) {
                    BitmapInfo info = new BitmapInfo(uri, bitmap, index);
                    info.setCropSize(size);
                    image.setOriImageUri(uri);
                    image.setBitwithuri(info);
                    image.setBitmapAndMatrix(bitmap, null, 1.0f, 4.0f);
                }
                loadCell(images, uris, index + 1);
            }
        });
    }

    public void replaceSelectedImage(Bitmap bitmap, Uri uri) {
        // Does nothing unless a template cell is selected.
        BaseLayoutItem image = collageView.getSelectedLayout() == null ? null
                : collageView.getSelectedLayout().getSelectedImageLayout();
        if (image == null) {
            return;
        }
        // Keeps the cell's order as the BitmapInfo index and the cell size as the crop size, as
        // the initial load does.
        BitmapInfo info = new BitmapInfo(uri, bitmap, image.getOrder());
        info.setCropSize(image.getImageSize());
        image.setOriImageUri(uri);
        image.setBitwithuri(info);
        image.setBitmapAndMatrix(bitmap, null, 1.0f, 4.0f);
        image.invalidate();
    }

    public SelectionBorderView getSelectedLayout() {
        return collageView.getSelectedLayout();
    }

    public void setSelectedEditListener(CollageView.SelectEditListener listener) {
        collageView.setSelectedEditListener(listener);
    }

    public void sethidesingle(CollageView.ErrorFeedbackListener listener) {
        collageView.setHidesingmenu(listener);
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        shadowView.invalidate();
    }

    public boolean isShadow() {
        return shadow;
    }

    /**
     * The outer border: the cells are fitted inside the canvas (the size the puzzle is built at)
     * less the margin on each side.
     */
    public void setMargin(float margin) {
        if (margin < 0) {
            margin = 0;
        }
        marginLayout = margin;
        int w = (int) CollageConfig.width, h = (int) CollageConfig.height;
        // The margin is in 1/400 of the shorter side: margin 20 on a 1080 × 1350 canvas gives 20 ×
        // 1080 / 400 = 54 px, leaving 972 × 1242 inside.
        int px = (int) (margin * Math.min(w, h) / 400f);
        int innerW = w - 2 * px, innerH = h - 2 * px;
        // Without a puzzle only the layer sizes change; setPuzzle later calls this again once
        // cells exist.
        if (puzzle != null && cellsSize.x > 0 && cellsSize.y > 0) {
            // Scales from the size the cells span now, so repeated calls don't compound: after 54
            // px, a margin of 27 px scales the width by 1026 / 972.
            collageView.scaleWidth(innerW / cellsSize.x);
            collageView.scaleHeight(innerH / cellsSize.y);
            cellsSize.set(innerW, innerH);
        }
        // The cell layer shrinks to the inner size, and the shadow layer gets the same margins so
        // the shadows line up with the cells.
        LayoutParams params = (LayoutParams) collageView.getLayoutParams();
        params.width = innerW;
        params.height = innerH;
        params.setMargins(px, px, px, px);
        collageView.setLayoutParams(params);
        LayoutParams shadowParams = (LayoutParams) shadowView.getLayoutParams();
        shadowParams.setMargins(px, px, px, px);
        shadowView.setLayoutParams(shadowParams);
        collageView.invalidate();
    }

    public float getMarginLayout() {
        return marginLayout;
    }

    /** The spacing between cells; a negative value (a template without spacing) means none. */
    public void setAllpadding2(float padding) {
        collageView.setPaddingValue(padding < 0 ? 0 : padding);
        shadowView.invalidate();
    }

    public float getPaddingLayout() {
        return collageView.getPaddingLayout();
    }

    public void setLayoutRound(float round) {
        collageView.setLayoutRound(round);
    }

    public float getLayoutRound() {
        return collageView.getLayoutRoundScale();
    }

    public void enablePaddingMode() {
        paddingMode = true;
    }

    public void enableMarginMode() {
        paddingMode = false;
    }

    public void refreshLayout() {
        collageView.requestLayout();
        collageView.invalidate();
        shadowView.invalidate();
    }

    public void setImageMove(CollageView.Direction direction) {
        collageView.nudgeSelected(direction);
    }

    public void zoomIn() {
        collageView.zoomIn();
    }

    public void zoomOut() {
        collageView.zoomOut();
    }

    public void rotateImage() {
        collageView.rotateSelectedImage();
    }

    public void flipImage() {
        collageView.flipSelectedVertical();
    }

    public void mirrorImage() {
        collageView.flipSelectedHorizontal();
    }

    public void toggleCircular() {
        collageView.cycleLayoutDraw();
    }

    public void onShowSinglePicBar() {
        collageView.hideHintIfUnselected();
    }

    public void setOperationEnabled(boolean enabled) {
        operationEnabled = enabled;
        if (!enabled) {
            collageView.hideHintIfUnselected();
        }
    }

    public void clearSelected() {
        collageView.hideSelectedLayout();
    }

    public void cancelSelect() {
        collageView.hideSelectedLayout();
    }

    public void clearSelection() {
        // Clears both the template cell selection and the sticker highlight flags.
        collageView.hideSelectedLayout();
        clearStickerSelection();
    }

    /** The photos of the collage cells, or of the freestyle and one-photo modes. */
    public List<BitmapInfo> getBitmaps() {
        List<BitmapInfo> list = new ArrayList<>();
        // Template mode returns each cell's BitmapInfo in cell order and skips cells not loaded
        // yet; the other modes return cropItems in load order.
        if (!isdiyeditor && puzzle != null) {
            for (BaseLayoutItem image : puzzle.getImageLayouts()) {
                if (image.getBitwithuri() != null) {
                    list.add((BitmapInfo) image.getBitwithuri());
                }
            }
        } else {
            list.addAll(cropItems);
        }
        return list;
    }

    // ---- background ----

    public Drawborderimg getBgImageView() {
        return bgImageView;
    }

    public void setbgcolor(int color) {
        // Drops any picture, resource and photo source so the colour shows alone.
        bgColor = color;
        bgBitmap = null;
        curBackgroundRes = null;
        bguri = null;
        showBackground();
    }

    public void setBackground(BgImageRes item) {
        if (item == null) {
            return;
        }
        String value = item.getValue();
        // A value starting with # is parsed by Color.parseColor as a colour; anything else is a
        // picture, read from the download folder for online items.
        if (value != null && value.startsWith("#") && value.length() > 1) {
            bgColor = Color.parseColor(value);
            bgBitmap = null;
        } else {
            bgBitmap = item.isOnline() ? item.getBitmapFromFile(new File(ResourceDownloader.getBackgroundPath(item.getImageFileName()))) : item.getBitmap();
            // Only TiledBgRenderer items repeat; other pictures are centre-cropped in
            // fitBackground.
            bgTiled = item instanceof TiledBgRenderer;
        }
        curBackgroundRes = item;
        bguri = null;
        showBackground();
    }

    public void setBackground(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // bguri is kept, so a blurred photo background can set it right after this call; bgColor
        // stays as the colour drawn beneath.
        bgBitmap = bitmap;
        bgTiled = false;
        curBackgroundRes = null;
        showBackground();
    }

    public void setBackgroundRes(BgImageRes res) {
        // The resource is stored even when null, but a null leaves the current background showing.
        curBackgroundRes = res;
        if (res != null) {
            setBackground(res);
        }
    }

    public BgImageRes getcurBackgroundRes() {
        return curBackgroundRes;
    }

    public Uri getBguri() {
        return bguri;
    }

    public void setBlurBackground(Bitmap bitmap, int radius) {
        // The listener receives the blurred bitmap as stored, before it is fitted to the canvas.
        setBackground(blur(bitmap, radius));
        if (blurBgChangeListener != null) {
            blurBgChangeListener.onBlurBgChange(bgBitmap);
        }
    }

    public void setBlurBackground(Bitmap bitmap) {
        setBlurBackground(bitmap, 0);
    }

    public void setBlurBitmapBackground(Bitmap bitmap, int radius) {
        setBlurBackground(bitmap, radius);
    }

    public void setBlurUriBackground(final Uri uri, final int radius, boolean keepSize) {
        if (uri == null) {
            return;
        }
        // The photo is loaded at the canvas's longer side before being blurred.
        BitmapCropper.cropBitmap(getContext(), uri, Math.max(canvasWidth(), canvasHeight()), new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                if (bitmap != null) {
                    setBlurBackground(bitmap, radius);
                    // Set after setBlurBackground, which keeps bguri, so getBguri reports this
                    // photo.
                    bguri = uri;
                }
            }
        });
    }

    public void setImageBackground(Uri uri, int radius) {
        setBlurUriBackground(uri, radius, false);
    }

    /**
     * Fills the canvas with the colour (white for -1) and repeats the motif over it: layout 0 is
     * a grid, 1 staggers every other row, 2 scatters the motif at random scales (its scale is
     * shown three times larger on the bar), and the others alternate the motif's rotation.
     */
    public void setPatternBackground(Bitmap motif, int layout, int color, PatternBean bean) {
        if (motif == null || motif.isRecycled()) {
            return;
        }
        int w = canvasWidth();
        int h = canvasHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(color == -1 ? Color.WHITE : color);
        // Each motif cell is a sixth of the width times size / 50, with size floored at 10: on a
        // 1080 width, size 50 gives 180 px and size 5 gives 36 px.
        float size = w / 6f * (bean == null ? 1f : Math.max(10, bean.getSize()) / 50f);
        // Spacing is in 1/400 of the width: spacing 20 on 1080 adds 54 px, so with size 50 the
        // motifs step every 234 px.
        float spacing = bean == null ? 0 : bean.getSpacing() * w / 400f;
        float rotation = bean == null ? 0 : bean.getRotation();
        // The scatter scale is the bean scale / 10 (1 when absent or not positive); in layout 2
        // each motif gets a random factor of 0.5 to 1.5 times it.
        float scale = bean == null || bean.getScale() <= 0 ? 1f : bean.getScale() / 10f;
        float step = size + spacing;
        // Fits the motif's longer side to the cell size.
        float motifScale = size / Math.max(motif.getWidth(), motif.getHeight());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Seeded with the layout number, so rebuilding the same pattern at the same size scatters
        // it the same way.
        Random scatter = new Random(layout);
        int row = 0;
        // Both loops run one step past the edges so partly visible motifs fill the borders; in
        // layout 1, odd rows start half a step to the left.
        for (float y = 0; y < h + step; y += step, row++) {
            float offset = layout == 1 && row % 2 == 1 ? step / 2 : 0;
            int col = 0;
            for (float x = -offset; x < w + step; x += step, col++) {
                Matrix m = new Matrix();
                float s = motifScale * (layout == 2 ? scale * (0.5f + scatter.nextFloat()) : 1f);
                // Each motif is scaled, centred on the origin, turned about its own centre and
                // then moved to the centre of its cell.
                m.postScale(s, s);
                m.postTranslate(-motif.getWidth() * s / 2, -motif.getHeight() * s / 2);
                // Layouts above 2 give every other motif, in a checkerboard, an extra 180 degrees.
                float r = layout > 2 && (row + col) % 2 == 1 ? rotation + 180 : rotation;
                m.postRotate(r);
                m.postTranslate(x + size / 2, y + size / 2);
                canvas.drawBitmap(motif, m, paint);
            }
        }
        bgBitmap = result;
        bgTiled = false;
        curBackgroundRes = null;
        bguri = null;
        showBackground();
    }

    private void showBackground() {
        // In one-photo mode with fill on, the photo itself is shown and the chosen background is
        // ignored.
        if (isonepic && fillMode && onePicBitmap != null) {
            bgImageView.setImageBitmap(onePicBitmap);
            return;
        }
        // With no picture, the image is cleared and the view's background colour shows.
        if (bgBitmap == null) {
            bgImageView.setImageBitmap(null);
            bgImageView.setBackgroundColor(bgColor);
        } else {
            bgImageView.setBackgroundColor(Color.TRANSPARENT);
            // The picture is refitted on every call, so it follows changes of the canvas size.
            bgImageView.setImageBitmap(fitBackground(canvasWidth(), canvasHeight()));
        }
        bgImageView.invalidate();
    }

    /** The background bitmap repeated (textures) or centre-cropped to w x h. */
    private Bitmap fitBackground(int w, int h) {
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (bgTiled) {
            // Tiles repeat from the top-left corner at the bitmap's own pixel size.
            paint.setShader(new BitmapShader(bgBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawRect(0, 0, w, h, paint);
        } else {
            // Centre-crop: the larger ratio covers both sides; a 500 × 1000 picture on 1080 × 1080
            // scales by 2.16 and is cut 540 px above and below.
            float scale = Math.max((float) w / bgBitmap.getWidth(), (float) h / bgBitmap.getHeight());
            Matrix m = new Matrix();
            m.postScale(scale, scale);
            m.postTranslate((w - bgBitmap.getWidth() * scale) / 2, (h - bgBitmap.getHeight() * scale) / 2);
            canvas.drawBitmap(bgBitmap, m, paint);
        }
        return out;
    }

    /** Radius 0 keeps the picture as it is (it may come blurred already). */
    static Bitmap blur(Bitmap bitmap, int radius) {
        if (bitmap == null || radius <= 0) {
            return bitmap;
        }
        return BlurUtils.blur(bitmap, radius, 600);
    }

    public void setOnBlurBgChangeListener(BlurBgChangeListener listener) {
        blurBgChangeListener = listener;
    }

    // ---- frames ----

    public void setFrame(int category, int index) {
        frameCategory = category;
        frameIndex = index;
        // clickPos never goes below 0, so clearing the frame with -1 leaves category 0 for the
        // frame panel.
        clickPos = Math.max(category, 0);
        // A negative category or index clears the frame list.
        frameView.setList(category < 0 || index < 0 ? null : FrameDataLoader.getDrawBeans(category, index));
        frameView.invalidate();
    }

    public void restoreFrame(int category, int index) {
        setFrame(category, index);
    }

    /** The outline of the freestyle photos: the position of the tapped swatch (0 = none). */
    public void setFramerColor(int position) {
        framerColorPos = position;
        // Position 0 still supplies a colour, but it switches the outline off.
        int color = BrushColorAdapter.colors[position];
        // Colour, width and on/off go to every freestyle photo sticker at once, not only the
        // selected one.
        for (StickerRenderable renderable : stickerCanvas.getDiyStickers()) {
            if (renderable.getSticker() instanceof StickerFrameView) {
                StickerFrameView sticker = (StickerFrameView) renderable.getSticker();
                sticker.setFrameEnabled(framerColorPos != 0);
                sticker.setBorderColor(color);
                sticker.setBorderWidth(AppUtils.density * frameWidth);
            }
        }
        stickerCanvas.invalidate();
    }

    public int getFramercolorpos() {
        return framerColorPos;
    }

    public void setFrameColorIndex(int index) {
        // Ignores indexes outside BrushColorAdapter.colors.
        if (index >= 0 && index < BrushColorAdapter.colors.length) {
            setFramerColor(index);
        }
    }

    public void setFrameWidth(float width) {
        frameWidth = width;
        // Reapplies the current colour so the new width reaches the photos already placed.
        setFramerColor(framerColorPos);
    }

    // ---- freestyle and one photo ----

    public void setIsdiyeditor(boolean diy) {
        isdiyeditor = diy;
        // Freestyle hides the template cells and their shadows; the surface keeps taps beside its
        // stickers only in freestyle, as onDeselected also sets.
        collageView.setVisibility(diy ? GONE : VISIBLE);
        shadowView.setVisibility(diy ? GONE : VISIBLE);
        stickerCanvas.setTouchResult(diy);
    }

    public void setIsonpic(boolean onepic) {
        isonepic = onepic;
    }

    public void setdiyimgs(ArrayList<Uri> uris) {
        if (uris == null || uris.size() == 0) {
            return;
        }
        // Replaces the freestyle photos: the old photo stickers and their BitmapInfo go, and
        // loading waits for apply().
        removeDiyStickers();
        cropItems.clear();
        // A shallow copy, so later changes to the caller's list don't reach selectedUris.
        selectedUris = (ArrayList<Uri>) uris.clone();
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }

    /** Starts loading the photos given to setdiyimgs, one after another. */
    public void apply() {
        if (selectedUris == null || selectedUris.isEmpty()) {
            return;
        }
        if (loadingCallback != null) {
            loadingCallback.startLoading();
        }
        // The layout is picked for the full photo count before the first load, because each photo
        // is placed on its cell as it arrives.
        chooseRandomLayout();
        loadDiyImage(0);
    }

    /** Freestyle: adds the photos that are not on the canvas yet. */
    public void setUriList(ArrayList<Uri> uris) {
        if (uris == null) {
            return;
        }
        if (selectedUris == null) {
            selectedUris = new ArrayList<>();
        }
        int first = selectedUris.size();
        for (Uri uri : uris) {
            // A photo already in the list is not added twice.
            if (!selectedUris.contains(uri)) {
                selectedUris.add(uri);
            }
        }
        // Only the new photos load, from the first new index; a layout is picked for the larger
        // count, but photos already placed stay where they are.
        if (selectedUris.size() > first) {
            chooseRandomLayout();
            loadDiyImage(first);
        }
    }

    private void chooseRandomLayout() {
        // Counts are capped at 15 and made 0-based: 4 photos use index 3 and 20 photos use index
        // 14; a photo without a cell is centred by addCroppedImage.
        int n = Math.min(selectedUris.size(), 15) - 1;
        int count = CoordinateUtils.getLayoutCount(n);
        // CollageUtils remembers the pick per count, so the same count gives the same arrangement
        // until it is reset.
        layoutCells = CoordinateUtils.getLayout(n, CollageUtils.layoutFor(n, count));
    }

    private void loadDiyImage(final int index) {
        // End of the chain: loading ends, the surface redraws and the editor is told that
        // freestyle loading has finished.
        if (index >= selectedUris.size()) {
            if (loadingCallback != null) {
                loadingCallback.endLoading();
            }
            stickerCanvas.invalidate();
            if (editListener != null) {
                editListener.endloaddiy();
            }
            return;
        }
        final Uri uri = selectedUris.get(index);
        // One photo loads at 2048; freestyle loads at 1500, 50 less for each photo past 6, never
        // under 600: 10 photos give 1300 and 25 give 600.
        final int size = isonepic ? 2048 : Math.max(600, 1500 - Math.max(selectedUris.size() - 6, 0) * 50);
        BitmapCropper.cropBitmap(getContext(), uri, size, new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                // A failed load is skipped but the chain goes on, so cropItems can hold fewer
                // entries than selectedUris while each BitmapInfo index stays its Uri's position.
                if (bitmap != null) {
                    BitmapInfo info = new BitmapInfo(uri, bitmap, index);
                    info.setCropSize(size);
                    cropItems.add(info);
                    if (isonepic) {
                        // The picture is also written under the cache name that initDiyLayout
                        // reads when onePicBitmap is null.
                        BitmapFiles.saveRawPixels(AppUtils.cacheOnePicName, bitmap);
                        onePicBitmap = bitmap;
                        addOnePicSticker(bitmap, uri, info);
                    } else {
                        addCroppedImage(bitmap, uri, index, info);
                    }
                }
                loadDiyImage(index + 1);
            }
        });
    }

    /** Places a freestyle photo on its cell of the random layout (cells are in a 360 square). */
    private void addCroppedImage(Bitmap bitmap, Uri uri, int index, BitmapInfo info) {
        float w = canvasWidth();
        float h = canvasHeight();
        // The 360 square is scaled to the shorter side and centred: on 1080 × 1350 the scale is 3
        // and offsetY is 135, so a cell centre at (180, 180) lands at (540, 675).
        float small = Math.min(w, h);
        float scale = small / 360f;
        float offsetX = w > h ? (w - h) / 2f : 0;
        float offsetY = h > w ? (h - w) / 2f : 0;
        // With no layout cell for this index, the photo is centred, unrotated, at half the shorter
        // side.
        if (layoutCells == null || index >= layoutCells.length) {
            addDiySticker(bitmap, w / 2, h / 2, 0, uri, small / 2, info);
            return;
        }
        CoordinateUtils cell = layoutCells[index];
        addDiySticker(bitmap, offsetX + cell.getCenter().x * scale, offsetY + cell.getCenter().y * scale,
                cell.getRotate(), uri, cell.getSize() * scale, info);
    }

    private void addOnePicSticker(Bitmap bitmap, Uri uri, BitmapInfo info) {
        float w = canvasWidth();
        float h = canvasHeight();
        // Fits the whole photo inside the canvas: a 2048 × 1536 photo on 1080 × 1080 gets fit
        // 0.527 and a longer side of 1080.
        float fit = Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
        addDiySticker(bitmap, w / 2, h / 2, 0, uri, Math.max(bitmap.getWidth(), bitmap.getHeight()) * fit, info);
    }

    /** A photo as a sticker whose longer side is diyWidth, centred on (x, y). */
    private void addDiySticker(Bitmap bitmap, float x, float y, float rotate, Uri uri, float diyWidth, BitmapInfo info) {
        // Other stickers are unhighlighted before the new photo becomes selectedDiySticker.
        clearStickerSelection();
        StickerFrameView sticker = new StickerFrameView(canvasWidth());
        sticker.setSelected(false);
        sticker.setBorderWidth(AppUtils.density * frameWidth);
        sticker.setFrameEnabled(framerColorPos != 0);
        sticker.setGradientEnabled(false);
        sticker.setBorderColor(BrushColorAdapter.colors[framerColorPos]);
        sticker.setImageUri(uri);
        sticker.setInfo(info);
        sticker.setShadowVisible(false);
        sticker.setBitmap(bitmap);
        sticker.stickerType = "fordiy";
        // Scale is diyWidth over the longer side: a 1500 × 1000 bitmap with diyWidth 300 gets 0.2.
        float scale = diyWidth / Math.max(bitmap.getWidth(), bitmap.getHeight());
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.postRotate(rotate);
        Matrix translateMatrix = new Matrix();
        // Centres the unscaled bitmap on (x, y); rotation, translation and scale reach the surface
        // as separate matrices.
        translateMatrix.postTranslate(x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f);
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);
        selectedDiySticker = sticker;
        stickerCanvas.addSticker(sticker, rotateMatrix, translateMatrix, scaleMatrix);
        stickerCanvas.refreshStickers();
        stickerCanvas.invalidate();
    }

    private void removeDiyStickers() {
        // The list is copied before removing, so the loop doesn't run over the collection it
        // removes from.
        List<StickerRenderable> remove = new ArrayList<>(stickerCanvas.getDiyStickers());
        for (StickerRenderable renderable : remove) {
            stickerCanvas.getStickersRenderer().removeSticker(renderable);
        }
        selectedDiySticker = null;
    }

    /** One photo at its own ratio: the canvas shows the picture itself. */
    public void setonepicshow(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        onePicBitmap = bitmap;
        // In freestyle without fill, only onePicBitmap is remembered and the chosen background
        // stays on screen.
        if (fillMode || !isdiyeditor) {
            bgImageView.setBackgroundColor(Color.TRANSPARENT);
            bgImageView.setImageBitmap(bitmap);
        }
    }

    /** Puts the one-photo sticker back to the whole canvas, for the picture's own ratio. */
    public void resetOnePic() {
        StickerFrameView sticker = getSelectdiysticker();
        if (sticker == null || sticker.getBitmap() == null) {
            return;
        }
        Bitmap bitmap = sticker.getBitmap();
        BitmapInfo info = sticker.getInfo();
        Uri uri = sticker.getImageUri();
        // Rebuilds the sticker from its own bitmap, Uri and BitmapInfo, dropping any move, scale
        // or turn the user gave it.
        removeDiyStickers();
        addOnePicSticker(bitmap, uri, info);
    }

    /** Leaving the picture's own ratio: the photo becomes a movable sticker over a background. */
    public void initDiyLayout() {
        // A sticker is built only when none exists, so switching ratios again keeps the user's
        // placement.
        if (stickerCanvas.getDiyStickers().isEmpty()) {
            Bitmap bitmap = onePicBitmap != null ? onePicBitmap : BitmapFiles.loadRawPixels(AppUtils.cacheOnePicName);
            if (bitmap != null) {
                // The first selected Uri and first BitmapInfo go with the sticker, or null when
                // there are none.
                addOnePicSticker(bitmap, selectedUris == null || selectedUris.isEmpty() ? null : selectedUris.get(0),
                        cropItems.isEmpty() ? null : cropItems.get(0));
            }
        }
        fillMode = false;
        showBackground();
    }

    /** Fill: the picture fills the canvas as its background and the photo sticker is hidden. */
    public void setFillMode(boolean full) {
        fillMode = full;
        stickerCanvas.setIsdiy(!full);
        if (full && onePicBitmap != null) {
            setonepicshow(onePicBitmap);
        } else {
            // Without fill, or with no picture loaded yet, the chosen background comes back.
            showBackground();
        }
        stickerCanvas.invalidate();
    }

    public void prepareResize() {
        // Drops the sticker highlights and the surface's own selection ahead of a size change.
        clearStickerSelection();
        stickerCanvas.cancelSelected();
    }

    /** The canvas took a new size: every sticker keeps its place relative to the centre. */
    public void resizeCanvas(float oldWidth, float oldHeight, float newWidth, float newHeight) {
        Matrix move = new Matrix();
        // Moves by half the size change: from 1080 × 1080 to 1080 × 1350, every sticker moves 135
        // px down and keeps its place relative to the centre.
        move.postTranslate((newWidth - oldWidth) / 2f, (newHeight - oldHeight) / 2f);
        for (StickerRenderable renderable : stickerCanvas.getStickers()) {
            renderable.applyTranslate(move);
        }
        for (StickerRenderable renderable : stickerCanvas.getDiyStickers()) {
            renderable.applyTranslate(move);
        }
        requestLayout();
        // Deferred with the handler; showBackground reads getWidth and getHeight, which change
        // only once the requested layout runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showBackground();
                stickerCanvas.invalidate();
            }
        });
    }

    public void resizeLayout(float oldWidth, float oldHeight, float newWidth, float newHeight) {
        resizeCanvas(oldWidth, oldHeight, newWidth, newHeight);
    }

    public StickerFrameView getSelectdiysticker() {
        // In one-photo mode with nothing selected, the first photo sticker is returned, so the
        // photo tools find it without a tap.
        if (selectedDiySticker == null && isonepic && !stickerCanvas.getDiyStickers().isEmpty()) {
            StickerImage sticker = stickerCanvas.getDiyStickers().get(0).getSticker();
            if (sticker instanceof StickerFrameView) {
                return (StickerFrameView) sticker;
            }
        }
        return selectedDiySticker;
    }

    public void setClickDiyEditor(CollageOperationListener listener) {
        editListener = listener;
    }

    public void setCollageLoadingListener(LoadingCallback callback) {
        loadingCallback = callback;
    }

    // ---- stickers ----

    public MyStickerCanvasView getSurfaceView() {
        return stickerCanvas;
    }

    public void showStickerSurface() {
        stickerCanvas.setVisibility(VISIBLE);
        stickerCanvas.invalidate();
    }

    public TextSticker getselectsticker() {
        return selectedTextSticker;
    }

    public void setTextStickerInterface(StickerEditCallback listener) {
        textStickerListener = listener;
    }

    public void setOnTextStickerDoubleClick(TextStickerDoubleClickListener listener) {
        textDoubleClickListener = listener;
    }

    /**
     * Same as the full form with no text view, so the picture gets the quarter-canvas size.
     */
    public StickerItem addSticker(Bitmap bitmap, float x, float y, boolean editable, int index, String stickerType) {
        return addSticker(bitmap, x, y, editable, index, stickerType, null);
    }

    /**
     * Adds a picture centred on (x, y). Text stickers keep the size and turn of their text view;
     * other pictures are shown with their longer side at a quarter of the canvas.
     */
    public StickerItem addSticker(Bitmap bitmap, float x, float y, boolean editable, int index, String stickerType,
                                  StickerTextView textView) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        clearStickerSelection();
        StickerItem item = new StickerItem(canvasWidth());
        if (!TextUtils.isEmpty(stickerType)) {
            item.stickerType = stickerType;
        }
        item.selectedFlag = textView;
        item.setEditable(editable);
        item.setSelected2(true);
        item.setBitmap(bitmap);
        Matrix stickerMatrix = new Matrix();
        Matrix scaleMatrix = new Matrix();
        if (textView != null) {
            // A text sticker copies the text view's scale and rotation, and the rotation goes in
            // the first matrix.
            scaleMatrix.setScale(textView.getScaleX(), textView.getScaleY());
            stickerMatrix.setRotate(textView.getRotation());
        } else {
            // A 400 × 200 picture on a 1080 square canvas gets 1080 / 4 / 400 = 0.675, a 270 px
            // longer side.
            float scale = Math.min(canvasWidth(), canvasHeight()) / 4f / Math.max(bitmap.getWidth(), bitmap.getHeight());
            scaleMatrix.postScale(scale, scale);
        }
        Matrix translateMatrix = new Matrix();
        translateMatrix.postTranslate(x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f);
        // The new item becomes the selected picture sticker, the one that the copy handle
        // duplicates.
        selectedImageSticker = item;
        stickerCanvas.addSticker(item, stickerMatrix, translateMatrix, scaleMatrix);
        // A picture gets the copy handle, text does not.
        stickerCanvas.getImageTransformPanel().setMirrorEnabled(textView == null);
        stickerCanvas.setVisibility(VISIBLE);
        stickerCanvas.refreshStickers();
        stickerCanvas.invalidate();
        return item;
    }

    public StickerItem addBitmapSticker(Bitmap bitmap, float x, float y, boolean editable, int index, String stickerType) {
        // A negative x or y means the centre of the canvas; onScroll passes -1, -1.
        if (x < 0 || y < 0) {
            x = canvasWidth() / 2f;
            y = canvasHeight() / 2f;
        }
        return addSticker(bitmap, x, y, editable, index, stickerType);
    }

    /**
     * The brush result: painted on a canvas allx wide, its top-left corner at (topx, topy). It is
     * scaled to this canvas and kept as the "brush" sticker that the brush screen reopens.
     */
    public void addBitmapStickerInArea(Bitmap bitmap, float topx, float topy, float allx, float ally) {
        if (bitmap == null || allx <= 0) {
            return;
        }
        // Only one brush sticker is kept: the earlier one is removed first, from a copy of the
        // list.
        for (StickerRenderable renderable : new ArrayList<>(stickerCanvas.getStickers())) {
            if ("brush".equals(renderable.getSticker().stickerType)) {
                stickerCanvas.getStickersRenderer().removeSticker(renderable);
            }
        }
        // Scales by canvas width / allx: painted 540 wide onto a 1080 canvas, the scale is 2, and
        // a top-left of (10, 20) lands at (20, 40).
        float scale = canvasWidth() / allx;
        StickerItem item = new StickerItem(canvasWidth());
        item.stickerType = "brush";
        item.setEditable(false);
        item.setBitmap(bitmap);
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);
        Matrix translateMatrix = new Matrix();
        translateMatrix.postTranslate(topx * scale, topy * scale);
        stickerCanvas.addSticker(item, new Matrix(), translateMatrix, scaleMatrix);
        stickerCanvas.refreshStickers();
        stickerCanvas.invalidate();
    }

    @Override
    public void noStickerSelected() {
        // Clears the picture and text selections but leaves selectedDiySticker, gives background
        // taps back as the mode sets them and hides the editor's single-photo bar.
        stickerCanvas.cancelSelected();
        selectedImageSticker = null;
        selectedTextSticker = null;
        clearStickerSelection();
        stickerCanvas.setTouchResult(isdiyeditor);
        stickerCanvas.invalidate();
        if (editListener != null) {
            editListener.hidesingle();
        }
    }

    public void refreshSelectedSticker() {
        stickerCanvas.refreshStickers();
        stickerCanvas.invalidate();
    }

    public void refreshStickers() {
        stickerCanvas.refreshStickers();
        stickerCanvas.invalidate();
    }

    public void notifyStickerChanged() {
        stickerCanvas.refreshStickers();
        stickerCanvas.invalidate();
        if (editListener != null) {
            // Unlike refreshStickers, this also tells the editor to update its single-photo bar.
            editListener.updatesingle();
        }
    }

    private void clearStickerSelection() {
        // Only unhighlights; the selection fields and the surface's own selection are left to the
        // callers.
        for (StickerRenderable renderable : stickerCanvas.getStickers()) {
            if (renderable.getSticker() instanceof StickerItem) {
                ((StickerItem) renderable.getSticker()).setSelected2(false);
            }
        }
        for (StickerRenderable renderable : stickerCanvas.getDiyStickers()) {
            if (renderable.getSticker() instanceof StickerFrameView) {
                ((StickerFrameView) renderable.getSticker()).setEditing(false);
            }
        }
    }

    // ---- the result ----

    /** The whole canvas at output size (the save quality setting), for sharing. */
    public Bitmap getResultBitmap() {
        // The output width comes from the saved OUTSIZE_INT setting, 1024 when unset, and the
        // height follows the canvas ratio.
        int outsize = PurchaseStore.getInt(getContext(), PurchaseStore.PrefKey.OUTSIZE_INT, 1024);
        try {
            return drawCanvas(outsize, false);
        } catch (OutOfMemoryError error) {
            return drawCanvas(outsize / 2, false);
        }
    }

    /** The canvas at the given width; withoutText leaves the text stickers out. */
    public Bitmap createSnapshot(int width, boolean withoutText) {
        return drawCanvas(width, withoutText);
    }

    public Bitmap getStickerBitmap(int width, boolean withoutText) {
        return drawCanvas(width, withoutText);
    }

    public Bitmap captureBitmap(int width, boolean withoutText) {
        return drawCanvas(width, withoutText);
    }

    private Bitmap drawCanvas(int outW, boolean withoutText) {
        int w = canvasWidth();
        int h = canvasHeight();
        // A width of 0 or less means the on-screen width.
        if (outW <= 0) {
            outW = w;
        }
        // The height keeps the canvas ratio: 1024 wide from 1080 × 1350 gives 1280 tall, at a
        // scale of about 0.948.
        int outH = Math.max(1, Math.round(outW * (float) h / w));
        float scale = (float) outW / w;
        Bitmap result = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The colour goes down first so transparent parts of any picture show it, as on screen.
        canvas.drawColor(bgColor);
        // Chosen as on screen: the one-photo picture when fill is on or the template layers are
        // used, otherwise the chosen picture fitted at screen size, then stretched to the output.
        Bitmap background = isonepic && (fillMode || !isdiyeditor) && onePicBitmap != null ? onePicBitmap
                : bgBitmap == null ? null : fitBackground(w, h);
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, outW, outH), null);
        }
        // The cells are drawn only in template mode, shifted by the on-screen margin and scaled by
        // the output factor.
        if (!isdiyeditor && puzzle != null) {
            int save = canvas.save();
            // leftMargin stands for all four sides, since setMargin sets them equal.
            int margin = ((LayoutParams) collageView.getLayoutParams()).leftMargin;
            canvas.translate(margin * scale, margin * scale);
            int cellsW = Math.round((w - 2 * margin) * scale);
            int cellsH = Math.round((h - 2 * margin) * scale);
            // Shadows are drawn before the cells so they sit beneath them.
            if (shadow) {
                shadowView.drawShadows(canvas, scale);
            }
            collageView.drawAll(canvas, cellsW, cellsH);
            canvas.restoreToCount(save);
        }
        // The sticker surface renders its own bitmap, which is stretched over the whole output;
        // the frames draw last, over everything.
        Bitmap stickers = withoutText ? stickerCanvas.getResultBitmapWithoutText() : stickerCanvas.getResultBitmap();
        if (stickers != null) {
            canvas.drawBitmap(stickers, null, new Rect(0, 0, outW, outH), null);
        }
        if (!frameView.isEmpty()) {
            frameView.drawFrames(canvas);
        }
        return result;
    }

    public void release() {
        // Drops posted redraws, the freestyle stickers, the bitmap references and all listeners.
        handler.removeCallbacksAndMessages(null);
        removeDiyStickers();
        cropItems.clear();
        bgBitmap = null;
        onePicBitmap = null;
        editListener = null;
        textStickerListener = null;
        textDoubleClickListener = null;
        blurBgChangeListener = null;
    }

    // ---- sticker surface callbacks ----

    @Override
    public void onStickerChanged(StickerImage sticker) {
    }

    /** The copy handle: adds another sticker with the selected image sticker's bitmap, centred. */
    @Override
    public void onScroll(float dx, float dy) {
        // dx and dy are ignored; each call adds one copy at a quarter of the canvas, not at the
        // original's current size. The copy becomes the selection, so the next call copies the
        // copy.
        if (selectedImageSticker != null) {
            addBitmapSticker(selectedImageSticker.getBitmap(), -1, -1, false, 1, "");
        }
    }

    /** With nothing selected, taps beside the stickers reach the template cells below. */
    @Override
    public void onDeselected() {
        stickerCanvas.setTouchResult(isdiyeditor);
    }

    @Override
    public void stickerSelected(StickerImage sticker) {
        if (sticker instanceof StickerItem) {
            selectedImageSticker = (StickerItem) sticker;
        } else if (sticker instanceof TextSticker) {
            selectedTextSticker = (TextSticker) sticker;
        } else if (sticker instanceof StickerFrameView) {
            selectedDiySticker = (StickerFrameView) sticker;
        }
        // true is the freestyle touch setting; onDeselected, deselection and deletion restore the
        // mode's own value.
        stickerCanvas.setTouchResult(true);
    }

    /** The sticker's delete button; a freestyle photo also leaves the photo list. */
    @Override
    public void editButtonClicked(StickerImage sticker) {
        if (sticker == null) {
            // A null argument means the surface's pending removal sticker is the one removed.
            sticker = stickerCanvas.getCurRemoveSticker();
        }
        stickerCanvas.removeCurSticker();
        if (sticker instanceof StickerFrameView) {
            selectedDiySticker = null;
            // Rebuilds the photo list from the photo stickers left, then keeps only the BitmapInfo
            // whose Uri is still in it.
            ArrayList<Uri> left = new ArrayList<>();
            for (StickerRenderable renderable : stickerCanvas.getDiyStickers()) {
                if (renderable.getSticker() instanceof StickerFrameView) {
                    left.add(((StickerFrameView) renderable.getSticker()).getImageUri());
                }
            }
            List<BitmapInfo> kept = new ArrayList<>();
            for (BitmapInfo info : cropItems) {
                if (left.contains(info.getUri())) {
                    kept.add(info);
                }
            }
            cropItems.clear();
            cropItems.addAll(kept);
            selectedUris = left;
            if (editListener != null) {
                // An empty list is reported as null.
                editListener.delimg(left.isEmpty() ? null : left);
            }
        } else if (sticker instanceof TextSticker) {
            selectedTextSticker = null;
        } else {
            selectedImageSticker = null;
        }
        stickerCanvas.setTouchResult(isdiyeditor);
        clearStickerSelection();
    }

    @Override
    public void onDoubleClicked(StickerRenderable renderable) {
        // Stickers tagged text_sticker go to the double-click listener; any other TextSticker
        // opens the text editor with its source.
        if ("text_sticker".equals(renderable.getSticker().stickerType)) {
            if (textDoubleClickListener != null) {
                textDoubleClickListener.onTextStickerDoubleClick(renderable);
            }
        } else if (renderable.getSticker() instanceof TextSticker && textStickerListener != null) {
            selectedTextSticker = (TextSticker) renderable.getSticker();
            textStickerListener.editTextSticker(selectedTextSticker.getSource());
        }
    }

    @Override
    public void mirror(StickerImage sticker) {
    }

    @Override
    public void onlongtouch(StickerImage sticker) {
    }

    @Override
    public void onImageDown(StickerImage sticker) {
        // The copy handle is offered only for StickerItem stickers not tagged text_sticker.
        stickerCanvas.getImageTransformPanel().setMirrorEnabled(sticker instanceof StickerItem && !"text_sticker".equals(sticker.stickerType));
        if (sticker instanceof StickerFrameView) {
            selectedDiySticker = (StickerFrameView) sticker;
        } else if (sticker instanceof StickerItem) {
            selectedImageSticker = (StickerItem) sticker;
        } else if (sticker instanceof TextSticker) {
            selectedTextSticker = (TextSticker) sticker;
        }
        // Every touch-down on a sticker hides the editor's single-photo bar.
        if (editListener != null) {
            editListener.hidesingle();
        }
    }

    /** A tap on a freestyle photo opens its edit bar; a tap beside every photo closes it. */
    @Override
    public void onChoosesel(StickerImage sticker) {
        if (editListener == null) {
            return;
        }
        // null closes the bar; only StickerFrameView taps open it, and other sticker kinds are
        // ignored here.
        if (sticker == null) {
            editListener.ClickEditor(null);
        } else if (sticker instanceof StickerFrameView) {
            editListener.ClickEditor((StickerFrameView) sticker);
        }
    }

    /** Draws a soft shadow under every template cell. */
    class ShadowView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ShadowView(Context context) {
            super(context);
            // The shadow colour comes from setShadowLayer; this colour fills the rectangles
            // themselves.
            paint.setColor(Color.WHITE);
            // Software layer, because shadow layers on shapes are not drawn by
            // hardware-accelerated canvases on older Android versions.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (shadow) {
                drawShadows(canvas, 1f);
            }
        }

        void drawShadows(Canvas canvas, float scale) {
            if (puzzle == null) {
                return;
            }
            // Blur 8 and offset (2, 3) in translucent black, all multiplied by scale so the saved
            // image matches the screen: at scale 2 the blur is 16.
            paint.setShadowLayer(8 * scale, 2 * scale, 3 * scale, 0x66000000);
            RectF rect = new RectF();
            for (BaseLayoutItem image : puzzle.getImageLayouts()) {
                // Cell rects are in the cell layer's coordinates; drawCanvas has already
                // translated by the margin, and scale maps them to the output.
                image.getLayoutRect(rect);
                canvas.drawRect(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale, paint);
            }
        }
    }

    /**
     * Editor callbacks: the freestyle photo tapped (null for none), bar hiding, the photo list
     * after a deletion or swap, sticker changes and the end of freestyle loading.
     */
    public interface CollageOperationListener {
        void ClickEditor(StickerFrameView stickerFrameView);

        void hidesingle();

        void delimg(ArrayList<Uri> list);

        void swapcollage(ArrayList<Uri> list);

        void updatesingle();

        void endloaddiy();
    }

    public interface TextStickerDoubleClickListener {
        void onTextStickerDoubleClick(StickerRenderable sticker);
    }

    public interface BlurBgChangeListener {
        void onBlurBgChange(Bitmap bitmap);
    }
}
