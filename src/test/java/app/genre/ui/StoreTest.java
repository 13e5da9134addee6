/*
 * Drives the store screens end to end under Robolectric: each test starts from home() or
 * AppStart.signIn, opens a store tab, then clicks through to StoreSeeAllActivity pages, search
 * results, previews and purchases. StoreDriver and TestServer hold all navigation and waiting:
 * awaitText and TestServer.await wait on a condition, next gives the activity of the named type
 * that was started from the given one, and row climbs from a matched text to its list row. Titles,
 * prices, counts and track ids are literal values of the catalogue that the test server serves, so
 * they change together with it. Server state such as a paid account or failing media is set per
 * test through TestServer.get().
 */
package app.genre.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StoreDriver.awaitText;
import static standin.StoreDriver.dump;
import static standin.StoreDriver.home;
import static standin.StoreDriver.next;
import static standin.StoreDriver.row;
import static standin.StoreDriver.store;
import static standin.StoreDriver.tab;
import static standin.StoreDriver.texts;

import android.Manifest;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.sprint.android.musicplus2033.R;
import com.welleto.smp.MainActivity;
import com.welleto.smp.custom.CustomPlayButton;
import com.welleto.smp.custom.CustomSMPButton;
import com.welleto.smp.store.ui.SearchResultFragment;
import com.welleto.smp.store.ui.StoreSeeAllActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.AppStart;
import standin.StoreDriver;
import standin.TestServer;

/**
 * Each test signs in on its own and sets the server switches it needs (markPaid, failMedia) inside
 * its body, so no test relies on the navigation or purchases of another.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void storeHomeHasItsSixTabsAndATappedTabShowsItsCatalogue() {
        MainActivity main = home();
        StoreMainFragment2 store = store(main);
        String[] titles = {"Genres", "Music", "Ringtones", "Notification Tones", "Bundle & Save", "Ringback Playlists"};
        // The tab strip must hold exactly the six titles below: a seventh or a missing tab fails
        // here before the titles are read.
        assertEquals(titles.length, store.tabLayout.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            // Titles are read from the pager's adapter in order, so two swapped tabs fail even
            // though the count still matches.
            assertEquals(titles[i], store.viewPager.getAdapter().getPageTitle(i).toString());
        }
        // The second argument names a text of the wanted page, and the ringtone title is then
        // awaited on the page returned.
        View page = tab(main, "Ringtones", "Top Ringtones");
        awaitText(page, "Northern Lights (Ringtone)");
    }

    @Test
    public void aGenreOpensItsChartsOfFourTracksAndSeeAllOpensTheChart() {
        MainActivity main = home();
        View page = tab(main, "Genres", "Pop");
        // The row holding the genre label, not the label itself, takes the click that opens the
        // genre's charts.
        row(awaitText(page, "Pop")).performClick();
        StoreSeeAllActivity genre = next(main, StoreSeeAllActivity.class);
        View root = genre.findViewById(R.id.container);
        View seeAll = awaitText(root, "See all");
        // "See all" sits two levels below its card, so two getParent calls reach the card whose
        // own R.id.container holds the track rows; a change to the card header's nesting breaks
        // this lookup.
        View card = (View) seeAll.getParent().getParent();
        android.view.ViewGroup rows = card.findViewById(R.id.container);
        TestServer.await(() -> rows.getChildCount() == 3); // Pop has three songs; a card shows up to four

        // tracks that arrive after their card was rebound to another chart stay off the card
        RecyclerView cards = genre.findViewById(R.id.rv_list);
        ChartsAdapter adapter = (ChartsAdapter) cards.getAdapter();
        ChartsAdapter.ChartViewHolder holder = (ChartsAdapter.ChartViewHolder) cards.findContainingViewHolder(seeAll);
        // The callback is bound to the holder while it still shows Pop, and it is answered only
        // after the holder has been rebound.
        ChartTracksCallback late = new ChartTracksCallback(holder);
        // The tracks are copied now, so the late answer carries the Pop tracks whatever the
        // rebinding below does to holder.tracks.
        java.util.ArrayList<com.welleto.sdk.data.TrackStoreDTO> popTracks = new java.util.ArrayList<>(holder.tracks);
        // A blank chart with id "0" is appended and bound into the same holder, so the holder
        // belongs to another chart when the late answer comes.
        com.welleto.sdk.data.ChartsDTO other = new com.welleto.sdk.data.ChartsDTO();
        other.setChartId("0");
        adapter.charts.add(other);
        adapter.onBindViewHolder(holder, adapter.charts.size() - 1);
        // The late Pop answer arrives, and the first Pop title must not be drawn on the card that
        // now shows the blank chart.
        late.handelResponse(popTracks, null);
        assertTrue(texts(holder.container, popTracks.get(0).getTrackName()).isEmpty());
        // The extra chart is removed and position 0 is rebound, so the card must refill with its
        // three Pop rows before "See all" is used.
        adapter.charts.remove(other);
        adapter.onBindViewHolder(holder, 0);
        TestServer.await(() -> rows.getChildCount() == 3);
        seeAll.performClick();
        StoreSeeAllActivity chart = next(genre, StoreSeeAllActivity.class);
        RecyclerView list = chart.findViewById(R.id.rv_list);
        // The full chart lists the same three tracks that the card showed.
        TestServer.await(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void aCatalogueTabShowsBannersAndChartCardsAndABannerOpensItsTarget() {
        MainActivity main = home();
        View page = tab(main, "Music", "Top Songs");
        RecyclerView banners = page.findViewById(R.id.rv_highlights);
        // The Music tab serves three banners, and the wait ends only once all three are laid out,
        // since the click below uses the second child.
        TestServer.await(() -> banners.getChildCount() == 3);
        assertEquals("Music highlights", ((android.widget.TextView) page.findViewById(R.id.tv_section_title)).getText().toString());
        awaitText(page, "Static Fields");
        banners.getChildAt(1).performClick(); // the banner of the album "Northern Lights"
        StoreSeeAllActivity album = next(main, StoreSeeAllActivity.class);
        // The album page lists its own track, which proves the banner opened the album and not the
        // chart.
        awaitText(album.findViewById(R.id.container), "Glass Harbour");
    }

    @Test
    public void seeAllListsTheChartAndARowOpensItsDetails() {
        MainActivity main = home();
        View page = tab(main, "Music", "Top Songs");
        awaitText(page, "See all").performClick();
        StoreSeeAllActivity chart = next(main, StoreSeeAllActivity.class);
        View root = chart.findViewById(R.id.container);
        RecyclerView list = root.findViewById(R.id.rv_list);
        // Top Songs holds ten tracks; the paging test below relies on this count being one page or
        // less.
        TestServer.await(() -> list.getAdapter().getItemCount() == 10);
        row(awaitText(root, "Paper Moon")).performClick();
        // Idling lets the details page's fragment transaction run before its labels are polled.
        StoreDriver.idle();
        // The label must appear exactly once, so a details block drawn twice fails too.
        TestServer.await(() -> texts(root, "Standin Records").size() == 1);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_full_track_preview).getVisibility());
    }

    /** The chart of a card's "See all", once it lists its first rows. */
    private static StoreSeeAllActivity seeAll(MainActivity main, View card, int rows) {
        awaitText(card, "See all").performClick();
        StoreSeeAllActivity chart = next(main, StoreSeeAllActivity.class);
        RecyclerView list = chart.findViewById(R.id.rv_list);
        // The caller passes the size of the first page it expects; no other count meets this wait.
        TestServer.await(() -> list.getAdapter().getItemCount() == rows);
        return chart;
    }

    /** Scrolls a list past its last row, as the user's swipe does. */
    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The extra 2000 px drag goes past the last row with a positive dy, which scrollToPosition
        // alone does not give the list's scroll listeners.
        list.scrollBy(0, 2000);
    }

    @Test
    public void seeAllAsksNoSecondPageForAChartShorterThanAPage() {
        MainActivity main = home();
        StoreSeeAllActivity chart = seeAll(main, tab(main, "Music", "Top Songs"), 10);
        RecyclerView list = chart.findViewById(R.id.rv_list);
        scrollToEnd(list);
        TestServer.await(() -> true);
        // Half a second of main-looper time lets any load-more request set off by the scroll come
        // back; the count must stay at ten, the whole chart.
        StoreDriver.idleFor(500);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void seeAllPagesALongChartAsTheListScrollsToItsEnd() {
        MainActivity main = home();
        View page = tab(main, "Ringtones", "Top Ringtones");
        RecyclerView charts = page.findViewById(R.id.rv_list);
        charts.scrollToPosition(charts.getAdapter().getItemCount() - 1); // the card "All Tones" (25) comes last
        View card = row(awaitText(page, "All Tones"));
        // "All Tones" holds 25 tones and its first page shows 20 of them.
        StoreSeeAllActivity chart = seeAll(main, card, 20);
        RecyclerView list = chart.findViewById(R.id.rv_list);
        scrollToEnd(list);
        // The scroll to the end must bring the second page: 20 + 5 = 25 rows.
        TestServer.await(() -> list.getAdapter().getItemCount() == 25);
        // Counting distinct ids proves that the second page appended the five new tones rather
        // than repeating rows of the first page.
        java.util.Set<String> ids = new java.util.HashSet<>();
        SeeAllFragment seeAll = (SeeAllFragment) chart.getSupportFragmentManager().findFragmentById(R.id.container);
        for (com.welleto.sdk.data.ITrackStore track : seeAll.trackList) {
            ids.add(track.getTrackId());
        }
        assertEquals(25, ids.size());
    }

    @Test
    public void pullingSeeAllDownReloadsTheChartInPlaceOfItsRows() {
        MainActivity main = home();
        StoreSeeAllActivity chart = seeAll(main, tab(main, "Music", "Top Songs"), 10);
        RecyclerView list = chart.findViewById(R.id.rv_list);
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout pull = chart.findViewById(R.id.swipe_to_refresh);
        long t = android.os.SystemClock.uptimeMillis();
        // A synthetic drag starts at y 10 on the SwipeRefreshLayout; every event shares the down
        // time t and is stamped with its own later event time.
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves go from y 40 to y 1000 in 30 px steps, 33 events in all, far past the distance
        // that starts a refresh.
        for (int y = 40; y <= 1000; y += 30) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 100, 1000, 0));
        // Releasing at y 1000 must leave the layout refreshing; a shorter drag would let it spring
        // back instead.
        assertTrue(pull.isRefreshing());
        // the spinner's animation ends when the system draws it (Robolectric draws nothing): end it as a frame would
        StoreDriver.idleFor(1000);
        // SwipeRefreshLayout adds its circle as a child beside the list, so the child that is not
        // the list is picked whichever index it holds.
        View spinner = pull.getChildAt(pull.getChildAt(0) == list ? 1 : 0); // the layout's own circle
        try {
            // SwipeRefreshLayout calls its refresh listener only from the end of the circle's
            // animation, so without this call the chart is never reloaded.
            java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(spinner);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure fails the test at once, rather than leaving the wait below to
            // run out.
            throw new IllegalStateException(e);
        }
        TestServer.await(() -> !pull.isRefreshing());
        // After the reload there are still ten rows, not twenty: the reloaded chart took the place
        // of its rows instead of being appended.
        assertEquals(10, list.getAdapter().getItemCount());
        awaitText(list, "Paper Moon");
    }

    @Test
    public void aRowsPlayButtonPlaysThePreviewAndASecondTapStopsIt() {
        MainActivity main = home();
        View row = row(awaitText(tab(main, "Music", "Top Songs"), "Paper Moon"));
        // Every media source reports a 30000 ms duration and no preparation delay, so the shadow
        // player can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        CustomPlayButton play = row.findViewById(R.id.play_btn_ringback);
        play.performClick();
        // Right after the tap the spinner shows while the preview prepares.
        assertEquals(View.VISIBLE, play.progressIcon.getVisibility());
        // The pause icon shows once the preview is playing.
        TestServer.await(() -> play.pauseIcon.getVisibility() == View.VISIBLE);
        play.performClick();
        // A second tap stops playback and brings the play icon back.
        assertEquals(View.VISIBLE, play.playIcon.getVisibility());
        // offline the tap gives its spinner back to the play icon
        shadowOf(main.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        play.performClick();
        // With no active network the tap must not leave the spinner showing.
        assertEquals(View.VISIBLE, play.playIcon.getVisibility());
    }

    @Test
    public void detailsShowEachKindWithItsPreviewBlocksAndOffers() {
        MainActivity main = home();
        row(awaitText(tab(main, "Music", "Top Songs"), "Northern Lights")).performClick();
        View music = next(main, StoreSeeAllActivity.class).findViewById(R.id.container);
        // The link to the album shows only on a song's details, so waiting for it proves the music
        // kind was loaded.
        TestServer.await(() -> music.findViewById(R.id.ll_goto_album).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, music.findViewById(R.id.rl_full_track_preview).getVisibility());
        music.findViewById(R.id.ll_goto_album).performClick();
        // The album page that the link opens lists its track "Glass Harbour".
        TestServer.await(() -> texts(music, "Glass Harbour").size() > 0);

        row(awaitText(tab(main, "Ringtones", "Top Ringtones"), "Paper Moon (Ringtone)")).performClick();
        View tone = next(main, StoreSeeAllActivity.class).findViewById(R.id.container);
        TestServer.await(() -> tone.findViewById(R.id.rl_ringtone_preview).getVisibility() == View.VISIBLE);
        // A ringtone's details show its ringtone block with its own price, $1.99, on the action
        // button.
        assertEquals("$1.99", ((android.widget.TextView) tone.findViewById(R.id.rl_ringtone_preview)
                .findViewById(R.id.tv_action_button)).getText().toString());

        row(awaitText(tab(main, "Bundle & Save", "Northern Lights Pack"), "Northern Lights Pack")).performClick();
        View bundle = next(main, StoreSeeAllActivity.class).findViewById(R.id.container);
        // The bundle's saving label is drawn exactly once.
        TestServer.await(() -> texts(bundle, "Save 41%").size() == 1);
        // A bundle shows all three preview blocks, full track, ringtone and ringback, together.
        for (int block : new int[] {R.id.rl_full_track_preview, R.id.rl_ringtone_preview, R.id.rl_rbt_preview}) {
            assertEquals(View.VISIBLE, bundle.findViewById(block).getVisibility());
        }
        // The bundle's price $2.49 appears once on the whole page.
        assertEquals(1, texts(bundle, "$2.49").size());
    }

    @Test
    public void searchFromTheToolbarSuggestsAfterThreeLettersAndATappedSuggestionShowsResultTabs() {
        MainActivity main = home();
        main.searchIcon.performClick();
        // Two letters are below the three that suggestions need.
        main.searchEditText.setText("No");
        TestServer.await(() -> true);
        // The adapter must still be empty after the server had its turn.
        assertEquals(0, main.searchSuggestions.getAdapter().getItemCount());
        // The third letter starts the suggestion request.
        main.searchEditText.setText("Nor");
        TestServer.await(() -> main.searchSuggestions.getAdapter().getItemCount() > 0);
        awaitText(main.searchSuggestions, "Northern Lights").performClick();
        StoreDriver.idle();
        // The search results are shown in the store fragment's detailFragment, not in a new
        // activity.
        StoreMainFragment results = store(main).detailFragment;
        View view = results.getView();
        for (String title : new String[] {"Albums", "Songs", "Ringtones", "Bundle & Save"}) {
            // Each result tab title must appear exactly once; the title is the assertion message,
            // so a failure names the tab.
            assertEquals(title, 1, texts(results.tabLayout, title).size());
        }
        awaitText(view, "Northern Lights");
        for (androidx.fragment.app.Fragment tab : results.getChildFragmentManager().getFragments()) {
            // SearchResultFragment keeps its query in searchQuery, and every other result tab gets
            // it as its "data" argument.
            String query = tab instanceof SearchResultFragment ? ((SearchResultFragment) tab).searchQuery : tab.getArguments().getString("data");
            // Every tab must search for the tapped suggestion itself, not for the three letters
            // typed.
            assertEquals(tab.toString(), "Northern Lights", query);
        }
    }

    @Test
    public void afterARotationTheSearchsBackArrowClosesTheSearch() {
        org.robolectric.android.controller.ActivityController<MainActivity> home = AppStart.signIn();
        MainActivity main = home.recreate().get(); // the pager's store fragment comes back restored
        main.searchIcon.performClick();
        main.findViewById(R.id.search_back).performClick();
        // The back arrow must close the search and give the main tab strip back even after the
        // activity was recreated.
        assertEquals(View.VISIBLE, main.tabLayout.getVisibility());
    }

    @Test
    public void anEmptySearchFromTheKeyboardRunsAndListsWhatTheServerFindsForIt() {
        MainActivity main = home();
        main.searchIcon.performClick();
        // The keyboard's search action is sent with nothing typed.
        main.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StoreDriver.idle();
        StoreMainFragment results = store(main).detailFragment;
        // The empty query is kept as "" and sent as it stands, and the server's answer for it
        // lists "Static Fields".
        assertEquals("", results.searchQuery);
        awaitText(results.getView(), "Static Fields");
    }

    private static void grantStorage() {
        // on the device WRITE_EXTERNAL_STORAGE (granted at the start) implies READ_EXTERNAL_STORAGE
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void buyingATrackIsRefusedWhileUnpaidAndQueuesTheDownloadOncePaid() {
        MainActivity main = home();
        grantStorage();
        View row = row(awaitText(tab(main, "Music", "Top Songs"), "Paper Moon"));
        CustomSMPButton button = row.findViewById(R.id.custom_smp_button);
        View price = row.findViewById(R.id.tv_action_button);
        // The first tap only turns the price into "Buy"; the second tap starts the purchase.
        price.performClick();
        assertEquals("Buy", ((android.widget.TextView) price).getText().toString());
        price.performClick();
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        // For an unpaid account the purchase fails with the purchase_failed toast.
        assertEquals(main.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
        // The buy button stays on its first view, index 0, so nothing was bought or queued.
        assertEquals(0, button.getCurrentVisiableView());

        // Once the number is marked paid, the same two taps must buy the track.
        TestServer.get().markPaid(AppStart.NUMBER);
        price.performClick();
        price.performClick();
        // The purchase ends with track 12002 stored as downloaded in the purchased-tracks
        // database.
        TestServer.await(() -> new app.database.LwmPurchasedTracks().isTrackDownloaded(main, "12002"));
    }

    @Test
    public void offWifiTheWifiOnlySettingAsksFirstAndAFailedDownloadOffersDownloadAgain() {
        MainActivity main = home();
        TestServer.get().markPaid(AppStart.NUMBER);
        grantStorage();
        // The active network is mobile data, connected, so the Wi-Fi-only setting applies to the
        // download.
        shadowOf(main.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // Home tab index 3 is the account screen, whose third tab holds the settings.
        app.subscription.AccountMainFragment account = standin.ProfileDriver.homeTab(main, 3, app.subscription.AccountMainFragment.class);
        account.tabLayout.getTabAt(2).select(); // Settings: downloads over Wi-Fi only
        StoreDriver.idle();
        // The switch is clicked once, turning downloads over Wi-Fi only on.
        standin.ProfileDriver.find(main, app.subscription.SettingsFragment.class).wifiSwitch.performClick();
        // Home tab index 0 brings the store back before the purchase.
        standin.ProfileDriver.homeTab(main, 0, StoreMainFragment2.class);

        TestServer.get().failMedia(true); // the connection drops during the download
        View page = tab(main, "Music", "Top Songs");
        View price = row(awaitText(page, "Paper Moon")).findViewById(R.id.tv_action_button);
        price.performClick();
        price.performClick();
        StoreDriver.idle();
        // The latest dialog is the Wi-Fi-only prompt that the purchase raised before downloading.
        View prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        awaitText(prompt, "Downloads are set to Wi-Fi only. Download over mobile data?");
        // Confirming starts the download over mobile data, which the server then fails.
        awaitText(prompt, "Download").performClick();
        TestServer.await(() -> { // the failed download's row is drawn again on the next frame
            StoreDriver.idleFor(50);
            return !texts(page, "Download").isEmpty();
        });
        View again = texts(page, "Download").get(0);
        // The "Download" button found belongs to the Paper Moon row and not to another row.
        assertEquals(1, texts(row(again), "Paper Moon").size());
        // The failed download must not leave the track marked as downloaded.
        assertFalse(new app.database.LwmPurchasedTracks().isTrackDownloaded(main, "12002"));

        TestServer.get().failMedia(false);
        // With media served again, the same button retries and completes the download.
        again.performClick();
        TestServer.await(() -> new app.database.LwmPurchasedTracks().isTrackDownloaded(main, "12002"));
    }

    @Test
    public void aSecondTapAfterThePriceTimesOutDoesNotBuy() {
        MainActivity main = home();
        grantStorage();
        View row = row(awaitText(tab(main, "Music", "Top Songs"), "Glass Harbour"));
        CustomSMPButton button = row.findViewById(R.id.custom_smp_button);
        android.widget.TextView price = row.findViewById(R.id.tv_action_button);
        price.performClick();
        // 2600 ms pass with "Buy" showing, and the price text comes back as "$0.99", so the
        // confirm step has expired.
        StoreDriver.idleFor(2600);
        assertEquals("$0.99", price.getText().toString());
        price.performClick();
        StoreDriver.idle();
        // The tap after the timeout only asks to confirm again.
        assertEquals("Buy", price.getText().toString());
        // The button stays on view 0: nothing was bought.
        assertEquals(0, button.getCurrentVisiableView());
    }

    @Test
    public void aBoughtRingbackIsSetFromItsRowAsTheDayDefault() {
        MainActivity main = home();
        TestServer.get().markPaid(AppStart.NUMBER);
        grantStorage();
        row(awaitText(tab(main, "Bundle & Save", "Northern Lights Pack"), "Northern Lights Pack")).performClick();
        StoreSeeAllActivity details = next(main, StoreSeeAllActivity.class);
        View bundle = details.findViewById(R.id.container);
        // The ringback block shows only once the bundle's details have loaded.
        TestServer.await(() -> bundle.findViewById(R.id.rl_rbt_preview).getVisibility() == View.VISIBLE);
        View block = bundle.findViewById(R.id.rl_rbt_preview);
        CustomSMPButton button = block.findViewById(R.id.smp_button);
        View price = block.findViewById(R.id.tv_action_button);
        // the catalogue offers a ringback subscription (the start fetches them): the upsell comes first
        TestServer.await(() -> {
            // The wait lasts until the cache holds a ringback pack that is available to the user.
            java.util.List<com.welleto.sdk.data.UserSubscriptionDTO> packs =
                    new com.welleto.sdk.core.db.AllowedSubscriptionCache().isUserActiveForService(details, "ringback");
            return packs != null && packs.stream().anyMatch(com.welleto.sdk.data.UserSubscriptionDTO::isAvailableForUser);
        });
        price.performClick();
        // The second tap buys, and the upsell dialog comes before the purchase.
        price.performClick();
        StoreDriver.idle();
        View upsell = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        awaitText(upsell, "Subscribe and save");
        // Declining the upsell goes on with the single purchase.
        awaitText(upsell, "No thanks").performClick();
        // View index 5 of the button is the state it shows once the ringback is bought.
        TestServer.await(() -> button.getCurrentVisiableView() == 5);
        assertEquals("Northern Lights (Ringback) was purchased as your ringback tone.", ShadowToast.getTextOfLatestToast());
        // the buyer's push channel is tagged with the kind bought
        TestServer.await(() -> com.urbanairship.UAirship.shared().getPushManager().getTags().contains("Ring_Back"));
        // Tapping the bought ringback's button opens its set-ringback dialog.
        button.performClick();
        StoreDriver.idle();
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        awaitText(dialog, "Northern Lights (Ringback)");
        ((android.widget.CheckBox) dialog.findViewById(R.id.cb_select_3)).setChecked(true); // default by day
        dialog.findViewById(R.id.btn_ok).performClick();
        // Track 10001 must now be cached as a default in the play rules.
        TestServer.await(() -> new com.welleto.sdk.core.db.PlayruleCache().isTrackSetAsDefault(details, "10001", null) != null);
    }
}
