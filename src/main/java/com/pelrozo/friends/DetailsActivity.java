/*
 * Screen for one user's details: it titles the action bar from the USER_NAME extra and hosts a
 * UserDetailsFragment that receives the same extras as its arguments. The VK helper and analytics
 * are notified from the matching lifecycle callbacks.
 */
package com.pelrozo.friends;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.vk.sdk.VKUIHelper;

public class DetailsActivity extends ActionBarActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        VKUIHelper.onCreate(this);

        Bundle args = getIntent().getExtras();

        String mainTitle = null;
        if(args != null)
        {
            // A missing bundle or missing extra leaves mainTitle null, and the title then falls
            // back to the user string resource.
            mainTitle = (String) args.get("USER_NAME");
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);

            actionBar.setTitle((mainTitle != null) ? mainTitle : getString(R.string.user));

            actionBar.setDisplayUseLogoEnabled(false);
        }

        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second copy on top.
        if(savedInstanceState == null)
        {
            android.support.v7.app.ActionBarActivity activity = this;
            UserDetailsFragment detailsFragment = new UserDetailsFragment();
            // The whole extras bundle is passed on, so the fragment reads its USER_ID from the
            // same intent.
            detailsFragment.setArguments(args);

            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, detailsFragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        android.support.v7.app.ActionBarActivity activity = this;
        int menuId = R.menu.details_menu;

        android.view.MenuInflater inflater = activity.getMenuInflater();
        inflater.inflate(menuId, menu);
        return true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        VKUIHelper.onResume(this);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Start the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop();
    }

    @Override
    public void onDestroy() { super.onDestroy(); VKUIHelper.onDestroy(this); }
}
