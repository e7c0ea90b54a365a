package io.calvelin.tvquality.services.player.epg.domain;

/**
 * A box of the TV guide: start and end place it on the guide's time axis (milliseconds), the
 * strings are the show's own "yyyy-MM-dd HH:mm:ss" times.
 */
public class EPGEvent {

    private final long start;
    private final long end;
    private final String title;
    private final String startTime;
    private final String endTime;
    private final String description;

    /**
     * start and end are epoch milliseconds, compared with System.currentTimeMillis() by EPG, and
     * end is exclusive. The strings are only carried along and are never checked against them.
     */
    public EPGEvent(long start, long end, String title, String startTime, String endTime, String description) {
        this.start = start;
        this.end = end;
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.description = description;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDescription() {
        return description;
    }
}
