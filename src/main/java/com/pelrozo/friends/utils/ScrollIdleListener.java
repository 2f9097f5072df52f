/*
 * A one-shot scroll listener. The first time scrolling settles, it detaches itself and posts a
 * SelectionRunnable that jumps the list to the stored position.
 */
package com.pelrozo.friends.utils;

import android.os.Handler;
import android.widget.AbsListView;

/**
 * После остановки скролла снимает себя со списка и выставляет выделение на заданную позицию.
 */
final class ScrollIdleListener implements AbsListView.OnScrollListener {
    final int position;

    ScrollIdleListener(int position) {
        this.position = position;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE)
        {
            // Detaching before posting means only the first idle event leads to a selection.
            view.setOnScrollListener(null);
            new Handler().post(new SelectionRunnable(this, view));
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }
}
