package com.pelrozo.friends.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.b.a.b.f_2;
import com.pelrozo.friends.R;
import com.pelrozo.friends.ui.PhotoViewer.PhotoViewerController;
import com.pelrozo.friends.utils.ItemList;

/**
 * Pager over photo thumbnails labelled with their count. An empty list shows one placeholder page.
 */
public final class PhotoPagerAdapter extends PagerAdapter {
    public LayoutInflater inflater;
    private f_2 imageLoader;
    private d_2 options;
    public PhotoViewerController viewer;
    ItemList photos;
    private boolean empty;

    public PhotoPagerAdapter(android.support.v4.app.FragmentActivity activity, ItemList photoList) {
        e_2 b = new e_2();
        b.i = true;
        b.h = true;
        b.q = new com.b.a.b.c.b();
        options = b.a();
        // Each adapter creates its own viewer controller, bound to the activity.
        viewer = new PhotoViewerController(activity);
        imageLoader = f_2.a();
        inflater = activity.getLayoutInflater();
        photos = photoList;
        // Fixed at construction, like the page count that depends on it.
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
            // The count is turned into text by string concatenation; 0 shows as "0".
            String label = "" + photos.get(position).count;
            String imageUrl = photos.get(position).key;
            TextView text = (TextView) result.findViewById(R.id.text);
            text.setText(label);
            imageLoader.a(imageUrl, imageView, options, new PhotoPagerAdapter.PhotoImageLoadListener(spinner));
            container.addView(result, 0);
        }
        return result;
    }

    @Override
    public final int getCount() {
        // 1 when empty, so the placeholder page appears.
        return empty ? 1 : photos.entries.size();
    }

    @Override
    public final void destroyItem(ViewGroup v, int position, Object o) {
        // The page object is the inflated view itself, so it is removed directly and matched with
        // equals.
        v.removeView((View) o);
    }

    @Override
    public final boolean isViewFromObject(View v, Object o) {
        return v.equals(o);
    }

    private class PhotoImageLoadListener extends com.b.a.b.f.c {
        private final ProgressBar progressBar;

        public PhotoImageLoadListener(ProgressBar spinner) {
            progressBar = spinner;
        }

        @Override
        public final void a() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public final void b() {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public final void c() {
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
            // Opens the full-size photo only after the thumbnail has been set on the view.
            if (imageView.getDrawable() != null) {
                viewer.open(imageView, photos.get(position).label);
            }
        }
    }
}
