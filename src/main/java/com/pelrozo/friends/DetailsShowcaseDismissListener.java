/*
 * Dismisses the details showcase overlay when clicked. It clears the fragment's flag, stores
 * "DISPLAY_DETAILS_SHOWCASE" as false so the overlay is not shown again, and removes the overlay
 * view given at construction, not the clicked view, from the lists container.
 */
package com.pelrozo.friends;

import android.preference.PreferenceManager;
import android.view.View;

final class DetailsShowcaseDismissListener implements View.OnClickListener {

    final UserDetailsFragment fragment;
    final View view;

    DetailsShowcaseDismissListener(UserDetailsFragment userDetailsFragment, View view) {
        fragment = userDetailsFragment;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        fragment.showDetailsShowcase = false;
        PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit().putBoolean("DISPLAY_DETAILS_SHOWCASE", false).apply();
        fragment.listsContainer.removeView(this.view);
    }
}
