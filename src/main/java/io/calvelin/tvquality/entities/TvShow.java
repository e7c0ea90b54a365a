package io.calvelin.tvquality.entities;

/**
 * One show of the EPG feed; channelId is the channel's tv id.
 */
public class TvShow {

    private String name;
    // minutes
    private int duration;
    private String description;
    private String channelId;
    private String startTime;
    private String endTime;

    public TvShow(String name, int duration, String description, String channelId, String startTime, String endTime) {
        this.name = name;
        this.duration = duration;
        this.description = description;
        this.channelId = channelId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getName() {
        return name;
    }

    /**
     * The length in milliseconds, the unit of the guide's time axis.
     */
    public int getDuration() {
        // Fits in an int only up to 35,791 minutes. For example, 90 minutes gives 5,400,000 ms.
        return duration * 60 * 1000;
    }

    public String getDescription() {
        return description;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
