package io.calvelin.tvquality.services.player;

//Used when the application wants to fetch current epg data
public interface Fetchable {
    /**
     * Implemented by screens that refresh the show currently airing.
     */
    void fetchCurrentEpgData();
}
