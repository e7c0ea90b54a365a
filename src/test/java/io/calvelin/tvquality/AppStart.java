/*
 * Drives the app end to end under Robolectric. It builds each screen from the intent that the
 * previous screen started, so the run follows whatever the manifest and the login pick. Simulated
 * time advances only through pass, so every wait pairs it with a real sleep for work running on
 * other threads. Problems show up as exceptions rather than assertions.
 */
package io.calvelin.tvquality;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): opens the manifest's launcher activity on a TV-sized screen, as the device
 * does, with the portal stand-in running. With -Dlogin=user:password it types the login, taps
 * Login and opens the screen that the login starts; -Dkeys=MENU,DPAD_DOWN,... then presses
 * remote keys. It prints what the screen shows and writes it to target/screen.png.
 */
@Config(qualifiers = "w960dp-h540dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = launch(intent);
        String login = System.getProperty("login");
        // split with a limit of 2 keeps later colons in the password, so user:pa:ss gives user and
        // pa:ss. A login without a colon throws ArrayIndexOutOfBoundsException.
        if (login != null) {
            ((TextView) screen.findViewById(R.id.txtUsername)).setText(login.split(":", 2)[0]);
            ((TextView) screen.findViewById(R.id.txtPassword)).setText(login.split(":", 2)[1]);
            screen.findViewById(R.id.btnLogin).performClick();
            // An effectively final copy for the lambdas, since screen is reassigned below.
            Activity from = screen;
            // Waits up to 10 s for either a started screen or a toast. Only a started screen is
            // followed, so a refused login leaves the login screen in place.
            if (waitFor(() -> shadowOf(from).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null)
                    && shadowOf(from).peekNextStartedActivity() != null) {
                screen = launch(shadowOf(from).getNextStartedActivity());
            }
        }
        // The default empty string splits to one empty entry, which the isEmpty check skips.
        for (String key : System.getProperty("keys", "").split(",")) {
            if (!key.isEmpty()) {
                pass(100);
                // The name maps by reflection to a KeyEvent constant, so DPAD_DOWN becomes
                // KEYCODE_DPAD_DOWN; an unknown name throws NoSuchFieldException. Only ACTION_UP
                // is sent.
                screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.class.getField("KEYCODE_" + key).getInt(null)));
            }
        }
        for (int i = 0; i < 300; i++) { // three seconds: the first channel starts playing
            pass(10);
            Thread.sleep(10);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is hidden, so hidden subtrees are skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
