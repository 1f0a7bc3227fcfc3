/*
 * Screen for buying a PAN card token. On start it posts a GetPancardInfo request with the saved
 * user credentials, and the reply fills fields with the outlet ID, token amount, operator ID,
 * narration, terms and the apply, instruction and portal URLs. The click handlers read those
 * fields, so they work only after that reply arrives; before it, the URLs are null and outletID is
 * empty. Purchasing opens a choice dialog, builds a RechargeRequest from the same fields plus a
 * fresh GUID, and posts it. Both requests go to one URL, and onResponseHandler tells their replies
 * apart by the tag given to execute.
 */
package com.CylaNor.pan;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.CylaNor.Controller.AppController;
import com.CylaNor.R;
import com.CylaNor.Utils.BaseActivity;
import com.CylaNor.Utils.DialoInterfaceClickListner;
import com.CylaNor.Utils.PrefManager;
import com.CylaNor.Utils.Utility;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PANActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView txtUTIlogin,txtImaportInst ;
    private Button btnPurchaseToken;
    private TextView txtApply, txtInstruction;
    private PrefManager prefManager;
    private String UserID, Password, ipAddress, imeiNo, customerName, requestURL, uniqueID,
            email, mobile;
    private HashMap<String, String> params = new HashMap<>();
    private JSONArray arr;
    private JSONObject obj;
    private KProgressHUD hud;
    private JSONObject rechargeParameter;
    private Utility utility;
    /**
     * These fields are filled by a successful GetPancardInfo reply. outletID starts empty so the
     * purchase check can compare it before any reply without hitting a null.
     */
    private String terms,insturctionUrl,applyUrl,utiLoginURL,panCardOperatorID,promo,outletID = "",narration;
    /**
     * Stays 0 until a successful info reply sets it, so a recharge built earlier would carry an
     * Amount of 0.
     */
    private int tokenAMT;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pan);
        // bindView must run first because it creates hud, reads the credentials and sets
        // requestURL, and getInstruction uses all of these at once.
        bindView();
        getInstruction();
        txtInstruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInstruction(insturctionUrl);
            }
        });
        txtApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // applyUrl is null until the info reply succeeds, and it stays null when the reply
                // reports an error status.
                if(applyUrl !=null && !applyUrl.equals("") && !applyUrl.isEmpty())
                    openWebView(applyUrl);
                else
                    Toast.makeText(PANActivity.this,"Not Available" ,Toast.LENGTH_SHORT).show();
            }
        });
        txtUTIlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(utiLoginURL !=null && !utiLoginURL.equals("") && !utiLoginURL.isEmpty())
                    openWebView(utiLoginURL);
                else
                    Toast.makeText(PANActivity.this,"Not Available" ,Toast.LENGTH_SHORT).show();
            }
        });
        btnPurchaseToken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty outletID means no successful info reply has arrived. The alert's
                // callback then closes the screen instead of sending a request without an outlet.
                if (outletID.equals("")){
                    utility.showDialogAlert(PANActivity.this, "OutletID Not Available", getResources().getString(R.string.outletMsg), "ok", new DialoInterfaceClickListner() {
                        @Override
                        public void onclick(boolean ok, String msg) {
                            finish();
                        }
                    });
                }else {
                    APICall();
                }
            }
        });

    }

    private void openWebView(String uri) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(i);
    }

    private void APICall() {
        // A new GUID is made each time the dialog opens, so each purchase attempt carries its own
        // ID; it is read later, when Done is pressed.
        uniqueID = UUID.randomUUID().toString();


        try {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
            View mView = getLayoutInflater().inflate(R.layout.dialog_box_layout, null);
            mBuilder.setView(mView);
            RadioButton rdEletter = mView.findViewById(R.id.radioButton2);
            // radioButton2 is made visible here, but only the first radio button leads to a
            // request. Any other choice, or none, closes the dialog without sending anything.
            rdEletter.setVisibility(View.VISIBLE);
            final RadioGroup radioGroup = mView.findViewById(R.id.radioGroup);
            mBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int selectedID = radioGroup.getCheckedRadioButtonId();
                    if (selectedID == R.id.radioButton) {
                        try {

                            // getParamsValue replaces rechargeParameter with a new object, so
                            // MethodName and GUID must be added after it runs, not before.
                            getParamsValue();
                            rechargeParameter.put("MethodName", "RechargeRequest");
                            rechargeParameter.put("GUID", uniqueID);

                            params = new HashMap<>();
                            params.put("Request", rechargeParameter.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hud.show();
                        execute(Request.Method.POST, requestURL, params, "rechargeReq");

                    }
                }
            });
            AlertDialog mDialog = mBuilder.create();
            mDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showInstruction(String insturctionUrl) {

        // The URL reaches WebViewFragment through its arguments under the key webViewURL, which
        // the fragment reads in onCreateView.
        DialogFragment fragment = new WebViewFragment();
        Bundle b = new Bundle();
        b.putString("webViewURL" , insturctionUrl);
        fragment.setArguments(b);
        fragment.show(getSupportFragmentManager() , "dialogFragment");




    }

    private void getInstruction() {
        JSONObject jsonObject;
        try {
            // The indicator stays up until a response or error handler dismisses it.
            hud.show();
            jsonObject = new JSONObject();
            jsonObject.put("MethodName", "GetPancardInfo");
            jsonObject.put("UserID", UserID);
            jsonObject.put("Password", Password);
            // params is a shared field, and each request builds a fresh map so that keys from an
            // earlier request are not sent again.
            params = new HashMap<>();
            params.put("Request", jsonObject.toString());
            // The tag getInstruction selects the matching branch in onResponseHandler.
            execute(Request.Method.POST, requestURL, params, "getInstruction");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindView() {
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
        txtUTIlogin = findViewById(R.id.txtlogin);
        txtImaportInst = findViewById(R.id.txt_impInstruction);
        btnPurchaseToken = findViewById(R.id.btnPuchaseToken);
        txtApply = findViewById(R.id.txt_apply);
        txtInstruction = findViewById(R.id.txtInstruction);
        prefManager = new PrefManager(this);
        //get user details from session
        HashMap<String, String> user = prefManager.getUserDetails();
        // These keys come from the session map that PrefManager returns; all of them are later
        // copied into the request JSON.
        UserID = user.get("userId");
        Password = user.get("password");
        customerName = user.get("firstName");
        mobile = user.get("mobile");
        ipAddress = user.get("ipAddress");
        imeiNo = user.get("imeiNo");
        email = user.get("email");

         hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100);
        hud.setProgress(90);
        // The info and recharge requests both post to this one URL; the MethodName inside the
        // Request JSON tells them apart.
        requestURL = AppController.domainName;
        utility = new Utility(this);

    }

    private void showSeackBar(String message) {
        Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Each call starts a new JSONObject, so values from a previous attempt never carry over.
     * Number holds the outlet ID, Amount the token amount and CANumber the narration, all taken
     * from the info reply; the coupon and promo fields go out empty or as zero.
     */
    private void getParamsValue() {

        rechargeParameter = new JSONObject();
        try {
            rechargeParameter.put("UserID", UserID);
            rechargeParameter.put("Password", Password);
            rechargeParameter.put("Number", outletID);
            rechargeParameter.put("Amount", tokenAMT);
            rechargeParameter.put("Operator", panCardOperatorID);
            rechargeParameter.put("Circle","19");
            rechargeParameter.put("CANumber", narration);
            rechargeParameter.put("Cycle", "");
            rechargeParameter.put("DueDate", "");
            rechargeParameter.put("Account", "");
            rechargeParameter.put("IPAddress", ipAddress);
            rechargeParameter.put("IMEINumber", imeiNo);
            rechargeParameter.put("CustomerName", customerName);
            rechargeParameter.put("CustomerMobile", mobile);
            rechargeParameter.put("CoupanCodeStr", "");
            rechargeParameter.put("CoupanAmount", "0");
            rechargeParameter.put("PromoCode", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onErrorHandler(VolleyError error, String tag) {
        // Both requests show hud before posting, so it is dismissed here whichever request failed.
        hud.dismiss();
        showSeackBar(error.toString());

    }

    @Override
    public void onResponseHandler(String response, String tag) {
        hud.dismiss();
        switch (tag) {
            case "rechargeReq":
                try {
                    // The reply is a JSON array, and every element is handled in turn, so an array
                    // with several elements can show several messages.
                    arr = new JSONArray(response);
                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        // A Status of "0" means success: its Description is shown in a toast and
                        // the screen closes. Any other status shows the value under the key "Error
                        // Description" in a snackbar.
                        if (obj.getString("Status").equals("0")) {
                            Toast.makeText(this,obj.getString("Description"),Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            showSeackBar(obj.getString("Error Description"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "getInstruction":
                try {
                    arr = new JSONArray(response);
                    for (int i = 0; i < arr.length(); i++) {
                        obj = arr.getJSONObject(i);
                        if (obj.getString("Status").equals("0")) {
                            // Description holds a second JSON document stored as a string, so it
                            // is parsed again to reach the OutletID, TokenAmount and other keys.
                            String jsonValue = obj.getString("Description");
                            JSONObject jsonObject = new JSONObject(jsonValue);
                            outletID = jsonObject.getString("OutletID");
                             narration = jsonObject.getString("Narration");
                            tokenAMT = jsonObject.getInt("TokenAmount");
                            // HowToApply and Instructions are paths joined onto
                            // domainName_base_retrofit; for example, a HowToApply of /apply.html
                            // gives that base followed by /apply.html. The portal login URL is
                            // used exactly as given.
                            applyUrl = AppController.domainName_base_retrofit+jsonObject.getString("HowToApply");
                            utiLoginURL = jsonObject.getString("UTIPortalLoginURL");
                             insturctionUrl = AppController.domainName_base_retrofit+jsonObject.getString("Instructions");
                            terms= jsonObject.getString("terms");
                            // The terms text is rendered as HTML into the important-instructions
                            // view.
                            txtImaportInst.setText(Html.fromHtml(terms));
                            panCardOperatorID = jsonObject.getString("PancardOperatorID");

                        }else {
                            // On an error status the action controls are hidden, so the user
                            // cannot start a purchase without the values above.
                            txtUTIlogin.setVisibility(View.GONE);
                            txtApply.setVisibility(View.GONE);
                            txtInstruction.setVisibility(View.GONE);
                            btnPurchaseToken.setVisibility(View.GONE);
                            showSeackBar(obj.getString("Error Description"));
                        }
                    }
                } catch (JSONException e) {

                    // A missing key stops parsing at that point. Fields assigned before that key
                    // keep their new values, and fields after it keep their old ones.
                    e.printStackTrace();
                }
        }
    }

}
