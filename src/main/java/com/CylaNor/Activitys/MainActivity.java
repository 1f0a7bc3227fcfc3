/*
 * Home screen: lays out the services in AppController.serviceName and serviceIcon as a
 * three-column grid and opens the matching screen when a cell is tapped. onCreate derives a key
 * for each grid position, and serviceKeys keeps those keys so OnItemClick can turn a tapped
 * position back into a service key. The options menu either starts account, history and dispute
 * screens or swaps one of three offline fragments into the home screen's container.
 */
package com.CylaNor.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.CylaNor.Adapter.WalletItemAdapter;
import com.CylaNor.Controller.AppController;
import com.CylaNor.OfflineRecharge.OfflineBalanceCheck;
import com.CylaNor.OfflineRecharge.OfflineBalanceTransfer;
import com.CylaNor.OfflineRecharge.OfflineDTH;
import com.CylaNor.R;
import com.CylaNor.pan.PANActivity;

/**
 * Receives grid taps from WalletItemAdapter through its OnItemClickListener.
 */
public class MainActivity extends AppCompatActivity implements WalletItemAdapter.OnItemClickListener {

    /**
     * Service key of each grid position: index i holds the string of i + 1, filled in onCreate and
     * read by OnItemClick.
     */
    private String[] serviceKeys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The maps are read by the keys "1" up to their size, so they must be keyed by consecutive
        // numbers from "1"; with 12 services the keys run "1" to "12".
        serviceKeys = new String[AppController.serviceName.size()];
        String[] names = new String[serviceKeys.length];
        int[] icons = new int[serviceKeys.length];
        for (int i = 0; i < serviceKeys.length; i++) {
            serviceKeys[i] = String.valueOf(i + 1);
            names[i] = AppController.serviceName.get(serviceKeys[i]);
            // Each key needs an icon entry as well, because the value is unboxed into the int
            // array.
            icons[i] = AppController.serviceIcon.get(serviceKeys[i]);
        }
        RecyclerView serviceList = (RecyclerView) findViewById(R.id.service_list);
        // Three columns, so 12 services fill four rows.
        serviceList.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter gets names and icons in the same order as serviceKeys, so a reported
        // position indexes all three arrays alike.
        serviceList.setAdapter(new WalletItemAdapter(names, icons, this));
    }

    @Override
    public void OnItemClick(int position) {
        // Position p maps to key p + 1, so tapping the first cell (position 0) gives "1" and opens
        // the prepaid mobile screen.
        switch (serviceKeys[position]) {
            case "1":
                // Keys 1 and 2 open the same MobileActivity and differ only in the "plan" extra,
                // "pre" or "post".
                startActivity(new Intent(this, MobileActivity.class).putExtra("plan", "pre"));
                break;
            case "2":
                startActivity(new Intent(this, MobileActivity.class).putExtra("plan", "post"));
                break;
            case "3":
            // Keys 3 and 4 both open DatacardActivity with no extra, so the started screen gets
            // the same intent for either.
            case "4":
                startActivity(new Intent(this, DatacardActivity.class));
                break;
            case "5":
                startActivity(new Intent(this, DTHActivity.class));
                break;
            case "6":
                startActivity(new Intent(this, LandlineActivity.class));
                break;
            case "7":
                startActivity(new Intent(this, ElectricityActivity.class));
                break;
            case "8":
                startActivity(new Intent(this, GASActivity.class));
                break;
            case "9":
                startActivity(new Intent(this, InsuranceActivity.class));
                break;
            case "11":
                startActivity(new Intent(this, RemitterRegistration.class));
                break;
            case "12":
                startActivity(new Intent(this, WaterActivity.class));
                break;
            // A key without a case here starts nothing, and the tap has no effect.
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the inflated menu be shown.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays null for the items that start a screen, so only the three offline items reach the
        // fragment transaction below.
        Fragment offline = null;
        switch (item.getItemId()) {
            case R.id.menu_profile:
                startActivity(new Intent(this, ProfileSetting.class));
                return true;
            case R.id.menu_change_password:
                startActivity(new Intent(this, ChangePassword.class));
                return true;
            case R.id.menu_change_pin:
                startActivity(new Intent(this, ChangePin.class));
                return true;
            case R.id.menu_contact_us:
                startActivity(new Intent(this, ContactUs.class));
                return true;
            case R.id.menu_recharge_history:
                startActivity(new Intent(this, RechargeHistory.class));
                return true;
            case R.id.menu_transaction_history:
                startActivity(new Intent(this, TransactionHistory.class));
                return true;
            case R.id.menu_fund_request_history:
                startActivity(new Intent(this, AddFundRequestHistory.class));
                return true;
            case R.id.menu_raise_dispute:
                startActivity(new Intent(this, RaiseDisputeActivity.class));
                return true;
            case R.id.menu_dispute_summary:
                startActivity(new Intent(this, RaiseDisputeSummary.class));
                return true;
            case R.id.menu_pan:
                startActivity(new Intent(this, PANActivity.class));
                return true;
            case R.id.offline_balance_check:
                offline = new OfflineBalanceCheck();
                break;
            case R.id.offline_balance_transfer:
                offline = new OfflineBalanceTransfer();
                break;
            case R.id.offline_dth:
                offline = new OfflineDTH();
                break;
        }
        if (offline != null) {
            // shown over the service grid in the home screen's own container; back returns to it
            getSupportFragmentManager().beginTransaction().replace(R.id.container, offline)
                    .addToBackStack(null).commit();
            return true;
        }
        // Items not matched above go to the superclass handling.
        return super.onOptionsItemSelected(item);
    }
}
