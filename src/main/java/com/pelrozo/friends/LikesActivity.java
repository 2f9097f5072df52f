/*
 * Hosts a LikesFragment built from the intent extras and keeps a reference to it so the back key
 * can be handed to the fragment. VK helper and analytics calls follow the lifecycle callbacks.
 */
package com.pelrozo.friends;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.vk.sdk.VKUIHelper;

public class LikesActivity extends ActionBarActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        VKUIHelper.onCreate(this);

        if(savedInstanceState == null)
        {
            android.support.v7.app.ActionBarActivity activity = this;
            // The field is set on both paths, so onKeyDown can reach the fragment after a
            // recreation too.
            LIKESFRAGMENT = new LikesFragment();
            android.os.Bundle args = getIntent().getExtras();

            LIKESFRAGMENT.setArguments(args);
            // Added to android.R.id.content, the same id the else branch looks the fragment up by.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, LIKESFRAGMENT).commit();
        }
        else
        {
            // After recreation the fragment manager has already put the retained fragment back.
            LIKESFRAGMENT = (LikesFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = false;

        // The back key is always consumed and the fragment decides what back does.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Even with no fragment the key counts as handled, so back then does nothing; every
            // other key returns false.
            if (LIKESFRAGMENT != null) LIKESFRAGMENT.handleBackPress();

            handled = true;
        }

        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        android.support.v7.app.ActionBarActivity activity = this;
        int menuId = R.menu.likes_menu;

        android.view.MenuInflater inflater = activity.getMenuInflater();
        inflater.inflate(menuId, menu);
        return true;
    }

    @Override
    public void onResume()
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

    /**
     * Null until onCreate sets it, and after recreation null when nothing is found in the content
     * container.
     */
    private LikesFragment LIKESFRAGMENT;
}
