/*
 * Serves the guide's rows by index. The constructor copies the map's channels and event lists into
 * two parallel lists, and every getter indexes into them.
 */
package io.calvelin.tvquality.services.player.epg.misc;

import io.calvelin.tvquality.services.player.epg.EPGData;
import io.calvelin.tvquality.services.player.epg.domain.EPGChannel;
import io.calvelin.tvquality.services.player.epg.domain.EPGEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * EPG data kept in the map's order of channels.
 */
public class EPGDataImpl implements EPGData {

    private final List<EPGChannel> channels;
    private final List<List<EPGEvent>> events;

    public EPGDataImpl(Map<EPGChannel, List<EPGEvent>> data) {
        // A map's keySet and values iterate in the same order, so index i of both lists belongs to
        // one channel. The event lists themselves are shared with the map, not copied.
        channels = new ArrayList<>(data.keySet());
        events = new ArrayList<>(data.values());
    }

    @Override
    public boolean hasData() {
        return !channels.isEmpty();
    }

    @Override
    public int getChannelCount() {
        return channels.size();
    }

    @Override
    public EPGChannel getChannel(int channel) {
        return channels.get(channel);
    }

    @Override
    public List<EPGEvent> getEvents(int channel) {
        return events.get(channel);
    }

    @Override
    public EPGEvent getEvent(int channel, int event) {
        return events.get(channel).get(event);
    }
}

