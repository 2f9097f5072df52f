/*
 * Runs the same work whether the opening animation ends or is cancelled. It clears the
 * controller's animator, so close finds nothing to cancel and open is no longer blocked. It then
 * starts loading the full image at imageUrl into the thumb view with disk and memory caching, and
 * passes load events to a progress listener. Finally it marks the animation finished, turns the
 * thumb's animation mode off and sends an analytics hit for the activity.
 */
package com.pelrozo.friends.ui.PhotoViewer;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrozo.friends.utils.Analytics;

final class PhotoViewerAnimatorListener extends AnimatorListenerAdapter {

    final PhotoViewerController controller;

    PhotoViewerAnimatorListener(PhotoViewerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        controller.animator = null;

        final DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.cacheOnDisk(true);
        options.cacheInMemory(true);
        final DisplayImageOptions displayOptions = options.build();

        ImageLoader.getInstance().displayImage(
                controller.imageUrl,
                controller.thumbView,
                displayOptions,
                new PhotoViewerProgressListener(controller)
        );

        // Cleared before anything else can use it, so onDragProgress starts fading the background
        // again from here on.
        controller.animating = false;
        controller.thumbView.setAnimationRunning(false);

        Analytics.sendHit(controller.activity);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        controller.animator = null;

        final DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.cacheOnDisk(true);
        options.cacheInMemory(true);
        final DisplayImageOptions displayOptions = options.build();

        ImageLoader.getInstance().displayImage(
                controller.imageUrl,
                controller.thumbView,
                displayOptions,
                new PhotoViewerProgressListener(controller)
        );

        controller.animating = false;
        controller.thumbView.setAnimationRunning(false);

        Analytics.sendHit(controller.activity);
    }
}
