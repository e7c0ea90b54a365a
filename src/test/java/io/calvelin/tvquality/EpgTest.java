/*
 * Exercises the guide screen through HomeActvity: where the EPG comes from (today's stored copy or
 * a fresh download), tapping shows to open details, remote keys that scroll the grid, OK on the
 * current channel, and the pixels EPG draws. Taps are real touch events placed by the guide's
 * geometry, so ROW, CHANNEL and HOUR must follow EPG's row height, channel width and hour width.
 * Guide data loads off the main thread, so each tap that expects a title is repeated inside
 * waitFor until the details show it.
 */
package io.calvelin.tvquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import io.calvelin.tvquality.services.localstorage.LocalStorageService;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

public class EpgTest extends AppTest {

    // the guide's geometry at the test screen's density: rows of 56 px, a 96 px channel column, 240 px an hour
    private static final int ROW = 56;
    private static final int CHANNEL = 96;
    private static final int HOUR = 240;

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * LocalDate.toString gives yyyy-MM-dd, the day form used by the stored data, the details' date
     * and the feed times.
     */
    private final String today = LocalDate.now().toString();

    /** Taps the guide, through the screen, at an hour of the day on a channel's row. */
    private void tapGuide(int row, double hour) {
        pass(20); // a frame lays the screen out, as a user sees it before tapping
        View epg = home.findViewById(R.id.epg);
        int[] at = new int[2];
        epg.getLocationInWindow(at);
        // hour counts from where the time axis starts, which these tests place at midnight. Hour
        // 0.1 lands 96 + 24 = 120 px right of the guide's left edge, less the horizontal scroll
        // that EPG adds back.
        float x = at[0] + CHANNEL + (float) (hour * HOUR) - epg.getScrollX();
        // Aims at the middle of the row: row 2 gives 2 * 56 + 28 = 140 px.
        float y = at[1] + row * ROW + ROW / 2f - epg.getScrollY();
        long now = SystemClock.uptimeMillis();
        // EPG acts only on ACTION_UP; the DOWN is sent first so that the pair forms a complete tap
        // as the screen dispatches it.
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps until the details show the title: the guide loads off the main thread. */
    private boolean tapShows(int row, double hour, String title) {
        return waitFor(() -> {
            // Each attempt taps again, since a tap made before the data arrives finds no box.
            tapGuide(row, hour);
            return shown(R.id.layoutEpgDetails) && text(R.id.txtEpgTitle).equals(title);
        });
    }

    /**
     * Each show runs from 00:00 to 06:00 of day on ch_id 1. duration is passed as text, so an
     * empty one can be tested.
     */
    private static String show(String tvgId, String name, String day, String duration) {
        return "{\"name\":\"" + name + "\",\"duration\":\"" + duration + "\",\"descr\":\"d\",\"tvgid\":\"" + tvgId
                + "\",\"ch_id\":\"1\",\"startime\":\"" + day + " 00:00:00\",\"endtime\":\"" + day + " 06:00:00\"}";
    }

    private static String stored(String day, String... shows) {
        return "[{\"date\":\"" + day + "\",\"data\":[" + String.join(",", shows) + "]}]";
    }

    @Test
    public void epgSyncedTodayLoadsFromStorage() {
        Intent intent = loginIntent();
        // a show with no duration is left out
        LocalStorageService.setLocalData(app, "epgData", stored(today, show("news24", "No Length", today, ""),
                show("rts1", "Stored Show", today, "21600")));
        // The stored guide is written before HomeActvity is set up, so the screen finds today's
        // copy when it starts.
        openHome(intent);
        home.findViewById(R.id.btnEpg).performClick();

        assertTrue(shown(R.id.layoutEpg));
        assertTrue(tapShows(0, 0.1, "Stored Show"));
        // the other channels have no shows: one placeholder each
        home.findViewById(R.id.btnCloseDetails).performClick();
        assertTrue(tapShows(1, 0.1, app.getString(R.string.no_epg_data)));
    }

    @Test
    public void epgNotSyncedTodayIsDownloadedStoredAndLaidOnTheDayFromMidnight() {
        Intent intent = loginIntent();
        // Dating the last sync a day back makes the stored guide stale, so the screen downloads
        // today's guide instead of showing Stale Show.
        LocalStorageService.setCurrentDate(app, System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        LocalStorageService.setLocalData(app, "epgData", stored("2000-01-01", show("rts1", "Stale Show", "2000-01-01", "21600")));
        openHome(intent);
        key(KeyEvent.KEYCODE_DPAD_DOWN);

        assertTrue(tapShows(0, 0.1, "Night Music"));
        assertTrue(DateUtils.isToday(LocalStorageService.getCurrentDate(app)));
        assertEquals(today, text(R.id.txtEpgDate));
        assertEquals("00:00:00", text(R.id.txtEpgStart));
        assertEquals("06:00:00", text(R.id.txtEpgEnd));
        // Sport 1 airs nothing from 02:00 to 08:00: a placeholder fills the gap
        home.findViewById(R.id.btnCloseDetails).performClick();
        // Arrow presses move focus into the grid and scroll it. tapGuide subtracts the scroll, so
        // hour 4.2 still means 04:12.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(tapShows(2, 4.2, app.getString(R.string.no_epg_data)));
        assertEquals("02:00:00", text(R.id.txtEpgStart));
        assertEquals("08:00:00", text(R.id.txtEpgEnd));
        assertTrue(tapShows(3, 4.2, "Lullabies"));
        // The show's banner loads asynchronously, so the test waits until a bitmap is set.
        assertTrue(waitFor(() -> ((ImageView) home.findViewById(R.id.imgEpgBanner)).getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void arrowsScrollTheGridAndBackLeavesIt() {
        openHome();
        View epg = home.findViewById(R.id.epg);
        home.findViewById(R.id.btnEpg).performClick();
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(0, epg.getScrollX());

        // Each row holds a key and the scrollX and scrollY expected after it. The first right
        // press above does not scroll, each later step moves 500 px, and up or left at 0 stays at
        // 0.
        int[][] steps = {{KeyEvent.KEYCODE_DPAD_RIGHT, 500, 0}, {KeyEvent.KEYCODE_DPAD_DOWN, 500, 500},
                {KeyEvent.KEYCODE_DPAD_UP, 500, 0}, {KeyEvent.KEYCODE_DPAD_UP, 500, 0},
                {KeyEvent.KEYCODE_DPAD_LEFT, 0, 0}, {KeyEvent.KEYCODE_DPAD_LEFT, 0, 0}};
        for (int[] step : steps) {
            key(step[0]);
            assertEquals(step[1], epg.getScrollX());
            assertEquals(step[2], epg.getScrollY());
        }
        key(KeyEvent.KEYCODE_BACK);
        // BACK returns to the menu overlay, and DOWN there opens the VOD catalog while the guide
        // keeps no vertical scroll.
        assertTrue(shown(R.id.menuOverlayLayout));
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(0, epg.getScrollY());
        assertTrue(shown(R.id.layoutVodCatalog));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured for real, so the description overflows
    public void tappingAShowOpensItsDetailsWhichScrollAndClose() {
        openHome();
        home.findViewById(R.id.btnEpg).performClick();

        assertTrue(tapShows(0, 0.1, "Night Music"));
        assertTrue(text(R.id.txtEpgDescription).startsWith("Music videos through the night"));
        assertFalse(shown(R.id.menuOverlayLayout));
        View description = home.findViewById(R.id.epgDetailsScrollView);
        // A frame lays out the details so the scroll view knows its content is taller than itself
        // before DOWN is pressed.
        pass(100);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(description.getScrollY() > 0);
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(0, description.getScrollY());

        home.findViewById(R.id.btnCloseDetails).performClick();
        assertFalse(shown(R.id.layoutEpgDetails));
        assertTrue(shown(R.id.menuOverlayLayout));
    }

    @Test
    public void okShowsTheCurrentChannelsShowAndClosesIt() {
        Intent intent = loginIntent();
        // An empty cached current EPG makes the details open on the placeholder, with no start
        // time, until the portal answers.
        LocalStorageService.setLocalData(app, "epgCurrentData", "[]");
        openHome(intent);
        key(KeyEvent.KEYCODE_MENU);

        // After MENU, OK opens the details of the channel playing now, and a second OK closes
        // them.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(shown(R.id.layoutEpgDetails));
        assertEquals(app.getString(R.string.no_epg_data), text(R.id.txtEpgTitle));
        assertEquals("", text(R.id.txtEpgStart));
        // opening the details asks the portal for the current shows
        assertTrue(waitFor(() -> currentShow("rts1") != null && text(R.id.txtEpgTitle).equals(currentShow("rts1")[0])));
        assertEquals(today, text(R.id.txtEpgDate));
        assertEquals(currentShow("rts1")[1], text(R.id.txtEpgStart));
        assertEquals(currentShow("rts1")[2], text(R.id.txtEpgEnd));

        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(shown(R.id.layoutEpgDetails));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void guideDrawsChannelRowsAndShowBoxesWithTitles() {
        openHome();
        home.findViewById(R.id.btnEpg).performClick();
        assertTrue(tapShows(0, 0.1, "Night Music"));

        View epg = home.findViewById(R.id.epg);
        Bitmap bitmap = Bitmap.createBitmap(epg.getWidth(), epg.getHeight(), Bitmap.Config.ARGB_8888);
        epg.draw(new Canvas(bitmap));
        // At density 1 the channel box spans 0 to 96 px, inset by 2, so the point (92, 50) falls
        // inside its fill.
        assertEquals(Color.rgb(0x26, 0x32, 0x38), bitmap.getPixel(CHANNEL - 4, ROW - 6));
        int box = bitmap.getPixel(epg.getWidth() - 4, ROW - 6);
        assertTrue(box == Color.rgb(0x45, 0x5A, 0x64) || box == Color.rgb(0x15, 0x65, 0xC0));
        int white = 0;
        for (int x = CHANNEL; x < epg.getWidth(); x++) {
            for (int y = 0; y < ROW; y++) {
                white += bitmap.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        assertTrue("the title is drawn in the box", white > 20);
        // The test expects nothing drawn 20 px past the column on the fifth row, leaving the
        // view's blank background there.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(CHANNEL + 20, 4 * ROW + 10));
    }
}
