/*
 * Shows DTH tariff plans fetched page by page from the plan API for the operator, circle and type
 * given to newInstance. onCreateView sets up the list with an endless-scroll listener and requests
 * the first page. Each reply reaches onResponseHandler, which appends its plans to one shared list
 * and then either installs the adapter (first page) or refreshes it (later pages). Further pages
 * are requested only when the scroll listener calls onLoadMore. The host activity must implement
 * OnTariffPlanSelectedListener, and that listener is passed to the adapter.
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

import com.CylaNor.Adapter.TariffPlanDthAdapter;
import com.CylaNor.Controller.AppController;
import com.CylaNor.Models.TariffPlanList;
import com.CylaNor.R;
import com.CylaNor.Services.ConnectivityReceiver;
import com.CylaNor.Utils.BaseFragment;
import com.CylaNor.Utils.EndlessRecyclerOnScrollListener;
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

public class TariffPlanDTHFragment extends BaseFragment  implements ConnectivityReceiver.ConnectivityReceiverListener {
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
    private TariffPlanDthAdapter tariffPlanAdapter;
    private String operator, rctype;
    private KProgressHUD hud;
    private TextView emptyText;
    private int circle;

    private HashMap<String, String> params = new HashMap<>();
    private boolean flag;

    // newInstance constructor for creating fragment with arguments
    public static TariffPlanDTHFragment newInstance(String operator, int circle, String Rctype) {
        TariffPlanDTHFragment fragmentFirst = new TariffPlanDTHFragment();
        Bundle args = new Bundle();
        args.putString("operator", operator);
        args.putInt("circle", circle);
        args.putString("Rctype", Rctype);
        Log.d("start plans:", operator + circle + Rctype);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onResponseHandler(String response, String tag) {
        // Both indicators are hidden before parsing, so they close even when the reply turns out
        // to be malformed.
        pdialog.setVisibility(View.GONE);
        hud.dismiss();
        Log.d("response", response);
        try {
            JSONObject rootObj = new JSONObject(response);
            if (rootObj.getString("Status").equals("0")) {
                JSONArray jsonArray = rootObj.getJSONArray("PlanDescription");

                flag = true;
                // No recharge_type filter is applied and the list is not cleared, so each page's
                // plans go after the earlier ones. A missing key in any entry throws and stops the
                // loop, keeping the plans already added.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    TariffPlanList tariffPlan = new TariffPlanList();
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
            } else {
                flag = false;
            }

            // pageNo is still 0 for the first reply, so the adapter is created once; after a
            // scroll-driven load it is non-zero, and the same adapter is only told that the list
            // grew.
            if (flag && pageNo == 0) {
                tariffPlanAdapter = new TariffPlanDthAdapter(tariffPlanList, recyclerView, onTariffPlanSelectedListener);
                recyclerView.setAdapter(tariffPlanAdapter);
            } else if (flag && pageNo != 0) {
                tariffPlanAdapter.notifyDataSetChanged();
            } else {
                // A failed status without an ErrorDescription key throws here and is only printed
                // by the catch.
                Snackbar mSnackBar = Snackbar.make(view.findViewById(R.id.empty), rootObj.getString("ErrorDescription"), Snackbar.LENGTH_LONG);
                mSnackBar.show();
            }

        } catch (JSONException e) {
            // A malformed reply is only printed: the user sees no message and the list keeps what
            // it had.
            e.printStackTrace();
        }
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

    /**
     * The framework needs an empty public constructor to re-create the fragment, and it restores
     * the arguments bundle that newInstance set.
     */
    public TariffPlanDTHFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment came from newInstance, and then this line
        // throws; a missing key falls back to "" or 0.
        operator = getArguments().getString("operator", "");
        circle = getArguments().getInt("circle", 0);
        rctype = getArguments().getString("Rctype", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        view = inflater.inflate(R.layout.fulltalktime_layout, container, false);
        context=getActivity();
        emptyText = (TextView)view.findViewById(R.id.empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recharge_history_list);
        recyclerView.setHasFixedSize(true);

        pdialog = (AVLoadingIndicatorView) view.findViewById(R.id.pbPaginationProgress);
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        // This second manager replaces the one set just above, and the endless listener is built
        // on it, so its position checks use the manager the list actually lays out with.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // The field adds up page numbers, while the request uses current_page itself.
                // After loads for pages 1 and 2 the field is 3, and the last request asked for
                // PageID=2. The field only has to be non-zero to send replies down the refresh
                // branch.
                pageNo = pageNo + current_page;
                // The inline spinner marks a later-page load; onResponseHandler or
                // onErrorResponseHandler hides it again.
                pdialog.setVisibility(View.VISIBLE);
                loadNextDataFromApi(current_page);
            }
        });
        // The first page loads as soon as the view is created (again from the first page when the
        // view is recreated); further pages are driven only by scrolling.
        pageNo = 0;
        // Replies append to this list, so without this clear a recreated view would show the old
        // plans ahead of the new first page.
        tariffPlanList.clear();
        getFullTalktime(pageNo);

        return view;
    }

    private void loadNextDataFromApi(int pageNo) {
        getFullTalktime(pageNo);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setConnectivityListener(this);
        // Registering on every resume makes this fragment the current connectivity listener. When
        // the device is already offline, the warning is shown at once rather than on the next
        // change event.
        if (!(ConnectivityReceiver.isConnected())) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }

    }
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        if(!isConnected)
        {
            Snackbar snackbar = Snackbar
                    .make(view.findViewById(R.id.empty), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            // The Snackbar's message view is found by the support library's snackbar_text id and
            // coloured red here, not white.
            textView.setTextColor(Color.RED);
            snackbar.show();

        }

    }


    public void getFullTalktime(int pageNo){
        // Only the first page shows the blocking HUD; later pages rely on the inline spinner set
        // in onLoadMore.
        if (pageNo == 0) {
            hud.show();
        }
        // The query carries operator, circle, type and page but no mobile number; circle is an
        // int, so it is sent as 0 when the argument was absent.
        String url = AppController.planApiUrl + "CyrusPlanFatchAPI.aspx?APIID=YOUR_API_ID&PASSWORD=YOUR_API_PASSWORD&Operator_Code=" + operator +
                "&Circle_Code=" + circle + "&rctype="+ rctype + "&PageID="+ pageNo + "&FORMAT=JSON/XML";
        // Only spaces are encoded, so a type "A B" is sent as "A%20B"; other characters pass
        // through unchanged.
        url = url.replace(" ", "%20");
        execute(Request.Method.GET, url, params,
                "Browse Plan Fetch");
    }

}
