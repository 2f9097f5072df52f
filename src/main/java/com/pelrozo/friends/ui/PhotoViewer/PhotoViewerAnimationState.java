/*
 * Plain holder for the start geometry of the open and close animations: offset, scale, alpha and
 * clip insets, filled by the controller and read back by both animations.
 */
package com.pelrozo.friends.ui.PhotoViewer;

final class PhotoViewerAnimationState {

    public int translationX;
    public int translationY;
    public float scale;
    public float alpha;
    final PhotoViewerController controller;
    public int clipHorizontal;
    public int clipVertical;

    PhotoViewerAnimationState(PhotoViewerController controller) {
        this.controller = controller;
        clipHorizontal = 0;
        clipVertical = 0;
    }
}
