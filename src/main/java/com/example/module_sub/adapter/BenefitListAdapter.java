/*
 * Lets ProFeatureAdapter show a list of plain strings, passing them through its package
 * constructor, which takes any list.
 */
package com.example.module_sub.adapter;

import android.content.Context;

import java.util.List;

/**
 * The holiday Pro screen's tip dialog: what Pro gives, one text a row, in ProFeatureAdapter's rows.
 */
public class BenefitListAdapter extends ProFeatureAdapter {

    public BenefitListAdapter(List<String> benefits, Context context) {
        super(context, benefits);
    }
}
