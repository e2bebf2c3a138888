/*
 * Drives MainActivity against the server. Business 101 answers with two notifications and business
 * 102 refuses. The tests cover the single fetch into the database, the listed titles, the extras
 * of the detail intent, re-reading on resume, the refusal toast and the settings menu.
 */
package com.galrenex.town.mybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.galrenex.town.mybaby.activity.MainActivity;
import com.galrenex.town.mybaby.activity.ProductView;
import com.galrenex.town.mybaby.activity.SettingActivity;
import com.galrenex.town.mybaby.db.NotificationDb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class NotificationListTest extends AppTestBase {

    private ListView list(MainActivity main) {
        return (ListView) main.findViewById(R.id.notificationList);
    }

    @Test
    public void theListIsFetchedOnceStoredAndATapOpensTheDetail() {
        loggedIn("101");
        MainActivity main = start(MainActivity.class, null);
        // fa must be the instance just created.
        assertTrue(MainActivity.fa == main);
        assertEquals("Sunrise Play School", main.getSupportActionBar().getTitle().toString());
        // The two rows from the server are listed by title, in reply order.
        assertEquals(2, list(main).getAdapter().getCount());
        assertEquals("Annual Day", list(main).getAdapter().getItem(0));
        assertEquals(1, prefs().getInt("retrieve", 0));

        // A second start finds "retrieve" at 1 and skips the fetch, so the database still holds 2
        // rows rather than 4.
        start(MainActivity.class, null);
        assertEquals(2, new NotificationDb(app).getAllNotificationValues().size());

        // Position 0 maps to notificationList.get(0), whose fields become the extras checked
        // below.
        list(main).performItemClick(null, 0, 0);
        Intent detail = nextStarted();
        assertEquals(ProductView.class.getName(), detail.getComponent().getClassName());
        assertEquals("Annual Day", detail.getStringExtra("title"));
        assertEquals("Annual day on the school ground at 5 pm.", detail.getStringExtra("description"));
        assertEquals("2026-12-01", detail.getStringExtra("from"));
        assertEquals("2026-12-20", detail.getStringExtra("to"));
        assertTrue(detail.getStringExtra("image").endsWith("/images/annual_day.png"));
        assertEquals("501", detail.getStringExtra("notification_id"));
        // An empty react extra is expected; MainActivity also yields "" when the stored react is
        // null.
        assertEquals("", detail.getStringExtra("notification_react_type"));
    }

    @Test
    public void whatWasDeletedStaysGoneOnResume() {
        loggedIn("101");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // Deletes row "501" behind the screen's back; pause and resume rerun showList, which
        // leaves the one row "Winter Break".
        new NotificationDb(app).deleteNotification("501");
        controller.pause().resume();
        assertEquals(1, list(controller.get()).getAdapter().getCount());
        assertEquals("Winter Break", list(controller.get()).getAdapter().getItem(0));
    }

    @Test
    public void aRefusedFetchShowsItsMessageAndIsTriedAgainLater() {
        loggedIn("102");
        MainActivity main = start(MainActivity.class, null);
        // Business 102's reply is refused with the message "No notifications". The list stays
        // empty and "retrieve" stays 0, so a later launch fetches again.
        assertEquals("No notifications", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(main).getAdapter().getCount());
        assertEquals(0, prefs().getInt("retrieve", 0));
    }

    @Test
    public void theMenuOpensSettings() {
        loggedIn("101");
        MainActivity main = start(MainActivity.class, null);
        // clickMenuItem returns true only if onOptionsItemSelected handled the item.
        assertTrue(shadowOf(main).clickMenuItem(R.id.settings));
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
