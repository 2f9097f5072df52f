/*
 * Lays out photo thumbnails in justified rows. getRowsInfo splits the photos by their summed
 * aspect ratio. refresh creates one ImageView child per photo, in the same order. onMeasure and
 * onLayout size and place the children row by row from rowsInfo. Child index always equals photo
 * index, and both passes depend on that. rowsInfo is a public field that this view never fills
 * itself, so a caller must set it together with photos, for example from getRowsInfo, before the
 * view is measured.
 */
package com.pelrozo.friends.ui.PhotosGrid;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrozo.friends.adapter.PhotoSizes;
import com.pelrozo.friends.ui.PhotoViewer.PhotoViewerController;

import java.util.ArrayList;

/**
 * Сетка лайкнутых фотографий: фотографии идут рядами, ряд набирается, пока сумма соотношений
 * сторон не достигнет ROW_ASPECT, и растягивается на всю ширину. Нажатие открывает фотографию в
 * полноэкранном просмотре.
 */
public final class PhotosGridView extends ViewGroup {
    /** Сумма соотношений сторон, на которой ряд заполнен */
    static final float ROW_ASPECT = 3.0f;

    public Activity activity;
    public ArrayList<PhotoSizes> photos;
    /** Ряды: индекс первой фотографии и индекс за последней */
    public ArrayList<int[]> rowsInfo;
    public ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;
    public PhotoViewerController photoViewer;

    public PhotosGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Разбивает фотографии на ряды */
    public ArrayList<int[]> getRowsInfo() {
        // Example: aspects 1.5, 1.5, 1.0 and 0.8 close a row at index 1 with a sum of 3.0, giving
        // {0, 2}. The last photo then closes the rest, giving {2, 4}.
        ArrayList<int[]> rows = new ArrayList<int[]>();
        int start = 0;
        float aspect = 0;
        for (int i = 0; i < photos.size(); i++) {
            aspect += photos.get(i).aspectRatio;
            // The last photo always closes a row, so a short tail still forms its own row, and an
            // empty list gives no rows.
            if (aspect >= ROW_ASPECT || i == photos.size() - 1) {
                rows.add(new int[] {start, i + 1});
                start = i + 1;
                aspect = 0;
            }
        }
        return rows;
    }

    /** Заново создает и загружает фотографии сетки */
    public void refresh() {
        // Old children are dropped first, so that child i always shows photos.get(i).
        removeAllViews();
        for (final PhotoSizes photo : photos) {
            final ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The listener captures this photo and its view and hands the viewer the medium URL,
            // while the grid itself loads only smallUrl.
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    photoViewer.open(image, photo.mediumUrl);
                }
            });
            addView(image);
            imageLoader.displayImage(photo.smallUrl, image, displayOptions);
        }
    }

    /** Высота ряда: незаполненный последний ряд берет высоту заполненного */
    private int rowHeight(int[] row, int width) {
        float aspect = 0;
        for (int i = row[0]; i < row[1]; i++) {
            aspect += photos.get(i).aspectRatio;
        }
        // A width of 1080 and a sum of 3.6 give 300. A tail row summing to 1.8 is treated as 3.0
        // and gets 360, so it is narrower than the full width.
        return Math.round(width / Math.max(aspect, ROW_ASPECT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are rebuilt only when their count differs from photos.size().
        if (getChildCount() != photos.size()) {
            refresh();
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int[] row : rowsInfo) {
            int rowHeight = rowHeight(row, width);
            for (int i = row[0]; i < row[1]; i++) {
                // Widths are rounded one by one, so a row can miss the full width by a pixel or
                // two: with a width of 1000, three photos of aspect 1.0 get height 333 and total
                // 999.
                int photoWidth = Math.round(rowHeight * photos.get(i).aspectRatio);
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(photoWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
            }
            height += rowHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int y = 0;
        for (int[] row : rowsInfo) {
            int x = 0;
            // All children of a row were measured to the same height, so the first child's height
            // is the row height.
            int rowHeight = getChildAt(row[0]).getMeasuredHeight();
            for (int i = row[0]; i < row[1]; i++) {
                View child = getChildAt(i);
                // Coordinates are relative to this view and start at 0,0, so the left and top
                // arguments are not used.
                child.layout(x, y, x + child.getMeasuredWidth(), y + rowHeight);
                x += child.getMeasuredWidth();
            }
            y += rowHeight;
        }
    }
}
