/*
 * Maps a FilterType to a filter in three ways, tried in order: a colour-matrix recipe from
 * COLOR_PRESETS, a two-colour-bit filter chosen by the number at the end of the type's name, or a
 * pass-through filter. The result is wrapped in a new group on each call, and setIntensity then
 * reaches into that group to scale the effect. The static block fills the presets once, before any
 * call.
 */
package mobi.alriro.module_gpuimage.lib.filter.gpu;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter;
import midatix.github.com.base_libs.Utils.FilterType;
import mobi.alriro.module_gpuimage.R;
import mobi.alriro.module_gpuimage.lib.filter.special.GpuTestTwoColorBitFilter;

/**
 * Builds the filter of a FilterType. It is always a GPUImageFilterGroup, so that callers can take
 * its filters apart and weight them with setIntensity. The colour presets are colour matrices,
 * the TwoColorbit presets map the picture's brightness onto a two-colour bitmap; a type without a
 * recipe (NOFILTER too) gives a group that passes the picture through.
 */
public class GPUFilterFactory {

    /** Red, green and blue gain and saturation of each colour preset. */
    private static final Map<FilterType, float[]> COLOR_PRESETS = new EnumMap<>(FilterType.class);

    /**
     * Indexed by the TwoColorbit number minus one: TwoColorbit3 uses the third entry, index 2.
     */
    private static final int[] TWO_COLOR_BITS = {R.drawable.filter_two_color_bit1, R.drawable.filter_two_color_bit2,
            R.drawable.filter_two_color_bit3, R.drawable.filter_two_color_bit4, R.drawable.filter_two_color_bit5,
            R.drawable.filter_two_color_bit6, R.drawable.filter_two_color_bit7, R.drawable.filter_two_color_bit8};

    static {
        preset(FilterType.PIXEL_P1, 1.10f, 1.00f, 0.90f, 1.10f);
        preset(FilterType.PIXEL_P2, 0.90f, 1.00f, 1.10f, 1.10f);
        preset(FilterType.PIXEL_P3, 1.05f, 1.05f, 0.85f, 0.90f);
        preset(FilterType.PIXEL_P4, 0.95f, 1.10f, 0.95f, 1.00f);
        preset(FilterType.PIXEL_P5, 1.10f, 0.95f, 1.05f, 1.20f);
        preset(FilterType.PIXEL_P6, 1.00f, 1.00f, 1.00f, 0.60f);
        preset(FilterType.PIXEL_P13, 1.15f, 1.05f, 0.95f, 1.30f);
        preset(FilterType.PIXEL_P14, 0.85f, 0.95f, 1.15f, 0.90f);
        preset(FilterType.PIXEL_P15, 1.05f, 0.90f, 0.90f, 1.10f);
        preset(FilterType.PIXEL_P16, 0.90f, 1.05f, 1.00f, 0.80f);
        preset(FilterType.PIXEL_P17, 1.00f, 0.95f, 1.10f, 1.40f);
        preset(FilterType.PIXEL_P18, 1.10f, 1.10f, 1.10f, 0.70f);
        preset(FilterType.LOOKUP_01, 1.08f, 1.02f, 0.92f, 1.15f);
        preset(FilterType.LOOKUP_03, 0.92f, 1.02f, 1.08f, 1.05f);
        preset(FilterType.LOOKUP_05, 1.00f, 1.08f, 0.96f, 1.25f);
        preset(FilterType.LOOKUP_12, 1.12f, 0.98f, 0.98f, 0.85f);
        preset(FilterType.LOOKUP_14, 0.96f, 0.96f, 1.12f, 0.75f);
        preset(FilterType.TONE_YOUNG, 1.05f, 1.05f, 1.05f, 1.35f);
        preset(FilterType.TONE_WARM, 1.15f, 1.02f, 0.85f, 1.05f);
        preset(FilterType.TONE_NATURAL, 1.02f, 1.04f, 1.00f, 1.05f);
        preset(FilterType.TONE_ROMANCE, 1.12f, 0.95f, 1.05f, 1.00f);
        preset(FilterType.TONE_PURE, 1.08f, 1.08f, 1.10f, 0.80f);
        preset(FilterType.TONE_TIME, 1.10f, 1.00f, 0.80f, 0.50f);
        preset(FilterType.TONE_ONCE, 1.00f, 0.97f, 0.90f, 0.65f);
        preset(FilterType.TONE_CUPCAKE, 1.10f, 1.00f, 1.08f, 0.85f);
        preset(FilterType.TONE_FROYO, 1.00f, 1.10f, 1.05f, 0.90f);
        preset(FilterType.TONE_ECLAIR, 1.08f, 1.04f, 0.92f, 0.95f);
        preset(FilterType.TONE_APPLE, 1.05f, 1.12f, 0.90f, 1.15f);
        preset(FilterType.TONE_CHERRY, 1.20f, 0.92f, 0.95f, 1.15f);
        preset(FilterType.TONE_COCONUT, 1.06f, 1.04f, 0.98f, 0.75f);
        preset(FilterType.TONE_PINK, 1.18f, 0.95f, 1.10f, 1.00f);
        preset(FilterType.TONE_YELLOW, 1.15f, 1.12f, 0.80f, 1.05f);
        preset(FilterType.TONE_HULK, 0.85f, 1.20f, 0.85f, 1.10f);
        preset(FilterType.TONE_BLUE, 0.85f, 0.98f, 1.20f, 1.05f);
    }

    /**
     * Stores the four values in the order colorMatrix reads them: p[0] to p[2] are the gains and
     * p[3] is the saturation. A type given twice keeps its last values.
     */
    private static void preset(FilterType type, float red, float green, float blue, float saturation) {
        COLOR_PRESETS.put(type, new float[]{red, green, blue, saturation});
    }

    public static GPUImageFilter createFilter(Context context, FilterType filterType) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        // EnumMap returns null for a type without a preset. filterType must not be null, because
        // name() is called on it next.
        float[] colors = COLOR_PRESETS.get(filterType);
        if (colors != null) {
            group.addFilter(new GPUImageColorMatrixFilter(1.0f, colorMatrix(colors)));
        } else if (filterType.name().startsWith("TwoColorbit")) {
            // Only the digits after TwoColorbit are parsed. A number outside 1 to 8 throws
            // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
            GpuTestTwoColorBitFilter filter = new GpuTestTwoColorBitFilter(
                    TWO_COLOR_BITS[Integer.parseInt(filterType.name().substring("TwoColorbit".length())) - 1]);
            filter.setMix(1.0f);
            group.addFilter(filter);
        } else {
            group.addFilter(new GPUImageFilter());
        }
        return group;
    }

    /**
     * Sets how strongly a filter acts, 0 (the picture as it was) to 1 (full); a group passes it to
     * each of its filters. Filters without a strength keep acting fully.
     */
    public static void setIntensity(GPUImageFilter filter, float intensity) {
        // Plain filters, such as the pass-through one, match no branch and are left unchanged.
        if (filter instanceof GPUImageFilterGroup) {
            for (GPUImageFilter f : ((GPUImageFilterGroup) filter).getFilters()) {
                setIntensity(f, intensity);
            }
        } else if (filter instanceof GPUImageColorMatrixFilter) {
            ((GPUImageColorMatrixFilter) filter).setIntensity(intensity);
        } else if (filter instanceof GPUImageMixBlendFilter) {
            ((GPUImageMixBlendFilter) filter).setMix(intensity);
        }
    }

    /** Saturation around the luminance, then a gain per channel; rows are the output channels. */
    private static float[] colorMatrix(float[] p) {
        // The three luminance weights sum to 1, so with all gains at 1 a grey pixel stays grey at
        // any saturation. With s = 1 the weights vanish and the 3x3 part is just the gains on the
        // diagonal; with s = 0 every row is gain times luminance, giving grey. For TONE_TIME (red
        // gain 1.10, s 0.5), the red row is 1.10 x (0.1543 + 0.5, 0.3047, 0.0410) = (0.7197,
        // 0.3352, 0.0451).
        float s = p[3];
        float[] luma = {0.3086f * (1 - s), 0.6094f * (1 - s), 0.0820f * (1 - s)};
        float[] m = new float[16];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                m[row * 4 + col] = p[row] * (luma[col] + (row == col ? s : 0));
            }
        }
        // The 4x4 matrix is stored in 16 floats, four per row. The fourth row and column stay zero
        // except for this 1, which carries alpha through unchanged and keeps it out of the colour
        // channels.
        m[15] = 1.0f;
        return m;
    }
}
