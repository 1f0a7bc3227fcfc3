package com.CylaNor.Utils;

import android.support.v7.app.AppCompatActivity;

import com.CylaNor.Controller.AppController;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {

    private static final int MY_SOCKET_TIMEOUT_MS = 15000;

    public void execute(int method, String url, final HashMap<String, String> requestParams, final String requestCode) {
        StringRequest postRequest = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        onResponseHandler(response, requestCode);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onErrorHandler(error, requestCode);
                    }
                }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return requestParams;
            }

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(postRequest, requestCode);
    }

    public void onResponseHandler(String response, String tag) {
    }

    public void onErrorHandler(VolleyError error, String tag) {
    }
}
