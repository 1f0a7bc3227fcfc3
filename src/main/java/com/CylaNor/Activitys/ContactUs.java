/*
 * Shows the company's contact details. bindViews wires the toolbar, six text views, the logo and
 * the HUD, and reads the stored user ID and password. onCreate loads the logo and immediately
 * posts a GetCompanyDetails request with the HUD showing. There is no button, so the request is
 * made once per creation of the activity. onResponseHandler walks the JSON array reply, filling
 * the text views from each element whose Status is "0" and showing the error text for the others.
 */
package com.CylaNor.Activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
 * once onResume registers this screen.
 */
public class ContactUs extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

	private TextView txtCompanyName, txtMobile, txtFax, txtAddress, txtWebsite, txtEmail;
	private JSONObject companyParam, obj;
    private HashMap<String, String> params;
    private JSONArray arr;
	private KProgressHUD hud;
	private ImageView logoImg;
	private String UserID, Password, requestURL;
	private PrefManager prefManager;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us);
		// Runs before Glide and the request because it sets prefManager, requestURL, UserID and
		// Password.
		bindViews();

		Glide.with(this)
				.load(prefManager.getKeyComLogo())
				.into(logoImg);

		try
		{
			companyParam = new JSONObject();
			companyParam.put("MethodName", "GetCompanyDetails");
			companyParam.put("UserID", UserID);
			// Only credentials are sent; the server's reply supplies all the displayed fields.
			companyParam.put("Password", Password);

			params = new HashMap<>();
			params.put("Request", companyParam.toString());

		} catch (JSONException je) {
			je.printStackTrace();
		}
		hud.show();
		// The HUD stays up until one of the response handlers dismisses it.
		execute(Request.Method.POST, requestURL, params,"getCompanyDetails");
	}

	private void bindViews()
	{
		toolbar = (Toolbar) findViewById(R.id.toolbar);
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

		txtCompanyName = (TextView) findViewById(R.id.company_name);
		txtMobile = (TextView) findViewById(R.id.mobile_number);
		txtFax = (TextView) findViewById(R.id.fax_no);
		txtAddress = (TextView) findViewById(R.id.address);
		txtWebsite = (TextView) findViewById(R.id.web_address);
		txtEmail = (TextView) findViewById(R.id.email_id);
		logoImg = (ImageView)findViewById(R.id.company_logo);

		hud = KProgressHUD.create(this)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setLabel("Please wait...")
				.setMaxProgress(100);
		hud.setProgress(90);

		requestURL = AppController.domainName;
		// Created after requestURL but before getUserDetails, which depends on it.
		prefManager = new PrefManager(getApplicationContext());

		HashMap<String, String> userData = prefManager.getUserDetails();
		UserID = userData.get("userId");
		Password = userData.get("password");

	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	// Method to manually check connection state
	@Override
	public void onResume() {
		super.onResume();
		AppController.getInstance().setConnectivityListener(this);
		// Offline at resume means isConnected() is false, so the warning is shown at once.
		if (!ConnectivityReceiver.isConnected()) {
			onNetworkConnectionChanged(ConnectivityReceiver.isConnected());
		}
	}

	@Override
	public void onNetworkConnectionChanged(boolean isConnected)
	{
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
	public void onResponseHandler(String response, String requestType)
	{
		// Logs the raw reply before parsing.
		Log.d("response", response);
		hud.dismiss();
		try {
			arr = new JSONArray(response);
			// Each element is handled in turn. With two successful entries, the later one's values
			// overwrite the earlier ones, and a JSONException part-way leaves fields already set.
			for (int i=0; i<arr.length();i++)
			{
				obj = arr.getJSONObject(i);
				if (obj.getString("Status").equals("0"))
				{
					// CR and LF characters are removed with nothing put in their place, so
					// "Line1\r\nLine2" shows as "Line1Line2".
					String address = obj.getString("Address").replace("\r", "").replace("\n", "");

					txtCompanyName.setText(obj.getString("CompanyName"));
					txtMobile.setText(obj.getString("Mobile"));
                    txtEmail.setText(obj.getString("Email"));
                    txtFax.setText(obj.getString("Fax"));
                    txtWebsite.setText(obj.getString("Website"));
                    txtAddress.setText(address);

				} else
				{
					// A failed element shows its "Error Description" text, and the loop goes on
					// with the next element.
					Snackbar.make(findViewById(R.id.toolbar), obj.getString("Error Description"), Snackbar.LENGTH_LONG).show();
				}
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
