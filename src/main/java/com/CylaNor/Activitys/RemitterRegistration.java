/*
 * Collects a remitter's mobile number, first and last name and six-character pincode, and posts a
 * "remitterregistration_new" request to AppController.DMR_Url. The mobile can be prefilled from a
 * "MobileNo" extra or picked from the contacts app through the field's right-hand icon. Picking a
 * contact goes through the picker result, then a runtime READ_CONTACTS check, then getContact, and
 * the contactData field carries the chosen Uri across the permission prompt. A TXN registration
 * reply either opens RegistrationVerify for an unverified remitter or chains a RemitterDetails
 * lookup, and that reply opens ScrollableTabsActivity or relaunches this form. The progress HUD is
 * shown before each execute and dismissed in both handlers.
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
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.CylaNor.Controller.AppController;
import com.CylaNor.Models.RemitterDetails;
import com.CylaNor.R;
import com.CylaNor.Services.ConnectivityReceiver;
import com.CylaNor.Utils.BaseActivity;
import com.CylaNor.Utils.CustomEditText;
import com.CylaNor.Utils.DrawableClickListener;
import com.CylaNor.Utils.PrefManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RemitterRegistration extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Both request codes are 1, but they arrive in separate callbacks, onActivityResult and
     * onRequestPermissionsResult, so they are never compared with each other.
     */
    public static final int PICK_CONTACT = 1;
    private static final int PERMISSIONS_REQUEST_READ_CONTACT = 1;
    private String requestURL;
    private CustomEditText edtMobileNumber;
    private Button btn_submit;
    private Toolbar toolbar;
    private EditText edtName, edtPincode, l_name;
    private String mobileNo, userName, pinCode;
    private KProgressHUD hud;
    /**
     * Keeps the picked contact's Uri so getContact can still reach it after the permission dialog
     * returns.
     */
    private Uri contactData;
    private String UserID;
    private String Password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remitter_registration);
        // Views must be bound before the extra is copied into edtMobileNumber.
        bindViews();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("MobileNo")) {
                mobileNo = bundle.getString("MobileNo");
                edtMobileNumber.setText(mobileNo);
            }
        }

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile is read without trimming, unlike the last name and pincode, so
                // validateMobile checks the raw text.
                mobileNo = edtMobileNumber.getText().toString();
                if (validateMobile()) {
                    userName = edtName.getText().toString();
                    String lastName = l_name.getText().toString().trim();

                    // Fields are checked in order: mobile, first name, last name, pincode. Only
                    // the first failing field gets an error, and the request is sent only when all
                    // of them pass.
                    if (!TextUtils.isEmpty(userName)) {
                        if (!TextUtils.isEmpty(lastName)) {
                            pinCode = edtPincode.getText().toString().trim();
                            // The pincode must be exactly six characters after trimming; "56001"
                            // sets the field error and sends nothing.
                            if (!TextUtils.isEmpty(pinCode) && pinCode.length() == 6) {
                                HashMap<String, String> params;

                                JSONObject jObject = new JSONObject();
                                try {
                                    jObject.put("MethodName", "remitterregistration_new");
                                    jObject.put("UserID", UserID);
                                    jObject.put("Password", Password);
                                    jObject.put("Mobile", mobileNo);
                                    jObject.put("Name", userName);
                                    jObject.put("Pincode", pinCode);
                                    jObject.put("Surname", lastName);

                                    params = new HashMap<>();
                                    params.put("Request", jObject.toString());
                                    // The HUD is shown only when the request is actually sent, so
                                    // a failed field check never leaves it spinning.
                                    hud.show();
                                    execute(Request.Method.POST, requestURL, params, "RemitterRegistration");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else
                                edtPincode.setError("Enter 6 Digit Pincode");
                        } else
                            l_name.setError("Enter Last Name");
                    } else
                        edtName.setError("Enter Full Name");
                }

            }
        });

        edtMobileNumber.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onClick(DrawablePosition target) {
                // Only the right drawable opens the contacts picker; taps on other drawables are
                // ignored.
                switch (target) {
                    case RIGHT:
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                        RemitterRegistration.this.startActivityForResult(intent, PICK_CONTACT);
                        break;

                    default:
                        break;
                }

            }

        });
    }

    private boolean validateMobile() {
        // isGlobalPhoneNumber accepts digits with an optional leading plus and dots or dashes, so
        // letters or spaces fail and set the field error.
        if (!TextUtils.isEmpty(mobileNo) && PhoneNumberUtils.isGlobalPhoneNumber(mobileNo)) {
            return true;
        }
        edtMobileNumber.setError("Enter a Valid Mobile Number");
        return false;
    }

    @Override
    public void onResponseHandler(String response, String TAG) {
        hud.dismiss();
        Log.d("Response String", response);
        switch (TAG) {
            case "RemitterRegistration":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A TXN reply must contain data.remitter; if a key is missing, getJSONObject
                    // throws and the catch below shows the generic message.
                    if (jsonObject.getString("statuscode").equals("TXN")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject remitter = data.getJSONObject("remitter");
                        // is_verified "0" hands off to the OTP screen with verifyType "Remitter",
                        // an empty BeneficiaryId and the new remitter id, and passes the typed
                        // mobile as BeneficiaryMobile, which RegistrationVerify sends as Mobile.
                        if (remitter.getString("is_verified").equals("0")) {
                            Intent intent = new Intent(RemitterRegistration.this, RegistrationVerify.class);
                            intent.putExtra("verifyType", "Remitter");
                            intent.putExtra("BeneficiaryId", "");
                            intent.putExtra("RemitterId", remitter.getString("id"));
                            intent.putExtra("BeneficiaryMobile", mobileNo);
                            startActivity(intent);
                            finish();
                        } else {
                            // Any other is_verified value skips the OTP step and fetches the
                            // remitter's details straight away, keyed by the same mobile.
                            JSONObject jObject = new JSONObject();
                            try {
                                jObject.put("MethodName", "RemitterDetails");
                                jObject.put("UserID", UserID);
                                jObject.put("Password", Password);
                                jObject.put("Mobile", mobileNo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("Request", jObject.toString());
                            hud.show();
                            execute(Request.Method.POST, requestURL, params, "GetRemitterDetails");
                        }
                        // The server's status toast runs after either branch, including after
                        // finish has been called.
                        Toast.makeText(this, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                    } else {
                        Snackbar.make(findViewById(R.id.toolbar), jsonObject.getString("status"), Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the reply is not valid JSON or lacks one of the keys read
                    // above.
                    Snackbar.make(findViewById(R.id.toolbar), "Invalid response from server", Snackbar.LENGTH_LONG).show();
                }
                break;
            case "GetRemitterDetails":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // RNF relaunches this screen with no extras, so the form comes back empty;
                    // other codes besides TXN show nothing.
                    if (jsonObject.getString("statuscode").equals("RNF")) {
                        Intent intent = new Intent(RemitterRegistration.this, RemitterRegistration.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else if (jsonObject.getString("statuscode").equals("TXN")) {
                        RemitterDetails remitterDetails = new Gson().fromJson(response, RemitterDetails.class);
                        // The shared remitter is replaced only when one is already stored; when it
                        // is null it stays null.
                        if (AppController.remitterDetail != null) {
                            AppController.remitterDetail = remitterDetails.getData().getRemitter();
                        }
                        Intent intent = new Intent(RemitterRegistration.this, ScrollableTabsActivity.class);
                        // The flags clear the existing task, so back navigation does not return to
                        // the registration screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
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
        // The snackbar shows the request tag, such as "RemitterRegistration", not details from the
        // VolleyError.
        Snackbar.make(findViewById(R.id.toolbar), TAG, Snackbar.LENGTH_LONG).show();

    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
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

        PrefManager manager = new PrefManager(getApplicationContext());
        requestURL = AppController.DMR_Url;
        // Built once here and reused for both requests this screen can send.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        edtMobileNumber = (CustomEditText) findViewById(R.id.input_mobile_number);
        edtName = (EditText) findViewById(R.id.input_name);
        edtPincode = (EditText) findViewById(R.id.input_pincode);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        HashMap<String, String> user = manager.getUserDetails();
        // The stored credentials go into every request body this screen builds.
        UserID = user.get("userId");
        Password = user.get("password");

        l_name = (EditText) findViewById(R.id.input_L_name);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_CONTACT) {
            // A cancelled pick returns a code other than RESULT_OK, so the mobile field is left
            // unchanged.
            if (resultCode == RESULT_OK) {

                contactData = data.getData();

                //------------ RunTime Permission to access Contacts ----------------------
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACT);
                } else {
                    getContact(contactData);
                }//---------------------------- END RunTime ----------------------------------

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied or cancelled prompt leaves grantResults empty or denied, so no lookup happens
        // and the field keeps its text.
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACT) {
            //if user press allow then it will call method to fetch contact
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getContact(contactData);
            }
        }
    }

    /**
     * Makes two queries: the picked contact row gives its _ID and HAS_PHONE_NUMBER, then the phone
     * table is filtered on CONTACT_ID to read a number.
     */
    private void getContact(Uri uri) {

        Cursor cursor = null;
        cursor = getContentResolver().query(uri, null, null, null, null);

        // An empty cursor makes moveToFirst return false, so nothing is filled in, but the cursor
        // is still closed below.
        if (cursor.moveToFirst()) {

            int idx = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);

            String id = cursor.getString(idx);
            /*
             * We found the ID. Pull the phone number using
             * the ID.
             */
            String hasnumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            // HAS_PHONE_NUMBER is stored as "1" when the contact has at least one number; other
            // contacts leave the field untouched.
            if (hasnumber.equalsIgnoreCase("1")) {
                /*
                 * Now we have the ID. Query again and direct it to
                 * the PhoneNumber table to get the data we want,
                 * expressing similarity on the ID.
                 */
                Cursor cursor2 = getContentResolver().
                        query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{id}, null);
                // Only the first phone row is used, so a contact with several numbers fills in
                // whichever row the query returns first.
                cursor2.moveToFirst();
                /*
                 * Pull the phone number from the Cursor.
                 */
                String number = cursor2.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Drops a "+91" prefix, dashes and spaces. For example, "+91 98765-43210" becomes
                // " 98765-43210", then " 9876543210", then "9876543210". Other characters such as
                // parentheses stay in the text.
                String cleanphone = number.replace("+91", "")
                        .replace("-", "")
                        .replace(" ", "");
                edtMobileNumber.setText(cleanphone);
                cursor2.close();
            }

        }
        cursor.close();


    }
}
