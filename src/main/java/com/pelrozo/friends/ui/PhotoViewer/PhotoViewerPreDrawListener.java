/*
 * Starts the opening animation on the overlay's first pre-draw, when the thumb view has been
 * measured. It removes itself, cancels any leftover animation, notifies the host, locks touch and
 * zoom, and computes the start geometry. It then animates the thumb from the source's position,
 * scale and crop to its laid-out place while the background fades in.
 */
package com.pelrozo.friends.ui.PhotoViewer;

import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

final class PhotoViewerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final PhotoViewerController controller;

    PhotoViewerPreDrawListener(PhotoViewerController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onPreDraw() {
        // Removed first, so a later pre-draw pass doesn't build the animation again.
        controller.container.getViewTreeObserver().removeOnPreDrawListener(this);
        if (null != controller.animator) {
            controller.animator.cancel();
        }

        if (controller.listener != null) {
            controller.listener.onOpenStarted();
        }

        controller.backgroundAlpha = 1.0f;
        controller.animating = true;

        controller.thumbView.setAnimationRunning(true);
        // Zoom stays off until PhotoViewerProgressListener.onLoadingComplete turns it back on.
        controller.thumbView.setScalable(false);

        // Computed here rather than in open(), because measured sizes are still zero before
        // layout.
        controller.animationState = controller.computeAnimationState();

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(controller.thumbView, "x", controller.animationState.translationX, 0.0F),
                ObjectAnimator.ofFloat(controller.thumbView, "y", controller.animationState.translationY, 0.0F),
                ObjectAnimator.ofFloat(controller.thumbView, "scaleX", controller.animationState.scale, 1.0F),
                ObjectAnimator.ofFloat(controller.thumbView, "scaleY", controller.animationState.scale, 1.0F),
                ObjectAnimator.ofInt(controller.thumbView, "clipHorizontal", new int[]{controller.animationState.clipHorizontal, 0}),
                ObjectAnimator.ofInt(controller.thumbView, "clipVertical", new int[]{controller.animationState.clipVertical, 0}),
                ObjectAnimator.ofFloat(controller.background, "alpha", 0.0F, 1.0F));
        animatorSet.setDuration(250L);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new PhotoViewerAnimatorListener(controller));
        animatorSet.start();
        controller.animator = animatorSet;

        // The draw listener hides the source after the thumb's next draw, so the source disappears
        // only once the overlay has drawn over it.
        controller.thumbView.setOnDrawListener(new PhotoViewerDrawListener(controller));

        // Returning true lets this frame draw.
        return true;
    }
}
