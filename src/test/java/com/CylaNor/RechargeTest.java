/*
 * Runs the online recharge screens against the test server. Each screen is opened from the home
 * activity's service list and filled as a user would fill it. The tests then check the operator
 * and circle the screen detects, the plan, offer and contact screens it opens for a result, and
 * the balance and recharge record the server keeps. The balance of member 9876543210 starts at
 * 5000, which refused input leaves untouched. The helpers handle the widget behaviour the tests
 * depend on: a spinner dropdown that leaves out its selection, result screens that are picked from
 * and handed back, and snackbars that must time out before the next one is read.
 */
package com.CylaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.CylaNor.Activitys.DTHActivity;
import com.CylaNor.Activitys.DatacardActivity;
import com.CylaNor.Activitys.MainActivity;
import com.CylaNor.Activitys.MobileActivity;
import com.CylaNor.Activitys.RofferActivity;
import com.CylaNor.Tabview.TariffPlan;
import com.CylaNor.Tabview.TariffPlanDTH;
import com.CylaNor.Tabview.TariffPlanDataCard;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RechargeTest extends ScreenTest {

    @Test
    public void prepaidRechargeDetectsOperatorAndCircleAndTakesTheBalance() throws JSONException {
        MobileActivity mobile = open(0, MobileActivity.class);
        type(mobile, R.id.input_mobile_number, "9829012345");
        MaterialSpinner circle = mobile.findViewById(R.id.circule_name);
        // Typing the number makes the screen detect its operator and circle; circle index 19 is
        // Rajasthan.
        idleUntil(() -> circle.getSelectedIndex() == 19);
        assertEquals("Rajasthan", circle.getText().toString());
        assertEquals("Skyline Prepaid", ((TextView) mobile.findViewById(R.id.operator_name)).getText().toString());
        type(mobile, R.id.input_amount, "199");
        click(mobile, R.id.mobilerecharge);
        idleUntil(mobile::isFinishing);
        assertEquals("Recharge of Rs 199 to 9829012345 is successful, TransID TXN100001", ShadowToast.getTextOfLatestToast());
        // 5000 less the 199 recharge.
        assertEquals(4801, balance(), 0.001);
        JSONObject recharge = server.data.getJSONArray("recharges").getJSONObject(0);
        assertEquals("Skyline Prepaid Rajasthan 1 Success", recharge.getString("OperatorName") + " " + recharge.getString("CircleName")
                + " " + recharge.getInt("ServiceTypeID") + " " + recharge.getString("RechargeStatus"));
        // No promo code was typed, so the record holds an empty one.
        assertEquals("", recharge.getString("PromoCode"));
    }

    @Test
    public void postpaidBillIsFetchedIntoTheAmountAndPaid() throws JSONException {
        MobileActivity mobile = open(1, MobileActivity.class);
        type(mobile, R.id.input_mobile_number, "9829055555");
        // Operator 1 on the postpaid screen shows a Rs 5 surcharge, and with circle 19 the plan
        // button reads "Fetch Bill".
        pick(mobile, R.id.operator_name, 1);
        assertEquals("Surcharge : Rs 5", text(mobile, R.id.surcharge_commision));
        pick(mobile, R.id.circule_name, 19);
        assertEquals("Fetch Bill", text(mobile, R.id.browse_fetchBill));
        click(mobile, R.id.tariffplan);
        // ProgressDialog is itself an AlertDialog, so this condition skips the loading dialog and
        // waits for the bill.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog bill = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(bill).getMessage().toString().contains("Customer Name: Mohan Lal"));
        bill.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the bill copies its amount into the amount field.
        assertEquals("645.00", text(mobile, R.id.input_amount));
        click(mobile, R.id.mobilerecharge);
        idleUntil(mobile::isFinishing);
        // 5000 - 645 = 4355, so the Rs 5 surcharge shown earlier is not in what this balance
        // loses.
        assertEquals(4355, balance(), 0.001);
        // The postpaid record carries service type 2; the prepaid one carries 1.
        assertEquals(2, server.data.getJSONArray("recharges").getJSONObject(0).getInt("ServiceTypeID"));
    }

    @Test
    public void promoCodeIsAcceptedOrRefused() {
        MobileActivity mobile = open(0, MobileActivity.class);
        type(mobile, R.id.promo_code, "FEST50");
        click(mobile, R.id.promo_check);
        shows(mobile, "Promo code applied: Rs 50 cashback after the recharge");
        type(mobile, R.id.promo_code, "FEST5");
        click(mobile, R.id.promo_check);
        // FEST5 is refused although it is a prefix of the accepted FEST50. shows() lets the first
        // snackbar time out before it reads the second.
        shows(mobile, "Invalid Promo Code");
    }

    @Test
    public void rOfferIsPickedIntoTheAmount() {
        MobileActivity mobile = open(0, MobileActivity.class);
        type(mobile, R.id.input_mobile_number, "9829012345");
        // Waits for the detected operator before asking for offers. Row 0 of the offer list
        // carries 249.
        idleUntil(() -> ((MaterialSpinner) mobile.findViewById(R.id.operator_name)).getSelectedIndex() == 1);
        click(mobile, R.id.txt_r_offer);
        pickFrom(mobile, RofferActivity.class, R.id.roffer_list, 0);
        assertEquals("249", text(mobile, R.id.input_amount));
    }

    @Test
    public void mobilePlansAreBrowsedByTypeAndPicked() {
        MobileActivity mobile = open(0, MobileActivity.class);
        type(mobile, R.id.input_mobile_number, "9829012345");
        idleUntil(() -> ((MaterialSpinner) mobile.findViewById(R.id.circule_name)).getSelectedIndex() == 19);
        click(mobile, R.id.tariffplan);
        // No snackbar appears, so the detected operator and circle were enough to open the plans.
        assertNull(mobile.findViewById(android.support.design.R.id.snackbar_text));
        TariffPlan plans = pickFrom(mobile, TariffPlan.class, R.id.recharge_history_list, 1);
        assertEquals(2, ((android.support.design.widget.TabLayout) plans.findViewById(R.id.tabs)).getTabCount());
        assertEquals("500", text(mobile, R.id.input_amount));
    }

    @Test
    public void aPrefilledNumberBrowsesItsPlans() {
        loggedIn();
        // The extras are a plan type, the number, and operator and circle codes. The screen is
        // built directly, not from the home list.
        Intent repeat = new Intent(RuntimeEnvironment.getApplication(), MobileActivity.class).putExtra("plan", "pre")
                .putExtra("mobile", "9829012345").putExtra("operator", "1").putExtra("circle", "19");
        MobileActivity mobile = Robolectric.buildActivity(MobileActivity.class, repeat).setup().get();
        idleUntil(() -> ((MaterialSpinner) mobile.findViewById(R.id.circule_name)).getSelectedIndex() == 19);
        click(mobile, R.id.tariffplan);
        assertEquals("9829012345", next(mobile, TariffPlan.class).getIntent().getStringExtra("mobile"));
    }

    @Test
    public void planTabsShowTheirPlansOnceWhenTheirViewIsRebuilt() {
        Intent mobile = new Intent().putExtra("operatorCode", "SKY").putExtra("circleCode", 19);
        // TariffPlanDTH is passed where a TariffPlan is expected, so it extends it. The first
        // mobile tab holds 2 plans and the first DTH tab holds 4.
        rebuilt(Robolectric.buildActivity(TariffPlan.class, mobile).setup().get(), 2);
        Intent dth = new Intent().putExtra("operatorCode", "SVD").putExtra("circleCode", 19);
        rebuilt(Robolectric.buildActivity(TariffPlanDTH.class, dth).setup().get(), 4);
    }

    @Test
    public void datacardPlansAreBrowsedAndPicked() {
        DatacardActivity card = open(2, DatacardActivity.class);
        // The data card screen starts with its plan button hidden.
        assertEquals(View.GONE, card.findViewById(R.id.tariffplan).getVisibility());
        pick(card, R.id.operator_name, 1);
        pick(card, R.id.circule_name, 5);
        click(card, R.id.tariffplan);
        pickFrom(card, TariffPlanDataCard.class, R.id.recharge_history_list, 1);
        assertEquals("599", text(card, R.id.input_amount));
    }

    @Test
    public void dthPlansPageInAndArePicked() {
        DTHActivity dth = open(4, DTHActivity.class);
        pick(dth, R.id.operator_name, 1);
        click(dth, R.id.tariffplan);
        // Row 3 is the fourth plan: the list then holds 4, and row 3's amount is 499.
        TariffPlanDTH plans = pickFrom(dth, TariffPlanDTH.class, R.id.recharge_history_list, 3);
        assertEquals(4, ((RecyclerView) plans.findViewById(R.id.recharge_history_list)).getAdapter().getItemCount());
        assertEquals("499", text(dth, R.id.input_amount));
    }

    @Test
    public void dthCustomerDetailsAreShown() {
        DTHActivity dth = open(4, DTHActivity.class);
        type(dth, R.id.input_dth_number, "3012345678");
        pick(dth, R.id.operator_name, 1);
        click(dth, R.id.txtCustomerDeatil);
        // The customer card stays hidden until the details for card 3012345678 come back.
        idleUntil(() -> dth.findViewById(R.id.cardViewCustomerDetail).getVisibility() == View.VISIBLE);
        assertEquals("Customer Name : Anita Sharma", text(dth, R.id.customerName));
        assertEquals("Next Recharge Date : 05/01/2027", text(dth, R.id.nextReghare));
    }

    @Test
    public void aContactIsPickedIntoTheNumber() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Granted before the tap, so the picked contact fills the number at once; the offline
        // screen instead waits for the grant.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        MobileActivity mobile = open(0, MobileActivity.class);
        EditText number = mobile.findViewById(R.id.input_mobile_number);
        number.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, number.getWidth() - 2, number.getHeight() / 2f, 0));
        Intent picker = shadowOf(mobile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(mobile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // The contact's "+91 98290-12345" arrives without country code, space or dash.
        assertEquals("9829012345", text(mobile, R.id.input_mobile_number));
    }

    @Test
    public void rechargeNeedsOperatorCircleAmountAndBalance() throws JSONException {
        DatacardActivity card = open(2, DatacardActivity.class);
        type(card, R.id.input_datacard_number, "8800112233");
        click(card, R.id.datacardrecharge);
        shows(card, "Select Operator Name");
        pick(card, R.id.operator_name, 1);
        click(card, R.id.datacardrecharge);
        shows(card, "Select Circle Name");
        pick(card, R.id.circule_name, 5);
        click(card, R.id.datacardrecharge);
        assertEquals("Amount can't be blank", ((EditText) card.findViewById(R.id.input_amount)).getError().toString());
        // 5000.50 is half a rupee over the 5000 balance.
        type(card, R.id.input_amount, "5000.50");
        click(card, R.id.datacardrecharge);
        shows(card, "Insufficient Balance");
        assertEquals(5000, balance(), 0.001);
        // Nothing was recorded: the balance is unchanged and the server data has no recharges list
        // at all.
        assertFalse(server.data.has("recharges"));
    }

    /** Logs in, taps the home screen's item and waits for the screen's operators. */
    private static <T extends Activity> T open(int item, Class<T> screen) {
        loggedIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RecyclerView) home.findViewById(R.id.service_list)).findViewHolderForAdapterPosition(item).itemView.performClick();
        T activity = next(home, screen);
        MaterialSpinner operators = activity.findViewById(R.id.operator_name);
        // The screen is taken as ready once its operator spinner holds more than one item.
        idleUntil(() -> operators.getItems() != null && operators.getItems().size() > 1);
        return activity;
    }

    /** Picks the spinner's item at the index as a user does in its dropdown (which leaves out the selected item). */
    private static void pick(Activity activity, int spinner, int index) {
        MaterialSpinner view = activity.findViewById(spinner);
        // With index 0 selected, item 19 sits at dropdown row 18 and item 1 at row 0. An index
        // below the selection keeps its own row.
        int row = index > view.getSelectedIndex() ? index - 1 : index;
        view.getListView().performItemClick(null, row, row);
    }

    /** Opens the screen the activity started for a result, taps the amount of the list's row, hands the result back. */
    private static <T extends Activity> T pickFrom(Activity from, Class<T> screen, int list, int row) {
        // The intent is only peeked, so it stays queued. It is kept because receiveResult needs
        // the same intent the activity started.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).peekNextStartedActivity();
        T picker = next(from, screen);
        idleUntil(() -> {
            RecyclerView rows = picker.findViewById(list);
            RecyclerView.ViewHolder holder = rows == null ? null : rows.findViewHolderForAdapterPosition(row);
            // The click is made inside the wait. performClick returns true only once a click
            // listener handles it, so the loop goes on until the row exists and its amount view is
            // wired.
            return holder != null && holder.itemView.findViewById(R.id.recharge_amount).performClick();
        });
        // The click must have finished the picker, so its result code and intent are set.
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    /** Waits for the first tab's plans, has the pager destroy and remake its view (as for a tab left and come back to), waits for them again. */
    private static void rebuilt(TariffPlan plans, int count) {
        FragmentManager manager = plans.getSupportFragmentManager();
        idleUntil(() -> tabPlans(manager) == count);
        // The tag follows FragmentPagerAdapter's naming of the fragment at pager position 0.
        Fragment tab = manager.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        // Detaching and reattaching with commitNow destroys and recreates the tab's view at once.
        // The second wait ends only when the count again equals the original, so a list that adds
        // its plans twice never satisfies it.
        manager.beginTransaction().detach(tab).commitNow();
        manager.beginTransaction().attach(tab).commitNow();
        idleUntil(() -> tabPlans(manager) == count);
    }

    /** The number of plans the first tab's list shows, or -1 while it has no list or adapter. */
    private static int tabPlans(FragmentManager manager) {
        Fragment tab = manager.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
        RecyclerView list = tab == null || tab.getView() == null ? null : tab.getView().findViewById(R.id.recharge_history_list);
        // -1 never equals a real count, so a wait on it keeps going.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Waits (letting earlier snackbars time out) until the activity's snackbar shows the text. */
    private static void shows(Activity activity, String text) {
        idleUntil(() -> {
            // Each poll advances the clock one second, so a snackbar with other text times out and
            // the wanted one can show.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TextView view = activity.findViewById(android.support.design.R.id.snackbar_text);
            return view != null && view.getText().toString().equals(text);
        });
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private double balance() throws JSONException {
        return server.memberById("9876543210").getDouble("Balance");
    }

    /** The phone's contacts: one contact, 7, with the number +91 98290-12345. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns this same single row, whatever the URI, projection or selection.
            // Its _ID 7 matches the contact URI the tests hand back from the picker.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{7, "1", "+91 98290-12345"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only queries are served; the other operations do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
