/*
 * Lets a signed-in user change their PIN. bindViews wires the toolbar, the three PIN inputs and
 * the progress HUD, and reads the saved user ID and password before onCreate loads the logo. The
 * click handler validates the inputs, wraps a ChangeMyPIN JSON request under the form key Request,
 * shows the HUD and posts it through the inherited execute. onResponseHandler reads the first
 * element of the reply array. When Status is "0" it shows the server's description and closes this
 * screen with the session kept; otherwise it shows the error text.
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
 * Implements ConnectivityReceiverListener so AppController can call onNetworkConnectionChanged
 * after onResume registers this activity.
 */
public class ChangePin extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener{

    private TextInputEditText editOldPin, editNewPin, editConfirmPin;
    private Button btnChangePin;
    private JSONObject changePinParam, obj;
    private HashMap<String, String> params;
    private JSONArray arr;
    private KProgressHUD hud;
    /**
     * Session values loaded in bindViews and sent as credentials with the PIN change. requestURL
     * is AppController.domainName.
     */
    private String UserID, Password, requestURL;
    private PrefManager prefManager;
    private ImageView logoImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pin);
        // Must come before Glide, because prefManager is created inside bindViews.
        bindViews();

        Glide.with(this)
                .load(prefManager.getKeyComLogo())
                .into(logoImg);

        btnChangePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed values are what get validated and sent, so " 1234 " becomes "1234".
                String oldPin = editOldPin.getText().toString().trim();
                String newPin = editNewPin.getText().toString().trim();
                String confirmPin = editConfirmPin.getText().toString().trim();

                // Only the first failing check reports. An empty old PIN hides any problem with
                // the new one until it is filled.
                if(TextUtils.isEmpty(oldPin)) {
                    editOldPin.setError("Enter Old Pin");
                } else {
                    if(TextUtils.isEmpty(newPin)) {
                        editNewPin.setError("Enter New Pin");
                    } else {
                        // Compares the trimmed texts exactly. A new PIN of "1234" with an empty or
                        // different confirmation shows the mismatch snackbar and sends nothing.
                        if (TextUtils.equals(newPin, confirmPin)) {
                            try
                            {
                                changePinParam = new JSONObject();
                                changePinParam.put("MethodName", "ChangeMyPIN");
                                changePinParam.put("UserID", UserID);
                                // The stored session password goes with the typed OldPIN and
                                // NewPIN.
                                changePinParam.put("Password", Password);
                                changePinParam.put("NewPIN", newPin);
                                changePinParam.put("OldPIN", oldPin);

                                params = new HashMap<>();
                                params.put("Request", changePinParam.toString());
                            } catch (JSONException je) {
                                je.printStackTrace();
                            }
                            hud.show();
                            // The HUD shown just above is dismissed by either response handler.
                            execute(Request.Method.POST, requestURL, params,"ChangeMyPin");
                        } else {
                            Snackbar.make(findViewById(R.id.toolbar), "New Pin and Confirm Pin not match", Snackbar.LENGTH_LONG).show();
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

        editOldPin = (TextInputEditText) findViewById(R.id.input_oldpin);
        editNewPin = (TextInputEditText) findViewById(R.id.input_newpin);
        editConfirmPin = (TextInputEditText) findViewById(R.id.input_confirmpin);
        btnChangePin = (Button) findViewById(R.id.btn_changePin);
        logoImg = (ImageView)findViewById(R.id.company_icon);
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);

        // prefManager has to exist first. A missing key yields null, which JSONObject.put drops
        // from the request.
        HashMap<String, String> userData = prefManager.getUserDetails();
        UserID = userData.get("userId");
        Password = userData.get("password");

    }

    // Method to manually check connection state
    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setConnectivityListener(this);
        // Offline at resume means isConnected() returns false, so the warning is shown straight
        // away through onNetworkConnectionChanged(false).
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected)
    {
        // Nothing happens on reconnect; only loss of connection produces a message.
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
            // Only index 0 is used. An empty array or missing keys raise JSONException and lead to
            // the generic invalid-response snackbar.
            obj = arr.getJSONObject(0);
            if (obj.getString("Status").equals("0"))
            {
                Toast.makeText(this, obj.getString("Description"), Toast.LENGTH_SHORT).show();
                // Unlike the password change, success leaves the session intact and simply returns
                // to the previous screen.
                finish();
            } else
            {
                // The error text is read from the key "Error Description". The inputs stay filled
                // so the user can try again.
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
        // The snackbar and log both use the tag string rather than the VolleyError.
        Snackbar.make(findViewById(R.id.toolbar), tag, Snackbar.LENGTH_LONG).show();
        Log.e("Volley Error", tag);
    }

}
