/*
 * Lets a signed-in user change their password. onCreate calls bindViews, which wires the toolbar,
 * inputs and progress HUD and loads the saved user ID and password from PrefManager; onCreate then
 * loads the company logo and attaches the click handler. The handler validates the three fields,
 * builds a ChangeMyPassword JSON request under the single form key Request, shows the HUD and
 * posts it through the inherited execute. onResponseHandler reads the first element of the JSON
 * array reply. When Status is "0" it clears the saved session and restarts at LoginActivity;
 * otherwise it shows the server's error text.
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

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ConnectivityReceiverListener so that, once registered in onResume, AppController can
 * call onNetworkConnectionChanged on this screen.
 */
public class ChangePassword extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener{

    private TextInputEditText editOldPass, editNewPass, editConfirmPass;
    private Button btnChangePass;
    /**
     * Both objects are reassigned on every click or reply, so they only ever hold the latest
     * exchange.
     */
    private JSONObject changePassParam, obj;
    private HashMap<String, String> params;
    private JSONArray arr;
    private KProgressHUD hud;
    /**
     * UserID and Password are filled from the saved session in bindViews and sent with every
     * request. requestURL is the one endpoint, AppController.domainName.
     */
    private String UserID, Password, requestURL;
    private PrefManager prefManager;
    private ImageView logoImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        // Must run before the Glide call, because bindViews is where prefManager is created;
        // getKeyComLogo would otherwise be called on a null field.
        bindViews();

        Glide.with(this)
                .load(prefManager.getKeyComLogo())
                .into(logoImg);

        btnChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All inputs are trimmed, so surrounding spaces never reach the server; for
                // example, " abc " is sent as "abc".
                String oldPass = editOldPass.getText().toString().trim();
                String newPass = editNewPass.getText().toString().trim();
                String confirmPass = editConfirmPass.getText().toString().trim();

                // Checks stop at the first failure. An empty old password marks only that field,
                // even when the new password is also empty.
                if(TextUtils.isEmpty(oldPass)) {
                    editOldPass.setError("Enter Old Password");
                } else {
                     if(TextUtils.isEmpty(newPass)) {
                        editNewPass.setError("Enter New Password");
                    } else {
                         // A filled new field with an empty confirm field fails here and shows the
                         // mismatch message. Equal values such as "x1" and "x1" pass.
                         if (TextUtils.equals(newPass, confirmPass)) {
                             try
                             {
                                 changePassParam = new JSONObject();
                                 changePassParam.put("MethodName", "ChangeMyPassword");
                                 changePassParam.put("UserID", UserID);
                                 // Password is the stored session password, sent as a credential
                                 // alongside OldPassword, which is the value just typed.
                                 changePassParam.put("Password", Password);
                                 changePassParam.put("NewPassword", newPass);
                                 changePassParam.put("OldPassword", oldPass);

                                 params = new HashMap<>();
                                 // The whole JSON text travels as the value of one form parameter
                                 // named Request.
                                 params.put("Request", changePassParam.toString());
                             } catch (JSONException je) {
                                 je.printStackTrace();
                             }
                             // The HUD stays up until onResponseHandler or onErrorHandler
                             // dismisses it.
                             hud.show();
                             execute(Request.Method.POST, requestURL, params,"ChangeMyPassword");
                         } else {
                             Snackbar.make(findViewById(R.id.toolbar), "New Password and Confirm Password not match", Snackbar.LENGTH_LONG).show();
                         }
                    }
                }

            }


        });
    }

    private void bindViews()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        finish();
                    }
                });
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        prefManager = new PrefManager(getApplicationContext());
        requestURL = AppController.domainName;

        editOldPass = (TextInputEditText) findViewById(R.id.input_oldpassword);
        editNewPass = (TextInputEditText) findViewById(R.id.input_newpass);
        editConfirmPass = (TextInputEditText) findViewById(R.id.input_confirmpass);
        btnChangePass = (Button) findViewById(R.id.btn_changePass);
        logoImg = (ImageView)findViewById(R.id.company_icon);
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);

        // Reads the session only after prefManager exists. A missing key gives null, and
        // JSONObject.put with a null value leaves that key out of the request.
        HashMap<String, String> userData = prefManager.getUserDetails();
        UserID = userData.get("userId");
        Password = userData.get("password");

    }

    // Method to manually check connection state
    @Override
    public void onResume() {
        super.onResume();
        // Registration repeats on every resume, so the app-wide listener points at whichever of
        // these screens is in front.
        AppController.getInstance().setConnectivityListener(this);
        // When offline, isConnected() is false here, so onNetworkConnectionChanged(false) shows
        // the warning at once instead of waiting for a broadcast.
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected)
    {
        // A true value does nothing, so no message appears when the connection comes back.
        if (!isConnected)
        {
            Snackbar snackbar = Snackbar  .make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);

            snackbar.show();
        }
    }

    @Override
    public void onResponseHandler(String response, String requestType) {
        hud.dismiss();
        try {
            arr =  new JSONArray(response);
            // Only the first array element is read. An empty array or a missing Status key throws
            // JSONException and falls through to the invalid-response snackbar.
            obj = arr.getJSONObject(0);
            if (obj.getString("Status").equals("0"))
            {
                Toast.makeText(this, obj.getString("Description"), Toast.LENGTH_SHORT).show();
                // Success ends the session, so the user must sign in again with the new password.
                prefManager.clearSession();
                // After logout redirect user to Login Activity
                Intent i = new Intent(this, LoginActivity.class);
                // Closing all the Activities
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Starting Login Activity
                startActivity(i);
                // The fade applies to the switch to LoginActivity; finish then removes this
                // screen.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            } else
            {
                // On failure the screen and its inputs stay, so the user can retry. The text comes
                // from the key "Error Description", which contains a space.
                Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
            }
        } catch (JSONException je) {
            je.printStackTrace();
            Snackbar.make(findViewById(R.id.toolbar), "Invalid response from server", Snackbar.LENGTH_LONG).show();
        }

    }

    @Override
    public void onErrorHandler(VolleyError e, String tag)
    {
        hud.dismiss();
        // Shows and logs the tag string, not the details of the VolleyError.
        Snackbar.make(findViewById(R.id.toolbar), tag, Snackbar.LENGTH_LONG).show();
        Log.e("Volley Error", tag);
    }

}
