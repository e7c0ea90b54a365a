/*
 * Puts a layout into immersive full-screen mode by hiding the status and navigation bars and
 * dimming on-screen controls. The two overloads apply the same flag set, one to a LinearLayout and
 * one to a FrameLayout.
 */
package io.calvelin.tvquality.helpers;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SystemUiHelper {

    @SuppressLint("InlinedApi")
    public static void hideSystemUi(LinearLayout mContentView) {
        mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    @SuppressLint("InlinedApi")
    public static void hideSystemUi(FrameLayout mContentView) {
        mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }
}
