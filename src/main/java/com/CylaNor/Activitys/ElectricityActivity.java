/*
 * Runs the electricity bill payment screen. It loads the saved user credentials and device
 * details, asks the server for the operator list, and then lets the user check a promo code, fetch
 * bill details and submit a payment request. Each request calls execute with a tag string, and
 * onResponseHandler and onErrorHandler switch on that same tag. The spinner holds a "Select
 * Operator" entry at index 0, so spinner position n maps to operatorList entry n-1. bindViews must
 * run before anything reads the views or the credential fields. A successful promo check stores
 * the code in promo, and the next payment request sends it.
 */
package com.CylaNor.Activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.CylaNor.Controller.AppController;
import com.CylaNor.Models.OperatorList;
import com.CylaNor.R;
import com.CylaNor.Services.ConnectivityReceiver;
import com.CylaNor.Utils.BaseActivity;
import com.CylaNor.Utils.CustomEditText;
import com.CylaNor.Utils.DialoInterfaceClickListner;
import com.CylaNor.Utils.DrawableClickListener;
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

/**
 * Registers itself with AppController in onResume so that it receives connectivity changes through
 * onNetworkConnectionChanged.
 */
public class ElectricityActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    public static final String DATEPICKER_TAG = "datepicker";
    /**
     * Filled from PrefManager in bindViews and copied into every server request built on this
     * screen.
     */
    private String UserID, Password, customerName, mobile, ipAddress, imeiNo;
    private HashMap<String, String> params;
    private String requestURL, promo, requestUrl, rechargeNumber;
    private Toolbar toolbar;
    private MaterialSpinner electricityOperator;
    private JSONObject operatorParameter, electricityParams, promoParams;
    /**
     * Display names for the spinner, with the placeholder at index 0. It always holds one more
     * entry than operatorList.
     */
    public ArrayList<String> operatorlist = new ArrayList<>();
    /**
     * Parsed operators, without a placeholder. Entry i appears at spinner index i+1.
     */
    public ArrayList<OperatorList> operatorList = new ArrayList<>();
    private TextInputEditText editCANo, editBillAmount, editConsumerMobile, editPromo, editCycleUnitNo, editConsumerName;
    private CustomEditText editProcessingCycle;
    private Button btn_proceed, btn_promoApply;
    private String billUnitNo, billAmount, processCycle, CANo, cusMobile, cusName, uniqueID, rechargeAmt, operatorName, operatorCode;
    /**
     * operatorId is the ID sent with a payment request. operId comes from the "operator" extra and
     * is used only to preselect the spinner. It stays 0 when that extra is absent.
     */
    private int operatorId, operId;
    private ImageView img;
    private LinearLayout infoLayout, morLayout, surchargeLayout;
    private PrefManager prefManager;
    private KProgressHUD hud;
    private AVLoadingIndicatorView pdialog;
    private LinearLayout btnBillFetch;
    private boolean operatorFetch;
    private TextView surchargeCommission;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electricity_layout);
        // Must come first, because the extras handling below writes into editCANo and
        // editBillAmount.
        bindViews();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("number")) {
                rechargeNumber = extras.getString("number");
                editCANo.setText(rechargeNumber);
                // Moves the cursor to the end of the prefilled number.
                editCANo.setSelection(rechargeNumber.length());
            }
            if (extras.containsKey("operator")) {
                // Integer.parseInt throws NumberFormatException if the extra is not numeric. The
                // ID is matched against operators only after the getOperators reply arrives.
                operId = Integer.parseInt(extras.getString("operator"));
            }
            if (extras.containsKey("amount")) {
                rechargeAmt = extras.getString("amount");
                editBillAmount.setText(rechargeAmt);
                editBillAmount.setSelection(rechargeAmt.length());
            }
        }
        setBillFetch();
        editProcessingCycle.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                // Only a tap on the right-hand drawable opens the popup. Taps on other drawables
                // are ignored.
                switch (target) {
                    case RIGHT:
                        initiatePopupWindow();
                        break;
                    default:
                        break;
                }
            }
        });

        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inputs are read again on every tap into fields that the bill fetch handler
                // also writes, so the latest tap decides their values.
                billUnitNo = editCycleUnitNo.getText().toString().trim();
                billAmount = editBillAmount.getText().toString().trim();
                processCycle = editProcessingCycle.getText().toString().trim();
                CANo = editCANo.getText().toString().trim();
                cusName = editConsumerName.getText().toString().trim();
                cusMobile = editConsumerMobile.getText().toString().trim();
                int operPosition = electricityOperator.getSelectedIndex();

                // Index 0 is the placeholder, so a payment needs a real operator, a non-empty CA
                // number and an amount, checked in that order.
                if (operPosition != 0) {
                    if (CANo.length() > 0) {
                        if (validateAmount()) {
                            // The spinner index is offset by one. For example, spinner index 3
                            // reads operatorList.get(2).
                            operatorId = operatorList.get(operPosition - 1).getOperatorID();
                            // A new GUID is made on each tap, so two taps send two requests with
                            // different IDs.
                            uniqueID = UUID.randomUUID().toString();
                            try {
                                electricityParams = new JSONObject();
                                electricityParams.put("MethodName", "RechargeRequest");
                                electricityParams.put("UserID", UserID);
                                electricityParams.put("Password", Password);
                                electricityParams.put("Number", CANo);
                                electricityParams.put("Amount", billAmount);
                                electricityParams.put("Operator", operatorId);
                                electricityParams.put("Circle", "1");
                                electricityParams.put("CANumber", "");
                                electricityParams.put("Cycle", billUnitNo);
                                // The processing cycle text is sent as the due date, and the unit
                                // number as the cycle.
                                electricityParams.put("DueDate", processCycle);
                                electricityParams.put("Account", "");
                                electricityParams.put("IPAddress", ipAddress);
                                electricityParams.put("IMEINumber", imeiNo);
                                electricityParams.put("CustomerName", cusName);
                                electricityParams.put("CustomerMobile", cusMobile);

                                electricityParams.put("CoupanCodeStr", "");
                                electricityParams.put("CoupanAmount", "0");
                                // promo is set only after a successful promo check. Until then an
                                // empty code is sent.
                                electricityParams.put("PromoCode", promo == null ? "" : promo);

                                electricityParams.put("GUID", uniqueID);

                                params = new HashMap<String, String>();
                                // The whole JSON object goes to the server as the string value of
                                // a single "Request" form field.
                                params.put("Request", electricityParams.toString());
                                // The HUD stays up until onResponseHandler or onErrorHandler
                                // dismisses it.
                                hud.show();
                                execute(Request.Method.POST, requestURL, params, "rechargeReq");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        editCANo.setError("Enter Consumer Account (CA) Number");
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Select Electricity Operator", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        });

        btn_promoApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is sent even when it is empty. promo changes only when the reply
                // reports Status "0".
                String promoCode = editPromo.getText().toString().trim();
                try {
                    promoParams = new JSONObject();
                    promoParams.put("MethodName", "GetPromoCode");
                    promoParams.put("UserID", UserID);
                    promoParams.put("Password", Password);
                    promoParams.put("PromoCode", promoCode);

                    params = new HashMap<String, String>();
                    params.put("Request", promoParams.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hud.show();
                execute(Request.Method.POST, requestURL, params, "getPromoCode");
            }
        });

        img = (ImageView) findViewById(R.id.arrow_layout);
        infoLayout = (LinearLayout) findViewById(R.id.info_layout);
        morLayout = (LinearLayout) findViewById(R.id.mor_option);
        // Toggles the extra info section and switches the arrow icon to match its new state.
        morLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infoLayout.getVisibility() == View.GONE) {
                    img.setImageResource(R.drawable.ic_up_arrow);
                    infoLayout.setVisibility(View.VISIBLE);
                } else {
                    img.setImageResource(R.drawable.ic_down_arrow);
                    infoLayout.setVisibility(View.GONE);
                }
            }
        });

        // The operator list is requested at the end of onCreate. pdialog stays visible until
        // either handler hides it.
        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("UserID", UserID);
            operatorParameter.put("Password", Password);
            operatorParameter.put("ServiceTypeID", 7);
            operatorParameter.put("MethodName", "GetOperators");
            params = new HashMap<String, String>();
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pdialog.setVisibility(View.VISIBLE);
        execute(Request.Method.POST, requestURL, params, "getOperators");
    }

    /* Bill Fetch Operator */
    private void setBillFetch() {
        btnBillFetch = (LinearLayout) findViewById(R.id.linearBillFetch);
        // AppController.billFetchRequests alone decides whether the bill fetch button is shown.
        // The listener is attached either way.
        if (AppController.billFetchRequests) {
            btnBillFetch.setVisibility(View.VISIBLE);
        } else {
            btnBillFetch.setVisibility(View.GONE);
        }
        btnBillFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billUnitNo = editCycleUnitNo.getText().toString().trim();
                billAmount = editBillAmount.getText().toString().trim();
                processCycle = editProcessingCycle.getText().toString().trim();
                CANo = editCANo.getText().toString().trim();
                cusName = editConsumerName.getText().toString().trim();
                cusMobile = editConsumerMobile.getText().toString().trim();
                int operatorPos = electricityOperator.getSelectedIndex();
                if (operatorPos != 0) {
                    if (CANo.length() > 0) {
                        String memberid = "YOUR_MEMBER_ID";
                        String pin = "YOUR_PIN";
                        // Bill fetch identifies the operator by its code, while the payment
                        // request uses the numeric ID.
                        operatorCode = operatorList.get(operatorPos - 1).getOperatorCode();
                        HashMap<String, String> postParams = new HashMap<>();
                        postParams.put("memberid", memberid);
                        postParams.put("pin", pin);
                        postParams.put("number", CANo);
                        postParams.put("operator", operatorCode);
                        postParams.put("amount", "10");
                        postParams.put("account", "");
                        postParams.put("format", "json");
                        // Sends the processing cycle when one is entered and falls back to the
                        // unit number. For example, an empty cycle with unit "04" sends othervalue
                        // "04".
                        if (!processCycle.isEmpty()) {
                            postParams.put("othervalue", processCycle);
                        } else {
                            postParams.put("othervalue", billUnitNo);
                        }
                        hud.show();
                        // Goes to AppController.billFetchUrl instead of requestURL, and its reply
                        // is parsed as a single JSON object.
                        execute(Request.Method.POST, AppController.billFetchUrl, postParams, "billFetchReq");
                    } else {
                        editCANo.setError("Enter Consumer Account (CA) Number");
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Select Electricity Operator", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        });
    }

    private void initiatePopupWindow() {
        try {
            LinearLayout viewGroup = (LinearLayout) findViewById(R.id.mainLayout);
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.popup, null);
            // The final true makes the popup focusable.
            final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindow.showAtLocation(viewGroup, Gravity.CENTER, 0, 0);
            // A touch anywhere on the popup view closes it.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popupWindow.dismiss();
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only that billAmount, read just before in the proceed click, is non-empty. The text
     * is not parsed as a number.
     */
    private boolean validateAmount() {
        if (!TextUtils.isEmpty(billAmount)) {
            return true;
        } else {
            editBillAmount.setError("Amount can't be blank");
            return false;
        }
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

        // The base URL for every request except bill fetch.
        requestURL = AppController.domainName;

        pdialog = (AVLoadingIndicatorView) findViewById(R.id.pbMainProgresss);
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);

        electricityOperator = (MaterialSpinner) findViewById(R.id.electricity_provider);
        editPromo = (TextInputEditText) findViewById(R.id.promo_code);
        editCANo = (TextInputEditText) findViewById(R.id.input_consumer_number);
        editBillAmount = (TextInputEditText) findViewById(R.id.input_bill_amount);
        editProcessingCycle = (CustomEditText) findViewById(R.id.input_processing_cycle);
        editCycleUnitNo = (TextInputEditText) findViewById(R.id.input_unitno);
        editConsumerName = (TextInputEditText) findViewById(R.id.input_cus_name);
        editConsumerMobile = (TextInputEditText) findViewById(R.id.input_cus_mobile);

        surchargeCommission = (TextView) findViewById(R.id.surcharge_commision);
        surchargeLayout = (LinearLayout) findViewById(R.id.surcharge_layout);

        btn_proceed = (Button) findViewById(R.id.electricityrecharge);
        btn_promoApply = (Button) findViewById(R.id.promo_check);

        prefManager = new PrefManager(getApplicationContext());
        // If a key is missing, its field is null, and JSONObject.put with a null value leaves that
        // key out of the request.
        HashMap<String, String> userDetails = prefManager.getUserDetails();
        UserID = userDetails.get("userId");
        Password = userDetails.get("password");
        customerName = userDetails.get("firstName");
        mobile = userDetails.get("mobile");
        ipAddress = userDetails.get("ipAddress");
        imeiNo = userDetails.get("imeiNo");
    }

    // Method to register connectivity receiver
    @Override
    public void onResume() {
        super.onResume();
        // Registration is repeated on every resume, so this activity receives connectivity
        // callbacks.
        AppController.getInstance().setConnectivityListener(this);
        // Only an offline state is reported here, by passing false. Being online shows nothing.
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            // Recolours the Snackbar's own text view to white.
            TextView snack_txt = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            snack_txt.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    /* Response Handler*/
    @Override
    public void onResponseHandler(String response, String requestType) {
        // Both progress indicators are hidden before any parsing, whatever the tag.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        Log.e("Response String", response);
        switch (requestType) {
            case "getOperators":
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // The placeholder is added before the operators, so it lands at spinner index
                    // 0.
                    operatorlist.add("Select Operator");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Only rows with Status "0" become operators. Other rows only show their
                        // "Error Description", so they take no spinner slot and the one-place
                        // offset holds.
                        if (jsonObject.getString("Status").equals("0")) {
                            OperatorList operList = new OperatorList();
                            operList.setOperatorID(jsonObject.getInt("OperatorID"));
                            operList.setOeratorCode(jsonObject.getString("OperatorCode"));
                            operList.setOperatorName(jsonObject.getString("OperatorName"));
                            operList.setOperatorDesc(jsonObject.getString("Description"));

                            operatorList.add(operList);
                            operatorlist.add(jsonObject.getString("OperatorName"));

                        } else {
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), jsonObject.getString("Error Description"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after the catch, so if parsing fails partway the spinner still gets
                // the rows read so far.
                electricityOperator.setItems(operatorlist);
                // Preselects the operator passed in by intent. For example, operId 12 found at i =
                // 4 selects spinner index 5 and records its name.
                for (int i = 0; i < operatorList.size(); i++) {
                    if (operId == operatorList.get(i).getOperatorID()) {
                        electricityOperator.setSelectedIndex(i + 1);
                        operatorName = operatorList.get(i).getOperatorName();
                        break;
                    }
                }

                electricityOperator.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                        // Choosing the placeholder leaves the surcharge section as it was.
                        if (position != 0) {
                            String desc = operatorList.get(position - 1).getOperatorDesc();
                            // The description is split on ':'. The surcharge box is shown only
                            // when the text before the first colon is exactly "Surcharge " with
                            // its trailing space. For example, "Surcharge : Rs 5" shows the full
                            // description. A description with no colon gives the whole string as
                            // split[0].
                            String[] split = desc.split(":");
                            Log.d("Surcharge", split[0]);
                            if (split[0].equals("Surcharge ")) {
                                surchargeLayout.setVisibility(View.VISIBLE);
                                surchargeCommission.setText(desc);
                            } else {
                                surchargeLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                break;

            case "getPromoCode":
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobj = jsonArray.getJSONObject(i);
                        if (jobj.getString("Status").equals("0")) {
                            // promo is taken from the field's text at reply time, which is the
                            // code the next payment request sends.
                            promo = editPromo.getText().toString().trim();
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), jobj.getString("Description"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        } else {
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), jobj.getString("Error Description"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "rechargeReq":
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobj = jsonArray.getJSONObject(i);
                        // Status "0" shows the description as a toast and closes the screen. Any
                        // other status keeps the form open with the error text.
                        if (jobj.getString("Status").equals("0")) {
                            Toast.makeText(this, jobj.getString("Description"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), jobj.getString("Error Description"), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "billFetchReq":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Utility ut = new Utility(ElectricityActivity.this);
                    // The dialog callback writes the chosen amount into the bill amount field. The
                    // boolean it passes is not used here.
                    ut.setDialogInterfaceClickListner(new DialoInterfaceClickListner() {
                        @Override
                        public void onclick(boolean value, String amount) {
                            editBillAmount.setText(amount);
                        }
                    });
                    // Builds the bill details dialog from the raw reply object, using this
                    // activity as its context.
                    ut.dialog_bill_fetchDetail(jsonObject, ElectricityActivity.this);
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
        // Shows the request tag, not the Volley error, so the user only sees which call failed.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), requestType, Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
