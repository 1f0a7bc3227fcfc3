/*
 * Lists the user's raised disputes for a date range, fetched page by page from the server with
 * MethodName MyDisputeSummarry. onCreate first requests today's disputes, using pageNo (0 at
 * start) as NoOfRecord. After that, the history button checks the chosen range, empties the list
 * and requests again, and an endless-scroll listener asks for further pages through
 * loadNextDataFromApi. Every request goes through the inherited execute with the tag
 * "disputeSummary". onResponseHandler appends each row whose Status is "0" to the shared
 * disputeSummaryLists; it creates the adapter when pageNo is 0 and otherwise only refreshes it.
 * The two date fields open date pickers, and onDateSet writes the chosen day back into the
 * matching field.
 */
package com.CylaNor.Activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.CylaNor.Adapter.RaiseDisputeSummaryAdapter;
import com.CylaNor.Controller.AppController;
import com.CylaNor.Models.RaiseDisputeSummaryList;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RaiseDisputeSummary extends BaseActivity implements
        ConnectivityReceiver.ConnectivityReceiverListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private RaiseDisputeSummaryAdapter disputeSummaryAdapter;
    private RecyclerView recyclerView;
    private TextInputEditText fromDateEtxt,toDateEtxt;
    private AVLoadingIndicatorView pdialog;
    private String UserID, Password;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog,toDatePickerDialog;
    private JSONObject raiseDisputeParam;
    private String fromDate,toDate,requestURL;
    private Toolbar toolbar;
    private KProgressHUD hud;
    /**
     * Last page number reported by a scroll listener. It defaults to 0, which the response handler
     * treats as the first page and answers by creating a new adapter.
     */
    private int pageNo;
    private Button btnHistory;
    private HashMap<String, String> params;
    private JSONObject  obj;
    /**
     * Set once per row of a response, so after the loop it holds the result of the last row only.
     */
    private boolean flag;
    /**
     * The adapter is built on this same list. Clearing it and then calling notifyDataSetChanged
     * keeps the displayed rows in step with it.
     */
    public ArrayList<RaiseDisputeSummaryList> disputeSummaryLists = new ArrayList<>();
    public final static String DATEPICKER_TAG = "datepicker";
    LinearLayoutManager linearLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_history);
        bindViews();
        // Same pattern as calculateDays, so the default dates can be parsed there.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        // Both ends default to today, so the first request covers a single day.
        fromDate = dateFormatter.format(today);
        toDate = dateFormatter.format(today);
        // Needs the date fields bound by bindViews, because it attaches click listeners to them.
        setDateTimeField();

        try {
            raiseDisputeParam = new JSONObject();
            raiseDisputeParam.put("MethodName", "MyDisputeSummarry");
            raiseDisputeParam.put("UserID", UserID);
            raiseDisputeParam.put("Password", Password);
            raiseDisputeParam.put("DateFrom", fromDate);
            raiseDisputeParam.put("DateTo", toDate);
            // pageNo is still 0 here, so this asks for the first page.
            raiseDisputeParam.put("NoOfRecord", pageNo);

            params = new HashMap<>();
            params.put("Request", raiseDisputeParam.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        hud.show();
        execute(Request.Method.POST, requestURL, params,"disputeSummary");

        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is emptied and the adapter refreshed before validation, so the old
                // results disappear even when the new range is refused.
                disputeSummaryLists.clear();
                if (disputeSummaryAdapter != null) {
                    disputeSummaryAdapter.notifyDataSetChanged();
                }
                // The text is read as shown in the fields, which onDateSet fills in day/month/year
                // form.
                fromDate = fromDateEtxt.getText().toString();
                toDate = toDateEtxt.getText().toString();
                try {
                    raiseDisputeParam = new JSONObject();
                    raiseDisputeParam.put("MethodName", "MyDisputeSummarry");
                    raiseDisputeParam.put("UserID", UserID);
                    raiseDisputeParam.put("Password", Password);
                    raiseDisputeParam.put("DateFrom", fromDate);
                    raiseDisputeParam.put("DateTo", toDate);
                    raiseDisputeParam.put("NoOfRecord", 0);

                    params = new HashMap<>();
                    params.put("Request", raiseDisputeParam.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The checks run in order: empty from date, then empty to date, then the range.
                // The same date twice gives 0 days and passes; dates 31 days apart give 31 and are
                // refused.
                if (fromDate.trim().length() == 0) {
                    Snackbar.make(findViewById(R.id.toolbar), "Please Select From Date", Snackbar.LENGTH_LONG).show();
                } else if (toDate.trim().length() == 0) {
                    Snackbar.make(findViewById(R.id.toolbar), "Please Select To Date", Snackbar.LENGTH_LONG).show();
                } else if (calculateDays(fromDate, toDate) > 30 || calculateDays(fromDate, toDate) < 0) {
                    Snackbar.make(findViewById(R.id.toolbar),"Please Select Date difference 30 days ", Snackbar.LENGTH_LONG).show();
                } else {
                    hud.show();
                    execute(Request.Method.POST, requestURL, params,"disputeSummary");
                }

                // A fresh manager is set on each press, and the scroll listener below is built on
                // this same instance.
                linearLayoutManager = new LinearLayoutManager(RaiseDisputeSummary.this);
                recyclerView.setLayoutManager(linearLayoutManager);

                recyclerView.getRecycledViewPool().clear();

                // Every press replaces the earlier scroll listeners, so one scroll triggers one
                // onLoadMore call.
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
                    @Override
                    public void onLoadMore(int pageNumber) {
                        // pageNo is stored before the request, so the response handler appends to
                        // the existing adapter instead of creating a new one.
                        pageNo = pageNumber;
                        pdialog.setVisibility(View.VISIBLE);
                        loadNextDataFromApi(pageNumber);
                    }
                });
            }
        });
        // The listener watches the manager that is actually attached to the list, so its scroll
        // position checks match what is displayed.
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int pageNumber) {
                pageNo = pageNumber;
                pdialog.setVisibility(View.VISIBLE);
                loadNextDataFromApi(pageNumber);
            }
        });
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView txtTitle = findViewById(R.id.toolbar_title);
        txtTitle.setText("Raise Dispute Summarry");
        fromDateEtxt =  findViewById(R.id.from_date);
        toDateEtxt =  findViewById(R.id.to_date);
        recyclerView =  findViewById(R.id.recharge_history_list);
        recyclerView.setHasFixedSize(true);
        pdialog = findViewById(R.id.pbPaginationProgress);
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        PrefManager prefManager = new PrefManager(getApplicationContext());
        btnHistory = findViewById(R.id.done);
        requestURL = AppController.domainName;
        HashMap<String, String> userDetails = prefManager.getUserDetails();
        UserID = userDetails.get("userId");
        Password = userDetails.get("password");
    }

    /**
     * Uses the fromDate and toDate fields as last set by onCreate or the history button, and sends
     * the page number as NoOfRecord.
     */
    private void loadNextDataFromApi(int pageNumber) {
        try {
            raiseDisputeParam = new JSONObject();
            raiseDisputeParam.put("MethodName", "MyDisputeSummarry");
            raiseDisputeParam.put("UserID", UserID);
            raiseDisputeParam.put("Password", Password);
            raiseDisputeParam.put("DateFrom", fromDate);
            raiseDisputeParam.put("DateTo", toDate);
            raiseDisputeParam.put("NoOfRecord", pageNumber);

            params = new HashMap<>();
            params.put("Request", raiseDisputeParam.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        hud.show();
        execute(Request.Method.POST, requestURL,params,"disputeSummary");
    }

    /**
     * Returns the whole number of days from dateEarly to dateLater. The count is truncated, not
     * rounded, because of TimeUnit.convert. If either date fails to parse, it returns -1, which
     * the date check refuses like a reversed range.
     */
    public long calculateDays(String dateEarly, String dateLater) {
        // Parsing with dd/MM/yyyy accepts the single-digit day and month that onDateSet writes,
        // such as "5/3/" followed by the year.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        try {
            Date date1_from = simpleDateFormat.parse(dateEarly);
            Date date2_to = simpleDateFormat.parse(dateLater);
            long diffMillis = date2_to.getTime() - date1_from.getTime();
            return TimeUnit.DAYS.convert(diffMillis, TimeUnit.MILLISECONDS);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }
    /**
     * Both pickers open on today's date. This activity is their shared listener, and onDateSet
     * tells them apart by the dialog instance.
     */
    public void setDateTimeField() {
        fromDateEtxt.setOnClickListener(this);
        toDateEtxt.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = DatePickerDialog.newInstance(this,
                newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));
        toDatePickerDialog = DatePickerDialog.newInstance(this,
                newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onClick(View view) {
        // Compares view identity to find which field was tapped.
        if (view == fromDateEtxt) {
            // Limits the years the picker offers.
            fromDatePickerDialog.setYearRange(1985, 2028);
            fromDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
        } else if (view == toDateEtxt) {
            toDatePickerDialog.setYearRange(1985, 2028);
            toDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
        }
    }
    @Override
    public void onResponseHandler(String response, String TAG) {
        hud.dismiss();
        try {
            JSONArray arr = new JSONArray(response);
            for (int i = 0; i < arr.length(); i++) {
                obj = arr.getJSONObject(i);
                // Status is compared as a string. A row missing any of the keys read below throws,
                // which leads to the "Invalid response from server" snackbar.
                if (obj.getString("Status").equals("0")) {
                    flag = true;
                    RaiseDisputeSummaryList disputeSummaryList = new RaiseDisputeSummaryList();
                    disputeSummaryList.setMessage(obj.getString("Message"));
                    disputeSummaryList.setDisputeRemark(obj.getString("Remark"));
                    disputeSummaryList.setTransID(obj.getString("TransactionID"));
                    disputeSummaryList.setDisputeStatus(obj.getString("DisputeStatus"));
                    disputeSummaryList.setDateTime(obj.getString("DateTime"));
                    disputeSummaryLists.add(disputeSummaryList);
                }else {
                    flag = false;
                }
            }
            // There are three cases: a successful first page installs a new adapter, a successful
            // later page only refreshes the existing one, and anything else shows a message.
            if (flag && pageNo ==0){
                disputeSummaryAdapter = new RaiseDisputeSummaryAdapter(disputeSummaryLists,recyclerView);
                recyclerView.setAdapter(disputeSummaryAdapter);
            }else if (flag && pageNo !=0){
                disputeSummaryAdapter.notifyDataSetChanged();
            }else {
                // obj is still null only if no response so far has contained a row, as with an
                // empty array on the first request; that case shows "No record found".
                Snackbar.make(findViewById(R.id.toolbar),obj == null ? "No record found" : obj.getString("Error Description"),Snackbar.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Snackbar.make(findViewById(R.id.toolbar), "Invalid response from server", Snackbar.LENGTH_LONG).show();
        }
        // Runs after both success and parse failure, so the pagination spinner and the HUD never
        // stay on after a reply.
        pdialog.setVisibility(View.GONE);
        hud.dismiss();
    }

    @Override
    public void onErrorHandler(VolleyError error, String TAG) {
        // The pagination spinner is hidden here too, so a failed page load does not leave it
        // visible.
        pdialog.setVisibility(View.GONE);
        hud.dismiss();
        Snackbar.make(findViewById(R.id.toolbar),error.toString(),Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear counts from zero, hence the +1. For example, day 5 with monthOfYear 2 gives
        // "5/3/" followed by the year, with no zero padding.
        String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        if (view == fromDatePickerDialog) {
            fromDateEtxt.setText(date);
        } else if (view == toDatePickerDialog) {
            toDateEtxt.setText(date);
        }

    }
}
