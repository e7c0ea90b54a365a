package io.calvelin.tvquality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

public class VodTest extends AppTest {

    private View card(int list, int i) {
        return ((ViewGroup) ((ViewGroup) home.findViewById(list)).getChildAt(0)).getChildAt(i);
    }

    private boolean active(int list, int i) {
        return ((ColorDrawable) card(list, i).getBackground()).getColor() == home.getColor(R.color.card_active_bg);
    }

    @Test
    public void downFromEpgSelectsTheVodCatalog() {
        openHome();
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);

        assertTrue(shown(R.id.vodSubMenuLayout));
        assertTrue(shown(R.id.layoutVodCatalog));
        assertFalse(shown(R.id.layoutEpg));
        assertEquals("Recommended", text(R.id.txtVodCategoryName));
        assertTrue(active(R.id.vod_categories_recycleview, 0));
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(shown(R.id.layoutEpg));
    }

    @Test
    public void tappingCategoriesAndGenresSelectsAndNamesThem() {
        openHome();
        home.findViewById(R.id.btnVOD).performClick();
        assertTrue(shown(R.id.layoutVodCatalog));
        assertFalse(shown(R.id.ganre_categories_recyclerview));

        card(R.id.vod_categories_recycleview, 2).performClick();
        assertEquals("Most Popular", text(R.id.txtVodCategoryName));
        assertTrue(active(R.id.vod_categories_recycleview, 2));
        assertFalse(active(R.id.vod_categories_recycleview, 0));

        card(R.id.vod_categories_recycleview, 3).performClick();
        assertTrue(shown(R.id.ganre_categories_recyclerview));
        assertEquals("Action", text(R.id.txtVodCategoryName));
        card(R.id.ganre_categories_recyclerview, 4).performClick();
        assertEquals("Drama", text(R.id.txtVodCategoryName));
        assertTrue(active(R.id.ganre_categories_recyclerview, 4));
        assertFalse(active(R.id.ganre_categories_recyclerview, 0));

        card(R.id.vod_categories_recycleview, 1).performClick();
        assertFalse(shown(R.id.ganre_categories_recyclerview));
        assertEquals("New Releases", text(R.id.txtVodCategoryName));
    }

    @Test
    public void vodVideoPlaysUntilLiveTvOrEpgIsChosen() {
        openHome();
        assertTrue(waitFor(() -> text(R.id.video_view).endsWith("ch_id=1")));
        String vod = "/hboadria/index.m3u8?username=USERNAME&password=PASSWORD&token=TOKEN&ch_id=38";
        int[] backToLive = {R.id.btnLiveTv, R.id.btnEpg};
        for (int button : backToLive) {
            home.findViewById(R.id.btnVOD).performClick();
            home.findViewById(R.id.btnVodVideo).performClick();
            assertTrue(text(R.id.video_view).endsWith(vod));
            assertFalse(shown(R.id.menuOverlayLayout));

            key(KeyEvent.KEYCODE_MENU);
            home.findViewById(button).performClick();
            assertEquals("", text(R.id.video_view));
            pass(600);
            assertTrue(text(R.id.video_view).endsWith("ch_id=1"));
        }
    }
}
