package io.calvelin.tvquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import io.calvelin.tvquality.entities.Channel;
import io.calvelin.tvquality.helpers.Constants;
import io.calvelin.tvquality.helpers.EpgHelper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class EpgHelperTest extends AppTest {

    private static final long HOUR = 60 * 60 * 1000L;

    @Test
    public void setsTheShowAiringNowOnTheChannel() throws Exception {
        String data;
        try (InputStream in = new URL(Constants.CURRENT_EPG_ENDPOINT).openStream()) {
            // The response wraps the shows as a JSON string under data, so that string is parsed a
            // second time below.
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("data");
        }
        JSONObject entry = new JSONArray(data).getJSONObject(0);
        Channel channel = new Channel();

        // getCurrentTvShow is expected to fill the given channel and return that same object, not
        // a copy.
        assertSame(channel, EpgHelper.getCurrentTvShow(channel, LocalDate.now().toString(), entry.getInt("ch_id"), data));
        assertEquals(entry.getString("name"), channel.getEpgTitle());
        assertEquals(entry.getString("startime").substring(11, 16), channel.getStartTime());
        assertEquals(entry.getString("endtime").substring(11, 16), channel.getEndTime());
        // The channel's value is expected to be 100 minus the feed's interval. A delta of 1
        // absorbs rounding and the time between the feed's reading and the helper's.
        assertEquals(100 - entry.getInt("interval"), channel.getTvShowDuration(), 1);
    }

    @Test
    public void leavesTheChannelAsItWasWithoutAMatchOrWithMalformedJson() {
        String today = LocalDate.now().toString();
        String show = "[{\"ch_id\":\"5\",\"name\":\"All Day\",\"startime\":\"" + today + " 00:00:00\",\"endtime\":\"" + today + " 23:59:59\"}]";
        Channel channel = new Channel();

        // Channel id 6 has no show, and the second feed is cut off mid-object; neither call may
        // change the channel or throw.
        EpgHelper.getCurrentTvShow(channel, today, 6, show);
        EpgHelper.getCurrentTvShow(channel, today, 5, "[{\"ch_id\":");
        assertNull(channel.getEpgTitle());
        assertNull(channel.getStartTime());
        assertEquals(0, channel.getTvShowDuration());
    }

    @Test
    public void percentageLeftIsTheShareStillToRun() {
        long now = System.currentTimeMillis();
        // A show still to come counts as wholly left, and one already over counts as nothing left.
        assertEquals(100, EpgHelper.getPercentageLeft(new Date(now + HOUR), new Date(now + 2 * HOUR)));
        assertEquals(0, EpgHelper.getPercentageLeft(new Date(now - 2 * HOUR), new Date(now - HOUR)));
        // a quarter has run; the extra minute keeps seconds of test time from rounding it down
        assertEquals(75, EpgHelper.getPercentageLeft(new Date(now - HOUR), new Date(now + 3 * HOUR + 60_000)));
    }
}
