/*
 * Checks both starting points. With no token, MainActivity shows the login button with the action
 * bar hidden, after the application has set up ImageLoader, the analytics tracker and ACRA. With a
 * stored token it shows the friends, and logging out clears VK_ACCESS_TOKEN so that a new
 * MainActivity starts at login.
 */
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

import server.VkServer;

public class StartTest extends AppTest {
    @Test
    public void freshInstallStartsAtLogin() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(((AppInit) activity.getApplication()).analyticsTracker);
        // handleSilentException reports without throwing. The report is then found among the
        // requests VkServer received, matched by its path and by the exception's message.
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("reported"));
        waitFor(() -> VkServer.received.stream().anyMatch(report -> report.startsWith(
                "http://crashreports.example/vkfriendsapp/bugreport/report.php?key=") && report.contains("reported")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_button).getVisibility());
        assertFalse(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void storedTokenStartsAtFriendsAndLogOutReturnsToLogin() throws Exception {
        MainActivity activity = startSignedIn();
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals("Anna Smirnova", FriendsListTest.row(activity, 0, R.id.text).getText().toString());

        // The shadow fires the options item as a tap would, without opening the overflow menu.
        shadowOf(activity).clickMenuItem(R.id.menu_log_out);
        waitFor(() -> activity.findViewById(R.id.login_button) != null);
        assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("VK_ACCESS_TOKEN", null));

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(next.findViewById(R.id.login_button));
    }
}
