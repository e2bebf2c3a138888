/*
 * Walks DemoAppIdSearch through its three panels. R.id.two takes a phone number, and a letter
 * typed there switches to R.id.one, where a name search fills nameList. Picking a result shows the
 * confirm panel R.id.three. The tests check what a pick saves: preferences, a single
 * NotificationDb business row with theme color and logo, and the toolbar color. They also cover
 * the search button's errors and dialog, and how back steps through the panels. Each text change
 * is followed by settle before views are read.
 */
package com.galrenex.town.mybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrenex.town.mybaby.activity.DemoAppIdSearch;
import com.galrenex.town.mybaby.activity.RegisterActivity;
import com.galrenex.town.mybaby.bean.BusinessData;
import com.galrenex.town.mybaby.db.NotificationDb;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestBase {

    private DemoAppIdSearch search;

    private void openSearch() {
        search = start(DemoAppIdSearch.class, null);
    }

    /**
     * Sets the text, then settles so the caller's asserts see whatever the change set off.
     */
    private void type(int field, String text) {
        ((EditText) search.findViewById(field)).setText(text);
        settle();
    }

    private boolean shown(int id) {
        return search.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private ListView list() {
        return (ListView) search.findViewById(R.id.nameList);
    }

    @Test
    public void aNamePickedIsStoredAndConfirmedThenEnterOpensRegistration() {
        openSearch();
        assertTrue(shown(R.id.two));
        // A letter typed as the phone switches to the name panel and carries over into its search
        // field, as the next assert checks.
        type(R.id.phonenumber, "S");
        assertTrue(shown(R.id.one));
        assertEquals("S", ((EditText) search.findViewById(R.id.etAutoComplete)).getText().toString());
        type(R.id.etAutoComplete, "sun");
        assertTrue(shown(R.id.nameList));
        // Two names contain "sun". BusinessServer's get_auto_complete_name.php matches
        // case-insensitively on app_name and keeps only entries with the requesting app_id.
        assertEquals(2, list().getAdapter().getCount());

        // performItemClick with a null view picks row 0. settle lets what the pick starts finish
        // before the details are read.
        list().performItemClick(null, 0, 0);
        settle();
        assertTrue(shown(R.id.three));
        assertEquals("Sunrise Play School", ((TextView) search.findViewById(R.id.tvBusinessNames)).getText().toString());
        assertEquals("9800000101", ((TextView) search.findViewById(R.id.tvPhoneNumber)).getText().toString());
        Toolbar toolbar = (Toolbar) search.findViewById(R.id.toolbar);
        // The stored theme "#3F51B5" comes back as the toolbar's opaque ARGB color 0xFF3F51B5,
        // with full alpha added.
        assertEquals(0xFF3F51B5, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals("101", prefs().getString("business_id", ""));
        assertEquals("saved", prefs().getString("themecolors", ""));
        // After a pick, retrieve is 0 and topics_count holds the business's topic count as a
        // string, "2" here.
        assertEquals(0, prefs().getInt("retrieve", -1));
        assertEquals("2", prefs().getString("topics_count", ""));
        List<BusinessData> rows = new NotificationDb(app).getAllBusinessValues();
        assertEquals(1, rows.size());
        assertEquals("#3F51B5", rows.get(0).getThemecolor());
        assertEquals("true", rows.get(0).getBackground());
        assertEquals("Sunrise Play School", rows.get(0).getBusiness_name());
        // Only the logo's presence is checked here; SplashScreenTest decodes the bytes as a
        // bitmap.
        assertNotNull(rows.get(0).getImage_logo());

        search.findViewById(R.id.btnEnterConfirm).performClick();
        Intent next = nextStarted();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // From the confirm panel hideback is "0", so RegisterActivity keeps a back arrow leading
        // here, as RegisterTest checks.
        assertEquals("0", next.getStringExtra("hideback"));
    }

    @Test
    public void onlyThisAppsBusinessesMatchAndNoMatchSaysSo() {
        openSearch();
        type(R.id.phonenumber, "S");
        type(R.id.etAutoComplete, "Sunset");
        // With no match, tvNosearchfound shows "No Search Found" and the list is hidden rather
        // than shown empty.
        assertTrue(shown(R.id.tvNosearchfound));
        assertEquals("No Search Found", ((TextView) search.findViewById(R.id.tvNosearchfound)).getText().toString());
        assertTrue(!shown(R.id.nameList));

        type(R.id.etAutoComplete, "toy");
        assertEquals(1, list().getAdapter().getCount());
        // Clearing empties the field and hides the list. Pressing the search icon on the empty
        // field then shows "Search is Empty" in the same text view.
        search.findViewById(R.id.clearBtn).performClick();
        assertEquals("", ((EditText) search.findViewById(R.id.etAutoComplete)).getText().toString());
        assertTrue(!shown(R.id.nameList));
        search.findViewById(R.id.imageViewSearch).performClick();
        assertEquals("Search is Empty", ((TextView) search.findViewById(R.id.tvNosearchfound)).getText().toString());
        assertTrue(shown(R.id.tvNosearchfound));
    }

    @Test
    public void searchButtonWantsANumberAndAConnection() {
        openSearch();
        search.findViewById(R.id.searchbtn).performClick();
        // An empty number only sets the field error with no dialog, so this check comes before the
        // connection check.
        assertEquals("Please enter Mobile Number", ((EditText) search.findViewById(R.id.phonenumber)).getError().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        offline();
        type(R.id.phonenumber, "98000");
        search.findViewById(R.id.searchbtn).performClick();
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void backStepsThroughThePanelsThenLeavesOnASecondPress() {
        openSearch();
        type(R.id.phonenumber, "S");
        type(R.id.etAutoComplete, "sunrise");
        list().performItemClick(null, 0, 0);
        settle();
        // Back steps from the confirm panel to the name panel, then to the phone panel. On the
        // phone panel the first press only toasts and the second finishes the activity.
        search.onBackPressed();
        assertTrue(shown(R.id.one));
        search.onBackPressed();
        assertTrue(shown(R.id.two));
        search.onBackPressed();
        assertEquals("Please Press again to exit", ShadowToast.getTextOfLatestToast());
        assertTrue(!search.isFinishing());
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }
}
