package io.calvelin.tvquality.services.player.epg;

import io.calvelin.tvquality.services.player.epg.domain.EPGChannel;
import io.calvelin.tvquality.services.player.epg.domain.EPGEvent;

/**
 * Interface for epg click listener, to communicate what happens when user clicks on
 * something in TV guide.
 *
 */
public interface EPGClickListener {

    /**
     * Called when user clicks on an event.
     *
     * @param channelPosition channel position
     * @param eventPosition event position
     * @param epgEvent epg event
     */
    void onEventClicked(int channelPosition, int eventPosition, EPGEvent epgEvent);

    /**
     * Called when user clicks on a channel.
     *
     * @param position position
     * @param epgChannel channel
     */
    void onChannelClicked(int position, EPGChannel epgChannel);

    /**
     * Called on reset channel button clicked
     */
    void onResetButtonClicked();

}
