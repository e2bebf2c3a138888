/*
 * Checks which screen the splash opens after its delay, based on the stored business_id and
 * login_status. With neither it opens the search, with only a business it opens registration, and
 * with both, login_status "1", it opens the list.
 */
package com.galrenex.town.mybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galrenex.town.mybaby.activity.DemoAppIdSearch;
import com.galrenex.town.mybaby.activity.MainActivity;
import com.galrenex.town.mybaby.activity.RegisterActivity;
import com.galrenex.town.mybaby.activity.SplashScreenMain;

import java.time.Duration;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    private Intent launchAndWait() {
        SplashScreenMain splash = start(SplashScreenMain.class, null);
        // Nothing has started after 2900 ms, and after 200 ms more the next screen has started and
        // the splash is finishing, so the delay ends after 2900 ms and by 3100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        return nextStarted();
    }

    @Test
    public void withNothingStoredOpensTheSearch() {
        assertEquals(DemoAppIdSearch.class.getName(), launchAndWait().getComponent().getClassName());
    }

    @Test
    public void withABusinessButNoLoginOpensRegistration() {
        prefs().edit().putString("business_id", "101").commit();
        assertEquals(RegisterActivity.class.getName(), launchAndWait().getComponent().getClassName());
    }

    @Test
    public void whenLoggedInOpensTheList() {
        prefs().edit().putString("business_id", "101").putString("login_status", "1").commit();
        assertEquals(MainActivity.class.getName(), launchAndWait().getComponent().getClassName());
    }
}
