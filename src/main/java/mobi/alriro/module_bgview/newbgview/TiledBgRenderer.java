/*
 * Renders a background by tiling a small pattern bitmap across a screen-sized ARGB canvas,
 * overriding both BgImageRes bitmap getters. Each getter sizes the canvas from the AppUtils scale
 * values, decodes the pattern, and fills the whole canvas with a repeating BitmapShader. When
 * decoding or allocation runs out of memory, it collects garbage and retries once with a
 * half-resolution pattern and a half-size canvas.
 */
package mobi.alriro.module_bgview.newbgview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.BitmapLoader;

import java.io.File;

import mobi.alriro.module_bgview.res.BgImageRes;

// 平铺渲染器
public class TiledBgRenderer extends BgImageRes {

    @Override
    public Bitmap getIconBitmap() {
        // Target size in pixels. On small screens only the width is replaced with 600; the height
        // keeps scaleM.
        int w = (int) AppUtils.scaleN, h = (int) AppUtils.scaleM;
        if (AppUtils.isSmallScreen()) {
            w = 600;
        }
        Bitmap pattern;
        Bitmap bg;
        try {
            pattern = BitmapLoader.loadBitmap(getResources(), imageFileName);
            bg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();

            System.gc();
            System.runFinalization();

            // inJustDecodeBounds ends false, so the retry decodes real pixels and not just bounds.
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = true;
            op.inSampleSize = 2;
            op.inPurgeable = true;
            op.inInputShareable = true;
            op.inJustDecodeBounds = false;

            pattern = BitmapLoader.loadBitmap(getResources(), imageFileName, op);
            bg = Bitmap.createBitmap(w / 2, h / 2, Bitmap.Config.ARGB_8888);
        }

        Paint p = new Paint();

        // With no usable pattern the paint has no shader, and drawPaint fills the canvas with the
        // default opaque black.
        if (pattern != null && !pattern.isRecycled()) {
            BitmapShader s = new BitmapShader(pattern, Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT);
            p.setShader(s);
        }
        p.setAntiAlias(true);
        Canvas c = new Canvas(bg);
        // REPEAT on both axes draws the pattern from the top-left corner and repeats it to the
        // canvas edges.
        c.drawPaint(p);

        // The shader is dropped after drawing; the returned bitmap does not depend on the paint.
        p.setShader(null);
        if (pattern != null && !pattern.isRecycled()) {
        }
        return bg;
    }


    /**
     * 根据文件绘制图片
     */
    @Override
    public Bitmap getBitmapFromFile(File mFile) {
        // Tiles the same way as getIconBitmap, but decodes the pattern from the given file path.
        // decodeFile returns null for a missing or undecodable file, which yields a black canvas.
        int w = (int) AppUtils.scaleN, h = (int) AppUtils.scaleM;
        if (AppUtils.isSmallScreen()) {
            w = 600;
        }
        Bitmap pattern;
        Bitmap bg;
        try {
            pattern = BitmapFactory.decodeFile(mFile.toString());
            bg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();

            System.gc();
            System.runFinalization();

            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = true;
            op.inSampleSize = 2;
            op.inPurgeable = true;
            op.inInputShareable = true;
            op.inJustDecodeBounds = false;

            // The retry decodes imageFileName through BitmapLoader at half resolution, not mFile.
            pattern = BitmapLoader.loadBitmap(getResources(), imageFileName, op);
            bg = Bitmap.createBitmap(w / 2, h / 2, Bitmap.Config.ARGB_8888);
        }

        Paint p = new Paint();

        if (pattern != null && !pattern.isRecycled()) {
            BitmapShader s = new BitmapShader(pattern, Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT);
            p.setShader(s);
        }
        p.setAntiAlias(true);
        Canvas c = new Canvas(bg);
        c.drawPaint(p);

        p.setShader(null);
        if (pattern != null && !pattern.isRecycled()) {
        }
        return bg;
    }
}
