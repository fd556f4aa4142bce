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
 * The Pro screen's list of what Pro gives, one string resource a row.
 */
public class ProFeatureAdapter extends BaseAdapter {
    private final List<Integer> features;
    private final Context context;

    public ProFeatureAdapter(List<Integer> features, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pro_feature, parent, false);
        }
        TextView text = convertView.findViewById(R.id.pro_feature_text);
        text.setTypeface(AppUtils.primaryTypeface);
        text.setText(features.get(position));
        return convertView;
    }
}
