/*
 * Registers a money-transfer beneficiary from a form, then optionally verifies the account,
 * through JSON requests sent with the inherited execute call. Each response comes back to
 * onResponseHandler with a tag, which selects the next step. onCreate fetches the bank list, and
 * choosing a bank fills the IFSC field. Submit sends the registration; depending on the
 * beneficiary status returned, the screen either shows verification terms that lead to an account
 * check, or opens RegistrationVerify. Credentials, the endpoint and the form values are shared in
 * fields: bindView sets the first two, submit sets the form values, and the later verification
 * request reuses them.
 */
package com.CylaNor.Activitys;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.CylaNor.Controller.AppController;
import com.CylaNor.Models.BankDetails;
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
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the connectivity listener so onResume can register this screen and show a message
 * when the device goes offline.
 */
public class AddBeneficiaryRegistration extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Shares the value 1 with PICK_CONTACT, but the two never clash: permission results and picker
     * results arrive through different callbacks.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACT = 1;
    private EditText edtBeneficiaryIFSC, edtBeneficiaryAccount, edtBeneficiaryName;
    private TextView searchableText;
    private CustomEditText edtBeneficiaryMobile;
    private SearchableSpinner bankName;
    public static final int PICK_CONTACT = 1;
    private Button btnSubmit;
    private ArrayList<String> bankNameList;
    /**
     * These are filled at different times: UserID, Password and requestURL in bindView, the
     * beneficiary values when submit is tapped, and remitterId and beneficiaryId again from the
     * registration response.
     */
    private String beneficiaryName, remitterId, beneficiaryMobile, beneficiaryIFSC, beneficiaryAccount, UserID, Password, beneficiaryId, requestURL;
    /**
     * Server bank entries; the entry at index i sits at spinner position i + 1 because position 0
     * holds the placeholder text.
     */
    private ArrayList<BankDetails.Data> bankList;
    /**
     * HTML built from the verification terms; each split piece of the terms text is appended to
     * it.
     */
    private String uniqueID, terms = "";
    private PrefManager prefManager;
    /**
     * Kept so the contact can still be read after the READ_CONTACTS permission dialog returns.
     */
    private Uri contactData;
    private Toolbar toolbar;
    private KProgressHUD hud;
    /**
     * Form parameters reused for both the GetIFSCCode and the GetVerificationTerms requests.
     */
    private HashMap<String, String> params;
    private AVLoadingIndicatorView pdialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_beneficiary_reg);
        // Must run before anything else here, because the listeners and the first request rely on
        // requestURL, the credentials, hud and the bound views.
        bindView();

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fields are checked in order: account, then IFSC, then name. The first empty one
                // gets an error and no request is sent. The mobile number is not checked and may
                // be sent empty.
                beneficiaryAccount = edtBeneficiaryAccount.getText().toString().trim();

                if (!TextUtils.isEmpty(beneficiaryAccount)) {

                    beneficiaryIFSC = edtBeneficiaryIFSC.getText().toString().trim();

                    if (!TextUtils.isEmpty(beneficiaryIFSC)) {

                        // Unlike the other fields, the name is not trimmed, so surrounding spaces
                        // are sent as typed.
                        beneficiaryName = edtBeneficiaryName.getText().toString();

                        if (!TextUtils.isEmpty(beneficiaryName)) {

                            beneficiaryMobile = edtBeneficiaryMobile.getText().toString().trim();

                            // Taken from the shared remitterDetail on AppController; the
                            // registration response later overwrites this value.
                            remitterId = AppController.remitterDetail.getId();

                            // The JSON body is sent as a string under the single form key
                            // "Request", and the tag passed to execute picks the branch in
                            // onResponseHandler.
                            JSONObject body = new JSONObject();

                            try {
                                body.put("MethodName", "BeneficiaryRegistration");
                                body.put("UserID", UserID);
                                body.put("Password", Password);
                                body.put("RemitterID", remitterId);
                                body.put("BeneficiaryMobile", beneficiaryMobile);
                                body.put("BeneficiaryName", beneficiaryName);
                                body.put("BeneficiaryIFSC", beneficiaryIFSC);
                                body.put("BeneficiaryAccount", beneficiaryAccount);

                                HashMap<String, String> map = new HashMap<>();
                                map.put("Request", body.toString());
                                // Both onResponseHandler and onErrorHandler dismiss this dialog,
                                // so it closes whether the request succeeds or fails.
                                hud.show();
                                execute(Request.Method.POST, requestURL, map, "BeneficiaryRegistration");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            edtBeneficiaryName.setError("Enter Beneficiary Name");
                        }
                    } else {
                        edtBeneficiaryIFSC.setError("Enter Beneficiary Bank Branch IFSC Code");
                    }

                } else {
                    edtBeneficiaryAccount.setError("Enter Beneficiary Bank Account Number");
                }
            }
        });

        // Only the right-hand drawable does anything: it opens the system contact picker, whose
        // result comes back to onActivityResult under PICK_CONTACT.
        edtBeneficiaryMobile.setDrawableClickListener(new DrawableClickListener() {
            public void onClick(DrawablePosition target) {

                switch (target) {
                    case LEFT:
                        break;
                    case RIGHT:

                        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(contactPickerIntent, PICK_CONTACT);
                        break;

                }
            }

        });


        // The bank list is requested each time onCreate runs, using the credentials bindView has
        // just loaded.
        try {
            JSONObject body = new JSONObject();

            body.put("MethodName", "GetIFSCCode");
            body.put("UserID", UserID);
            body.put("Password", Password);

            params = new HashMap<>();
            params.put("Request", body.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The bank list load uses the inline indicator instead of hud; both response handlers hide
        // it.
        pdialog.setVisibility(View.VISIBLE);
        execute(Request.Method.POST, requestURL, params, "getBankDetails");
    }

    /**
     * Binds views, sets up the toolbar, and loads the endpoint and stored credentials that every
     * request body needs.
     */
    private void bindView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Non-null here because setSupportActionBar has just installed the toolbar.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);


        edtBeneficiaryName = (EditText) findViewById(R.id.input_beneficiary_name);
        edtBeneficiaryAccount = (EditText) findViewById(R.id.input_beneficiary_account);
        edtBeneficiaryIFSC = (EditText) findViewById(R.id.input_beneficiary_ifsc);
        searchableText = (TextView) findViewById(R.id.dropdown_list);
        edtBeneficiaryMobile = (CustomEditText) findViewById(R.id.input_mobile_number);

        bankName = (SearchableSpinner) findViewById(R.id.bank_name);

        btnSubmit = (Button) findViewById(R.id.btnAddBeneficiaryReg);
        prefManager = new PrefManager(this);
        // A single endpoint serves every request on this screen; the MethodName in each body tells
        // the server which operation is meant.
        requestURL = AppController.DMR_Url;

        pdialog = (AVLoadingIndicatorView) findViewById(R.id.pbMainProgresss);
        // Built once and shown again before each user-triggered request.
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("Please wait").setMaxProgress(100);
        hud.setProgress(90);

        // The stored user ID and password are copied into every request body this screen sends.
        HashMap<String, String> userData = prefManager.getUserDetails();
        UserID = userData.get("userId");
        Password = userData.get("password");
    }

    /**
     * Checks the beneficiaryIFSC field value, which is the IFSC captured at the last submit, not
     * the live text. When it is empty it sets an error on the IFSC input.
     */
    private boolean validateIFSC() {

        if (!TextUtils.isEmpty(beneficiaryIFSC)) {
            return true;
        } else {
            edtBeneficiaryIFSC.setError("Enter Beneficiary IFSC Code");
            return false;
        }
    }


    /**
     * Acts only when the connection is lost; nothing is shown when it comes back.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);

            // Changing message text color
            View sbView = snackbar.getView();
            // The Snackbar message view is found by the design library's own id so its text can be
            // coloured.
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    /**
     * Both progress indicators are hidden before the tag is examined, so every response closes
     * them. A tag with no matching case does nothing more.
     */
    @Override
    public void onResponseHandler(String response, String tag) {

        hud.dismiss();
        pdialog.setVisibility(View.GONE);
        JSONObject jsonObject;
        Log.d("Response String", response);
        switch (tag) {

            case "getBankDetails":
                try {
                    jsonObject = new JSONObject(response);

                    // The lists are rebuilt on each response. With three banks, bankNameList holds
                    // four entries, and spinner position 2 maps to bankList index 1.
                    bankList = new ArrayList<>();
                    bankNameList = new ArrayList<>();
                    bankNameList.add("Select Bank Name");
                    // Any other status code leaves only the placeholder, with bankList empty.
                    if (jsonObject.getString("statuscode").equals("TXN")) {

                        BankDetails bankDetails = new Gson().fromJson(response, BankDetails.class);
                        // When data is non-empty, bankList is the same list the loop reads by
                        // index, so the loop bound and the get calls match.
                        if (!bankDetails.getData().isEmpty()) {
                            bankList = bankDetails.getData();
                        }
                        for (int i = 0; i < bankList.size(); i++) {
                            bankNameList.add(bankDetails.getData().get(i).getBankname());
                        }
                    }

                    bankName.setTitle("Select Bank Name");
                    bankName.setPositiveButton("OK");
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_dropdown_item, R.id.dropdown_list, bankNameList);

                    bankName.setAdapter(spinnerArrayAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Attached even if parsing failed, so with an empty bankList only position 0 can
                // be chosen.
                bankName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is the placeholder and clears the IFSC. For any other
                        // position, position - 1 indexes bankList; position 1, for example, gives
                        // bankList index 0. Both branches leave the field editable so the code can
                        // be typed or changed by hand.
                        if (position != 0) {
                            edtBeneficiaryIFSC.setText(bankList.get(position - 1).getIfsc());
                            edtBeneficiaryIFSC.setEnabled(true);
                        } else {
                            edtBeneficiaryIFSC.setText("");
                            edtBeneficiaryIFSC.setEnabled(true);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                break;
            case "BeneficiaryRegistration":
                try {
                    jsonObject = new JSONObject(response);
                    // On success, the remitter id and beneficiary id are read from the nested data
                    // object. A failed status only shows the server's status text.
                    if (jsonObject.getString("statuscode").equals("TXN")) {

                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject remmiter = data.getJSONObject("remitter");
                        remitterId = remmiter.getString("id");
                        JSONObject beneficiary = data.getJSONObject("beneficiary");
                        beneficiaryId = beneficiary.getString("id");

                        Toast.makeText(this, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();

                        // A beneficiary status of "1" starts the terms-and-verification flow; any
                        // other status sends the user to RegistrationVerify.
                        if (beneficiary.getString("status").equals("1")) {
                            try {
                                JSONObject body = new JSONObject();

                                body.put("MethodName", "GetVerificationTerms");
                                body.put("UserID", UserID);
                                body.put("Password", Password);

                                params = new HashMap<>();
                                params.put("Request", body.toString());
                                Log.d("Verified IFSC Code", body.getString("MethodName"));

                                hud.show();
                                execute(Request.Method.POST, requestURL, params, "getVerificationTerms");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent intent = new Intent(AddBeneficiaryRegistration.this, RegistrationVerify.class);
                            intent.putExtra("BeneficiaryId", beneficiary.getString("id"));
                            intent.putExtra("RemitterId", remmiter.getString("id"));
                            intent.putExtra("verifyType", "Registration");
                            intent.putExtra("BeneficiaryMobile", beneficiaryMobile);
                            // Clearing the task makes the verify screen the root, so Back does not
                            // return to this form.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Toast.makeText(this, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // The dialog and its buttons are built before the status check, but the dialog is
            // shown only when the status is TXN.
            case "getVerificationTerms":
                try {
                    jsonObject = new JSONObject(response);

                    final Dialog dialog = new Dialog(AddBeneficiaryRegistration.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.ifsc_verified_alert);
                    WebView web = (WebView) dialog.findViewById(R.id.webView);
                    Button allow = (Button) dialog.findViewById(R.id.btnOk);
                    Button deny = (Button) dialog.findViewById(R.id.btnCancel);

                    // Each tap on the allow button creates a fresh random UUID as the request
                    // GUID. The request sends the account and IFSC captured at the last submit,
                    // not the current field text.
                    allow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                            uniqueID = UUID.randomUUID().toString();

                            JSONObject body = new JSONObject();

                            try {
                                body.put("MethodName", "BeneficiaryAccount_Verification");
                                body.put("UserID", UserID);
                                body.put("Password", Password);
                                body.put("RemitterMobile", AppController.remitterDetail.getMobile());
                                body.put("Account", beneficiaryAccount);
                                body.put("IFSC", beneficiaryIFSC);
                                body.put("GUID", uniqueID);

                                HashMap<String, String> map = new HashMap<>();
                                map.put("Request", body.toString());

                                Log.d("request url", body.getString("MethodName"));

                                hud.show();
                                execute(Request.Method.POST, requestURL, map, "BeneficiaryAccountVerification");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Dismissing the dialog and then calling finish closes the screen, so the
                    // visibility changes just before it are never seen.
                    deny.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            edtBeneficiaryName.setVisibility(View.VISIBLE);
                            edtBeneficiaryMobile.setVisibility(View.VISIBLE);

                            btnSubmit.setVisibility(View.VISIBLE);

                            finish();
                        }
                    });
                    web.getSettings().setJavaScriptEnabled(true);

                    if (jsonObject.getString("statuscode").equals("TXN")) {

                        JSONObject data = jsonObject.getJSONObject("data");

                        String name = data.getString("termname");
                        // Curly single quotes are stripped from the terms text before it is split.
                        name = name.replace("\u2018", "");
                        name = name.replace("\u2019", "");

                        // The dollar sign is escaped because split takes a regular expression. For
                        // example, "A$B" gives ["A", "B"]; each piece is wrapped in its own html
                        // block and appended to terms, and the WebView reloads after each append,
                        // so the last load shows every piece.
                        final String[] text = name.split("\\$");
                        Log.d("String Split", String.valueOf(text.length));
                        for (String temp : text) {

                            Log.d("String Split", temp);
                            terms = terms + "<html><body>" + "<div style=\"text-align:justify\">" +
                                    temp +
                                    "<br/><br/>" +
                                    "</ul>" + "</div>" + "</body></html>";

                            web.loadData(terms, "text/html", "UTF-8");
                        }

                        dialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "BeneficiaryAccountVerification":
                try {
                    jsonObject = new JSONObject(response);

                    // Three status codes are handled. TXN shows the returned beneficiary name, ERR
                    // shows a toast and closes, and IAN (matched ignoring case) marks the account
                    // field. Any other code only leaves the indicators hidden.
                    if (jsonObject.getString("statuscode").equals("TXN")) {
                        Toast.makeText(this, "Verifiy Successfully", Toast.LENGTH_SHORT).show();
                        JSONObject data = jsonObject.getJSONObject("data");

                        // Closing happens only through the OK button, so the screen stays until
                        // the user acknowledges the name.
                        new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
                                .setTitle("Benefeciary Varification ")
                                .setMessage("Feneficiry Name : " + data.getString("benename"))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        AddBeneficiaryRegistration.this.finish();
                                    }
                                })

                                .show();
                    } else if (jsonObject.getString("statuscode").equals("ERR")) {

                        Toast.makeText(this, jsonObject.getString("status"), Toast.LENGTH_SHORT).show();

                        finish();
                    } else if (jsonObject.getString("statuscode").equalsIgnoreCase("IAN")) {
                        // The error is both set on the account field and shown in an alert whose
                        // Ok button closes the screen.
                        edtBeneficiaryAccount.setError(jsonObject.getString("status"));
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                        alertDialogBuilder.setMessage(jsonObject.getString("status"));
                        alertDialogBuilder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                AddBeneficiaryRegistration.this.finish();
                            }
                        });
                        alertDialogBuilder.show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Every network failure gets the same toast, whatever the tag. The indicators are hidden and
     * nothing is retried.
     */
    @Override
    public void onErrorHandler(VolleyError error, String tag) {
        hud.dismiss();

        pdialog.setVisibility(View.GONE);

        Toast.makeText(this, "Connection Timeout Error !Connect After Some Time", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a picker result with RESULT_OK goes further. If READ_CONTACTS is not granted yet,
        // the contact URI is kept and reading resumes in onRequestPermissionsResult.
        if (requestCode == PICK_CONTACT) {
            if (resultCode == Activity.RESULT_OK) {
                contactData = data.getData();


                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACT);
                } else {
                    getContact(contactData);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // If the user denies the permission, nothing happens and the mobile field keeps its text.
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACT) {
            // The result arrays are empty when the request was interrupted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getContact(contactData);
            }
        }
    }

    /**
     * Reads the picked contact's _ID and HAS_PHONE_NUMBER. When the flag is "1", it queries the
     * phone table for that contact id and puts the first number into the mobile field after
     * removing "+91", hyphens and spaces; "+91 12345-67890", for example, becomes "1234567890".
     */
    private void getContact(Uri contactData) {

        Cursor cursor;
        cursor = getContentResolver().query(contactData, null, null, null, null);
        if (cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            String hasNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            String num = "";
            if (hasNumber.equalsIgnoreCase("1")) {
                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                phones.moveToFirst();
                // Only the first phone row is used when a contact has several numbers.
                num = phones.getString(phones.getColumnIndex("data1")).replace("+91", "");
                num = num.replace("-", "");
                num = num.replace(" ", "");
                edtBeneficiaryMobile.setText(num);
                phones.close();
            }
        }
        cursor.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen again each time it becomes visible, so connectivity changes reach
        // it while it is in front.
        AppController.getInstance().setConnectivityListener(this);
        // Shows the offline message at once if the screen resumes while the device is already
        // disconnected.
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }
}
