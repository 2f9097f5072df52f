/*
 * Wraps the activity window's callback while the overlay is shown. Every method forwards to the
 * wrapped callback except key dispatch, which is wholly replaced. Releasing back starts the
 * controller's close animation and is consumed, and every other key event is returned unconsumed
 * without reaching the delegate. Touch, trackball, menu, panel, accessibility and action mode
 * calls pass straight through, so the activity keeps handling them.
 */
package com.pelrozo.friends.ui.PhotoViewer;

import android.annotation.SuppressLint;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * Этот класс используется для представления в текущем окно с изображением
 * Перехватываем кнопку назад, чтобы процесс закрытия шел через программную анимацию
 */
public final class PhotoViewerWindowCallback implements Window.Callback {

    /**
     * The callback that was in place before open(); the restore runnable reinstalls this same
     * object.
     */
    private Window.Callback delegate;
    private PhotoViewerController controller;

    public PhotoViewerWindowCallback(PhotoViewerController controller, Window.Callback delegate) {
        super();
        this.delegate = delegate;
        this.controller = controller;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = false;
        // Only the release closes; the press itself and its repeats return false without being
        // forwarded.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            controller.close();
            consumed = true;
        }
        return consumed;
    }

    @SuppressLint("NewApi")
    @Override
    public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
        // Shortcut keys still reach the delegate, unlike plain key events.
        return delegate.dispatchKeyShortcutEvent(event);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Touches on the activity window still reach the activity; the overlay is a separate
        // window.
        return delegate.dispatchTouchEvent(event);
    }

    @Override
    public final boolean dispatchTrackballEvent(MotionEvent event) {
        return delegate.dispatchTrackballEvent(event);
    }

    @SuppressLint("NewApi")
    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        // SuppressLint covers callbacks that exist only on newer platform levels; the platform
        // calls them only where they exist.
        return delegate.dispatchGenericMotionEvent(event);
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return delegate.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public final View onCreatePanelView(int featureId) {
        return delegate.onCreatePanelView(featureId);
    }

    @Override
    public final boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Menu and panel calls are forwarded with their results, so the activity's options menu
        // behaves as before.
        return delegate.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public final boolean onPreparePanel(int featureId, View view, Menu menu) {
        return delegate.onPreparePanel(featureId, view, menu);
    }

    @Override
    public final boolean onMenuOpened(int featureId, Menu menu) {
        return delegate.onMenuOpened(featureId, menu);
    }

    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        return delegate.onMenuItemSelected(featureId, item);
    }

    @Override
    public final void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        // These are attribute changes of the activity window, not of the overlay.
        delegate.onWindowAttributesChanged(attrs);
    }

    @Override
    public final void onContentChanged() {
        delegate.onContentChanged();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes go to the activity; the overlay is added as not focusable, so the activity
        // window can keep focus.
        delegate.onWindowFocusChanged(hasFocus);
    }

    @Override
    public final void onAttachedToWindow() {
        delegate.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        delegate.onDetachedFromWindow();
    }

    @Override
    public final void onPanelClosed(int featureId, Menu menu) {
        delegate.onPanelClosed(featureId, menu);
    }

    @Override
    public final boolean onSearchRequested() {
        return delegate.onSearchRequested();
    }

    @SuppressLint("NewApi")
    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return delegate.onWindowStartingActionMode(callback);
    }

    @SuppressLint("NewApi")
    @Override
    public final boolean onSearchRequested(SearchEvent searchEvent) {
        return delegate.onSearchRequested(searchEvent);
    }

    @SuppressLint("NewApi")
    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return delegate.onWindowStartingActionMode(callback, type);
    }

    @SuppressLint("NewApi")
    @Override
    public final void onActionModeStarted(ActionMode mode) {
        delegate.onActionModeStarted(mode);
    }

    @SuppressLint("NewApi")
    @Override
    public final void onActionModeFinished(ActionMode mode) {
        delegate.onActionModeFinished(mode);
    }
}
