package com.pelrozo.friends.adapter;

import android.content.Context;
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
import com.pelrozo.friends.utils.ProfileNavigator;
import com.pelrozo.friends.utils.RankedList;

/**
 * Pager over the top entries of a RankedList. An empty list shows one placeholder page instead.
 */
public final class FriendPagerAdapter extends PagerAdapter {
    public LayoutInflater inflater;
    public Context context;
    private f_2 imageLoader;
    private d_2 options;
    RankedList friends;
    private boolean empty;

    public FriendPagerAdapter(Context context, RankedList friendsList) {
        e_2 b = new e_2();
        b.i = true;
        b.h = true;
        b.q = new com.b.a.b.c.b();
        options = b.a();
        imageLoader = f_2.a();
        this.context = context;
        inflater = LayoutInflater.from(context);
        friends = friendsList;
        // Fixed at construction. If topEntries changes later, the page count and page kind do not
        // follow.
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
            result = inflater.inflate(R.layout.details_fragment_friend_item, container, false);
            ImageView imageView = (ImageView) result.findViewById(R.id.image);
            ProgressBar spinner = (ProgressBar) result.findViewById(R.id.loading);
            // Captures the page position so the click opens that entry's profile.
            imageView.setOnClickListener(new FriendPagerAdapter.FriendClickListener(position));
            String imageUrl = friends.getEntry(position).subtitle;
            String name = friends.getEntry(position).title;
            TextView text = (TextView) result.findViewById(R.id.text);
            text.setText(name);
            // The listener shows the spinner in a() and hides it in b() and c().
            imageLoader.a(imageUrl, imageView, options, new FriendPagerAdapter.FriendImageLoadListener(spinner));
            container.addView(result, 0);
        }
        return result;
    }

    @Override
    public final int getCount() {
        // 1 when empty, so the placeholder page appears.
        return empty ? 1 : friends.topEntries.size();
    }

    @Override
    public final void destroyItem(ViewGroup v, int position, Object o) {
        // The page object returned for a position is the inflated view itself. It is removed
        // directly here and matched with equals below.
        v.removeView((View) o);
    }

    @Override
    public final boolean isViewFromObject(View v, Object o) {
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

    private class FriendImageLoadListener extends com.b.a.b.f.c {
        private final ProgressBar progressBar;

        public FriendImageLoadListener(ProgressBar spinner) {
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
}
