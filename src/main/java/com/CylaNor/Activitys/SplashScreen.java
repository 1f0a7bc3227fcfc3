/*
 * Shows nothing itself: starts LoginActivity and finishes at once, so going back from the login
 * screen does not return here.
 */
package com.CylaNor.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(SplashScreen.this, LoginActivity.class));
        finish();
    }
}
