/*
 * Fills a details panel of TextViews for one schedule entry and scrolls its ScrollView. The
 * EPGEvent overload splits "date time" strings into separate date and time fields; the Channel
 * overload posts to the UI thread and shows placeholders when fields are null. In both, the two
 * separators are visible only when a date and time can be shown.
 */
package io.calvelin.tvquality.services.player;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import io.calvelin.tvquality.R;
import io.calvelin.tvquality.entities.Channel;
import io.calvelin.tvquality.services.player.epg.domain.EPGEvent;

public class EpgDetails {

    private Activity activity;
    private Context context;
    private ScrollView epgDetailsScrollView;
    private TextView txtEpgTitle;
    private  TextView txtEpgDescription;
    private TextView txtEpgDate;
    private TextView txtEpgStart;
    private TextView txtEpgEnd;
    private TextView txtEpgDetailsHSeparator;
    private TextView txtEpgDetailsVSeparator;

    public EpgDetails(Activity activity, Context context, TextView txtEpgTitle, TextView txtEpgStart, TextView txtEpgEnd, TextView txtEpgDate, TextView txtEpgDescription, TextView txtEpgDetailsHSeparator, TextView txtEpgDetailsVSeparator, ScrollView epgDetailsScrollView) {
        this.activity = activity;
        this.context = context;
        this.txtEpgTitle = txtEpgTitle;
        this.txtEpgStart = txtEpgStart;
        this.txtEpgEnd = txtEpgEnd;
        this.txtEpgDate = txtEpgDate;
        this.txtEpgDescription = txtEpgDescription;
        this.txtEpgDetailsHSeparator = txtEpgDetailsHSeparator;
        this.txtEpgDetailsVSeparator = txtEpgDetailsVSeparator;
        this.epgDetailsScrollView = epgDetailsScrollView;
    }

    /**
     * Touches views directly, so it must be called on the UI thread; the start and end strings
     * must be non-null because they are split.
     */
    public void setEpgDetails(EPGEvent epgEvent){
        this.txtEpgTitle.setText(epgEvent.getTitle());
        this.txtEpgDescription.setText(epgEvent.getDescription());
        // A start such as "2020-03-05 21:30:00" splits in two: the date goes to txtEpgDate and
        // "21:30:00" to txtEpgStart. Any other shape, such as a bare "21:30", is shown whole with
        // the date and separators hidden.
        if (epgEvent.getStartTime().split(" ").length == 2){
            this.txtEpgDetailsHSeparator.setVisibility(View.VISIBLE);
            this.txtEpgDetailsVSeparator.setVisibility(View.VISIBLE);
            this.txtEpgDate.setText(epgEvent.getStartTime().split(" ")[0]);
            this.txtEpgStart.setText(epgEvent.getStartTime().split(" ")[1]);
        }else{
            this.txtEpgDate.setText("");
            this.txtEpgDescription.setText("");
            this.txtEpgDetailsHSeparator.setVisibility(View.GONE);
            this.txtEpgDetailsVSeparator.setVisibility(View.GONE);
            this.txtEpgStart.setText(epgEvent.getStartTime());
        }
        // The end time is handled on its own: only its time part is kept when it has the same
        // two-part form.
        if (epgEvent.getEndTime().split(" ").length == 2){
            this.txtEpgEnd.setText(epgEvent.getEndTime().split(" ")[1]);
        }else{
            this.txtEpgEnd.setText(epgEvent.getEndTime());

        }
    }

    /**
     * Posts the updates to the UI thread, so it can be called from network or background
     * callbacks.
     */
    public void setEpgDetails(final Channel channel){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (channel.getEpgTitle() != null){
                    txtEpgTitle.setText(channel.getEpgTitle());
                }else{
                    // A channel without a programme title shows the no_epg_data string resource
                    // instead.
                    txtEpgTitle.setText(context.getResources().getString(R.string.no_epg_data));
                }

                if (channel.getEpgDescription() != null){
                    txtEpgDescription.setText(channel.getEpgDescription());
                }else{
                    txtEpgDescription.setText("");
                }

                // The start time alone decides whether the time block is shown; date and end time
                // are copied as they are.
                if (channel.getStartTime() != null){
                    txtEpgDate.setText(channel.getDate());
                    txtEpgStart.setText(channel.getStartTime());
                    txtEpgEnd.setText(channel.getEndTime());
                    txtEpgDetailsHSeparator.setVisibility(View.VISIBLE);
                    txtEpgDetailsVSeparator.setVisibility(View.VISIBLE);
                }else{
                    txtEpgDate.setText("");
                    txtEpgStart.setText("");
                    txtEpgEnd.setText("");
                    txtEpgDetailsHSeparator.setVisibility(View.GONE);
                    txtEpgDetailsVSeparator.setVisibility(View.GONE);
                }

            }
        });
    }

    public void scrollDown(){
        // Moves the content 300 pixels down per call; ScrollView stops at the bottom edge.
        this.epgDetailsScrollView.scrollBy(0,300);
    }

    public void scrollUp(){
        this.epgDetailsScrollView.scrollBy(0,-300);
    }

}
