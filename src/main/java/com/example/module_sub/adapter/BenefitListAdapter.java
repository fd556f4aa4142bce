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
 * The holiday Pro screen's tip dialog: what Pro gives, one text a row.
 */
public class BenefitListAdapter extends BaseAdapter {
    private final List<String> benefits;
    private final Context context;

    public BenefitListAdapter(List<String> benefits, Context context) {
        this.benefits = benefits;
        this.context = context;
    }

    @Override
    public int getCount() {
        return benefits.size();
    }

    @Override
    public Object getItem(int position) {
        return benefits.get(position);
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
        text.setText(benefits.get(position));
        return convertView;
    }
}
