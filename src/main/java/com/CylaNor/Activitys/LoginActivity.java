/*
 * Signs a user in and requests password recovery by posting a JSON request to the shared
 * AppController.domainName endpoint through BaseActivity's execute. The JSON is wrapped under the
 * single form key "Request". onCreate binds the views, asks for phone-state permission so the
 * device identifier can be read, and wires up the login button and the forgot-password dialog.
 * Each request carries a tag ("getLogin" or "getForgot") that onResponseHandler uses to choose how
 * to parse the reply. A successful login stores the profile, credentials, IP address and
 * identifier in PrefManager and replaces the task with MainActivity; both handlers dismiss the
 * shared progress HUD.
 */
package com.CylaNor.Activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CylaNor.Controller.AppController;
import com.CylaNor.R;
import com.CylaNor.Services.ConnectivityReceiver;
import com.CylaNor.Utils.BaseActivity;
import com.CylaNor.Utils.PrefManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    public static final String PREFS_NAME = "LoginPrefs";
    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to the
     * phone-state permission prompt.
     */
    private final static int PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
    private Button login_btn;
    private TextView forgot;
    private EditText editUserName, editUserPass;
    private Toolbar toolbar;
    /**
     * UserName and Pass are captured on each login click and kept as fields because
     * onResponseHandler later saves them, together with imei_number, which stays null until
     * setDeviceImei runs.
     */
    private String UserName, Pass, imei_number;
    private TextInputLayout userName, userPass;
    /**
     * Hold the most recently parsed reply and are overwritten by every response, login or
     * forgot-password alike.
     */
    private JSONObject obj;
    private JSONArray arr;
    private KProgressHUD hud;
    private AlertDialog alertDialog;
    private PrefManager prefManager;
    private ImageView AppLogo;
    private String ipAddress;
    private TelephonyManager telephonyManager;
    /**
     * Form parameters of the latest request, rebuilt on every click before execute is called.
     */
    private HashMap<String, String> params;
    private String requestURL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        // bindViews must run first: it creates prefManager, which the logo load on the next line
        // reads, and also the hud and requestURL that the click handlers use.
        bindViews();
        Glide.with(this).load(prefManager.getKeyComLogo()).into(AppLogo);
        // If the permission is missing, the identifier is read only after the user grants it; if
        // it is refused, imei_number stays null and is saved that way on login.
        if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_READ_PHONE_STATE);
            //After this point you wait for callback in onRequestPermissionsResult(int, String[], int[]) overriden method
        } else {
            setDeviceImei();
        }

        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.forgot_password_alert, null);
                builder.setView(dialogView);
                final EditText num = (EditText) dialogView.findViewById(R.id.alert_mobile);
                Button btn = (Button) dialogView.findViewById(R.id.btn_send);
                btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // This local shadows the UserName field, so a forgot-password request
                        // leaves the stored login credentials untouched.
                        String UserName = num.getText().toString().trim();
                        JSONObject Params = new JSONObject();
                        // The request is built before validation; the check below only decides
                        // whether it is sent.
                        try {
                            Params.put("MethodName","GetForgotPassword");
                            Params.put("UserID", UserName);
                            params = new HashMap<>();
                            params.put("Request", Params.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Example: "9876543210" passes and is sent, while "abc" fails; a failure
                        // only marks the field with an error and keeps the dialog open.
                        if (TextUtils.isEmpty(UserName) || !PhoneNumberUtils.isGlobalPhoneNumber(UserName)) {
                            num.setError("Enter a Valid Mobile number");
                        }else {
                            hud.show();
                            // The dialog is dismissed before sending, so the reply appears as a
                            // snackbar on the activity itself.
                            alertDialog.dismiss();
                            execute(Request.Method.POST, requestURL, params, "getForgot");
                        }

                    }
                });
                // alertDialog is assigned here, after the send listener is attached; the listener
                // reads the field only when tapped, and by then it holds this dialog.
                alertDialog = builder.create();
                alertDialog.show();
            }
        });

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read untrimmed, so a leading or trailing space makes validateMobile
                // reject the number.
                UserName = editUserName.getText().toString();
                Pass = editUserPass.getText().toString();
                JSONObject Params = new JSONObject();
                try {
                    Params.put("MethodName","GetLoginDetails");
                    Params.put("UserID", UserName);
                    Params.put("Password", Pass);
                    // ipAddress is null when no non-loopback address was found; JSONObject.put
                    // with a null value removes the key, so IPAddress is then omitted.
                    Params.put("IPAddress", ipAddress);
                    Params.put("AppType","B2B");
                    params = new HashMap<>();
                    params.put("Request", Params.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The && short-circuits, so when the mobile check fails validatePass never runs
                // and the password field gets no error marker.
                if (validateMobile() && validatePass()) {
                    hud.show();
                    execute(Request.Method.POST, requestURL, params, "getLogin");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked because exactly one permission was requested.
        if (requestCode == PERMISSIONS_REQUEST_READ_PHONE_STATE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setDeviceImei();
            }
        }
    }

    /**
     * Lint's permission check is suppressed because both callers reach this method only once
     * READ_PHONE_STATE is granted.
     */
    @SuppressLint("MissingPermission")
    private void setDeviceImei() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        imei_number = telephonyManager.getDeviceId();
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
        // One HUD is shared by both requests, and every response and error path dismisses it.
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait").setMaxProgress(100);
        hud.setProgress(90);
        prefManager = new PrefManager(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Login and forgot-password both post to this one URL; the server tells them apart by the
        // MethodName inside the JSON.
        requestURL = AppController.domainName;
        forgot = (TextView) findViewById(R.id.forgot_pass);
        // The address is captured once when the screen is built, so a network change afterwards is
        // not reflected in the login request.
        ipAddress = getMobileIPAddress();
        editUserName = (EditText) findViewById(R.id.input_username);
        editUserPass = (EditText) findViewById(R.id.input_pass);
        Typeface face = Typeface.createFromAsset(getAssets(), "Verdana.ttf");
        editUserName.setTypeface(face);
        editUserPass.setTypeface(face);
        AppLogo = (ImageView) findViewById(R.id.company_icon);
        login_btn = (Button) findViewById(R.id.login);
    }
    /**
     * Returns true for any non-empty password; otherwise it marks the field and returns false.
     */
    private boolean validatePass() {
        if (!TextUtils.isEmpty(Pass)) {
            return true;
        } else {
            editUserPass.setError("Password can't be blank");
        }
        return false;
    }

    /**
     * PhoneNumberUtils.isGlobalPhoneNumber accepts an optional leading plus followed by digits,
     * dots or dashes: "+919876543210" passes, while "98 765 43210" fails because spaces are not
     * allowed.
     */
    private boolean validateMobile() {
        if (!TextUtils.isEmpty(UserName)&& PhoneNumberUtils.isGlobalPhoneNumber(UserName)) {
            return true;
        } else {
            editUserName.setError("Register Mobile can't be blank");
        }
        return false;
    }

    /**
     * Returns the first non-loopback address of the first interface that has one, in enumeration
     * order, which may be an IPv6 address. Returns null on SocketException or when only loopback
     * addresses exist.
     */
    public String getMobileIPAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("IP Address", "Exception in Get IP Address: " + ex.toString());
        }
        return null;
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Reads the current state from ConnectivityReceiver rather than the isConnected argument,
        // and shows a message only when disconnected.
        if (!ConnectivityReceiver.isConnected()) {
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            // Recolours the snackbar's own text view, found by the design library's snackbar_text
            // id.
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-registers this activity as the connectivity listener on every resume, and shows the
        // offline snackbar at once if the device is already disconnected.
        AppController.getInstance().setConnectivityListener(this);
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onResponseHandler(String response,String reqType) {
        hud.dismiss();
        Log.d("Login response",response);
        // The tag passed to execute picks the parser; any other tag is ignored once the HUD is
        // dismissed.
        if(reqType.equals("getLogin")){
        try {
            // Expects a JSON array whose first element carries Status; an empty array or a missing
            // key throws JSONException and ends in the generic message.
            arr = new JSONArray(response);
                obj = arr.getJSONObject(0);
                // Status is compared as the string "0" here but read with getInt in the forgot
                // branch; getString also turns a numeric 0 into "0".
                if(obj.getString("Status").equals("0")){
                    // Persists the credentials the user typed, rather than values from the reply,
                    // along with the IP address and device identifier.
                    prefManager.createUserDetails(obj.getString("FirstName"),obj.getString("Mobile"),
                            obj.getString("PackageID"),obj.getString("MemberID"),obj.getString("Email"),
                            obj.getString("LastName"),obj.getString("Address"),UserName,Pass,
                            obj.getString("DateOfBirth"),ipAddress,imei_number);
                    Toast.makeText(LoginActivity.this,"Login Successfully",Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(LoginActivity.this, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes LoginActivity and everything below
                    // it, so Back from MainActivity does not return here.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                }else{
                    // The server's failure text is read from a key that contains a space.
                    Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                }
        } catch (JSONException e) {
            e.printStackTrace();
            Snackbar.make(findViewById(R.id.toolbar), "Invalid response from server", Snackbar.LENGTH_LONG).show();
        }
        }else if(reqType.equals("getForgot")){
            try {
                arr = new JSONArray(response);
                obj = arr.getJSONObject(0);
                if(obj.getInt("Status")==0){
                    Snackbar.make(findViewById(R.id.toolbar), obj.getString("Message"), Snackbar.LENGTH_LONG).show();
                }else{
                    Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(findViewById(R.id.toolbar), "Invalid response from server", Snackbar.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onErrorHandler(VolleyError error,String message) {
        // Dismisses the HUD so a failed request does not leave the spinner up; the message
        // argument is shown as it is.
        hud.dismiss();
        Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG).show();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates loginmenu; item taps fall through to the default handling in
        // onOptionsItemSelected.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.loginmenu,menu);
        return  true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
