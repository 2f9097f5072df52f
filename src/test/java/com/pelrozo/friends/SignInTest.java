/*
 * Tests sign-in. Tapping login must load the friends, store VK_ACCESS_TOKEN and send exactly one
 * stats request with the user's name, sex and device id, and a later launch must not repeat it. A
 * session dropped from VKSdk must bring back the login screen on the next refresh.
 */
package com.pelrozo.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.vk.sdk.VKSdk;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.VkServer;

public class SignInTest extends AppTest {
    @Test
    public void loginStoresTokenShowsFriendsAndSendsUserInfoOnce() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.login_button).performClick();
        // More than nine rows shows the list was filled from the server, not just created.
        waitFor(() -> friends(activity) != null && friends(activity).getAdapter() != null
                && friends(activity).getAdapter().getCount() > 9);
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("SENT_USER_BASE_INFO", false));

        assertNotNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("VK_ACCESS_TOKEN", null));
        assertEquals(1, VkServer.received.size());
        String stat = VkServer.received.get(0);
        assertTrue(stat, stat.startsWith("https://stats.example/vkfriendsapp/stat.php?id=1&first_name=Ivan&last_name=Petrov&sex=2"));
        assertTrue(stat, stat.contains("&device_uid=device-1&"));

        // A second launch with the same stored token gets a full second to send anything, and the
        // request count must stay at 1.
        Robolectric.buildActivity(MainActivity.class).setup();
        pass(1000);
        assertEquals(1, VkServer.received.size());
    }

    @Test
    public void rejectedTokenReturnsToLogin() throws Exception {
        MainActivity activity = startSignedIn();
        // VKSdk.logout drops the SDK's session, so the refresh below runs without it and must end
        // on the login screen.
        VKSdk.logout();
        FriendsFragment fragment = (FriendsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        fragment.onRefresh();
        waitFor(() -> activity.findViewById(R.id.login_button) != null);
    }
}
