/*
 * Screen where the user enters an OTP to confirm deleting a beneficiary. bindViews reads the login
 * credentials from PrefManager and the beneficiary and remitter ids from the intent extras, and
 * hides the resend controls. The verify button builds a BeneficiaryDelete_Validate request and
 * sends it under the tag "getRegistrationVerify" if the OTP is not empty. onResponseHandler
 * branches on that tag and closes the screen only when the status code is "TXN".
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
import android.widget.TextView;
import android.widget.Toast;

import com.CylaNor.Controller.AppController;
import com.CylaNor.R;
import com.CylaNor.Services.ConnectivityReceiver;
import com.CylaNor.Utils.BaseActivity;
import com.CylaNor.Utils.PrefManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BeneficiaryDeleteVerify extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener{
    private Toolbar toolbar;
    /**
     * The ids come from the intent extras and stay null if the extras or their keys are absent.
     */
    private String otpValue, requestURL,UserID,Password,beneficiaryId,remitterId;
    private TextInputEditText editOTP;
    private Button verify_btn;
    /**
     * otpVerify is created once in bindViews and reused; each click overwrites the same keys.
     */
    private JSONObject otpVerify, jObjectResendOtp;
    private HashMap<String, String> params;
    private TextView resendOTP;
    private KProgressHUD hud;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_verify);
        bindViews();
        /*
                 * Click the Button.
                 * First check the validity of values then sent
                 * request to server
                 */
        verify_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Trimmed so that an input of only spaces counts as empty.
                otpValue = editOTP.getText().toString().trim();
                try {
                    otpVerify.put("MethodName", "BeneficiaryDelete_Validate");
                    otpVerify.put("UserID", UserID);
                    otpVerify.put("Password", Password);
                    otpVerify.put("RemitterID", remitterId);
                    otpVerify.put("BeneficiaryID", beneficiaryId);
                    otpVerify.put("OTP", otpValue);

                    params = new HashMap<>();
                    params.put("Request", otpVerify.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only emptiness is checked here; whether the OTP is correct is decided by the
                // server's reply.
                if (validateOTP()) {
                    hud.show();
                    execute(Request.Method.POST, requestURL, params, "getRegistrationVerify");
                }
            }
        });
    }
    
    /*
    * validation of the values
    * validateOTP() checks that the verification code recieved from
    * server is not empty.
    */
    
    private boolean validateOTP() {
        // isEmpty is true for both null and "".
        if (!TextUtils.isEmpty(otpValue)) {
            return true;
        } else {
            editOTP.setError("Six Digit OTP can't be blank");
        }
        return false;
    }
    /**
     * Initializing the view like EditText, Button, TextView...
     * Opening sharedpreference and retrive values from it.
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
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        // Dismissed first thing in both the response and the error handler.
        hud.setProgress(90);

        PrefManager prefManager = new PrefManager(getApplicationContext());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // This screen posts to the DMR endpoint, not to the general domain.
        requestURL = AppController.DMR_Url;
        otpVerify = new JSONObject();
        jObjectResendOtp = new JSONObject();
        resendOTP = (TextView) findViewById(R.id.resendOtp);
        // The resend link and its message are hidden, so verifying is the only action offered on
        // this screen.
        resendOTP.setVisibility(View.INVISIBLE);
        TextView resendOTPMsg = (TextView) findViewById(R.id.resendOtpMsg);
        resendOTPMsg.setVisibility(View.INVISIBLE);
        TextView textView = (TextView) findViewById(R.id.textVerifiy);
        TextView titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText("Beneficiary Delete Verify");
        textView.setText("BENEFICIARY DELETE VERIFICATION");
        editOTP = (TextInputEditText) findViewById(R.id.input_otp);
        verify_btn = (Button) findViewById(R.id.signup);

        HashMap<String, String> data = prefManager.getUserDetails();
        UserID = data.get("userId");
        Password = data.get("password");

        // getExtras returns null when the starting intent carried none, hence the check.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            beneficiaryId = extras.getString("BeneficiaryId");
            remitterId = extras.getString("RemitterId");

        }
    }

    @Override
    public void onResponseHandler(String result, String method) {
        // Dismissed before the tag is examined, so every reply closes the HUD.
        hud.dismiss();
        Log.d("Response String ", result);
        JSONObject jObj;
        switch (method) {
            case "getRegistrationVerify":
                try {
                    jObj = new JSONObject(result);
                    // "TXN" marks success; the server's "status" text is shown in both outcomes.
                    if (jObj.getString("statuscode").equals("TXN")) {
                        Toast.makeText(BeneficiaryDeleteVerify.this,jObj.getString("status"), Toast.LENGTH_SHORT).show();
                        // Closing happens only on success; a failed code keeps the screen open so
                        // the user can correct the OTP and retry.
                        finish();
                    } else {
                        Toast.makeText(BeneficiaryDeleteVerify.this,jObj.getString("status"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Snackbar.make(findViewById(R.id.toolbar), "Invalid response from server", Snackbar.LENGTH_LONG).show();
                }
                break;
            // Only a "TXN" reply shows a message here; other codes are silent, and parse errors
            // are only logged.
            case "getReSendOtp":
                try {
                    jObj = new JSONObject(result);
                    if (jObj.getString("statuscode").equals("TXN")) {
                        Toast.makeText(BeneficiaryDeleteVerify.this, "Otp Resent successfully to your register mobile number", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Handler for error response from server
     */
    @Override
    public void onErrorHandler(VolleyError error, String method) {
        hud.dismiss();
        // Shows and logs the request tag string rather than the error details.
        Snackbar.make(findViewById(R.id.toolbar), method, Snackbar.LENGTH_LONG).show();
        Log.e("Volley Error", method);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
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
    public void onResume() {
        super.onResume();
        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
        // The listener reports only changes, so a screen resumed while offline is checked here
        // directly.
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }
}
