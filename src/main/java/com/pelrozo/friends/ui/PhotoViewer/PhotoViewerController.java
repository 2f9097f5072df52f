/*
 * Shows an ImageView's bitmap full screen in an overlay window and animates it out of and back
 * into the source view's spot. open() inflates the overlay, copies the source bitmap into the
 * thumb view, adds the overlay through the window manager and wraps the activity window's callback
 * so the back key reaches close(). The opening animation is started later by a pre-draw listener.
 * Both animations take their endpoints from computeAnimationState(), and their listeners share the
 * animating and animator fields to decide what may run next.
 */
package com.pelrozo.friends.ui.PhotoViewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.pelrozo.friends.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.animation.AnimatorProxy;

import uk.co.senab.photoview.OnCloseListener;

/**
 * Этот класс открывает и закрывает изображение
 * При закрытии анимируется и возвращается к источнику изображения
 * Для открытия и закрытия используется java-класс с публичными полями {@link com.pelrozo.friends.ui.PhotoViewer.PhotoViewerAnimationState}
 */
public final class PhotoViewerController implements OnCloseListener {

    private Window window;
    private LayoutInflater inflater;
    private final int animationDuration = 250;
    private boolean shown = false;
    /**
     * True while an animation runs, and from construction until the first opening animation ends
     * or is cancelled; onDragProgress ignores drags meanwhile.
     */
    boolean animating = true;

    Activity activity;
    String imageUrl;
    PhotoViewerThumbView thumbView;
    View background;
    View container;
    View progressView;
    ImageView sourceImage;
    /**
     * Start geometry from the last computeAnimationState call; close() reuses it when the source
     * view is not visible.
     */
    PhotoViewerAnimationState animationState;
    Window.Callback originalCallback;
    /**
     * The running open or close animation, or null once its listener has handled end or cancel;
     * while non-null, open() does nothing.
     */
    AnimatorSet animator;
    PhotoViewerCallback listener;
    /**
     * The close fade starts from this alpha: 1 after opening starts, at least 0.5 after a drag.
     */
    float backgroundAlpha;

    public PhotoViewerController(Activity activity) {
        bind(activity, null);
    }

    public PhotoViewerController(Activity activity, PhotoViewerCallback listener) {
        bind(activity, listener);
    }

    private void bind(Activity activity, PhotoViewerCallback listener) {
        this.window = activity.getWindow();
        this.inflater = activity.getLayoutInflater();
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The source must hold a BitmapDrawable. If it doesn't, the cast failure is caught and open()
     * returns with the overlay inflated but not added and shown still false.
     */
    public final void open(ImageView sourceImage, String imageUrl) {
        // Если изображение сейчас закрывается или уже открыто, то ничего нового не открываем
        if (!shown && null == animator) {
            container = inflater.inflate(R.layout.image_viewer, null, false);
            background = container.findViewById(R.id.imageViewerBackground);
            thumbView = (PhotoViewerThumbView) container.findViewById(R.id.centerThumbPhotoViewer);
            thumbView.setOnCloseListener(this);
            progressView = container.findViewById(R.id.imageViewerProgress);

            try {
                this.sourceImage = sourceImage;
                thumbView.setImageBitmap(((BitmapDrawable)sourceImage.getDrawable()).getBitmap());
            } catch (Exception e) {
                return;
            }
            shown = true;
            this.imageUrl = imageUrl;

            // Unit scale with a top-left pivot makes a thumb pixel at p land at x + p * scale,
            // which is what the offsets from computeAnimationState assume.
            ViewHelper.setAlpha(background, 1.0f);
            if (AnimatorProxy.NEEDS_PROXY) {
                AnimatorProxy.wrap(thumbView).setScaleX(1.0f);
            } else {
                thumbView.setScaleX(1.0f);
            }
            if (AnimatorProxy.NEEDS_PROXY) {
                AnimatorProxy.wrap(thumbView).setScaleY(1.0f);
            } else {
                thumbView.setScaleY(1.0f);
            }
            if (AnimatorProxy.NEEDS_PROXY) {
                AnimatorProxy.wrap(thumbView).setPivotX(0.0f);
            } else {
                thumbView.setPivotX(0.0f);
            }
            if (AnimatorProxy.NEEDS_PROXY) {
                AnimatorProxy.wrap(thumbView).setPivotY(0.0f);
            } else {
                thumbView.setPivotY(0.0f);
            }

            // Отдельное окно поверх окна активности, не забирающее фокус
            int windowFlags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            int windowFormat = PixelFormat.TRANSLUCENT;
            WindowManager.LayoutParams p = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.LAST_APPLICATION_WINDOW, windowFlags, windowFormat);
            WindowManager wm = activity.getWindowManager();
            try {
                wm.addView(container, p);
            } catch (Exception exception) {
                // Nothing is shown, so a later open() may try again.
                shown = false;
                return;
            }

            // Captured only after the add succeeds, so a failed open leaves the activity callback
            // untouched.
            originalCallback = window.getCallback();
            window.setCallback(new PhotoViewerWindowCallback(this, originalCallback));

            container.invalidate();
            container.getViewTreeObserver().addOnPreDrawListener(new PhotoViewerPreDrawListener(this));
        }
    }

    final void close() {
        if (animator != null) {
            // Если открывается в это время
            animator.cancel();
        }
        // Set after cancel(), since cancelling the opening runs its listener, which sets animating
        // back to false.
        animating = true;

        progressView.setVisibility(View.GONE);
        // Any user zoom returns to scale 1, since the close geometry is worked out for the
        // unzoomed image.
        thumbView.attacher.setScale(1.0f, true);
        thumbView.setAnimationRunning(true);

        // A source that is not visible can't be measured on screen, so the opening's state is
        // reused; the draw listener hides the source once the overlay draws.
        if (sourceImage.getVisibility() == View.VISIBLE) {
            animationState = computeAnimationState();
        }

        final AnimatorSet animatorSet = new AnimatorSet();
        // Reverse of the opening, except that the background fades out from its current alpha
        // rather than from 1.
        animatorSet.playTogether(ObjectAnimator.ofFloat(thumbView, "x", 0.0f, animationState.translationX),
                ObjectAnimator.ofFloat(thumbView, "y", 0.0f, animationState.translationY),
                ObjectAnimator.ofFloat(thumbView, "scaleX", 1.0f, animationState.scale),
                ObjectAnimator.ofFloat(thumbView, "scaleY", 1.0f, animationState.scale),
                ObjectAnimator.ofInt(thumbView, "clipHorizontal", new int[]{0, animationState.clipHorizontal}),
                ObjectAnimator.ofInt(thumbView, "clipVertical", new int[]{0, animationState.clipVertical}),
                ObjectAnimator.ofFloat(background, "alpha", backgroundAlpha, 0.0F));
        animatorSet.setDuration(animationDuration);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new PhotoViewerCloseListener(this));
        animatorSet.start();
        // Stored after start(); open() stays blocked until the close listener nulls it, even
        // though shown turns false below.
        animator = animatorSet;
        shown = false;
    }

    @Override
    public final void onDragProgress(float progress) {
        if (!animating) {
            // Negative progress counts as 0, and alpha never drops under 0.5: progress 0.3 gives
            // 0.7, 0.8 gives 0.5 and -0.2 gives 1.
            backgroundAlpha = Math.max(0.5f, 1 - Math.max(0, progress));
            ViewHelper.setAlpha(background, backgroundAlpha);
        }
    }

    @Override
    public final void onCloseRequest() {
        close();
    }

    /**
     * Finds where the source's drawn pixels sit relative to the visible display frame. It returns
     * the x, y, scale and clip insets that lay the thumb's image exactly over them, and stores the
     * thumb's image rect as the clip base for its onDraw.
     */
    final PhotoViewerAnimationState computeAnimationState() {
        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Rect startImageRect = computeImageRect(sourceImage);
        Rect endImageRect = computeImageRect(thumbView);
        thumbView.setVisibleBounds(endImageRect);

        final Point globalOffset = new Point();

        // Без status bar, Action bar и Tabs
        sourceImage.getGlobalVisibleRect(startBounds, globalOffset);
        // If the source is scrolled partly off the top, its visible rect starts below the view, so
        // the view's own top is used instead.
        if (globalOffset.y < startBounds.top) {
            startBounds.top = globalOffset.y;
        }
        thumbView.getWindowVisibleDisplayFrame(finalBounds);
        final int fixedHeight = startImageRect.height();
        // Moves the image rect from view-local to frame-relative coordinates while keeping its
        // size: local top 10, global top 300 and frame top 75 give 235.
        startImageRect.top += startBounds.top - finalBounds.top;
        startImageRect.bottom = startImageRect.top + fixedHeight;
        final int fixedWidth = startImageRect.width();
        startImageRect.left += startBounds.left - finalBounds.left;
        startImageRect.right = startImageRect.left + fixedWidth;

        float startScale;

        final PhotoViewerAnimationState state = new PhotoViewerAnimationState(this);

        // A center-cropped source shows only part of its bitmap, so clip insets, in thumb pixels,
        // hide the rest of the thumb's image at the start.
        if (sourceImage.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
            final Bitmap bm = ((BitmapDrawable) sourceImage.getDrawable()).getBitmap();
            final int fullHeight = sourceImage.getMeasuredHeight();
            final int fullWidth = sourceImage.getMeasuredWidth();

            final int imageHeight = endImageRect.height();
            final int imageWidth = endImageRect.width();

            final double sourceRatio = (double) bm.getWidth() / bm.getHeight();
            final double destinationRatio = (double) fullWidth / fullHeight;

            // Bitmap narrower than the view, so the crop cuts top and bottom. A ratio of 0.5 in a
            // square view with an 800 px tall thumb image gives insets of 800 * 0.5 / 2 = 200.
            if (sourceRatio < destinationRatio) {
                final int delta = (int) (imageHeight * (1.0 - sourceRatio / destinationRatio) / 2.0);
                state.clipHorizontal = 0;
                state.clipVertical = delta;
            } else {
                final int delta = (int) (imageWidth * (1.0 - destinationRatio / sourceRatio) / 2.0);
                state.clipHorizontal = delta;
                state.clipVertical = 0;
            }

            // Scale matches the dimension the crop leaves whole: width for a vertical crop, height
            // for a horizontal one.
            if (sourceRatio < destinationRatio) {
                startScale = (float) startImageRect.width() / endImageRect.width();
            } else {
                startScale = (float) startImageRect.height() / endImageRect.height();
            }
        } else {
            startScale = (float) startImageRect.height() / endImageRect.height();
        }

        // Puts the first unclipped thumb pixel on the source's edge: source left 40, image left 0,
        // inset 20 and scale 0.5 give 40 - 0 - 10 = 30; results are truncated to ints.
        final int dx = (int) (startImageRect.left - endImageRect.left * startScale - state.clipHorizontal * startScale);
        final int dy = (int) (startImageRect.top - endImageRect.top * startScale - state.clipVertical * startScale);
        state.translationX = dx;
        state.translationY = dy;
        state.scale = startScale;
        state.alpha = 1.0f;
        return state;
    }

    /**
     * Returns the area of the view, in its own pixels, that the bitmap fills: the whole view for
     * center-crop, otherwise a centred fit by aspect ratio whatever the actual scale type. It
     * needs a BitmapDrawable and a measured view.
     */
    private static Rect computeImageRect(ImageView image) {
        final Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        final int fullHeight = image.getMeasuredHeight();
        final int fullWidth = image.getMeasuredWidth();
        final Rect result = new Rect();
        final double sourceRatio = (double) bitmap.getWidth() / bitmap.getHeight();
        final double destinationRatio = (double) fullWidth / fullHeight;
        if (image.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
            result.top = 0;
            result.bottom = fullHeight;
            result.left = 0;
            result.right = fullWidth;
        } else if (sourceRatio > destinationRatio) {
            final int targetHeight = (int) (fullHeight * (destinationRatio / sourceRatio));
            result.left = 0;
            result.right = fullWidth;
            result.top = (fullHeight - targetHeight) / 2;
            result.bottom = result.top + targetHeight;
        } else {
            final int targetWidth = (int) (fullWidth * (sourceRatio / destinationRatio));
            result.left = (fullWidth - targetWidth) / 2;
            result.right = result.left + targetWidth;
            result.top = 0;
            result.bottom = fullHeight;
        }
        return result;
    }
}
