/*
 * Keeps the programme guide grid supplied with schedule data, downloading it only when no sync has
 * been recorded for today and otherwise reading the stored copy. checkSyncData compares the stored
 * sync timestamp with today; syncEpgData sends a GET whose reply arrives in onSuccessResponse.
 * That method reshapes the date-keyed reply into an array of date and data entries, stores it with
 * a new timestamp and calls fetchEpgData. fetchEpgData parses the stored array and hands it to
 * AsyncLoadEPGData, which builds TvShow objects off the main thread and passes the result to the
 * EPG view.
 */
package io.calvelin.tvquality.services.player;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import io.calvelin.tvquality.R;
import io.calvelin.tvquality.entities.Channel;
import io.calvelin.tvquality.entities.TvShow;
import io.calvelin.tvquality.helpers.CheckNetworkConnection;
import io.calvelin.tvquality.services.http.Responsable;
import io.calvelin.tvquality.services.http.VolleyService;
import io.calvelin.tvquality.services.localstorage.LocalStorageService;
import io.calvelin.tvquality.services.player.epg.EPG;
import io.calvelin.tvquality.services.player.epg.EPGData;
import io.calvelin.tvquality.services.player.epg.misc.EPGDataImpl;
import io.calvelin.tvquality.services.player.epg.misc.MockDataService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static io.calvelin.tvquality.helpers.Constants.CURRENT_DATE_LOCALSTORAGE_KEY;
import static io.calvelin.tvquality.helpers.Constants.DATA_KEY;
import static io.calvelin.tvquality.helpers.Constants.DATE_KEY;
import static io.calvelin.tvquality.helpers.Constants.EPG_DATA_KEY;
import static io.calvelin.tvquality.helpers.Constants.EPG_ENDPOINT_URL;

public class EpgSchema implements Responsable {

    private Context context;
    private Activity activity;
    private VolleyService volleyService;
    private EPG epg;
    private ArrayList<Channel> channelsList;

    public EpgSchema(Context context, Activity activity, EPG epg, ArrayList<Channel> channelsList) {
        this.context = context;
        this.activity = activity;
        this.epg = epg;
        this.channelsList = channelsList;
        // The service calls this instance back, so replies arrive in onSuccessResponse.
        this.volleyService = new VolleyService(this, this.context);
    }

    // Sync EPG data or load it from local storage
    public void checkSyncData(){
        Log.i("EPG_DATA", "checkSyncData");
        Log.i("CURRENT DATE", LocalStorageService.getCurrentDate(context)+"");
        // A missing key means no sync has ever finished, since the timestamp is written only after
        // a good reply.
        if (LocalStorageService.checkLocalData(context, CURRENT_DATE_LOCALSTORAGE_KEY)){
            // isToday compares calendar days in the device's time zone, so data synced yesterday
            // evening is downloaded again on the first check after midnight.
            if (!DateUtils.isToday(LocalStorageService.getCurrentDate(context))){
                //Do sync
                Log.i("EPG_DATA", "NOT_TODAY");
                syncEpgData();
            }else{
                //EPG in local storage is up to date so load it
                Log.i("EPG_DATA", "TODAY");
                fetchEpgData();
            }
        }else{
            //EPG tv store in local storage doesn't exist for the first time
            syncEpgData();
        }
    }

    //Do sync EPG data with http requests
    private void syncEpgData(){
        Log.i("EPG_DATA", "syncEpgData");
        // When offline the user sees only a toast; stored data is not loaded on this path.
        if (CheckNetworkConnection.isOnline(context)){
            volleyService.get(EPG_ENDPOINT_URL, null, 1);
        }else{
            Toast.makeText(context, activity.getResources().getString(R.string.no_internet_connection_msg), Toast.LENGTH_LONG).show();
        }
    }

    //Load EPG data from local storage
    public void fetchEpgData(){
        Log.i("EPG_DATA", "fetchEpgData");
        try {
            // With no stored schedule the empty string fails to parse here; the JSONException is
            // printed and the grid is left unchanged.
            JSONArray localData = new JSONArray(LocalStorageService.getLocalData(context, EPG_DATA_KEY));
            new AsyncLoadEPGData(context, epg, channelsList, localData).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccessResponse(String response, int requestType) {
        try {

            JSONObject jsonObject = new JSONObject(response);
            JSONObject jsonData = new JSONObject(jsonObject.getString(DATA_KEY));
            JSONArray localData = new JSONArray();
            // The array follows the order of jsonData.keys(), and the loader takes the grid's
            // start date from element 0, so that order decides where the grid begins.
            Iterator<String> i = jsonData.keys();
            int jsonArrayIndex = 0;
            while (i.hasNext()){
                String key = i.next();
                JSONArray data = new JSONArray(jsonData.getString(key));
                JSONObject singleDate = new JSONObject();
                singleDate.put(DATE_KEY, key);
                singleDate.put(DATA_KEY, data);
                localData.put(jsonArrayIndex, singleDate);
                jsonArrayIndex++;
            }

            // The timestamp is written only after the whole reply has parsed, so a malformed reply
            // leaves the old data and timestamp in place.
            LocalStorageService.setCurrentDate(context, System.currentTimeMillis());
            LocalStorageService.setLocalData(context, EPG_DATA_KEY, localData.toString());
            // Reads back what was just stored; apply has already updated the in-memory copy, so
            // the new schedule is seen.
            fetchEpgData();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse() {

    }

    /**
     * Static, so the task holds no reference to the outer EpgSchema and keeps only what it was
     * given.
     */
    private static class AsyncLoadEPGData extends AsyncTask<Void, Void, EPGData> {

        private EPG epg;
        private ArrayList<Channel> channels;
        private ArrayList<TvShow> epgEvents;
        private JSONArray localData;
        private Context context;

        public AsyncLoadEPGData(Context context, EPG epg, ArrayList<Channel> channels, JSONArray localData){
            this.epg = epg;
            this.channels = channels;
            this.localData = localData;
            this.context = context;
        }

        @Override
        protected EPGData doInBackground(Void... params) {

            epgEvents = new ArrayList<>();
            TvShow tvShow;
            // Stays 0 if an error occurs before the first date is parsed, and that 0 is passed on
            // to MockDataService.
            long startDate = 0;
            try {

                // A JSON error in any entry ends the whole loop, but the shows collected so far
                // are still used.
                for (int i = 0; i < localData.length(); i++) {

                            JSONArray currObjectData = new JSONArray(
                                    localData
                                            .getJSONObject(i).getString(DATA_KEY));

                            for (int j = 0; j < currObjectData.length(); j++) {

                                JSONObject currObject = currObjectData.getJSONObject(j);
                                String descr = "";
                                // descr is optional and becomes an empty string when missing,
                                // whereas name, tvgid, startime and endtime are required and a
                                // missing one ends the loop.
                                if (currObject.has("descr")) {
                                    descr = currObject.getString("descr");
                                }

                                // A show whose duration is not a whole number is left out, and
                                // the grid fills its time with a placeholder.
                                int duration;
                                try {
                                    duration = Integer.parseInt(currObject.getString("duration"));
                                } catch (NumberFormatException e) {
                                    continue;
                                }

                                tvShow = new TvShow(
                                        currObject.getString("name"),
                                        duration / 60,
                                        descr,
                                        currObject.getString("tvgid"),
                                        currObject.getString("startime"),
                                        currObject.getString("endtime"));

                                epgEvents.add(tvShow);

                            }

                }

                // The grid starts at midnight of the first stored date in the device's time zone:
                // "2020-03-05" becomes 2020-03-05 00:00:00. An empty localData makes
                // getJSONObject(0) throw, so startDate stays 0.
                startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(localData.getJSONObject(0).getString(DATE_KEY)+" 00:00:00").getTime();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The data is built even after an error, from whatever shows and start date were
            // gathered.
            return new EPGDataImpl(MockDataService.getMockData(context, startDate, channels, epgEvents));
        }

        @Override
        protected void onPostExecute(EPGData epgData) {
            // Runs on the main thread, so the view can take the new data and redraw directly.
            epg.setEPGData(epgData);
            epg.recalculateAndRedraw(true);
        }
    }

}
