package com.pelrozo.friends;

import android.view.View;

/**
 * Attached to the whole showcase overlay, so taps on it never pass through to the list behind.
 */
final class ShowcaseClickListener implements View.OnClickListener {

    final LikesFragment fragment;

    ShowcaseClickListener(LikesFragment likesFragment) {
        fragment = likesFragment;
    }

    @Override
    public final void onClick(View view) {
        // Consumes clicks so they do not reach the views behind the showcase.
    }
}
