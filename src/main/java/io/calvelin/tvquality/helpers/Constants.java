/*
 * Shared string constants: server addresses for the playlist, schedule feeds, the
 * current-programme feed and a banner image, plus the keys used in JSON payloads and in the app's
 * SharedPreferences store, and a set of weekday names.
 */
package io.calvelin.tvquality.helpers;

public class Constants {
    public static final String ENDPOINT_URL = "http://media-host.example:8000/get.php?";
    public static final String EPG_ENDPOINT_2_URL = "http://media-host.example:8000/stalker_portal/server/administrator/epg_day_2.php";
    /**
     * EpgSchema.syncEpgData requests the full schedule from this address.
     */
    public static final String EPG_ENDPOINT_URL = "http://media-host.example:8000/stalker_portal/server/administrator/epg_day_3.php";
    public static final String EPG_ENDPOINT_4_URL = "http://media-host.example:8000/stalker_portal/server/administrator/epg_day_4.php";
    public static final String CURRENT_EPG_ENDPOINT = "http://media-host.example:8000/stalker_portal/server/administrator/epg_emisija.php";
    public static final String IMAGE_BANNER_URL = "http://media-host.example:8000/stalker_portal/misc/logos/baner.png";
    public static final String USERNAME_KEY = "username";
    public static final String PASSWORD_KEY = "password";
    /**
     * Names both the top-level field of the schedule reply and the per-date array field in the
     * JSON that EpgSchema stores.
     */
    public static final String DATA_KEY = "data";
    public static final String DATE_KEY = "date";
    public static final String EPG_DATA_KEY = "epgData";
    public static final String EPG_CURRENT_DATA_KEY = "epgCurrentData";
    public static final String USER_DATA_KEY = "userData";
    /**
     * LocalStorageService keeps the time of the last good schedule sync under this key, as epoch
     * milliseconds.
     */
    public static final String CURRENT_DATE_LOCALSTORAGE_KEY = "currendDate";
    /**
     * Name of the single SharedPreferences file that every LocalStorageService method opens.
     */
    public static final String LOCAL_DATA = "localstorage";
    public static final String PLAYER_SAVED_INSTANCE_KEY = "player";

    // EPG days schedule
    public static final String EPG_KEY = "epg";
    /**
     * Weekday names kept in Cyrillic script, listed from Tuesday to Monday.
     */
    public static final String TUESDAY = "уторак";
    public static final String WEDNESDAY = "среда";
    public static final String THURSDAY = "четвртак";
    public static final String FRIDAY = "петак";
    public static final String SATURDAY = "субота";
    public static final String SUNDAY = "недеља";
    public static final String MONDAY = "понедељак";

}
