/*
 * Drives a mobile recharge screen: the user types or picks a number, chooses prepaid or postpaid,
 * picks an operator and a circle, and sends a recharge request. Every server call goes through
 * execute with a string tag, and onResponseHandler switches on that tag. Depending on the tag it
 * fills the spinners, preselects values, stores a promo result, opens the plan or offer screen,
 * shows a bill dialog, or closes after a successful recharge. Click handlers and response handlers
 * share fields such as params, mobileNo, amount and the operator and circle values, overwriting
 * them before each request. Amounts come back into the amount field from the plan and offer
 * screens through onActivityResult, or from the bill dialog listener.
 */
package com.CylaNor.Activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.IdRes;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.CylaNor.Controller.AppController;
import com.CylaNor.Models.OperatorList;
import com.CylaNor.R;
import com.CylaNor.Services.ConnectivityReceiver;
import com.CylaNor.Tabview.TariffPlan;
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
 * Also acts as the connectivity listener registered in onResume, and as a
 * DialoInterfaceClickListner whose onclick writes an amount into the amount field.
 */
public class MobileActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener, DialoInterfaceClickListner {
    /**
     * Request code for the contact picker, kept apart from request code 1, which the plan and
     * offer screens share.
     */
    public static final int PICK_CONTACT = 2;
    Utility utility;
    private AVLoadingIndicatorView pdialog;
    private KProgressHUD hud;
    /**
     * Rebuilt by each request builder just before execute; the JSON builders put a single
     * "Request" entry holding the JSON text.
     */
    private HashMap<String, String> params;
    private String type, mobile, requestURL, operatorCode, mobileNo, rechargeNumber, rechargeAmount, operatorName, circleName, customerName, ipAddress, imeiNo, promo, amount, UserID, Password, uniqueID;
    /**
     * operId and cirId come from intent extras and are matched when operators load, to preselect
     * the spinners. operatorId and circleId are read from the spinners when a request is sent.
     */
    private int operId, cirId, operatorId, circleId, circleCode;
    private CustomEditText mobileNumber;
    private TextInputEditText editAmt, editPromo;
    private Toolbar toolbar;
    private LinearLayout layout, surchargeLayout;
    private MaterialSpinner operator, circule;
    private RadioButton radioButton, radioButtonPost;
    private RadioGroup radioGroup;
    private Button btn_promoApply, btn_recharge;
    private PrefManager prefManager;

    private JSONArray arr;
    private JSONObject obj, operatorParameter, promoParams, rechargeParameter;
    /**
     * Display names for the operator spinner, with "Select Operator" at index 0. operatorList
     * holds the models without that placeholder, so spinner position n pairs with operatorList
     * entry n-1.
     */
    public ArrayList<String> operatorlist = new ArrayList<>();
    public ArrayList<OperatorList> operatorList = new ArrayList<>();
    private Uri contactData;
    private TextView txt_R_offer, surchargeCommission;

    /**
     * Gates the automatic operator lookup in the mobile number watcher, together with the length
     * and Prepaid checks.
     */
    private static Boolean operatorFetch = true;
    private TextView fetch_browse;
    private TextView countryCode;
    /**
     * Request code that ties the permission result back to the contact read that is waiting for
     * it.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_layout);
        // Must run before the extras are read, because the extras are written straight into the
        // views that initViews looks up.
        initViews();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) { //Checking the bundle is not null
            if (bundle.containsKey("plan")) { //Checking the key is null or not
                type = bundle.getString("plan");
                // A "post" plan checks the postpaid radio and loads service type 2. Any other plan
                // value keeps the Browse Plans label and loads service type 1.
                if (type.equals("post")) {
                    radioButtonPost.setChecked(true);
                    // The AppController flag decides whether the fetch/browse layout is shown for
                    // postpaid at all.
                    if (AppController.billFetchRequests) {
                        layout.setVisibility(View.VISIBLE);
                        fetch_browse.setText("Fetch Bill");
                    } else {
                        layout.setVisibility(View.GONE);
                    }
                    getOperator(2);
                } else {
                    fetch_browse.setText("Browse Plans");
                    getOperator(1);
                }
            }
            if (bundle.containsKey("mobile")) { //Checking the key is null or not
                rechargeNumber = bundle.getString("mobile");
                // The text watcher is attached further down, so setting the number here does not
                // start the operator lookup. setSelection moves the cursor to the end of the text.
                mobileNumber.setText(rechargeNumber);
                mobileNumber.setSelection(rechargeNumber.length());
            }
            if (bundle.containsKey("circle")) { //Checking the key is null or not
                // The extras carry the IDs as strings. A non-numeric value makes Integer.parseInt
                // throw NumberFormatException here.
                cirId = Integer.parseInt(bundle.getString("circle"));
            }

            if (bundle.containsKey("operator")) { //Checking the key is null or not
                operId = Integer.parseInt(bundle.getString("operator"));
            }
            if (bundle.containsKey("amount")) { //Checking the key is null or not
                rechargeAmount = bundle.getString("amount");
                editAmt.setText(rechargeAmount);
                editAmt.setSelection(rechargeAmount.length());
            }
        }

      /* Mobile Number Text Watcher */
        mobileNumber.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Runs on every edit. The contains check adds the country_code prefix to the label
                // only while the label does not already hold "+91".
                if (!countryCode.getText().toString().contains("+91"))
                    countryCode.setText(String.format("%s%s", getString(R.string.country_code), countryCode.getText()));
                int selectedId = radioGroup.getCheckedRadioButtonId();
                radioButton = (RadioButton) findViewById(selectedId);
                // The lookup starts only when the text is exactly 10 characters long and the
                // checked radio reads "Prepaid". Typing the tenth digit sends one request, while
                // an eleventh character or a shorter text sends none.
                if (s.length() == 10 && operatorFetch && radioButton.getText().toString().equals("Prepaid")) {
                    hud.show();
                    mobileNo = mobileNumber.getText().toString().trim();
                    String nummUrl = AppController.planApiUrl + "CyrusOperatorFatchAPI.aspx?APIID=YOUR_API_ID&PASSWORD=YOUR_API_PASSWORD&MOBILENUMBER=" + mobileNo + "&FORMAT=JSON/XML";
                    // Only spaces are escaped before the GET; the trimmed number is placed into
                    // the query as typed.
                    String url = nummUrl.replace(" ", "%20");
                    // The reply comes back under "findOpeCir", which preselects the operator and
                    // circle for the number.
                    execute(Request.Method.GET, url, params, "findOpeCir");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        //  Bill Fetch details...
        setBillFetchDetail();


        // Switching the plan type clears the number, amount and promo, resets both spinners to the
        // placeholder, and reloads operators for the new service type (2 for postpaid, 1 for
        // prepaid).
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.radioPost:
                        layout.setVisibility(View.VISIBLE);
                        surchargeLayout.setVisibility(View.GONE);
                        mobileNumber.setText("");
                        editAmt.setText("");
                        editPromo.setText("");
                        operator.setSelectedIndex(0);
                        circule.setSelectedIndex(0);

                        // For postpaid the label is "Fetch Bill" either way; the flag only decides
                        // whether the layout stays visible.
                        if (AppController.billFetchRequests) {
                            fetch_browse.setText("Fetch Bill");
                            layout.setVisibility(View.VISIBLE);
                        } else {
                            fetch_browse.setText("Fetch Bill");
                            layout.setVisibility(View.GONE);
                        }
                        getOperator(2);
                        break;
                    case R.id.radioPre:
                        mobileNumber.setText("");
                        surchargeLayout.setVisibility(View.GONE);
                        editAmt.setText("");
                        editPromo.setText("");
                        operator.setSelectedIndex(0);
                        circule.setSelectedIndex(0);
                        editAmt.setEnabled(true);
                        fetch_browse.setText("Browse Plans");
                        // The prepaid path always shows the layout with the Browse Plans label, so
                        // a tap on it opens the tariff screen.
                        layout.setVisibility(View.VISIBLE);
                        getOperator(1);
                        break;
                }
            }
        });

        // Tapping the right-hand drawable of the number field opens the contacts picker. The
        // chosen contact comes back in onActivityResult under PICK_CONTACT.
        mobileNumber.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {
                    case RIGHT:
                        Intent intent =
                                new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(intent, PICK_CONTACT);
                        break;
                    default:
                        break;
                }
            }
        });

        txt_R_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int operIndex = operator.getSelectedIndex();
                String mobStr = mobileNumber.getText().toString().trim();
                // The offer request needs exactly 10 characters in the number; the trim runs
                // first, so surrounding spaces do not count.
                if (mobStr != null && !mobStr.isEmpty() && mobStr.length() == 10) {
                    if (operIndex != 0) {
                        // The spinner index is shifted by one past the placeholder: for example,
                        // index 3 reads operatorList entry 2.
                        operatorName = operatorList.get(operIndex - 1).getOperatorName();
                        operatorCode = operatorList.get(operIndex - 1).getOperatorCode();
                        operatorId = operatorList.get(operIndex - 1).getOperatorID();

                        try {
                            promoParams = new JSONObject();
                            promoParams.put("MethodName", "GetRoffer");
                            promoParams.put("UserID", UserID);
                            promoParams.put("Password", Password);
                            promoParams.put("OperatorID", operatorId);
                            promoParams.put("OperatorCode", operatorCode);
                            promoParams.put("Number", mobStr);
                            params = new HashMap<>();
                            params.put("Request", promoParams.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The HUD shown here is dismissed in onResponseHandler or onErrorHandler,
                        // whichever one the request ends in.
                        hud.show();
                        // The reply is handled under "getRoffer", which opens the offer screen for
                        // successful entries.
                        execute(Request.Method.POST, requestURL, params, "getRoffer");
                    } else {
                        showSnackBar("Select Operator");
                    }
                } else {
                    showSnackBar("Enter Valid Mobile No");
                }
            }
        });

        btn_promoApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is sent even when it is empty. promo is set only when the
                // "getPromoCode" reply reports Status "0", and the recharge request later reads
                // promo.
                String promoCode = editPromo.getText().toString().trim();
                try {
                    promoParams = new JSONObject();
                    promoParams.put("MethodName", "GetPromoCode");
                    promoParams.put("UserID", UserID);
                    promoParams.put("Password", Password);
                    promoParams.put("PromoCode", promoCode);
                    params = new HashMap<>();
                    params.put("Request", promoParams.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hud.show();
                execute(Request.Method.POST, requestURL, params, "getPromoCode");
            }
        });
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are assigned before validation, because validateMobile and
                // validateAmount read these fields, not the views.
                mobileNo = mobileNumber.getText().toString().trim();
                amount = editAmt.getText().toString().trim();
                int operIndex = operator.getSelectedIndex();
                int cirIndex = circule.getSelectedIndex();
                if (validateMobile()) {
                    if (operIndex != 0) {
                        // The checks run in a fixed order (number, operator, circle, amount), so
                        // the user sees only the first failure. For example, with no operator and
                        // no circle chosen, only the operator message appears.
                        if (cirIndex != 0) {
                            if (validateAmount()) {
                                operatorId = operatorList.get(operIndex - 1).getOperatorID();
                                // The circle spinner uses the same one-position offset into
                                // AppController.circleListClass as the operator spinner.
                                circleId = AppController.circleListClass.get(cirIndex - 1).getCircleID();
                                // A new GUID is made on every tap, so pressing recharge twice
                                // sends two requests with different GUIDs.
                                uniqueID = UUID.randomUUID().toString();
                                try {
                                    rechargeParameter = new JSONObject();
                                    rechargeParameter.put("MethodName", "RechargeRequest");
                                    rechargeParameter.put("UserID", UserID);
                                    rechargeParameter.put("Password", Password);
                                    rechargeParameter.put("Number", mobileNo);
                                    rechargeParameter.put("Amount", amount);
                                    rechargeParameter.put("Operator", operatorId);
                                    rechargeParameter.put("Circle", circleId);
                                    // The bill-related and coupon keys go out as fixed empty
                                    // strings, and the coupon amount as "0".
                                    rechargeParameter.put("CANumber", "");
                                    rechargeParameter.put("Cycle", "");
                                    rechargeParameter.put("DueDate", "");
                                    rechargeParameter.put("Account", "");
                                    rechargeParameter.put("IPAddress", ipAddress);
                                    rechargeParameter.put("IMEINumber", imeiNo);
                                    rechargeParameter.put("CustomerName", customerName);
                                    rechargeParameter.put("CustomerMobile", mobile);
                                    rechargeParameter.put("CoupanCodeStr", "");
                                    rechargeParameter.put("CoupanAmount", "0");
                                    // promo stays null until a promo reply has arrived.
                                    // JSONObject.put with a null value removes the key, so null is
                                    // sent as an empty string to keep the key present.
                                    rechargeParameter.put("PromoCode", promo == null ? "" : promo);
                                    rechargeParameter.put("GUID", uniqueID);
                                    params = new HashMap<>();
                                    params.put("Request", rechargeParameter.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                hud.show();
                                execute(Request.Method.POST, requestURL, params, "rechargeReq");
                            }
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), "Select Circle Name", Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        Snackbar.make(findViewById(R.id.toolbar), "Select Operator Name", Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Puts one click listener on the fetch/browse layout; what the click does depends on the label
     * text, which onCreate, the radio listener and the lookup reply set.
     */
    private void setBillFetchDetail() {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  Browse plans for the selected operator and circle
                if (fetch_browse.getText().toString().trim().equalsIgnoreCase("Browse Plans")) {
                    mobileNo = mobileNumber.getText().toString().trim();
                    if (validateMobile()) {
                        int operIndex = operator.getSelectedIndex();
                        int cirIndex = circule.getSelectedIndex();
                        if (operIndex <= 0) {
                            Toast.makeText(MobileActivity.this, "Select Operator", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (cirIndex <= 0) {
                            Toast.makeText(MobileActivity.this, "Select Circle", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            operatorCode = operatorList.get(operIndex - 1).getOperatorCode();
                            operatorName = operatorList.get(operIndex - 1).getOperatorName();
                            circleName = AppController.circleListClass.get(cirIndex - 1).getCircleCode();
                            // The circle code string is parsed as an int for the tariff screen; a
                            // non-numeric code throws NumberFormatException. circleName is given
                            // the code string, not the circle name.
                            circleCode = Integer.parseInt(AppController.circleListClass.get(cirIndex - 1).getCircleCode());

                            Intent intent = new Intent(MobileActivity.this, TariffPlan.class);
                            intent.putExtra("operatorCode", operatorCode);
                            intent.putExtra("circleCode", circleCode);
                            intent.putExtra("operatorName", operatorName);
                            intent.putExtra("circleName", circleName);
                            intent.putExtra("mobile", mobileNo);
                            // Request code 1; the tariff screen's "Recharge Amount" extra is
                            // written into the amount field by onActivityResult.
                            startActivityForResult(intent, 1);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                }

                //Bill fetch detail
                else if (fetch_browse.getText().toString().trim().equalsIgnoreCase("Fetch Bill") && AppController.billFetchRequests) {
                    mobileNo = mobileNumber.getText().toString().trim();
                    amount = editAmt.getText().toString().trim();
                    int operIndex = operator.getSelectedIndex();
                    int cirIndex = circule.getSelectedIndex();
                    if (validateMobile()) {
                        if (operIndex != 0) {
                            operatorCode = operatorList.get(operIndex - 1).getOperatorCode();
                            // This request sends plain form parameters to
                            // AppController.billFetchUrl rather than the JSON "Request" wrapper
                            // used for the other calls.
                            HashMap<String, String> billFetchParam = new HashMap<>();
                            billFetchParam.put("memberid", "YOUR_API_ID");
                            billFetchParam.put("pin", "YOUR_API_PIN");
                            billFetchParam.put("number", mobileNo);
                            billFetchParam.put("operator", operatorCode);
                            billFetchParam.put("amount", "10");
                            billFetchParam.put("account", "");
                            billFetchParam.put("format", "json");
                            // Carries the circle spinner position as text: for example, position 4
                            // is sent as "4".
                            billFetchParam.put("othervalue", cirIndex + "");
                            hud.show();
                            // The reply is handled under "billFetchReq", which shows the bill
                            // dialog.
                            execute(Request.Method.POST, AppController.billFetchUrl, billFetchParam, "billFetchReq");
                        }
                    } else {
                        Snackbar.make(findViewById(R.id.toolbar), "Select Circle Name", Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    Snackbar.make(findViewById(R.id.toolbar), "Select Operator Name", Snackbar.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Checks only that the amount is not empty, so a value such as "0" passes. On failure the
     * error is shown on the amount field.
     */
    private boolean validateAmount() {
        if (!TextUtils.isEmpty(amount)) {
            return true;
        } else {
            editAmt.setError("Amount can't be blank");
            return false;
        }
    }

    /**
     * Reads the mobileNo field, so every caller assigns it from the view first. The length is not
     * checked here; only the offer click requires exactly 10 characters.
     */
    private boolean validateMobile() {
        if (!TextUtils.isEmpty(mobileNo) && PhoneNumberUtils.isGlobalPhoneNumber(mobileNo)) {
            return true;
        } else {
            mobileNumber.setError("Not a Valid Mobile Number");
            return false;
        }
    }


    /* Activity init */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon closes this screen.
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
        editAmt = (TextInputEditText) findViewById(R.id.input_amount);
        editPromo = (TextInputEditText) findViewById(R.id.promo_code);
        operator = (MaterialSpinner) findViewById(R.id.operator_name);
        circule = (MaterialSpinner) findViewById(R.id.circule_name);
        layout = (LinearLayout) findViewById(R.id.tariffplan);
        surchargeLayout = (LinearLayout) findViewById(R.id.surcharge_layout);
        surchargeCommission = (TextView) findViewById(R.id.surcharge_commision);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioButtonPost = (RadioButton) findViewById(R.id.radioPost);
        countryCode = (TextView) findViewById(R.id.country_code);
        mobileNumber = (CustomEditText) findViewById(R.id.input_mobile_number);
        btn_promoApply = (Button) findViewById(R.id.promo_check);
        btn_recharge = (Button) findViewById(R.id.mobilerecharge);
        prefManager = new PrefManager(getApplicationContext());
        // Base URL for every JSON request in this class; the operator lookup and the bill fetch
        // use their own URLs.
        requestURL = AppController.domainName;
        txt_R_offer = (TextView) findViewById(R.id.txt_r_offer);
        fetch_browse = (TextView) findViewById(R.id.browse_fetchBill);

        // A single HUD is created here and reused for every request except the operator load,
        // which uses pdialog.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        // The stored user details are read once here and copied into the JSON request bodies.
        HashMap<String, String> user = prefManager.getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");
        customerName = user.get("firstName");
        mobile = user.get("mobile");
        ipAddress = user.get("ipAddress");
        imeiNo = user.get("imeiNo");
    }

    /* Fetch the operator list for the given service type */
    private void getOperator(int serviceTypeId) {
        try {
            operatorParameter = new JSONObject();
            operatorParameter.put("MethodName", "GetOperators");
            operatorParameter.put("UserID", UserID);
            operatorParameter.put("Password", Password);
            operatorParameter.put("ServiceTypeID", serviceTypeId);
            params = new HashMap<>();
            params.put("Request", operatorParameter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pdialog.setVisibility(View.VISIBLE);
        execute(Request.Method.POST, requestURL, params, "getOperator");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen as the connectivity listener on each resume. If the device is
        // already offline, it shows the offline message at once instead of waiting for a change.
        AppController.getInstance().setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection produces a message; a restored connection shows nothing.
        if (!isConnected) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            // Looks up the snackbar's own text view by the design library's snackbar_text id so
            // its text can be drawn in white.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResponseHandler(String response, String ReqTag) {
        Log.d("Response String", response);
        // Both indicators are hidden for every tag, because the operator load uses pdialog and the
        // other requests use the HUD.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        switch (ReqTag) {
            case "getOperator":
                // Both lists are cleared and refilled from the same filtered entries, with the
                // placeholder added only to the display list, so position n in the spinner stays
                // paired with operatorList entry n-1.
                operatorList.clear();
                operatorlist.clear();
                try {
                    arr = new JSONArray(response);
                    operatorlist.add("Select Operator");
                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        // Entries whose Status is not "0" are left out and their error is shown,
                        // so a mixed array still loads the valid operators.
                        if (obj.getString("Status").equals("0")) {
                            OperatorList operatorItem = new OperatorList();
                            operatorItem.setOperatorID(obj.getInt("OperatorID"));
                            operatorItem.setOeratorCode(obj.getString("OperatorCode"));
                            operatorItem.setOperatorName(obj.getString("OperatorName"));
                            operatorItem.setOperatorDesc(obj.getString("Description"));
                            operatorList.add(operatorItem);
                            this.operatorlist.add(obj.getString("OperatorName"));
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }
                    operator.setItems(operatorlist);
                    // The circle spinner is refilled from the shared AppController list each time
                    // operators load.
                    circule.setItems(AppController.circleList);

                    // Preselects the circle whose ID equals cirId from the extras, stopping at the
                    // first match. With no such extra, cirId stays 0 and matches only a circle
                    // whose ID is 0.
                    for (int i = 0; i < AppController.circleListClass.size(); i++) {
                        if (cirId == AppController.circleListClass.get(i).getCircleID()) {
                            circule.setSelectedIndex(i + 1);
                            circleName = AppController.circleListClass.get(i).getCircleName();
                            circleCode = Integer.parseInt(AppController.circleListClass.get(i).getCircleCode());
                            break;
                        }
                    }

                    // Likewise preselects the operator whose ID equals operId, stopping at the
                    // first match.
                    for (int i = 0; i < operatorList.size(); i++) {
                        if (operId == operatorList.get(i).getOperatorID()) {
                            operator.setSelectedIndex(i + 1);
                            operatorName = operatorList.get(i).getOperatorName();
                            operatorCode = operatorList.get(i).getOperatorCode();
                            break;
                        }
                    }
                    // Replaced on each operator load. For any position other than the placeholder,
                    // the description is split at ":" and the surcharge row is shown only when the
                    // text before the first colon is exactly "Surcharge " with its trailing space.
                    // For example, "Surcharge : 2" shows the row and "Commission: 2" hides it;
                    // choosing the placeholder leaves the row as it was.
                    operator.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<Object>() {
                        @Override
                        public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                            if (position !=0 ) {
                                String operatorDesc = operatorList.get(position - 1).getOperatorDesc();
                                String[] parts = operatorDesc.split(":");
                                Log.d("Surcharge", parts[0]);
                                if (parts[0].equals("Surcharge ")) {
                                    surchargeLayout.setVisibility(View.VISIBLE);
                                    surchargeCommission.setText(operatorDesc);
                                } else {
                                    surchargeLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // The lookup reply is a single object. The operator loop has no break, so if codes
            // repeat the last match is selected. The circle code is compared with circle IDs.
            case "findOpeCir":
                try {
                    obj = new JSONObject(response);
                    if (obj.getString("Status").equals("0")) {
                        operatorCode = obj.getString("OperatorCode");
                        circleCode = obj.getInt("CircleCode");
                        for (int i = 0; i < operatorList.size(); i++) {
                            if (operatorCode.equals(operatorList.get(i).getOperatorCode())) {
                                operator.setSelectedIndex(i + 1);
                                operatorName = operatorList.get(i).getOperatorName();
                            }
                        }
                        for (int i = 0; i < AppController.circleListClass.size(); i++) {
                            if (circleCode == AppController.circleListClass.get(i).getCircleID()) {
                                circule.setSelectedIndex(i + 1);
                                circleName = AppController.circleListClass.get(i).getCircleName();
                            }
                        }
                        int selectedId = radioGroup.getCheckedRadioButtonId();
                        radioButton = (RadioButton) findViewById(selectedId);
                        // After a successful lookup the fetch/browse layout is shown only while
                        // Prepaid is checked.
                        if (radioButton.getText().toString().equals("Prepaid")) {
                            layout.setVisibility(View.VISIBLE);
                        } else {
                            layout.setVisibility(View.GONE);
                        }
                    } else {
                        Snackbar.make(findViewById(R.id.toolbar), obj.getString("ErrorDescription"), Snackbar.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Each array element overwrites promo, so the last element decides the promo the
            // recharge will send. On success promo takes the code currently in the field, and on
            // failure it is cleared.
            case "getPromoCode":
                try {
                    arr = new JSONArray(response);
                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        if (obj.getString("Status").equals("0")) {
                            promo = editPromo.getText().toString().trim();
                            Snackbar.make(findViewById(R.id.toolbar), obj.getString("Description"), Snackbar.LENGTH_LONG).show();
                        } else {
                            promo = "";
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
                        // A success shows the server description and closes the screen.
                        if (obj.getString("Status").equals("0")) {
                            Toast.makeText(this, obj.getString("Description"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // The whole reply object goes to the Utility bill dialog. Its anonymous listener
            // writes the amount without checking isChecked, unlike this activity's own onclick.
            case "billFetchReq":
                try {
                    JSONObject billObject = new JSONObject(response);
                    Utility billUtility = new Utility(getApplicationContext());
                    billUtility.setDialogInterfaceClickListner(new DialoInterfaceClickListner() {
                        @Override
                        public void onclick(boolean isChecked, String amount) {
                            editAmt.setText(amount);
                        }
                    });
                    billUtility.dialog_bill_fetchDetail(billObject, MobileActivity.this);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "getRoffer":
                try {
                    arr = new JSONArray(response);
                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        if (obj.getString("Status").equals("0")) {
                            // The full reply text is passed to RofferActivity with request code 1,
                            // so a chosen offer comes back through the same "Recharge Amount" path
                            // as a tariff plan. One screen is started for each element whose
                            // Status is "0".
                            Intent in = new Intent(this, RofferActivity.class);
                            in.putExtra("response", response);
                            startActivityForResult(in, 1);
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * A failed request hides both indicators and shows the message given by the caller.
     */
    @Override
    public void onErrorHandler(VolleyError error, String msg) {
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        Snackbar.make(findViewById(R.id.toolbar), msg, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is shared by TariffPlan and RofferActivity, and both results are read
        // from the "Recharge Amount" extra.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String amount = data.getStringExtra("Recharge Amount");
                editAmt.setText(amount);
            }
        } else if (requestCode == PICK_CONTACT) {
            if (resultCode == RESULT_OK) {
                // Stored in a field so that onRequestPermissionsResult can read the same contact
                // once permission is granted.
                contactData = data.getData();
                // check the permission of this app to read the contact or not
                int hasReadContactPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
                if (hasReadContactPermission != PackageManager.PERMISSION_GRANTED) {
                    // if this app does not have permission to read contact, request for user to check
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                            PERMISSIONS_REQUEST_READ_CONTACT);
                    // Returns early so the read waits for the permission result; denial leaves the
                    // number field unchanged.
                    return;
                }
                getContact(contactData);


            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACT) {
            // if user grant permission, process to read the data contact
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getContact(contactData);
            }
        }
    }

    /**
     * Reads the picked contact's row, and if HAS_PHONE_NUMBER is "1" queries its phone rows by
     * CONTACT_ID and takes the first number. Setting the text fires the watcher, so a 10-character
     * result with Prepaid checked starts the operator lookup.
     */
    private void getContact(Uri contactData) {
        Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
        if (cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            if (hasPhone.equalsIgnoreCase("1")) {
                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);

                phones.moveToFirst();
                // "+91" is removed first, then dashes and spaces: for example, "+91 98765-43210"
                // becomes " 98765-43210" and then "9876543210".
                String mobNo = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace("+91", "");
                String mobileNo = mobNo.replace("-", "").replace(" ", "");
                mobileNumber.setText(mobileNo.trim());
                phones.close();
            }
        }
        cursor.close();
    }

    /**
     * Callback for a dialog that reports a choice; the amount field is written only when isChecked
     * is true.
     */
    @Override
    public void onclick(boolean isChecked, String amount) {
        if (isChecked) {
            editAmt.setText(amount);
        }
    }

    /**
     * Shows the message as a long snackbar anchored to the toolbar, as the other messages in this
     * class do.
     */
    private void showSnackBar(String msg) {
        Snackbar.make(findViewById(R.id.toolbar), msg, Snackbar.LENGTH_LONG).show();
    }

}
