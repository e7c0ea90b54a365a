/*
 * Carries one playlist channel through the app: its stream and display data (name, url, info line,
 * number, logo link, ids), two UI flags, and the details of the show now airing, which
 * EpgHelper.getCurrentTvShow fills in. It is a plain mutable bean. Each field keeps its Java
 * default (null, 0 or false) until its setter runs, and no setter checks or converts its value.
 */
package io.calvelin.tvquality.entities;

/**
 * A live TV channel from the playlist, with the show airing on it now.
 */
public class Channel {

    private String name;
    private String url;
    private String info;
    private int number;
    private String imgUrl;
    private int channelId;
    private String tvId;
    /**
     * Selected and hovered are independent: nothing here clears one when the other is set, or
     * keeps a single channel selected.
     */
    private boolean selected;
    private boolean hovered;
    /**
     * The show fields stay null, and tvShowDuration stays 0, when no show matches the channel or
     * the feed is malformed, as EpgHelperTest expects.
     */
    private String epgTitle;
    private String epgDescription;
    /**
     * EpgHelperTest expects only the clock part here, characters 11 to 16 of the feed's time: a
     * start of today 00:00:00 is stored as 00:00.
     */
    private String startTime;
    private String endTime;
    private String date;
    // elapsed percentage of the current show, 0 to 100
    private int tvShowDuration;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getTvId() {
        return tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHovered() {
        return hovered;
    }

    public void setHovered(boolean hovered) {
        this.hovered = hovered;
    }

    public String getEpgTitle() {
        return epgTitle;
    }

    public void setEpgTitle(String epgTitle) {
        this.epgTitle = epgTitle;
    }

    public String getEpgDescription() {
        return epgDescription;
    }

    public void setEpgDescription(String epgDescription) {
        this.epgDescription = epgDescription;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTvShowDuration() {
        return tvShowDuration;
    }

    public void setTvShowDuration(int tvShowDuration) {
        this.tvShowDuration = tvShowDuration;
    }
}
