/*
 * A BaseAdapter that shows one TextView row per entry, set in the app's primary typeface. An entry
 * is either a string resource id or text, and getView tells the two apart at bind time.
 */
package com.example.module_sub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppUtils;

import java.util.List;

import com.example.module_sub.R;

/**
 * The Pro screen's list of what Pro gives, one string resource a row (BenefitListAdapter: one
 * text a row).
 */
public class ProFeatureAdapter extends BaseAdapter {
    private final List<?> features;
    private final Context context;

    public ProFeatureAdapter(List<Integer> features, Context context) {
        this(context, features);
    }

    /**
     * Takes any list, but each element must be an Integer resource id or a CharSequence, or
     * getView fails on the cast.
     */
    ProFeatureAdapter(Context context, List<?> features) {
        this.features = features;
        this.context = context;
    }

    @Override
    public int getCount() {
        return features.size();
    }

    @Override
    public Object getItem(int position) {
        return features.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are reused when the list passes an old one back, so only the typeface and the
            // text are set each time.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pro_feature, parent, false);
        }
        TextView text = convertView.findViewById(R.id.pro_feature_text);
        text.setTypeface(AppUtils.primaryTypeface);
        Object feature = features.get(position);
        // An Integer is taken as a string resource id and resolved by setText(int).
        if (feature instanceof Integer) {
            text.setText((Integer) feature);
        } else {
            text.setText((CharSequence) feature);
        }
        return convertView;
    }
}
