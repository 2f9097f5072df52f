/*
 * Tears the viewer down after closing. It puts the activity window's original callback back,
 * removes the overlay from the window manager if it is still attached, and tells the host that
 * closing finished.
 */
package com.pelrozo.friends.ui.PhotoViewer;

import android.content.Context;
import android.view.WindowManager;

final class PhotoViewerRestoreRunnable implements Runnable {

    final PhotoViewerCloseListener closeListener;

    PhotoViewerRestoreRunnable(PhotoViewerCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public final void run() {
        try {
            closeListener.controller.activity.getWindow().setCallback(closeListener.controller.originalCallback);
            // The parent check skips removeView once the overlay has already been detached.
            if (null != closeListener.controller.container.getParent()) {
                WindowManager wm = (WindowManager) closeListener.controller.activity.getSystemService(Context.WINDOW_SERVICE);
                wm.removeView(closeListener.controller.container);
            }
        } catch (Exception ignored) { }
        // Reached even when the teardown above threw.
        if (null != closeListener.controller.listener) {
            closeListener.controller.listener.onCloseFinished();
        }
    }
}
