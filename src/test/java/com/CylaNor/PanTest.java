/*
 * Opens the PAN screen from the home menu and checks several cases against the test server: a
 * token purchase and the balance and recharge record it leaves, the instruction web page, the
 * alert for a retailer with no outlet, and the snackbar shown when the info request cannot reach
 * the server. Tests wait on visible state, such as the info text appearing or the activity
 * finishing, through idleUntil.
 */
package com.CylaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.CylaNor.Activitys.MainActivity;
import com.CylaNor.Controller.AppController;
import com.CylaNor.Utils.PrefManager;
import com.CylaNor.pan.PANActivity;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PanTest extends ScreenTest {

    @Test
    public void aBoughtTokenTakesTheBalance() throws JSONException {
        loggedIn();
        PANActivity pan = open();
        click(pan, R.id.btnPuchaseToken);
        // The purchase button opens a support AlertDialog with a radio group. The first radio
        // button is checked before the positive button confirms.
        android.support.v7.app.AlertDialog choice = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioGroup) choice.findViewById(R.id.radioGroup)).check(R.id.radioButton);
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(pan::isFinishing);
        assertEquals("Recharge of Rs 107 to OUT1001 is successful, TransID TXN100001", ShadowToast.getTextOfLatestToast());
        // Rs 107 is taken from 5000, leaving 4893.
        assertEquals(4893, server.memberById("9876543210").getDouble("Balance"), 0.001);
        assertEquals("PAN Card Token", server.data.getJSONArray("recharges").getJSONObject(0).getString("OperatorName"));
    }

    @Test
    public void theInstructionDialogShowsItsUrl() {
        loggedIn();
        PANActivity pan = open();
        click(pan, R.id.txtInstruction);
        DialogFragment dialog = (DialogFragment) pan.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        assertEquals(AppController.domainName_base_retrofit + "/pan/instructions.html",
                shadowOf((android.webkit.WebView) dialog.getView().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aRetailerWithoutOutletGetsTheAlert() {
        // Writes another retailer's details straight into the preferences in place of loggedIn().
        // For this retailer the purchase button shows the outlet alert, and its OK button finishes
        // the screen.
        new PrefManager(RuntimeEnvironment.getApplication()).createUserDetails("Sunil", "9876500001", "2", "1002",
                "sunil.verma@example.com", "Verma", "4 Station Road, Ajmer", "9876500001", "retail@456", "02/11/1988",
                "10.0.0.3", "358240051111128");
        PANActivity pan = open();
        click(pan, R.id.btnPuchaseToken);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("OutletID Not Available", shadowOf(alert).getTitle().toString());
        assertEquals(pan.getString(R.string.outletMsg), shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pan.isFinishing());
    }

    @Test
    public void aFailedInfoRequestIsShown() {
        loggedIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_pan);
        // The server stops after the menu click but before the PAN activity is started, so its
        // info request fails and the snackbar text names the error.
        server.stop();
        PANActivity pan = next(home, PANActivity.class);
        assertTrue(snackbar(pan).contains("NoConnectionError"));
    }

    /** Opens the PAN screen from the home screen's menu and waits for its info to arrive. */
    private static PANActivity open() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_pan);
        PANActivity pan = next(home, PANActivity.class);
        // Text in the important-instruction view marks that the screen's info has arrived.
        idleUntil(() -> ((TextView) pan.findViewById(R.id.txt_impInstruction)).length() > 0);
        return pan;
    }
}
