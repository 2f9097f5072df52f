package com.pelrozo.friends.ui.PhotoViewer;

import android.view.View;

final class PhotoViewerDrawListener implements PhotoViewerOnDrawListener {

    final PhotoViewerController controller;

    PhotoViewerDrawListener(PhotoViewerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onDrawCompleted() {
        // Removes itself so the source is hidden once per open and not on every redraw.
        controller.thumbView.setOnDrawListener(null);
        // Выруливаем источник изображения из эфира, чтобы был виден только наш фреим
        controller.sourceImage.setVisibility(View.INVISIBLE);
    }
}
