/*
 * Runs an insurance premium payment screen: it loads insurance operators from the server, collects
 * the policy number, amount, date of birth and customer details, and submits them as a recharge
 * request, with an optional promo-code check and bill fetch. Every server call goes through
 * execute with a request-type tag, and the reply comes back to onResponseHandler, which switches
 * on that tag, or to onErrorHandler. The spinner's names list and the operator model list are kept
 * in step, with the spinner index one ahead because of a placeholder entry. A successful promo
 * reply sets the promo field that later recharge requests read. bindViews must run first, since it
 * binds the fields and loads the credentials that every request is built from.
 */
package com.CylaNor.Activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CylaNor.Controller.AppController;
import com.CylaNor.Models.OperatorList;
import com.CylaNor.R;
import com.CylaNor.Services.ConnectivityReceiver;
import com.CylaNor.Utils.BaseActivity;
import com.CylaNor.Utils.DialoInterfaceClickListner;
import com.CylaNor.Utils.PrefManager;
import com.CylaNor.Utils.Utility;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.wang.avi.AVLoadingIndicatorView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Scratch holders reused by each response branch and overwritten on every reply; nothing reads
     * them between responses.
     */
    private JSONArray arr;
    private JSONObject obj;
    private Toolbar toolbar;
    private KProgressHUD hud;
    private TextInputEditText editPolicyNo, editPolicyAmount,
            editDOB, editConsumerName, editConsumerMobile, editPromo;
    private Button btn_proceed, btn_promoApply;
    private MaterialSpinner insuranceOperator;
    /**
     * operatorlist holds the spinner's display names with "Select Operator" at index 0, while
     * operatorList holds the models without it, so spinner index i maps to operatorList.get(i -
     * 1); for example, index 3 is operatorList.get(2).
     */
    public ArrayList<String> operatorlist = new ArrayList<>();
    public ArrayList<OperatorList> operatorList = new ArrayList<>();
    /**
     * Operator ID of the current submission, taken from the spinner. operId below is the ID passed
     * in the launching intent and is used only to preselect the spinner.
     */
    private int operatorId;
    private String policyNo, policyAmount, dob, cusName, cusMobile;
    private PrefManager prefManager;
    private String UserID, Password, requestURL, ipAddress, imeiNo;
    /**
     * Shared form map; each request builder replaces it just before calling execute.
     */
    private HashMap<String, String> params;
    private String customerName, mobile, promo, uniqueID, operatorName, rechargeNumber, rechargeAmt;
    LinearLayout btnBillFetch;
    /**
     * promoParams is kept after sending so the promo response can read back the exact code that
     * was checked.
     */
    private JSONObject operatorParameter, promoParams, insuranceParams;
    private AVLoadingIndicatorView pdialog;
    private TextView surchargeCommission;
    private LinearLayout surchargeLayout, infoLayout, moreLayout;
    private ImageView img;

    public static final String DATEPICKER_TAG = "datepicker";
    private DatePickerDialog datePickerDialog;

    private int operId;
    private String operatorCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insurance_layout);
        // Must run before the bundle is read and before any request is built, because it binds the
        // edit fields and loads UserID, Password and requestURL.
        bindViews();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("number")) {
                rechargeNumber = bundle.getString("number");
                editPolicyNo.setText(rechargeNumber);
                // The cursor is placed at the end of the prefilled text. The same applies to the
                // amount below.
                editPolicyNo.setSelection(rechargeNumber.length());
            }
            if (bundle.containsKey("operator")) {
                // Integer.parseInt throws NumberFormatException on a non-numeric extra. Without
                // the extra, operId stays 0, so no operator is preselected unless one has ID 0.
                operId = Integer.parseInt(bundle.getString("operator"));
            }
            if (bundle.containsKey("amount")) {
                rechargeAmt = bundle.getString("amount");
                editPolicyAmount.setText(rechargeAmt);
                editPolicyAmount.setSelection(rechargeAmt.length());
            }
        }
        // Only wires the DOB field to the date picker; the picker is not shown until the field is
        // tapped.
        setDateTimeField();
        setBillFetch();
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                policyNo = editPolicyNo.getText().toString().trim();
                policyAmount = editPolicyAmount.getText().toString().trim();
                dob = editDOB.getText().toString().trim();
                cusName = editConsumerName.getText().toString().trim();
                cusMobile = editConsumerMobile.getText().toString().trim();
                // Index 0 is the placeholder, so it means no operator has been chosen.
                int index = insuranceOperator.getSelectedIndex();
                if (index == 0) {
                    Snackbar.make(findViewById(R.id.toolbar), "Select Operator", Snackbar.LENGTH_LONG).show();
                } else if (validatePolicyNo() && validateDOB() && validatePolicyAmount()) {
                    // Subtracting one undoes the placeholder offset between the spinner and
                    // operatorList.
                    operatorId = operatorList.get(index - 1).getOperatorID();
                    // A new GUID is made on every valid tap, so each submission carries a distinct
                    // request identifier.
                    uniqueID = UUID.randomUUID().toString();
                    try {
                        insuranceParams = new JSONObject();
                        insuranceParams.put("MethodName", "RechargeRequest");
                        insuranceParams.put("UserID", UserID);
                        insuranceParams.put("Password", Password);
                        insuranceParams.put("Number", policyNo);
                        insuranceParams.put("Amount", policyAmount);
                        insuranceParams.put("Operator", operatorId);
                        // Circle, CANumber, Cycle, DueDate and the coupon fields are fixed values
                        // on this screen.
                        insuranceParams.put("Circle", "1");
                        insuranceParams.put("CANumber", "");
                        insuranceParams.put("Cycle", "");
                        insuranceParams.put("DueDate", "");
                        // The date of birth goes in the Account field as the d-M-yyyy text written
                        // by onDateSet.
                        insuranceParams.put("Account", dob);
                        insuranceParams.put("IPAddress", ipAddress);
                        insuranceParams.put("IMEINumber", imeiNo);
                        insuranceParams.put("CustomerName", cusName);
                        insuranceParams.put("CustomerMobile", cusMobile);
                        insuranceParams.put("CoupanCodeStr", "");
                        insuranceParams.put("CoupanAmount", "0");
                        // promo is assigned only after a successful promo check. Until then it is
                        // null, and an empty code is sent. Once assigned, it keeps that value for
                        // later requests.
                        insuranceParams.put("PromoCode", promo == null ? "" : promo);
                        insuranceParams.put("GUID", uniqueID);

                        /*Request parameters for APP*/
                        params = new HashMap<String, String>();
                        // The whole JSON request is serialized into a single "Request" form field,
                        // the same envelope the promo and operator calls use.
                        params.put("Request", insuranceParams.toString());
                        // The HUD stays up until onResponseHandler or onErrorHandler dismisses it.
                        hud.show();
                        execute(Request.Method.POST, requestURL, params, "rechargeReq");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        btn_promoApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code is still sent; the server's Status in the reply decides whether it
                // is accepted.
                String promoCode = editPromo.getText().toString().trim();
                /***************Request parameters for APP*******************/
                try {
                    promoParams = new JSONObject();
                    promoParams.put("MethodName", "GetPromoCode");
                    promoParams.put("UserID", UserID);
                    promoParams.put("Password", Password);
                    promoParams.put("PromoCode", promoCode);

                    /*Request parameters for APP*/
                    params = new HashMap<String, String>();
                    params.put("Request", promoParams.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The request goes to the same endpoint as the recharge and is answered under the
                // "getPromoCode" tag.
                hud.show();
                execute(Request.Method.POST, requestURL, params, "getPromoCode");
            }
        });

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the "more" row toggles the extra info panel and flips the arrow icon to
                // match.
                if (infoLayout.getVisibility() == View.GONE) {
                    img.setImageResource(R.drawable.ic_up_arrow);
                    infoLayout.setVisibility(View.VISIBLE);
                } else {
                    img.setImageResource(R.drawable.ic_down_arrow);
                    infoLayout.setVisibility(View.GONE);
                }
            }
        });

        /********Request parameters for APP*******/
        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("UserID", UserID);
            operatorParameter.put("Password", Password);
            operatorParameter.put("ServiceTypeID", 9);
            operatorParameter.put("MethodName", "GetOperators");

            /*Request parameters from APP*/
            params = new HashMap<String, String>();
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The inline indicator covers the initial operator load, while the HUD covers
        // user-triggered calls. Both are hidden in the response and error handlers.
        pdialog.setVisibility(View.VISIBLE);
        execute(Request.Method.POST, requestURL, params, "getOperator");

    }

    private void setBillFetch() {
        btnBillFetch = (LinearLayout) findViewById(R.id.tariffplan);
        // A global flag in AppController decides whether bill fetch is offered at all.
        if (AppController.billFetchRequests)
            btnBillFetch.setVisibility(View.VISIBLE);
        else
            btnBillFetch.setVisibility(View.GONE);
        btnBillFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                policyNo = editPolicyNo.getText().toString().trim();
                policyAmount = editPolicyAmount.getText().toString().trim();
                dob = editDOB.getText().toString().trim();
                cusName = editConsumerName.getText().toString().trim();
                cusMobile = editConsumerMobile.getText().toString().trim();
                int index = insuranceOperator.getSelectedIndex();
                if (index == 0) {
                    Snackbar.make(findViewById(R.id.toolbar), "Select Operator", Snackbar.LENGTH_LONG).show();
                } else if (validatePolicyNo()) {
                    // This endpoint identifies the operator by its code, whereas the recharge
                    // request uses the numeric ID.
                    operatorCode = operatorList.get(index - 1).getOperatorCode();
                    /***************Request parameters for APP*******************/
                    HashMap<String, String> fetchParams = new HashMap<String, String>();
                    // memberid, pin and amount are fixed strings, so "10" is sent no matter what
                    // amount is entered.
                    fetchParams.put("memberid", "YOUR_MEMBER_ID");
                    fetchParams.put("pin", "YOUR_PIN");
                    fetchParams.put("number", policyNo);
                    fetchParams.put("operator", operatorCode);
                    fetchParams.put("amount", "10");
                    fetchParams.put("account", "");
                    fetchParams.put("format", "json");
                    // The DOB text, possibly empty, is passed as othervalue.
                    fetchParams.put("othervalue", dob);
                    hud.show();
                    // The request is sent to AppController.billFetchUrl instead of requestURL,
                    // with plain form fields instead of the JSON "Request" envelope.
                    execute(Request.Method.POST, AppController.billFetchUrl, fetchParams, "billFetchReq");
                }
            }
        });
    }

    /**
     * Each validator reads a field already trimmed in the click handler, so whitespace-only input
     * counts as empty. On failure it puts an inline error on the field and returns false.
     */
    private boolean validatePolicyAmount() {
        if (!TextUtils.isEmpty(policyAmount))
            return true;
        else
            editPolicyAmount.setError("Enter Policy Amount");
        return false;
    }

    private boolean validateDOB() {
        if (!TextUtils.isEmpty(dob))
            return true;
        else
            editDOB.setError("Enter DOB");
        return false;
    }

    private boolean validatePolicyNo() {
        if (!TextUtils.isEmpty(policyNo))
            return true;
        else
            editPolicyNo.setError("Enter Valid Policy Number");
        return false;
    }

    private void bindViews() {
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
        pdialog = (AVLoadingIndicatorView) findViewById(R.id.pbMainProgresss);
        // The HUD is only built here; it is shown before each user-triggered request.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        editPromo = (TextInputEditText) findViewById(R.id.promo_code);
        editPolicyNo = (TextInputEditText) findViewById(R.id.input_consumer_number);
        editPolicyAmount = (TextInputEditText) findViewById(R.id.input_policy_amount);
        editDOB = (TextInputEditText) findViewById(R.id.input_dob);
        editConsumerName = (TextInputEditText) findViewById(R.id.input_cus_name);
        editConsumerMobile = (TextInputEditText) findViewById(R.id.input_cus_mobile);
        surchargeCommission = (TextView) findViewById(R.id.surcharge_commision);
        surchargeLayout = (LinearLayout) findViewById(R.id.surcharge_layout);
        insuranceOperator = (MaterialSpinner) findViewById(R.id.insurance_provider);
        btn_proceed = (Button) findViewById(R.id.btn_insurance);
        btn_promoApply = (Button) findViewById(R.id.promo_check);
        img = (ImageView) findViewById(R.id.arrow_layout);
        infoLayout = (LinearLayout) findViewById(R.id.info_layout);
        moreLayout = (LinearLayout) findViewById(R.id.more_option);
        requestURL = AppController.domainName;
        prefManager = new PrefManager(getApplicationContext());
        // Credentials and device details saved in PrefManager are read once and used in every
        // request this screen builds.
        HashMap<String, String> user = prefManager.getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");
        customerName = user.get("firstName");
        mobile = user.get("mobile");
        ipAddress = user.get("ipAddress");
        imeiNo = user.get("imeiNo");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity for connectivity callbacks each time it comes to the foreground.
        AppController.getInstance().setConnectivityListener(this);
        boolean network = ConnectivityReceiver.isConnected();
        // Only the offline case is reported on resume; being online shows nothing.
        if (!network)
            onNetworkConnectionChanged(network);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbarView = snackbar.getView();
            // snackbar_text is the support library's text view inside the Snackbar, recolored
            // white here.
            TextView textView = (TextView) sbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResponseHandler(String response, String requestType) {
        Log.e("response", response);
        // Both progress indicators are hidden for every request type before the reply is parsed.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        switch (requestType) {
            case "getOperator":
                try {
                    arr = new JSONArray(response);
                    // The placeholder goes in first so that names line up with operatorList at an
                    // offset of one. Entries with a non-zero Status are added to neither list,
                    // which keeps the two lists parallel.
                    operatorlist.add("Select Operator");
                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        if (obj.getString("Status").equals("0")) {
                            OperatorList operators = new OperatorList();
                            operators.setOperatorID(obj.getInt("OperatorID"));
                            operators.setOeratorCode(obj.getString("OperatorCode"));
                            operators.setOperatorName(obj.getString("OperatorName"));
                            operators.setOperatorDesc(obj.getString("Description"));
                            operatorList.add(operators);
                            operatorlist.add(obj.getString("OperatorName"));
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Runs even after a parse failure, so the spinner shows whatever was collected, at
                // least the placeholder.
                insuranceOperator.setItems(operatorlist);
                for (int i = 0; i < operatorList.size(); i++) {
                    // Preselects the operator passed in the intent. If operId is 12 and that
                    // operator sits at operatorList position 2, spinner index 3 is selected.
                    if (operId == operatorList.get(i).getOperatorID()) {
                        insuranceOperator.setSelectedIndex(i + 1);
                        operatorName = operatorList.get(i).getOperatorName();
                        break;
                    }
                }
                // The listener is attached only once the operator list has loaded.
                insuranceOperator.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                        if (position != 0) {
                            String desc = operatorList.get(position - 1).getOperatorDesc();
                            // The description is split on ":" and the first piece must equal
                            // "Surcharge " with its trailing space: "Surcharge : 5" shows the
                            // panel, while "Surcharge: 5" hides it. Picking the placeholder leaves
                            // the panel as it was.
                            String[] splitDesc = desc.split(":");
                            Log.d("Surcharge", splitDesc[0]);
                            if (splitDesc[0].equals("Surcharge ")) {
                                surchargeLayout.setVisibility(View.VISIBLE);
                                surchargeCommission.setText(desc);
                            } else {
                                surchargeLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                break;
            case "rechargeReq":
                try {
                    arr = new JSONArray(response);
                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        // Status "0" means success: the description is toasted and the screen
                        // finishes. The loop still runs over any remaining entries.
                        if (obj.getString("Status").equals("0")) {
                            Toast.makeText(InsuranceActivity.this, obj.getString("Description"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // Only a malformed recharge reply gets a visible message; JSON errors in the
                    // other branches are only logged.
                    Snackbar.make(findViewById(R.id.toolbar), "Invalid response from server", Snackbar.LENGTH_LONG).show();
                }
                break;
            case "getPromoCode":
                try {
                    arr = new JSONArray(response);
                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        if (obj.getString("Status").equals("0")) {
                            // The code stored is the one the request sent, not the field's text
                            // when the response arrives.
                            promo = promoParams.getString("PromoCode");
                            Snackbar.make(findViewById(R.id.toolbar), obj.getString("Description"), Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "billFetchReq":
                try {
                    // The bill-fetch reply is parsed as a single JSON object, unlike the array
                    // replies of the other calls.
                    JSONObject object = new JSONObject(response);
                    Utility utility = new Utility(this);
                    utility.setDialogInterfaceClickListner(new DialoInterfaceClickListner() {
                        @Override
                        public void onclick(boolean success, String amount) {
                            // The fetched amount chosen in the dialog is written into the amount
                            // field; the success flag is not consulted.
                            editPolicyAmount.setText(amount);
                        }
                    });
                    utility.dialog_bill_fetchDetail(object, this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String requestType) {
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        // The message shown is the request-type tag itself, for example "rechargeReq", not the
        // error's details.
        Snackbar.make(findViewById(R.id.toolbar), requestType, Snackbar.LENGTH_LONG).show();
    }

    public void setDateTimeField() {
        editDOB.setOnClickListener(this);
        Calendar newCalendar = Calendar.getInstance();
        // The picker is created once, opening at today's date; later opens show the same instance.
        datePickerDialog = DatePickerDialog.newInstance(this, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View v) {
        // The activity listens for clicks only on the DOB field, so other views never reach this
        // branch.
        if (v == editDOB) {
            // The selectable years run from 1900 through the current year. The range is applied
            // again before each show.
            datePickerDialog.setYearRange(1900, Calendar.getInstance().get(Calendar.YEAR));
            datePickerDialog.show(getFragmentManager(), DATEPICKER_TAG);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The month arrives zero-based and nothing is zero-padded: year 1990, month 4, day 7 gives
        // "7-5-1990".
        String date = day + "-" + (month + 1) + "-" + year;
        // Results from any other picker instance are ignored.
        if (datePickerDialog == this.datePickerDialog) {
            editDOB.setText(date);
        }
    }

}
