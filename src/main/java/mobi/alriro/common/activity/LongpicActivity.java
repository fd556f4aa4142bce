/*
 * Builds the long picture from scratch on every change. Photos arrive one at a time into items,
 * and showPicture calls render, which stitches the current bitmaps and then replays every stored
 * mosaic spot and arrow on the fresh result. Edits therefore never change the source bitmaps and
 * are reapplied after a border toggle or a deleted photo. Touches are stored only as fractions of
 * the preview view, and render scales them to the stitched bitmap. onItemClick swaps the bars and
 * sets the drawing mode by comparing label text, and save renders once more for ShareActivity.
 */
package mobi.alriro.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.bitmap.BitmapCropListener;
import midatix.github.com.base_libs.bitmap.BitmapCropper;
import midatix.github.com.base_libs.recycler.OnItemClickListener;
import mobi.alriro.common.R;
import mobi.alriro.common.share.ShareActivity;
import mobi.alriro.common.utils.BitmapInfo;
import mobi.alriro.common.widget.LongPicEditBar;
import mobi.alriro.common.widget.LongPicMosaicBar;
import mobi.alriro.common.widget.adapter.GallerySelectAdapter;

/**
 * The long picture: the picked photos stitched top to bottom at one width. The edit bar toggles a
 * white border around and between them and opens the Editor bar, whose mosaic pixelates where the
 * finger passes and whose arrow draws an arrow along a drag. Save hands the picture to Share.
 */
public class LongpicActivity extends PermissionBaseActivity implements OnItemClickListener {

    /** Read by ShareActivity: the saved picture came from here. */
    public static boolean islongpic;

    /**
     * Width in pixels of the stitched picture, both in the preview and when saved; stitch fits
     * every photo to it, less the border.
     */
    static final int OUT_WIDTH = 1080;
    private static final int PICK_PHOTO = 4;
    private static final int LOAD_SIZE = 1440;

    /**
     * NONE lets touches fall through to the parent; MOSAIC and ARROW make touch record edits, and
     * only one can be active, so picking arrow while mosaic is on switches straight over.
     */
    enum Mode {NONE, MOSAIC, ARROW}

    private final ArrayList<BitmapInfo> items = new ArrayList<>();
    private GallerySelectAdapter selectAdapter;
    private ImageView picture;
    private FrameLayout barParent;
    private LongPicEditBar editBar;
    private LongPicMosaicBar mosaicBar;
    private boolean border;
    private Mode mode = Mode.NONE;
    /** Mosaic spots and arrows, as fractions of the picture's width and height. */
    private final List<float[]> mosaics = new ArrayList<>();
    /**
     * Each arrow holds start x, start y, end x and end y as fractions.
     */
    private final List<float[]> arrows = new ArrayList<>();
    /**
     * Fraction position of the ARROW drag's ACTION_DOWN; null between drags, so an ACTION_UP with
     * no recorded start adds no arrow.
     */
    private float[] dragStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_longpic);
        // Being static, the flag is shared by every instance; it is set here and in save and
        // cleared in onDestroy.
        islongpic = true;
        // The label strings must be loaded before any bar tap, since onItemClick compares tapped
        // text against them.
        LongPicEditBar.loadLabels(this);
        LongPicMosaicBar.loadLabels(this);

        picture = (ImageView) findViewById(R.id.longpic_image);
        barParent = (FrameLayout) findViewById(R.id.longpic_bar);
        RecyclerView selected = (RecyclerView) findViewById(R.id.longpic_selected);
        selected.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selectAdapter = new GallerySelectAdapter(items, this);
        selectAdapter.setListener(new GallerySelectAdapter.GalleryListener() {
            @Override
            public void add() {
                Intent intent = new Intent(LongpicActivity.this, GalleryActivity.class);
                intent.putExtra("start_activity_key", 3);
                // The gallery's reply comes back in onActivityResult under PICK_PHOTO.
                startActivityForResult(intent, PICK_PHOTO);
            }

            @Override
            public void delete(BitmapInfo info) {
                // indexOf uses equals, which neither BitmapInfo nor BitmapWithUri overrides, so
                // this finds the very object passed in; an item no longer in the list gives -1 and
                // nothing changes.
                int index = items.indexOf(info);
                if (index >= 0) {
                    items.remove(index);
                    selectAdapter.removeItemAt(index);
                    showPicture();
                }
            }
        });
        selected.setAdapter(selectAdapter);

        editBar = new LongPicEditBar(this, this);
        mosaicBar = new LongPicMosaicBar(this, this);
        barParent.addView(editBar);

        findViewById(R.id.longpic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.longpic_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        picture.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touch(v, event);
            }
        });

        // Photos come from the "uris" string extra when present, otherwise from GalleryActivity's
        // static uriList; with neither, loadPhoto gets an empty list and returns at once.
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> extra = getIntent().getStringArrayListExtra("uris");
        if (extra != null) {
            for (String s : extra) {
                uris.add(Uri.parse(s));
            }
        } else if (GalleryActivity.uriList != null) {
            uris.addAll(GalleryActivity.uriList);
        }
        loadPhoto(uris, 0);
    }

    /** Loads the photos one after another, in the order they were picked. */
    private void loadPhoto(final List<Uri> uris, final int index) {
        if (index >= uris.size()) {
            return;
        }
        final Uri uri = uris.get(index);
        // Each callback starts the next load, so one crop runs at a time and items keep the given
        // order; the index items.size() then numbers the loaded photos 0, 1, 2 with no gaps, even
        // when one fails.
        BitmapCropper.cropBitmap(this, uri, LOAD_SIZE, new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                // A null bitmap is skipped but the chain goes on; once the activity is finishing,
                // results are not added, yet the remaining loads are still started.
                if (bitmap != null && !isFinishing()) {
                    items.add(new BitmapInfo(uri, bitmap, items.size()));
                    selectAdapter.notifyDataSetChanged();
                    // Redrawn after every photo, so the picture grows as loads complete.
                    showPicture();
                }
                loadPhoto(uris, index + 1);
            }
        });
    }

    private void showPicture() {
        // An empty list clears the image; render can still return null when every bitmap is
        // recycled.
        picture.setImageBitmap(items.isEmpty() ? null : render());
    }

    /** The stitched picture with its mosaic spots and arrows. */
    Bitmap render() {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (BitmapInfo info : items) {
            if (info.getBitmap() != null && !info.getBitmap().isRecycled()) {
                bitmaps.add(info.getBitmap());
            }
        }
        Bitmap result = stitch(bitmaps, OUT_WIDTH, border);
        if (result == null) {
            return null;
        }
        for (float[] spot : mosaics) {
            // Radius is a twentieth of the width: 54 px at 1080, giving 27 px squares. Spots are
            // applied in touch order, so later ones sample pixels that earlier ones already
            // pixelated.
            mosaic(result, spot[0] * result.getWidth(), spot[1] * result.getHeight(), result.getWidth() / 20);
        }
        // Arrows are drawn after all mosaics, so no mosaic ever pixelates an arrow.
        for (float[] arrow : arrows) {
            drawArrow(result, arrow[0] * result.getWidth(), arrow[1] * result.getHeight(),
                    arrow[2] * result.getWidth(), arrow[3] * result.getHeight());
        }
        return result;
    }

    /**
     * The pictures scaled to one width and put one under the other; with the border a white gap
     * of 1/30 of the width goes round and between them.
     */
    static Bitmap stitch(List<Bitmap> bitmaps, int width, boolean border) {
        if (bitmaps.isEmpty()) {
            return null;
        }
        // Example with one 2000x1500 photo at width 1080: with the border, gap = 36 and inner =
        // 1008, the slot is round(1500*1008/2000) = 756 high and the picture 36+756+36 = 828;
        // without it, 810 high.
        int gap = border ? width / 30 : 0;
        int inner = width - 2 * gap;
        int height = gap;
        int[] heights = new int[bitmaps.size()];
        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap b = bitmaps.get(i);
            // The slot keeps the photo's aspect ratio at the inner width; max(1, ...) stops a very
            // wide photo from rounding to zero height.
            heights[i] = Math.max(1, Math.round((float) b.getHeight() * inner / b.getWidth()));
            height += heights[i] + gap;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The white fill is what shows as the border and the gaps.
        canvas.drawColor(Color.WHITE);
        // FILTER_BITMAP_FLAG smooths the scaling drawBitmap does into each destination Rect.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int top = gap;
        for (int i = 0; i < bitmaps.size(); i++) {
            canvas.drawBitmap(bitmaps.get(i), null, new Rect(gap, top, gap + inner, top + heights[i]), paint);
            top += heights[i] + gap;
        }
        return result;
    }

    /** Squares of radius / 2 within radius of (x, y) take the colour of their centre. */
    static void mosaic(Bitmap bitmap, float x, float y, int radius) {
        // At least 2 px, so a tiny radius still advances the loops.
        int cell = Math.max(2, radius / 2);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // Starts snap down to multiples of cell, so overlapping spots share one grid and repaint
        // the same squares. Example with x = y = 100, radius 54 and cell 27: left = top = 46/27*27
        // = 27, so squares start at 27, 54, 81, 108 and 135, a 5x5 block.
        int left = (int) (x - radius) / cell * cell;
        int top = (int) (y - radius) / cell * cell;
        for (int cy = Math.max(0, top); cy < Math.min(bitmap.getHeight(), y + radius); cy += cell) {
            for (int cx = Math.max(0, left); cx < Math.min(bitmap.getWidth(), x + radius); cx += cell) {
                // Samples the square's centre, pulled inside the bitmap for squares at the edge.
                int px = Math.min(bitmap.getWidth() - 1, cx + cell / 2);
                int py = Math.min(bitmap.getHeight() - 1, cy + cell / 2);
                paint.setColor(bitmap.getPixel(px, py));
                canvas.drawRect(cx, cy, cx + cell, cy + cell, paint);
            }
        }
    }

    static void drawArrow(Bitmap bitmap, float x1, float y1, float x2, float y2) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        // Stroke and head scale with the width: 9 px and 43.2 px at 1080.
        paint.setStrokeWidth(bitmap.getWidth() / 120f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(x1, y1, x2, y2, paint);
        // With start equal to end, atan2 returns 0, so a plain tap draws a head pointing right.
        double angle = Math.atan2(y2 - y1, x2 - x1);
        float head = bitmap.getWidth() / 25f;
        Path path = new Path();
        path.moveTo(x2, y2);
        // The two barbs sit head px back from the tip, 30 degrees either side of the shaft; the
        // closed path fills as a triangle.
        path.lineTo((float) (x2 - head * Math.cos(angle - Math.PI / 6)), (float) (y2 - head * Math.sin(angle - Math.PI / 6)));
        path.lineTo((float) (x2 - head * Math.cos(angle + Math.PI / 6)), (float) (y2 - head * Math.sin(angle + Math.PI / 6)));
        path.close();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
    }

    private boolean touch(View v, MotionEvent event) {
        // Returning false lets the touch fall through to the parent.
        if (mode == Mode.NONE || items.isEmpty() || v.getWidth() == 0 || v.getHeight() == 0) {
            return false;
        }
        // Keeps the parent from taking over the gesture while a spot or arrow is being drawn.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        float fx = event.getX() / v.getWidth();
        float fy = event.getY() / v.getHeight();
        if (mode == Mode.MOSAIC) {
            // Down, every move and up each add a spot; only up re-renders, because render rebuilds
            // the whole picture.
            mosaics.add(new float[]{fx, fy});
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showPicture();
            }
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragStart = new float[]{fx, fy};
        } else if (event.getAction() == MotionEvent.ACTION_UP && dragStart != null) {
            arrows.add(new float[]{dragStart[0], dragStart[1], fx, fy});
            dragStart = null;
            showPicture();
        }
        return true;
    }

    /** The bars report the tapped item's label view. */
    @Override
    public void onItemClick(View view, int position) {
        // The bars must pass a TextView; taps are told apart by their label text, not by position.
        String label = ((TextView) view).getText().toString();
        if (label.equals(LongPicEditBar.borderLabel)) {
            border = !border;
            showPicture();
        } else if (label.equals(LongPicEditBar.homeEditorLabel)) {
            // Showing the mosaic bar leaves mode at NONE until mosaic or arrow is tapped.
            barParent.removeAllViews();
            barParent.addView(mosaicBar);
        } else if (label.equals(LongPicMosaicBar.mosaicLabel)) {
            // Tapping the active tool again turns drawing off.
            mode = mode == Mode.MOSAIC ? Mode.NONE : Mode.MOSAIC;
        } else if (label.equals(LongPicMosaicBar.arrowLabel)) {
            mode = mode == Mode.ARROW ? Mode.NONE : Mode.ARROW;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the single-pick result is handled; a reply without that string is ignored.
        if (requestCode == PICK_PHOTO && intent != null && intent.getStringExtra("select_single_result_key") != null) {
            List<Uri> uris = new ArrayList<>();
            uris.add(Uri.parse(intent.getStringExtra("select_single_result_key")));
            // The new photo is appended after those already loaded.
            loadPhoto(uris, 0);
        }
    }

    private void save() {
        if (items.isEmpty()) {
            return;
        }
        // Rendered afresh at OUT_WIDTH, whatever the preview's size, and passed to ShareActivity
        // through a static field.
        AppUtils.shareBitmap = render();
        islongpic = true;
        startActivity(new Intent(this, ShareActivity.class));
    }

    /** Back leaves the Editor bar first, then the screen. */
    @Override
    public void onBackPressed() {
        if (mosaicBar.getParent() != null) {
            // The mode is cleared so that touches stop editing once the edit bar is back.
            mode = Mode.NONE;
            barParent.removeAllViews();
            barParent.addView(editBar);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        islongpic = false;
        super.onDestroy();
    }
}
