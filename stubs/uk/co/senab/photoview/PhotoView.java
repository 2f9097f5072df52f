/*
 * Draws the image moved by a vertical drag and scaled about its centre. A one-finger drag at scale
 * 1 reports the drag as a share of the height. On release, a share over a quarter asks the
 * listener to close; otherwise the image snaps back and reports 0. When scalable, a pinch sets the
 * scale between 1 and 4 through the attacher, which also clears the drag.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Stand-in for a changed photo view (not served): an ImageView that is dragged up or down to
 * close, reporting the drag's progress, and pinched to scale while scalable.
 */
public class PhotoView extends ImageView {
    /** A drag past this share of the height closes the view when let go. */
    private static final float CLOSE_PROGRESS = 0.25f;

    public final Attacher attacher = new Attacher();
    private final ScaleGestureDetector scaler;
    private OnCloseListener closeListener;
    private boolean touchLock;
    private boolean scalable;
    private float scale = 1.0f;
    private float dragY;
    private float downY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                attacher.setScale(Math.max(1.0f, Math.min(4.0f, scale * detector.getScaleFactor())), false);
                return true;
            }
        });
    }

    public void setTouchLock(boolean lock) {
        touchLock = lock;
    }

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    /** How far the drawn image is moved up from its place, in pixels. */
    public int getMatrixVerticalOffset() {
        return (int) -dragY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchLock) {
            return true;
        }
        if (scalable) {
            scaler.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY() - dragY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (scale == 1.0f && event.getPointerCount() == 1) {
                    dragY = event.getY() - downY;
                    invalidate();
                    if (closeListener != null) {
                        closeListener.onDragProgress(progress());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (closeListener != null && progress() > CLOSE_PROGRESS) {
                    closeListener.onCloseRequest();
                } else {
                    dragY = 0;
                    invalidate();
                    if (closeListener != null) {
                        closeListener.onDragProgress(0);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private float progress() {
        return Math.abs(dragY) / Math.max(1, getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(0, dragY);
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }

    /** Sets the image's scale and puts it back in its place. */
    public final class Attacher {
        public void setScale(float newScale, boolean animate) {
            scale = newScale;
            dragY = 0;
            invalidate();
        }
    }
}
