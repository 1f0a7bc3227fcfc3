/*
 * Robolectric tests for the account screens reached from the home screen's options menu: change
 * password, change PIN, profile and contact us. Each test opens its screen through open, types
 * into fields, taps the screen's button and then checks the toast, the field errors or snackbar,
 * and the member record for 9876543210 held by the test server. The validation tests fill one more
 * field before each click, so each click fails on the next rule in turn until the server rejects
 * the old value.
 */
package com.CylaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.CylaNor.Activitys.ChangePassword;
import com.CylaNor.Activitys.ChangePin;
import com.CylaNor.Activitys.ContactUs;
import com.CylaNor.Activitys.LoginActivity;
import com.CylaNor.Activitys.MainActivity;
import com.CylaNor.Activitys.ProfileSetting;
import com.CylaNor.Utils.PrefManager;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class AccountTest extends ScreenTest {

    /** Opens the screen from the home screen's options menu, logged in as the seeded retailer. */
    private static <T extends Activity> T open(int menuItem, Class<T> screen) {
        // The login state is set up before MainActivity is created, so the home screen starts as a
        // logged-in session.
        loggedIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(menuItem);
        return next(home, screen);
    }

    /**
     * Pairs ids and texts by position, so texts needs at least as many entries as ids or the
     * indexing throws.
     */
    private static void fill(Activity a, int[] ids, String... texts) {
        for (int i = 0; i < ids.length; i++) {
            type(a, ids[i], texts[i]);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the field shows no error, so a test can tell "no error" apart from an
     * empty message.
     */
    private static String error(Activity a, int id) {
        CharSequence error = ((TextView) a.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Field order is old, new, confirm, which is the order of the texts passed to fill in each
     * test.
     */
    private static final int[] PASS = {R.id.input_oldpassword, R.id.input_newpass, R.id.input_confirmpass};
    private static final int[] PIN = {R.id.input_oldpin, R.id.input_newpin, R.id.input_confirmpin};

    @Test
    public void aChangedPasswordLogsOutAndTheNewOneLogsIn() {
        ChangePassword screen = open(R.id.menu_change_password, ChangePassword.class);
        fill(screen, PASS, "retail@123", "fresh@456", "fresh@456");
        click(screen, R.id.btn_changePass);
        // The screen finishing marks that the server accepted the change, so the toast and the
        // next intent are checked only after that.
        idleUntil(screen::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // NEW_TASK together with CLEAR_TASK makes the login screen replace the whole back stack,
        // so Back can't return to the logged-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(screen).peekNextStartedActivity().getFlags());
        LoginActivity login = next(screen, LoginActivity.class);
        // After the logout, no password is left in the stored user details.
        assertNull(new PrefManager(login).getUserDetails().get("password"));
        type(login, R.id.input_username, "9876543210");
        type(login, R.id.input_pass, "fresh@456");
        click(login, R.id.login);
        idleUntil(login::isFinishing);
        // Reaching MainActivity here shows the server accepted fresh@456 as the new password.
        next(login, MainActivity.class);
    }

    @Test
    public void aChangedPinIsTheOneTheServerChecks() throws Exception {
        ChangePin screen = open(R.id.menu_change_pin, ChangePin.class);
        fill(screen, PIN, "1234", "5678", "5678");
        click(screen, R.id.btn_changePin);
        idleUntil(screen::isFinishing);
        assertEquals("PIN changed successfully", ShadowToast.getTextOfLatestToast());
        // The PIN is read from the server's member record, so the test checks what was stored and
        // not what the screen shows.
        assertEquals("5678", server.memberById("9876543210").getString("PIN"));
    }

    @Test
    public void aSavedProfileIsShownAgain() throws Exception {
        ProfileSetting screen = open(R.id.menu_profile, ProfileSetting.class);
        type(screen, R.id.first_name, "Ravindra");
        type(screen, R.id.user_address, "7 Lake View, Udaipur");
        type(screen, R.id.dob, "1/6/1991");
        click(screen, R.id.update);
        idleUntil(screen::isFinishing);
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Ravindra", server.memberById("9876543210").getString("FirstName"));
        // A new ProfileSetting instance has to load its fields again, so these values must come
        // from the saved profile. Kumar and the mobile were never typed, which shows the unchanged
        // fields are kept.
        ProfileSetting again = Robolectric.buildActivity(ProfileSetting.class).setup().get();
        assertEquals("Ravindra", text(again, R.id.first_name));
        assertEquals("Kumar", text(again, R.id.last_name));
        assertEquals("7 Lake View, Udaipur", text(again, R.id.user_address));
        assertEquals("1/6/1991", text(again, R.id.dob));
        assertEquals("9876543210", text(again, R.id.user_mobile));
    }

    @Test
    public void theBirthDatePickerOffersPastYearsUpToThisOne() {
        ProfileSetting screen = open(R.id.menu_profile, ProfileSetting.class);
        click(screen, R.id.dob);
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag(ProfileSetting.DATEPICKER_TAG);
        // Only the bounds are checked: the earliest year reaches back to at least 1960, and the
        // latest is the current year.
        assertTrue(picker.getMinYear() <= 1960);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), picker.getMaxYear());
    }

    @Test
    public void contactUsShowsTheCompanyDetails() {
        ContactUs screen = open(R.id.menu_contact_us, ContactUs.class);
        // The contact details arrive after the screen opens, so the test waits for the company
        // name to be filled before it reads any field.
        idleUntil(() -> !text(screen, R.id.company_name).isEmpty());
        assertEquals("Sample Distributors Pvt. Ltd.", text(screen, R.id.company_name));
        assertEquals("9829012345", text(screen, R.id.mobile_number));
        assertEquals("support@example.com", text(screen, R.id.email_id));
        assertEquals("0141-2345678", text(screen, R.id.fax_no));
        assertEquals("www.example.com", text(screen, R.id.web_address));
        assertEquals("4th Floor, Trade Centre, MI Road, Jaipur 302001", text(screen, R.id.address));
    }

    @Test
    public void changePasswordChecksItsInputAndTheOldPassword() {
        ChangePassword screen = open(R.id.menu_change_password, ChangePassword.class);
        // Each click stops at the first failing rule: a blank old password, then a blank new
        // password, then the mismatch, and finally the server rejecting the wrong old password.
        click(screen, R.id.btn_changePass);
        assertEquals("Enter Old Password", error(screen, R.id.input_oldpassword));
        type(screen, R.id.input_oldpassword, "wrong");
        click(screen, R.id.btn_changePass);
        assertEquals("Enter New Password", error(screen, R.id.input_newpass));
        fill(screen, PASS, "wrong", "fresh@456", "other");
        click(screen, R.id.btn_changePass);
        // The mismatch is reported in a snackbar and not as a field error.
        assertEquals("New Password and Confirm Password not match", snackbar(screen));
        type(screen, R.id.input_confirmpass, "fresh@456");
        click(screen, R.id.btn_changePass);
        idleUntil(() -> snackbar(screen).equals("Old Password is incorrect"));
        // A rejected change leaves the screen open so the user can retry.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void changePinChecksItsInputAndTheOldPin() throws Exception {
        ChangePin screen = open(R.id.menu_change_pin, ChangePin.class);
        click(screen, R.id.btn_changePin);
        assertEquals("Enter Old Pin", error(screen, R.id.input_oldpin));
        type(screen, R.id.input_oldpin, "9999");
        click(screen, R.id.btn_changePin);
        assertEquals("Enter New Pin", error(screen, R.id.input_newpin));
        fill(screen, PIN, "9999", "5678", "5679");
        click(screen, R.id.btn_changePin);
        assertEquals("New Pin and Confirm Pin not match", snackbar(screen));
        type(screen, R.id.input_confirmpin, "5678");
        click(screen, R.id.btn_changePin);
        idleUntil(() -> snackbar(screen).equals("Old PIN is incorrect"));
        assertFalse(screen.isFinishing());
        // The stored PIN is still the seeded 1234 after the rejected attempt.
        assertEquals("1234", server.memberById("9876543210").getString("PIN"));
    }
}
