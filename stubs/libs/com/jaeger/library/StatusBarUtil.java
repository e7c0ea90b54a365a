// Stand-in for the StatusBarUtil library (not served by any reachable registry): only the call
// the app makes.
package com.jaeger.library;

import android.app.Activity;

public class StatusBarUtil {

    public static void setColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
