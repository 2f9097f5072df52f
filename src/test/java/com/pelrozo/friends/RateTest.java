/*
 * Tests the rate row that appears at position 2 of the friends list after the twentieth details
 * page. Yes leads to the market page, while no leads to a feedback dialog whose sending must
 * survive a stopped server, a rotation and the background. A second no hides the row,
 * RATE_DIALOG_COUNTER at 5 keeps it away, and it shifts only the friends below it.
 */
package com.pelrozo.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.VkServer;

public class RateTest extends AppTest {
    /** After nineteen earlier opens, taps the second friend and comes back to the list. */
    static ActivityController<MainActivity> openTwentiethTime(int rateRowsShown) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("DETAILS_PAGES_SHOWED", 19).putInt("RATE_DIALOG_COUNTER", rateRowsShown).commit();
        ActivityController<MainActivity> main = launchSignedIn();
        tap(friends(main.get()).getChildAt(1));
        started(main.get());
        comeBack(main);
        pass(100);
        return main;
    }

    /**
     * Gives null once position 2 no longer holds a row with share_text, that is when the rate row
     * is gone.
     */
    static View rateRow(ListView list) {
        return list.getAdapter().getView(2, null, list).findViewById(R.id.share_text);
    }

    @Test
    public void yesAsksForARatingAndOpensTheMarketPage() throws Exception {
        MainActivity main = openTwentiethTime(0).get();
        ListView list = friends(main);
        View row = list.getChildAt(2);
        TextView question = row.findViewById(R.id.share_text);
        assertEquals(main.getString(R.string.rate_question), question.getText().toString());
        // The yes button steps through two states. The first tap swaps the question for rate_app,
        // and the second starts the market intent and removes the row.
        row.findViewById(R.id.share_yes_button).performClick();
        assertEquals(main.getString(R.string.rate_app), question.getText().toString());
        row.findViewById(R.id.share_yes_button).performClick();
        Intent market = started(main);
        assertEquals("market://details?id=com.pelrozo.friends", market.getDataString());
        assertNull(rateRow(list));
    }

    @Test
    public void noAsksForFeedbackWhichIsCheckedSentAndThanked() throws Exception {
        MainActivity main = openTwentiethTime(0).get();
        View row = friends(main).getChildAt(2);
        row.findViewById(R.id.share_no_button).performClick();
        assertEquals(main.getString(R.string.rate_leave), ((TextView) row.findViewById(R.id.share_text)).getText().toString());
        row.findViewById(R.id.share_yes_button).performClick();
        pass(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.editText);
        // With the text field still empty, sending must give the feedback_empty toast and nothing
        // else.
        dialog.findViewById(R.id.sendButton).performClick();
        assertEquals(main.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());

        text.setText("More photos, please");
        // With VkServer stopped, the send shows the progress view and ends with no_network. The
        // dialog stays open with the text, so the tap below can retry.
        VkServer.stop();
        try {
            dialog.findViewById(R.id.sendButton).performClick();
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress).getVisibility());
            waitFor(() -> main.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            VkServer.start();
        }
        assertEquals(View.GONE, dialog.findViewById(R.id.progress).getVisibility());
        dialog.findViewById(R.id.sendButton).performClick();
        waitFor(() -> main.getString(R.string.feedback_thanks).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        // The text is form-encoded into the query: "More photos, please" becomes
        // More+photos%2C+please, with each space as + and the comma as %2C.
        assertEquals("https://app.example/vkfriendsapp/feedback.php?device_id=device-1&text=More+photos%2C+please ",
                VkServer.received.get(VkServer.received.size() - 1));
    }

    @Test
    public void feedbackAnsweredAfterARotationOrInTheBackgroundLeavesTheAppRunning() throws Exception {
        ActivityController<MainActivity> controller = openTwentiethTime(0);
        View row = friends(controller.get()).getChildAt(2);
        row.findViewById(R.id.share_no_button).performClick();
        row.findViewById(R.id.share_yes_button).performClick();
        pass(100);
        List<Runnable> sends = new ArrayList<Runnable>();
        // Robolectric hands each AsyncTask to sends::add instead of running it. The test therefore
        // runs each send itself: the first after the rotation, the second after the activity is
        // paused, saved and stopped.
        ShadowPausedAsyncTask.overrideExecutor(sends::add);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText)).setText("Hi");
        ShadowDialog.getLatestDialog().findViewById(R.id.sendButton).performClick();
        rotate(controller);
        sends.remove(0).run();
        pass(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // After the rotation and the first send, the dialog found is still showing.
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.editText)).setText("Hi again");
        dialog.findViewById(R.id.sendButton).performClick();
        controller.pause().saveInstanceState(new Bundle()).stop();
        sends.remove(0).run();
        waitFor(() -> controller.get().getString(R.string.feedback_thanks).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertTrue(VkServer.received.get(VkServer.received.size() - 2).endsWith("&text=Hi "));
    }

    @Test
    public void laterHidesTheRowForGoodAndItShowsFiveTimesAtMost() throws Exception {
        ActivityController<MainActivity> controller = openTwentiethTime(0);
        MainActivity main = controller.get();
        View row = friends(main).getChildAt(2);
        // The first no turns the question into rate_leave, and the second no removes the row. Once
        // paused, that reads as DETAILS_PAGES_SHOWED -1.
        row.findViewById(R.id.share_no_button).performClick();
        row.findViewById(R.id.share_no_button).performClick();
        assertNull(rateRow(friends(main)));
        controller.pause();
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(main).getInt("DETAILS_PAGES_SHOWED", 0));

        // With RATE_DIALOG_COUNTER already at 5, the twentieth open shows no rate row, yet the
        // list still holds more than two rows.
        MainActivity capped = openTwentiethTime(5).get();
        assertNull(rateRow(friends(capped)));
        assertTrue(friends(capped).getAdapter().getCount() > 2);
    }

    @Test
    public void theRateRowShiftsTheFriendsBelowItButNotTheRecommendations() throws Exception {
        MainActivity main = openTwentiethTime(0).get();
        ListView list = friends(main);
        waitFor(() -> list.getAdapter().getCount() == 16);
        // The view is null and the id equals the position, so the item listener must find the user
        // from the position alone.
        list.performItemClick(null, 3, 3);
        assertEquals(4L, started(main).getLongExtra("USER_ID", 0));
        list.performItemClick(null, 11, 11);
        assertEquals(11L, started(main).getLongExtra("USER_ID", 0));
    }
}
