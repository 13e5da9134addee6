/*
 * Every call hands an Answer to an RbtManager method and then reads it, as the assertions use it:
 * result() for the delivered value, failure() for the error, code for the numeric error code, and
 * cached for what the cache supplied. A chart's first page is checked against the cache, the
 * profile is read live and then cache-only, the inbox is read before and after push registration,
 * server refusals are checked as message and code, and tokens are expired before a purchase and an
 * auto-renew.
 */
package app.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.IUserProfile;
import com.welleto.sdk.data.ImageSize;
import com.welleto.sdk.data.NotificationDTO;
import com.welleto.sdk.data.PlayruleType;
import com.welleto.sdk.data.SearchType;
import com.welleto.sdk.data.TrackStoreDTO;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SdkCalls;
import standin.SdkCalls.Answer;
import standin.TestServer;

/** The rules the SDK's jobs rest on: paging and limits, cache or live, the error codes its handlers map, the token retry. */
@RunWith(RobolectricTestRunner.class)
public class RbtManagerRulesTest {

    /**
     * Keeps ids in list order so pages can be compared as exact sequences.
     */
    private static List<String> ids(List<ITrackStore> tracks) {
        List<String> ids = new ArrayList<>();
        for (ITrackStore t : tracks) ids.add(t.getTrackId());
        return ids;
    }

    /**
     * Requests one chart page with a 100 by 100 image size and returns the Answer as soon as the
     * request is made, so the caller chooses whether to read the live result or the cache.
     */
    private static Answer<ArrayList<ITrackStore>> chart(RbtManager manager, int max, String chartId, int offset) {
        Answer<ArrayList<ITrackStore>> page = new Answer<>();
        manager.getTracksList(max, new ImageSize(100, 100), ContentType.TRACKS, chartId, offset, page);
        return page;
    }

    @Test
    public void chartsAndSearchArePagedByOffsetAndMaxAndABadChartIdIsRefused() throws Exception {
        RbtManager manager = SdkCalls.signedIn("+19135550120");
        // With pages of three, offset 0 gives the first three ids and offset 3 the next three, so
        // the offset counts items, not pages.
        assertEquals(List.of("12001", "12002", "12003"), ids(chart(manager, 3, "1001", 0).result()));
        assertEquals(List.of("12004", "12005", "12006"), ids(chart(manager, 3, "1001", 3).result()));
        // A non-numeric chart id is refused with code 4205 and the INVALID CATEGORY ID message.
        Answer<ArrayList<ITrackStore>> badId = chart(manager, 20, "top-songs", 0);
        assertEquals("INVALID CATEGORY ID", badId.failure().getMessage());
        assertEquals(4205, badId.code);
        Answer<ArrayList<ITrackStore>> found = new Answer<>();
        // An empty query with max 50 and offset 8 skips eight matches, and only the last two ids
        // come back.
        manager.search2("", SearchType.TRACK, 50, 8, found);
        assertEquals(List.of("12009", "12010"), ids(found.result()));
        Answer<ArrayList<String>> suggestions = new Answer<>();
        manager.searchSuggestions("a", 5, 0, suggestions);
        // Max caps the suggestions for a one-letter query at five.
        assertEquals(5, suggestions.result().size());
    }

    @Test
    public void aChartsFirstPageComesFromTheCacheWithinFifteenMinutes() throws Exception {
        RbtManager manager = SdkCalls.signedIn("+19135550121");
        Answer<ArrayList<ITrackStore>> live = chart(manager, 20, "2001", 0);
        // Nothing is cached before the first request, so only a live value arrives.
        assertNull(live.cached);
        assertEquals(6, live.result().size());
        Answer<ArrayList<ITrackStore>> again = chart(manager, 20, "2001", 0);
        // The repeat request gets the earlier live list from the cache, which arrives
        // asynchronously, hence the wait.
        TestServer.await(() -> again.cached != null);
        assertEquals(ids(live.value), ids(again.cached));
        // After the pause the repeat still has no live value: within fifteen minutes a first page
        // served from the cache is not fetched again.
        Thread.sleep(300);
        TestServer.await(() -> true);
        assertNull(again.value);
    }

    @Test
    public void theProfileAndTheInboxAnswerFromTheCacheAsAsked() throws Exception {
        RbtManager manager = SdkCalls.signedIn("+19135550122");
        Answer<ArrayList<NotificationDTO>> unregistered = new Answer<>();
        manager.getNotifications(unregistered);
        // Before push registration there is no notification user id in the cache, so the inbox
        // fails with this message.
        assertEquals("UserId in cache is null", unregistered.failure().getMessage());
        Answer<IUserProfile> live = new Answer<>();
        manager.getUserProfile2(CacheCriteriaType.ONLY_LIVE, live);
        live.result();
        Answer<IUserProfile> cached = new Answer<>();
        manager.getUserProfile2(CacheCriteriaType.ONLY_CACHED, cached);
        // ONLY_CACHED returns the profile stored by the live call above and leaves the live value
        // unset.
        TestServer.await(() -> cached.cached != null);
        assertEquals("19135550122", cached.cached.getMSISDN());
        assertNull(cached.value);
        Answer<String> registered = new Answer<>();
        manager.getUserSession().subscribeNotification("gcm-token-122", registered);
        registered.result();
        Answer<ArrayList<NotificationDTO>> first = new Answer<>();
        manager.getNotifications(first);
        assertEquals(3, first.result().size());
        // The first inbox read after registering has an empty cache and three live messages; the
        // second read then finds those three in the cache.
        assertEquals(0, first.cached.size());
        Answer<ArrayList<NotificationDTO>> second = new Answer<>();
        manager.getNotifications(second);
        second.result();
        assertEquals(3, second.cached.size());
    }

    @Test
    public void theServersErrorsComeBackAsTheHandlersMapThem() throws Exception {
        RbtManager manager = SdkCalls.started();
        Answer<String> notOperator = new Answer<>();
        manager.login("+12025550123", "+12025550123", notOperator);
        // Login for a number outside the operator is refused, and the refusal text appears inside
        // the handler's message.
        assertTrue(notOperator.failure().getMessage().contains("SprintFreeMsg: this number is not a Sprint number"));
        TestServer.get().setStartMessage("Maintenance", "Back soon");
        try {
            Answer<String> blocked = new Answer<>();
            manager.login("+19135550123", "+19135550123", blocked);
            // While a start message is set, login fails with the title and body joined by $ and
            // code 9000; the finally block clears it so later calls are unaffected.
            assertEquals("Maintenance$Back soon", blocked.failure().getMessage());
            assertEquals(9000, blocked.code);
        } finally {
            TestServer.get().clearStartMessage();
        }
        manager = SdkCalls.signedIn("+19135550123");
        Answer<ITrackStore> missing = new Answer<>();
        manager.getContentDetails("99999", ContentType.TRACK_MUSIC_DETAILS, missing);
        // An unknown content id comes back with code 404 and a message naming CONTENT_NOT_FOUND.
        assertTrue(missing.failure().getMessage().contains("CONTENT_NOT_FOUND"));
        assertEquals(404, missing.code);
        Answer<Response> notOwned = new Answer<>();
        manager.setPlayrule2("10005", PlayruleType.DAY_DEFAULT, notOwned);
        // Setting a playrule for a ringback the user has not bought fails with code 3000.
        assertEquals("USER_NOT_SUBSCRIBE", notOwned.failure().getMessage());
        assertEquals(3000, notOwned.code);
    }

    @Test
    public void aPurchaseAndAnAutoRenewAreRetriedWithAFreshToken() throws Exception {
        RbtManager manager = SdkCalls.signedIn("+19135550124");
        TestServer.get().markPaid("+19135550124");
        Answer<ITrackStore> ringback = new Answer<>();
        manager.getContentDetails("10004", ContentType.TRACK_RINGBACK_DETAILS, ringback);
        // Tokens expire between fetching the details and buying, so the purchase succeeds only if
        // the token is renewed and the call retried.
        TestServer.get().expireTokens("+19135550124");
        Answer<ArrayList<TrackStoreDTO>> bought = new Answer<>();
        manager.getTrackPurchaseDetails((TrackStoreDTO) ringback.result(), bought);
        assertEquals("10004", bought.result().get(0).getTrackId());
        String token = manager.getToken2();
        TestServer.get().expireTokens("+19135550124");
        Answer<Response> renew = new Answer<>();
        manager.manageAutoRenew("10004", false, renew);
        renew.result();
        // After a second expiry the auto-renew call leaves a different token in the manager, which
        // shows it was refreshed.
        assertNotEquals(token, manager.getToken2());
    }
}
