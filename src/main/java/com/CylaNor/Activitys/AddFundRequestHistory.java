/*
 * Shows a paged, date-filtered history of fund requests fetched from the server. onCreate sends a
 * first request for today's range, the button re-sends it for the dates the user picked (after
 * checking they span 0 to 30 days), and scrolling to the end calls loadNextDataFromApi with the
 * scroll listener's page number. Every request goes through execute with the tag "FundReq", and
 * replies arrive in onResponseHandler. That handler appends rows to the shared
 * fundRequestHistoryLists and then either creates the adapter or refreshes it, depending on
 * pageNo. fromDate, toDate, pageNo and params are shared state: the handlers write them before
 * each request.
 */
package com.CylaNor.Activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.CylaNor.Adapter.FundRequestHistoryAdapter;
import com.CylaNor.Controller.AppController;
import com.CylaNor.Models.FundRequestHistoryList;
import com.CylaNor.R;
import com.CylaNor.Services.ConnectivityReceiver;
import com.CylaNor.Utils.BaseActivity;
import com.CylaNor.Utils.EndlessRecyclerOnScrollListener;
import com.CylaNor.Utils.PrefManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.wang.avi.AVLoadingIndicatorView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFundRequestHistory extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Tag shared by both date pickers when they are shown.
     */
    public static final String DATEPICKER_TAG = "datepicker";
    private Toolbar toolbar;
    private TextView titleView;
    private RecyclerView recyclerView;
    private AVLoadingIndicatorView pdialog;
    /**
     * Read from PrefManager in onCreate and put into every request body.
     */
    private String UserID, Password;
    private HashMap<String, String> params;
    private KProgressHUD hud;
    private PrefManager prefManager;
    /**
     * historyParameter is rebuilt before each request; obj keeps the last parsed row, which the
     * response handler's message branch reads.
     */
    private JSONObject historyParameter, obj;
    private Button btnHistory;
    private String requestURL;
    private JSONArray arr;
    /**
     * Page number last given by a scroll listener; it stays 0 until the first load-more, and
     * onResponseHandler uses it to choose between creating and refreshing the adapter.
     */
    private int pageNo;
    private TextInputEditText fromDateEtxt, toDateEtxt;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    /**
     * Follows the Status of the last row in the most recent response, not of any earlier row.
     */
    private boolean flag;
    private FundRequestHistoryAdapter fundRequestHistoryAdapter;
    /**
     * Backing list handed to the adapter; responses only append to it, and only the history button
     * clears it.
     */
    private List<FundRequestHistoryList> fundRequestHistoryLists = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    /**
     * Start as today in dd/MM/yyyy; after a search they hold whatever text the date fields show,
     * such as the unpadded "5/3/…" that onDateSet writes, which the dd/MM/yyyy parser still
     * accepts.
     */
    private String fromDate, toDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recharge_history);
        // Must run first: prefManager, hud, requestURL and the date fields used below are all set
        // inside initViews.
        initViews();

        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        fromDate = dateFormatter.format(newCalendar.getTime());
        toDate = dateFormatter.format(newCalendar.getTime());
        // Needs the date fields bound by initViews, because it attaches click listeners to them.
        setDateTimeField();

        HashMap<String, String> mapData =  prefManager.getUserDetails();
        UserID = mapData.get("userId");
        Password = mapData.get("password");
        /**
         * Map is used to setting the request parameter used in the request.
         */
        try {
            historyParameter = new JSONObject();
            historyParameter.put("MethodName", "GetFundRequestHistory");
            historyParameter.put("UserID",UserID);
            historyParameter.put("Password",Password);
            historyParameter.put("DateFrom",fromDate);
            historyParameter.put("DateTo",toDate);
            // pageNo is still its default 0 here, so the first reply takes the branch that creates
            // the adapter.
            historyParameter.put("NoOfRecord",pageNo);

            params = new HashMap<String, String>();
            params.put("Request", historyParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Dismissed in onResponseHandler or onErrorHandler, whichever the request ends in.
        hud.show();
        execute(Request.Method.POST, requestURL, params, "FundReq");

        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Old rows are dropped before the new search so the two ranges don't mix;
                // notifying empties the visible list at once.
                fundRequestHistoryLists.clear();
                if (fundRequestHistoryAdapter != null) {
                    fundRequestHistoryAdapter.notifyDataSetChanged();
                }

                // Empty when the user never picked a date, which the checks below catch.
                fromDate = fromDateEtxt.getText().toString();
                toDate = toDateEtxt.getText().toString();

                try {
                    historyParameter = new JSONObject();
                    historyParameter.put("MethodName", "GetFundRequestHistory");
                    historyParameter.put("UserID",UserID);
                    historyParameter.put("Password",Password);
                    historyParameter.put("DateFrom",fromDate);
                    historyParameter.put("DateTo",toDate);
                    // A new range always asks for record 0, the first page, whatever pageNo
                    // currently holds.
                    historyParameter.put("NoOfRecord",0);

                    params = new HashMap<String, String>();
                    params.put("Request", historyParameter.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // params is built before validation but sent only when both checks below pass.
                if (fromDate.trim().length() == 0) {
                    Snackbar.make(findViewById(R.id.from_date), "Please Select From Date", Snackbar.LENGTH_LONG).show();
                } else if (toDate.trim().length() == 0) {
                    Snackbar.make(findViewById(R.id.from_date), "Please Select To Date", Snackbar.LENGTH_LONG).show();
                } else {
                    // Both dates must be typed as dd/MM/yyyy; an unparsable date makes
                    // calculateDays return -1, so the check refuses it like a reversed range.
                    long difference = calculateDays(fromDate,toDate);
                    // Same-day ranges give 0 and pass; the 1st to the 31st of a month gives 30 and
                    // passes; one day more gives 31 and is refused.
                    if (difference >= 0 && difference <= 30) {
                        hud.show();
                        execute(Request.Method.POST, requestURL, params, "FundReq");
                    } else {
                        Snackbar.make(findViewById(R.id.from_date), "Please Select Date difference 30 days ", Snackbar.LENGTH_LONG).show();
                    }
                }
                // Replace the earlier scroll listeners.
                linearLayoutManager = new LinearLayoutManager(AddFundRequestHistory.this);
                // The new manager and a fresh endless listener are paired, so the listener tracks
                // the manager the list now uses; clearing the pool drops views cached for the old
                // rows.
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.getRecycledViewPool().clear();
                // Without this, the listener added in onCreate would also fire onLoadMore and send
                // a second request per page.
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
                    @Override
                    public void onLoadMore(int current_page) {
                        // Stored before the request so that onResponseHandler sees a non-zero page
                        // and refreshes the existing adapter.
                        pageNo = current_page;
                        // The bottom loading indicator is hidden again in both the response and
                        // the error handler.
                        pdialog.setVisibility(View.VISIBLE);
                        loadNextDataFromApi(current_page);
                    }
                });
            }
        });

        // Replaces the manager set in initViews; the first endless listener is tied to this one.
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                pageNo = current_page;
                pdialog.setVisibility(View.VISIBLE);
                loadNextDataFromApi(current_page);
            }
        });
    }

    /**
     * Binds the toolbar, date fields, list and paging indicator, then builds the blocking HUD and
     * PrefManager and reads the endpoint; onCreate depends on all of these before its first
     * request.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText("Fund Request History");

        fromDateEtxt = (TextInputEditText) findViewById(R.id.from_date);
        toDateEtxt = (TextInputEditText) findViewById(R.id.to_date);

        recyclerView = (RecyclerView) findViewById(R.id.recharge_history_list);
        pdialog = (AVLoadingIndicatorView) findViewById(R.id.pbPaginationProgress);

        // Full-screen spinner for the first load and button searches; paging uses pdialog instead.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(
                getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        prefManager = new PrefManager(getApplicationContext());

        btnHistory = (Button) findViewById(R.id.done);

        // Every request of this screen posts to this single endpoint.
        requestURL = AppController.domainName;
    }

    /**
     * When the last item of the screen will reach than it will call the
     * next items of the list.
     */
    private void loadNextDataFromApi(int pageNo) {
        try {
            historyParameter = new JSONObject();
            historyParameter.put("MethodName", "GetFundRequestHistory");
            historyParameter.put("UserID",UserID);
            historyParameter.put("Password",Password);
            historyParameter.put("DateFrom",fromDate);
            historyParameter.put("DateTo",toDate);
            historyParameter.put("NoOfRecord",pageNo);

            params = new HashMap<String, String>();
            params.put("Request", historyParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        execute(Request.Method.POST, requestURL, params, "FundReq");
    }

    /**
     * Whole days from dateEarly to dateLater, rounded toward zero, e.g. 01/01/2024 to 31/01/2024
     * gives 30. A reversed range gives a negative value, and an unparsable date gives -1.
     */
    public long calculateDays(String dateEarly, String dateLater) {
        // Parses in the device's default time zone, so a span crossing a daylight-saving change
        // can be an hour short; truncation then counts it as one day fewer.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // Stays -1 when either string fails to parse, and the caller's range check then refuses
        // it.
        long difference = -1;
        try {
            Date startDate = sdf.parse(dateEarly);
            Date endDate = sdf.parse(dateLater);

            long millis = endDate.getTime() - startDate.getTime();
            // Truncates toward zero: 47 hours gives 1, and -36 hours gives -1.
            difference = TimeUnit.DAYS.convert(millis, TimeUnit.MILLISECONDS);
            Log.d("Days: ", difference + "");

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return difference;
    }

    /**
     * Both pickers start on today and report back to this activity's onDateSet, which tells them
     * apart by instance.
     */
    public void setDateTimeField() {
        fromDateEtxt.setOnClickListener(this);
        toDateEtxt.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = DatePickerDialog.newInstance(this,
                newCalendar.get(Calendar.YEAR),
                newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePickerDialog = DatePickerDialog.newInstance(this,
                newCalendar.get(Calendar.YEAR),
                newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View view) {
        if (view == fromDateEtxt) {
            // The year range is applied every time before the picker is shown.
            fromDatePickerDialog.setYearRange(1985, 2028);
            fromDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
        } else if (view == toDateEtxt) {
            toDatePickerDialog.setYearRange(1985, 2028);
            toDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection produces a message; regaining it is silent.
        if (!isConnected) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);

        // The listener reports only changes, so a screen resumed while already offline is checked
        // here directly.
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    /**
     * Parses the reply as a JSON array and adds a list item for each row whose Status is "0", then
     * binds or refreshes the adapter. A missing key or a non-array reply throws JSONException,
     * which ends in the "Invalid response" message.
     */
    @Override
    public void onResponseHandler(String result, String method) {
        try {
            arr = new JSONArray(result);
            for (int i = 0; i< arr.length(); i++) {
                obj = arr.getJSONObject(i);
                if (obj.getString("Status").equals("0")) {
                    flag = true;
                    FundRequestHistoryList fundRequestHistoryList = new FundRequestHistoryList();
                    fundRequestHistoryList.setFromBankName(obj.getString("FromBankName"));
                    fundRequestHistoryList.setToBankName(obj.getString("ToBankName"));
                    fundRequestHistoryList.setAmount(obj.getString("Amount"));
                    fundRequestHistoryList.setPaymentMode(obj.getString("PaymentMode"));
                    fundRequestHistoryList.setPaymentProof(obj.getString("PaymentProof"));
                    fundRequestHistoryList.setChequeOrDDNumber(obj.getString("ChequeOrDDNumber"));
                    fundRequestHistoryList.setChequeDate(obj.getString("ChequeDate"));
                    fundRequestHistoryList.setremark(obj.getString("Remark"));
                    fundRequestHistoryList.setRequestStatus(obj.getString("RequestStatus"));
                    fundRequestHistoryList.setDateTime(obj.getString("DateTime"));
                    fundRequestHistoryLists.add(fundRequestHistoryList);
                } else {
                    flag = false;
                }
            }
            // First page: a new adapter is bound to the shared list. Later pages: the adapter
            // created by the first page is notified.
            if (flag && pageNo == 0) {
                fundRequestHistoryAdapter = new FundRequestHistoryAdapter(fundRequestHistoryLists, recyclerView, AddFundRequestHistory.this);
                recyclerView.setAdapter(fundRequestHistoryAdapter);
            } else if (flag && pageNo != 0){
                fundRequestHistoryAdapter.notifyDataSetChanged();
            } else {
                // Reached when the last row had a non-zero status, or on an empty first response;
                // obj is then the last parsed row, the one left from an earlier response, or none.
                Snackbar.make(findViewById(R.id.toolbar), obj == null ? "No record found" : obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Snackbar.make(findViewById(R.id.toolbar), "Invalid response from server", Snackbar.LENGTH_LONG).show();
        }
        // Both indicators are hidden after every reply, including one that failed to parse.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
    }

    @Override
    public void onErrorHandler(VolleyError error, String method) {
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        // Shows the Volley error's own text; the request tag is not used.
        Snackbar.make(findViewById(R.id.from_date), error.toString(), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear counts from 0, hence +1; day and month are not zero-padded, so day 5 of
        // March gives "5/3/…".
        String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        if (view == fromDatePickerDialog) {
            fromDateEtxt.setText(date);
        } else if (view == toDatePickerDialog) {
            toDateEtxt.setText(date);
        }
    }
}
