/*
 * Checks SplashScreen's start paths. With a business_id but no cached theme, it fetches the
 * business details and saves them to preferences and to a single NotificationDb row, logo bytes
 * included, then opens RegisterActivity at once. On a later start with login_status "1", it paints
 * the stored color, waits SPLASH_DISPLAY_LENGTH and opens MainActivity. A refused reply toasts its
 * message and stays, and offline the dialog's OK closes the screen.
 */
package com.galrenex.town.mybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.galrenex.town.mybaby.activity.MainActivity;
import com.galrenex.town.mybaby.activity.RegisterActivity;
import com.galrenex.town.mybaby.activity.SplashScreen;
import com.galrenex.town.mybaby.bean.BusinessData;
import com.galrenex.town.mybaby.db.NotificationDb;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SplashScreenTest extends AppTestBase {

    @Test
    public void withoutACachedThemeItDownloadsAndStoresItThenTheNextStartShowsIt() {
        prefs().edit().putString("business_id", "101").commit();
        SplashScreen splash = start(SplashScreen.class, null);
        // With no login_status set yet, this first start goes to registration.
        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("saved", prefs().getString("themecolors", ""));
        assertEquals("9800000101", prefs().getString("phone", ""));
        List<BusinessData> rows = new NotificationDb(app).getAllBusinessValues();
        assertEquals(1, rows.size());
        assertEquals("#3F51B5", rows.get(0).getThemecolor());
        assertEquals("true", rows.get(0).getBackground());
        assertEquals("true", rows.get(0).getPaybutton());
        assertEquals("Sunrise Play School", rows.get(0).getBusiness_name());
        byte[] logo = rows.get(0).getImage_logo();
        // Decoding the stored bytes shows that a usable image was saved, not just some non-empty
        // array.
        assertNotNull(BitmapFactory.decodeByteArray(logo, 0, logo.length));

        // The second start uses the cached theme: the background is set at once, and nothing
        // starts until the main looper has advanced by the full display length.
        prefs().edit().putString("login_status", "1").commit();
        splash = start(SplashScreen.class, null);
        assertEquals(0xFF3F51B5, ((ColorDrawable) splash.findViewById(R.id.linearMainBackground).getBackground()).getColor());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.imageView3).getVisibility());
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreen.SPLASH_DISPLAY_LENGTH));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aStoredThemeWithoutItsLogoStillLeadsOn() {
        // Even with a stored theme lacking its logo, the timed hand-off to MainActivity still
        // happens.
        loggedIn("101");
        start(SplashScreen.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreen.SPLASH_DISPLAY_LENGTH));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRefusedReplyShowsItsMessageAndStays() {
        // 999 matches no business, so the reply is refused. Its message is toasted, nothing starts
        // and no row is written.
        prefs().edit().putString("business_id", "999").commit();
        SplashScreen splash = start(SplashScreen.class, null);
        assertEquals("No business found", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        assertNull(nextStarted());
        assertTrue(new NotificationDb(app).getAllBusinessValues().isEmpty());
    }

    @Test
    public void offlineTheDialogsOkClosesIt() {
        offline();
        SplashScreen splash = start(SplashScreen.class, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // This title ends in two dots, unlike the "No Internet Connection" dialogs of the other
        // screens.
        assertEquals("No Internet Connection..", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(splash.isFinishing());
    }
}
