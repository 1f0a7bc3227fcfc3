/*
 * Shows a user's recharge records for a chosen date range as a paged list. onCreate reads the
 * stored credentials and requests today's records at once. It also wires two paths for later
 * loads: the button checks the picked dates and restarts the list, and an endless-scroll listener
 * asks for further pages. Every request is a POST whose single "Request" parameter is a JSON
 * string, and onResponseHandler turns rows with Status "0" into list items. The button, the scroll
 * listener and the response handler share fromDate, toDate, pageNo and historyList, so a page load
 * always reuses the last stored range.
 */
package com.CylaNor.Activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.CylaNor.Adapter.RechargeHistoryAdapter;
import com.CylaNor.Controller.AppController;
import com.CylaNor.Models.RechargeHistoryList;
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
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeHistory extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private Button btnHistory;
    private RechargeHistoryAdapter historyAdapter;
    private RecyclerView recyclerView;
    private HashMap<String, String> params;
    private JSONObject historyParameter;
    /**
     * Set from the last row of the latest response: true when that row had Status "0". It is
     * passed to the adapter when the adapter is built.
     */
    private boolean status;
    /**
     * Decides whether onResponseHandler builds the adapter, refreshes it or shows an error. Like
     * status, it follows the last row, and it keeps its old value when a response has no rows.
     */
    private boolean flag;
    private KProgressHUD hud;
    private String requestURL;
    protected Handler handler;
    private PrefManager prefManager;
    private JSONArray arr;
    private JSONObject obj;
    private Toolbar toolbar;
    private TextView titleView;
    private String UserID, Password;
    public static final String DATEPICKER_TAG = "datepicker";
    private TextInputEditText fromDateEtxt, toDateEtxt;
    /**
     * The range sent with every request, including page loads. Both hold dd/MM/yyyy at start and
     * d/M/yyyy once a picked date is copied in.
     */
    private String fromDate, toDate;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private AVLoadingIndicatorView pdialog;
    /**
     * The page reported by the scroll listener. At 0 a response starts the list and creates the
     * adapter; any other value appends to the list.
     */
    private int pageNo = 0;
    LinearLayoutManager linearLayoutManager;
    /**
     * The single list behind the adapter. The button clears it in place and responses append to
     * it, so the adapter shows changes after notifyDataSetChanged.
     */
    public ArrayList<RechargeHistoryList> historyList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_history);

        // Must run first: it binds the date fields that setDateTimeField uses and loads the UserID
        // and Password put into the request below.
        bindViews();

        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        // Both ends start at today, so the first request covers a single day. The text fields stay
        // empty, so pressing the button before picking dates shows the select-date message.
        toDate = fromDate = dateFormatter.format(newCalendar.getTime());
        setDateTimeField();

        try {
            historyParameter = new JSONObject();
            historyParameter.put("MethodName", "GetRechargeSummarry");
            historyParameter.put("UserID", UserID);
            historyParameter.put("Password", Password);
            historyParameter.put("DateFrom", fromDate);
            historyParameter.put("DateTo", toDate);
            // 0 marks the first page; later pages send the page number from the scroll listener
            // instead.
            historyParameter.put("NoOfRecord", 0);
            params = new HashMap<>();
            params.put("Request", historyParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This manager is replaced below by one tied to the scroll listener, after the first
        // request is sent.
        linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Either response handler dismisses this HUD.
        hud.show();
        execute(Request.Method.POST, requestURL, params, "rechargeSummary");

        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The list is emptied before the dates are checked, so a refused range still
                // leaves the list blank.
                historyList.clear();
                if (historyAdapter != null) {
                    historyAdapter.notifyDataSetChanged();
                }

                // The dates are stored before validation, so a later page load sends these values
                // even when the check below refuses them.
                fromDate = fromDateEtxt.getText().toString();
                toDate = toDateEtxt.getText().toString();

                try {
                    historyParameter = new JSONObject();
                    historyParameter.put("MethodName", "GetRechargeSummarry");
                    historyParameter.put("UserID", UserID);
                    historyParameter.put("Password", Password);
                    historyParameter.put("DateFrom", fromDate);
                    historyParameter.put("DateTo", toDate);
                    historyParameter.put("NoOfRecord", 0);
                    params = new HashMap<>();
                    params.put("Request", historyParameter.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (fromDate.trim().length() == 0) {
                    Snackbar.make(findViewById(R.id.toolbar), "Please Select From Date", Snackbar.LENGTH_LONG).show();
                } else if (toDate.trim().length() == 0) {
                    Snackbar.make(findViewById(R.id.toolbar), "Please Select To Date", Snackbar.LENGTH_LONG).show();
                } else if (calculateDays(fromDate, toDate) > 30 || calculateDays(fromDate, toDate) < 0) {
                    Snackbar.make(findViewById(R.id.toolbar), "Please Select Date difference 30 days ", Snackbar.LENGTH_LONG).show();
                } else {
                    hud.show();
                    execute(Request.Method.POST, requestURL, params, "rechargeSummary");
                }
                // This runs whether or not the request went out. Clearing the scroll listeners
                // first leaves only the new one, so a single scroll cannot start loads from two
                // listeners.
                linearLayoutManager = new LinearLayoutManager(RechargeHistory.this);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.getRecycledViewPool().clear();
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
                    @Override
                    public void onLoadMore(int page) {
                        pageNo = page;
                        pdialog.setVisibility(View.VISIBLE);
                        loadNextDataFromApi(pageNo);
                    }
                });

            }

        });

        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Scrolling near the end shows the small bottom spinner and asks for the page the listener
        // reports.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page) {
                pageNo = page;
                pdialog.setVisibility(View.VISIBLE);
                loadNextDataFromApi(pageNo);
            }
        });

    }

    /**
     * Binds the views, builds the HUD and reads the credentials. onCreate needs all of these set
     * before it builds the first request.
     */
    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText("Recharge History");

        fromDateEtxt = (TextInputEditText) findViewById(R.id.from_date);
        toDateEtxt = (TextInputEditText) findViewById(R.id.to_date);
        btnHistory = (Button) findViewById(R.id.done);
        recyclerView = (RecyclerView) findViewById(R.id.recharge_history_list);
        SlideInUpAnimator animator = new SlideInUpAnimator(new OvershootInterpolator(1f));
        recyclerView.setItemAnimator(animator);
        recyclerView.setHasFixedSize(true);
        pdialog = (AVLoadingIndicatorView) findViewById(R.id.pbPaginationProgress);

        // A spinning HUD shown for the first load and for button searches. Page loads use the
        // smaller pdialog indicator instead.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        prefManager = new PrefManager(getApplicationContext());
        requestURL = AppController.domainName;
        // UserID and Password come from the map entries "userId" and "password". If an entry is
        // absent it reads as null, and JSONObject.put with a null value leaves that key out of the
        // request.
        HashMap<String, String> user = prefManager.getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");
    }

    /**
     * Builds the same request as a search, but with the stored fromDate and toDate and the given
     * page as NoOfRecord. It shows no HUD, since the caller has already made pdialog visible.
     */
    private void loadNextDataFromApi(int offset) {

        try {
            historyParameter = new JSONObject();
            historyParameter.put("MethodName", "GetRechargeSummarry");
            historyParameter.put("UserID", UserID);
            historyParameter.put("Password", Password);
            historyParameter.put("DateFrom", fromDate);
            historyParameter.put("DateTo", toDate);
            historyParameter.put("NoOfRecord", offset);
            params = new HashMap<>();
            params.put("Request", historyParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        execute(Request.Method.POST, requestURL, params, "rechargeSummary");

    }

    /**
     * Returns whole days from startDate to endDate, with any partial day dropped. Both strings
     * must be in dd/MM/yyyy. If either cannot be parsed, the stack trace is printed and -1 is
     * returned, which the date check refuses like a reversed range.
     */
    public long calculateDays(String startDate, String endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date startdate = null;
        try {
            // SimpleDateFormat parsing does not require two-digit fields here, so the picker's
            // unpadded d/M/yyyy text parses as well.
            startdate = sdf.parse(startDate);
            Date enddate = sdf.parse(endDate);

            long difference = enddate.getTime() - startdate.getTime();

            // convert truncates toward zero: a difference of 36 hours gives 1, and a negative
            // difference gives a negative count.
            return TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return -1;
    }

    /**
     * The activity itself is the click listener for both fields and the date listener for both
     * dialogs. onClick and onDateSet tell them apart by comparing references. Both dialogs open on
     * today's date.
     */
    public void setDateTimeField() {
        fromDateEtxt.setOnClickListener(this);
        toDateEtxt.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();

        fromDatePickerDialog = DatePickerDialog.newInstance(this, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        toDatePickerDialog = DatePickerDialog.newInstance(this, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Shows a warning in white text when the connection drops; regaining the connection does
     * nothing here.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity for connectivity changes on every resume, and warns at once if
        // the device is already offline.
        AppController.getInstance().setConnectivityListener(this);

        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onClick(View view) {
        // Both dialogs are shown under the same fragment tag, and the year range is applied again
        // each time one opens.
        if (view == fromDateEtxt) {
            fromDatePickerDialog.setYearRange(1985, 2028);
            fromDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
        } else if (view == toDateEtxt) {
            toDatePickerDialog.setYearRange(1985, 2028);
            toDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so picking the fifth of March gives "5/3/" followed by the
        // year, with no zero padding.
        String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        if (view == fromDatePickerDialog) {
            fromDateEtxt.setText(date);
        } else if (view == toDatePickerDialog) {
            toDateEtxt.setText(date);
        }

    }

    /**
     * Each row with Status "0" becomes a RechargeHistoryList and is appended; any other row only
     * clears flag and status. Both follow the last row, so statuses "0", "0", "1" append two items
     * yet still reach the error branch with the third row's Error Description.
     */
    @Override
    public void onResponseHandler(String response, String tag) {
        try {
            arr = new JSONArray(response);
            for (int i = 0; i < arr.length(); i++) {
                obj = arr.getJSONObject(i);
                if (obj.getString("Status").equals("0")) {
                    flag = true;
                    RechargeHistoryList item = new RechargeHistoryList();
                    item.setRechargeNumber(obj.getString("Number"));
                    item.setRechargeAmount(obj.getString("Amount"));
                    item.setOperatorName(obj.getString("OperatorName"));
                    item.setCircleName(obj.getString("CircleName"));
                    item.setTransID(obj.getString("TransID"));
                    item.setAPITransID(obj.getString("APITransID"));
                    item.setOperatorRef(obj.getString("OperatorReference"));
                    item.setRechargeStatus(obj.getString("RechargeStatus"));
                    item.setDateTime(obj.getString("DateTime"));

                    item.setOperatorId(obj.getString("OperatorID"));
                    item.setCircleId(obj.getString("CircleID"));
                    item.setServiceTypeId(obj.getString("ServiceTypeID"));

                    historyList.add(item);
                    status = true;

                } else {
                    flag = false;
                    status = false;
                }
            }
            // With pageNo 0 a new adapter is built over historyList; for later pages the existing
            // adapter is refreshed.
            if (flag && pageNo == 0) {
                historyAdapter = new RechargeHistoryAdapter(historyList, recyclerView, status, RechargeHistory.this);
                recyclerView.setAdapter(historyAdapter);
            } else if (flag && pageNo != 0) {
                historyAdapter.notifyDataSetChanged();
            } else {
                // The message comes from obj, which is the last row read. If the array was empty,
                // obj still holds a row from an earlier response, or none at all.
                Snackbar.make(findViewById(R.id.toolbar), obj == null ? "No record found" : obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A reply that is not a JSON array, or a row missing a key, lands here. Any rows
            // before the failing one have already been appended.
            e.printStackTrace();
            Snackbar.make(findViewById(R.id.toolbar), "Invalid response from server", Snackbar.LENGTH_LONG).show();
        }

        // Both indicators are hidden on every outcome, so neither stays visible after a bad
        // response.
        pdialog.setVisibility(View.GONE);
        hud.dismiss();

    }

    @Override
    public void onErrorHandler(VolleyError error, String tag) {

        // The Volley error's toString becomes the message, and historyList keeps whatever it
        // already held.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        Snackbar.make(findViewById(R.id.toolbar), error.toString(), Snackbar.LENGTH_LONG).show();

    }

}
