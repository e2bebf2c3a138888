/*
 * Exercises ProductView opened from the first list row, notification "501" of business 101. The
 * tests cover the shown text, the reaction recorded once in the database and on the server, liking
 * through the server, the offline alert, image zoom with Back handling, deletion from the popup
 * menu, and sharing after the storage permission. The server's state is checked by GETting the
 * list URL directly with RequestHandler.
 */
package com.galrenex.town.mybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrenex.town.mybaby.activity.MainActivity;
import com.galrenex.town.mybaby.activity.ProductView;
import com.galrenex.town.mybaby.app.UrlConfig;
import com.galrenex.town.mybaby.db.NotificationDb;
import com.galrenex.town.mybaby.utility.RequestHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProductViewTest extends AppTestBase {

    /**
     * detail is the screen under test; opening is the intent the list sent, kept so the detail can
     * be restarted with changed extras.
     */
    private ProductView detail;
    private Intent opening;

    /** Opens the first notification from the list, as a user would. */
    private void openFirst() {
        // Goes through the list tap, so the detail receives exactly the extras MainActivity
        // builds.
        loggedIn("101");
        MainActivity main = start(MainActivity.class, null);
        ((ListView) main.findViewById(R.id.notificationList)).performItemClick(null, 0, 0);
        opening = nextStarted();
        detail = start(ProductView.class, opening);
    }

    private int likeIcon() {
        // Identifies the like icon by the resource its drawable was created from.
        return shadowOf(((ImageView) detail.findViewById(R.id.like)).getDrawable()).getCreatedFromResId();
    }

    private boolean shown(int id) {
        return detail.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theDetailShowsTheNotificationAndReportsTheViewOnce() {
        openFirst();
        assertEquals("Annual Day", ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Annual day on the school ground at 5 pm.", ((TextView) detail.findViewById(R.id.txtDescription)).getText().toString());
        assertEquals("Valid from 2026-12-01 to 2026-12-20", ((TextView) detail.findViewById(R.id.date)).getText().toString());
        NotificationDb db = new NotificationDb(app);
        // Opening with an empty react extra records "reacted" both in the database and on the
        // server.
        assertEquals("reacted", db.getReactFromNotificationId("501"));
        assertTrue(new RequestHandler().sendGetRequest(UrlConfig.URL_GETALL_NOTIFICATIONS + "business_id=101&user_id=1")
                .contains("\"react\":\"reacted\""));

        // With the local react cleared and the extra already "reacted", a second opening leaves
        // the database at "", so the reaction isn't recorded again.
        db.updateReactDetails("", "501");
        start(ProductView.class, opening.putExtra("notification_react_type", "reacted"));
        assertEquals("", db.getReactFromNotificationId("501"));
    }

    @Test
    public void likeTogglesThroughTheServer() {
        openFirst();
        // Starts with the empty icon. Each tap is followed by settle, so the server call and its
        // result are done before the icon, the text colour and the stored like are checked.
        assertEquals(R.drawable.like, likeIcon());
        detail.findViewById(R.id.linear_like).performClick();
        settle();
        assertEquals(R.drawable.likefill, likeIcon());
        assertEquals(app.getResources().getColor(R.color.likeTextColor), ((TextView) detail.findViewById(R.id.likeTxt)).getCurrentTextColor());
        assertEquals("like", new NotificationDb(app).getLikeFromNotificationId("501"));

        // A second tap turns the like back off: the empty icon returns, and "unlike" is stored
        // locally and on the server.
        detail.findViewById(R.id.linear_like).performClick();
        settle();
        assertEquals(R.drawable.like, likeIcon());
        assertEquals("unlike", new NotificationDb(app).getLikeFromNotificationId("501"));
        assertTrue(new RequestHandler().sendGetRequest(UrlConfig.URL_GETALL_NOTIFICATIONS + "business_id=101&user_id=1")
                .contains("\"like\":\"unlike\""));
    }

    @Test
    public void offlineALikeChangesNothing() {
        openFirst();
        // Going offline before the tap brings up the "No Internet Connection.." alert and leaves
        // the icon and the stored like ("") unchanged.
        offline();
        detail.findViewById(R.id.linear_like).performClick();
        settle();
        assertEquals("No Internet Connection..", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(R.drawable.like, likeIcon());
        assertEquals("", new NotificationDb(app).getLikeFromNotificationId("501"));
    }

    @Test
    public void theImageZoomsAndBackOrCancelReturns() {
        openFirst();
        // Tapping the image shows the zoom panel in place of the description, and cancel restores
        // it. Back while zoomed also only closes the zoom; the next Back finishes the screen.
        detail.findViewById(R.id.image).performClick();
        assertTrue(shown(R.id.linearzoom));
        assertTrue(!shown(R.id.lineardescription));
        detail.findViewById(R.id.cancel).performClick();
        assertTrue(shown(R.id.lineardescription));
        detail.findViewById(R.id.image).performClick();
        detail.onBackPressed();
        assertTrue(shown(R.id.lineardescription));
        assertTrue(!detail.isFinishing());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void deleteFromTheMenuRemovesTheNotification() {
        openFirst();
        // The popup's content is a ListView, and its first item deletes. The screen finishes, row
        // "501" is gone (its like reads ""), and one row remains.
        detail.findViewById(R.id.menu).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        items.performItemClick(items.getChildAt(0), 0, 0);
        assertTrue(detail.isFinishing());
        assertEquals("", new NotificationDb(app).getLikeFromNotificationId("501"));
        assertEquals(1, new NotificationDb(app).getAllNotificationValues().size());
    }

    @Test
    public void shareAsksForStorageFirstThenSharesTheImage() {
        openFirst();
        // Without the storage permission the first tap only requests it. Robolectric records the
        // request and starts the permission intent, and no chooser follows.
        detail.findViewById(R.id.linear_share).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        assertNull(nextStarted());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, the test waits until the image has loaded into the view
        // before the second tap.
        waitUntil(() -> ((ImageView) detail.findViewById(R.id.image)).getDrawable() != null);
        detail.findViewById(R.id.linear_share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals("Annual Day", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
