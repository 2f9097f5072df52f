package com.pelrozo.friends.ui.PhotoViewer;

import android.view.View;

/**
 * a() shows the progress view; b() and c() hide it. Only c() re-enables scaling on the thumb.
 */
final class PhotoViewerProgressListener extends com.b.a.b.f.c {

    final PhotoViewerController controller;

    PhotoViewerProgressListener(PhotoViewerController controller) {
        this.controller = controller;
    }

    @Override
    public final void a() {
        controller.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void b() {
        controller.progressView.setVisibility(View.GONE);
    }

    @Override
    public final void c() {
        controller.progressView.setVisibility(View.GONE);
        controller.thumbView.setScalable(true);
    }
}
