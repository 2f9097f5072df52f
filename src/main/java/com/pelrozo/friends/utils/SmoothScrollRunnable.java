/*
 * A deferred scroll command that, when run, animates the list so the given position sits at the
 * top edge with zero offset.
 */
package com.pelrozo.friends.utils;

import android.widget.AbsListView;

final class SmoothScrollRunnable implements Runnable {
    final AbsListView view;
    final int position;

    SmoothScrollRunnable(AbsListView view, int position) {
        super();
        this.view = view;
        this.position = position;
    }

    @Override
    public void run()
    {
        view.smoothScrollToPositionFromTop(this.position, 0);
    }
}
