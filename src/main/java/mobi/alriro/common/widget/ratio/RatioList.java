/*
 * Builds the fixed, ordered list of ratio options that RatioAdapter shows, and serves as a
 * ResProvider whose getRes delegates to getItem. The optional no-ratio entry is added at index 0
 * only when hasNoRatio is true and needLock is false. When it is present, every other ratio moves
 * one index later, which changes what a saved selected position points at.
 */
package mobi.alriro.common.widget.ratio;

import android.content.Context;

import midatix.github.com.base_libs.resource.ResProvider;
import midatix.github.com.base_libs.resource.BaseImageRes;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.R;

public class RatioList implements ResProvider {

    private List<RatioItem> items = new ArrayList<RatioItem>();

    @Override
    public BaseImageRes getRes(int index) {
        return getItem(index);
    }

    public RatioList(Context context, boolean hasNoRatio, boolean needLock) {

        if(hasNoRatio && !needLock) {

            // A 0:0 ratio marks no ratio; RatioAdapter gives it an empty label.
            items.add(createRatioItem(context, R.drawable.noratio, R.drawable.noratio_selected, 0, 0,42,42));
        }

        // Thumb sizes put the longer side at 48, except the 42 by 42 square ones; for example,
        // 9:16 becomes 28 by 48.
        items.add(createRatioItem(context, R.drawable.ratio_1, R.drawable.ratio_1_selected, 1, 1,42,42));
        items.add(createRatioItem(context, R.drawable.ratio_2, R.drawable.ratio_2_selected, 4, 5,38,48));
        items.add(createRatioItem(context, R.drawable.ratio_6, R.drawable.ratio_6_selected, 9, 16,28,48));
        items.add(createRatioItem(context, R.drawable.ratio_3, R.drawable.ratio_3_selected, 3, 4,36,48));
        items.add(createRatioItem(context, R.drawable.ratio_4, R.drawable.ratio_4_selected, 4, 3,48,36));
        items.add(createRatioItem(context, R.drawable.ratio_5, R.drawable.ratio_5_selected, 2, 3,32,48));
        items.add(createRatioItem(context, R.drawable.ratio_7, R.drawable.ratio_7_selected, 3, 2,48,32));
        items.add(createRatioItem(context, R.drawable.ratio_8, R.drawable.ratio_8_selected, 5, 4,48,38));
        items.add(createRatioItem(context, R.drawable.ratio_9, R.drawable.ratio_9_selected, 16, 9,48,28));
        items.add(createRatioItem(context, R.drawable.ratio_10, R.drawable.ratio_10_selected, 7, 10,34,48));
        items.add(createRatioItem(context, R.drawable.ratio_11, R.drawable.ratio_11_selected, 5, 7,36,48));
    }

    /**
     * The first id is the unselected icon and normalResId is the drawable shown when the item is
     * selected.
     */
    private RatioItem createRatioItem(Context context, int iconId, int normalResId, int rx, int ry, int width, int height) {
        RatioItem item = new RatioItem();
        item.setContext(context);
        item.setIconId(iconId);
        item.setNormalResId(normalResId);
        item.setRatioX(rx);
        item.setRatioY(ry);
        item.setThumbWidth(width);
        item.setThumbHeight(height);
        return item;
    }



    @Override
    public int getCount() {
        return items.size();
    }

    public  RatioItem getItem(int pos) {
        // An index outside the list throws IndexOutOfBoundsException from the ArrayList.
        return items.get(pos);
    }
}
