/*
 * Runs the screen for submitting a DTH recharge to a remote server. On creation it loads the saved
 * user credentials, prefills the number, operator and amount from intent extras, and posts a
 * GetOperators request. Every request is a POST to AppController.domainName whose only field,
 * "Request", holds a JSON string. Replies are sorted in onResponseHandler by the same tag strings
 * passed to execute. The operator reply fills a spinner whose index 0 is a placeholder, so spinner
 * index n maps to operatorList entry n-1. The promo, customer-detail, R-offer and recharge actions
 * all need that list loaded. The plan and R-offer screens are opened for result with request code
 * 1, and a returned amount fills the amount field.
 */
package com.CylaNor.Activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CylaNor.Controller.AppController;
import com.CylaNor.Models.OperatorList;
import com.CylaNor.R;
import com.CylaNor.Services.ConnectivityReceiver;
import com.CylaNor.Tabview.TariffPlan;
import com.CylaNor.Tabview.TariffPlanDTH;
import com.CylaNor.Utils.BaseActivity;
import com.CylaNor.Utils.PrefManager;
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
 * Also registered as the connectivity listener in onResume, so network changes reach
 * onNetworkConnectionChanged while the screen is active.
 */
public class DTHActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener{

    /**
     * Server endpoint for every request on this screen, copied from AppController.domainName in
     * bindViews.
     */
    private String requestURL;
    private Toolbar toolbar;
    private LinearLayout layout;
    /**
     * Set to true once an operator is chosen, either preselected from extras or picked in the
     * spinner; browserplan reads it to decide whether the plan link is shown.
     */
    private boolean operatorFlag;
    private boolean circleFlag;
    CardView cardCustomerDetail;
    /**
     * Rebuilt before each request with a single "Request" entry; the request about to be sent
     * replaces whatever it held before.
     */
    private HashMap<String, String> params;
    /**
     * Blocking spinner shown for user-triggered requests; onResponseHandler and onErrorHandler
     * dismiss it on any reply.
     */
    private KProgressHUD hud;
    /**
     * Inline loading indicator used only for the initial operator fetch.
     */
    private AVLoadingIndicatorView pdialog;
    private PrefManager prefManager;
    private String UserID,Password,dthNo,rechargeAmount;
    private String mobile,ipAddress,imeiNo,customerName,uniqueID;
    private JSONObject operatorParameter,promoParams,dthRechParams,obj;
    private JSONArray arr;

    private static Boolean operatorFetch = true;
    /**
     * Spinner labels. Index 0 is the "Select Operator" placeholder, and each later label matches
     * operatorList at one index lower.
     */
    public ArrayList<String> operatorlist = new ArrayList<String>();
    /**
     * Operator models parsed from the GetOperators reply, in the same order as their labels in
     * operatorlist.
     */
    public ArrayList<OperatorList> operatorList = new ArrayList<OperatorList>();
    private TextView surchargeCommission;
    private LinearLayout surchargeLayout;
    private TextInputEditText editDthNo,editRechargeAmt,editPromo;
    private Button btn_recharge,btn_promoApply;
    private MaterialSpinner operator,circule;
    private int operatorId,circleId,cirId;
    private String circleName,rechargeNumber,promo,rechargeAmt,operatorName,operatorCode;
    /**
     * Operator ID taken from the "operator" extra; 0 when absent. After the operator list loads,
     * it is matched against each OperatorID to preselect a spinner entry.
     */
    private int operId=0,circleCode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dth_layout);

        // Must run first: it binds the input fields written to just below and loads UserID and
        // Password, which every request built in this method uses.
        bindViews();


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if(extras.containsKey("number"))
            {
                rechargeNumber = extras.getString("number");
                // setSelection with the text length puts the cursor after the prefilled number.
                editDthNo.setText(rechargeNumber);
                editDthNo.setSelection(rechargeNumber.length());
            }
            if(extras.containsKey("operator"))
            {
                // The extra is carried as a string and parsed here; Integer.parseInt throws
                // NumberFormatException if it is not a whole number.
                operId = Integer.parseInt(extras.getString("operator"));
            }
            if(extras.containsKey("amount"))
            {
                rechargeAmt = extras.getString("amount");
                editRechargeAmt.setText(rechargeAmt);
                editRechargeAmt.setSelection(rechargeAmt.length());
            }
        }


        /*Promo Code ---------------------------------------------------------------- */

        btn_promoApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The code is trimmed before being sent. It is stored in promo only later, when
                // the server replies with Status "0".
                String promoCode = editPromo.getText().toString().trim();
                try {
                    promoParams = new JSONObject();
                    promoParams.put("MethodName", "GetPromoCode");
                    promoParams.put("UserID", UserID);
                    promoParams.put("Password",Password);
                    promoParams.put("PromoCode",promoCode);

                    params = new HashMap<>();
                    params.put("Request", promoParams.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Shown before execute; dismissed in onResponseHandler or onErrorHandler when the
                // reply arrives.
                hud.show();
                execute(Request.Method.POST, requestURL, params, "getPromoCode");
            }
        });



        //----------- Recharege Request ----------------------------
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are read at click time into fields; validateAmount reads
                // rechargeAmount, so it must be assigned before that check.
                dthNo = editDthNo.getText().toString().trim();
                rechargeAmount = editRechargeAmt.getText().toString().trim();

                int operatorIndex = operator.getSelectedIndex();

                // Checks run in order: number first, then operator, then amount. Only the first
                // failing check reports an error.
                if(!(dthNo.length() > 0)){
                    editDthNo.setError("Enter Valid DTH Card number");
                }else if(operatorIndex != 0){
                    if (validateAmount()) {
//------------------------------ Operator Id --------------------------------------

                        operatorId = operatorList.get(operatorIndex-1).getOperatorID();
                        dthRechParams = new JSONObject();

//---------------Unique ID--------------------------------------------------------------
                        uniqueID = UUID.randomUUID().toString();

                        try {
                            dthRechParams.put("MethodName","RechargeRequest");
                            dthRechParams.put("UserID",UserID);
                            dthRechParams.put("Password",Password);
                            dthRechParams.put("Number",dthNo);
                            dthRechParams.put("Amount",rechargeAmount);
                            dthRechParams.put("Operator",operatorId);

                            // Circle is sent as the fixed value 19, the same value browserplan
                            // passes as circleCode to the plan screen.
                            dthRechParams.put("Circle",19);
                            dthRechParams.put("CANumber","");
                            dthRechParams.put("Cycle","");
                            dthRechParams.put("DueDate","");
                            dthRechParams.put("Account","");
                            dthRechParams.put("IPAddress",ipAddress);
                            dthRechParams.put("IMEINumber",imeiNo);
                            dthRechParams.put("CustomerName",customerName);
                            dthRechParams.put("CustomerMobile",mobile);
                            dthRechParams.put("CoupanCodeStr","");
                            dthRechParams.put("CoupanAmount","0");
                            // promo is set only after a GetPromoCode reply with Status "0"; if no
                            // promo was applied it is null, and an empty code is sent.
                            dthRechParams.put("PromoCode",promo == null ? "" : promo);
                            dthRechParams.put("GUID",uniqueID);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        params = new HashMap<>();

                        params.put("Request", dthRechParams.toString());

                        hud.show();
                        // The reply arrives under tag "rechargeReq". On Status "0" the screen
                        // closes.
                        execute(Request.Method.POST, requestURL, params, "rechargeReq");

                    }

                }else{
                    // Reached when the number is present but the spinner is still on its
                    // placeholder.
                    Snackbar.make(findViewById(R.id.toolbar),"Select Operator Name",Snackbar.LENGTH_LONG).show();
                }

            }
        });



        //-------------------Fetch All Operator Name-----------------------------------------------
        try {
            // Fetched once per onCreate. Without a successful reply the spinner holds no
            // operators, and every action that needs an operator reports "Select Operator".
            operatorParameter = new JSONObject();
            operatorParameter.put("UserID", UserID);
            operatorParameter.put("Password", Password);
            // Service type is sent as the fixed number 5.
            operatorParameter.put("ServiceTypeID",5);
            operatorParameter.put("MethodName", "GetOperators");

            params = new HashMap<>();
            params.put("Request", operatorParameter.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The inline indicator is used instead of the HUD; onResponseHandler hides both.
        pdialog.setVisibility(View.VISIBLE);
        execute(Request.Method.POST, requestURL, params, "getOperator");

        // Opens TariffPlan with whatever operatorCode is currently held. browserplan replaces this
        // listener once an operator is selected.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent planIntent = new Intent(DTHActivity.this,TariffPlan.class);
                planIntent.putExtra("operatorCode",operatorCode);
                startActivity(planIntent);
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            }
        });

        // Looked up here because the getDTHINFO branch of onResponseHandler makes this card
        // visible when a lookup succeeds.
        cardCustomerDetail = (CardView) findViewById(R.id.cardViewCustomerDetail);
        final TextView checkCustomer = (TextView)findViewById(R.id.txtCustomerDeatil);
        final TextView rofferBtn = (TextView)findViewById(R.id.txt_r_offer);

        checkCustomer.setOnClickListener(new View.OnClickListener() {//-----get customer detail-----
            @Override
            public void onClick(View view) {
                int operatorIndex = operator.getSelectedIndex();
                String caNumber = editDthNo.getText().toString().trim();
                // caNumber comes from toString, so it is never null; the length test rejects
                // one-character input such as "5" as well as empty input.
                if(caNumber == null || caNumber.isEmpty() || caNumber.length() <= 1){
                    Snackbar.make(findViewById(R.id.toolbar),"Enter Valid DTH No",Snackbar.LENGTH_LONG).show();
                }else {
                    if (operatorIndex != 0) {
                        // Also stores the operator's name and code in fields, which the plan
                        // screens launched from the tariff layout read later.
                        operatorName = operatorList.get(operatorIndex - 1).getOperatorName();
                        operatorCode = operatorList.get(operatorIndex - 1).getOperatorCode();
                        operatorId = operatorList.get(operatorIndex - 1).getOperatorID();

                        try {
                            promoParams = new JSONObject();
                            promoParams.put("MethodName", "GetDTHINFO");
                            promoParams.put("UserID", UserID);
                            promoParams.put("Password", Password);
                            promoParams.put("OperatorID", operatorId);
                            promoParams.put("OperatorCode", operatorCode);
                            promoParams.put("Number", caNumber);

                            params = new HashMap<>();
                            params.put("Request", promoParams.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hud.show();
                        // Reply handled under "getDTHINFO", which fills the customer detail card
                        // from the first entry of the Description array.
                        execute(Request.Method.POST, requestURL, params, "getDTHINFO");
                    } else {
                        Snackbar.make(findViewById(R.id.toolbar), "Select Operator", Snackbar.LENGTH_LONG).show();
                    }
                }


            }
        });
        // Uses the same number and operator checks as the customer-detail button, but sends
        // GetRoffer instead.
        rofferBtn.setOnClickListener(new View.OnClickListener() {//-----R offer browse plan-----
            @Override
            public void onClick(View view) {
                int operatorIndex = operator.getSelectedIndex();
                String caNumber = editDthNo.getText().toString().trim();
                if(caNumber == null || caNumber.isEmpty() || caNumber.length() <= 1){
                    Snackbar.make(findViewById(R.id.toolbar),"Enter Valid DTH No",Snackbar.LENGTH_LONG).show();
                }else {
                    if (operatorIndex != 0) {
                        operatorName = operatorList.get(operatorIndex - 1).getOperatorName();
                        operatorCode = operatorList.get(operatorIndex - 1).getOperatorCode();
                        operatorId = operatorList.get(operatorIndex - 1).getOperatorID();

                        try {
                            promoParams = new JSONObject();
                            promoParams.put("MethodName", "GetRoffer");
                            promoParams.put("UserID", UserID);
                            promoParams.put("Password", Password);
                            promoParams.put("OperatorID", operatorId);
                            promoParams.put("OperatorCode", operatorCode);
                            promoParams.put("Number", caNumber);

                            params = new HashMap<>();
                            params.put("Request", promoParams.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hud.show();
                        // On Status "0" the raw reply is handed to RofferActivity, opened for
                        // result with request code 1.
                        execute(Request.Method.POST, requestURL, params, "getRoffer");
                    } else {
                        Snackbar.make(findViewById(R.id.toolbar), "Select Operator", Snackbar.LENGTH_LONG).show();
                    }
                }


            }
        });

    }

    /**
     * Checks only that rechargeAmount is non-empty, so text such as "0" passes. It reads the
     * field, so it depends on the click handler setting rechargeAmount first.
     */
    private boolean validateAmount() {
        if (TextUtils.isEmpty(rechargeAmount)) {
            editRechargeAmt.setError("Amount can't be blank");
            return false;
        }
        return true;
    }

    /**
     * Binds views, configures the toolbar and HUD, and loads the user details that every request
     * carries. onCreate calls it before touching any view.
     */
    private void bindViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's up arrow just closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() { //Back Pressed Button Click
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        requestURL = AppController.domainName;

        pdialog = (AVLoadingIndicatorView)findViewById(R.id.pbMainProgresss);

        // Indeterminate spinner with a fixed label. The progress values set here don't drive any
        // visible progress for this style.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        surchargeCommission = (TextView) findViewById(R.id.surcharge_commision);
        surchargeLayout = (LinearLayout) findViewById(R.id.surcharge_layout);

        operator = (MaterialSpinner) findViewById(R.id.operator_name);
        circule = (MaterialSpinner) findViewById(R.id.circule_name);
        editDthNo = (TextInputEditText)findViewById(R.id.input_dth_number);
        editRechargeAmt = (TextInputEditText)findViewById(R.id.input_amount);
        editPromo = (TextInputEditText)findViewById(R.id.promo_code);
        layout = (LinearLayout) findViewById(R.id.tariffplan);

        btn_recharge = (Button)findViewById(R.id.dthrecharge);
        btn_promoApply = (Button)findViewById(R.id.promo_check);

        prefManager = new PrefManager(getApplicationContext());

        // Values come from saved preferences under these keys. A missing key gives null, which is
        // then placed into requests as is.
        HashMap<String,String> userDetails = prefManager.getUserDetails();
        UserID = userDetails.get("userId");
        Password = userDetails.get("password");
        customerName = userDetails.get("firstName");
        mobile = userDetails.get("mobile");
        ipAddress = userDetails.get("ipAddress");
        imeiNo = userDetails.get("imeiNo");
    }

    // Method to manually check connection status
    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen each time it resumes, so connectivity changes are reported to it.
        AppController.getInstance().setConnectivityListener(this);
        // Calls the handler directly when offline, so the warning appears on resume even if no
        // change event arrives.
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only loss of connection is reported; regaining it shows nothing.
        if(!isConnected){
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    //----------- volly responcee------------------------------------------------------------------------------------

    @Override
    public void onResponseHandler(final String response, String tag) {
        // Both indicators are cleared whatever the tag, since only one of them is showing at a
        // time.
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        switch (tag){
            case "getOperator":
                try {
                    arr = new JSONArray(response);
                    // Placeholder is added before the entries so labels sit one index above their
                    // models. Entries with a non-zero Status are skipped in both lists, which
                    // keeps them aligned.
                    operatorlist.add("Select Operator");
                    for (int i=0;i<arr.length();i++){
                        obj = arr.getJSONObject(i);
                        if(obj.getString("Status").equals("0")){
                            OperatorList operatorItem = new OperatorList();
                            operatorItem.setOperatorID(obj.getInt("OperatorID"));
                            operatorItem.setOeratorCode(obj.getString("OperatorCode"));
                            operatorItem.setOperatorName(obj.getString("OperatorName"));
                            operatorItem.setOperatorDesc(obj.getString("Description"));
                            operatorList.add(operatorItem);

                            operatorlist.add(obj.getString("OperatorName"));
                        }else {
                            Snackbar.make(findViewById(R.id.toolbar),obj.getString("Error Description"),Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Set even if parsing failed partway, so the spinner shows whatever entries were
                // parsed before the exception.
                operator.setItems(operatorlist);

                // Preselects the operator from the extras. For example, operId 7 found at
                // operatorList index 2 selects spinner index 3. If no ID matches, the placeholder
                // stays selected.
                for(int i = 0;i<operatorList.size();i++){
                    if(operId == operatorList.get(i).getOperatorID()){
                        operator.setSelectedIndex(i+1);
                        operatorName = operatorList.get(i).getOperatorName();
                        operatorCode = operatorList.get(i).getOperatorCode();
                        break;
                    }
                }
                // A preselected operator counts as a choice, so the plan link is shown without
                // user input.
                if(operator.getSelectedIndex() > 0 ){
                    operatorFlag = true;
                    browserplan();
                }
                // Attached only after the items are set, so the preselection above does not
                // trigger this listener.
                operator.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                        // Choosing the placeholder changes nothing, so an earlier operator choice
                        // and operatorFlag remain in effect.
                        if(position != 0){
                            operatorFlag = true;
                            operatorCode = operatorList.get(position-1).getOperatorCode();
                            operatorName = operatorList.get(position-1).getOperatorName();

                            String surcharge = operatorList.get(position-1).getOperatorDesc();
                            // The surcharge panel depends on the text before the first colon being
                            // exactly "Surcharge " with a trailing space. For example, "Surcharge
                            // : 2%" shows the panel with the full text, while "Commission: 1%"
                            // hides it.
                            String[] words=surcharge.split(":");
                            Log.d("Surcharge",words[0]);
                            if(words[0].equals("Surcharge ")){
                                surchargeLayout.setVisibility(View.VISIBLE);
                                surchargeCommission.setText(surcharge);
                            }else {
                                surchargeLayout.setVisibility(View.GONE);
                            }

                            // Called on every real selection, which re-attaches the plan screen
                            // listener with the newly chosen operator's code and name.
                            browserplan();

                        }
                    }
                });
                break;
            case "getPromoCode":
                try {
                    arr = new JSONArray(response);
                    for (int i=0;i<arr.length();i++){
                        obj = arr.getJSONObject(i);
                        // promo is updated only on Status "0"; a rejected code leaves any earlier
                        // accepted code in place for the recharge request.
                        if(obj.getString("Status").equals("0")){
                            // The field is read again at reply time, so edits made while the
                            // request was in flight are what get stored.
                            promo = editPromo.getText().toString().trim();

                            Snackbar.make(findViewById(R.id.toolbar),obj.getString("Description"),Snackbar.LENGTH_LONG).show();
                        }else {
                            Snackbar.make(findViewById(R.id.toolbar),obj.getString("Error Description"),Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "rechargeReq":
                try {
                    arr = new JSONArray(response);
                    for (int i=0;i<arr.length();i++){
                        obj = arr.getJSONObject(i);
                        // Success shows the server's Description and closes the screen. Failure
                        // keeps the screen open with the error text.
                        if(obj.getString("Status").equals("0")){
                            Toast.makeText(this,obj.getString("Description"),Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            Snackbar.make(findViewById(R.id.toolbar),obj.getString("Error Description"),Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "getDTHINFO":
                try {
                    arr = new JSONArray(response);
                    for (int i=0;i<arr.length();i++){
                        obj = arr.getJSONObject(i);
                        if(obj.getString("Status").equals("0")){
                            cardCustomerDetail.setVisibility(View.VISIBLE);

                            // Here Description is a JSON array rather than text; only its first
                            // object is shown in the detail card.
                            JSONArray arrayCaDetail = obj.getJSONArray("Description");
                            JSONObject objDetail = arrayCaDetail.getJSONObject(0);

                            TextView monthlyRech = (TextView) findViewById(R.id.montholyRecharge);
                            TextView nextRecharge = (TextView) findViewById(R.id.nextReghare);
                            TextView status = (TextView) findViewById(R.id.status);
                            TextView planName = (TextView) findViewById(R.id.planName);
                            TextView txtBalance = (TextView) findViewById(R.id.balance);
                            TextView cName = (TextView) findViewById(R.id.customerName);

                            monthlyRech.setText("Monthly Recharge : "+objDetail.getString("MonthlyRecharge"));
                            nextRecharge.setText("Next Recharge Date : "+objDetail.getString("NextRechargeDate"));
                            status.setText("Status : "+objDetail.getString("status"));
                            txtBalance.setText("Balance : "+objDetail.getString("Balance"));
                            planName.setText("Plan Name : "+objDetail.getString("planname"));
                            cName.setText("Customer Name : "+objDetail.getString("customerName"));
                        }else {
                            Snackbar.make(findViewById(R.id.toolbar),obj.getString("Error Description"),Snackbar.LENGTH_LONG).show();
                        }
                    }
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
                            // The whole raw response string is passed to RofferActivity, not just
                            // this entry.
                            Intent goToRoffer = new Intent(this, RofferActivity.class);
                            goToRoffer.putExtra("response", response);
                            startActivityForResult(goToRoffer, 1);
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
        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        // The snackbar shows the request tag, such as "getOperator", so the user sees which call
        // failed rather than the error's details.
        Snackbar.make(findViewById(R.id.toolbar),tag,Snackbar.LENGTH_LONG).show();
    }

    /**
     * Shows the tariff plan link when an operator is chosen and hides it otherwise. Each call
     * replaces the link's click listener with one that opens TariffPlanDTH for result with the
     * current operator.
     */
    public void browserplan(){
        if(operatorFlag) {

            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent planIntent = new Intent(DTHActivity.this,TariffPlanDTH.class);
                    planIntent.putExtra("operatorCode",operatorCode);
                    // Circle code is sent as the fixed value 19, matching the Circle value sent in
                    // the recharge request.
                    planIntent.putExtra("circleCode",19);
                    planIntent.putExtra("operatorName",operatorName);
                    startActivityForResult(planIntent,1);
                }
            });
        }else {
            layout.setVisibility(View.GONE);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is shared by TariffPlanDTH and RofferActivity, so a result from either is
        // handled the same way.
        if (requestCode == 1) {

            if(resultCode == RESULT_OK){
                // The returned "Recharge Amount" extra overwrites the amount field. The amount is
                // validated again on the next recharge tap.
                String result=data.getStringExtra("Recharge Amount");
                editRechargeAmt.setText(result);
            }
        }
    }



}
