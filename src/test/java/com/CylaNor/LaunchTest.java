/*
 * Robolectric tests for the launch path: the welcome slides, the splash screen, login and the
 * offline snackbar. The first test runs through the slides once and then starts the welcome screen
 * again to see it skip to the splash. The login tests type credentials, tap login, and check the
 * stored user details, the field errors, the server's replies and the SMS text the server logs for
 * a forgotten password.
 */
package com.CylaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.CylaNor.Activitys.LoginActivity;
import com.CylaNor.Activitys.MainActivity;
import com.CylaNor.Activitys.SplashScreen;
import com.CylaNor.Activitys.WelcomeActivity;
import com.CylaNor.Utils.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class LaunchTest extends ScreenTest {

    @Test
    public void firstLaunchWalksTheSlidesThenLaterLaunchesSkipThem() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The first three taps only move through the slides and start nothing; the fourth tap
        // leaves for the splash screen.
        for (int i = 0; i < 3; i++) {
            click(welcome, R.id.btn_next);
            assertNull(shadowOf(welcome).getNextStartedActivity());
        }
        click(welcome, R.id.btn_next);
        SplashScreen splash = next(welcome, SplashScreen.class);
        next(splash, LoginActivity.class);

        // The second WelcomeActivity finishes itself at once, so the first run must have recorded
        // that the slides were seen.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(again.isFinishing());
        next(again, SplashScreen.class);
    }

    @Test
    public void loginReachesTheHomeScreen() throws SocketException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.input_username, "9876543210");
        type(login, R.id.input_pass, "retail@123");
        click(login, R.id.login);
        idleUntil(login::isFinishing);
        MainActivity home = next(login, MainActivity.class);
        assertEquals("Ravi", new PrefManager(home).getUserDetails().get("firstName"));
        // The stored IP must equal the address firstAddress finds, so the login takes the same
        // first non-loopback address.
        assertEquals(firstAddress(), new PrefManager(home).getUserDetails().get("ipAddress"));
        RecyclerView services = home.findViewById(R.id.service_list);
        // The home screen lists 12 services.
        assertEquals(12, services.getAdapter().getItemCount());
    }

    /** The device's first address that is not loopback, as the login sends and keeps it. */
    private static String firstAddress() throws SocketException {
        for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(face.getInetAddresses())) {
                // Interfaces and addresses are checked in the order the JVM lists them, and the
                // first non-loopback one is returned whether it is IPv4 or IPv6. null means only
                // loopback addresses exist.
                if (!address.isLoopbackAddress()) {
                    return address.getHostAddress();
                }
            }
        }
        return null;
    }

    @Test
    public void loginChecksItsInputAndTheServersAnswer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The rules are checked in order: blank mobile, then blank password, then the server
        // rejecting the pair.
        click(login, R.id.login);
        assertEquals("Register Mobile can't be blank", ((EditText) login.findViewById(R.id.input_username)).getError().toString());
        type(login, R.id.input_username, "9876543210");
        click(login, R.id.login);
        assertEquals("Password can't be blank", ((EditText) login.findViewById(R.id.input_pass)).getError().toString());
        type(login, R.id.input_pass, "wrong");
        click(login, R.id.login);
        assertEquals("Invalid UserID or Password", snackbar(login));
        // A rejected login keeps the login screen open.
        assertTrue(!login.isFinishing());
    }

    @Test
    public void forgotPasswordShowsTheServersMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forgot_pass);
        // The forgot-password dialog is taken as the latest dialog shown, and its mobile field and
        // send button come from its own layout.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.alert_mobile)).setText("9876543210");
        dialog.findViewById(R.id.btn_send).performClick();
        assertEquals("Your password has been sent to 9876543210", snackbar(login));
        // The first SMS in the server's log holds the mobile number and that member's current
        // password.
        assertEquals("9876543210: Your password is retail@123", server.smsLog.get(0));
    }

    @Test
    public void aLostConnectionShowsTheSnackbar() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the login screen reports it is offline as soon as it is set up.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("Device Not ! Connected to Internet", snackbar(login));
    }
}
