/*
 * A screen for paying a landline bill. It collects the STD code, number, account, amount and
 * customer details, and posts them as a JSON string in a single "Request" form field. At creation
 * it requests the operator list. The promo, recharge and bill-fetch buttons each send their own
 * request, and every reply comes back to onResponseHandler, which branches on the tag passed to
 * execute. Spinner position 0 is a placeholder, so item i of operatorList and of the circle list
 * sits at spinner index i+1. Picking a contact goes through onActivityResult, an optional
 * permission request, then getContact.
 */
package com.CylaNor.Activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandlineActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Shared request map; a new one is built before each call, so it only holds the body of the
     * most recent request.
     */
    private HashMap<String, String> params;
    private JSONArray arr;
    private JSONObject obj, landlineParams, operatorParameter, promoParams;
    private AVLoadingIndicatorView pdialog;

    /**
     * Request code that onActivityResult matches for a contact pick;
     * PERMISSIONS_REQUEST_READ_CONTACT has the same value, but the two arrive through different
     * callbacks.
     */
    public static final int PICK_CONTACT = 1;

    private PrefManager prefManager;

    private String customerName, mobile, requestURL;
    private String accountNo, cusName, cusMobile;

    public static final String DATEPICKER_TAG = "datepicker";
    private SimpleDateFormat dateFormatter;
    private MaterialSpinner operator, circule;
    private TextInputEditText editLandlineNo, editLandlineSTD, editCusAccountNo, editBillAmount, editConsumerName, editConsumerMobile, editPromo;
    private Button btn_recharge, btn_promoApply;
    private LinearLayout moreLayout, infoLayout;
    private ImageView img;

    private String UserID, Password, circleName, billAmount, promo;
    /**
     * cirId and operId come from the launch extras and are only used to preselect the spinners;
     * circleId and operatorId are the values looked up from the spinners and sent in the recharge
     * request.
     */
    private int cirId, circleId, operId, operatorId;
    /**
     * Display names for the operator spinner, with "Select Operator" at index 0; operatorList
     * holds the matching models without that placeholder, so name i+1 describes model i.
     */
    public ArrayList<String> operatorlist = new ArrayList<String>();
    public ArrayList<OperatorList> operatorList = new ArrayList<>();
    private String landlineNo;
    private String uniqueID;
    private KProgressHUD hud;
    private String ipAddress;
    private String imeiNo;
    private TextView surchargeCommission;
    private LinearLayout surchargeLayout;
    private String rechargeNumber;
    private String rechargeAmt, operatorName;
    /**
     * Starts empty and is only overwritten by the bill-fetch button when a circle is selected.
     */
    private String circleCode = "", operatorCode;
    LinearLayout btnBillFetch;
    private boolean operatorFetch;
    String lastChar = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landline_layout);

        bindViews();

        // Every extra is optional; a launch without extras leaves the fields blank and
        // cirId/operId at 0.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            if (bundle.containsKey("number")) {
                rechargeNumber = bundle.getString("number");
                // A stored number is "STD-number": the code goes in its own field.
                editLandlineSTD.setText(rechargeNumber.substring(0, Math.max(rechargeNumber.indexOf("-"), 0)));
                // When there is no hyphen, indexOf returns -1: the STD field gets substring(0, 0),
                // an empty string, and this line keeps the whole string; "022-1234567" splits into
                // "022" and "1234567".
                rechargeNumber = rechargeNumber.substring(rechargeNumber.indexOf("-") + 1);
                editLandlineNo.setText(rechargeNumber);
                editLandlineNo.setSelection(rechargeNumber.length());
            }
            if (bundle.containsKey("circle")) {
                // The circle and operator extras are parsed as integers, so a non-numeric string
                // throws NumberFormatException here.
                cirId = Integer.parseInt(bundle.getString("circle"));
            }
            if (bundle.containsKey("operator")) {
                operId = Integer.parseInt(bundle.getString("operator"));
            }
            if (bundle.containsKey("amount")) {
                rechargeAmt = bundle.getString("amount");
                editBillAmount.setText(rechargeAmt);
                editBillAmount.setSelection(rechargeAmt.length());
            }
        }

        // Must run after bindViews, because its click handler reads the text fields and spinners
        // bound there.
        setBillFetchRequest();

        operator.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {

            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Position 0 is the placeholder, which has no model, hence the -1 below.
                if (position != 0) {

                    String operatorDesc = operatorList.get(position - 1).getOperatorDesc();
                    // Only the text before the first colon is compared, trailing space included:
                    // "Surcharge : 2%" gives "Surcharge " and shows the surcharge row, while any
                    // other prefix hides it.
                    String[] separated = operatorDesc.split(":");
                    Log.d("Surcharge", separated[0]);
                    if (separated[0].equals("Surcharge ")) {
                        surchargeLayout.setVisibility(View.VISIBLE);
                        surchargeCommission.setText(operatorDesc);
                    } else {
                        surchargeLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        /**
         * Promo code check
         */

        btn_promoApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is checked as typed; it is only stored in promo once the server answers
                // with Status "0".
                String code = editPromo.getText().toString().trim();
                try {
                    promoParams = new JSONObject();
                    promoParams.put("MethodName", "GetPromoCode");
                    promoParams.put("UserID", UserID);
                    promoParams.put("Password", Password);
                    promoParams.put("PromoCode", code);

                    params = new HashMap<>();
                    params.put("Request", promoParams.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hud.show();
                // Handled by the "getPromoCode" branch of onResponseHandler, which also dismisses
                // hud.
                execute(Request.Method.POST, requestURL, params, "getPromoCode");

            }
        });

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the extra-details panel and swaps the arrow icon to match its new state.
                if (infoLayout.getVisibility() == View.GONE) {
                    img.setImageResource(R.drawable.ic_up_arrow);
                    infoLayout.setVisibility(View.VISIBLE);
                } else {
                    img.setImageResource(R.drawable.ic_down_arrow);
                    infoLayout.setVisibility(View.GONE);
                }

            }
        });

        btn_recharge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The number is sent as STD code, a hyphen, then the local number, e.g. "022" and
                // "1234567" become "022-1234567".
                landlineNo = editLandlineSTD.getText().toString().trim() + "-" + editLandlineNo.getText().toString().trim();
                billAmount = editBillAmount.getText().toString().trim();
                accountNo = editCusAccountNo.getText().toString().trim();
                cusName = editConsumerName.getText().toString().trim();
                cusMobile = editConsumerMobile.getText().toString().trim();

                // Index 0 means nothing chosen; each spinner is checked in turn, so a missing
                // operator is reported before a missing circle.
                int operSelected = operator.getSelectedIndex();
                int circleSelected = circule.getSelectedIndex();

                if (operSelected != 0) {

                    if (circleSelected != 0) {
                        // The && chain short-circuits, so only the first failing field gets an
                        // error mark, checked in the order number, account, amount.
                        if (validateLandlineNo() && validateAccountNo() && validateAmount()) {
                            operatorId = operatorList.get(operSelected - 1).getOperatorID();

                            // The circle spinner is read with the same one-slot offset that the
                            // preselection loop in onResponseHandler applies with i+1.
                            circleId = AppController.circleListClass.get(circleSelected - 1).getCircleID();
                            // A new random GUID is generated on each tap, so two taps send two
                            // requests with different GUIDs.
                            uniqueID = UUID.randomUUID().toString();
                            try {
                                landlineParams = new JSONObject();
                                landlineParams.put("MethodName", "RechargeRequest");
                                landlineParams.put("UserID", UserID);
                                landlineParams.put("Password", Password);
                                landlineParams.put("Number", landlineNo);
                                landlineParams.put("Amount", billAmount);
                                landlineParams.put("Operator", operatorId);
                                landlineParams.put("Circle", circleId);
                                landlineParams.put("CANumber", accountNo);
                                // Cycle, due date and coupon fields are always sent with fixed
                                // blank or zero values on this screen.
                                landlineParams.put("Cycle", "");
                                landlineParams.put("DueDate", "");
                                // The account number is sent twice, as CANumber and as Account.
                                landlineParams.put("Account", accountNo);
                                landlineParams.put("IPAddress", ipAddress);
                                landlineParams.put("IMEINumber", imeiNo);
                                landlineParams.put("CustomerName", cusName);
                                landlineParams.put("CustomerMobile", cusMobile);
                                landlineParams.put("CoupanCodeStr", "");
                                landlineParams.put("CoupanAmount", "0");
                                // Until a promo code has been accepted, promo is null, and an
                                // empty code is sent.
                                landlineParams.put("PromoCode", promo == null ? "" : promo);
                                landlineParams.put("GUID", uniqueID);

                                params = new HashMap<>();
                                params.put("Request", landlineParams.toString());

                                // The overlay stays up until onResponseHandler or onErrorHandler
                                // dismisses it.
                                hud.show();
                                execute(Request.Method.POST, requestURL, params, "rechargeReq");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Snackbar.make(findViewById(R.id.toolbar), "Select Circle Name", Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    Snackbar.make(findViewById(R.id.toolbar), "Select Operator Name", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        /**
         * Request for operator list
         */
        try {
            // Built once per creation; if the JSON put fails, params may still be null when
            // execute is called just below.
            operatorParameter = new JSONObject();

            operatorParameter.put("UserID", UserID);
            operatorParameter.put("Password", Password);
            operatorParameter.put("ServiceTypeID", 6);
            operatorParameter.put("MethodName", "GetOperators");

            params = new HashMap<>();
            params.put("Request", operatorParameter.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The inline spinner, not hud, covers the first load; both reply handlers hide it.
        pdialog.setVisibility(View.VISIBLE);
        execute(Request.Method.POST, requestURL, params, "getOperator");
    }

    private void setBillFetchRequest() {

        btnBillFetch = (LinearLayout) findViewById(R.id.linearBillFetch);
        // A flag on AppController decides whether the bill-fetch button is shown at all; its
        // listener is attached either way.
        if (AppController.billFetchRequests) {
            btnBillFetch.setVisibility(View.VISIBLE);
        } else {
            btnBillFetch.setVisibility(View.GONE);
        }
        btnBillFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are read the same way as for the recharge, so the same validators apply
                // to the same field values.
                landlineNo = editLandlineSTD.getText().toString().trim() + "-" + editLandlineNo.getText().toString().trim();
                billAmount = editBillAmount.getText().toString().trim();
                accountNo = editCusAccountNo.getText().toString().trim();
                cusName = editConsumerName.getText().toString().trim();
                cusMobile = editConsumerMobile.getText().toString().trim();

                int operSelected = operator.getSelectedIndex();
                int circleSelected = circule.getSelectedIndex();


                if (operSelected != 0) {

                    // No amount check here, because the fetch is what supplies the amount.
                    if (validateLandlineNo() && validateAccountNo()) {
                        operatorCode = operatorList.get(operSelected - 1).getOperatorCode();

                        // The circle is optional for a fetch; without one, circleCode keeps
                        // whatever value it last had.
                        if (circleSelected != 0) {
                            circleCode = AppController.circleListClass.get(circleSelected - 1).getCircleCode();
                        }

                        // A local map that shadows the params field and uses a different key set
                        // from the "Request" JSON form.
                        HashMap<String, String> params = new HashMap<>();
                        params.put("memberid", "YOUR_MEMBER_ID");
                        params.put("pin", "YOUR_PIN");
                        params.put("number", landlineNo);
                        params.put("operator", operatorCode);
                        params.put("amount", "10");
                        params.put("account", accountNo);
                        params.put("format", "json");
                        params.put("othervalue", "");

                        hud.show();
                        // Sent to a separate bill-fetch URL; the reply is parsed as a single JSON
                        // object, not an array, in the "billFetchReq" branch.
                        execute(Request.Method.POST, AppController.billFetchUrl, params, "billFetchReq");
                    }
                } else {
                    Snackbar.make(findViewById(R.id.toolbar), "Select Operator Name", Snackbar.LENGTH_LONG).show();
                }
            }
        });

    }

    private boolean validateAmount() {

        // Only emptiness is checked, so "0" or non-numeric text passes and is sent as typed.
        if (!TextUtils.isEmpty(billAmount)) {
            return true;
        } else {
            editBillAmount.setError("Amount can't be blank");
            return false;
        }
    }

    private boolean validateLandlineNo() {

        // landlineNo always has the joining hyphen, so an empty STD field gives a leading hyphen
        // ("-1234567") and an empty number field gives a trailing one ("022-"); both are rejected,
        // and the error is always shown on the number field.
        if (!landlineNo.startsWith("-") && !landlineNo.endsWith("-")) {
            return true;
        } else {
            editLandlineNo.setError("Enter Valid Landline number with code");
            return false;
        }
    }

    private boolean validateAccountNo() {

        // Any non-empty text is accepted.
        if (!TextUtils.isEmpty(accountNo)) {
            return true;
        } else {
            editCusAccountNo.setError("Enter Valid Account number");
            return false;
        }
    }

    private void bindViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow closes this screen.
                LandlineActivity.this.finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        pdialog = (AVLoadingIndicatorView) findViewById(R.id.pbMainProgresss);

        // A single HUD instance is reused for the promo, recharge and bill-fetch calls.
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait").setMaxProgress(100);
        hud.setProgress(90);

        operator = (MaterialSpinner) findViewById(R.id.landline_operator);
        circule = (MaterialSpinner) findViewById(R.id.circule_name);

        editLandlineNo = (TextInputEditText) findViewById(R.id.input_landline_number);
        editLandlineSTD = (TextInputEditText) findViewById(R.id.input_landline_numberSTD);
        editCusAccountNo = (TextInputEditText) findViewById(R.id.input_customer_number);
        editBillAmount = (TextInputEditText) findViewById(R.id.input_bill_amount);
        editPromo = (TextInputEditText) findViewById(R.id.promo_code);
        surchargeCommission = (TextView) findViewById(R.id.surcharge_commision);
        surchargeLayout = (LinearLayout) findViewById(R.id.surcharge_layout);
        editConsumerName = (TextInputEditText) findViewById(R.id.input_cus_name);
        editConsumerMobile = (TextInputEditText) findViewById(R.id.input_cus_mobile);


        btn_promoApply = (Button) findViewById(R.id.promo_check);
        btn_recharge = (Button) findViewById(R.id.landline_recharge);

        img = (ImageView) findViewById(R.id.arrow_layout);

        infoLayout = (LinearLayout) findViewById(R.id.info_layout);
        moreLayout = (LinearLayout) findViewById(R.id.mor_option);


        prefManager = new PrefManager(getApplicationContext());
        // Base address for the operator, promo and recharge calls; bill fetch uses its own URL.
        requestURL = AppController.domainName;
        HashMap<String, String> user = prefManager.getUserDetails();

        // These saved credentials go into every JSON request body, so bindViews must run before
        // any request is built.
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
        // Registers this screen for connectivity callbacks each time it returns to the foreground.
        AppController.getInstance().setConnectivityListener(this);
        // Reports only the offline state on resume; later changes arrive through the registered
        // listener.
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    /**
     * Shows a notice when the device has no internet connection
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Device Nowt! Connected to Internet", Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            // The snackbar text colour is forced to white.
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResponseHandler(String result, String requestType) {
        Log.e("Response String", result);
        // Both progress indicators are cleared first, whichever request this reply belongs to.
        hud.dismiss();

        pdialog.setVisibility(View.GONE);

        switch (requestType) {
            case "getOperator":
                try {
                    // The reply is an array where each element carries its own Status; "0" marks a
                    // usable operator and anything else shows its error text.
                    arr = new JSONArray(result);
                    // The placeholder is added before the loop so that names line up with
                    // operatorList at an offset of one.
                    operatorlist.add("Select Operator");

                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        String statusCode = obj.getString("Status");

                        if (statusCode.equals("0")) {
                            OperatorList operatorItem = new OperatorList();
                            operatorItem.setOperatorID(obj.getInt("OperatorID"));
                            operatorItem.setOeratorCode(obj.getString("OperatorCode"));
                            operatorItem.setOperatorName(obj.getString("OperatorName"));
                            operatorItem.setOperatorDesc(obj.getString("Description"));

                            // Both lists are appended in the same step, which keeps the index
                            // offset between them.
                            operatorList.add(operatorItem);
                            operatorlist.add(obj.getString("OperatorName"));
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Items must be set before the preselection loops, since setSelectedIndex refers
                // to these positions.
                operator.setItems(operatorlist);

                circule.setItems(AppController.circleList);


                for (int i = 0; i < AppController.circleListClass.size(); i++) {

                    // With no "circle" extra, cirId stays 0 and nothing is preselected unless some
                    // circle has ID 0; the first match wins.
                    if (cirId == AppController.circleListClass.get(i).getCircleID()) {
                        circule.setSelectedIndex(i + 1);
                        circleName = AppController.circleListClass.get(i).getCircleName();
                        break;
                    }
                }

                for (int i = 0; i < operatorList.size(); i++) {

                    // Preselects the operator whose ID matches the "operator" extra, offset by one
                    // for the placeholder.
                    if (operId == operatorList.get(i).getOperatorID()) {
                        operator.setSelectedIndex(i + 1);
                        operatorName = operatorList.get(i).getOperatorName();
                        break;
                    }
                }

                break;

            case "getPromoCode":
                try {
                    arr = new JSONArray(result);

                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        String statusCode = obj.getString("Status");

                        if (statusCode.equals("0")) {

                            // Stores the field text as it is when the reply arrives, which the
                            // next recharge request then sends as PromoCode.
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
                    arr = new JSONArray(result);

                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        String statusCode = obj.getString("Status");

                        // On success the server's description is toasted and the screen closes;
                        // otherwise its error text is shown and the form stays open.
                        if (statusCode.equals("0")) {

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

            case "billFetchReq":
                JSONObject jsonObject;
                try {
                    // The bill-fetch reply is handed whole to the Utility dialog, which shows its
                    // details.
                    jsonObject = new JSONObject(result);

                    Utility utility = new Utility(this);
                    utility.setDialogInterfaceClickListner(new DialoInterfaceClickListner() {
                        @Override
                        public void onclick(boolean success, String amount) {

                            // The amount reported by the dialog replaces the bill amount field,
                            // ready for the recharge button.
                            editBillAmount.setText(amount);

                        }
                    });

                    utility.dialog_bill_fetchDetail(jsonObject, this);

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

        // The snackbar shows the request tag such as "rechargeReq", not the error details.
        Snackbar.make(findViewById(R.id.toolbar), requestType, Snackbar.LENGTH_LONG).show();
    }


    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):
                // A cancelled pick is ignored.
                if (resultCode == Activity.RESULT_OK) {

                    // Kept in a field because, when permission must first be asked, the lookup
                    // happens later in onRequestPermissionsResult.
                    contactData = data.getData();

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                                PERMISSIONS_REQUEST_READ_CONTACT);
                    } else {
                        getContact(contactData);
                    }
                }
                break;
        }
    }

    private static final int PERMISSIONS_REQUEST_READ_CONTACT = 1;
    private Uri contactData;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case (PERMISSIONS_REQUEST_READ_CONTACT):
                // Only the first result is read, since a single permission is requested; a denial
                // leaves the form unchanged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getContact(contactData);
                }
                break;
        }

    }

    private void getContact(Uri contactData) {

        // Reads the picked contact's row; if the cursor is empty nothing is filled in, and it is
        // closed either way.
        Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
        if (cursor.moveToFirst()) {

            String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            // The phone table is only queried when the contact row reports at least one number.
            if (hasPhone.equalsIgnoreCase("1")) {
                Cursor phones = getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                        null, null);
                // Only the first phone row is used.
                phones.moveToFirst();
                String phoneNumber = phones.getString(phones.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Strips "+91", then hyphens, then spaces: "+91 22-1234 5678" becomes
                // "2212345678".
                String number = phoneNumber.replace("+91", "");
                String landline = number.replace("-", "");
                String landline1 = landline.replace(" ", "");

                // Only the number field is filled; the STD field is left for the user to enter.
                editLandlineNo.setText(landline1);
                phones.close();
            }
        }
        cursor.close();

    }


}
