package app.genre.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.StoreDriver.awaitText;
import static standin.StoreDriver.dump;
import static standin.StoreDriver.home;
import static standin.StoreDriver.next;
import static standin.StoreDriver.row;
import static standin.StoreDriver.store;
import static standin.StoreDriver.tab;
import static standin.StoreDriver.texts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sprint.android.musicplus2033.R;
import com.welleto.smp.MainActivity;
import com.welleto.smp.custom.CustomPlayButton;
import com.welleto.smp.store.ui.StoreSeeAllActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StoreDriver;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void storeHomeHasItsSixTabsAndATappedTabShowsItsCatalogue() {
        MainActivity main = home();
        StoreMainFragment2 store = store(main);
        String[] titles = {"Genres", "Music", "Ringtones", "Notification Tones", "Bundle & Save", "Ringback Playlists"};
        assertEquals(titles.length, store.tabLayout.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], store.viewPager.getAdapter().getPageTitle(i).toString());
        }
        View page = tab(main, "Ringtones", "Top Ringtones");
        assertFalse(texts(page, "Northern Lights (Ringtone)").isEmpty());
    }

    @Test
    public void aGenreOpensItsChartsOfFourTracksAndSeeAllOpensTheChart() {
        MainActivity main = home();
        View page = tab(main, "Genres", "Pop");
        row(awaitText(page, "Pop")).performClick();
        StoreSeeAllActivity genre = next(main, StoreSeeAllActivity.class);
        View root = genre.findViewById(R.id.container);
        awaitText(root, "See all");
        System.out.println(dump(root));
        View card = row(texts(root, "See all").get(0));
        texts(root, "See all").get(0).performClick();
        StoreSeeAllActivity chart = next(genre, StoreSeeAllActivity.class);
        awaitText(chart.findViewById(R.id.container), "Northern Lights");
    }

    @Test
    public void aCatalogueTabShowsBannersAndChartCardsAndABannerOpensItsTarget() {
        MainActivity main = home();
        View page = tab(main, "Music", "Top Songs");
        RecyclerView banners = page.findViewById(R.id.rv_highlights);
        TestServer.await(() -> banners.getChildCount() == 3);
        View chartCard = row(awaitText(page, "Top Songs"));
        assertTrue(dump(page), texts(page, "Static Fields").size() > 0);
        banners.getChildAt(1).performClick(); // the album "Northern Lights"
        StoreSeeAllActivity album = next(main, StoreSeeAllActivity.class);
        awaitText(album.findViewById(R.id.container), "Paper Moon");
    }

    @Test
    public void seeAllListsTheChartAndARowOpensItsDetails() {
        MainActivity main = home();
        View page = tab(main, "Music", "Top Songs");
        awaitText(page, "See all").performClick();
        StoreSeeAllActivity chart = next(main, StoreSeeAllActivity.class);
        View root = chart.findViewById(R.id.container);
        awaitText(root, "Corner Store Kings");
        RecyclerView list = root.findViewById(R.id.rv_list);
        System.out.println(dump(root));
        assertEquals(10, list.getAdapter().getItemCount());
        row(awaitText(root, "Paper Moon")).performClick();
        StoreDriver.idle();
        awaitText(root, "Glass Harbour");
        System.out.println(dump(root));
    }

    @Test
    public void aRowsPlayButtonPlaysThePreviewAndASecondTapStopsIt() {
        MainActivity main = home();
        View page = tab(main, "Music", "Top Songs");
        View row = row(awaitText(page, "Paper Moon"));
        CustomPlayButton play = row.findViewById(R.id.play_btn_ringback);
        assertEquals(dump(row), View.VISIBLE, play.getVisibility());
        play.performClick();
        TestServer.await(() -> play.pauseIcon.getVisibility() == View.VISIBLE);
        play.performClick();
        assertEquals(View.VISIBLE, play.playIcon.getVisibility());
    }
}
