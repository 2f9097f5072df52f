package com.pelrozo.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.acra.ACRA;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {
    @Test
    public void freshInstallStartsAtLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(((AppInit) activity.getApplication()).analyticsTracker);
        assertNotNull(ACRA.getErrorReporter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_button).getVisibility());
        assertFalse(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void storedTokenStartsAtFriendsAndLogOutReturnsToLogin() throws Exception {
        MainActivity activity = startSignedIn();
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals("Anna Smirnova", AppTest.friends(activity).getAdapter().getItem(0) == null ? null
                : ((org.json.JSONObject) friends(activity).getAdapter().getItem(0)).getString("first_name") + " "
                + ((org.json.JSONObject) friends(activity).getAdapter().getItem(0)).getString("last_name"));

        shadowOf(activity).clickMenuItem(R.id.menu_log_out);
        waitFor(() -> activity.findViewById(R.id.login_button) != null);
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("VK_ACCESS_TOKEN", null));

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(next.findViewById(R.id.login_button));
    }
}
