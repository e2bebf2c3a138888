/*
 * Covers SettingActivity, which lists a business's notification topics as checkboxes whose view
 * ids are the topic ids (11 and 12 for business 101). Ticking or unticking updates the
 * FirebaseMessaging subscription, and a reopened screen shows the ticks as kept by the server. A
 * hint row appears when nothing is ticked or there are no topics. The tests also cover the Change
 * School menu item, which wipes stored data and returns to DemoAppIdSearch, and closing the screen
 * with a rightward swipe.
 */
package com.galrenex.town.mybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrenex.town.mybaby.activity.DemoAppIdSearch;
import com.galrenex.town.mybaby.activity.MainActivity;
import com.galrenex.town.mybaby.activity.SettingActivity;
import com.galrenex.town.mybaby.db.NotificationDb;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

    private SettingActivity open() {
        return start(SettingActivity.class, null);
    }

    private CheckBox topic(SettingActivity settings, int id) {
        return (CheckBox) settings.findViewById(id);
    }

    /**
     * Returns the hint text only while its row lineartxt is visible, and "" otherwise. Tests can
     * then compare a single string for both the shown and hidden cases.
     */
    private String hint(SettingActivity settings) {
        return settings.findViewById(R.id.lineartxt).getVisibility() == View.VISIBLE
                ? ((TextView) settings.findViewById(R.id.texthint)).getText().toString() : "";
    }

    /**
     * True when FirebaseMessaging lists the topic id, given as a string, among its subscriptions.
     */
    private boolean subscribed(String topic) {
        return FirebaseMessaging.getInstance().getSubscribedTopics().contains(topic);
    }

    @Test
    public void topicsAreTickedAsTheServerKeepsThemAndTogglesReachIt() {
        loggedIn("101");
        SettingActivity settings = open();
        // The checkbox text is the topic's name. Neither box is ticked on this user's first visit.
        assertEquals("Events", topic(settings, 11).getText().toString());
        assertFalse(topic(settings, 11).isChecked());
        assertFalse(topic(settings, 12).isChecked());
        topic(settings, 11).performClick();
        settle();
        assertTrue(subscribed("11"));

        // A new screen reads the ticks back from the server, so the tick outlives the activity.
        // BusinessServer keeps them per user and topic id, reported as status "1".
        settings = open();
        assertTrue(topic(settings, 11).isChecked());
        assertFalse(topic(settings, 12).isChecked());
        assertEquals("", hint(settings));
        topic(settings, 11).performClick();
        settle();
        // Unticking the only ticked box shows the hint and drops the subscription, and a fresh
        // screen shows the box unticked.
        assertEquals("Please select atleast one topic to get notifications", hint(settings));
        assertFalse(subscribed("11"));
        assertFalse(topic(open(), 11).isChecked());
    }

    @Test
    public void aBusinessWithoutTopicsSaysSo() {
        // Business 102 has no topics. The refused reply's "No topics" is toasted, the hint says
        // so, and topics_count is stored as "0".
        loggedIn("102");
        SettingActivity settings = open();
        assertEquals("No topics to select", hint(settings));
        assertEquals("No topics", ShadowToast.getTextOfLatestToast());
        assertEquals("0", prefs().getString("topics_count", ""));
    }

    @Test
    public void offlineTheCachedCountDecidesTheHint() {
        loggedIn("101");
        // Offline, only the cached topics_count decides the hint. Before it is set to "2", the
        // no-topics hint shows along with the connection dialog; after that, the hint is hidden.
        offline();
        assertEquals("No topics to select", hint(open()));
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        prefs().edit().putString("topics_count", "2").commit();
        assertEquals("", hint(open()));
    }

    @Test
    public void changeSchoolClearsEverythingAndReturnsToTheSearch() {
        loggedIn("101");
        MainActivity main = start(MainActivity.class, null);
        SettingActivity settings = open();
        topic(settings, 12).performClick();
        settle();
        assertTrue(subscribed("12"));

        Toolbar toolbar = (Toolbar) settings.findViewById(R.id.toolbar);
        assertEquals("Change School", toolbar.getMenu().findItem(R.id.business_change).getTitle().toString());
        // The menu click opens a confirmation dialog, and its positive button does the reset.
        // settle lets the reset finish before the checks.
        assertTrue(shadowOf(settings).clickMenuItem(R.id.business_change));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // After the reset both NotificationDb tables and every preference are empty, and the
        // subscription made above is gone. MainActivity and this screen both finish, and the
        // search opens.
        NotificationDb db = new NotificationDb(app);
        assertTrue(db.getAllBusinessValues().isEmpty());
        assertTrue(db.getAllNotificationValues().isEmpty());
        assertTrue(prefs().getAll().isEmpty());
        assertFalse(subscribed("12"));
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());
        assertEquals(DemoAppIdSearch.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Sends down, move and up events at y 400 over 40 ms, moving from fromX to toX through their
     * midpoint. For example, 50 to 400 passes 225.
     */
    private void swipe(SettingActivity settings, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        settings.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        settings.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
        settings.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 400, 0));
    }

    @Test
    public void aSwipeToTheRightClosesTheScreen() {
        loggedIn("101");
        SettingActivity settings = open();
        // The right-to-left swipe (400 to 50) leaves the screen open; only the left-to-right one
        // (50 to 400) finishes it.
        swipe(settings, 400, 50);
        assertFalse(settings.isFinishing());
        swipe(settings, 50, 400);
        assertTrue(settings.isFinishing());
    }
}
