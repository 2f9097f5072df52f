package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Stand-in for the swipe library's base adapter: generateView(position) makes a row,
 * fillValues(position, row) fills it.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {
    public abstract View generateView(int position);

    public abstract void fillValues(int position, View row);

    /**
     * Unlike the library's adapter, open rows are not tracked or restored.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : generateView(position);
        fillValues(position, row);
        return row;
    }
}
