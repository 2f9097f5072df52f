/*
 * Runs from a Handler after scrolling stops and sets the list's selection. It reads the position
 * from the listener that posted it instead of keeping its own copy.
 */
package com.pelrozo.friends.utils;

import android.widget.AbsListView;

final class SelectionRunnable implements Runnable {
    final ScrollIdleListener listener;
    final AbsListView view;

    SelectionRunnable(ScrollIdleListener listener, AbsListView view) {
        super();
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        this.view.setSelection(listener.position);
    }
}
