/*
 * Loads a brush's stamp frames and draws one frame per call. load picks a source by the first
 * image path: brush/newpick assets and downloaded files give one frame per path, shrunk to 70%,
 * and any other asset is one sheet cut into a rows-by-columns grid. drawStamp clears a reusable
 * scratch bitmap, paints the chosen frame on it, tints some frames, and draws the result through a
 * rotate-scale-translate matrix. Rows, columns, density and paths must be set before load, which
 * runs once until release.
 */
package mobi.alriro.brushcanvas.stroke;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import java.util.ArrayList;
import java.util.List;

import midatix.github.com.base_libs.Utils.BitmapLoader;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.screen.DimensionUtils;
import com.debug.log.Logger;

public class BrushTexture extends BrushConfig {

    private Bitmap[] frames;
    /**
     * Scratch bitmap of one frame's size, reused by every drawStamp call.
     */
    private Bitmap canvasBitmap;

    private int rows = 1;
    private int columns = 1;

    /**
     * 得到图像实际大小
     */
    private float frameHeight;
    private float frameWidth;
    /**
     * 以手机屏幕为准，画笔大小为屏幕宽度的多少
     */
    private float density = 0.15f;

    private boolean rotate = false;

    private int screenWidth;
    /**
     * Screen width times density in pixels; 1080 * 0.15 = 162. ParticleBrush spaces particles by
     * it.
     */
    private float scaledSize;

    private int selectedIndex = -1;

    private List<String> imagePaths = new ArrayList<String>();

    private Paint paint;

    private int maxCount = 120;

    private boolean visible = false;

    /**
     * Makes repeated load calls do nothing until release clears it.
     */
    private boolean loaded;

    /**
     * Backs isOnline and setOnline; when true, load reads frames from downloaded files.
     */
    private boolean tiled = false;

    public boolean gold = false;

    private boolean repeating = false;

    public void load(Context context) {
        if (!loaded) {
            // Frees any bitmaps left from an earlier load before new ones are allocated.
            release();

            paint = new Paint();

            // Length is rows*columns, so the per-file branches need at least one slot per image
            // path or the store throws.
            frames = new Bitmap[rows * columns];
            // imagePaths must not be empty, since get(0) throws otherwise.
            if(imagePaths.get(0).startsWith("brush/newpick")){
                for (int i = 0; i < imagePaths.size(); i++) {
                    Bitmap bitmap = BitmapLoader.loadAssetBitmap(context.getResources(), imagePaths.get(i));
                    // Shrinks each frame to 70% with int truncation; 200x100 becomes 140x70.
                    Bitmap img = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * 0.7f), (int)(bitmap.getHeight() * 0.7f), true);
                    frames[i] = img;
                }
                // The scratch bitmap takes the last frame's size, so a larger frame is clipped
                // when stamped.
                Bitmap bitmap = frames[frames.length - 1];
                canvasBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                screenWidth = DimensionUtils.getScreenWidth(context);
                scaledSize = screenWidth * density;
                frameHeight = canvasBitmap.getHeight();
                frameWidth = canvasBitmap.getWidth();
            }else if (isOnline()) {
                try {
                    for (int i = 0; i < imagePaths.size(); i++) {
                        // If any file fails, the exception is printed but loaded is still set, so
                        // canvasBitmap can stay null and drawStamp then draws nothing.
                        Bitmap bitmap = BitmapLoader.loadFileBitmap(getContext(), ResourceDownloader.sdCardPath + imagePaths.get(i), 1);
                        Bitmap img = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * 0.7f), (int)(bitmap.getHeight() * 0.7f), true);
                        frames[i] = img;
                    }

                    Bitmap bitmap = frames[frames.length - 1];
                    canvasBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    screenWidth = DimensionUtils.getScreenWidth(context);
                    scaledSize = screenWidth * density;
                    frameHeight = canvasBitmap.getHeight();
                    frameWidth = canvasBitmap.getWidth();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
			else {

                // The sheet is cut row by row, so frame index = row * columns + column; a 400x200
                // sheet with 2 rows and 4 columns gives eight 100x100 frames.
                Bitmap bitmap = BitmapLoader.loadAssetBitmap(context.getResources(), imagePaths.get(0));
                if (bitmap != null && !bitmap.isRecycled()) {
                    int rowHeight = bitmap.getHeight() / rows;
                    int columnWidth = bitmap.getWidth() / columns;
                    canvasBitmap = Bitmap.createBitmap(columnWidth, rowHeight, Bitmap.Config.ARGB_8888);
                    int count = 0;
                    for (int i = 0; i < rows; i++) {
                        for (int j = 0; j < columns; j++) {
                            int x = j * columnWidth;
                            int y = i * rowHeight;
                            frames[count] = Bitmap.createBitmap(bitmap, x, y, columnWidth, rowHeight);
                            count++;
                        }
                    }
                    screenWidth = DimensionUtils.getScreenWidth(context);
                    scaledSize = screenWidth * density;
                    // In this branch frameHeight is cell area over scaledSize: 100*100/162 is
                    // about 61.7.
                    frameHeight = rowHeight * columnWidth / scaledSize;
                    frameWidth = columnWidth;
                }
            }

            // ParticleBrush uses this flag to space particles more tightly.
            if(imagePaths.get(0).contains("gold")){
                gold = true;
            }
            loaded = true;
        }
    }

    public float getScaledSize() {
        return scaledSize;
    }

    // 在要绘制的地方调用就可以了。第一个参数传Canvas，第二个参数传x，第三个参数传y，第四个参数传淡色，第五个参数传画画的第几帧。
    public void drawStamp(Canvas cavas, float x, float y, int color, int index, int angle, int opacity, float scale) {
        // Returns without drawing if load made no scratch bitmap or release recycled it.
        if (canvasBitmap == null || canvasBitmap.isRecycled()) {
            return;
        }
        Canvas composite = new Canvas(canvasBitmap);
        // Clears to transparent so the previous stamp does not show through.
        composite.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);

        // A bad or recycled frame index draws nothing; the scratch bitmap has already been cleared
        // by then.
        if (frames == null || frames.length <= index || frames[index] == null || frames[index].isRecycled()) {
            return;
        }

        //测试画笔大小显示
        Logger.log("bitmap:"+frames[index].getWidth());
        Logger.log("bitmap:"+frames[index].getHeight());

        composite.drawBitmap(frames[index], 0, 0, null);

            // Only these four asset paths are tinted. MULTIPLY also multiplies alpha, so
            // transparent pixels stay transparent and white ones take the exact colour.
            if (imagePaths.get(0).equals("brush/img_01.png")
                    || imagePaths.get(0).equals("brush/img_02.png")
                    || imagePaths.get(0).equals("brush/img_03.png")
                    || imagePaths.get(0).equals("brush/img_04.png")){
                composite.drawColor(color, PorterDuff.Mode.MULTIPLY);
            }

        /** matrix 变幻标准 */
        Matrix matrix = new Matrix();
        // Rotation is about the origin and comes first, then the scale. The translate centres the
        // unrotated scaled frame on (x, y); a 100px frame at scale 0.5 moves 25px left and up.
        if (rotate) {
            matrix.postRotate(angle);
        }
        matrix.postScale(scale, scale);
        matrix.postTranslate(x - canvasBitmap.getWidth() * scale / 2f, y - canvasBitmap.getHeight() * scale / 2f);
        cavas.drawBitmap(canvasBitmap, matrix, paint);
    }

    /**
     * Recycles every frame and the scratch bitmap and clears loaded, so the next load rebuilds
     * them; null or already recycled bitmaps are skipped.
     */
    public void release() {
        if (frames != null) {
            for (Bitmap bmp : frames) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
        frames = null;

        if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
            canvasBitmap.recycle();
            canvasBitmap = null;
        }

        loaded = false;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    /**
     * The first path added decides the load branch, the tint and the gold flag.
     */
    public void addImagePath(String path) {
        imagePaths.add(path);
    }

    public void setDensity(float density) {
        this.density = density;
    }

    /**
     * Replaces the inherited online flag with the local tiled field, which load reads.
     */
    @Override
    public boolean isOnline() {
        return tiled;
    }

    @Override
    public void setOnline(boolean online) {
        this.tiled = online;
    }

    public boolean isRepeating() {
        return repeating;
    }

    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
