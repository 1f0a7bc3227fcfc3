/*
 * Process-wide application object. onCreate records the instance, fills the service name and icon
 * maps keyed by service ID strings, builds the circle lists from a string-array resource,
 * overrides the SERIF font and starts a Firebase Remote Config fetch. Static fields hold API base
 * URLs and state shared across screens, such as surcharge amounts and remitter and beneficiary
 * data. Network calls go through one lazily created Volley queue, tagged so they can later be
 * cancelled by tag.
 */
package com.CylaNor.Controller;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.CylaNor.Models.CircleList;
import com.CylaNor.Models.RemitterDetails;
import com.CylaNor.R;
import com.CylaNor.Services.ConnectivityReceiver;
import com.CylaNor.Utils.TypefaceUtil;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppController extends Application {


    public static String domainName = "https://api-host.example/api/AndroidServices.aspx?";
    public static String DMR_Url = "https://api-host.example/api/DMR_AndroidServices.aspx?";
    public static String domainName_base_retrofit="https://api-host.example";
    public static String edtTransactionPassword="";
    public static String longcode="ER";
    public static String sendMsg = "9000000000";


    /**
     * Surcharge amounts are held as strings and start at "0" until a screen sets them.
     */
    public static String surchargeAmt = "0";
    public static String surchargeAmtFull = "0";


    public static String billFetchUrl="https://billing-host.example/api/billFetch.aspx";
    public static boolean billFetchRequests=true;
    // Base of the operator and plan lookup API (operator by mobile number, plans by operator and circle).
    public static String planApiUrl = "https://cyrusrecharge.in/API/";

    public static String msg;
    public static ArrayList<String> circleList = new ArrayList<String>();
    public static ArrayList<CircleList> circleListClass = new ArrayList<CircleList>();

    //Remittance data
    public static RemitterDetails.Remitter remitterDetail=new RemitterDetails.Remitter();
    public static ArrayList<RemitterDetails.Beneficiary> beneficiaryList=new ArrayList<RemitterDetails.Beneficiary>();

    public static HashMap<String,String> serviceName=new HashMap<String, String>();
    public static HashMap<String,Integer> serviceIcon=new HashMap<String, Integer>();



    public static final String TAG = AppController.class.getSimpleName();

    private RequestQueue mRequestQueue;

    public static AppController mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance returns this object from the start of onCreate; before
        // that it returns null.
        mInstance = this;
        // The name and icon maps share the same string keys, "1" to "12". Names containing \n
        // display on two lines.
        serviceName.put("1","Mobile\nPrepaid");
        serviceName.put("2","Mobile\nPostpaid");
        serviceName.put("3","Datacard");
        serviceName.put("4","Datacard\nPostpaid");
        serviceName.put("5","DTH");
        serviceName.put("6","Landline");
        serviceName.put("7","Electricity");
        serviceName.put("8","Gas");
        serviceName.put("9","Insurance");
        serviceName.put("10","Other");
        serviceName.put("11","Money\nTransfer");
        serviceName.put("12", "Water");

        serviceIcon.put("1", R.mipmap.prepaid);
        serviceIcon.put("2", R.mipmap.postpaid);
        serviceIcon.put("3", R.mipmap.data_card);
        serviceIcon.put("4", R.mipmap.data_card_postpaid);
        serviceIcon.put("5",R.mipmap.dth);
        serviceIcon.put("6",R.mipmap.landline);
        serviceIcon.put("7",R.mipmap.electricty);
        serviceIcon.put("8",R.mipmap.gas);
        serviceIcon.put("9",R.mipmap.insurance);
        serviceIcon.put("10",R.mipmap.money);
        serviceIcon.put("11",R.mipmap.money_trans);
        serviceIcon.put("12",R.mipmap.drop);

        // The circles the recharge screens list: "Select Circle" first, so spinner position i + 1 is circleListClass i.
        if (circleList.isEmpty()) {
            // The isEmpty guard stops another pass from appending duplicate circles while the
            // static lists are still populated.
            circleList.add("Select Circle");
            for (String row : getResources().getStringArray(R.array.circles)) {
                // Each resource row is split on commas into ID, name and code, so "3,Name,CODE"
                // gives ID 3. A non-numeric first field throws NumberFormatException, and fewer
                // than three fields throws ArrayIndexOutOfBoundsException.
                String[] field = row.split(",");
                CircleList circle = new CircleList();
                circle.setCircleID(Integer.parseInt(field[0]));
                circle.setCircleName(field[1]);
                circle.setCircleCode(field[2]);
                circleListClass.add(circle);
                circleList.add(field[1]);
            }
        }

        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fontawesome-webfont.ttf");

        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        Map<String, Object> defaultConfigMap = new HashMap<>();
        // These defaults apply until a fetch succeeds and is activated, so the force-update keys
        // always have a value to read.
        defaultConfigMap.put("force_update_required", false);
        defaultConfigMap.put("force_update_current_version", "1.0");
        defaultConfigMap.put("force_update_store_url", "https://play.google.com/store/apps/details?id=YOUR_PACKAGE_NAME");

        firebaseRemoteConfig.setDefaults(defaultConfigMap);

        // Fetched values are cached for 60 seconds. On success, activateFetched makes them live;
        // on failure, the defaults or any earlier activated values stay in effect.
        firebaseRemoteConfig.fetch(60)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "remote config is fetched. "+firebaseRemoteConfig.getString("force_update_current_version"));
                            firebaseRemoteConfig.activateFetched();
                        }
                    }
                });
    }

    /**
     * Returns whatever onCreate stored, so callers get null if they run before the application is
     * created.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Writes a static field on ConnectivityReceiver, so only one listener is held and each call
     * replaces the previous one.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // Built with the application context, so the queue is not tied to any Activity and
            // lasts for the process.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    /**
     * A null or empty tag falls back to TAG, which is this class's simple name.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        getRequestQueue().add(req);
    }

    /**
     * Tags each request with TAG, so cancelPendingRequests(TAG) cancels these together with any
     * requests that took the empty-tag fallback.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);

        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Does nothing if no request was ever queued, since the queue is created only on first
        // use.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
