/*
 * Tests the report screens opened from the home activity's options menu: recharge, transaction,
 * fund-request and dispute histories. Recharges are put on the test server through its own
 * RechargeRequest over HTTP, and dates are edited in server.data before a screen opens. Rows are
 * read from each screen's list after waiting for the expected count. Repeat buttons in the
 * recharge history reopen the matching recharge screen, which the tests fill and submit. Empty
 * replies and missing input are checked through the snackbar text.
 */
package com.CylaNor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.CylaNor.Activitys.AddFundRequestHistory;
import com.CylaNor.Activitys.LandlineActivity;
import com.CylaNor.Activitys.MainActivity;
import com.CylaNor.Activitys.MobileActivity;
import com.CylaNor.Activitys.RaiseDisputeActivity;
import com.CylaNor.Activitys.RaiseDisputeSummary;
import com.CylaNor.Activitys.RechargeHistory;
import com.CylaNor.Activitys.TransactionHistory;
import com.CylaNor.Controller.AppController;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

public class ReportsTest extends ScreenTest {

    @Test
    public void rechargeHistoryListsTheChosenDatesAndPagesOnScroll() throws Exception {
        for (int i = 0; i < 13; i++) {
            // Thirteen recharges: numbers 9829012310 to 9829012322 with amounts 10 to 22.
            recharge("98290123" + (10 + i), 1, 19, 10 + i);
        }
        // The first recharge is moved back 40 days and the second back 10 days, one on each side
        // of the 20-day range picked below.
        server.data.getJSONArray("recharges").getJSONObject(0).put("DateTime", day(-40) + " 10:00:00");
        server.data.getJSONArray("recharges").getJSONObject(1).put("DateTime", day(-10) + " 10:00:00");
        RechargeHistory history = open(R.id.menu_recharge_history, RechargeHistory.class);
        // The list opens with 10 rows, newest number first.
        rows(history, 10);
        assertEquals("9829012322", text(history, 0, R.id.recharge_mobile));
        pickDate(history, R.id.from_date, -20);
        pickDate(history, R.id.to_date, 0);
        click(history, R.id.done);
        // The range from 20 days ago to today keeps 12 of the 13, dropping only the recharge moved
        // 40 days back. The first page is again 10 rows.
        RecyclerView list = rows(history, 10);
        list.scrollBy(0, 100000);
        // Scrolling to the end loads the other two. Row 11 is 9829012311, the recharge dated 10
        // days back.
        rows(history, 12);
        assertEquals("9829012311", text(history, 11, R.id.recharge_mobile));
    }

    @Test
    public void repeatReopensTheRechargeScreenFilledIn() throws Exception {
        recharge("9829012345", 1, 19, 199);
        MobileActivity mobile = repeat(MobileActivity.class);
        idleUntil(() -> text(mobile, R.id.operator_name).equals("Skyline Prepaid"));
        assertEquals("Rajasthan", text(mobile, R.id.circule_name));
        assertEquals("9829012345", text(mobile, R.id.input_mobile_number));
        assertEquals("199", text(mobile, R.id.input_amount));
    }

    @Test
    public void aRepeatedLandlineFillsItsCodeAndNumberAndPaysTheOriginalNumber() throws Exception {
        // Operator 51 is shown as Citytel Landline, and the number carries its STD code before a
        // dash.
        recharge("0141-2345678", 51, 19, 480);
        LandlineActivity landline = repeat(LandlineActivity.class);
        idleUntil(() -> text(landline, R.id.landline_operator).equals("Citytel Landline"));
        assertEquals("0141", text(landline, R.id.input_landline_numberSTD));
        assertEquals("2345678", text(landline, R.id.input_landline_number));
        // With the code cleared, the error lands on the number field. Once the code is restored
        // the server gets the rejoined "0141-2345678" as its second record.
        type(landline, R.id.input_landline_numberSTD, "");
        type(landline, R.id.input_customer_number, "CT-88012");
        click(landline, R.id.landline_recharge);
        assertEquals("Enter Valid Landline number with code", ((TextView) landline.findViewById(R.id.input_landline_number)).getError().toString());
        type(landline, R.id.input_landline_numberSTD, "0141");
        click(landline, R.id.landline_recharge);
        idleUntil(landline::isFinishing);
        assertEquals("0141-2345678", server.data.getJSONArray("recharges").getJSONObject(1).getString("Number"));
    }

    @Test
    public void transactionAndFundRequestHistoriesListTheirRows() throws Exception {
        recharge("9829012345", 1, 19, 199);
        TransactionHistory transactions = open(R.id.menu_transaction_history, TransactionHistory.class);
        rows(transactions, 1);
        // 4801 is the balance left after the 199 recharge.
        assertEquals("TXN100001 (Debit) 199 Skyline Prepaid 9829012345 4801", text(transactions, 0, R.id.trans_id)
                + " " + text(transactions, 0, R.id.trans_type) + " " + text(transactions, 0, R.id.amount) + " "
                + text(transactions, 0, R.id.narration) + " " + text(transactions, 0, R.id.remain_balance));
        AddFundRequestHistory funds = open(R.id.menu_fund_request_history, AddFundRequestHistory.class);
        // The range is typed into the fields rather than picked, and covers the server's three
        // fund requests.
        type(funds, R.id.from_date, "01/03/2025");
        type(funds, R.id.to_date, "31/03/2025");
        click(funds, R.id.done);
        rows(funds, 3);
        assertEquals("Punjab National Bank 'TO' HDFC Bank 5000 Fund Request Failed 004512", text(funds, 1, R.id.bank_name)
                + " " + text(funds, 1, R.id.amount) + " " + text(funds, 1, R.id.fund_req_status) + " " + text(funds, 1, R.id.cheque_dd_no));
    }

    @Test
    public void aRaisedDisputeAppearsInTheSummary() throws Exception {
        recharge("9829012345", 1, 19, 199);
        RaiseDisputeActivity dispute = open(R.id.menu_raise_dispute, RaiseDisputeActivity.class);
        type(dispute, R.id.input_transId, "TXN100001");
        type(dispute, R.id.input_comment, "Recharge not received");
        click(dispute, R.id.btn_comment);
        // The summary then lists the dispute as Pending with its comment.
        shows(dispute, "Dispute raised for TXN100001");
        RaiseDisputeSummary summary = open(R.id.menu_dispute_summary, RaiseDisputeSummary.class);
        rows(summary, 1);
        assertEquals("TXN100001 Pending Recharge not received", text(summary, 0, R.id.trans_id) + " "
                + text(summary, 0, R.id.disput_status) + " " + text(summary, 0, R.id.txtmessage));
    }

    @Test
    public void unknownTransactionAndEmptyRangeShowTheirMessages() {
        RaiseDisputeActivity dispute = open(R.id.menu_raise_dispute, RaiseDisputeActivity.class);
        type(dispute, R.id.input_transId, "TXN999999");
        type(dispute, R.id.input_comment, "Not received");
        click(dispute, R.id.btn_comment);
        shows(dispute, "No transaction found with ID TXN999999");
        RaiseDisputeSummary summary = open(R.id.menu_dispute_summary, RaiseDisputeSummary.class);
        shows(summary, "No record found");
        click(summary, R.id.done);
        // Pressing done with no from date gives its own message.
        shows(summary, "Please Select From Date");
    }

    @Test
    public void anEmptyFirstReplyShowsNoRecordFound() {
        for (String method : new String[] {"GetRechargeSummarry", "GetTransactionSummarry", "GetFundRequestHistory", "MyDisputeSummarry"}) {
            // Every list method answers with an empty JSON array, so each screen's first reply is
            // empty.
            server.method(method, request -> "[]");
        }
        shows(open(R.id.menu_recharge_history, RechargeHistory.class), "No record found");
        shows(open(R.id.menu_transaction_history, TransactionHistory.class), "No record found");
        shows(open(R.id.menu_fund_request_history, AddFundRequestHistory.class), "No record found");
        shows(open(R.id.menu_dispute_summary, RaiseDisputeSummary.class), "No record found");
    }

    /** Opens the screen from the home screen's options menu, logged in as the seeded retailer. */
    private static <T extends Activity> T open(int menuItem, Class<T> screen) {
        loggedIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(menuItem);
        return next(home, screen);
    }

    /** Taps repeat on the recharge history's only row and starts the screen it opens. */
    private static <T extends Activity> T repeat(Class<T> screen) {
        RechargeHistory history = open(R.id.menu_recharge_history, RechargeHistory.class);
        // rows(history, 1) needs exactly one recharge, so the repeat tapped is that recharge's.
        rows(history, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.retry_btn).performClick();
        return next(history, screen);
    }

    /** A recharge through the server's RechargeRequest, as the recharge screens send it. */
    private void recharge(String number, int operator, int circle, int amount) throws Exception {
        // The body is a form field named Request holding URL-encoded JSON for member 9876543210.
        JSONObject request = new JSONObject().put("MethodName", "RechargeRequest").put("UserID", "9876543210")
                .put("Password", "retail@123").put("Number", number).put("Operator", operator).put("Circle", circle).put("Amount", amount);
        HttpURLConnection http = (HttpURLConnection) new URL(AppController.domainName).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(("Request=" + URLEncoder.encode(request.toString(), "UTF-8")).getBytes("UTF-8"));
        // Reading the response completes the POST; the reply itself is not checked.
        http.getInputStream().close();
    }

    /** Picks the day (days from today) in the field's date picker and presses its OK. */
    private static void pickDate(Activity activity, int field, int days) {
        click(activity, field);
        // Runs pending transactions so the date-picker fragment added by the click can be found by
        // its tag.
        activity.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("datepicker");
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        // The day is counted from today, and OK applies it to the field.
        picker.onDayOfMonthSelected(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String day(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        // day(-40) gives the date 40 days ago as day/month/year, which the test joins with a time.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date.getTime());
    }

    /** The screen's list once it holds and shows the number of rows. */
    private static RecyclerView rows(Activity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.recharge_history_list);
        // The child count makes the wait last until rows are laid out, not just counted.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0);
        return list;
    }

    /** The text of the view in the list's row, scrolled into sight. */
    private static String text(Activity activity, int row, int id) {
        RecyclerView list = activity.findViewById(R.id.recharge_history_list);
        // Scrolls first because findViewHolderForAdapterPosition gives null for rows that are not
        // laid out.
        list.scrollToPosition(row);
        idleUntil(() -> list.findViewHolderForAdapterPosition(row) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits (letting earlier snackbars time out) until the activity's snackbar shows the text. */
    private static void shows(Activity activity, String text) {
        idleUntil(() -> {
            // Each poll advances one second so earlier snackbars time out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TextView view = activity.findViewById(android.support.design.R.id.snackbar_text);
            return view != null && view.getText().toString().equals(text);
        });
    }
}
