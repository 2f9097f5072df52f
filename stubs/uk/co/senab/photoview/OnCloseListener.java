/*
 * Callbacks a PhotoView sends while dragged and when released.
 */
package uk.co.senab.photoview;

/**
 * Stand-in for the photo view's close listener: onDragProgress(progress) while dragged,
 * onCloseRequest() asks to close.
 */
public interface OnCloseListener {
    void onDragProgress(float progress);

    void onCloseRequest();
}
