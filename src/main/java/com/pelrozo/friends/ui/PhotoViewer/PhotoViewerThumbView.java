/*
 * A PhotoView that, while its animation mode is on, clips its drawing to the image's visible
 * bounds shrunk by animated insets. It reports each completed draw to an optional listener. The
 * clip setters are the int properties the controller's animators drive by name.
 */
package com.pelrozo.friends.ui.PhotoViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewerThumbView extends PhotoView {

    private boolean animationRunning = false;
    private Rect visibleBounds;
    private int clipHorizontal;
    private int clipVertical;
    private int clipHorizontalEnd;
    private int clipVerticalEnd;
    private PhotoViewerOnDrawListener listener;

    public PhotoViewerThumbView(Context context) {
        super(context);
    }

    public PhotoViewerThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationRunning(boolean running) {
        animationRunning = running;
        setTouchLock(running);
    }

    public void setClipHorizontal(int clip) {
        clipHorizontal = clip;
        // Each setter applies one inset to both opposite edges, so the clip stays centred.
        clipHorizontalEnd = clip;
        invalidate();
    }

    public void setClipVertical(int clip) {
        clipVertical = clip;
        clipVerticalEnd = clip;
        invalidate();
    }

    public void setVisibleBounds(Rect bounds) {
        visibleBounds = bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Relies on visibleBounds, which computeAnimationState sets before the opening's first
        // draw.
        if (animationRunning) {
            final int offset = getMatrixVerticalOffset();
            canvas.clipRect(
                    visibleBounds.left + clipHorizontal,
                    visibleBounds.top + clipVertical - offset,
                    visibleBounds.right - clipHorizontalEnd,
                    visibleBounds.bottom - clipVerticalEnd - offset
            );
        }

        super.onDraw(canvas);
        // Called after every draw until cleared; the controller's draw listener clears itself on
        // its first call.
        if (listener != null) {
            listener.onDrawCompleted();
        }
    }

    public void setOnDrawListener(PhotoViewerOnDrawListener listener) {
        this.listener = listener;
    }

    public int getClipHorizontal() {
        return clipHorizontal;
    }

    public int getClipVertical() {
        return clipVertical;
    }
}
