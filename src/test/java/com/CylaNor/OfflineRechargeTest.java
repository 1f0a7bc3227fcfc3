/*
 * Drives the offline screens that MainActivity opens from its menu and checks what leaves them.
 * Each screen builds an SMS and hands it to the messaging app as an ACTION_SENDTO intent, which
 * sms() reads back as "number: body". The balance screen also asks for RECEIVE_SMS and is fed raw
 * received-SMS broadcasts built by pdu(). allow() answers a permission prompt and must follow the
 * action that raised it, because it reads the activity's last request.
 */
package com.CylaNor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.CylaNor.Activitys.MainActivity;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class OfflineRechargeTest extends ScreenTest {

    /**
     * Clicks the item on a freshly set-up MainActivity and drains the main looper, so the chosen
     * screen is in place before the caller looks up its views in the home activity.
     */
    private static MainActivity open(int menuItem) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(menuItem);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The SMS handed to the messaging app: number and body. */
    private static String sms(MainActivity home) {
        // getNextStartedActivity takes the intent off the queue, so each call reads the next
        // message. With nothing started it returns null and the next line fails.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        return intent.getData().getSchemeSpecificPart() + ": " + intent.getStringExtra("sms_body");
    }

    private static String error(MainActivity home, int id) {
        // The field must carry an error; getError() is null otherwise and toString() throws.
        return ((TextView) home.findViewById(id)).getError().toString();
    }

    @Test
    public void eachOfflineScreenSendsTheSmsItBuilds() {
        MainActivity home = open(R.id.offline_balance_transfer);
        type(home, R.id.input_mobile_number, "9812345678");
        type(home, R.id.input_amount, "250");
        type(home, R.id.input_tpass, "1234");
        click(home, R.id.balanceTransfer);
        assertEquals("9000000000: ER TF 9812345678 250 1234", sms(home));

        home = open(R.id.offline_dth);
        ((MaterialSpinner) home.findViewById(R.id.operator_name)).setSelectedIndex(5);
        type(home, R.id.input_dth_number, "1234567890");
        type(home, R.id.input_amount, "300");
        type(home, R.id.input_tpass, "1234");
        click(home, R.id.dthrecharge);
        assertEquals("9000000000: DI TSD 1234567890 300 1234", sms(home));

        // Back from another screen, the DTH screen lists each operator once.
        shadowOf(home).clickMenuItem(R.id.offline_balance_transfer);
        shadowOf(Looper.getMainLooper()).idle();
        // Pops the balance-transfer screen off the home activity's fragment back stack, which
        // returns to the DTH screen whose spinner is then counted.
        home.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(7, ((MaterialSpinner) home.findViewById(R.id.operator_name)).getItems().size());
    }

    @Test
    public void theBalanceReplyFromTheGatewayShowsOnTheBalanceScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        shadowOf(home).clickMenuItem(R.id.offline_balance_check);
        shadowOf(Looper.getMainLooper()).idle();
        click(home, R.id.checkBalance);
        // The check-balance click raises the RECEIVE_SMS request, and the gateway SMS is read only
        // after the grant.
        allow(home, Manifest.permission.RECEIVE_SMS);
        assertEquals("9000000000: ER CB", sms(home));
        // The three senders are the gateway number bare, the same number with a leading +91, and a
        // stranger. The last balance shown is Rs 4750, so both forms of the gateway number are
        // taken and the stranger's text is not.
        for (String[] reply : new String[][]{{"9000000000", "Your balance is Rs 5000"},
                {"+919000000000", "Your balance is Rs 4750"}, {"9812345678", "Call me"}}) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                    .putExtra("pdus", new byte[][]{pdu(reply[0], reply[1])}).putExtra("format", "3gpp"));
            // After each message the activity is paused and resumed and the looper drained before
            // the next one is sent.
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Your balance is Rs 4750", ((TextView) home.findViewById(R.id.balanceAmount)).getText().toString());
    }

    @Test
    public void aContactPickedBeforeReadContactsIsAllowedFillsTheMobileNumber() {
        Robolectric.setupContentProvider(RechargeTest.Contacts.class, ContactsContract.AUTHORITY);
        MainActivity home = open(R.id.offline_balance_transfer);
        EditText number = home.findViewById(R.id.input_mobile_number);
        // An ACTION_UP two pixels in from the field's right edge, half way down, is a tap on the
        // field's right end, which starts the contact picker.
        number.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, number.getWidth() - 2, number.getHeight() / 2f, 0));
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        // Contact 7 comes from RechargeTest.Contacts, whose "+91 98290-12345" must show up as
        // "9829012345".
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // The contact result arrives before READ_CONTACTS is allowed, and the number is checked
        // only after the grant.
        allow(home, Manifest.permission.READ_CONTACTS);
        assertEquals("9829012345", number.getText().toString());
    }

    /** The user allows the permission the screen asked for last. */
    private static void allow(MainActivity home, String permission) {
        // The request must hold exactly this one permission, so a screen that asks for two at once
        // fails here.
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{permission}, ask.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // The permission is granted on the application before the callback runs, so a check made
        // after the callback also sees it granted. The result carries the request's own code.
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A received SMS (SMS-DELIVER, UCS-2 text) from the number. */
    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The '+' is dropped and an odd digit count is padded with F so the digits pair up. The
        // loop writes each pair with its digits swapped, so "9812345678" becomes 0x89, 0x21, 0x43,
        // 0x65, 0x87.
        String digits = from.replace("+", "") + (from.replace("+", "").length() % 2 == 1 ? "F" : "");
        pdu.write(0);
        pdu.write(4);
        // This byte counts digits only, without the '+' or the pad: 10 for "9812345678" and 12 for
        // "+919000000000".
        pdu.write(from.replace("+", "").length());
        pdu.write(from.startsWith("+") ? 0x91 : 0x81);
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        // UTF-16BE gives two bytes per character, so "Call me" is 14 bytes. That count is written
        // as the single last byte of the fixed block.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.writeBytes(new byte[]{0, 8, 0x62, 0x21, 0x21, 0x21, 0, 0, 0, (byte) body.length});
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }

    @Test
    public void theOfflineScreensCheckTheirInput() {
        MainActivity home = open(R.id.offline_balance_transfer);
        // Each click goes one check further once the field that failed is filled.
        click(home, R.id.balanceTransfer);
        assertEquals("Not a Valid Mobile Number", error(home, R.id.input_mobile_number));
        type(home, R.id.input_mobile_number, "9812345678");
        click(home, R.id.balanceTransfer);
        assertEquals("Amount can't be blank", error(home, R.id.input_amount));
        type(home, R.id.input_amount, "250");
        type(home, R.id.input_tpass, "12");
        click(home, R.id.balanceTransfer);
        assertEquals("Enter 4 digit Transaction Password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        home = open(R.id.offline_dth);
        // On DTH the checks run card number, operator, transaction password, then amount. Balance
        // transfer checks the amount before the password.
        click(home, R.id.dthrecharge);
        assertEquals("Enter Valid DTH Card number", error(home, R.id.input_dth_number));
        type(home, R.id.input_dth_number, "1234567890");
        click(home, R.id.dthrecharge);
        assertEquals("Select Operator", ShadowToast.getTextOfLatestToast());
        ((MaterialSpinner) home.findViewById(R.id.operator_name)).setSelectedIndex(1);
        click(home, R.id.dthrecharge);
        assertEquals("Enter 4 digit Transaction Password", ShadowToast.getTextOfLatestToast());
        type(home, R.id.input_tpass, "1234");
        click(home, R.id.dthrecharge);
        assertEquals("Amount can't be blank", error(home, R.id.input_amount));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
