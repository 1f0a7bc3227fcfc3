/*
 * Drives a data-card recharge screen: it loads the operator list from a remote endpoint, lets the
 * user pick an operator and a circle, can check a promo code, and posts a recharge request. Every
 * request is a POST to one URL whose single form field Request holds a JSON object with
 * MethodName, UserID and Password, and onResponseHandler switches on the same tag string given to
 * execute. Intent extras can prefill the number, amount, circle and operator. Once operators
 * arrive, those IDs are matched to spinner positions, and when both spinners hold a choice a
 * tariff-plan panel opens TariffPlanDataCard, whose returned amount fills the amount field.
 */
package com.CylaNor.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CylaNor.Controller.AppController;
import com.CylaNor.Models.CircleList;
import com.CylaNor.Models.OperatorList;
import com.CylaNor.R;
import com.CylaNor.Services.ConnectivityReceiver;
import com.CylaNor.Tabview.TariffPlanDataCard;
import com.CylaNor.Utils.BaseActivity;
import com.CylaNor.Utils.PrefManager;
import com.android.volley.Request.Method;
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

public class DatacardActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Spinner labels, where index 0 is the "Select Operator" prompt, so label i belongs to
     * operatorList entry i-1.
     */
    public ArrayList<String> operatorlist = new ArrayList<String>();
    /**
     * Operators whose Status was "0", in response order; operator spinner position p maps to entry
     * p-1.
     */
    public ArrayList<OperatorList> operatorList = new ArrayList<OperatorList>();
    /**
     * Circle and operator IDs from the launching intent; both stay 0 when the extra is absent,
     * which preselects nothing unless a list entry has ID 0.
     */
    private int cirId;
    private int operId;
    /**
     * Each becomes true once its spinner has had a real selection; browserplan shows the tariff
     * panel only when both are true.
     */
    private boolean circleFlag,operatorFlag;
    private String circleName,operatorName,operatorCode;
    private int circleCode;
    private LinearLayout surchargeLayout;
    private TextView surchargeCommission;

    private LinearLayout layout;
    private static Boolean operatorFetch = true;
    private TextInputEditText editDataCardNo,editRechargeAmt,editPromo;
    private String rechargeNumber ;
    private String dataCardNo, rechargeAmount;
    private AVLoadingIndicatorView pdialog;
    private KProgressHUD hud;
    /**
     * Shared by every request; each click handler or fetch builds a new map before calling
     * execute.
     */
    private HashMap<String, String> params;
    private JSONObject operatorParameter,datacardParams,promoParams;
    private String requestURL;
    private JSONArray arr;
    private JSONObject obj;
    private int operatorId, circleId;
    /**
     * Filled from PrefManager in bindViews and copied into request bodies.
     */
    private String UserID, Password, customerName, mobile, ipAddress, imeiNo,uniqueID;
    private PrefManager prefManager;
    private Toolbar toolbar;
    /**
     * promo holds a code only after the server accepted it; rechargeAmt is the amount extra from
     * the intent.
     */
    private String promo,rechargeAmt;
    private MaterialSpinner operator,circule;
    private Button btn_promoApply,btn_recharge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datacard_layout);

        // bindViews must run first: it sets the views, credentials and requestURL that the
        // listeners and the operator request below read.
        bindViews();

        //Get Bundle values
        Bundle bundle = getIntent().getExtras();

        if (bundle!=null) {
            if (bundle.containsKey("number")) {
                rechargeNumber = bundle.getString("number");
                editDataCardNo.setText(rechargeNumber);
                // Moves the cursor to the end of the prefilled number.
                editDataCardNo.setSelection(rechargeNumber.length());

            }
            if (bundle.containsKey("circle")) {
                // The circle and operator extras are strings; parseInt throws
                // NumberFormatException for non-numeric text, and nothing here catches it.
                cirId = Integer.parseInt( bundle.getString("circle"));
            }
            if (bundle.containsKey("operator")) {
                operId = Integer.parseInt(bundle.getString("operator"));
            }
            if (bundle.containsKey("amount")) {
                rechargeAmt = bundle.getString("amount");
                editRechargeAmt.setText(rechargeAmt);
                editRechargeAmt.setSelection(rechargeAmt.length());
            }
        }
        btn_promoApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is sent even when empty; only a reply with Status "0" stores it in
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
                execute(Method.POST, requestURL, params, "getPromoCode");
            }
        });

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inputs are read at tap time, so edits made after a promo check are still used.
                dataCardNo = editDataCardNo.getText().toString().trim();
                rechargeAmount = editRechargeAmt.getText().toString().trim();

                int operatorIndex = operator.getSelectedIndex();
                int circleIndex = circule.getSelectedIndex();

                // Checks run in order: number not empty, operator chosen, circle chosen, amount
                // not empty; only the first failing check is reported.
                if (editDataCardNo.length() > 0) {
                    if (operatorIndex != 0) {
                        if (circleIndex != 0) {
                            if (validateAmount()) {
                                // Position 0 is the prompt, so position p maps to index p-1; for
                                // example, the second operator sits at position 2 and is read with
                                // operatorList.get(1).
                                operatorId = operatorList.get(operatorIndex - 1).getOperatorID();
                                // Circle positions map into AppController.circleListClass, which
                                // has to be in the same order as AppController.circleList shown by
                                // the spinner.
                                circleId = AppController.circleListClass.get(circleIndex - 1).getCircleID();
                                // A new random GUID is made on each tap, so each submission
                                // carries its own identifier.
                                uniqueID = UUID.randomUUID().toString();
                                datacardParams = new JSONObject();
                                try {
                                    datacardParams.put("MethodName", "RechargeRequest");
                                    datacardParams.put("UserID", UserID);
                                    datacardParams.put("Password", Password);
                                    datacardParams.put("Number", dataCardNo);
                                    datacardParams.put("Amount", rechargeAmount);
                                    datacardParams.put("Operator", operatorId);
                                    datacardParams.put("Circle", circleId);
                                    // Bill-payment fields not used for a data card are sent as
                                    // empty strings, and the coupon amount as "0".
                                    datacardParams.put("CANumber", "");
                                    datacardParams.put("Cycle", "");
                                    datacardParams.put("DueDate", "");
                                    datacardParams.put("Account", "");
                                    datacardParams.put("IPAddress", ipAddress);
                                    datacardParams.put("IMEINumber", imeiNo);
                                    datacardParams.put("CustomerName", customerName);
                                    datacardParams.put("CustomerMobile", mobile);
                                    datacardParams.put("CoupanCodeStr", "");
                                    datacardParams.put("CoupanAmount", "0");
                                    // A promo that was never confirmed is sent as an empty code.
                                    datacardParams.put("PromoCode", promo == null ? "" : promo);
                                    datacardParams.put("GUID", uniqueID);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                params = new HashMap<>();
                                params.put("Request", datacardParams.toString());
                                // When offline, nothing is sent and this handler shows no message.
                                if (ConnectivityReceiver.isConnected()) {
                                    hud.show();
                                    execute(Method.POST, requestURL, params, "rechargeReq");
                                }
                            }
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), "Select Circle Name", Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        Snackbar.make(findViewById(R.id.toolbar), "Select Operator Name", Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    editDataCardNo.setError("Enter Valid Data Card number");
                }


            }
        });

        //Json Parameters for getting Operator List
        try {
            // The operator request goes out once per onCreate; onResponseHandler fills the
            // operator spinner from its reply.
            operatorParameter = new JSONObject();
            operatorParameter.put("UserID", UserID);
            operatorParameter.put("Password", Password);
            operatorParameter.put("ServiceTypeID", 3);
            operatorParameter.put("MethodName", "GetOperators");

            //Hash map for Operator List
            params = new HashMap<String, String>();
            params.put("Request",operatorParameter.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The inline pdialog indicator marks this first load, while button requests use hud; both
        // response handlers hide both indicators.
        pdialog.setVisibility(View.VISIBLE);
        execute(Method.POST,requestURL, params, "getOperator");

    }

    /**
     * Reads the rechargeAmount field set in the recharge click handler, so it must run after that
     * assignment; it checks only that the text is not empty.
     */
    private boolean validateAmount() {
        if (!TextUtils.isEmpty( rechargeAmount)) {
            return true;
        }
        editRechargeAmt.setError("Amount can't be blank");
        return false;
    }

    private void bindViews() {

        //Initialize Toolbar with back button function
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's navigation arrow closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //Custom Progress bar
        pdialog =  findViewById(R.id.pbMainProgresss);

        // This HUD is shown for the promo and recharge requests and dismissed by both response
        // handlers.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait....")
                .setMaxProgress(100);
        hud.setProgress(90);

        // Surcharge commission layout and view
        surchargeCommission = (TextView) findViewById(R.id.surcharge_commision);
        surchargeLayout = (LinearLayout) findViewById(R.id.surcharge_layout);

        //TariffPlanView
        layout = (LinearLayout) findViewById(R.id.tariffplan);

        //Operator,Circle,Recharge Number&Amount,Promocode EditView
        operator =  findViewById(R.id.operator_name);
        circule =  findViewById(R.id.circule_name);
        editDataCardNo =  findViewById(R.id.input_datacard_number);
        editRechargeAmt =  findViewById(R.id.input_amount);
        editPromo = findViewById(R.id.promo_code);
        btn_promoApply =  findViewById(R.id.promo_check);
        btn_recharge =  findViewById(R.id.datacardrecharge);

        prefManager = new PrefManager(getApplicationContext());
        // Every request on this screen posts to this one URL.
        requestURL = AppController.domainName;
        // Android's JSONObject.put drops the key when the value is null, so any detail missing
        // from this map is left out of the requests.
        HashMap<String, String> user = prefManager.getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");
        customerName = user.get("firstName");
        mobile = user.get("mobile");
        ipAddress = user.get("ipAddress");
        imeiNo = user.get("imeiNo");
    }

    /**
     * Registers this activity as the connectivity listener each time it comes to the front, then
     * shows the offline banner at once if the device is already disconnected.
     */
    @Override
    public void onResume() {
        super.onResume();

        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);

        // checking  internet connection
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    /**
     * Callback will be called when there are change
     * in network connectivity
     *
     * @param isConnected
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only loss of connection is reported; reconnecting shows nothing and does not resend the
        // operator request.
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
    public void onResponseHandler(String response, String tag) {
        // Both indicators are hidden for every tag, whichever one was showing.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        switch (tag) {
            case "getOperator":
                try {
                    arr = new JSONArray(response);
                    // The prompt is added before the operators; the lists are never cleared, so a
                    // second getOperator reply would add another prompt and repeat the entries.
                    operatorlist.add("Select Operator");
                    for (int i = 0; i < arr.length(); i++) {

                        obj = arr.getJSONObject(i);
                        // Entries whose Status is not "0" are skipped and their error text is
                        // shown, which keeps operatorList aligned one step behind operatorlist.
                        if (obj.getString("Status").equals("0")){
                            OperatorList oprt = new OperatorList();
                            oprt.setOperatorID(obj.getInt("OperatorID"));
                            oprt.setOeratorCode(obj.getString("OperatorCode"));
                            oprt.setOperatorName(obj.getString("OperatorName"));
                            oprt.setOperatorDesc(obj.getString("Description"));

                            operatorList.add(oprt);
                            operatorlist.add(obj.getString("OperatorName"));
                        }else {
                            Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                        }
                    }

                    operator.setItems(operatorlist);
                    circule.setItems(AppController.circleList);

                    // Preselects the circle whose ID matches the intent extra; list index i
                    // becomes spinner position i+1 because of the prompt, so for example cirId 5
                    // found at index 2 selects position 3.
                    for (int i = 0; i< AppController.circleListClass.size();i++){
                        if (cirId == AppController.circleListClass.get(i).getCircleID()){
                            circule.setSelectedIndex(i+1);
                            circleName = AppController.circleListClass.get(i).getCircleName();
                            // The circle code is held as a string; a non-numeric code throws
                            // NumberFormatException, which the JSONException catch does not
                            // handle.
                            circleCode = Integer.parseInt(AppController.circleListClass.get(i).getCircleCode());
                            break;
                        }
                    }

                    // Matches the operator extra the same way, with index j shown at position j+1.
                    for (int j = 0; j<operatorList.size();j++){
                        if (operId == operatorList.get(j).getOperatorID()){
                            operator.setSelectedIndex(j+1);
                            operatorName = operatorList.get(j).getOperatorName();
                            operatorCode = operatorList.get(j).getOperatorCode();
                            break;
                        }
                    }
                    // The selection listeners are attached only after this preselection, so they
                    // do not run for it; the flags are therefore set here before browserplan is
                    // called.
                    if (circule.getSelectedIndex()>0&&operator.getSelectedIndex()>0){
                        circleFlag = true;
                        operatorFlag = true;
                        browserplan();
                    }

                    //select Circle
                    circule.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {

                            // Position 0 is the prompt and is ignored, so an earlier choice keeps
                            // its flag and codes.
                            if (position != 0) {
                                circleFlag=true;
                                // browserplan runs before circleCode and circleName are updated,
                                // but its click listener reads those fields only when tapped, so
                                // it sees the new values.
                                browserplan();
                                circleCode = Integer.parseInt(AppController.circleListClass.get(position - 1).getCircleCode());
                                circleName = AppController.circleListClass.get(position - 1).getCircleName();
                            }
                        }
                    });
                    //select Operator
                    operator.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                            if (position != 0 ) {

                                operatorFlag=true;
                                browserplan();
                                operatorCode = operatorList.get(position - 1).getOperatorCode();
                                operatorName = operatorList.get(position - 1).getOperatorName();
                                // The text before the first colon decides the surcharge row and
                                // must equal "Surcharge " with its trailing space; for example,
                                // "Surcharge :2%" splits to "Surcharge " and shows the full
                                // description, while anything else hides the row.
                                String desc = operatorList.get(position - 1).getOperatorDesc();
                                String []sep = desc.split(":");
                                Log.d("Surcharge",sep[0]);
                                if (sep[0].equals("Surcharge ")){
                                    surchargeLayout.setVisibility(View.VISIBLE);
                                    surchargeCommission.setText(desc);
                                }else{
                                    surchargeLayout.setVisibility(View.GONE);
                                }


                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "getPromoCode":
                try {
                    arr = new JSONArray(response);
                    for (int i=0;i<arr.length();i++){
                        obj = arr.getJSONObject(i);
                        if (obj.getString("Status").equals("0")){
                            // The field is read again when the reply arrives, so text edited while
                            // the check ran is what gets stored; a failed check leaves any code
                            // accepted earlier in promo.
                            promo = editPromo.getText().toString();
                            Snackbar.make(findViewById(R.id.toolbar), obj.getString("Description"), Snackbar.LENGTH_LONG).show();
                        }else{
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
                        // On success the description is shown as a toast and the screen finishes;
                        // any failure reply stays on screen so the user can retry.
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

        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String tag) {
        // A network error for any tag hides both indicators and shows the error text; no request
        // is retried.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        Snackbar.make(findViewById(R.id.toolbar), error.toString(), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Shows the tariff panel only when both flags are true, setting a new click listener on each
     * call. The listener reads the current codes and names when tapped and starts
     * TariffPlanDataCard with request code 1.
     */
    public void browserplan() {
        //TariffPlan selection
        if (operatorFlag&&circleFlag) {

            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    Intent intent = new Intent(DatacardActivity.this,TariffPlanDataCard.class);
                    intent.putExtra("operatorCode",operatorCode);
                    intent.putExtra("circleCode",circleCode);
                    intent.putExtra("circleName",circleName);
                    intent.putExtra("operatorName",operatorName);
                    startActivityForResult(intent,1);
                    overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                }
            });
        }else{
            layout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the tariff-plan screen started in browserplan; only an OK result
        // copies its "Recharge Amount" extra into the amount field, and a cancelled result leaves
        // the amount as it was.
        if(requestCode == 1) {
            if(resultCode == Activity.RESULT_OK){
                String result=data.getStringExtra("Recharge Amount");
                editRechargeAmt.setText(result);

            }
        }
    }
}
