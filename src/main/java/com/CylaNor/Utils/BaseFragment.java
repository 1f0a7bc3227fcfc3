/*
 * Fragment counterpart of BaseActivity's request helper: it builds the same form request through
 * formRequest and delivers the outcome only while the fragment is attached to an activity.
 */
package com.CylaNor.Utils;

import android.support.v4.app.Fragment;

import com.CylaNor.Controller.AppController;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

public class BaseFragment extends Fragment {

    public void execute(int method, String url, final HashMap<String, String> requestParams, final String requestCode) {
        AppController.getInstance().addToRequestQueue(BaseActivity.formRequest(method, url, requestParams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply that arrives after the fragment is detached is dropped, so
                        // handlers run only while the fragment is added.
                        if (isAdded()) {
                            onResponseHandler(response, requestCode);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isAdded()) {
                            // The error callback gets only the error, without the request code.
                            onErrorResponseHandler(error);
                        }
                    }
                }), requestCode);
    }

    public void onResponseHandler(String response, String tag) {
    }

    public void onErrorResponseHandler(VolleyError error) {
    }
}
