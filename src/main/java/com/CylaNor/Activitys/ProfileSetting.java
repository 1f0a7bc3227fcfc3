/*
 * Lets a signed-in user edit their profile and save it to the server. bindViews loads the stored
 * user details from PrefManager, and onCreate copies them into the form. The update button posts a
 * ChangeProfileSetting request, wrapped under the form key "Request", to AppController.domainName
 * through BaseActivity's execute, with the stored user ID and password attached. When Status is
 * "0", the reply's fields are written back to PrefManager and the screen closes; otherwise the
 * server's error text is shown. A date picker fills the date-of-birth field as day/month/year.
 */
package com.CylaNor.Activitys;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.CylaNor.Controller.AppController;
import com.CylaNor.Dialogs.DialogUtils;
import com.CylaNor.R;
import com.CylaNor.Services.ConnectivityReceiver;
import com.CylaNor.Utils.BaseActivity;
import com.CylaNor.Utils.PrefManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileSetting extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener,View.OnClickListener,DatePickerDialog.OnDateSetListener {

    private DatePickerDialog dobPickerDialog;
    /**
     * Created in bindViews and dismissed together with hud in both response handlers.
     */
    private ProgressDialog dialog;
    private KProgressHUD hud;
    private PrefManager prefManager;
    private  HashMap<String, String> params;
    private  String requestURL;
    private Toolbar toolbar;
    private TextInputEditText editFirstName, editLastName, editEmail, editAddress, editMobile, editDOB;
    /**
     * Loaded from PrefManager in bindViews; onCreate calls length() on the name, mobile, email,
     * address and DOB values, so each of them must be non-null.
     */
    private String UserID, Password, firstName, lastName, userMobile, userDOB, userEmail, userAddress;
    private Button btn_update;
    public static final String DATEPICKER_TAG = "datepicker";
    private JSONObject profileParam;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_setting_layout);
        // bindViews must run before setDateTimeField and the setText calls, because it finds the
        // views and loads the stored values they use.
        bindViews();
        setDateTimeField();
        editFirstName.setText(firstName);
        editLastName.setText(lastName);
        editEmail.setText(userEmail);
        editAddress.setText(userAddress);
        editDOB.setText(userDOB);
        editMobile.setText(userMobile);
        // Moves the cursor to the end of each prefilled text.
        editFirstName.setSelection(firstName.length());
        editLastName.setSelection(lastName.length());
        editEmail.setSelection(userEmail.length());
        editAddress.setSelection(userAddress.length());
        editMobile.setSelection(userMobile.length());
        editDOB.setSelection(userDOB.length());
        // Once an email is stored, the field can no longer take focus and so cannot be edited
        // here; an empty stored email leaves it editable.
        if(userEmail.length()>0){
            editEmail.setFocusable(false);
        }


        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mobile field is shown but not read; UserID identifies the account in the
                // request.
                String fname = editFirstName.getText().toString().trim();
                String lname = editLastName.getText().toString().trim();
                String email = editEmail.getText().toString().trim();
                String dob = editDOB.getText().toString().trim();
                String address = editAddress.getText().toString().trim();
                try {
                    profileParam = new JSONObject();
                    profileParam.put("MethodName","ChangeProfileSetting");
                    profileParam.put("UserID", UserID);
                    profileParam.put("Password", Password);
                    profileParam.put("FirstName", fname);
                    profileParam.put("LastName", lname);
                    profileParam.put("Email", email);
                    profileParam.put("DateofBirth", dob);
                    profileParam.put("Address", address);
                    // The picture is always sent as an empty string.
                    profileParam.put("Picture","");
                    params = new HashMap<>();
                    params.put("Request", profileParam.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hud.show();
                // The "getPromoCode" tag is passed as reqType, but onResponseHandler in this class
                // does not branch on it.
                execute(Request.Method.POST,requestURL,params,"getPromoCode");
            }
        });

    }
    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        dialog = DialogUtils.progressDialog(this, "Loading.....");
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait").setMaxProgress(100);
        hud.setProgress(90);
        editFirstName = (TextInputEditText) findViewById(R.id.first_name);
        editLastName = (TextInputEditText) findViewById(R.id.last_name);
        editEmail = (TextInputEditText) findViewById(R.id.email_address);
        editAddress = (TextInputEditText) findViewById(R.id.user_address);
        editDOB = (TextInputEditText) findViewById(R.id.dob);
        editMobile = (TextInputEditText) findViewById(R.id.user_mobile);
        btn_update = (Button) findViewById(R.id.update);
        prefManager = new PrefManager(getApplicationContext());
        requestURL = AppController.domainName;
        // HashMap.get returns null for an absent key, and any such null among the displayed values
        // makes the length() calls in onCreate throw.
        HashMap<String, String> user = prefManager.getUserDetails();
        UserID = user.get("userId");
        Password = user.get("password");
        firstName = user.get("firstName");
        userMobile = user.get("mobile");
        lastName = user.get("lastName");
        userAddress = user.get("address");
        userEmail = user.get("email");
        userDOB = user.get("dob");
    }
    @Override
    public void onResponseHandler(String response, String reqType) {
        dialog.dismiss();
        hud.dismiss();
        try {
            JSONArray jsonArray = new JSONArray(response);
            // Each element of the reply array is handled in turn, with a Status of "0" meaning
            // success; an unparseable reply or a missing key ends in the generic message.
            for (int i=0;i<jsonArray.length();i++){
                JSONObject obj = jsonArray.getJSONObject(i);
                if(obj.getString("Status").equals("0")){
                    Toast.makeText(ProfileSetting.this, obj.getString("Description"),Toast.LENGTH_SHORT).show();
                    // Saves the values the server echoes back rather than the form text; note that
                    // the reply key DateOfBirth differs in case from the DateofBirth key that was
                    // sent.
                    prefManager.updateUserDetail(obj.getString("FirstName"), obj.getString("LastName"), obj.getString("Email"),obj.getString("Address"),obj.getString("DateOfBirth"));
                    finish();
                }else {
                    Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Snackbar.make(findViewById(R.id.toolbar), "Invalid response from server", Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onErrorHandler(VolleyError error, String message) {
        dialog.dismiss();
        hud.dismiss();
        Snackbar.make(findViewById(R.id.toolbar), message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (!ConnectivityReceiver.isConnected()) {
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
        AppController.getInstance().setConnectivityListener(this);
        // Shows the offline snackbar at once when the screen resumes without a connection.
        if (!ConnectivityReceiver.isConnected()) {
            onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
        }
    }

    public void setDateTimeField() {
        editDOB.setOnClickListener(this);
        // The picker opens on today's date, not on the stored date of birth.
        Calendar newCalendar = Calendar.getInstance();
        dobPickerDialog = DatePickerDialog.newInstance(this,
                newCalendar.get(Calendar.YEAR),newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));

    }

    @Override
    public void onClick(View view) {
        if(view == editDOB) {
            // The year range is reset on every open so that its upper bound tracks the current
            // year; 1900 is the earliest year that can be picked.
            dobPickerDialog.setYearRange(1900, Calendar.getInstance().get(Calendar.YEAR));
            dobPickerDialog.show(getFragmentManager(),DATEPICKER_TAG);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1: 5 March 2001 arrives as (2001, 2, 5) and
        // becomes "5/3/2001", with no zero padding.
        String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        // Only this screen's own picker writes into the field.
        if(view == dobPickerDialog) {
            editDOB.setText(date);
        }

    }
}
