/*
 * Builds, once per process, the crop choices shown in the crop lists, and hands the same two lists
 * to every caller. The ratio list holds a free entry, five fixed ratios and then the three shapes.
 * The shape list holds the shapes alone; the same objects are appended to both lists.
 */
package com.isseiaoki.simplecropview.crop;

import android.content.Context;

import java.util.ArrayList;

import com.isseiaoki.simplecropview.R;

/**
 * The crop lists: every item (free, the ratios, then the shapes), or the shapes alone.
 */
public class CropItemProvider {
    private static CropItemProvider instance;
    private final ArrayList<CropRatioItem> ratios = new ArrayList<>();
    private final ArrayList<CropRatioItem> shapes = new ArrayList<>();

    public static CropItemProvider getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context avoids holding on to an activity; the names are read
            // once, in the language in use at the first call.
            instance = new CropItemProvider(context.getApplicationContext());
        }
        return instance;
    }

    private CropItemProvider(Context context) {
        // The ratio 0:0 marks the free crop.
        ratios.add(ratio(context.getString(R.string.crop_free), 0, 0));
        ratios.add(ratio("1:1", 1, 1));
        ratios.add(ratio("4:3", 4, 3));
        ratios.add(ratio("3:4", 3, 4));
        ratios.add(ratio("16:9", 16, 9));
        ratios.add(ratio("9:16", 9, 16));
        shapes.add(new CropRatioItem(context.getString(R.string.crop_circle), 1, 1, 1, null,
                R.drawable.crop_shape_circle, R.drawable.crop_shape_circle, 50));
        shapes.add(new CropRatioItem(context.getString(R.string.crop_heart), 1, 1, 0, "heart",
                R.drawable.crop_shape_heart, R.drawable.crop_shape_heart, 50));
        shapes.add(new CropRatioItem(context.getString(R.string.crop_star), 1, 1, 0, "star",
                R.drawable.crop_shape_star, R.drawable.crop_shape_star, 50));
        // The shapes go after the six ratio entries, so in the full list they sit at positions 6,
        // 7 and 8.
        ratios.addAll(shapes);
    }

    private static CropRatioItem ratio(String name, int x, int y) {
        return new CropRatioItem(name, x, y, -1, null, R.drawable.crop_ratio, R.drawable.crop_ratio_selected, 50);
    }

    public ArrayList<CropRatioItem> getCropItems(boolean isShape) {
        // Both lists belong to the provider itself, so a change made by one caller reaches every
        // later caller.
        return isShape ? shapes : ratios;
    }
}
