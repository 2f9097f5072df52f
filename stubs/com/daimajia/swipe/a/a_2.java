package com.daimajia.swipe.a;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** Stand-in for the swipe library's base adapter: a(position) makes a row, a(position, row) fills it. */
public abstract class a_2 extends BaseAdapter {
    public abstract View a(int position);

    public abstract void a(int position, View row);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : a(position);
        a(position, row);
        return row;
    }
}
