/*
 * Runs the launch path end to end under Robolectric and prints what each screen shows.
 * WelcomeActivity is clicked through, then each activity that the previous one started is built
 * with ScreenTest.next, which fails the test if a different activity was started. LoginActivity is
 * filled in and submitted before MainActivity is reached. print walks the window's view tree
 * through collect, appending the non-empty text of every shown TextView in tree order. The server
 * is started before the test and stopped after it by ScreenTest.
 */
package com.CylaNor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CylaNor.Activitys.LoginActivity;
import com.CylaNor.Activitys.MainActivity;
import com.CylaNor.Activitys.SplashScreen;
import com.CylaNor.Activitys.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: Robolectric hosts the app. Runs the launcher as a first launch against the stand-in
 * server, logs in with the seeded retailer and prints each screen's name and visible texts.
 * Run it with: mvn -B test -Dtest=StartApp
 */
public class StartApp extends ScreenTest {

    @Test
    public void start() {
        System.out.println("Stand-in server at " + server.baseUrl());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        print(welcome);
        // Four clicks page through the welcome screens, printing each one. After them, next throws
        // an AssertionError unless SplashScreen was the last activity the welcome screen started.
        for (int i = 0; i < 4; i++) {
            click(welcome, R.id.btn_next);
            print(welcome);
        }
        SplashScreen splash = next(welcome, SplashScreen.class);
        print(splash);
        LoginActivity login = next(splash, LoginActivity.class);
        print(login);
        type(login, R.id.input_username, "9876543210");
        type(login, R.id.input_pass, "retail@123");
        click(login, R.id.login);
        // The login reply arrives on the main looper some time after the click, so the test waits
        // up to 10 s for the activity to finish before asking which activity it started.
        idleUntil(login::isFinishing);
        print(next(login, MainActivity.class));
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false when this view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so each screen prints on one line; "Hello\nWorld" is appended
            // as " | Hello World".
            texts.append(" | ").append(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
