package com.CylaNor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.CylaNor.Controller.AppController;
import com.CylaNor.Utils.PrefManager;
import com.CylaNor.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Starts the stand-in server for each test and holds the waits the screens' replies need. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, so the SMS log and the data start afresh every time.
        server = new StandInServer().start();
    }

    /** Requests still in flight are cancelled, so none answers into the next test. */
    @After
    public void stopServer() {
        AppController.getInstance().getRequestQueue().cancelAll(request -> true);
        server.stop();
    }

    /** Runs the main looper until the condition holds (Volley replies arrive there), at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // 200 rounds with a 50 ms sleep give the 10 s limit. The looper is idled before each
        // check.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The sleep leaves time for the reply to come back from the server onto the main
            // looper.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out waiting on the screen");
    }

    /** The text of the snackbar the activity shows, once it shows one. */
    public static String snackbar(Activity activity) {
        idleUntil(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    /** Starts the activity that the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Robolectric removes the intent it returns, so each started activity can be taken only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // setup() takes the activity through create, start and resume, so its views are laid out.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** What LoginActivity stores for the seeded retailer. */
    public static void loggedIn() {
        // The mobile and password are the ones StartApp logs in with.
        new PrefManager(RuntimeEnvironment.getApplication()).createUserDetails("Ravi", "9876543210", "2", "1001",
                "ravi.kumar@example.com", "Kumar", "12 Market Road, Jaipur", "9876543210", "retail@123", "14/05/1990",
                "10.0.0.2", "358240051111110");
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Only work that the click posts is run here; server replies still need idleUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
