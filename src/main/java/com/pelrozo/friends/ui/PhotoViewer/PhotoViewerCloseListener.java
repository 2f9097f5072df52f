/*
 * Finishes the close animation whether it ends or is cancelled. It clears the controller's
 * animator and animating flag and makes the source image visible again. The window teardown is
 * posted to this thread's message queue, so it runs after the current callback returns.
 */
package com.pelrozo.friends.ui.PhotoViewer;

import android.os.Handler;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

final class PhotoViewerCloseListener extends AnimatorListenerAdapter {

    final PhotoViewerController controller;

    PhotoViewerCloseListener(PhotoViewerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        controller.animator = null;
        controller.animating = false;
        restoreSourceView();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        controller.animator = null;
        controller.animating = false;
        restoreSourceView();
    }

    private void restoreSourceView() {
        controller.sourceImage.setVisibility(View.VISIBLE);
        controller.sourceImage.invalidate();
        final Handler h = new Handler();
        h.post(new PhotoViewerRestoreRunnable(this));
    }
}
