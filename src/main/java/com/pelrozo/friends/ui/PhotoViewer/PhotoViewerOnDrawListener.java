/*
 * Called by the thumb view after each completed draw while it is set.
 */
package com.pelrozo.friends.ui.PhotoViewer;

public interface PhotoViewerOnDrawListener {

    public void onDrawCompleted();
}
