/*
 * Water bill payment screen. bindViews loads the saved user details and the views, then onCreate
 * posts a GetOperators request whose reply fills the operator spinner. Proceed checks the consumer
 * number and amount and posts a RechargeRequest. The optional bill-fetch button posts the consumer
 * number to a separate URL and shows a dialog whose chosen amount is written into the amount
 * field. Replies arrive in onResponseHandler, which branches on the tag given to execute, and
 * failures arrive in onErrorHandler; both hide the shared progress HUD that each request shows
 * first.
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
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener{

    MaterialSpinner waterProvider;
    EditText editCANo, editBillAmount, editEmail, editMobile;
    Button btnProceed;
    LinearLayout btnBillFetch, surchargeLayout;
    TextView surchargeCommission;

    KProgressHUD hud;
    /**
     * Inputs are copied here by the click handlers, and the user and device details are copied
     * here by bindViews; the validators and request builders read these fields rather than the
     * views.
     */
    String billAmount, CANo, ipAddress, cusEmail, cusMobile, mobile, uniqueID, customerName, operatorCode;
    int operatorId;

    /**
     * Filled from PrefManager in bindViews and sent with both the operator request and the
     * recharge request.
     */
    String UserID, Password, imeiNo;

    /**
     * Parsed operators, kept in the same order as the spinner labels in operatorlist but one place
     * behind, because operatorlist starts with a "Select Operator" entry.
     */
    public ArrayList<OperatorList> operatorList = new ArrayList<>();
    public ArrayList<String> operatorlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water);

        // Must run before the request below, which needs the HUD and the UserID and Password that
        // bindViews loads.
        bindViews();

        //Method and Json Request Set
        try {
            JSONObject operatorsParam = new JSONObject();
            operatorsParam.put("UserID", UserID);
            operatorsParam.put("Password", Password);
            // Service type 12 is sent as given to ask for this screen's operator list.
            operatorsParam.put("ServiceTypeID", 12);
            operatorsParam.put("MethodName", "GetOperators");

            HashMap<String, String> operatorsReq = new HashMap<>();
            operatorsReq.put("Request", operatorsParam.toString());

            hud.show();
            // The tag "getOperators" selects the matching case in onResponseHandler when the reply
            // comes back.
            execute(Request.Method.POST, AppController.domainName, operatorsReq, "getOperators");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Click Event to Proceed
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap re-reads every input, so validation and the request always use what is
                // on screen now.
                billAmount = editBillAmount.getText().toString().trim();
                CANo = editCANo.getText().toString().trim();
                cusEmail = editEmail.getText().toString().trim();
                cusMobile = editMobile.getText().toString().trim();
                int spinIndex = waterProvider.getSelectedIndex();

                // Index 0 is the "Select Operator" label, so it counts as no choice.
                if (spinIndex != 0) {
                    if (validateCANo() && validateAmount()) {
                        // Subtract one to skip the label. For example, spinner index 2 maps to
                        // operatorList.get(1), the second parsed operator.
                        operatorId = operatorList.get(spinIndex - 1).getOperatorID();
                        operatorCode = operatorList.get(spinIndex - 1).getOperatorCode();
                        // A new random GUID is made on every tap that passes validation, so each
                        // recharge attempt carries its own identifier.
                        uniqueID = UUID.randomUUID().toString();

                        try {
                            JSONObject rechargeObj = new JSONObject();
                            rechargeObj.put("MethodName", "RechargeRequest");
                            rechargeObj.put("UserID", UserID);
                            rechargeObj.put("Password", Password);
                            rechargeObj.put("Number", CANo);
                            rechargeObj.put("Amount", billAmount);
                            rechargeObj.put("Operator", operatorId);
                            rechargeObj.put("Circle", "1");
                            rechargeObj.put("CANumber", "");
                            // The email and mobile inputs are sent in the Cycle and Account fields
                            // as the code stands.
                            rechargeObj.put("Cycle", cusEmail);
                            rechargeObj.put("DueDate", "");
                            rechargeObj.put("Account", cusMobile);
                            rechargeObj.put("IPAddress", ipAddress);
                            rechargeObj.put("IMEINumber", imeiNo);
                            rechargeObj.put("CustomerName", customerName);
                            rechargeObj.put("CustomerMobile", mobile);
                            rechargeObj.put("CoupanCodeStr", "");
                            rechargeObj.put("CoupanAmount", "0");
                            rechargeObj.put("PromoCode", "");
                            rechargeObj.put("GUID", uniqueID);

                            HashMap<String, String> rechargeParams = new HashMap<>();
                            rechargeParams.put("Request", rechargeObj.toString());

                            hud.show();
                            // Proceed shows the HUD; it is hidden again in onResponseHandler or
                            // onErrorHandler.
                            execute(Request.Method.POST, AppController.domainName, rechargeParams, "rechargeReq");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Snackbar.make(findViewById(R.id.toolbar), "Select Water Operator", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        //Click Event to Fetch Bill
        btnBillFetch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billAmount = editBillAmount.getText().toString().trim();
                CANo = editCANo.getText().toString().trim();
                cusEmail = editEmail.getText().toString().trim();
                cusMobile = editMobile.getText().toString().trim();
                int spinIndex = waterProvider.getSelectedIndex();

                if (spinIndex != 0) {
                    // Fetching a bill needs only the consumer number, not an amount.
                    if (validateCANo()) {
                        operatorCode = operatorList.get(spinIndex - 1).getOperatorCode();

                        HashMap<String, String> billFetchParams = new HashMap<>();
                        billFetchParams.put("memberid", "YOUR_MEMBER_ID");
                        billFetchParams.put("pin", "YOUR_PIN");
                        billFetchParams.put("number", CANo);
                        billFetchParams.put("operator", operatorCode);
                        billFetchParams.put("amount", "10");
                        billFetchParams.put("account", cusMobile);
                        billFetchParams.put("format", "json");
                        billFetchParams.put("othervalue", cusEmail);

                        hud.show();
                        // Posted as plain form fields to billFetchUrl, not wrapped in a JSON
                        // "Request" value like the other two calls.
                        execute(Request.Method.POST, AppController.billFetchUrl, billFetchParams, "billFetchReq");
                    }
                } else {
                    Snackbar.make(findViewById(R.id.toolbar), "Select Water Operator", Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Reads the billAmount field set by the click handler, so it must run after that field is
     * filled. Only an empty string fails, and it puts the error message on the amount input.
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
     * Same rule as validateAmount for CANo. Because of the && in the Proceed handler, the amount
     * is checked only if this passes.
     */
    private boolean validateCANo() {
        if (!TextUtils.isEmpty(CANo)) {
            return true;
        } else {
            editCANo.setError("Enter Consumer Account (CA) Number");
            return false;
        }
    }

    private void bindViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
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

        // One HUD is made here and reused for every request on this screen.
        hud = KProgressHUD.create(WaterActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);

        waterProvider = findViewById(R.id.water_provider);
        editCANo = findViewById(R.id.input_consumer_number);
        editBillAmount = findViewById(R.id.input_bill_amount);
        editEmail = findViewById(R.id.input_email_add);
        editMobile = findViewById(R.id.input_mobile_no);
        surchargeCommission = findViewById(R.id.surcharge_commision);
        surchargeLayout = findViewById(R.id.surcharge_layout);
        btnProceed = findViewById(R.id.waterrecharge);
        btnBillFetch = findViewById(R.id.bill_fetch);

        // The user details come from the saved preferences; any key that is missing gives null,
        // and the null is sent as it is.
        PrefManager prefManager = new PrefManager(getApplicationContext());
        HashMap<String, String> userDetail = prefManager.getUserDetails();
        UserID = userDetail.get("userId");
        Password = userDetail.get("password");
        ipAddress = userDetail.get("ipAddress");
        imeiNo = userDetail.get("imeiNo");
        customerName = userDetail.get("firstName");
        mobile = userDetail.get("mobile");

        // The bill-fetch button appears only when the AppController.billFetchRequests flag is set.
        if (AppController.billFetchRequests)
            btnBillFetch.setVisibility(View.VISIBLE);
        else
            btnBillFetch.setVisibility(View.GONE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);

        // Calls the handler at once when already offline, so the warning shows on return even if
        // no change event fires.
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection is reported; nothing is shown when the connection comes back.
        if (!isConnected) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResponseHandler(String strResponse, String requestName) {
        // Hidden first, so no reply branch, even one that fails to parse, leaves the spinner
        // showing.
        hud.dismiss();
        Log.e("Response String", strResponse);

        //Parse JsonResponse
        switch (requestName) {
            case "getOperators":

                try {
                    OperatorList operatorListdata;
                    JSONArray operatorArray = new JSONArray(strResponse);

                    // The label is added before the operators, which is why spinner indexes sit
                    // one above operatorList indexes.
                    operatorlist.add("Select Operator");
                    for (int i = 0; i < operatorArray.length(); i++) {
                        JSONObject operatorObject = operatorArray.getJSONObject(i);
                        // Only entries with Status "0" are added, and both lists get each one, so
                        // the offset of one stays fixed. A failed entry only shows its error text.
                        if (operatorObject.getString("Status").equals("0")) {
                            operatorListdata = new OperatorList();
                            operatorListdata.setOperatorID(operatorObject.getInt("OperatorID"));
                            operatorListdata.setOeratorCode(operatorObject.getString("OperatorCode"));
                            operatorListdata.setOperatorName(operatorObject.getString("OperatorName"));
                            operatorListdata.setOperatorDesc(operatorObject.getString("Description"));
                            operatorList.add(operatorListdata);

                            operatorlist.add(operatorObject.getString("OperatorName"));
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), operatorObject.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This list always holds at least the label, so the spinner is set even when no
                // operator was parsed.
                if (!operatorlist.isEmpty())
                    waterProvider.setItems(operatorlist);

                break;

            case "rechargeReq":

                try {
                    JSONArray jsonArray = new JSONArray(strResponse);
                    for (int b = 0; b < jsonArray.length(); b++) {
                        JSONObject object = jsonArray.getJSONObject(b);
                        // Status "0" shows the description and closes the screen; any other status
                        // shows the error text and keeps the form open.
                        if (object.getString("Status").equals("0")) {
                            Toast.makeText(WaterActivity.this, object.getString("Description"), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), object.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Snackbar.make(findViewById(R.id.toolbar), "Invalid response from server", Snackbar.LENGTH_LONG).show();
                }
                break;

            case "billFetchReq":
                try {
                    // Unlike the other replies this one is parsed as a single object.
                    JSONObject jsonObject = new JSONObject(strResponse);
                    Utility utility = new Utility(this);
                    // The dialog's callback writes the chosen amount into the amount field, so the
                    // user still has to press Proceed to pay.
                    utility.setDialogInterfaceClickListner(new DialoInterfaceClickListner() {
                        @Override
                        public void onclick(boolean isComplete, String amount) {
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
    public void onErrorHandler(VolleyError error, String requestName) {
        // Any network failure hides the HUD and shows the error text, whichever request failed.
        hud.dismiss();
        Log.e("Volley Error", error.toString());
        Snackbar.make(findViewById(R.id.toolbar), error.toString(), Snackbar.LENGTH_LONG).show();
    }
}
