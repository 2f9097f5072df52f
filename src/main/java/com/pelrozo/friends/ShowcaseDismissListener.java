package com.pelrozo.friends;

import android.view.View;

/**
 * Set on the showcase root only to take its clicks. The ready button gets a separate listener.
 */
final class ShowcaseDismissListener implements View.OnClickListener {
    final UserDetailsFragment fragment;

    ShowcaseDismissListener(UserDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Consumes clicks so they do not reach the views under the showcase
    }
}
