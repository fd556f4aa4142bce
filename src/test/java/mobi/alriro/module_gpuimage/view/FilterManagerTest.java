/*
 * Checks FilterManager's preset list and the filter that each preset builds. The test walks every
 * entry, requires each to be an AsyncFilterTask with a filtered icon, and collects their types in
 * order. It compares that order with a fixed 43-entry list. It then builds each type's base filter
 * through GPUFilterFactory and checks that it is a group holding a single filter of the expected
 * class. The static app context is set before FilterManager.getInstance is called.
 */
package mobi.alriro.module_gpuimage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.resource.BaseImageRes;
import mobi.alriro.module_gpuimage.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.module_gpuimage.lib.filter.special.GpuTestTwoColorBitFilter;
import mobi.alriro.module_gpuimage.res.AsyncFilterTask;

@RunWith(RobolectricTestRunner.class)
public class FilterManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void presetsComeInTheirOrderAndEachBuildsAFilterGroup() {
        AppUtils.appContext = context;
        FilterManager manager = FilterManager.getInstance(context);
        List<FilterType> types = new ArrayList<>();
        for (int i = 0; i < manager.getCount(); i++) {
            AsyncFilterTask task = (AsyncFilterTask) manager.getRes(i);
            assertEquals(BaseImageRes.ResType.FILTERED, task.getIconType());
            types.add(task.getFilterType());
        }
        // The expected order is: the original, six pixel presets, five lookup presets, eight
        // two-colour presets with 4 placed before 3, six more pixel presets, then seventeen tone
        // presets. That makes 1 + 6 + 5 + 8 + 6 + 17 = 43 entries.
        FilterType[] expected = {FilterType.NOFILTER,
                FilterType.PIXEL_P13, FilterType.PIXEL_P14, FilterType.PIXEL_P15, FilterType.PIXEL_P16, FilterType.PIXEL_P17, FilterType.PIXEL_P18,
                FilterType.LOOKUP_01, FilterType.LOOKUP_03, FilterType.LOOKUP_05, FilterType.LOOKUP_12, FilterType.LOOKUP_14,
                FilterType.TwoColorbit1, FilterType.TwoColorbit2, FilterType.TwoColorbit4, FilterType.TwoColorbit3,
                FilterType.TwoColorbit5, FilterType.TwoColorbit6, FilterType.TwoColorbit7, FilterType.TwoColorbit8,
                FilterType.PIXEL_P1, FilterType.PIXEL_P2, FilterType.PIXEL_P3, FilterType.PIXEL_P4, FilterType.PIXEL_P5, FilterType.PIXEL_P6,
                FilterType.TONE_YOUNG, FilterType.TONE_WARM, FilterType.TONE_NATURAL, FilterType.TONE_ROMANCE, FilterType.TONE_PURE,
                FilterType.TONE_TIME, FilterType.TONE_ONCE, FilterType.TONE_CUPCAKE, FilterType.TONE_FROYO, FilterType.TONE_ECLAIR,
                FilterType.TONE_APPLE, FilterType.TONE_CHERRY, FilterType.TONE_COCONUT, FilterType.TONE_PINK, FilterType.TONE_YELLOW,
                FilterType.TONE_HULK, FilterType.TONE_BLUE};
        assertEquals(Arrays.asList(expected), types);
        assertEquals(43, manager.getCount());
        // TwoColorbit1 sits at index 1 + 6 + 5 = 12, followed by TwoColorbit2 at 13 and
        // TwoColorbit4 at 14. That places TwoColorbit3 at 15.
        assertEquals(15, manager.indexOfFilterType(FilterType.TwoColorbit3));
        // sun1 is not in the list, and looking it up gives index 0, the original, rather than -1.
        assertEquals(0, manager.indexOfFilterType(FilterType.sun1));

        // the base filter of a preset is a group; the pro presets map onto a two-colour bitmap,
        // the other presets (not the original) are colour filters with a strength
        for (FilterType type : types) {
            GPUImageFilterGroup group = (GPUImageFilterGroup) GPUFilterFactory.createFilter(context, type);
            // Every preset, the original included, builds a group that holds exactly one filter.
            assertEquals(1, group.getFilters().size());
            Class<?> kind = group.getFilters().get(0).getClass();
            if (type.name().startsWith("TwoColorbit")) {
                assertEquals(GpuTestTwoColorBitFilter.class, kind);
            } else if (type != FilterType.NOFILTER) {
                // The type name is the failure message, so a mismatch reports which preset failed.
                assertEquals(type.name(), GPUImageColorMatrixFilter.class, kind);
            }
        }
        // For the original, only the outer group is checked. The class of its inner filter is left
        // unconstrained.
        assertTrue(GPUFilterFactory.createFilter(context, FilterType.NOFILTER) instanceof GPUImageFilterGroup);
    }
}
