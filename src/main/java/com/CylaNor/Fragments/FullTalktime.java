/*
 * Shows tariff plans parsed from a JSON reply that the host hands over when it creates the
 * fragment, keeping only the plans whose recharge_type matches the requested type. newInstance
 * packs operator, circle, mobile, type and reply into the arguments, and onCreate unpacks them.
 * onCreateView builds the list and parses the reply at once when it is non-empty. The host
 * activity must implement OnTariffPlanSelectedListener, and that listener is passed to the
 * adapter. getFullTalktime can also request plans through the inherited execute; the success and
 * error overrides only close the progress indicators and log.
 */
package com.CylaNor.Fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CylaNor.Adapter.TariffPlanAdapter;
import com.CylaNor.Controller.AppController;
import com.CylaNor.Models.TariffPlanList;
import com.CylaNor.R;
import com.CylaNor.Services.ConnectivityReceiver;
import com.CylaNor.Utils.BaseFragment;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullTalktime extends BaseFragment implements ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Callback contract for the host activity; the instance set in onAttach is handed to every
     * adapter this fragment builds.
     */
    public interface OnTariffPlanSelectedListener {
        void onTariffPlanSelected(String tariffString);
    }
    public OnTariffPlanSelectedListener onTariffPlanSelectedListener;

    private Context context;
    private int pageNo = 0;
    private View view;
    private RecyclerView recyclerView;
    private AVLoadingIndicatorView pdialog;
    private List<TariffPlanList> tariffPlanList = new ArrayList<>();
    private TariffPlanAdapter tariffPlanAdapter;
    private String operator;
    private KProgressHUD hud;
     private int circle;

    private String mobile, rctype, response;
    private HashMap<String, String> params = new HashMap<>();
    private boolean flag;
    final int HIDE_THRESHOLD = 20;
    int scrolledDistance = 0;
    boolean controlsVisible = true;

    // newInstance constructor for creating fragment with arguments
    public static FullTalktime newInstance(String operator, int circle, String mobile, String rctype, String response) {
        FullTalktime fragmentFirst = new FullTalktime();
        Bundle args = new Bundle();
        args.putString("operator", operator);
        args.putInt("circle", circle);
        args.putString("mobile", mobile);
        // The type is stored under "Rctype" with a capital R, and onCreate reads the same key, so
        // both places must change together.
        args.putString("Rctype", rctype);
        args.putString("response", response);
        Log.d("start plans:", operator + circle + mobile);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onResponseHandler(String response, String tag) {
        // Only hides the inline spinner and the HUD and logs the reply; the list shown comes from
        // the reply passed in at creation, not from this callback.
        pdialog.setVisibility(View.GONE);
        hud.dismiss();
        Log.d("response", response);
    }

    @Override
    public void onErrorResponseHandler(VolleyError error) {
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        Log.e("Volley Error", error.toString());

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

            // The cast throws ClassCastException when the host activity does not implement
            // OnTariffPlanSelectedListener, so every hosting activity must implement it.
            onTariffPlanSelectedListener = (OnTariffPlanSelectedListener) activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment came from newInstance, and then this line
        // throws; a missing key falls back to "" or 0.
        operator = getArguments().getString("operator", "");
        circle = getArguments().getInt("circle", 0);
        mobile = getArguments().getString("mobile", "");
        rctype = getArguments().getString("Rctype", "");
        response = getArguments().getString("response", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        view = inflater.inflate(R.layout.fulltalktime_layout, container, false);
        context=getActivity();

        recyclerView = (RecyclerView) view.findViewById(R.id.recharge_history_list);
        recyclerView.setHasFixedSize(true);

        pdialog = (AVLoadingIndicatorView) view.findViewById(R.id.pbPaginationProgress);
        // The HUD is built here because getFullTalktime shows it for the first page and both
        // callbacks dismiss it, so it must exist before any request runs.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

// With a null or empty reply nothing is parsed, no adapter is set and the list stays blank.
if(response != null && response.length()>0) {
    handleResponse();
                    }

        return view;
    }

    private void handleResponse() {
        try {
            JSONObject rootObj = new JSONObject(response);
            // Status "0" is the only success value; any other status takes the error branch, which
            // shows ErrorDescription.
            if (rootObj.getString("Status").equals("0")) {
                JSONArray jsonArray = rootObj.getJSONArray("PlanDescription");

                flag = true;
                // Clearing first makes a repeated parse replace the list instead of adding
                // duplicate plans.
                tariffPlanList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    TariffPlanList tariffPlan = new TariffPlanList();
                    // Matching ignores case, so with rctype "x" an entry typed "x" or "X" is kept
                    // and one typed "y" is skipped. A kept entry missing any of the nine keys
                    // makes getString or getInt throw, and the whole parse ends in the catch
                    // below.
                    if (jsonObject.getString("recharge_type").equalsIgnoreCase(rctype)) {
                        tariffPlan.setId(jsonObject.getInt("id"));
                        tariffPlan.setOperatorID(jsonObject.getString("operator_id"));
                        tariffPlan.setCircleId(jsonObject.getString("circle_id"));
                        tariffPlan.setRechargeAmount(jsonObject.getString("recharge_amount"));
                        tariffPlan.setRechargeTalktime(jsonObject.getString("recharge_talktime"));
                        tariffPlan.setRechargeValidity(jsonObject.getString("recharge_validity"));
                        tariffPlan.setRechargeShortDesc(jsonObject.getString("recharge_short_desc"));
                        tariffPlan.setRechargeLongDesc(jsonObject.getString("recharge_long_desc"));
                        tariffPlan.setRechargeType(jsonObject.getString("recharge_type"));
                        tariffPlanList.add(tariffPlan);
                    }
                }
            } else {
                flag = false;
            }

            // pageNo stays 0 in this class's own code, so a successful parse builds a fresh
            // adapter; the refresh branch runs only if pageNo becomes non-zero.
            if (flag && pageNo == 0) {
                tariffPlanAdapter = new TariffPlanAdapter(tariffPlanList, recyclerView, onTariffPlanSelectedListener);
                recyclerView.setAdapter(tariffPlanAdapter);
            } else if (flag && pageNo != 0) {
                tariffPlanAdapter.notifyDataSetChanged();
            } else {
                // A failed status without an ErrorDescription key throws here and lands in the
                // catch, which shows the generic message instead.
                Snackbar mSnackBar = Snackbar.make(view.findViewById(R.id.empty), rootObj.getString("ErrorDescription"), Snackbar.LENGTH_LONG);
                mSnackBar.show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Snackbars in this fragment are anchored on the view with id empty, so the layout
            // must contain it.
            Snackbar.make(view.findViewById(R.id.empty), "Invalid response from server", Snackbar.LENGTH_LONG).show();
        }

    }

    private void loadNextDataFromApi(int pageNo) {
        getFullTalktime(pageNo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on every resume makes this fragment the current connectivity listener. When
        // the device is already offline, the handler is called at once so the warning appears
        // without waiting for a change event.
        AppController.getInstance().setConnectivityListener(this);
        if (!(ConnectivityReceiver.isConnected())) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        // Only the offline case shows anything; regaining a connection produces no message.
        if(!isConnected)
        {
            Snackbar snackbar = Snackbar
                    .make(view.findViewById(R.id.empty), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            // The Snackbar's own message view is found by the support library's snackbar_text id
            // so its text can be coloured white.
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }

    }

    public void getFullTalktime(int pageNo){
        // Only the first page shows the blocking HUD; later pages rely on the inline spinner.
        if (pageNo == 0) {
            hud.show();
        }
        String url = AppController.planApiUrl + "CyrusPlanFatchAPI.aspx?APIID=YOUR_API_ID&PASSWORD=YOUR_API_PASSWORD&Operator_Code=" + operator +
                "&Circle_Code=" + circle + "&MobileNumber=" + mobile +"&rctype="+ rctype + "&PageID="+ pageNo + "&FORMAT=JSON/XML";
        // Only spaces are encoded, so operator "A B" is sent as "A%20B"; other characters pass
        // through this step unchanged.
        url = url.replace(" ", "%20");
        // The params map is never filled in this class; all plan arguments travel in the query
        // string of the GET request.
        execute(Request.Method.GET, url, params,
                "Browse Plan fetch");
    }

}
