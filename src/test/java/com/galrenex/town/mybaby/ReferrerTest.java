/*
 * Drives the install-referrer path: a broadcast carrying a "referrer" extra is sent, the main
 * looper is drained so it is handled, and the activity it started, if any, is checked. An
 * all-digit referrer is saved under "refferral" and passed to DemoAppIdSearch, which looks the
 * phone up and moves on to RegisterActivity. Other referrers start nothing.
 */
package com.galrenex.town.mybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galrenex.town.mybaby.activity.DemoAppIdSearch;
import com.galrenex.town.mybaby.activity.RegisterActivity;

import org.junit.Test;

public class ReferrerTest extends AppTestBase {

    /**
     * Returns the intent the broadcast led to, or null when none was started. Idling the main
     * looper before reading nextStarted is what lets the broadcast be handled first.
     */
    private Intent referred(String referrer) {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }

    @Test
    public void aSharedLinkFindsTheBusinessByPhoneAndOpensRegistration() {
        Intent search = referred("9800000101");
        assertEquals("9800000101", prefs().getString("refferral", ""));
        assertEquals(DemoAppIdSearch.class.getName(), search.getComponent().getClassName());
        assertEquals("9800000101", search.getStringExtra("referral"));

        start(DemoAppIdSearch.class, search);
        Intent next = nextStarted();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // hideback is "1" on this path, which hides RegisterActivity's back arrow. The confirm
        // button in SearchTest sends "0" instead.
        assertEquals("1", next.getStringExtra("hideback"));
        assertEquals("101", prefs().getString("business_id", ""));
        assertEquals("saved", prefs().getString("themecolors", ""));
    }

    @Test
    public void anUnknownPhoneLeavesThePhonePanel() {
        DemoAppIdSearch search = start(DemoAppIdSearch.class, referred("9811111111"));
        assertNull(nextStarted());
        // The phone panel R.id.two stays up because the unknown number gave no business to move on
        // with.
        assertEquals(View.VISIBLE, search.findViewById(R.id.two).getVisibility());
        assertEquals("", prefs().getString("business_id", ""));
    }

    @Test
    public void onlyAnAllDigitReferrerIsTaken() {
        assertNull(referred("utm_source=mail"));
        // A one-digit referrer is refused too, so being all digits does not qualify it on its own.
        assertNull(referred("7"));
        assertEquals("", prefs().getString("refferral", ""));
    }
}
