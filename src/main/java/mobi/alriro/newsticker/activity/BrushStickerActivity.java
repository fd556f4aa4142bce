/*
 * Reuses the sticker picker's pages for brush packs and lays the picks out on a sticker canvas
 * over the photo. onCreate shapes the photo area once it is laid out. Every change to nameList
 * reaches onPicksChanged, which keeps the canvas in step through the placed map. onConfirm
 * flattens the canvas onto a copy of the photo.
 */
package mobi.alriro.newsticker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.activity.StickerBannerList;
import midatix.github.com.base_libs.files.BitmapFiles;
import midatix.github.com.base_libs.resource.ImageRes;
import midatix.github.com.base_libs.sticker.MyStickerCanvasView;
import midatix.github.com.base_libs.sticker.StickerImage;
import midatix.github.com.base_libs.sticker.StickerRenderable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.alriro.newsticker.R;

/**
 * The brush-sticker (makeup) picker: the brush packs over the photo that the editor left in
 * AppUtils.currentBitmap. Each pick is placed on the photo, where it can be moved, turned and
 * sized; OK saves the photo with the stickers as AppUtils.adjustedPicFileName and returns
 * RESULT_OK, back returns nothing.
 */
public class BrushStickerActivity extends StickerActivity {
    /** The open brush picker, used by the pack downloads. */
    public static Context context;

    private MyStickerCanvasView canvasView;
    /**
     * Pick name to the renderable created for it, so a pick picked again removes exactly the
     * sticker that was placed for it.
     */
    private final Map<String, StickerRenderable> placed = new HashMap<>();

    @Override
    protected StickerType type() {
        return StickerType.Brush;
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_brush_sticker;
    }

    @Override
    protected List<ImageRes> loadBanners() {
        return StickerBannerList.getItems(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the pack pages that super builds can already reach this
        // screen.
        context = this;
        // super builds the pages and calls onPicksChanged while canvasView is still null; the null
        // check there covers that.
        super.onCreate(savedInstanceState);
        ((ImageView) findViewById(R.id.sticker_photo)).setImageBitmap(AppUtils.currentBitmap);
        canvasView = findViewById(R.id.sticker_canvas);
        canvasView.setupRenderer();
        canvasView.enableDrawing();
        // The photo area takes the photo's shape, so the stickers land where they are shown.
        final View area = findViewById(R.id.sticker_photo_area);
        // Posted so it runs after the first layout, when the area has a measured size. Example:
        // area 1080x1500 and photo 2000x1000 give scale min(0.54, 1.5) = 0.54, so the area becomes
        // 1080x540.
        area.post(new Runnable() {
            @Override
            public void run() {
                Bitmap photo = AppUtils.currentBitmap;
                float scale = Math.min((float) area.getWidth() / photo.getWidth(), (float) area.getHeight() / photo.getHeight());
                area.getLayoutParams().width = Math.round(photo.getWidth() * scale);
                area.getLayoutParams().height = Math.round(photo.getHeight() * scale);
                area.requestLayout();
            }
        });
    }

    /** Places the new picks in the middle of the photo and takes off the ones picked again. */
    @Override
    protected void onPicksChanged() {
        super.onPicksChanged();
        // Guards the call made from super.onCreate before the canvas is looked up.
        if (canvasView == null) {
            return;
        }
        // Iterates over a copy of the keys, because entries are removed inside the loop.
        for (String name : new ArrayList<>(placed.keySet())) {
            if (!nameList.contains(name)) {
                canvasView.getStickersRenderer().removeSticker(placed.remove(name));
                canvasView.cancelSelected();
            }
        }
        for (String name : nameList) {
            if (!placed.containsKey(name)) {
                Bitmap bitmap = resMap.get(name).getBitmap();
                // Each new pick is centred on the canvas. Example: canvas 1080 wide and bitmap 300
                // wide give an x offset of (1080 - 300) / 2 = 390.
                StickerImage sticker = new StickerImage(canvasView.getWidth());
                sticker.setBitmap(bitmap);
                Matrix move = new Matrix();
                move.postTranslate((canvasView.getWidth() - bitmap.getWidth()) / 2f,
                        (canvasView.getHeight() - bitmap.getHeight()) / 2f);
                canvasView.addSticker(sticker, new Matrix(), move, new Matrix());
                // Takes the last sticker in the canvas list as the one just added, since
                // addSticker returns nothing.
                List<StickerRenderable> stickers = canvasView.getStickers();
                placed.put(name, stickers.get(stickers.size() - 1));
            }
        }
        canvasView.invalidate();
    }

    @Override
    protected void onConfirm() {
        Bitmap photo = AppUtils.currentBitmap;
        // A mutable copy, so drawing the stickers leaves the shared AppUtils.currentBitmap
        // unchanged.
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap stickers = canvasView.getResultBitmap();
        // Stretches the canvas bitmap over the whole photo. The area was given the photo's aspect
        // ratio, so the stretch is uniform and stickers keep their shown positions.
        new Canvas(result).drawBitmap(stickers, null, new Rect(0, 0, result.getWidth(), result.getHeight()), null);
        BitmapFiles.saveRawPixels(AppUtils.adjustedPicFileName, result);
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
