/*
 * Collects a transaction id and a comment, sends them with the stored user id and password as a
 * RaiseDispute request, and shows the server's reply in a snackbar. bindViews must run first in
 * onCreate, because it creates the progress HUD, the preference manager and the credentials that
 * the logo load and the click listener read. The request goes out through the inherited execute
 * call with the tag "RaiseDispute", and the overridden onResponseHandler parses the reply as a
 * JSON array. Both fields are cleared only when the first element's Status is 0. While the screen
 * is resumed it is the app-wide connectivity listener, which warns with a snackbar when the device
 * is offline.
 */
package com.CylaNor.Activitys;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.CylaNor.Controller.AppController;
import com.CylaNor.Dialogs.DialogUtils;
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

public class RaiseDisputeActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    private JSONObject raiseDisputeParam ,obj;
    private TextInputEditText editTransId ,editComment;
    private TextView txtCounter;
    private Toolbar toolbar;
    private ImageView logoImg;
    private Button btnRaiseDispute;
    /**
     * Trimmed field text captured at the moment of the last button press.
     */
    private String transID,comment;
    private ProgressDialog dialog;
    private KProgressHUD hud;
    private HashMap<String, String> params;
    private JSONArray arr;
    private PrefManager prefManager;
    private String requestUrl,UserID,Password;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.raise_dispute);
        bindViews();
        // The logo address comes from preferences, so this load needs prefManager, which bindViews
        // creates.
        Glide.with(this).load(prefManager.getKeyComLogo()).into(logoImg);
        btnRaiseDispute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transID = editTransId.getText().toString().trim();
                comment = editComment.getText().toString().trim();
                // The checks run in order, so only the first empty field gets an error mark. The
                // request is sent only when both fields are non-blank after trimming.
                if (TextUtils.isEmpty(transID)){
                    editTransId.setError("Enter Transaction Id");
                }else {
                    if (TextUtils.isEmpty(comment)){
                        editComment.setError("Comment Box not be blank");
                    }else {
                        // A new object is built on every press, so nothing from an earlier request
                        // carries over.
                        raiseDisputeParam = new JSONObject();
                        try {
                            raiseDisputeParam.put("MethodName", "RaiseDispute");
                            raiseDisputeParam.put("UserID", UserID);
                            raiseDisputeParam.put("Password", Password);
                            raiseDisputeParam.put("TransactionID", transID);
                            raiseDisputeParam.put("Comment", comment);

                            params = new HashMap<>();
                            // The whole JSON text travels as the value of a single form key,
                            // "Request".
                            params.put("Request", raiseDisputeParam.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The HUD is shown before the call; both the response handler and the
                        // error handler dismiss it.
                        hud.show();
                        execute(Request.Method.POST, requestUrl,params,"RaiseDispute");
                    }
                }

            }
        });
        editComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the remaining count out of 200. For example, 15 typed characters give 200
                // - 15 = 185 and the text "185/200".
                txtCounter.setText(200 - charSequence.length()+"/"+200);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    private void bindViews(){
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // This dialog is dismissed together with the HUD in onResponseHandler.
        dialog = DialogUtils.progressDialog(this,"Loading.....");
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setMaxProgress(100);
        hud.setProgress(90);
        editTransId = findViewById(R.id.input_transId);
        editComment = findViewById(R.id.input_comment);
        txtCounter = findViewById(R.id.char_counter);
        logoImg = findViewById(R.id.company_icon);
        btnRaiseDispute = findViewById(R.id.btn_comment);
        prefManager = new PrefManager(getApplicationContext());
        requestUrl = AppController.domainName;
        // The credentials are read once here, so the requests use whatever was saved when the
        // screen was created.
        HashMap<String, String> userDetails = prefManager.getUserDetails();
        UserID = userDetails.get("userId");
        Password = userDetails.get("password");
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!isConnected) {
            // The snackbar is anchored on the toolbar view, and its text is recoloured white.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "Device Not ! Connected to Internet", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.getInstance().setConnectivityListener(this);
        // Checking here as well as in the listener callback means that returning to the screen
        // while offline shows the warning at once.
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    @Override
    public void onResponseHandler(String response,String TAG) {
        dialog.dismiss();
        hud.dismiss();
        try {
            // Only the first element is read. A missing or non-numeric Status makes getInt throw,
            // which lands in the catch and shows "Invalid response from server".
            arr = new JSONArray(response);
            obj = arr.getJSONObject(0);
            if (obj.getInt("Status")==0){
                editTransId.setText("");
                editComment.setText("");
                Snackbar.make(findViewById(R.id.toolbar),obj.getString("Description"),Snackbar.LENGTH_LONG).show();
            }else {
                // Failure text is read from the key "Error Description", which contains a space.
                Snackbar.make(findViewById(R.id.toolbar),obj.getString("Error Description"),Snackbar.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Snackbar.make(findViewById(R.id.toolbar), "Invalid response from server", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String TAG) {
        hud.dismiss();
        // The snackbar shows the Volley error's toString text.
        Snackbar.make(findViewById(R.id.toolbar),error.toString(),Snackbar.LENGTH_LONG).show();
    }
}
