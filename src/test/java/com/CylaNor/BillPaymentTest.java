/*
 * Robolectric tests for the bill payment screens (landline, electricity, gas, insurance and water)
 * opened from the home screen's service list. open taps a list position and waits until the
 * screen's operator spinner has loaded. The tests fill the form with pick, type and click. paid
 * taps the pay button, waits for the screen to finish, and compares the member's balance and the
 * single recorded recharge with expected fields. checks walks each screen's validation rules in
 * order. The last two tests cover a server error reply and a server that has been stopped.
 */
package com.CylaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.CylaNor.Activitys.ElectricityActivity;
import com.CylaNor.Activitys.GASActivity;
import com.CylaNor.Activitys.InsuranceActivity;
import com.CylaNor.Activitys.LandlineActivity;
import com.CylaNor.Activitys.MainActivity;
import com.CylaNor.Activitys.WaterActivity;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

public class BillPaymentTest extends ScreenTest {

    @Test
    public void landlineBillIsPaid() throws JSONException {
        // The list positions used here (5, 6, 7, 8 and 11) depend on the order of the home
        // screen's service list.
        LandlineActivity landline = open(5, LandlineActivity.class, R.id.landline_operator);
        pick(landline, R.id.landline_operator, 1);
        // Circle index 19 is the one the server records as Rajasthan in the CircleName field.
        pick(landline, R.id.circule_name, 19);
        type(landline, R.id.input_landline_numberSTD, "0141");
        type(landline, R.id.input_landline_number, "2345678");
        type(landline, R.id.input_customer_number, "CT-88012");
        type(landline, R.id.input_bill_amount, "480");
        // The STD code and the number are recorded joined by a dash, and the customer number goes
        // into both CANumber and Account. 4520 left after paying 480 means a starting balance of
        // 5000.
        paid(landline, R.id.landline_recharge, 4520, "Number", "0141-2345678", "CANumber", "CT-88012",
                "Account", "CT-88012", "CircleName", "Rajasthan", "ServiceTypeID", "6");
    }

    @Test
    public void electricityBillIsFetchedIntoTheAmountAndPaid() throws JSONException {
        ElectricityActivity electricity = open(6, ElectricityActivity.class, R.id.electricity_provider);
        EditText cycle = electricity.findViewById(R.id.input_processing_cycle);
        // A synthetic ACTION_UP two pixels inside the right edge, at half the field's height, is
        // expected to open a popup window.
        cycle.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, cycle.getWidth() - 2, cycle.getHeight() / 2f, 0));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        type(electricity, R.id.input_consumer_number, "1200456789");
        pick(electricity, R.id.electricity_provider, 1);
        // Picking the first operator loads its surcharge line, here Rs 5.
        assertEquals("Surcharge : Rs 5", ((TextView) electricity.findViewById(R.id.surcharge_commision)).getText().toString());
        // The due date is typed straight into the field; the popup is checked only for opening.
        type(electricity, R.id.input_processing_cycle, "25/12/2026");
        type(electricity, R.id.input_unitno, "U-12");
        click(electricity, R.id.linearBillFetch);
        AlertDialog bill = dialog();
        assertTrue(shadowOf(bill).getMessage().toString().contains("Customer Name: Kavita Meena"));
        // The amount 1240 is never typed. The recorded Amount therefore shows that Pay on the bill
        // dialog filled the amount from the fetched bill.
        bill.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the dialog's callback has updated the form before the pay
        // button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // The unit number is recorded under Cycle and the typed date under DueDate. 1240 paid from
        // 5000 leaves 3760.
        paid(electricity, R.id.electricityrecharge, 3760, "Number", "1200456789", "Amount", "1240",
                "Cycle", "U-12", "DueDate", "25/12/2026", "ServiceTypeID", "7");
    }

    @Test
    public void gasBillIsPaid() throws JSONException {
        GASActivity gas = open(7, GASActivity.class, R.id.gas_provider);
        pick(gas, R.id.gas_provider, 1);
        type(gas, R.id.input_consumer_number, "GS778812");
        type(gas, R.id.input_bill_no, "BG-4");
        type(gas, R.id.input_bill_amount, "615.50");
        click(gas, R.id.mor_option);
        type(gas, R.id.input_cus_name, "Arjun Singh");
        type(gas, R.id.input_cus_mobile, "9829011111");
        // 615.50 paid from 5000 leaves 4384.5. The bill group number is recorded as Account, and
        // the customer's name and mobile each have their own field.
        paid(gas, R.id.btn_gas, 4384.5, "Number", "GS778812", "CANumber", "GS778812", "Account", "BG-4",
                "CustomerName", "Arjun Singh", "CustomerMobile", "9829011111", "ServiceTypeID", "8");
    }

    @Test
    public void insurancePremiumIsPaidWithThePickedDate() throws JSONException {
        InsuranceActivity insurance = open(8, InsuranceActivity.class, R.id.insurance_provider);
        pick(insurance, R.id.insurance_provider, 1);
        type(insurance, R.id.input_consumer_number, "POL55001234");
        click(insurance, R.id.input_dob);
        DatePickerDialog picker = (DatePickerDialog) insurance.getFragmentManager().findFragmentByTag(InsuranceActivity.DATEPICKER_TAG);
        // Months are zero-based here, so (1975, 4, 14) is 14 May 1975. Past dates are allowed, and
        // 1 January of next year is out of range.
        assertFalse(picker.isOutOfRange(1975, 4, 14));
        assertTrue(picker.isOutOfRange(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1));
        picker.onDayOfMonthSelected(1990, 4, 14);
        // After OK, the screen writes the date as day-month-year with a one-based month, which
        // gives Account 14-5-1990.
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        type(insurance, R.id.input_policy_amount, "3200");
        paid(insurance, R.id.btn_insurance, 1800, "Number", "POL55001234", "Account", "14-5-1990", "ServiceTypeID", "9");
    }

    @Test
    public void waterBillIsPaid() throws JSONException {
        WaterActivity water = open(11, WaterActivity.class, R.id.water_provider);
        pick(water, R.id.water_provider, 1);
        type(water, R.id.input_consumer_number, "WA3003001");
        type(water, R.id.input_email_add, "deepak@example.com");
        type(water, R.id.input_mobile_no, "9829022222");
        type(water, R.id.input_bill_amount, "310");
        // CustomerName Ravi is not typed on this screen, and the email and mobile are recorded
        // under Cycle and Account.
        paid(water, R.id.waterrecharge, 4690, "Number", "WA3003001", "Cycle", "deepak@example.com",
                "Account", "9829022222", "CustomerName", "Ravi", "ServiceTypeID", "12");
    }

    @Test
    public void eachScreenChecksItsInput() {
        LandlineActivity landline = open(5, LandlineActivity.class, R.id.landline_operator);
        type(landline, R.id.input_landline_numberSTD, "0141");
        // Each pair gives a view and the message it produces while empty, in the order the screen
        // checks them. The STD code is typed first so that the landline number's own rule is the
        // one that fails.
        checks(landline, R.id.landline_recharge,
                R.id.landline_operator, "Select Operator Name", R.id.circule_name, "Select Circle Name",
                R.id.input_landline_number, "Enter Valid Landline number with code",
                R.id.input_customer_number, "Enter Valid Account number", R.id.input_bill_amount, "Amount can't be blank");
        checks(open(6, ElectricityActivity.class, R.id.electricity_provider), R.id.electricityrecharge,
                R.id.electricity_provider, "Select Electricity Operator", R.id.input_consumer_number,
                "Enter Consumer Account (CA) Number", R.id.input_bill_amount, "Amount can't be blank");
        checks(open(7, GASActivity.class, R.id.gas_provider), R.id.btn_gas, R.id.gas_provider, "Select Operator",
                R.id.input_consumer_number, "Enter Consumer Account (CA) Number", R.id.input_bill_no,
                "Enter Bill Group Number", R.id.input_bill_amount, "Amount can't be blank");
        checks(open(8, InsuranceActivity.class, R.id.insurance_provider), R.id.btn_insurance, R.id.insurance_provider,
                "Select Operator", R.id.input_consumer_number, "Enter Valid Policy Number", R.id.input_dob, "Enter DOB",
                R.id.input_policy_amount, "Enter Policy Amount");
        checks(open(11, WaterActivity.class, R.id.water_provider), R.id.waterrecharge, R.id.water_provider,
                "Select Water Operator", R.id.input_consumer_number, "Enter Consumer Account (CA) Number",
                R.id.input_bill_amount, "Amount can't be blank");
    }

    @Test
    public void aNumberWithNoBillShowsTheServersError() {
        WaterActivity water = open(11, WaterActivity.class, R.id.water_provider);
        pick(water, R.id.water_provider, 1);
        type(water, R.id.input_consumer_number, "WA0000000");
        // WA0000000 has no bill due, so the fetch reply's message appears in the dialog in place
        // of bill details.
        click(water, R.id.bill_fetch);
        assertEquals("No bill due for this number", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void aFailedRequestIsShown() {
        WaterActivity water = open(11, WaterActivity.class, R.id.water_provider);
        pick(water, R.id.water_provider, 1);
        type(water, R.id.input_consumer_number, "WA3003001");
        type(water, R.id.input_bill_amount, "310");
        // The server is stopped before the tap so the payment request fails, and the snackbar is
        // expected to carry the error name NoConnectionError.
        server.stop();
        click(water, R.id.waterrecharge);
        assertTrue(snackbar(water).contains("NoConnectionError"));
    }

    /** Logs in, taps the home screen's item and waits for the screen's operators. */
    private static <T extends Activity> T open(int item, Class<T> screen, int operators) {
        loggedIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RecyclerView) home.findViewById(R.id.service_list)).findViewHolderForAdapterPosition(item).itemView.performClick();
        T activity = next(home, screen);
        MaterialSpinner spinner = activity.findViewById(operators);
        // Waiting for more than one item lets the tests pick index 1 afterwards.
        idleUntil(() -> spinner.getItems() != null && spinner.getItems().size() > 1);
        return activity;
    }

    /** Picks the spinner's item at the index as a user does in its dropdown (which leaves out the selected item). */
    private static void pick(Activity activity, int spinner, int index) {
        MaterialSpinner view = activity.findViewById(spinner);
        // Example: with item 0 selected, index 1 is dropdown row 0; with item 3 selected, index 1
        // stays row 1.
        int row = index > view.getSelectedIndex() ? index - 1 : index;
        view.getListView().performItemClick(null, row, row);
    }

    /** Taps pay, waits for the screen to close, checks the balance left and the recorded payment's fields. */
    private void paid(Activity screen, int button, double balance, String... fields) throws JSONException {
        click(screen, button);
        idleUntil(screen::isFinishing);
        // Every payment test starts from a balance of 5000, so the expected value is 5000 minus
        // the amount paid.
        assertEquals(balance, server.memberById("9876543210").getDouble("Balance"), 0.001);
        JSONArray recharges = server.data.getJSONArray("recharges");
        // Exactly one recharge must be stored, so each test pays once.
        assertEquals(1, recharges.length());
        for (int i = 0; i < fields.length; i += 2) {
            // Each key is also the assertion message. Values are compared as strings with a
            // trailing .0 removed, so a stored 1240.0 matches "1240".
            assertEquals(fields[i], fields[i + 1], recharges.getJSONObject(0).get(fields[i]).toString().replaceAll("\\.0$", ""));
        }
    }

    /** For each (view, message): taps pay and sees the message (a snackbar for a spinner, else the field's error), then fills the view. */
    private static void checks(Activity screen, int button, Object... steps) {
        for (int i = 0; i < steps.length; i += 2) {
            TextView view = screen.findViewById((Integer) steps[i]);
            String message = (String) steps[i + 1];
            click(screen, button);
            // A spinner reports its rule in a snackbar and not as an error on the view.
            if (view instanceof MaterialSpinner) {
                idleUntil(() -> {
                    // Each poll moves the main looper on by one second so that time-based work,
                    // such as showing the snackbar, can run.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    TextView snackbar = screen.findViewById(android.support.design.R.id.snackbar_text);
                    return snackbar != null && snackbar.getText().toString().equals(message);
                });
                // Picking an operator clears this rule, so the next click reaches the following
                // one.
                pick(screen, (Integer) steps[i], 1);
            } else {
                assertEquals(message, String.valueOf(view.getError()));
                // The value 1 is enough to pass this field's rule, so the next click reaches the
                // next field.
                view.setText("1");
            }
        }
    }

    /** The bill dialog, once the bill fetch's reply shows it. */
    private static AlertDialog dialog() {
        // ProgressDialog is a subclass of AlertDialog, so it is excluded to wait past the loading
        // dialog for the dialog built from the reply.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
