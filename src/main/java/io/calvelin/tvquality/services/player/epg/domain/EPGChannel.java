/*
 * An immutable guide row fixed at construction: a logo link, a name and a channel id. EPG draws
 * the name in the row's left column.
 */
package io.calvelin.tvquality.services.player.epg.domain;

/**
 * A row of the TV guide.
 */
public class EPGChannel {

    private final String imageURL;
    private final String name;
    private final String channelID;

    public EPGChannel(String imageURL, String name, String channelID) {
        this.imageURL = imageURL;
        this.name = name;
        this.channelID = channelID;
    }

    public String getName() {
        return name;
    }

    public String getChannelID() {
        return channelID;
    }
}
