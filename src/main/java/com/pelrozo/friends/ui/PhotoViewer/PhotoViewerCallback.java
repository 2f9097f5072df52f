/*
 * Tells the host when opening starts and when closing has fully finished.
 */
package com.pelrozo.friends.ui.PhotoViewer;

public interface PhotoViewerCallback {

    public void onOpenStarted();
    public void onCloseFinished();
}
