/*
 * Dismisses the likes showcase overlay when its ready button is clicked. It clears the fragment's
 * flag, stores "DISPLAY_LIKES_SHOWCASE" as false so the overlay is not shown again, and removes
 * the overlay view given at construction, not the clicked button, from the showcase container.
 */
package com.pelrozo.friends;

import android.preference.PreferenceManager;
import android.view.View;

final class LikesShowcaseDismissListener implements View.OnClickListener {

    final LikesFragment fragment;
    final View view;

    LikesShowcaseDismissListener(LikesFragment likesFragment, View view) {
        fragment = likesFragment;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        fragment.showLikesShowcase = false;
        PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit().putBoolean("DISPLAY_LIKES_SHOWCASE", false).apply();
        fragment.showcaseContainer.removeView(this.view);
    }
}
