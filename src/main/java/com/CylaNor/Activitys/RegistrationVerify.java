/*
 * Runs the OTP step for either a beneficiary registration or a remitter registration, picked by
 * the "verifyType" intent extra, and posts each request to AppController.DMR_Url through
 * BaseActivity.execute with a tag. bindViews loads the stored user credentials and the ids from
 * the extras, and it creates the shared JSON objects that the click handlers then fill.
 * onResponseHandler switches on the tag a request was sent with. A successful remitter validation
 * chains a RemitterDetails lookup, and that reply decides whether to reopen RemitterRegistration
 * or to fill AppController's shared remitter and beneficiary state and open
 * ScrollableTabsActivity. The progress HUD is shown before each execute and dismissed in both the
 * response handler and the error handler.
 */
package com.CylaNor.Activitys;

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
import android.widget.TextView;
import android.widget.Toast;

import com.CylaNor.Controller.AppController;
import com.CylaNor.Models.RemitterDetails;
import com.CylaNor.R;
import com.CylaNor.Services.ConnectivityReceiver;
import com.CylaNor.Utils.BaseActivity;
import com.CylaNor.Utils.PrefManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationVerify extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Both objects are created once in bindViews and reused on every tap, so a put under an
     * existing key replaces its value, and a second tap sends the new OTP in place of the old one.
     */
    private JSONObject otpVerify, jObjectResendOtp;
    /**
     * Holds a single "Request" entry carrying the JSON text, and is replaced before every request.
     */
    private HashMap<String, String> params;
    private String requestURL;
    private TextInputEditText editOTP;
    private Button verify_btn;
    private String otpValue;
    private String remitterId, beneficiaryId;
    private TextView resendOTP;
    /**
     * Set only when the extras contain "Verify"; the value "VerifyNow" makes onCreate send a
     * resend request as soon as the screen opens.
     */
    private String keyId;
    private String UserID;
    private String Password;
    private KProgressHUD hud;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_verify);


        try {

            // Must run before the verifyType check below, because resendOTP stays null until
            // bindViews assigns it.
            bindViews();

            // equals is called on the extra, so callers must supply "verifyType"; only
            // "Registration" and "Remitter" change the resend link's visibility.
            if (getIntent().getStringExtra("verifyType").equals("Registration")) {
                resendOTP.setVisibility(View.VISIBLE);
            } else if (getIntent().getStringExtra("verifyType").equals("Remitter")) {
                resendOTP.setVisibility(View.GONE);
            }

            verify_btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Trimming comes before the length check, so "123456 " counts as six
                    // characters.
                    otpValue = editOTP.getText().toString().trim();

                    // Only the length is checked here, so any six characters pass this point and
                    // reach the server.
                    if (otpValue.length() == 6) {

                        try {
                            if (getIntent().getStringExtra("verifyType").equals("Registration")) {

                                // The beneficiary variant identifies the record by RemitterID plus
                                // BeneficiaryID; the remitter variant below sends Mobile instead
                                // of BeneficiaryID.
                                otpVerify.put("MethodName", "BeneficiaryRegistration_Validate");
                                otpVerify.put("RemitterID", remitterId);
                                otpVerify.put("BeneficiaryID", beneficiaryId);
                                resendOTP.setVisibility(View.VISIBLE);
                                try {
                                    otpVerify.put("UserID", UserID);
                                    otpVerify.put("Password", Password);
                                    otpVerify.put("OTP", otpValue);


                                    params = new HashMap<String, String>();
                                    params.put("Request", otpVerify.toString());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // otpValue already holds six characters at this point, so
                                // validateOTP returns true on this path.
                                if (validateOTP()) {
                                    hud.show();
                                    // The tag "getRegistrationVerify" routes the reply to the
                                    // matching case in onResponseHandler.
                                    execute(Request.Method.POST, requestURL, params, "getRegistrationVerify");
                                }

                            } else if (getIntent().getStringExtra("verifyType").equals("Remitter")) {
                                otpVerify.put("MethodName", "RemitterRegistration_Validate");
                                otpVerify.put("RemitterID", remitterId);
                                // The mobile comes from the "BeneficiaryMobile" extra, which
                                // RemitterRegistration fills with the remitter's own number.
                                otpVerify.put("Mobile", getIntent().getStringExtra("BeneficiaryMobile"));
                                resendOTP.setVisibility(View.GONE);
                                try {
                                    otpVerify.put("UserID", UserID);
                                    otpVerify.put("Password", Password);
                                    otpVerify.put("OTP", otpValue);


                                    params = new HashMap<String, String>();
                                    params.put("Request", otpVerify.toString());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (validateOTP()) {
                                    hud.show();
                                    // A TXN reply to this tag does not close the screen; it chains
                                    // a RemitterDetails request.
                                    execute(Request.Method.POST, requestURL, params, "remitterRegistration_Validate");
                                }

                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else
                        Toast.makeText(RegistrationVerify.this, "Enter Valid OTP", Toast.LENGTH_SHORT).show();

                }
            });

            // keyId stays null when no "Verify" extra was passed, hence the null check before
            // equals.
            if (keyId != null) {
                if (keyId.equals("VerifyNow")) {
                    ResendOTP();
                }
            }


            resendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResendOTP();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always sends the beneficiary resend method with both ids, whatever verifyType is; the link
     * is hidden for the Remitter type, so it is reached from the Registration screen or through
     * "VerifyNow".
     */
    private void ResendOTP() {
        try {
            jObjectResendOtp.put("MethodName", "BeneficiaryRegistration_ResendOTP");
            jObjectResendOtp.put("RemitterID", remitterId);
            jObjectResendOtp.put("BeneficiaryID", beneficiaryId);
            jObjectResendOtp.put("UserID", UserID);
            jObjectResendOtp.put("Password", Password);

            // A fresh map keeps resend parameters apart from the verify request's map.
            params = new HashMap<String, String>();
            params.put("Request", jObjectResendOtp.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        hud.show();
        execute(Request.Method.POST, requestURL, params, "getReSendOtp");
    }

    /**
     * Sets the error on the OTP field only when the value is empty; otherwise it returns true
     * without touching the field.
     */
    private boolean validateOTP() {
        if (!TextUtils.isEmpty(otpValue)) {
            return true;
        }
        editOTP.setError("Six Digit OTP can't be blank");
        return false;
    }

    //================ bind views===========================
    private void bindViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Built once and reused by every request on this screen; show and dismiss are paired
        // through the response and error handlers.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);

        PrefManager manager = new PrefManager(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Every request goes to this one URL, and the server operation is chosen by the MethodName
        // field inside the JSON.
        requestURL = AppController.DMR_Url;
        otpVerify = new JSONObject();
        jObjectResendOtp = new JSONObject();
        resendOTP = (TextView) findViewById(R.id.resendOtp);
        TextView textVerifiy = (TextView) findViewById(R.id.textVerifiy);
        textVerifiy.setText("BENEFICIARY ACCOUNT VERIFICATION");
        editOTP = (TextInputEditText) findViewById(R.id.input_otp);
        verify_btn = (Button) findViewById(R.id.signup);
        // The stored userId and password are copied into every request body this screen builds.
        HashMap<String, String> user = manager.getUserDetails();

        UserID = user.get("userId");
        Password = user.get("password");


        // With no extras, both ids stay null, and org.json's put with a null value removes the
        // key, so those fields are left out of the request.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            beneficiaryId = bundle.getString("BeneficiaryId");
            remitterId = bundle.getString("RemitterId");
            if (bundle.containsKey("Verify")) {
                keyId = bundle.getString("Verify");
            }
        }
    }

    @Override
    public void onResponseHandler(String response, String TAG) {
        // Dismissed first because every case below either finishes or shows the HUD again before
        // chaining another request.
        hud.dismiss();
        Log.d("Response String ", response);

        switch (TAG) {

            case "getRegistrationVerify":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // "TXN" is treated as success; the server's status text is shown in both
                    // outcomes, and only success closes the screen.
                    if (jsonObject.getString("statuscode").equals("TXN")) {
                        Toast.makeText(RegistrationVerify.this, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                        finish();

                    } else
                        Toast.makeText(RegistrationVerify.this, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "remitterRegistration_Validate":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("statuscode").equals("TXN")) {
                        Toast.makeText(RegistrationVerify.this, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                        // Looks up the newly validated remitter by the same mobile to decide which
                        // screen comes next.
                        JSONObject jObject = new JSONObject();
                        try {
                            jObject.put("MethodName", "RemitterDetails");
                            jObject.put("UserID", UserID);
                            jObject.put("Password", Password);
                            jObject.put("Mobile", getIntent().getStringExtra("BeneficiaryMobile"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("Request", jObject.toString());
                        // Shown again because it was dismissed at the top of this handler; the
                        // reply comes back under "GetRemitterDetails".
                        hud.show();
                        execute(Request.Method.POST, requestURL, params, "GetRemitterDetails");
                    } else
                        Toast.makeText(RegistrationVerify.this, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "getReSendOtp":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a TXN reply gives feedback; any other status code ends here with no
                    // message.
                    if (jsonObject.getString("statuscode").equals("TXN")) {
                        Toast.makeText(RegistrationVerify.this, "OTP Resent successfully to your register mobile number", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "GetRemitterDetails":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // ERR and Error both just show the server text, while RNF reopens
                    // RemitterRegistration with the mobile prefilled so a new registration can
                    // start.
                    if (jsonObject.getString("statuscode").equals("ERR")) {
                        Toast.makeText(RegistrationVerify.this, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();

                    } else if (jsonObject.getString("statuscode").equals("Error")) {
                        Toast.makeText(RegistrationVerify.this, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();

                    } else if (jsonObject.getString("statuscode").equals("RNF")) {
                        Intent intent = new Intent(RegistrationVerify.this, RemitterRegistration.class);
                        intent.putExtra("MobileNo", getIntent().getStringExtra("BeneficiaryMobile"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        Toast.makeText(RegistrationVerify.this, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();

                    } else if (jsonObject.getString("statuscode").equals("TXN")) {
                        // Only TXN replies are parsed with Gson into the full RemitterDetails
                        // model; the other codes are read from the raw JSONObject.
                        RemitterDetails remitterDetails = new Gson().fromJson(response, RemitterDetails.class);
                        // is_verified "0" sends the user back to RemitterRegistration with no
                        // extras, so the form opens empty.
                        if (remitterDetails.getData().getRemitter().getIs_verified().equals("0")) {

                            try {
                                startActivity(new Intent(RegistrationVerify.this, RemitterRegistration.class));
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {

                            // The shared remitter is replaced only when one is already stored;
                            // when it is null it stays null.
                            if (AppController.remitterDetail != null) {
                                AppController.remitterDetail = remitterDetails.getData().getRemitter();
                            }
                            // The shared list is cleared first, as the beneficiary screen does, so
                            // this remitter's beneficiaries replace an earlier remitter's.
                            AppController.beneficiaryList.clear();
                            // Straight after clear() this check holds, so the field is always
                            // reassigned to the list object Gson parsed.
                            if (AppController.beneficiaryList.isEmpty()) {
                                AppController.beneficiaryList = remitterDetails.getData().getBeneficiary();
                            }
                            Intent intent = new Intent(RegistrationVerify.this, ScrollableTabsActivity.class);
                            // The flags clear the existing task, so back navigation does not
                            // return to the verification or registration screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String TAG) {
        hud.dismiss();
        // The snackbar shows the request tag, e.g. "getReSendOtp", rather than anything taken from
        // the VolleyError.
        Snackbar.make(findViewById(R.id.toolbar), TAG, Snackbar.LENGTH_LONG).show();
        Log.e("Volley Error", TAG);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Only a lost connection produces a message; regaining it shows nothing.
        if (!isConnected) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on each resume points connectivity callbacks at this screen, and the
        // immediate check shows the offline message for a device that was already disconnected.
        AppController.getInstance().setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }
}
