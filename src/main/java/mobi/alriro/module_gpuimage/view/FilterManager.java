/*
 * Holds the fixed, ordered list of filter tasks behind the filter bar, as a process-wide
 * singleton. The constructor builds every task once through createFilter, and the list order
 * becomes the row order of the bar. Lookups by position or by filter type read that list. release
 * recycles the tasks' bitmaps but keeps the tasks, so later bars reuse the same instance.
 */
package mobi.alriro.module_gpuimage.view;

import android.content.Context;
import android.graphics.Color;

import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.resource.ResProvider;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.module_gpuimage.res.AsyncFilterTask;

public class FilterManager implements ResProvider {

    /**
     * Created by the first getInstance call and never replaced.
     */
    private static FilterManager instance;
    /**
     * The context from that first call; contexts passed in later calls are ignored.
     */
    private Context context;

    private List<AsyncFilterTask> filters;
    private FilterManager(Context context) {
        this.context = context;
        filters = new ArrayList<>();

        // NOFILTER sits at index 0. The adapter treats it as the plain first row, and
        // indexOfFilterType uses index 0 as its fallback.
        filters.add(createFilter("",FilterType.NOFILTER,""));

        filters.add(createFilter("",FilterType.PIXEL_P13,""));
        filters.add(createFilter("",FilterType.PIXEL_P14,""));
        filters.add(createFilter("",FilterType.PIXEL_P15,""));
        filters.add(createFilter("",FilterType.PIXEL_P16,""));
        filters.add(createFilter("",FilterType.PIXEL_P17,""));
        filters.add(createFilter("",FilterType.PIXEL_P18,""));

        filters.add(createFilter("",FilterType.LOOKUP_01,""));
        filters.add(createFilter("",FilterType.LOOKUP_03,""));
        filters.add(createFilter("",FilterType.LOOKUP_05,""));
        filters.add(createFilter("",FilterType.LOOKUP_12,""));
        filters.add(createFilter("",FilterType.LOOKUP_14,""));

        filters.add(createFilter("",FilterType.TwoColorbit1,""));
        filters.add(createFilter("",FilterType.TwoColorbit2,""));
        filters.add(createFilter("",FilterType.TwoColorbit4,""));
        filters.add(createFilter("",FilterType.TwoColorbit3,""));
        filters.add(createFilter("",FilterType.TwoColorbit5,""));
        filters.add(createFilter("",FilterType.TwoColorbit6,""));
        filters.add(createFilter("",FilterType.TwoColorbit7,""));
        filters.add(createFilter("",FilterType.TwoColorbit8,""));


        filters.add(createFilter("",FilterType.PIXEL_P1,""));
        filters.add(createFilter("",FilterType.PIXEL_P2,""));
        filters.add(createFilter("",FilterType.PIXEL_P3,""));
        filters.add(createFilter("",FilterType.PIXEL_P4,""));
        filters.add(createFilter("",FilterType.PIXEL_P5,""));
        filters.add(createFilter("",FilterType.PIXEL_P6,""));



        filters.add(createFilter("",FilterType.TONE_YOUNG,""));
        filters.add(createFilter("",FilterType.TONE_WARM,""));
        filters.add(createFilter("",FilterType.TONE_NATURAL,""));
        filters.add(createFilter("",FilterType.TONE_ROMANCE,""));
        filters.add(createFilter("",FilterType.TONE_PURE,""));
        filters.add(createFilter("",FilterType.TONE_TIME,""));
        filters.add(createFilter("",FilterType.TONE_ONCE,""));

        filters.add(createFilter("",FilterType.TONE_CUPCAKE,""));
        filters.add(createFilter("",FilterType.TONE_FROYO,""));
        filters.add(createFilter("",FilterType.TONE_ECLAIR,""));
        filters.add(createFilter("",FilterType.TONE_APPLE,""));
        filters.add(createFilter("",FilterType.TONE_CHERRY,""));
        filters.add(createFilter("",FilterType.TONE_COCONUT,""));
        filters.add(createFilter("",FilterType.TONE_PINK,""));
        filters.add(createFilter("",FilterType.TONE_YELLOW,""));
        filters.add(createFilter("",FilterType.TONE_HULK,""));
        filters.add(createFilter("",FilterType.TONE_BLUE,""));
    }


    /**
     * Creates the instance lazily without synchronization, so it expects calls from a single
     * thread.
     */
    public static FilterManager getInstance(Context context){
        if (instance == null){
            instance = new FilterManager(context);
        }
        return instance;
    }


    /**
     * Each task gets the shared context, is marked as a FILTERED resource, and shows its label in
     * white. showText also drives the bar's grouping by first character and its tag colour.
     */
    protected AsyncFilterTask createFilter(String name,FilterType filterType,String showText){
        AsyncFilterTask filter = new AsyncFilterTask();
        filter.setContext(this.context);
        filter.setName(name);
        filter.setIconType(BaseImageRes.ResType.FILTERED);
        filter.setFilterType(filterType);
        filter.setTextVisible(true);
        filter.setTextColor(Color.WHITE);
        filter.setShowText(showText);
        return filter;
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public BaseImageRes getRes(int position) {
        // List.get throws IndexOutOfBoundsException for any position outside 0 to getCount()-1.
        return filters.get(position);
    }

    /**
     * A linear scan that returns the first match. A missing type returns 0, which cannot be told
     * apart from a NOFILTER match.
     */
    public int indexOfFilterType(FilterType filterType){
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).getFilterType() == filterType)
                return i;
        }
        return 0;
    }

    public void release(){
        // The tasks stay in the list after their bitmaps are recycled, ready for a later
        // setSourceBitmap.
        if (filters != null){
            for (AsyncFilterTask filter : filters) {
                filter.recycleBitmaps();
            }
        }
    }
}
