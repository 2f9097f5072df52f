/*
 * Shows the login screen: it hides the host activity's support action bar, inflates the login
 * layout and wires its button to LoginClickListener, which starts VK authorization. The host must
 * be an ActionBarActivity with a support action bar, or the cast or the hide call fails.
 */
package com.pelrozo.friends;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public final class LoginFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        ActionBarActivity actionBarActivity = (ActionBarActivity) getActivity();
        android.support.v7.app.ActionBar actionBar = actionBarActivity.getSupportActionBar();
        actionBar.hide();
        View rootView = layoutInflater.inflate(R.layout.login_fragment, viewGroup, false);
        Button loginButton = (Button) rootView.findViewById(R.id.login_button);
        loginButton.setOnClickListener(new LoginClickListener(this));
        return rootView;
    }
}
