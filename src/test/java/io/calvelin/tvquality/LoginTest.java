package io.calvelin.tvquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import io.calvelin.tvquality.activities.HomeActvity;
import io.calvelin.tvquality.activities.LoginActivity;
import io.calvelin.tvquality.services.localstorage.LocalStorageService;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherOpensLoginWithItsFields() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(activity.findViewById(R.id.txtUsername).isShown());
        assertTrue(activity.findViewById(R.id.txtPassword).isShown());
        assertFalse(((CheckBox) activity.findViewById(R.id.cbRememberMe)).isChecked());
        assertTrue(activity.findViewById(R.id.btnLogin).isShown());
    }

    @Test
    public void goodLoginStoresTheEpgAndOpensHomeWithThePlaylistChannels() throws Exception {
        logIn("demo", "demo123", false);

        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActvity.class.getName(), home.getComponent().getClassName());
        String[] channels = home.getStringArrayExtra("channels");
        assertEquals(4, channels.length);
        assertTrue(channels[0].startsWith("EXTINF:-1 tvg-id=\"rts1\"") && channels[0].contains(",RTS 1\nhttp://"));
        assertEquals(4, new JSONArray(LocalStorageService.getLocalData(app, "epgCurrentData")).length());
        assertEquals(3, new JSONArray(LocalStorageService.getLocalData(app, "epgData")).length());
        assertTrue(DateUtils.isToday(LocalStorageService.getCurrentDate(app)));
        assertTrue(login.isFinishing());
        assertFalse(LocalStorageService.checkIfUserDataExist(app));
    }

    @Test
    public void rememberMeFillsInTheNextStart() {
        logIn("demo", "demo123", true);
        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));

        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("demo", ((EditText) next.findViewById(R.id.txtUsername)).getText().toString());
        assertEquals("demo123", ((EditText) next.findViewById(R.id.txtPassword)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.cbRememberMe)).isChecked());
    }

    @Test
    public void emptyFieldAsksForBothWithoutARequest() throws InterruptedException {
        logIn("demo", "", false);

        assertEquals(app.getString(R.string.empty_username_or_password), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.findViewById(R.id.pgLogin).getVisibility());
        Thread.sleep(300);
        pass(300);
        assertFalse(LocalStorageService.checkLocalData(app, "epgCurrentData"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordIsRefused() {
        logIn("demo", "wrong", false);

        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(app.getString(R.string.wrong_credentials_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.pgLogin).getVisibility());
    }

    @Test
    public void noNetworkIsReported() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        logIn("demo", "demo123", false);

        assertEquals(app.getString(R.string.no_internet_connection_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void epgSyncedTodayIsNotDownloadedAgain() {
        LocalStorageService.setCurrentDate(app, System.currentTimeMillis());
        logIn("demo", "demo123", false);

        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        assertTrue(LocalStorageService.checkLocalData(app, "epgCurrentData"));
        assertFalse(LocalStorageService.checkLocalData(app, "epgData"));
    }
}
