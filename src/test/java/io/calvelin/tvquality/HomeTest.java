package io.calvelin.tvquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.calvelin.tvquality.activities.HomeActvity;
import io.calvelin.tvquality.services.localstorage.LocalStorageService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTest {

    private static final String STALE_EPG = "[{\"tvgid\":\"rts1\",\"name\":\"Old Show\",\"descr\":\"old\","
            + "\"startime\":\"2000-01-01 10:00:00\",\"endtime\":\"2000-01-01 11:00:00\",\"interval\":\"50\"}]";

    private View row(int i) {
        return ((ViewGroup) ((ViewGroup) home.findViewById(R.id.channels_recycleview)).getChildAt(0)).getChildAt(i);
    }

    private String rowText(int i, int id) {
        return ((TextView) row(i).findViewById(id)).getText().toString();
    }

    /** The card a row uses, told by its colour. */
    private int card(int i) {
        return ((ColorDrawable) row(i).getBackground()).getColor();
    }

    private int color(int id) {
        return home.getColor(id);
    }

    private String playing() {
        return text(R.id.video_view);
    }

    @Test
    public void opensFromPlaylistEntriesWithTheFirstChannelSelected() {
        String logo = "tvg-logo=\"http://media-host.example:8000/stalker_portal/misc/logos/x.png\"";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActvity.class).putExtra("channels", new String[] {
                "EXTINF:-1 tvg-id=\"one\" " + logo + ",First\nhttp://tv.example/live?ch_id=7\n",
                "EXTINF:-1 tvg-id=\"two\" " + logo + ",Second\nhttp://tv.example/live?ch_id=8\n",
                "EXTINF:-1 tvg-id=\"three\" " + logo + ",Third\nhttp://tv.example/live?ch_id=9\n"});
        openHome(intent);

        assertEquals(3, ((ViewGroup) row(0).getParent()).getChildCount());
        assertEquals("1.", rowText(0, R.id.txtChannelNumber));
        assertEquals("First", rowText(0, R.id.txtChannelName));
        assertEquals("3.", rowText(2, R.id.txtChannelNumber));
        assertEquals("Third", rowText(2, R.id.txtChannelName));
        assertEquals(color(R.color.card_active_bg), card(0));
        assertEquals(color(R.color.card_bg), card(1));
        assertTrue(shown(R.id.menuOverlayLayout));
    }

    @Test
    public void startShowsTheCurrentShowsAndPlaysTheFirstChannel() {
        openHome();
        String[] show = currentShow("rts1");

        assertTrue(waitFor(() -> rowText(0, R.id.txtEpCurrent).equals(show[0])));
        assertEquals("RTS 1", rowText(0, R.id.txtChannelName));
        assertEquals(show[1], rowText(0, R.id.txtChannelStartTime));
        assertEquals(show[2], rowText(0, R.id.txtChannelEndTime));
        assertEquals(100 - Integer.parseInt(show[3]), ((ProgressBar) row(0).findViewById(R.id.pbChannelInterval)).getProgress());
        assertTrue(waitFor(() -> ((ImageView) row(0).findViewById(R.id.imgChannelLogo)).getDrawable() instanceof BitmapDrawable));
        assertTrue(waitFor(() -> playing().endsWith("ch_id=1")));
    }

    @Test
    public void firstChannelPlaysAboutOneAndAHalfSecondsAfterLayout() {
        openHome();
        pass(1400);
        assertEquals("", playing());
        pass(200);
        assertTrue(playing().endsWith("ch_id=1"));
    }

    @Test
    public void tappingARowPlaysItAndTheMenuFollows() {
        openHome();
        row(2).performClick();
        pass(600);

        assertTrue(playing().endsWith("ch_id=3"));
        assertEquals(color(R.color.card_active_bg), card(2));
        assertEquals(color(R.color.card_bg), card(0));
        // the menu's current channel is 3 now: UP with the menu hidden steps to 4
        key(KeyEvent.KEYCODE_MENU);
        key(KeyEvent.KEYCODE_DPAD_UP);
        pass(2600);
        assertTrue(playing().endsWith("ch_id=4"));
    }

    @Test
    public void numberEntryChangesTheChannelAndShowsTheInfoBar() {
        openHome();
        home.findViewById(R.id.btn2).performClick();
        assertEquals("2", text(R.id.txtChannelNumberSelected));
        assertTrue(shown(R.id.layoutChannelNumber));
        pass(1900);
        assertTrue(shown(R.id.menuOverlayLayout));

        pass(700);
        assertTrue(playing().endsWith("ch_id=2"));
        assertFalse(shown(R.id.menuOverlayLayout));
        assertFalse(shown(R.id.layoutChannelNumber));
        assertTrue(shown(R.id.info_bar_layout));
        assertEquals("2.", text(R.id.txtInfoBarNumber));
        assertEquals("News 24", text(R.id.txtInfoBarName));
        assertTrue(waitFor(() -> text(R.id.txtInfoBarTitle).equals(currentShow("news24")[0])));
        pass(8000);
        assertFalse(shown(R.id.info_bar_layout));

        // digits build one number; past the list it is cleared without a change
        key(KeyEvent.KEYCODE_1);
        key(KeyEvent.KEYCODE_2);
        assertEquals("12", text(R.id.txtChannelNumberSelected));
        pass(2600);
        assertEquals("", text(R.id.txtChannelNumberSelected));
        assertFalse(shown(R.id.layoutChannelNumber));
        assertTrue(playing().endsWith("ch_id=2"));

        // no channel 0: cleared, and channel 2 stays selected
        key(KeyEvent.KEYCODE_0);
        pass(2600);
        assertFalse(shown(R.id.layoutChannelNumber));
        assertEquals(color(R.color.card_active_bg), card(1));
    }

    @Test
    public void upAndDownStepThroughTheChannelsAndWrap() {
        openHome();
        key(KeyEvent.KEYCODE_MENU);
        int[][] steps = {{KeyEvent.KEYCODE_DPAD_UP, 2}, {KeyEvent.KEYCODE_DPAD_DOWN, 1},
                {KeyEvent.KEYCODE_DPAD_DOWN, 4}, {KeyEvent.KEYCODE_DPAD_UP, 1}};
        for (int[] step : steps) {
            key(step[0]);
            assertEquals(String.valueOf(step[1]), text(R.id.txtChannelNumberSelected));
            pass(2600);
            assertTrue(playing().endsWith("ch_id=" + step[1]));
        }
    }

    @Test
    public void menuHidesAfterFiveSecondsWithoutInputAndToggles() {
        openHome();
        pass(4000);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        pass(5000);
        assertTrue(shown(R.id.menuOverlayLayout));
        pass(1100);
        assertFalse(shown(R.id.menuOverlayLayout));

        home.findViewById(R.id.layoutPlayer).performClick();
        assertTrue(shown(R.id.menuOverlayLayout));
        home.findViewById(R.id.btnMenu).performClick();
        assertFalse(shown(R.id.menuOverlayLayout));
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(shown(R.id.menuOverlayLayout));
    }

    @Test
    public void remoteKeysMoveThroughTheMenuAndTheLiveList() {
        openHome();
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(shown(R.id.layoutEpg));
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(shown(R.id.liveTvSubMenulayout));
        assertFalse(shown(R.id.layoutEpg));

        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(color(R.color.card_active_hovered_bg), card(0));
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(color(R.color.card_active_bg), card(0));
        assertEquals(color(R.color.card_hovered_bg), card(1));
        key(KeyEvent.KEYCODE_DPAD_UP);
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(color(R.color.card_hovered_bg), card(3));
        home.findViewById(R.id.btnOk).performClick();
        pass(600);
        assertTrue(playing().endsWith("ch_id=4"));
        assertTrue(waitFor(() -> card(3) == color(R.color.card_active_hovered_bg)));
        assertEquals(color(R.color.card_bg), card(0));

        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(color(R.color.card_active_bg), card(3));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(color(R.color.card_active_hovered_bg), card(3));
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(shown(R.id.layoutEpg));
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(shown(R.id.menuOverlayLayout));
        assertEquals("Key Code: " + KeyEvent.KEYCODE_BACK, text(R.id.txtKeyCode));
    }

    @Test
    public void changingChannelOrOpeningTheMenuRefreshesTheCurrentShows() {
        Intent intent = loginIntent();
        LocalStorageService.setLocalData(RuntimeEnvironment.getApplication(), "epgCurrentData", STALE_EPG);
        openHome(intent);
        assertTrue(waitFor(() -> rowText(0, R.id.txtEpCurrent).equals("Old Show")));

        key(KeyEvent.KEYCODE_1);
        pass(2100);
        assertTrue(shown(R.id.info_bar_layout));
        assertTrue(waitFor(() -> !text(R.id.txtInfoBarTitle).equals("Old Show")));
        String[] show = currentShow("rts1");
        assertEquals(show[0], text(R.id.txtInfoBarTitle));
        assertEquals(show[1], text(R.id.txtInfoBarStartTime));
        assertTrue(waitFor(() -> rowText(0, R.id.txtEpCurrent).equals(show[0])));

        LocalStorageService.setLocalData(home, "epgCurrentData", STALE_EPG);
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(waitFor(() -> !LocalStorageService.getLocalData(home, "epgCurrentData").equals(STALE_EPG)));
    }

    @Test
    public void pauseReleasesAndResumeRestartsTheActivePlayer() {
        openHome();
        assertTrue(waitFor(() -> playing().endsWith("ch_id=1")));
        homeController.pause();
        assertEquals("", playing());
        homeController.resume();
        pass(600);
        assertTrue(playing().endsWith("ch_id=1"));

        // a recreated activity reuses the running player on its new view
        HomeActvity first = home;
        homeController.recreate();
        home = homeController.get();
        assertNotEquals(first, home);
        assertSame(home.findViewById(R.id.video_view), TvQuality.player.getPlayerView());
        pass(600);
        assertTrue(playing().endsWith("ch_id=1"));

        home.findViewById(R.id.btnVodVideo).performClick();
        String vod = playing();
        assertTrue(vod.endsWith("ch_id=38"));
        homeController.pause();
        assertEquals("", playing());
        homeController.resume();
        assertEquals(vod, playing());

        // after the process was killed no player is handed over: the restored activity starts one
        TvQuality.player = null;
        homeController = Robolectric.buildActivity(HomeActvity.class, home.getIntent()).setup(new Bundle());
        home = homeController.get();
        assertTrue(waitFor(() -> playing().endsWith("ch_id=1")));
    }
}
