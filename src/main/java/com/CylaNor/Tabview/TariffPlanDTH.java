package com.CylaNor.Tabview;

import android.support.v4.app.Fragment;

import com.CylaNor.Fragments.TariffPlanDTHFragment;

/** DTH plan browser: one tab a plan type, each fetching its plans page by page as it scrolls. */
public class TariffPlanDTH extends TariffPlan implements TariffPlanDTHFragment.OnTariffPlanSelectedListener {

    /**
     * The reply is only used for the tab list. Each DTH tab fetches its own plans, so the response
     * is not passed on.
     */
    @Override
    protected Fragment plans(String type, String response) {
        return TariffPlanDTHFragment.newInstance(operatorCode, circleCode, type);
    }
}
