package io.calvelin.tvquality.services.player.epg.misc;

import android.content.Context;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.calvelin.tvquality.R;
import io.calvelin.tvquality.entities.Channel;
import io.calvelin.tvquality.entities.TvShow;
import io.calvelin.tvquality.services.player.epg.EPG;
import io.calvelin.tvquality.services.player.epg.domain.EPGChannel;
import io.calvelin.tvquality.services.player.epg.domain.EPGEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MockData service is used as a service to generate fake data for EPG.
 *
 */
public class MockDataService {

    /**
     * Method for generating mock data to show in tvguide.
     *
     * @param context context
     * @param startDate start date, in time format(long)
     * @param channels channels list to display a title for
     * @param epgData epg event's to display in tv guide the title, description etc...
     * @return map of values to display in tv guide
     */
    public static Map<EPGChannel, List<EPGEvent>> getMockData(Context context, long startDate,
                                                              ArrayList<Channel> channels, ArrayList<TvShow> epgData) {
        // A linked map keeps channels in the given list order, which the guide rows follow.
        HashMap<EPGChannel, List<EPGEvent>> mockDataMap = Maps.newLinkedHashMap();
        long now = System.currentTimeMillis();
        // The guide covers one day from startDate; for example, startDate at midnight gives
        // endDate at the next midnight.
        long endDate = startDate + 24 * 60 * 60 * 1000L;
        // These static window values are overwritten on every call and are read again by
        // createEvents.
        EPG.DAYS_BACK_MILLIS = now - startDate;
        EPG.DAYS_FORWARD_MILLIS = endDate - now;
        for (int i = 0; i < channels.size(); i++) {
            EPGChannel epgchannel = new EPGChannel(channels.get(i).getImgUrl(), channels.get(i).getName(), "" + channels.get(i).getTvId());
            mockDataMap.put(epgchannel, createEvents(context, epgchannel, now, epgData, startDate));
        }

        return mockDataMap;
    }

    /**
     * Method for creating the actual EPG events.
     *
     * @param context context
     * @param epgChannels epg channels
     * @param now current date, time
     * @param epgData epg data
     * @param startDate start date
     * @return empty list of filled with tvshows data
     */
    private static List<EPGEvent> createEvents(Context context, EPGChannel epgChannels,
                                               long now, ArrayList<TvShow> epgData, long startDate) {
        List<EPGEvent> epgEvents = Lists.newArrayList();
        // Since DAYS_BACK_MILLIS is now minus startDate, start equals startDate, so timestamps
        // count from startDate.
        long start = now - EPG.DAYS_BACK_MILLIS;
        long end = now + EPG.DAYS_FORWARD_MILLIS;
        long nextEventStart = start;
        int i = 0;
        try {
            // Shows are assumed to be in start-time order; events are laid end to end from
            // nextEventStart without reading each show's own start.
            for (; i< epgData.size(); i++ ){
                if (!epgChannels.getChannelID().equals(epgData.get(i).getChannelId())){
                    continue;
                }
                else if(epgEvents.size() == 0 && !epgData.get(i).getStartTime().split(" ")[1].equals("00:00:00")){
                    // fill the gap from midnight to the first show, then re-check the same show
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long tvShowStartTime =  sdf.parse(epgData.get(i).getStartTime()).getTime();
                    // The gap length is the first show's start minus startDate; for example, with
                    // a 06:00 start and startDate at midnight, the placeholder lasts 6 hours.
                    EPGEvent epgEvent = new EPGEvent(nextEventStart, nextEventStart+tvShowStartTime-startDate, context.getResources().getString(R.string.no_epg_data), epgData.get(i).getStartTime().split(" ")[0] + " 00:00:00", epgData.get(i).getStartTime(), context.getResources().getString(R.string.no_epg_data));
                    epgEvents.add(epgEvent);
                    nextEventStart += tvShowStartTime-startDate;
                    // The decrement undoes the loop increment, so the same show is checked again
                    // and now matches its preceding gap.
                    i--;
                }
                else if(epgEvents.size() != 0 && !epgData.get(i).getStartTime().split(" ")[1].equals(epgEvents.get(epgEvents.size()-1).getEndTime().split(" ")[1])){
                    // fill the gap between the previous event and this show, then re-check the same show
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // If this show starts before the previous end, the difference is negative and
                    // the placeholder has negative length.
                    long dateFronCurrentElement =  sdf.parse(epgData.get(i).getStartTime()).getTime();
                    long dateFronLastElement =  sdf.parse(epgEvents.get(epgEvents.size()-1).getEndTime()).getTime();
                    EPGEvent epgEvent = new EPGEvent(nextEventStart, nextEventStart+dateFronCurrentElement-dateFronLastElement, context.getResources().getString(R.string.no_epg_data), epgEvents.get(epgEvents.size()-1).getEndTime(), epgData.get(i).getStartTime() , context.getResources().getString(R.string.no_epg_data));
                    epgEvents.add(epgEvent);
                    nextEventStart += dateFronCurrentElement-dateFronLastElement;
                    i--;
                }
                else{
                    EPGEvent epgEvent = new EPGEvent(nextEventStart, epgData.get(i).getDuration()+nextEventStart, epgData.get(i).getName(), epgData.get(i).getStartTime(), epgData.get(i).getEndTime(), epgData.get(i).getDescription());
                    epgEvents.add(epgEvent);
                    // Duration is used in the same units as the timestamps, milliseconds.
                    nextEventStart += epgData.get(i).getDuration();
                }
            }
            if (epgEvents.size() == 0){
                // A channel with no shows gets one placeholder covering the whole window, with
                // empty start and end strings.
                EPGEvent epgEvent = new EPGEvent(nextEventStart, end, context.getResources().getString(R.string.no_epg_data), "", "", context.getResources().getString(R.string.no_epg_data));
                epgEvents.add(epgEvent);
            }

        }catch (ParseException e){
            e.printStackTrace();
        }
        return epgEvents;
    }
}
