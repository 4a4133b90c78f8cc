/*
 * Spinners list LanguageObject entries through this adapter. The base ArrayAdapter inflates or
 * reuses the row view, and the closed view and each open row are then overwritten with the entry's
 * country name.
 */
package com.brimeto.voice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brimeto.voice.object.LanguageObject;

/**
 * Shows each language by its name, in the given layout and in the drop-down layout set on it.
 */
public class SpinnerAdapter extends ArrayAdapter<LanguageObject> {

    public SpinnerAdapter(Context context, int resource, LanguageObject[] objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return showName(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return showName(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Assumes the row layout's root is a TextView, since the cast fails otherwise; the text set
     * here replaces the toString text the base adapter wrote.
     */
    private View showName(View view, int position) {
        ((TextView) view).setText(getItem(position).getCountry());
        return view;
    }
}
