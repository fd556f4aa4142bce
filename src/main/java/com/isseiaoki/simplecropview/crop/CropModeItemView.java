/*
 * A FrameLayout holding one horizontal RecyclerView, full width and as tall as its rows, bound to
 * a CropShapeAdapter built for either the ratio list or the shape list.
 */
package com.isseiaoki.simplecropview.crop;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One panel of the single-photo crop screen: a horizontal list of ratio items, or of shapes.
 */
public class CropModeItemView extends FrameLayout {
    private final CropShapeAdapter adapter;

    public CropModeItemView(Context context, boolean isShape) {
        super(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new CropShapeAdapter(context, isShape);
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSettingItem(OnCropItemSelectedListener listener) {
        adapter.setItemClickListener(listener);
        // Asks the list to bind every row again after the listener changes.
        adapter.notifyDataSetChanged();
    }
}
