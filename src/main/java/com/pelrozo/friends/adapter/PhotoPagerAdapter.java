/*
 * Builds the pages of a ViewPager from an ItemList of photos: each page shows one thumbnail with a
 * spinner while it loads and is labelled with the entry's count. Tapping a thumbnail opens the
 * entry's full-size URL in a PhotoViewerController that the adapter creates once and every page
 * shares. If the list was empty when the adapter was built, a single message page is served
 * instead. instantiateItem adds each page View to the container and returns that View as its key,
 * which destroyItem removes and isViewFromObject matches.
 */
package com.pelrozo.friends.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelrozo.friends.R;
import com.pelrozo.friends.ui.PhotoViewer.PhotoViewerController;
import com.pelrozo.friends.utils.ItemList;

public final class PhotoPagerAdapter extends PagerAdapter {
    public LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * One viewer per adapter, built from the activity and used by the click listener of every
     * page.
     */
    public PhotoViewerController viewer;
    ItemList photos;
    private boolean empty;

    public PhotoPagerAdapter(android.support.v4.app.FragmentActivity activity, ItemList photoList) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        builder.displayer(new SimpleBitmapDisplayer());
        options = builder.build();
        viewer = new PhotoViewerController(activity);
        imageLoader = ImageLoader.getInstance();
        inflater = activity.getLayoutInflater();
        photos = photoList;
        // Decided once at construction; getCount and instantiateItem read this flag, not the live
        // size of the list.
        empty = photoList.entries.size() == 0;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View result = null;
        if (empty) {
            result = inflater.inflate(R.layout.details_fragment_pager_empty, container, false);
            TextView text = (TextView) result.findViewById(R.id.text);
            text.setText(R.string.empty_pager_photos);
            container.addView(result, 0);
        } else {
            result = inflater.inflate(R.layout.details_fragment_photo_item, container, false);
            ImageView imageView = (ImageView) result.findViewById(R.id.image);
            ProgressBar spinner = (ProgressBar) result.findViewById(R.id.loading);
            imageView.setOnClickListener(new PhotoPagerAdapter.PhotoClickListener(position));
            // The label is the entry's count turned into text; e.g. 12 becomes "12".
            String label = "" + photos.get(position).count;
            String imageUrl = photos.get(position).thumbUrl;
            TextView text = (TextView) result.findViewById(R.id.text);
            text.setText(label);
            // The listener shows the spinner while the thumbnail loads and hides it when loading
            // fails or completes.
            imageLoader.displayImage(imageUrl, imageView, options, new PhotoPagerAdapter.PhotoImageLoadListener(spinner));
            container.addView(result, 0);
        }
        return result;
    }

    @Override
    public final int getCount() {
        // One placeholder page when the list is empty, so the message page at position 0 is still
        // shown.
        return empty ? 1 : photos.entries.size();
    }

    @Override
    public final void destroyItem(ViewGroup v, int position, Object o) {
        v.removeView((View) o);
    }

    @Override
    public final boolean isViewFromObject(View v, Object o) {
        // Holds because the key object from instantiateItem is the page View itself.
        return v.equals(o);
    }

    private class PhotoImageLoadListener extends SimpleImageLoadingListener {
        private final ProgressBar progressBar;

        public PhotoImageLoadListener(ProgressBar spinner) {
            progressBar = spinner;
        }

        @Override
        public final void onLoadingStarted(String imageUri, View view) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private class PhotoClickListener implements View.OnClickListener {
        private final int position;

        public PhotoClickListener(int position) {
            this.position = position;
        }

        @Override
        public final void onClick(View v) {
            ImageView imageView = (ImageView) v;
            // options sets no loading or failure image, so the ImageView may have no drawable
            // until a thumbnail is shown, and a tap before then is ignored.
            if (imageView.getDrawable() != null) {
                // Opens the full-size URL, not the thumbnail shown on the page.
                viewer.open(imageView, photos.get(position).fullUrl);
            }
        }
    }
}
