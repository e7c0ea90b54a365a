package io.calvelin.tvquality.services.player.epg;

import io.calvelin.tvquality.services.player.epg.domain.EPGChannel;
import io.calvelin.tvquality.services.player.epg.domain.EPGEvent;

import java.util.List;

/**
 * Interface for epg data, which holds certain data that is then displayed
 * when user enters the tv guide.
 *
 */
public interface EPGData {
    
    /**
     * Callers check this before reading counts or events.
     */
    boolean hasData();

    int getChannelCount();

    /**
     * Returns epg channel.
     *
     * @param channel channel
     * @return channel
     */
    EPGChannel getChannel(int channel);

    /**
     * Channel is an index below getChannelCount().
     */
    List<EPGEvent> getEvents(int channel);

    /**
     * Both arguments are indices: the channel, then the event within that channel's list.
     */
    EPGEvent getEvent(int channel, int event);

}
