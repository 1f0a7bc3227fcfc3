/*
 * Lists DMR transaction summaries for a date range, loading them page by page from the DMR
 * endpoint. On creation it requests today's records with NoOfRecord 0. The History button queries
 * again with the dates typed or picked in the two fields, and an endless scroll listener asks for
 * later pages by passing the page number as NoOfRecord. Every reply goes through
 * onResponseHandler, which parses the data array into DMRSummarryData rows added to one shared
 * list; the first page gets a new adapter and later pages refresh it. pageNo carries the page
 * state from the scroll listener to that handler, and onResume registers the fragment for
 * connectivity changes.
 */
package com.CylaNor.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.CylaNor.Adapter.DMRSummarryAdapter;
import com.CylaNor.Controller.AppController;
import com.CylaNor.Models.DMRSummarryData;
import com.CylaNor.R;
import com.CylaNor.Services.ConnectivityReceiver;
import com.CylaNor.Utils.BaseFragment;
import com.CylaNor.Utils.EndlessRecyclerOnScrollListener;
import com.CylaNor.Utils.PrefManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.wang.avi.AVLoadingIndicatorView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DMRTransactionSummarryFragment extends BaseFragment
        implements ConnectivityReceiver.ConnectivityReceiverListener, DatePickerDialog.OnDateSetListener,
View.OnClickListener{

    private TextInputEditText fromDateEtxt,toDateEtxt;
    private Button btnHistory;
    /**
     * requestURL is set in bindViews; fromDate and toDate hold the current range and are reused by
     * every page request.
     */
    private String requestURL,fromDate,toDate,UserID,Password;
    private HashMap<String, String> params;
    /**
     * Rebuilt for every request, so each one carries the current dates and page.
     */
    private JSONObject historyParameter;
    private LinearLayoutManager linearLayoutManager;
    public static final String DATEPICKER_TAG = "datepicker";
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;
    private RecyclerView recyclerView;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Kept so the connectivity snackbar can find its anchor view.
     */
    public View view;
    /**
     * 0 means the next reply is a first page; the scroll listener sets it to the page it loads.
     */
    private int pageNo=0;
    private KProgressHUD hud;
    private AVLoadingIndicatorView pdialog;
    private DMRSummarryAdapter dmrSummarryAdapter;
    /**
     * Every page is added here, and the adapter is built over this same list, so
     * notifyDataSetChanged shows the new rows.
     */
    private ArrayList<DMRSummarryData> dmrSummarryDataArrayList=new ArrayList<>();
    private PrefManager prefManager;

    /**
     * Empty public constructor, which Android uses when it recreates the fragment.
     */
    public DMRTransactionSummarryFragment(){


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.dmr_transaction_summarry, container, false);

        bindViews(view);

        // Two-digit day and month with a four-digit year, the form sent as DateFrom and DateTo.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        Calendar newCalendar = Calendar.getInstance();

        fromDate=dateFormatter.format(newCalendar.getTime());
        // The default range covers today only.
        toDate=fromDate;

        setDateTimeField();

        try {
            historyParameter=new JSONObject();
            historyParameter.put("MethodName","GetDMRTransactionSummarry");
            historyParameter.put("UserID",UserID);
            historyParameter.put("Password",Password);
            historyParameter.put("DateFrom",fromDate);
            historyParameter.put("DateTo",toDate);
            // NoOfRecord 0 asks for the first page; later pages send the scroll listener's page
            // number here.
            historyParameter.put("NoOfRecord",0);

            params = new HashMap<>();
            params.put("Request",historyParameter.toString());


        }catch (JSONException e){
            e.printStackTrace();
        }

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);
        // Replaced further down by linearLayoutManager, which the scroll listener also tracks.
        recyclerView.setLayoutManager(layoutManager);

        hud.show();
        // The first load starts before the listeners below are set, and its reply arrives later
        // through onResponseHandler.
        execute(Request.Method.POST,requestURL,params,"dmrSummary");

        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dates are read as typed or as set by onDateSet; an empty field gets an error
                // mark and no request is sent.
                fromDate=fromDateEtxt.getText().toString().trim();
                if (!TextUtils.isEmpty(fromDate)){
                    toDate=toDateEtxt.getText().toString().trim();
                    if (!TextUtils.isEmpty(toDate)){
                        try {
                            historyParameter=new JSONObject();
                            historyParameter.put("MethodName","GetDMRTransactionSummarry");
                            historyParameter.put("UserID",UserID);
                            historyParameter.put("Password",Password);
                            historyParameter.put("DateFrom",fromDate);
                            historyParameter.put("DateTo",toDate);
                            historyParameter.put("NoOfRecord",0);

                            params = new HashMap<>();
                            params.put("Request",historyParameter.toString());

                            // Cleared so the new search's rows do not follow the old ones; the
                            // adapter keeps the same list object.
                            dmrSummarryDataArrayList.clear();

                            hud.show();
                            execute(Request.Method.POST,requestURL,params,"dmrSummary");


                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }else {
                        toDateEtxt.setError("To Date");
                    }
                }else {
                    fromDateEtxt.setError("From Date");
                }

                // Each search replaces the earlier scroll listeners, so one scroll starts one
                // page load.
                linearLayoutManager = new LinearLayoutManager(getActivity());
                // Runs whether or not the dates passed the checks above, giving the list a new
                // layout manager and a new scroll state.
                recyclerView.setLayoutManager(linearLayoutManager);

                recyclerView.getRecycledViewPool().clear();
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
                    @Override
                    public void onLoadMore(int current_page) {

                        // Stored so that onResponseHandler adds this reply to the current adapter
                        // instead of building a new one.
                        pageNo = current_page;
                        // Shows the small pagination indicator; the full-screen spinner is not
                        // used for later pages.
                        pdialog.setVisibility(View.VISIBLE);
                        loadNextDataFromApi(current_page);
                    }
                });

            }
        });


        // Scroll tracking for the first search; pressing History swaps it for a new one.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {

                pageNo = current_page;
                pdialog.setVisibility(View.VISIBLE);
                loadNextDataFromApi(current_page);
            }
        });



        return view;
    }

    /**
     * Sends the last submitted date range with recordIndex as NoOfRecord, so only the page
     * changes.
     */
    private void loadNextDataFromApi(int recordIndex) {


        try {
            historyParameter=new JSONObject();
            historyParameter.put("MethodName","GetDMRTransactionSummarry");
            historyParameter.put("UserID",UserID);
            historyParameter.put("Password",Password);
            historyParameter.put("DateFrom",fromDate);
            historyParameter.put("DateTo",toDate);
            historyParameter.put("NoOfRecord",recordIndex);

            params = new HashMap<>();
            params.put("Request",historyParameter.toString());

            // Uses the same dmrSummary tag, so the reply is parsed like the first page and added
            // to the list while pageNo is not 0.
            execute(Request.Method.POST,requestURL,params,"dmrSummary");

        }catch (JSONException e){
            e.printStackTrace();
        }

    }
    private void bindViews(View rootView) {
        fromDateEtxt=(TextInputEditText) rootView.findViewById(R.id.from_date);
        toDateEtxt=(TextInputEditText) rootView.findViewById(R.id.to_date);
        btnHistory=(Button) rootView.findViewById(R.id.done);
        recyclerView=(RecyclerView)rootView.findViewById(R.id.recharge_history_list);
        SlideInUpAnimator slideInUpAnimator=new SlideInUpAnimator(new OvershootInterpolator(1f));
        recyclerView.setItemAnimator(slideInUpAnimator);
        recyclerView.setHasFixedSize(true);

        // Every request in this fragment goes to this one URL; MethodName picks the operation.
        requestURL= AppController.DMR_Url;

        // Pagination indicator, shown while a later page loads and hidden on any reply.
        pdialog=(AVLoadingIndicatorView) rootView.findViewById(R.id.pbPaginationProgress);

        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);

        prefManager=new PrefManager(getActivity());
        HashMap<String,String> user=prefManager.getUserDetails();
        // Saved login values, sent as UserID and Password in every request.
        UserID=user.get("userId");
        Password=user.get("password");


    }

    /**
     * Both pickers open on today's date and report back to onDateSet on this fragment.
     */
    public void setDateTimeField() {
        fromDateEtxt.setOnClickListener(this);
        toDateEtxt.setOnClickListener(this);

        final Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = DatePickerDialog.newInstance(this,
                newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        toDatePickerDialog = DatePickerDialog.newInstance(this,
                newCalendar.get(Calendar.YEAR),
                newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH)
        );

    }

    @Override
    public void onClick(View v) {
        // Fields are matched by identity to open the right picker; both pickers share one tag.
        if(v == fromDateEtxt) {
            // Limits the selectable years to 1985 through 2028.
            fromDatePickerDialog.setYearRange(1985, 2028);
            fromDatePickerDialog.show(getActivity().getFragmentManager(),DATEPICKER_TAG);
        }
        else if (v==toDateEtxt){
            toDatePickerDialog.setYearRange(1985, 2028);
            toDatePickerDialog.show(getActivity().getFragmentManager(),DATEPICKER_TAG);

        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear counts from zero, so it is raised by one: day 5 and monthOfYear 2 give
        // "5/3/" followed by the year, without the zero padding of the default dates.
        String date = dayOfMonth + "/" + (++monthOfYear) + "/" + year;
        // The dialog instance decides which field gets the date.
        if(view == fromDatePickerDialog){

            fromDateEtxt.setText(date);
        }else if (view==toDatePickerDialog){
            toDateEtxt.setText(date);

        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; reconnecting shows nothing.
        if (!isConnected) {
            Snackbar snackbar = Snackbar
                    .make(view.findViewById(R.id.from_date), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);

            // Changing message text color
            View sbView = snackbar.getView();

            // Recolors the snackbar's message text white.
            final TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResponseHandler(String response, String cmdIndicator) {

        // Both indicators are hidden on any reply, whichever request it answers.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);

        Log.d("Response String",response);

        switch (cmdIndicator){

            case "dmrSummary":

                JSONObject baseJsonResponse;
                try {
                    baseJsonResponse = new JSONObject(response);
                    // Only statuscode TXN counts as success; otherwise the status text is shown in
                    // a toast.
                    if (baseJsonResponse.getString("statuscode").equals("TXN")) {

                           // A reply with no data array throws, and the error is only logged.
                           JSONArray jsonArray=baseJsonResponse.getJSONArray("data");

                        for (int i=0;i<jsonArray.length();i++){

                            // Each row needs all six keys; a missing key throws and stops the
                            // loop, and the earlier rows of this reply stay in the list.
                            JSONObject jsonObjects=jsonArray.getJSONObject(i);
                            DMRSummarryData dmrSummarryData=new DMRSummarryData();
                            dmrSummarryData.setTotalAmount(jsonObjects.getString("TotalAmount"));
                            dmrSummarryData.setNetAmount(jsonObjects.getString("NetAmount"));
                            dmrSummarryData.setSurchargeAmount(jsonObjects.getString("SurchargeAmount"));
                            dmrSummarryData.setNarration(jsonObjects.getString("Narration"));
                            dmrSummarryData.setResponse(jsonObjects.getString("Response"));
                            dmrSummarryData.setStatus(jsonObjects.getString("Status"));

                            dmrSummarryDataArrayList.add(dmrSummarryData);


                        }

                        // The first page makes a new adapter; a later page (pageNo set by the
                        // scroll listener) adds its rows to it.
                        if (pageNo==0){
                            //init adapter:
                            dmrSummarryAdapter=new DMRSummarryAdapter(dmrSummarryDataArrayList,getActivity());
                            recyclerView.setAdapter(dmrSummarryAdapter);

                        }else if (pageNo!=0){

                            // The adapter already holds dmrSummarryDataArrayList, so this refresh
                            // shows the rows added above.
                            dmrSummarryAdapter.notifyDataSetChanged();
                        }else {

                            Snackbar.make(getActivity().findViewById(R.id.from_date),baseJsonResponse.getString("Error Description"),Snackbar.LENGTH_LONG).show();
                        }

                        if (!dmrSummarryDataArrayList.isEmpty()) {
                            Log.d("DMRSummarry",dmrSummarryDataArrayList.get(0).getResponse());
                        }

                    }else {
                        Toast.makeText(getActivity(), baseJsonResponse.getString("status"),Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException e){
                    // JSON errors are only logged; the indicators are already hidden and the list
                    // keeps its rows.
                    e.printStackTrace();
                }
                break;


        }
    }

    @Override
    public void onErrorResponseHandler(VolleyError error) {

        // Hides both indicators and shows the same timeout message for every Volley error, leaving
        // the list unchanged.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);

        Toast.makeText(getActivity(), "Connection Timeout Error !Connect After Some Time",Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers this fragment for connectivity callbacks each time it resumes.
        AppController.getInstance().setConnectivityListener(this);

        // Checks once at resume, so an offline device gets the snackbar at once.
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());

        }
    }
}
