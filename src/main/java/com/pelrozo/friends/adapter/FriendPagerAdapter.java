/*
 * Builds the pages of a ViewPager from a ranked friend list: each page shows one friend's photo
 * with a loading spinner and their name, and tapping the photo opens that friend's profile through
 * ProfileNavigator. If the list had no top entries when the adapter was built, a single page with
 * an empty-list message is served instead. instantiateItem adds each page View to the container
 * and returns that same View as the page's key object. destroyItem removes it by that key, and
 * isViewFromObject matches views against it. Photos load through the shared ImageLoader singleton.
 */
package com.pelrozo.friends.adapter;

import android.content.Context;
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
import com.pelrozo.friends.utils.ProfileNavigator;
import com.pelrozo.friends.utils.RankedList;

public final class FriendPagerAdapter extends PagerAdapter {
    public LayoutInflater inflater;
    public Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    RankedList friends;
    /**
     * Fixed at construction from topEntries, so getCount and instantiateItem always agree on which
     * kind of page to build, even if the list changes later.
     */
    private boolean empty;

    public FriendPagerAdapter(Context context, RankedList friendsList) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        builder.displayer(new SimpleBitmapDisplayer());
        // Pages cache photos in memory and on disk, so swiping back to a page can reuse an image
        // that was already loaded.
        options = builder.build();
        imageLoader = ImageLoader.getInstance();
        this.context = context;
        inflater = LayoutInflater.from(context);
        friends = friendsList;
        empty = friendsList.topEntries.size() == 0;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View result = null;
        if (empty) {
            result = inflater.inflate(R.layout.details_fragment_pager_empty, container, false);
            TextView text = (TextView) result.findViewById(R.id.text);
            text.setText(R.string.empty_pager_friends);
            container.addView(result, 0);
        } else {
            // The page is inflated without attaching and then added at index 0 by hand. The same
            // View is returned as the key object that destroyItem removes and isViewFromObject
            // matches.
            result = inflater.inflate(R.layout.details_fragment_friend_item, container, false);
            ImageView imageView = (ImageView) result.findViewById(R.id.image);
            ProgressBar spinner = (ProgressBar) result.findViewById(R.id.loading);
            // The listener keeps only the position and looks the friend's id up again when the
            // photo is tapped.
            imageView.setOnClickListener(new FriendPagerAdapter.FriendClickListener(position));
            String imageUrl = friends.getEntry(position).photoUrl;
            String name = friends.getEntry(position).name;
            TextView text = (TextView) result.findViewById(R.id.text);
            text.setText(name);
            // The listener shows the spinner when loading starts and hides it when loading fails
            // or completes.
            imageLoader.displayImage(imageUrl, imageView, options, new FriendPagerAdapter.FriendImageLoadListener(spinner));
            container.addView(result, 0);
        }
        return result;
    }

    @Override
    public final int getCount() {
        // An empty list still reports one page so the message can be shown; e.g. zero top entries
        // give a count of 1, and position 0 goes to the empty branch.
        return empty ? 1 : friends.topEntries.size();
    }

    @Override
    public final void destroyItem(ViewGroup v, int position, Object o) {
        v.removeView((View) o);
    }

    @Override
    public final boolean isViewFromObject(View v, Object o) {
        // Holds because instantiateItem returns the page View itself as its key.
        return v.equals(o);
    }

    private class FriendClickListener implements View.OnClickListener {
        private final int position;

        public FriendClickListener(int position) {
            this.position = position;
        }

        @Override
        public final void onClick(View v) {
            Long vkId = friends.getEntry(position).id;
            ProfileNavigator.openProfile(context, vkId);
        }
    }

    private class FriendImageLoadListener extends SimpleImageLoadingListener {
        private final ProgressBar progressBar;

        public FriendImageLoadListener(ProgressBar spinner) {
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
}
