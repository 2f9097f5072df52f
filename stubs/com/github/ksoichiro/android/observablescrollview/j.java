package com.github.ksoichiro.android.observablescrollview;

/** Shrunk name of ObservableScrollViewCallbacks, with a(scrollY) behind the scroll callback. */
public interface j extends ObservableScrollViewCallbacks {
    void a(int scrollY);

    @Override
    default void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        a(scrollY);
    }

    @Override
    default void onDownMotionEvent() {
    }

    @Override
    default void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }
}
