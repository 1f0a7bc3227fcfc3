/*
 * Sends one GET for the plans, collects the distinct recharge_type values of the reply in
 * first-seen order, and builds one tab for each, every tab getting the full reply text. The
 * request goes through BaseActivity.execute, which calls back onResponseHandler or onErrorHandler
 * with the "plans" tag. plans() is the hook that subclasses override to supply a different tab
 * fragment for the same list of types. A tab's fragment reports a pick through
 * onTariffPlanSelected, which closes the screen with the amount.
 */
package com.CylaNor.Tabview;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.CylaNor.Controller.AppController;
import com.CylaNor.Fragments.FullTalktime;
import com.CylaNor.R;
import com.CylaNor.Utils.BaseActivity;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Mobile plan browser: fetches the plans of the operator and circle it is given, shows one tab a
 * plan type and returns the picked plan's amount under "Recharge Amount" with RESULT_OK.
 */
public class TariffPlan extends BaseActivity implements FullTalktime.OnTariffPlanSelectedListener {

    /**
     * Read from the launching intent and passed to every tab fragment, so subclasses can use them
     * in plans().
     */
    protected String operatorCode, mobile;
    /**
     * Defaults to 0 when the intent has no circleCode.
     */
    protected int circleCode;
    private final ArrayList<String> types = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tariff_plan_tabs);
        Intent intent = getIntent();
        operatorCode = intent.getStringExtra("operatorCode");
        circleCode = intent.getIntExtra("circleCode", 0);
        // A missing number becomes an empty string, so the URL still carries an empty MobileNumber
        // parameter.
        mobile = intent.hasExtra("mobile") ? intent.getStringExtra("mobile") : "";
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(intent.getStringExtra("operatorName"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The query carries operator, circle and number; circle 5, for example, adds
        // Circle_Code=5.
        String url = AppController.planApiUrl + "CyrusPlanFatchAPI.aspx?APIID=YOUR_API_ID&PASSWORD=YOUR_API_PASSWORD&Operator_Code=" + operatorCode
                + "&Circle_Code=" + circleCode + "&MobileNumber=" + mobile + "&FORMAT=JSON/XML";
        // Only spaces are escaped, so other characters in the operator code or number go into the
        // URL unchanged. The empty map adds no form parameters.
        execute(Request.Method.GET, url.replace(" ", "%20"), new HashMap<String, String>(), "plans");
    }

    /** The tab of one plan type. */
    protected Fragment plans(String type, String response) {
        return FullTalktime.newInstance(operatorCode, circleCode, mobile, type, response);
    }

    @Override
    public void onResponseHandler(final String response, String tag) {
        try {
            JSONObject reply = new JSONObject(response);
            // Any status other than "0" shows the reply's ErrorDescription, and no tabs are built.
            if (!reply.getString("Status").equals("0")) {
                Snackbar.make(findViewById(R.id.toolbar), reply.getString("ErrorDescription"), Snackbar.LENGTH_LONG).show();
                return;
            }
            JSONArray plans = reply.getJSONArray("PlanDescription");
            // Duplicates are skipped, so a reply with types A, B, A gives two tabs, A then B.
            for (int i = 0; i < plans.length(); i++) {
                String type = plans.getJSONObject(i).getString("recharge_type");
                if (!types.contains(type)) {
                    types.add(type);
                }
            }
        } catch (JSONException e) {
            // A malformed reply is logged and leaves the pager without an adapter.
            e.printStackTrace();
            return;
        }
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each tab gets its type together with the whole reply text.
                return plans(types.get(position), response);
            }

            @Override
            public int getCount() {
                return types.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return types.get(position);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    @Override
    public void onErrorHandler(VolleyError error, String tag) {
        // The screen stays open with no tabs, so the only way on is back.
        Snackbar.make(findViewById(R.id.toolbar), "Plans could not be fetched", Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onTariffPlanSelected(String amount) {
        setResult(RESULT_OK, new Intent().putExtra("Recharge Amount", amount));
        finish();
    }
}
