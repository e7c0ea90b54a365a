/*
 * Finds the programme airing now on one channel and copies its title, start and end times and
 * elapsed share onto a Channel. getCurrentTvShow scans a JSON array of schedule entries, keeps
 * those whose ch_id matches, and compares their timestamps with the given date joined to the
 * device's clock time. getPercentageLeft gives the share of the show still to run, which
 * getCurrentTvShow turns into elapsed progress.
 */
package io.calvelin.tvquality.helpers;

import io.calvelin.tvquality.entities.Channel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpgHelper {
    /**
     * Returns the Channel it was given, changed only when an entry for chId covers the current
     * moment. A JSON error stops the whole scan, while an unparsable date skips just that entry.
     */
    public static Channel getCurrentTvShow(Channel channel, String currentDate, int chId, String dataArray) {

        try {

            JSONArray jsonArray = new JSONArray(dataArray);

            // Returns on the first matching entry, so later entries for the same channel are never
            // checked.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject currTvShow = jsonArray.getJSONObject(i);
                if (chId == Integer.parseInt(currTvShow.getString("ch_id"))) {

                    try {
                        Date startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(currTvShow.getString("startime"));
                        Date endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(currTvShow.getString("endtime"));
                        // currentDate must be yyyy-MM-dd; with "2020-03-05" and a clock of 9:07:03
                        // this parses "2020-03-05 9:7:3", which SimpleDateFormat accepts because
                        // numeric fields need no padding.
                        Date currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(currentDate + " " + Calendar.getInstance().getTime().getHours() + ":" + Calendar.getInstance().getTime().getMinutes() + ":" + Calendar.getInstance().getTime().getSeconds());

                        // Both bounds are exclusive, so a show is not matched at the exact second
                        // it starts or ends.
                        if (currentTime.after(startTime) && currentTime.before(endTime)) {
                            channel.setEpgTitle(currTvShow.getString("name"));
                            // Keeps only hours and minutes: "2020-03-05 21:30:00" becomes "21:30".
                            channel.setStartTime(currTvShow.getString("startime").split(" ")[1].split(":")[0]+":"+currTvShow.getString("startime").split(" ")[1].split(":")[1]);
                            channel.setEndTime(currTvShow.getString("endtime").split(" ")[1].split(":")[0]+":"+currTvShow.getString("endtime").split(" ")[1].split(":")[1]);
                            // Turns remaining percent into elapsed percent: 25 left gives 75.
                            channel.setTvShowDuration(100 - getPercentageLeft(startTime, endTime));
                            return channel;
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return channel;

    }

    //Calculate the percentage of the time interval
    public static int getPercentageLeft(Date start, Date end){
        // Uses the real clock, not the caller's date, so for shows wholly in the past or future
        // the result is clamped to 0 or 100.
        long now = System.currentTimeMillis();
        long s = start.getTime();
        long e = end.getTime();
        if (s >= e || now >= e) {
            return 0;
        }else if (now <= s){
            return 100;
        }else{
            // The 100l keeps the product in long arithmetic. Example: start 20:00, end 21:00, now
            // 20:15 gives 45 min * 100 / 60 min = 75.
            return (int)((e - now) * 100l / (e - s));
        }
    }

}
