/*
 * Exercises the money-transfer screens against StandInServer as the seeded retailer, who is stored
 * before each test. Most tests reach ScrollableTabsActivity through knownRemitter, which opens the
 * eleventh home service, registers KNOWN and waits for the beneficiary list. The helpers drive
 * dialogs through Robolectric's shadows and read OTPs back from server.smsLog. Some tests change
 * server.data before any screen loads it, and ScreenTest gives each test a fresh server. transfer
 * is the shared path through the amount dialog, the surcharge check and the confirmation.
 */
package com.CylaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.CylaNor.Activitys.AddBeneficiaryRegistration;
import com.CylaNor.Activitys.BeneficiaryDeleteVerify;
import com.CylaNor.Activitys.MainActivity;
import com.CylaNor.Activitys.RegistrationVerify;
import com.CylaNor.Activitys.RemitterRegistration;
import com.CylaNor.Activitys.ScrollableTabsActivity;
import com.CylaNor.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// A tall screen shows a beneficiary's six rows at once.
@Config(qualifiers = "h800dp")
public class TransferTest extends ScreenTest {

    /**
     * This mobile is expected to lead straight to the tabs with Sunil Sharma's details, so it has
     * to match a remitter already in the server's data.
     */
    private static final String KNOWN = "9812345670";

    @Before
    public void logIn() {
        // This runs before each test, so every screen built later finds the retailer's details
        // already in PrefManager.
        loggedIn();
    }

    /** Home item 11, the remitter's form filled and sent; returns the form once it has moved on. */
    private RemitterRegistration register(String mobile, String pincode) {
        // A new home screen is built on every call, so knownRemitter can be called again later in
        // a test to see the server's state after a change.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView services = home.findViewById(R.id.service_list);
        // Adapter position 10 is the eleventh service. findViewHolderForAdapterPosition gives null
        // for a row that is not laid out, so that row must fit on the screen.
        services.findViewHolderForAdapterPosition(10).itemView.performClick();
        RemitterRegistration form = next(home, RemitterRegistration.class);
        type(form, R.id.input_mobile_number, mobile);
        type(form, R.id.input_name, "Meena");
        type(form, R.id.input_L_name, "Gupta");
        type(form, R.id.input_pincode, pincode);
        // click idles the looper only once, and the server's reply may come later, so callers wait
        // with idleUntil.
        click(form, R.id.btn_submit);
        return form;
    }

    private ScrollableTabsActivity knownRemitter() {
        RemitterRegistration form = register(KNOWN, "302001");
        // The form finishing marks the reply as handled. For a known mobile, next then requires
        // the tabs rather than RegistrationVerify.
        idleUntil(form::isFinishing);
        ScrollableTabsActivity tabs = next(form, ScrollableTabsActivity.class);
        // The adapter is set only once the beneficiaries have loaded, and callers read it straight
        // away.
        idleUntil(() -> beneficiaries(tabs).getExpandableListAdapter() != null);
        return tabs;
    }

    private static ExpandableListView beneficiaries(Activity tabs) {
        return tabs.findViewById(R.id.expandableListView1);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String lastOtp() {
        // Takes the most recent SMS and keeps its last six characters, so "...is 123456" gives
        // "123456". It throws if no SMS was sent.
        String sms = server.smsLog.get(server.smsLog.size() - 1);
        return sms.substring(sms.length() - 6);
    }

    /** The toast that the action brings. */
    private static String toastAfter(Runnable action) {
        // Clearing the old toast first means the wait can only be satisfied by a toast that the
        // action raises, not by one left from an earlier step.
        ShadowToast.reset();
        action.run();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the beneficiary's transfer form from its row, checks the surcharge, sends and confirms; returns the reply's toast. */
    private static String transfer(ScrollableTabsActivity tabs, String amount, String surcharge) {
        ExpandableListView list = beneficiaries(tabs);
        list.expandGroup(0);
        // After group 0 expands, the list holds seven views: the group header and six child rows.
        // Index 6 is the last of these and carries the transfer button.
        idleUntil(() -> list.getChildCount() == 7);
        list.getChildAt(6).findViewById(R.id.btnTransferFund).performClick();
        // The latest alert dialog is the transfer form that the click just opened.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.inputAmt)).setText(amount);
        form.findViewById(R.id.btn_getsurcharge).performClick();
        // The surcharge comes from the server, and its layout is shown only once the reply
        // arrives; an amount of "1000" is expected to give "10".
        idleUntil(() -> form.findViewById(R.id.surchargeLayout).isShown());
        assertEquals(surcharge, ((TextView) form.findViewById(R.id.surchargeValue)).getText().toString());
        ((EditText) form.findViewById(R.id.input_transPass)).setText("1234");
        form.findViewById(R.id.btnTransfer).performClick();
        // btnTransfer opens a confirmation alert, and only its positive button sends the transfer;
        // the toast raised by the reply is returned.
        return toastAfter(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
    }

    @Test
    public void aNewRemitterRegistersVerifiesItsOtpAndReachesTheTabs() {
        // The pincode "30201" has five digits, so submitting sets an error on the field. The form
        // is resubmitted with six digits.
        RemitterRegistration form = register("9800000001", "30201");
        assertEquals("Enter 6 Digit Pincode", ((EditText) form.findViewById(R.id.input_pincode)).getError().toString());
        type(form, R.id.input_pincode, "302017");
        click(form, R.id.btn_submit);
        idleUntil(form::isFinishing);
        RegistrationVerify verify = next(form, RegistrationVerify.class);
        // Each test gets a fresh server, so index 0 is the first SMS sent in this test.
        assertTrue(server.smsLog.get(0).startsWith("9800000001: OTP for remitter registration is "));

        type(verify, R.id.input_otp, "000000");
        // A wrong OTP gives the "Invalid OTP" toast; the right one is then read back from the SMS
        // log.
        assertEquals("Invalid OTP", toastAfter(() -> click(verify, R.id.signup)));
        type(verify, R.id.input_otp, lastOtp());
        click(verify, R.id.signup);
        idleUntil(verify::isFinishing);
        ScrollableTabsActivity tabs = next(verify, ScrollableTabsActivity.class);
        assertTrue(text(tabs, R.id.remitterDetails).startsWith("Name : Meena Gupta\n\nMobile : 9800000001"));
        // A newly registered remitter is expected to show the full limit of 25000 as remaining.
        assertTrue(text(tabs, R.id.remitterDetails).endsWith("Remaining Limit : 25000"));
    }

    @Test
    public void aKnownRemitterGoesStraightToTheTabs() throws Exception {
        // A second beneficiary of the same name, at another account.
        server.data.getJSONArray("remitters").getJSONObject(0).getJSONArray("beneficiary").put(new JSONObject()
                .put("id", "702").put("name", "Anita Sharma").put("mobile", "9812345672").put("account", "30098765432")
                .put("bank", "State Bank of India").put("ifsc", "SBIN0001234").put("status", "0"));
        // The beneficiary was appended before the screens were built, so the list shows it as
        // group 1 beside the one already there.
        ScrollableTabsActivity tabs = knownRemitter();
        assertTrue(text(tabs, R.id.remitterDetails).startsWith("Name : Sunil Sharma"));
        ExpandableListAdapter list = beneficiaries(tabs).getExpandableListAdapter();
        assertEquals("Anita Sharma", list.getGroup(0));
        // Child 2 of a group is its account row. Both groups share the name, so only the accounts
        // tell them apart.
        assertEquals("Account Number: 30012345678", list.getChild(0, 2));
        assertEquals("Account Number: 30098765432", list.getChild(1, 2));
    }

    /** The add form opened from the tabs, HDFC Bank picked from the list, the rest typed and sent. */
    private static AddBeneficiaryRegistration addBeneficiary(ScrollableTabsActivity tabs) {
        click(tabs, R.id.btnAddBeneficiary);
        AddBeneficiaryRegistration add = next(tabs, AddBeneficiaryRegistration.class);
        Spinner banks = add.findViewById(R.id.bank_name);
        // setSelection(2) on a list of four banks is expected to pick HDFC Bank. The test waits
        // for the form to fill in that bank's IFSC before typing the other fields.
        idleUntil(() -> banks.getCount() == 4);
        banks.setSelection(2);
        idleUntil(() -> text(add, R.id.input_beneficiary_ifsc).equals("HDFC0000240"));
        type(add, R.id.input_beneficiary_account, "50100200300");
        type(add, R.id.input_beneficiary_name, "Ramesh Verma");
        type(add, R.id.input_mobile_number, "9811111111");
        click(add, R.id.btnAddBeneficiaryReg);
        return add;
    }

    @Test
    public void aBeneficiaryIsAddedWithItsBanksIfscThenVerified() {
        AddBeneficiaryRegistration add = addBeneficiary(knownRemitter());
        idleUntil(add::isFinishing);
        RegistrationVerify verify = next(add, RegistrationVerify.class);
        // The OTP SMS goes to the remitter's mobile and names the beneficiary being added.
        assertTrue(server.smsLog.get(0).startsWith(KNOWN + ": OTP for adding beneficiary Ramesh Verma is "));
        type(verify, R.id.input_otp, lastOtp());
        assertEquals("Beneficiary verified successfully", toastAfter(() -> click(verify, R.id.signup)));
        assertTrue(verify.isFinishing());

        // A fresh tabs screen reloads from the server: the new beneficiary is group 1, child 3 is
        // its bank and child 5 is its status.
        ScrollableTabsActivity tabs = knownRemitter();
        ExpandableListAdapter list = beneficiaries(tabs).getExpandableListAdapter();
        assertEquals("Ramesh Verma", list.getGroup(1));
        assertEquals("Bank Name: HDFC Bank", list.getChild(1, 3));
        assertEquals("Verified", list.getChild(1, 5));

        // Added again, the verified account is checked with its bank once the terms are agreed.
        addBeneficiary(tabs);
        // Adding the same beneficiary again brings a terms dialog, and its OK button starts the
        // bank check.
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // ProgressDialog extends AlertDialog, so the latest alert is the progress dialog until the
        // check replies; only after that is the result alert the latest one.
        idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Feneficiry Name : Ramesh Verma", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aBeneficiaryIsDeletedThroughItsOtp() {
        ScrollableTabsActivity tabs = knownRemitter();
        beneficiaries(tabs).expandGroup(0);
        // addbutton exists only once group 0's rows are laid out. Clicking it opens a confirmation
        // whose positive button asks the server for the delete OTP.
        idleUntil(() -> tabs.findViewById(R.id.addbutton) != null);
        tabs.findViewById(R.id.addbutton).performClick();
        assertEquals("OTP sent to delete beneficiary",
                toastAfter(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        BeneficiaryDeleteVerify verify = next(tabs, BeneficiaryDeleteVerify.class);
        type(verify, R.id.input_otp, lastOtp());
        assertEquals("Beneficiary deleted successfully", toastAfter(() -> click(verify, R.id.signup)));
        assertTrue(verify.isFinishing());
        // A fresh tabs screen lists no groups after the delete.
        assertEquals(0, beneficiaries(knownRemitter()).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void aTransferShowsTheSurchargeAndLowersTheRemainingLimit() throws Exception {
        ScrollableTabsActivity tabs = knownRemitter();
        ExpandableListView list = beneficiaries(tabs);
        list.expandGroup(0);
        idleUntil(() -> list.getChildCount() == 7);
        list.getChildAt(6).findViewById(R.id.btnTransferFund).performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.inputAmt)).setText("99999999999");
        ((EditText) form.findViewById(R.id.input_transPass)).setText("1234");
        // An amount of 99999999999 is outside Rs 10 to Rs 5000, so the screen refuses it with a
        // toast. The form is then dismissed, and transfer opens a new one.
        assertEquals("Enter Amount Range between Rs 10 to Rs 5000", toastAfter(() -> form.findViewById(R.id.btnTransfer).performClick()));
        form.dismiss();
        // 4000 is within the range but above the remaining limit of 3000, so it reaches the server
        // and is refused there, after its surcharge of 40 is shown.
        assertEquals("Amount exceeds the remitter's remaining limit of Rs 3000", transfer(tabs, "4000", "40"));
        assertEquals("Transaction Successful", transfer(tabs, "1000", "10"));
        // After the 1000 transfer, the remaining limit of 3000 drops to 2000 and the consumed
        // limit rises to 23000, which adds up to the limit of 25000.
        assertTrue(text(knownRemitter(), R.id.remitterDetails).endsWith("Consume Limit : 23000\n\nRemaining Limit : 2000"));
        // The balance is read from the server's member record, not from a screen.
        assertEquals(3990.0, server.memberById("9876543210").optDouble("Balance"), 0);
    }

    @Test
    public void theSummaryListsTheTransferWithinTheChosenDates() {
        ScrollableTabsActivity tabs = knownRemitter();
        transfer(tabs, "1000", "10");
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page 2 of the view pager is the summary tab. The total of 1010 is the amount of 1000
        // plus its surcharge of 10.
        RecyclerView rows = tabs.findViewById(R.id.recharge_history_list);
        idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        assertEquals("IMPS to Anita Sharma A/c 30012345678", ((TextView) rows.getChildAt(0).findViewById(R.id.narration)).getText().toString());
        assertEquals("1010", ((TextView) rows.getChildAt(0).findViewById(R.id.totalAmount)).getText().toString());

        SimpleDateFormat picked = new SimpleDateFormat("d/M/yyyy", Locale.US);
        // The date is moved back 86400000 ms, which is 24 hours. A range covering only yesterday
        // leaves out today's transfer, so the search gives "No Record Found" and empties the list.
        // Setting the end date to today brings the row back.
        String yesterday = picked.format(new Date(System.currentTimeMillis() - 86400000L));
        type(tabs, R.id.from_date, yesterday);
        type(tabs, R.id.to_date, yesterday);
        assertEquals("No Record Found", toastAfter(() -> click(tabs, R.id.done)));
        assertEquals(0, rows.getAdapter().getItemCount());
        type(tabs, R.id.to_date, picked.format(new Date()));
        click(tabs, R.id.done);
        idleUntil(() -> rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theSummaryAddsTheNextPageBelowTheRowsInSight() throws Exception {
        ScrollableTabsActivity tabs = knownRemitter();
        JSONArray transfers = server.data.getJSONArray("dmrTransfers");
        // Fifteen transfers dated now are added for member 1001, the retailer's MemberID, before
        // the summary tab loads.
        for (int i = 0; i < 15; i++) {
            transfers.put(new JSONObject().put("MemberID", "1001").put("DateTime", StandInServer.now()).put("TotalAmount", "110")
                    .put("NetAmount", "100").put("SurchargeAmount", "10").put("Narration", "IMPS " + i).put("Status", "SUCCESS").put("Response", "[]"));
        }
        ((ViewPager) tabs.findViewById(R.id.viewpager)).setCurrentItem(2);
        RecyclerView rows = tabs.findViewById(R.id.recharge_history_list);
        // The first load shows 10 of the 15 transfers.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10);
        String today = new SimpleDateFormat("d/M/yyyy", Locale.US).format(new Date());
        type(tabs, R.id.from_date, today);
        type(tabs, R.id.to_date, today);
        // Running the search twice checks that each search resets the list to 10 rows instead of
        // adding rows to it.
        for (int search = 0; search < 2; search++) {
            click(tabs, R.id.done);
            idleUntil(() -> rows.getAdapter().getItemCount() == 10);
        }
        // Scrolling to the end loads the next page, which brings the count to 15. A first visible
        // position above 0 shows that the new rows were added below without the list jumping back
        // to the top.
        rows.scrollBy(0, 100000);
        idleUntil(() -> rows.getAdapter().getItemCount() == 15);
        assertTrue(((LinearLayoutManager) rows.getLayoutManager()).findFirstVisibleItemPosition() > 0);
    }
}
