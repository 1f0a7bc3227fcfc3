/*
 * Gives activities one way to send a form-encoded Volley request and get the outcome back through
 * overridable callbacks tagged with the caller's request code. formRequest builds the request and
 * is shared with BaseFragment; execute queues it on AppController's queue with the request code as
 * its tag. Subclasses override onResponseHandler and onErrorHandler and tell replies apart by that
 * tag.
 */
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

    /**
     * 15 seconds for the first attempt; Volley's default retry count and backoff multiplier apply
     * on top.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 15000;

    /**
     * requestCode both tags the queued request and comes back as the tag argument of either
     * callback.
     */
    public void execute(int method, String url, final HashMap<String, String> requestParams, final String requestCode) {
        AppController.getInstance().addToRequestQueue(formRequest(method, url, requestParams,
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
                }), requestCode);
    }

    /** A form-encoded request with the app's timeout, as the screens and fragments send it. */
    static StringRequest formRequest(int method, String url, final HashMap<String, String> requestParams,
                                     Response.Listener<String> listener, Response.ErrorListener errorListener) {
        StringRequest postRequest = new StringRequest(method, url, listener, errorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley encodes this map as the form body for requests that send one; the same
                // map object is returned each time.
                return requestParams;
            }

            @Override
            public String getBodyContentType() {
                // Matches the form encoding Volley uses for getParams, so the server can read the
                // body as form fields.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return postRequest;
    }

    /**
     * Empty by default, so a subclass that does not override it ignores replies.
     */
    public void onResponseHandler(String response, String tag) {
    }

    public void onErrorHandler(VolleyError error, String tag) {
    }
}
