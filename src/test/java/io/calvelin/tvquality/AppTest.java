package io.calvelin.tvquality;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import io.calvelin.tvquality.activities.HomeActvity;
import io.calvelin.tvquality.activities.LoginActivity;
import io.calvelin.tvquality.services.localstorage.LocalStorageService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import portal.Portal;

/**
 * Runs the app against the portal stand-in, which the JVM's http proxy setting reaches.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected LoginActivity login;
    protected ActivityController<HomeActvity> homeController;
    protected HomeActvity home;

    @BeforeClass
    public static void startPortal() throws Exception {
        Portal.start(Integer.getInteger("http.proxyPort"));
    }

    @Before
    public void realClock() {
        // Android's classes read Robolectric's clock; the portal and the app's own code read the real one
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /** Runs the main looper for ms of simulated time. */
    protected static void pass(long ms) {
        // idleFor advances the simulated clock and runs every task due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper, in real time too, until the condition holds or 10 s have passed. */
    protected static boolean waitFor(BooleanSupplier condition) {
        // 1000 rounds of 10 ms, simulated and real, come to about 10 s.
        for (int i = 0; i < 1000; i++) {
            // Checked before stepping, so a condition that already holds returns at once.
            if (condition.getAsBoolean()) {
                return true;
            }
            pass(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked because BooleanSupplier-based callers declare no exceptions.
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    /** Opens the launcher screen, types the login and taps Login. */
    protected void logIn(String username, String password, boolean rememberMe) {
        // A fresh activity on every call, resumed by setup().
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtUsername)).setText(username);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.cbRememberMe)).setChecked(rememberMe);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** Logs in as the stand-in's user and returns the intent that the login starts. */
    protected Intent loginIntent() {
        logIn("demo", "demo123", false);
        // Fails unless a screen starts within waitFor's 10 s.
        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        // Unlike the peek above, this consumes the intent.
        return shadowOf(login).getNextStartedActivity();
    }

    protected HomeActvity openHome(Intent intent) {
        // The controller is kept so tests can drive later lifecycle steps.
        homeController = Robolectric.buildActivity(HomeActvity.class, intent).setup();
        home = homeController.get();
        return home;
    }

    protected HomeActvity openHome() {
        return openHome(loginIntent());
    }

    /** The current show that the cached current EPG gives a channel: name, start, end, interval. */
    protected String[] currentShow(String tvgId) {
        try {
            // Malformed cached JSON fails the test as an AssertionError.
            JSONArray data = new JSONArray(LocalStorageService.getLocalData(home, "epgCurrentData"));
            for (int i = 0; i < data.length(); i++) {
                JSONObject show = data.getJSONObject(i);
                if (show.getString("tvgid").equals(tvgId)) {
                    // Characters 11 to 15 of a "yyyy-MM-dd HH:mm:ss" timestamp are its "HH:mm".
                    return new String[] {show.getString("name"), show.getString("startime").substring(11, 16),
                            show.getString("endtime").substring(11, 16), show.getString("interval")};
                }
            }
            // Null when no cached show has that tvgid.
            return null;
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    protected void key(int keyCode) {
        // Sends only ACTION_UP, with no matching down.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    protected String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    protected boolean shown(int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
