/*
 * Shows offers in a list and hands the chosen amount back to the screen that started this one for
 * a result. The reply JSON is parsed as an array of RofferResponseBean, and only the first
 * element's description feeds RoffereAdapter. The anonymous OnRofferSelectedListener sets the
 * result and closes the screen.
 */
package com.CylaNor.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.CylaNor.Adapter.RoffereAdapter;
import com.CylaNor.Models.RofferResponseBean;
import com.CylaNor.R;
import com.google.gson.Gson;

/**
 * Lists the R-offers of the "response" extra (the GetRoffer reply) and returns the tapped offer's
 * price under "Recharge Amount" with RESULT_OK.
 */
public class RofferActivity extends AppCompatActivity {

    /**
     * Passed to RoffereAdapter, which reports the picked amount through it.
     */
    public interface OnRofferSelectedListener {
        void onRofferSelected(String amount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roffer_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("R-Offers");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extra must hold a JSON array with at least one element; only element 0 is used.
        RofferResponseBean[] reply = new Gson().fromJson(getIntent().getStringExtra("response"), RofferResponseBean[].class);
        RecyclerView offers = (RecyclerView) findViewById(R.id.roffer_list);
        offers.setLayoutManager(new LinearLayoutManager(this));
        offers.setAdapter(new RoffereAdapter(reply[0].getDescription(), offers, new OnRofferSelectedListener() {
            @Override
            public void onRofferSelected(String amount) {
                // Uses the same key and RESULT_OK as TariffPlan.onTariffPlanSelected.
                setResult(RESULT_OK, new Intent().putExtra("Recharge Amount", amount));
                finish();
            }
        }));
    }
}
