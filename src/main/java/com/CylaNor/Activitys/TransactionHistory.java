/*
 * Shows a user's transaction summary for a date range, fetched page by page from a remote method
 * and listed in a RecyclerView. onCreate reads the stored credentials and today's date, then sends
 * a first request for today alone. The button resends for the dates typed in, and scrolling near
 * the end asks for the next page. Every request goes through execute with the tag
 * "transactionSummarry" and lands in onResponseHandler or onErrorHandler. The shared fields
 * fromDate, toDate, pageNo, transList and the adapter carry state between these calls.
 */
package com.CylaNor.Activitys;

import android.annotation.SuppressLint;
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

import com.CylaNor.Adapter.TransSummaryAdapter;
import com.CylaNor.Controller.AppController;
import com.CylaNor.Models.TransactionSummarryList;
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

/**
 * Serves as the listener for connectivity changes, for taps on the two date fields and for both
 * date pickers, so each callback first works out which view or dialog fired.
 */
public class TransactionHistory extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {

    public static final String DATEPICKER_TAG = "datepicker";
    private TextInputEditText fromDateEtxt, toDateEtxt;
    /**
     * historyParameter is rebuilt before each request, and obj keeps the last array element that
     * onResponseHandler read.
     */
    private JSONObject historyParameter, obj;
    private String requestURL, Password, UserID, fromDate, toDate;
    private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
    private Button btnHistory;
    private RecyclerView recyclerView;
    private HashMap<String, String> params;
    LinearLayoutManager linearLayoutManager;
    private TransSummaryAdapter transSummaryAdapter;
    /**
     * Zero means the first page, for which the response handler builds a new adapter; the scroll
     * listener sets a higher page number before loading more.
     */
    private int pageNo = 0;
    private KProgressHUD hud;
    private AVLoadingIndicatorView pdialog;
    /**
     * Holds every row loaded so far for the current range; later pages are appended, and only a
     * button press clears it.
     */
    public ArrayList<TransactionSummarryList> transList = new ArrayList<TransactionSummarryList>();

    @SuppressLint("SimpleDateFormat")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_history);
        bindViews();
        SimpleDateFormat dateFormatter;
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        // Both ends of the range start as today in dd/MM/yyyy, the same pattern calculateDays
        // parses, so the first request covers a single day.
        toDate = fromDate = dateFormatter.format(newCalendar.getTime());
        setDateTimeField();

        // UserID and Password must already be set here, which bindViews does from the stored user
        // details.
        try {
            historyParameter = new JSONObject();
            historyParameter.put("MethodName", "GetTransactionSummarry");
            historyParameter.put("UserID", UserID);
            historyParameter.put("Password", Password);
            historyParameter.put("DateFrom", fromDate);
            historyParameter.put("DateTo", toDate);
            // NoOfRecord carries the page number, starting at zero.
            historyParameter.put("NoOfRecord", pageNo);

            params = new HashMap<String, String>();
            params.put("Request", historyParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinearLayoutManager linearLayoutMgr = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutMgr);
        // The full-screen spinner stays up until the response or error handler dismisses it.
        hud.show();
        execute(Request.Method.POST, requestURL, params, "transactionSummarry");


        // Clears the old rows at once, so the list empties even if the new dates are then
        // rejected.
        btnHistory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                transList.clear();
                if (transSummaryAdapter != null) {
                    transSummaryAdapter.notifyDataSetChanged();
                }
                fromDate = fromDateEtxt.getText().toString();
                toDate = toDateEtxt.getText().toString();

                try {
                historyParameter = new JSONObject();
                historyParameter.put("MethodName", "GetTransactionSummarry");
                historyParameter.put("UserID", UserID);
                historyParameter.put("Password", Password);
                historyParameter.put("DateFrom", fromDate);
                historyParameter.put("DateTo", toDate);
                    // A new search always asks for page zero, while pageNo keeps the value from
                    // the last scroll.
                    historyParameter.put("NoOfRecord",0);
                    params = new HashMap<String, String>();
                    params.put("Request", historyParameter.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(fromDate.trim().length() == 0 )
                {
                    Snackbar.make(findViewById(R.id.toolbar), "Select From Date", Snackbar.LENGTH_LONG).show();
                }
                else if(toDate.trim().length() == 0)
                {
                    Snackbar.make(findViewById(R.id.toolbar), "Select To Date", Snackbar.LENGTH_LONG).show();
                }
                else if(calculateDays(fromDate, toDate) >= 0 && calculateDays(fromDate, toDate) <= 30) {
                    hud.show();
                    execute(Request.Method.POST, requestURL, params, "transactionSummarry");
                }else
                {
                    Snackbar.make(findViewById(R.id.toolbar), "Select Date difference 30 days ", Snackbar.LENGTH_LONG).show();
                }

                // Swaps in a fresh layout manager and scroll listener so the endless-scroll
                // counter starts over for the new range.
                linearLayoutManager = new LinearLayoutManager(TransactionHistory.this);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.getRecycledViewPool().clear();
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
                    @Override
                    public void onLoadMore(int current_page) {
                        pageNo = current_page;
                        pdialog.setVisibility(View.VISIBLE);
                        loadNextDataFromApi(current_page);
                    }
                });


            }
        });

        // Replaces the manager set a few lines above; the scroll listener needs this instance to
        // measure the scroll position.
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
     * Must run before anything else in onCreate, since it finds the views, sets the URL and
     * spinner, and reads the credentials that every request uses.
     */
    private void bindViews() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText("Transaction Summary");
        PrefManager pref = new PrefManager(getApplicationContext());
        fromDateEtxt = (TextInputEditText) findViewById(R.id.from_date);
        toDateEtxt = (TextInputEditText) findViewById(R.id.to_date);
        requestURL = AppController.domainName;
        btnHistory = (Button) findViewById(R.id.done);
        recyclerView = (RecyclerView) findViewById(R.id.recharge_history_list);
        recyclerView.setHasFixedSize(true);
        pdialog = (AVLoadingIndicatorView) findViewById(R.id.pbPaginationProgress);
        hud = KProgressHUD.create(TransactionHistory.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        HashMap<String, String> user = pref.getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");
    }

    /**
     * Builds the same request as a search, with the shared fromDate and toDate and the given page
     * number. It shows no spinner; the caller shows the small pagination indicator instead.
     */
    private void loadNextDataFromApi(int current_page) {
        try {
            historyParameter = new JSONObject();
            historyParameter.put("MethodName", "GetTransactionSummarry");
            historyParameter.put("UserID", UserID);
            historyParameter.put("Password", Password);
            historyParameter.put("DateFrom", fromDate);
            historyParameter.put("DateTo", toDate);
            historyParameter.put("NoOfRecord", current_page);

            params = new HashMap<String, String>();
            params.put("Request", historyParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        execute(Request.Method.POST, requestURL, params, "transactionSummarry");
    }

    /**
     * Parses both strings as dd/MM/yyyy, subtracts the times in milliseconds and converts to whole
     * days, truncating. For example, the 1st to the 31st of the same month gives 30 and passes,
     * while the 1st to the 2nd of the next month, after a 31-day month, gives 32 and fails. An end
     * date before the start gives a negative value.
     */
    public long calculateDays(String startDate, String endDate) {
        // Stays -1 when either string fails to parse.
        long different = -1;
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        try {
            Date sd = sdf.parse(startDate);
            Date ed = sdf.parse(endDate);


            different = ed.getTime() - sd.getTime();

            different = TimeUnit.DAYS.convert(different, TimeUnit.MILLISECONDS);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return different;
    }

    public void setDateTimeField() {
        fromDateEtxt.setOnClickListener(this);
        toDateEtxt.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        // Both pickers open on today; onDateSet tells them apart by instance.
        fromDatePickerDialog = DatePickerDialog.newInstance(this, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        toDatePickerDialog = DatePickerDialog.newInstance(this, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
        // Reports only the offline case at once; later changes arrive through the listener
        // registered above.
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onClick(View v) {

        if (v == fromDateEtxt) {
            // Limits the years the picker will offer before it is shown.
            fromDatePickerDialog.setYearRange(1985, 2028);
            fromDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
        } else if (v == toDateEtxt) {
            toDatePickerDialog.setYearRange(1985, 2028);
            toDatePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
        }
    }
    /**
     * Set while reading each array element, so after the loop it reflects only the last element's
     * Status. An empty array leaves it, and obj, as the previous response set them.
     */
    private boolean flag;
    @Override
    public void onResponseHandler(String response, String requestTag) {
        try {
            // The body must be a JSON array; any other shape lands in the catch and shows the
            // invalid-response message.
            JSONArray array = new JSONArray(response);

            for(int i=0;i<array.length();i++) {
                obj = array.getJSONObject(i);

                // Status "0" marks a data row; only those rows are copied into transList.
                if(obj.getString("Status").equals("0")) {
                    flag=true;
                    TransactionSummarryList item = new TransactionSummarryList();
                    item.setAmount(obj.getString("Amount"));
                    item.setBalance(obj.getString("Balance"));
                    item.setTransType(obj.getString("TransactionType"));
                    item.setNarration(obj.getString("Narration"));
                    item.setTransID(obj.getString("TransactionID"));
                    item.setDateTime(obj.getString("DateTime"));
                    transList.add(item);
                }else
                {
                    flag=false;
                }
            }

            // Page zero attaches a new adapter over transList. Later pages only notify, since the
            // list is shared and already holds the appended rows.
            if(flag && pageNo == 0) {
                transSummaryAdapter = new TransSummaryAdapter(transList, recyclerView);
                recyclerView.setAdapter(transSummaryAdapter);
            }else if(flag && pageNo != 0)
            {
                transSummaryAdapter.notifyDataSetChanged();
            }else
            {
                // Shows the server's "Error Description" from the last element, or "No record
                // found" when no element has been read yet.
                Snackbar.make(findViewById(R.id.toolbar), obj == null ? "No record found" : obj.getString("Error Description") , Snackbar.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Snackbar.make(findViewById(R.id.toolbar), "Invalid response from server", Snackbar.LENGTH_LONG).show();
        }
        // Both progress indicators are hidden whatever the outcome, including a parse failure.
        pdialog.setVisibility(View.GONE);
        hud.dismiss();
    }

    @Override
    public void onErrorHandler(VolleyError error, String requestTag) {
        // A network or HTTP failure hides the indicators and shows Volley's error text, and the
        // list is left unchanged.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        Snackbar.make(findViewById(R.id.toolbar), error.toString() , Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Month comes from the picker zero-based, hence the +1. Day and month are not zero-padded,
        // for example 5/3 rather than 05/03, which the dd/MM/yyyy parser in calculateDays still
        // accepts.
        String date = dayOfMonth + "/" + (monthOfYear+1) + "/" + year;
        if (view == fromDatePickerDialog) {
            fromDateEtxt.setText(date);
        } else if (view == toDatePickerDialog) {
            toDateEtxt.setText(date);
        }
    }

}
