package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Stand-in for the swipe layout library (not served): the top child is swiped from right to left
 * to show the bottom child under it. A tap or a long press on a closed row reaches the list's item
 * listeners.
 */
public class SwipeLayout extends FrameLayout {
    private final ArrayList<SimpleSwipeListener> listeners = new ArrayList<SimpleSwipeListener>();
    private final GestureDetector gestures;
    private boolean dragging;
    private float startTranslation;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new Gestures());
    }

    /** The stand-in has one show mode: the top child slides off the bottom one. */
    public void setShowMode(int mode) {
    }

    public void addSwipeListener(SimpleSwipeListener listener) {
        listeners.add(listener);
    }

    /** Closes the row. */
    public void close() {
        // Unlike the library's close(), this jumps shut at once and calls no listener.
        surface().setTranslationX(0);
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    private boolean isOpen() {
        return surface().getTranslationX() != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A closed row takes every touch; an open one lets the bottom child take its taps.
        return !isOpen();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTranslation = surface().getTranslationX();
        }
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            dragging = false;
            int reach = getChildAt(0).getWidth();
            // Snaps at once with no animation, where the library slides the row the rest of the
            // way.
            boolean open = surface().getTranslationX() < -reach / 2f;
            surface().setTranslationX(open ? -reach : 0);
            for (SimpleSwipeListener listener : listeners) {
                if (open) {
                    listener.onOpen(this);
                }
                listener.onHandRelease();
            }
        }
        return true;
    }

    private void passToList(boolean longPress) {
        ViewParent parent = getParent();
        View row = this;
        while (parent != null && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent == null) {
            return;
        }
        AdapterView<?> list = (AdapterView<?>) parent;
        int position = list.getPositionForView(row);
        long id = list.getItemIdAtPosition(position);
        if (!longPress) {
            list.performItemClick(row, position, id);
        } else if (list.getOnItemLongClickListener() != null) {
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, id);
        }
    }

    private final class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            if (isOpen()) {
                close();
            } else {
                passToList(false);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            if (!isOpen()) {
                passToList(true);
            }
        }

        @Override
        public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
            float dx = move.getX() - down.getX();
            if (!dragging && Math.abs(dx) > Math.abs(move.getY() - down.getY())) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                for (SimpleSwipeListener listener : listeners) {
                    listener.onStartOpen();
                }
            }
            if (dragging) {
                int reach = getChildAt(0).getWidth();
                // The top child only moves left, at most the bottom child's width, while the
                // library can also be dragged from other edges.
                surface().setTranslationX(Math.max(-reach, Math.min(0, startTranslation + dx)));
            }
            return dragging;
        }
    }
}
