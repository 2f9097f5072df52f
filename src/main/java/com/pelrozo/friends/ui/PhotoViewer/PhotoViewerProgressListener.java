/*
 * Passed to the image loader when the opening animation finishes, so the progress view and zoom
 * follow the load of the full image into the controller's thumb view.
 */
package com.pelrozo.friends.ui.PhotoViewer;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loading start shows the progress view; failure and completion hide it. Only completion
 * re-enables scaling on the thumb.
 */
final class PhotoViewerProgressListener extends SimpleImageLoadingListener {

    final PhotoViewerController controller;

    PhotoViewerProgressListener(PhotoViewerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
        controller.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        controller.progressView.setVisibility(View.GONE);
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        controller.progressView.setVisibility(View.GONE);
        // Scaling was turned off by the pre-draw listener for the opening; after a failed load it
        // stays off.
        controller.thumbView.setScalable(true);
    }
}
