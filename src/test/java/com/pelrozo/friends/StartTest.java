package com.pelrozo.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void freshInstallStartsAtLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View login = activity.findViewById(R.id.login_button);
        assertNotNull(login);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertFalse(activity.getSupportActionBar().isShowing());
    }
}
