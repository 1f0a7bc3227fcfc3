package com.CylaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.CylaNor.Activitys.MainActivity;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OfflineRechargeTest extends ScreenTest {

    private static MainActivity open(int menuItem) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(menuItem);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The SMS handed to the messaging app: number and body. */
    private static String sms(MainActivity home) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        return intent.getData().getSchemeSpecificPart() + ": " + intent.getStringExtra("sms_body");
    }

    private static String error(MainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getError().toString();
    }

    @Test
    public void eachOfflineScreenSendsTheSmsItBuilds() {
        MainActivity home = open(R.id.offline_balance_check);
        click(home, R.id.checkBalance);
        assertEquals("9000000000: ER CB", sms(home));

        home = open(R.id.offline_balance_transfer);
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
    }

    @Test
    public void theOfflineScreensCheckTheirInput() {
        MainActivity home = open(R.id.offline_balance_transfer);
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
