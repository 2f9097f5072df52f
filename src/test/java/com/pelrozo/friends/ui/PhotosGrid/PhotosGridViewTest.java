/*
 * Checks how PhotosGridView splits photos into rows and lays them out. The fields are set
 * directly, and rowsInfo is computed only once photos are in. Each row is an index range with an
 * exclusive end, and measuring at 600 px wide fixes each row's height so its photos fill the width
 * at their aspect ratios.
 */
package com.pelrozo.friends.ui.PhotosGrid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrozo.friends.adapter.PhotoSizes;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotosGridViewTest {
    @Test
    public void rowsFillTheWidthByAspectRatioAndAShortLastRowIsNotStretched() {
        PhotosGridView grid = new PhotosGridView(RuntimeEnvironment.getApplication(), null);
        grid.photos = new ArrayList<PhotoSizes>();
        int[][] sizes = {{300, 200}, {300, 200}, {100, 100}, {100, 100}, {100, 100}, {50, 100}};
        for (int[] size : sizes) {
            grid.photos.add(new PhotoSizes("s", "m", "b", size[0], size[1]));
        }
        grid.imageLoader = ImageLoader.getInstance();
        grid.displayOptions = new DisplayImageOptions.Builder().build();
        grid.rowsInfo = grid.getRowsInfo();
        assertEquals(3, grid.rowsInfo.size());
        assertArrayEquals(new int[] {0, 2}, grid.rowsInfo.get(0));
        assertArrayEquals(new int[] {2, 5}, grid.rowsInfo.get(1));
        assertArrayEquals(new int[] {5, 6}, grid.rowsInfo.get(2));

        grid.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 600, grid.getMeasuredHeight());
        assertEquals(600, grid.getMeasuredHeight());
        // Row 0 holds two 3:2 photos, aspect sum 3, so they are 600 / 3 = 200 high and 300 wide
        // each. Row 1 holds three squares, sum 3, so again 200 high and 200 wide. The last 1:2
        // photo, aspect 0.5, would be 1200 high to fill 600 px, but it keeps the 200 height at 100
        // wide. The total is 600.
        int[][] bounds = {{0, 0, 300, 200}, {300, 0, 600, 200}, {0, 200, 200, 400}, {200, 200, 400, 400},
                {400, 200, 600, 400}, {0, 400, 100, 600}};
        for (int i = 0; i < bounds.length; i++) {
            View photo = grid.getChildAt(i);
            assertArrayEquals(bounds[i], new int[] {photo.getLeft(), photo.getTop(), photo.getRight(), photo.getBottom()});
        }
    }
}
