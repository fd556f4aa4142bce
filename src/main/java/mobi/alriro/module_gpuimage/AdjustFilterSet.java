/*
 * Holds one chain of GPUImage filters: a replaceable base filter, then fixed adjustment filters
 * for brightness, contrast, white balance, saturation, hue, highlight/shadow, sharpening and
 * vignette, then an optional overlay blend at the end. The constructor builds them all at resting
 * values through AdjustFilterFactory and wraps the list in a GPUImageFilterGroup. Callers fetch
 * the individual filters to change their parameters, swap the base with setBaseFilter, and reset
 * everything with applyAdjustments; both of those rebuild the group's merged filters. Tune items,
 * filter type and intensity are stored values that this class itself never reads.
 */
package mobi.alriro.module_gpuimage;

import midatix.github.com.base_libs.FilterItem;
import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.FilterType;

import java.util.ArrayList;

import mobi.alriro.module_gpuimage.lib.filter.gpu.AsyncGpuFliterUtil;
import mobi.alriro.module_gpuimage.lib.filter.gpu.GPUFilterFactory;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

public class AdjustFilterSet {
    /**
     * This flag is static and is read when a set is built, so it must be true before construction
     * for the blend filter to be added. applyAdjustments checks it again on every reset.
     */
    public static boolean blendEnabled = false;
    private GPUImageFilterGroup filterGroup;
    private GPUImageFilter currentFilter;

    private GPUImageBrightnessFilter brightnessFilter;
    private GPUImageContrastFilter contrastFilter;
    private GPUImageWhiteBalanceFilter whiteBalanceFilter;
    private GPUImageSaturationFilter saturationFilter;
    private GPUImageHueFilter hueFilter;
    private GPUImageHighlightShadowFilter highlightShadowFilter;
    private GPUImageSharpenFilter sharpenFilter;
    private GPUImageVignetteFilter vignetteFilter;
    private GPUImageOverlayBlendFilter overlayBlendFilter;

    private ArrayList<GPUImageFilter> filters;
    private ArrayList<FilterItem> tuneItems;

    private FilterType filterType = FilterType.NOFILTER;
    /**
     * Defaults to 100 and is only stored and returned here.
     */
    private int intensity = 100;

    public AdjustFilterSet(){
        initFilters();
    }

    private void initFilters(){
        filters = new ArrayList<>();
        // The base filter sits at index 0 of the list, and setBaseFilter depends on that position.
        currentFilter = GPUFilterFactory.createFilter(AppUtils.appContext, FilterType.NOFILTER);
        brightnessFilter = AdjustFilterFactory.createBrightnessFilter(0);
        contrastFilter = AdjustFilterFactory.createContrastFilter(0);
        whiteBalanceFilter = AdjustFilterFactory.createWhiteBalanceFilter(0);
        saturationFilter = AdjustFilterFactory.createSaturationFilter(0);
        hueFilter = AdjustFilterFactory.createHueFilter(0);
        // Created with 100 rather than 0, which gives highlights 1.0 and shadows 0, the same state
        // applyAdjustments restores.
        highlightShadowFilter = AdjustFilterFactory.createHighlightShadowFilter(100);
        sharpenFilter = AdjustFilterFactory.createSharpenFilter(0);
        // Zero here takes the special case in applyVignette, so start and end are both 1.0.
        vignetteFilter = AdjustFilterFactory.createVignetteFilter(0);

        // List order is the order the group applies the filters: base first, then the adjustments,
        // then the optional blend.
        filters.add(currentFilter);
        filters.add(brightnessFilter);
        filters.add(contrastFilter);
        filters.add(whiteBalanceFilter);
        filters.add(saturationFilter);
        filters.add(hueFilter);
        filters.add(highlightShadowFilter);
        filters.add(sharpenFilter);
        filters.add(vignetteFilter);

        if (AdjustFilterSet.blendEnabled){
            overlayBlendFilter = AdjustFilterFactory.createOverlayBlendFilter(0);
            filters.add(overlayBlendFilter);
        }

        // The group is built from this same list object, which getFilters returns.
        filterGroup = new GPUImageFilterGroup(filters);
    }

    // Puts every adjustment filter back to its neutral value
    public void applyAdjustments(){
        // Each value goes through the same converters used at creation, so the reset state matches
        // the initial one: brightness 0, contrast 1, temperature 5000, saturation 1.
        brightnessFilter.setBrightness(AdjustFilterFactory.brightnessFromValue(0));
        contrastFilter.setContrast(AdjustFilterFactory.contrastFromValue(0));
        whiteBalanceFilter.setTemperature(AdjustFilterFactory.whiteBalanceFromValue(0));
        saturationFilter.setSaturation(AdjustFilterFactory.saturationFromValue(0));
        hueFilter.setHue(0.0f);
        highlightShadowFilter.setShadows(0.0f);
        highlightShadowFilter.setHighlights(1.0f);
        sharpenFilter.setSharpness(AdjustFilterFactory.sharpnessFromValue(0));
        AdjustFilterFactory.applyVignette(vignetteFilter,0);
        if (blendEnabled) {
            GPUFilterFactory.setIntensity(overlayBlendFilter, 0.0f);
        }
        // Rebuilds the group's merged list from its current members.
        filterGroup.updateMergedFilters();
    }

    ///////////////// get/set /////////////////////////
    public ArrayList<GPUImageFilter> getFilters() {
        return filters;
    }

    public GPUImageFilterGroup getFilterGroup() {
        return filterGroup;
    }

    /**
     * A null filter is ignored. The previous base is released before being replaced at index 0 of
     * the group's list, and the merged list is then rebuilt so the new base is rendered.
     */
    public void setBaseFilter(GPUImageFilter baseFilter){
        if (baseFilter != null){
            AsyncGpuFliterUtil.releaseFilter(currentFilter);
            currentFilter = baseFilter;
            filterGroup.getFilters().set(0, baseFilter);
            filterGroup.updateMergedFilters();
        }
    }

    public GPUImageBrightnessFilter getBrightnessFilter() {
        return brightnessFilter;
    }

    public GPUImageContrastFilter getContrastFilter() {
        return contrastFilter;
    }

    public GPUImageWhiteBalanceFilter getWhiteBalanceFilter() {
        return whiteBalanceFilter;
    }

    public GPUImageSaturationFilter getSaturationFilter() {
        return saturationFilter;
    }

    public GPUImageHueFilter getHueFilter() {
        return hueFilter;
    }

    public GPUImageHighlightShadowFilter getHighlightShadowFilter() {
        return highlightShadowFilter;
    }

    public GPUImageSharpenFilter getSharpenFilter() {
        return sharpenFilter;
    }

    public GPUImageVignetteFilter getVignetteFilter() {
        return vignetteFilter;
    }

    public GPUImageOverlayBlendFilter getOverlayBlendFilter() {
        return overlayBlendFilter;
    }

    public ArrayList<FilterItem> getTuneItems() {
        return tuneItems;
    }

    public void setTuneItems(ArrayList<FilterItem> tuneItems) {
        this.tuneItems = tuneItems;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }
}
