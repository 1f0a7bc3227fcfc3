/*
 * Runs a gas bill payment screen: on creation it loads the logged-in user's stored credentials and
 * asks the server for the gas operator list, which fills a spinner. The user enters a CA number,
 * bill number and amount, may check a promo code or fetch bill details, and then submits a
 * recharge request. Each request goes through the inherited execute with a string tag, and
 * onResponseHandler switches on that same tag to handle the reply. Two parallel lists hold the
 * operators, and spinner index i maps to operatorList entry i - 1 because index 0 is a
 * placeholder.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GASActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    private TextInputEditText editPromo, editCANo, editBillNo, editBillAmount, editConsumerName, editConsumerMobile;
    private Button btn_proceed, btn_promoApply;
    private MaterialSpinner gasOperator;
    public static final String DATEPICKER_TAG = "datepicker";
    /**
     * Spinner labels; index 0 is always the "Select Operator" placeholder, so each label at index
     * i describes operatorList entry i - 1.
     */
    public ArrayList<String> operatorlist = new ArrayList<String>();
    /**
     * Parsed operators in server order; an entry is added only together with its label, which
     * keeps the two lists aligned.
     */
    public ArrayList<OperatorList> operatorList = new ArrayList<OperatorList>();
    private String caNo, rechargeNumber, billAmount, rechargeAmt, billNo, cusName, cusMobile;
    /**
     * promo stays null until the server accepts a code; the recharge request sends it as an empty
     * string while it is null.
     */
    private String promo, operatorCode, operatorName;
    private String customerName, mobile, imeiNo, ipAddress, Password, UserID, requestURL, uniqueID;
    /**
     * Operator ID passed in by the launching intent, used to preselect the spinner once operators
     * load; it stays 0 when the extra is absent.
     */
    private int operId;

    private JSONObject gasParams, promoParams, obj, operatorParameter;
    private HashMap<String, String> params;
    private Toolbar toolbar;
    private JSONArray arr;
    private TextView surchargeCommission;
    private PrefManager prefManager;
    LinearLayout btnBillFetch;
    private LinearLayout morLayout, surchargeLayout, infoLayout;
    private ImageView img;

    private AVLoadingIndicatorView pdialog;
    private KProgressHUD hud;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // bindViews must run before the extras are read, because it assigns the edit fields and
        // the credentials that every request uses.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gas_layout);
        bindViews();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("number")) {
                rechargeNumber = bundle.getString("number");
                editCANo.setText(rechargeNumber);
                // Moves the cursor to the end of the prefilled text rather than leaving it at the
                // start.
                editCANo.setSelection(rechargeNumber.length());
            }

            if (bundle.containsKey("operator")) {
                // The extra arrives as a string; a value that is not numeric makes parseInt throw
                // NumberFormatException here.
                operId = Integer.parseInt(bundle.getString("operator"));
            }

            if (bundle.containsKey("amount")) {
                rechargeAmt = bundle.getString("amount");
                editBillAmount.setText(rechargeAmt);
                editBillAmount.setSelection(rechargeAmt.length());
            }


        }

        setBillFetch();

        gasOperator.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Position 0 is the placeholder and has no operator behind it, so only later
                // positions are looked up, shifted down by one.
                if (position != 0) {
                    String operatorDesc = operatorList.get(position - 1).getOperatorDesc();
                    // Only the text before the first colon is compared, trailing space included: a
                    // description like "Surcharge : 2%" gives "Surcharge " and shows the surcharge
                    // row, while "Surcharge: 2%" gives "Surcharge" and hides it.
                    String[] parts = operatorDesc.split(":");
                    String firstPart = parts[0];
                    Log.d("Surcharge", firstPart);
                    if (firstPart.equals("Surcharge ")) {
                        surchargeLayout.setVisibility(View.VISIBLE);
                        surchargeCommission.setText(operatorDesc);
                    } else {
                        surchargeLayout.setVisibility(View.GONE);
                    }

                }

            }
        });

        btn_proceed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fields are re-read on every tap so the request reflects the current input, and
                // validateAmount and validateBillNo read these fields.
                billNo = editBillNo.getText().toString().trim();
                billAmount = editBillAmount.getText().toString().trim();
                caNo = editCANo.getText().toString().trim();
                cusName = editConsumerName.getText().toString().trim();
                cusMobile = editConsumerMobile.getText().toString().trim();

                // Checks run in order (operator, CA number, bill number, amount), and the first
                // failure stops the submission and marks only that field.
                int position = gasOperator.getSelectedIndex();
                if (position != 0) {
                    if (!TextUtils.isEmpty(caNo)) {

                        if (validateBillNo()) {
                            if (validateAmount()) {
                                int operatorId = operatorList.get(position - 1).getOperatorID();
                                // A fresh GUID is generated for each submission, so two taps
                                // produce two distinct request IDs.
                                uniqueID = UUID.randomUUID().toString();
                                try {
                                    gasParams = new JSONObject();
                                    gasParams.put("MethodName", "RechargeRequest");
                                    gasParams.put("UserID", UserID);
                                    gasParams.put("Password", Password);
                                    gasParams.put("Number", caNo);
                                    gasParams.put("Amount", billAmount);
                                    // The recharge uses the numeric operator ID, whereas the bill
                                    // fetch request sends the operator code.
                                    gasParams.put("Operator", operatorId);
                                    gasParams.put("Circle", "1");
                                    gasParams.put("CANumber", caNo);
                                    gasParams.put("Cycle", "");
                                    gasParams.put("DueDate", "");
                                    gasParams.put("Account", billNo);
                                    gasParams.put("IPAddress", ipAddress);
                                    gasParams.put("IMEINumber", imeiNo);
                                    gasParams.put("CustomerName", cusName);
                                    gasParams.put("CustomerMobile", cusMobile);
                                    gasParams.put("CoupanCodeStr", "");
                                    gasParams.put("CoupanAmount", "0");
                                    // promo is only non-null after a successful promo check.
                                    gasParams.put("PromoCode", promo == null ? "" : promo);
                                    gasParams.put("GUID", uniqueID);

                                    params = new HashMap<>();
                                    // The whole JSON payload travels as a single "Request" form
                                    // field, the same shape the promo and operator requests use.
                                    params.put("Request", gasParams.toString());
                                    // The HUD stays up until onResponseHandler or onErrorHandler
                                    // dismisses it.
                                    hud.show();
                                    execute(Request.Method.POST, requestURL, params, "rechargeReq");

                                } catch (JSONException e) {
                                    // If building the JSON fails, nothing is sent and the HUD is
                                    // never shown.
                                    e.printStackTrace();
                                }

                            }
                        }

                    } else {
                        editCANo.setError("Enter Consumer Account (CA) Number");
                    }
                } else {
                    Snackbar.make(findViewById(R.id.toolbar), "Select Operator", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        btn_promoApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the promo field; the field is set only in the getPromoCode
                // response, from the promo box's text at that moment.
                String promo = editPromo.getText().toString().trim();
                try {
                    promoParams = new JSONObject();
                    promoParams.put("MethodName", "GetPromoCode");
                    promoParams.put("UserID", UserID);
                    promoParams.put("Password", Password);
                    promoParams.put("PromoCode", promo);
                    params = new HashMap<>();
                    params.put("Request", promoParams.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hud.show();
                // The reply arrives under the "getPromoCode" tag.
                execute(Request.Method.POST, requestURL, params, "getPromoCode");
            }
        });

        img = (ImageView) findViewById(R.id.arrow_layout);

        infoLayout = (LinearLayout) findViewById(R.id.info_layout);
        morLayout = (LinearLayout) findViewById(R.id.mor_option);
        morLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the extra info panel and flips the arrow icon to match its visibility.
                if (infoLayout.getVisibility() == View.GONE) {
                    img.setImageResource(R.drawable.ic_up_arrow);
                    infoLayout.setVisibility(View.VISIBLE);
                } else {
                    img.setImageResource(R.drawable.ic_down_arrow);
                    infoLayout.setVisibility(View.GONE);
                }

            }
        });

        // Runs on every creation, so the operator spinner is empty until the "getOperators" reply
        // arrives.
        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("UserID", UserID);
            operatorParameter.put("Password", Password);
            operatorParameter.put("ServiceTypeID", 8);
            operatorParameter.put("MethodName", "GetOperators");

            params = new HashMap<>();
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The initial load uses the inline indicator instead of the HUD; both response handlers
        // hide it.
        pdialog.setVisibility(View.VISIBLE);
        execute(Request.Method.POST, requestURL, params, "getOperators");
    }


    /**
     * The bill fetch button's visibility depends on the global AppController.billFetchRequests
     * flag, and its click sends a separate request to a different endpoint.
     */
    private void setBillFetch() {

        btnBillFetch = (LinearLayout) findViewById(R.id.linearBillFetch);
        if (AppController.billFetchRequests) {
            btnBillFetch.setVisibility(View.VISIBLE);
        } else {
            btnBillFetch.setVisibility(View.GONE);
        }
        btnBillFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                billNo = editBillNo.getText().toString().trim();
                billAmount = editBillAmount.getText().toString().trim();
                caNo = editCANo.getText().toString().trim();
                cusName = editConsumerName.getText().toString().trim();
                cusMobile = editConsumerMobile.getText().toString().trim();

                int position = gasOperator.getSelectedIndex();

                if (position != 0) {
                    // Needs only an operator and a CA number; the bill number is sent even when
                    // empty.
                    if (caNo.length() > 0) {
                        operatorCode = operatorList.get(position - 1).getOperatorCode();

                        // Unlike the other requests, these are flat form fields sent to
                        // AppController.billFetchUrl, not a JSON "Request" field sent to
                        // requestURL.
                        HashMap<String, String> fetchParams = new HashMap<>();
                        fetchParams.put("memberid", "YOUR_MEMBER_ID");
                        fetchParams.put("pin", "YOUR_PIN");
                        fetchParams.put("number", caNo);
                        fetchParams.put("operator", operatorCode);
                        fetchParams.put("amount", "10");
                        fetchParams.put("account", billNo);
                        fetchParams.put("format", "json");
                        fetchParams.put("othervalue", "");
                        hud.show();
                        // The reply comes back tagged "billFetchReq" and opens a details dialog
                        // that can fill in the amount.
                        execute(Request.Method.POST, AppController.billFetchUrl, fetchParams, "billFetchReq");

                    } else {
                        editCANo.setError("Enter Consumer Account (CA) Number");
                    }

                } else {
                    Snackbar.make(findViewById(R.id.toolbar), "Select Electricity Operator", Snackbar.LENGTH_LONG).show();
                }


            }
        });
    }

    /**
     * Checks only that the trimmed amount text is non-empty, not that it is numeric; billAmount
     * must be assigned by the click handler before this is called.
     */
    private boolean validateAmount() {
        if (!TextUtils.isEmpty(billAmount)) {
            return true;
        } else {
            editBillAmount.setError("Amount can't be blank");
            return false;
        }
    }

    /**
     * Same non-empty rule as validateAmount, applied to the bill group number field.
     */
    private boolean validateBillNo() {
        if (!TextUtils.isEmpty(billNo)) {
            return true;
        } else {
            editBillNo.setError("Enter Bill Group Number");
            return false;
        }
    }


    /**
     * Also loads requestURL and the user's credentials, so every request built later depends on
     * this running first.
     */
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
        // One HUD instance is reused for the promo check, the bill fetch and the recharge
        // requests.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);

        editPromo = (TextInputEditText) findViewById(R.id.promo_code);
        editCANo = (TextInputEditText) findViewById(R.id.input_consumer_number);
        editBillAmount = (TextInputEditText) findViewById(R.id.input_bill_amount);
        editBillNo = (TextInputEditText) findViewById(R.id.input_bill_no);
        editConsumerName = (TextInputEditText) findViewById(R.id.input_cus_name);
        editConsumerMobile = (TextInputEditText) findViewById(R.id.input_cus_mobile);
        surchargeCommission = (TextView) findViewById(R.id.surcharge_commision);
        surchargeLayout = (LinearLayout) findViewById(R.id.surcharge_layout);
        gasOperator = (MaterialSpinner) findViewById(R.id.gas_provider);
        btn_proceed = (Button) findViewById(R.id.btn_gas);
        btn_promoApply = (Button) findViewById(R.id.promo_check);

        prefManager = new PrefManager(getApplicationContext());
        requestURL = AppController.domainName;

        // Credentials come from stored preferences; a missing key yields null, and org.json drops
        // a key whose value is null when building a request.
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
        // The listener is registered on every resume so connectivity changes reach this screen
        // while it is in front.
        super.onResume();
        // Register connection status listener
        AppController.getInstance().setConnectivityListener(this);
        // Only an offline state triggers the handler right away, so the warning appears on entry
        // only when there is no connection.
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; regaining it shows nothing.
        if (!isConnected) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.toolbar), "Device Now ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            // Recolors the snackbar's built-in text view so the message reads white.
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }


    @Override
    public void onResponseHandler(String response, String responseObject) {
        Log.d("Response String", response);
        // Both progress indicators are cleared first, whichever request this reply belongs to.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        switch (responseObject) {
            case "getOperators":
                try {
                    arr = new JSONArray(response);
                    // The placeholder goes in before parsing, which creates the offset of one
                    // between spinner index and operatorList index.
                    operatorlist.add("Select Operator");
                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        // Status "0" marks a usable operator; any other status shows its error
                        // text and skips that entry in both lists, so they stay aligned.
                        if (obj.getString("Status").equals("0")) {
                            OperatorList operatorItem = new OperatorList();
                            operatorItem.setOperatorID(obj.getInt("OperatorID"));
                            operatorItem.setOeratorCode(obj.getString("OperatorCode"));
                            operatorItem.setOperatorName(obj.getString("OperatorName"));
                            operatorItem.setOperatorDesc(obj.getString("Description"));
                            operatorList.add(operatorItem);

                            operatorlist.add(obj.getString("OperatorName"));
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so any operators parsed before the failure still
                // appear.
                gasOperator.setItems(operatorlist);
                // Preselects the operator that matches the intent's operator ID, at i + 1 for the
                // placeholder; with no match the placeholder stays selected.
                for (int i = 0; i < operatorList.size(); i++) {
                    if (operId == (operatorList.get(i).getOperatorID())) {
                        gasOperator.setSelectedIndex(i + 1);
                        operatorName = operatorList.get(i).getOperatorName();
                        break;
                    }
                }
                break;

            //Get Promo
            case "getPromoCode":
                try {
                    arr = new JSONArray(response);
                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        if (obj.getString("Status").equals("0")) {
                            // The code is re-read from the box when the reply arrives, so that
                            // text is what the recharge request will send.
                            promo = editPromo.getText().toString().trim();
                            Snackbar.make(findViewById(R.id.toolbar), obj.getString("Description"), Snackbar.LENGTH_LONG).show();

                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case "rechargeReq":
                try {
                    arr = new JSONArray(response);
                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        // On status "0" a short toast shows the server's description and the
                        // screen closes.
                        if (obj.getString("Status").equals("0")) {
                            Toast.makeText(this, obj.getString("Description"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Of the parse failures, only this case tells the user; the others only log
                    // the stack trace.
                    Snackbar.make(findViewById(R.id.toolbar), "Invalid response from server", Snackbar.LENGTH_LONG).show();
                }
                break;

            case "billFetchReq":
                try {
                    // The bill fetch reply is read as a single JSON object, while the other
                    // replies are arrays.
                    JSONObject jsonObject = new JSONObject(response);
                    Utility util = new Utility(GASActivity.this);
                    util.setDialogInterfaceClickListner(new DialoInterfaceClickListner() {
                        @Override
                        public void onclick(boolean success, String amount) {
                            // The amount chosen in the bill details dialog replaces the bill
                            // amount field.
                            editBillAmount.setText(amount);

                        }
                    });
                    util.dialog_bill_fetchDetail(jsonObject,GASActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String responseObject) {
        // The same cleanup as a success reply: both indicators are hidden whichever request
        // failed.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        // The snackbar shows the request tag, such as "rechargeReq", not the Volley error's
        // message.
        Snackbar.make(findViewById(R.id.toolbar), responseObject, Snackbar.LENGTH_LONG).show();
    }

}
