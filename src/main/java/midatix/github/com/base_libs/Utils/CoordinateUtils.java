/*
 * Bundles static helpers that scale coordinates and run simple view animations with a value type
 * for one photo cell. getLayout places n photos on a 360-unit square board in a centred,
 * near-square grid. It returns one cell per photo, giving its centre, its tilt in degrees and its
 * side in pixels.
 */
package midatix.github.com.base_libs.Utils;

import android.content.res.Resources;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Coordinates and small view motions shared by the editors, and the cells of the scattered
 * photo layouts of the theme editor: an instance is one cell (centre on a 360 x 360 board, tilt,
 * size in pixels), and getLayout gives the cells for a photo count.
 */
public class CoordinateUtils {
    private static final int BOARD = 360;
    private static final int LAYOUTS_PER_COUNT = 2;

    private final PointF center;
    private final float rotate;
    private final float size;

    private CoordinateUtils(float x, float y, float rotate, float size) {
        this.center = new PointF(x, y);
        this.rotate = rotate;
        this.size = size;
    }

    public PointF getCenter() {
        return center;
    }

    public float getRotate() {
        return rotate;
    }

    public float getSize() {
        return size;
    }

    /** How many layouts there are for index + 1 photos. */
    public static int getLayoutCount(int index) {
        // Every photo count has the same two layouts; index is not used.
        return LAYOUTS_PER_COUNT;
    }

    /**
     * The cells for index + 1 photos: rows of a near-square grid, the last row centred. Layout 0
     * tilts the photos alternately and leaves gaps; layout 1 tilts them unevenly and lets them
     * overlap.
     */
    public static CoordinateUtils[] getLayout(int index, int layout) {
        int n = index + 1;
        // For 5 photos: cols = 3, rows = 2, and the cell is 360 / 3 = 120 units.
        int cols = (int) Math.ceil(Math.sqrt(n));
        int rows = (int) Math.ceil(n / (float) cols);
        float cell = BOARD / (float) Math.max(cols, rows);
        float density = Resources.getSystem().getDisplayMetrics().density;
        CoordinateUtils[] cells = new CoordinateUtils[n];
        for (int k = 0; k < n; k++) {
            int row = k / cols, col = k % cols;
            int inRow = row == rows - 1 ? n - row * cols : cols;
            // A short last row is centred: with 2 photos in it, x is 120 and 240, while the full
            // row above sits at 60, 180 and 300.
            float x = (BOARD - inRow * cell) / 2 + (col + 0.5f) * cell;
            float y = (BOARD - rows * cell) / 2 + (row + 0.5f) * cell;
            // The layout 1 tilt is (k * 37 mod 21) - 10, which lies between -10 and 10; k = 0 to 4
            // give -10, 6, 1, -4 and -9.
            float tilt = layout == 0 ? (k % 2 == 0 ? -6 : 6) : (k * 37 % 21) - 10;
            // Centres are in board units, but the size is in device pixels: 120 * 0.85 at density
            // 2 gives 204 px.
            float size = cell * (layout == 0 ? 0.85f : 1.1f) * density;
            cells[k] = new CoordinateUtils(x, y, tilt, size);
        }
        return cells;
    }

    /** A length measured on a drawing of size from, measured on one of size to. */
    public static float scaleCoordinate(float value, int to, int from) {
        // For example, 90 on a 360 drawing becomes 270 on a 1080 one.
        return value * to / (float) from;
    }

    /** Nothing to set up: scaleCoordinate takes all it needs. */
    public static void prepare() {
    }

    /** Fades the view out. */
    public static void animateOut(View view) {
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(200);
        view.startAnimation(fade);
    }

    public static void animateHide(View view) {
        animateOut(view);
    }

    /** Puts a view that an animation moved back in place, fully shown, before it runs again. */
    public static void resetPosition(View view) {
        // Stops any running view animation first, so that it does not apply its transform again.
        view.clearAnimation();
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setAlpha(1f);
    }

    public static void playAnimation(View topView) {
        AnimUtils.animateView(topView);
    }
}
