/*
 * Reads and writes the logged-in user's profile and a first-launch flag in one private preferences
 * file. createUserDetails and getUserDetails both go through USER_KEYS, so a returned user map has
 * exactly those twelve keys; updateUserDetail rewrites five of them by literal name. clearSession
 * wipes the file but keeps the first-launch flag.
 */
package com.CylaNor.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class PrefManager {

    private static final String PREF_NAME = "CylaNorPrefs";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String KEY_COM_LOGO = "comLogo";
    /**
     * Order must match the values array built in createUserDetails, since keys and values are
     * paired by index.
     */
    private static final String[] USER_KEYS = {"firstName", "mobile", "packageId", "memberId", "email",
            "lastName", "address", "userId", "password", "dob", "ipAddress", "imeiNo"};

    private SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install counts as a first launch.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setIsFirstTimeLaunch(boolean isFirstTime) {
        pref.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }

    public void createUserDetails(String firstName, String mobile, String packageId, String memberId, String email,
                                  String lastName, String address, String userId, String password, String dob,
                                  String ipAddress, String imeiNo) {
        String[] values = {firstName, mobile, packageId, memberId, email, lastName, address, userId, password, dob, ipAddress, imeiNo};
        SharedPreferences.Editor editor = pref.edit();
        for (int i = 0; i < USER_KEYS.length; i++) {
            // Putting a null value removes that key from the preferences.
            editor.putString(USER_KEYS[i], values[i]);
        }
        editor.apply();
    }

    public void updateUserDetail(String firstName, String lastName, String email, String address, String dob) {
        // These literal names must match entries of USER_KEYS, or getUserDetails will not read
        // them back.
        pref.edit().putString("firstName", firstName).putString("lastName", lastName).putString("email", email)
                .putString("address", address).putString("dob", dob).apply();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        for (String key : USER_KEYS) {
            // A key that was never stored maps to null, so callers always get all twelve keys.
            user.put(key, pref.getString(key, null));
        }
        return user;
    }

    public String getKeyComLogo() {
        // Null when no logo has been stored.
        return pref.getString(KEY_COM_LOGO, null);
    }

    public void clearSession() {
        // Read before the clear, since clear would otherwise reset the flag and make the next
        // launch look like the first.
        boolean firstTime = isFirstTimeLaunch();
        pref.edit().clear().putBoolean(IS_FIRST_TIME_LAUNCH, firstTime).apply();
    }
}
