package io.calvelin.tvquality.helpers;

public class StringParser {

    private static final String LOGO_ATTRIBUTE = "tvg-logo=\"";

    /**
     * Returns the logo link (tvg-logo) of an #EXTINF info line, or null if the line has none.
     */
    public static String getLink(String info) {
        int start = info.indexOf(LOGO_ATTRIBUTE);
        if (start < 0) {
            return null;
        }
        start += LOGO_ATTRIBUTE.length();
        // Searches from the value's start, so this finds its closing quote. An empty or
        // unterminated value gives null.
        int end = info.indexOf('"', start);
        return end > start ? info.substring(start, end) : null;
    }
}
