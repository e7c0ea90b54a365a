/*
 * Drives an overlay bar that shows the current channel's number, name, programme title,
 * description, start and end times, progress and logo. showInfoBar makes the bar visible and
 * restarts an 8-second countdown that hides it again, so each call extends how long it stays on
 * screen. setInfoBarData fills the fields on the UI thread and loads the logo with Picasso.
 */
package io.calvelin.tvquality.services.player;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.calvelin.tvquality.entities.Channel;

public class InfoBar {

    private Activity activity;
    private Context context;
    private LinearLayout infoBarLayout;
    private ImageView imgInfoBarChannelLogo;
    private TextView txtInfoBarNumber, txtInfoBarName, txtInfoBarTitle, txtInfoBarDescription, txtInfoBarStartTime, txtInfoBarEndTime;
    private ProgressBar pbInfoBarInterval;
    private CountDownTimer timer;

    public InfoBar(Activity activity, Context context, LinearLayout infoBarLayout, ImageView imgInfoBarChannelLogo, TextView txtInfoBarNumber, TextView txtInfoBarName, TextView txtInfoBarTitle, TextView txtInfoBarDescription, TextView txtInfoBarStartTime, TextView txtInfoBarEndTime, ProgressBar pbInfoBarInterval) {
        this.activity = activity;
        this.context = context;
        this.infoBarLayout = infoBarLayout;
        this.imgInfoBarChannelLogo = imgInfoBarChannelLogo;
        this.txtInfoBarNumber = txtInfoBarNumber;
        this.txtInfoBarName = txtInfoBarName;
        this.txtInfoBarTitle = txtInfoBarTitle;
        this.txtInfoBarDescription = txtInfoBarDescription;
        this.txtInfoBarStartTime = txtInfoBarStartTime;
        this.txtInfoBarEndTime = txtInfoBarEndTime;
        this.pbInfoBarInterval = pbInfoBarInterval;

        //When the layout is appeared, show for a amount of time
        timer = new CountDownTimer(8000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                hideInfoBar();
            }
        };
    }

    //show the information bar layout on screen
    public void showInfoBar(){
        // Changes visibility directly, so it must be called on the UI thread.
        this.infoBarLayout.setVisibility(View.VISIBLE);
        // Cancelling first drops any pending countdown, so the 8 seconds always run from this
        // call.
        timer.cancel();
        timer.start();
    }

    //hide the information bar layout on screen
    public void hideInfoBar() {
        this.infoBarLayout.setVisibility(View.GONE);
    }

    //set data on information bar
    public void setInfoBarData(final Channel channel){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The number gets a trailing dot: 7 is shown as "7.".
                txtInfoBarNumber.setText(channel.getNumber() + ".");
                txtInfoBarName.setText(channel.getName());
                txtInfoBarTitle.setText(channel.getEpgTitle());
                txtInfoBarDescription.setText(channel.getEpgDescription());
                txtInfoBarStartTime.setText(channel.getStartTime());
                txtInfoBarEndTime.setText(channel.getEndTime());
                // EpgHelper fills this field with the share of the show already elapsed, from 0 to
                // 100.
                pbInfoBarInterval.setProgress(channel.getTvShowDuration());

                //post the logo loading to the main thread's queue
                Handler uiHandler = new Handler(Looper.getMainLooper());
                // This code already runs on the UI thread, so the post only defers the logo load
                // until after the text updates.
                uiHandler.post(new Runnable(){
                    @Override
                    public void run(){
                        //Load channel logo
                        Picasso.with(context).load(channel.getImgUrl())
                                .resize(150, 150)
                                .centerCrop()
                                .into(imgInfoBarChannelLogo);

                    }

                });
            }
        });
    }

}
