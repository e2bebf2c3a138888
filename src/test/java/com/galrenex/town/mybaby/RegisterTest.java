/*
 * Exercises RegisterActivity by typing a name and phone into its fields and pressing the register
 * button. The tests check the login preferences it saves, the activity it opens next, and the
 * field errors or dialogs that stop a submission. The "hideback" extra given at opening decides
 * whether the toolbar shows a back arrow. Each submit calls settle before the asserts read the
 * outcome.
 */
package com.galrenex.town.mybaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.galrenex.town.mybaby.activity.DemoAppIdSearch;
import com.galrenex.town.mybaby.activity.MainActivity;
import com.galrenex.town.mybaby.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestBase {

    private RegisterActivity register;

    /**
     * A null hideback opens the activity with no such extra at all.
     */
    private void open(String hideback) {
        Intent intent = new Intent(app, RegisterActivity.class);
        if (hideback != null) {
            intent.putExtra("hideback", hideback);
        }
        register = start(RegisterActivity.class, intent);
    }

    private void submit(String name, String phone) {
        ((EditText) register.findViewById(R.id.etName)).setText(name);
        ((EditText) register.findViewById(R.id.etMobile)).setText(phone);
        register.findViewById(R.id.btnRegister).performClick();
        settle();
    }

    @Test
    public void registeringStoresTheLoginAndOpensTheList() {
        prefs().edit().putString("business_id", "101").commit();
        open(null);
        submit("Asha", "9876543210");
        assertEquals("Asha", prefs().getString("name", ""));
        assertEquals("9876543210", prefs().getString("phone", ""));
        assertEquals("1", prefs().getString("login_status", ""));
        // Kept so the second registration below can be compared against it.
        String userId = prefs().getString("user_id", "");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(register.isFinishing());

        // Clearing user_id first makes the later match meaningful: it can only hold if the reply
        // hands back the earlier id. BusinessServer's login.php does this for a repeated business
        // and phone pair.
        prefs().edit().putString("user_id", "").commit();
        open(null);
        submit("Asha", "9876543210");
        assertEquals(userId, prefs().getString("user_id", ""));
    }

    @Test
    public void aRefusedRegistrationShowsTheServersMessage() {
        // 999 names no business, so registration is refused. The toast shows the reply's message,
        // no activity starts and login_status stays unset.
        prefs().edit().putString("business_id", "999").commit();
        open(null);
        submit("Asha", "9876543210");
        assertEquals("Registration failed", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertEquals("", prefs().getString("login_status", ""));
    }

    @Test
    public void emptyFieldsAndNoConnectionStopBeforeTheRequest() {
        open(null);
        submit("", "9876543210");
        assertEquals("Please enter Name", ((EditText) register.findViewById(R.id.etName)).getError().toString());
        submit("Asha", "");
        assertEquals("Please enter Mobile Number", ((EditText) register.findViewById(R.id.etMobile)).getError().toString());
        // Neither empty-field case reached the connection check, since no alert dialog has
        // appeared yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The connection dialog appears only once the fields are valid, so the field checks run
        // first.
        offline();
        submit("Asha", "9876543210");
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(nextStarted());
    }

    @Test
    public void theBackArrowGoesToTheSearchOnlyFromTheConfirmPanel() {
        open("1");
        // With hideback "1" the toolbar has no navigation icon at all.
        assertNull(((Toolbar) register.findViewById(R.id.toolbar)).getNavigationIcon());
        // With "0" the back arrow is present, and pressing it opens DemoAppIdSearch and finishes
        // this screen.
        open("0");
        clickNavigation((Toolbar) register.findViewById(R.id.toolbar));
        assertEquals(DemoAppIdSearch.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(register.isFinishing());
    }
}
