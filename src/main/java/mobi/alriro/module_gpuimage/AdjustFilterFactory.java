/*
 * Turns slider-style percentage values into parameters for GPUImage adjustment filters, and builds
 * those filters. Each create method constructs a filter using the value from a matching conversion
 * method. The vignette and highlight/shadow filters also have apply methods, so an existing filter
 * can be updated in place. Callers that reset or update filters later reuse the same FromValue
 * conversions, so changing a scale here changes both creation and updates.
 */
package mobi.alriro.module_gpuimage;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

public class AdjustFilterFactory {

    public static GPUImageVignetteFilter createVignetteFilter(float intensity){
        GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter();
        applyVignette(vignetteFilter,intensity);
        return vignetteFilter;
    }

    /**
     * A percent of 0 sets start and end to 1.0 instead of using the formula, which would give
     * start 0.5 and end 1.0. Otherwise start is half the radius: percent 100 gives radius 0.75,
     * start 0.375 and end 0.75. Center and color are reapplied from the static fields on every
     * call.
     */
    public static void applyVignette(GPUImageVignetteFilter vignetteFilter, float percent){
        if (percent == 0){
            vignetteFilter.setVignetteStart(1.0f);
            vignetteFilter.setVignetteEnd(1.0f);
        }
        else {
            float value = vignetteRadiusFromValue(percent);
            vignetteFilter.setVignetteStart(value / 2.0f);
            vignetteFilter.setVignetteEnd(value);
        }
        vignetteFilter.setVignetteCenter(vignetteCenterf);
        vignetteFilter.setVignetteColor(vignetteColor);
    }

    /**
     * These are shared, mutable values that applyVignette reads on every call: black, centered at
     * the midpoint of normalized image coordinates. Changing them affects all later calls.
     */
    public static float[] vignetteColor = new float[]{0,0,0};
    public static PointF vignetteCenterf = new PointF(0.5f,0.5f);

    public static GPUImageSharpenFilter createSharpenFilter(int intensity){
        GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter(sharpnessFromValue(intensity));
        return sharpenFilter;
    }

    public static GPUImageSaturationFilter createSaturationFilter(float percent){
        GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter(saturationFromValue(percent));
        return saturationFilter;
    }

    public static GPUImageBrightnessFilter createBrightnessFilter(float percent){
        GPUImageBrightnessFilter brightnessFilter = new GPUImageBrightnessFilter(brightnessFromValue(percent));
        return brightnessFilter;
    }

    public static GPUImageContrastFilter createContrastFilter(float percent){
        GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter(contrastFromValue(percent));
        return contrastFilter;
    }

    public static GPUImageHighlightShadowFilter createHighlightShadowFilter(float percent){
        GPUImageHighlightShadowFilter highlightShadowFilter = new GPUImageHighlightShadowFilter();
        applyHighlightShadow(highlightShadowFilter,percent);
        return highlightShadowFilter;
    }

    /**
     * Positive values drive only highlights and negative values drive only shadows, each scaled by
     * 1/100. For example, 50 gives highlights 0.5 and shadows 0, while -30 gives highlights 0 and
     * shadows 0.3.
     */
    public static void applyHighlightShadow(GPUImageHighlightShadowFilter filter, float percent){
        percent = percent/100;
        if (percent >= 0){
            filter.setHighlights(percent);
            filter.setShadows(0.0f);
        } else {
            filter.setHighlights(0.0f);
            filter.setShadows(-percent);
        }
    }

    public static GPUImageWhiteBalanceFilter createWhiteBalanceFilter(float value){
        GPUImageWhiteBalanceFilter whiteBalanceFilter = new GPUImageWhiteBalanceFilter(whiteBalanceFromValue(value),0.0f);
        return whiteBalanceFilter;
    }

    public static GPUImageHueFilter createHueFilter(float percent){
        // The hue value is passed through unscaled.
        GPUImageHueFilter hueFilter = new GPUImageHueFilter(percent);
        return hueFilter;
    }

    public static GPUImageOverlayBlendFilter createOverlayBlendFilter(float percent){
        GPUImageOverlayBlendFilter overlayBlendFilter = null;
        return overlayBlendFilter;
    }

    public static float vignetteRadiusFromValue(float percent){
        return 1.0f - (percent/400.0f);
    }

    public static float sharpnessFromValue(float percent){
        return percent/100.0f;
    }

    /**
     * The positive and negative sides use different scales. For example, 100 gives 1 + 0.1*7 =
     * 1.7, -50 gives 0.5, and 0 gives 1.
     */
    public static float saturationFromValue(float percent){
        return percent>0.0f ? 1+(percent/1000.0f)*7 :1 + percent/100.0f;
    }

    /**
     * For example, 150 gives 0.1, and 0 gives 0.
     */
    public static float brightnessFromValue(float percent){
        return percent/1500.0f;
    }

    /**
     * For example, 100 gives 1.25, -400 gives 0, and 0 gives 1.
     */
    public static float contrastFromValue(float percent){
        return 1 + percent/400.0f;
    }

    /**
     * The warm side rises 20 per unit and the cool side 2.5 per unit. For example, 100 gives 7000,
     * -100 gives 4750, and 0 gives 5000, which is the temperature the adjustment set starts from
     * and resets to.
     */
    public static float whiteBalanceFromValue(float percent){
        return percent > 0 ? 5000 + percent*20 : 5000 + percent*2.5f;
    }



}
