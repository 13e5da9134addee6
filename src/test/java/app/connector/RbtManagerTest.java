/*
 * Drives RbtManager, its user session and an RbtRequester the way the app calls them. The tests
 * cover silent and OTP sign-in, the profile with subscriptions and credits, store charts, details
 * and search, config texts and languages, push registration and the inbox, token refresh,
 * purchases and their downloads, and ringback playrules, callers, auto-renew and shuffle. Each
 * request is given an Answer callback; the test then reads result() or failure() from it and
 * reuses value for the delivered result. Most tests sign in a number of their own first.
 */
package app.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.rbt.request.RbtRequester;

import com.welleto.sdk.core.api.json.setplayrule.AddCallerDTO;
import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.BannerDTO;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.CallerPlayruleDTO;
import com.welleto.sdk.data.ChartsDTO;
import com.welleto.sdk.data.ConfigType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.CreditsInfo;
import com.welleto.sdk.data.IContent;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.IUserProfile;
import com.welleto.sdk.data.ImageSize;
import com.welleto.sdk.data.LanguageDTO;
import com.welleto.sdk.data.NotificationDTO;
import com.welleto.sdk.data.PlayTrackDTO;
import com.welleto.sdk.data.PlayruleType;
import com.welleto.sdk.data.RingbackTrackDTO;
import com.welleto.sdk.data.RingbacklistType;
import com.welleto.sdk.data.SMPBundleTrackDTO;
import com.welleto.sdk.data.SearchType;
import com.welleto.sdk.data.TermsDTO;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.data.UserSubscriptionDTO;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SdkCalls;
import standin.SdkCalls.Answer;
import standin.TestServer;

/** The SDK's jobs through RbtManager as the app calls it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RbtManagerTest {

    /**
     * Keeps track names in list order, duplicates included, for comparing whole lists.
     */
    private static List<String> names(List<? extends ITrackStore> tracks) {
        List<String> names = new ArrayList<>();
        for (ITrackStore t : tracks) names.add(t.getTrackName());
        return names;
    }

    @Test
    public void initializeBuildsTheSessionFromTheShippedConnectorConfig() {
        RbtManager manager = SdkCalls.started();
        // The config holds separate base URLs for the RBT API and the store API.
        assertEquals("http://127.0.0.1:18089/rbt/v2/", manager.connector.getConfig("BASE_URL"));
        assertEquals("http://127.0.0.1:18089/store/v2/", manager.connector.getConfig("STORE_BASE_URL"));
        assertNotNull(manager.getUserSession());
    }

    @Test
    public void silentSignInGivesATokenCachedWithTheNumber() throws Exception {
        RbtManager manager = SdkCalls.started();
        Answer<String> token = new Answer<>();
        manager.login("+19135550101", "+19135550101", token);
        assertNotNull(token.result());
        // The token given to the callback is the one the manager keeps, and the number is cached
        // in UserProfileCache with its leading plus.
        assertEquals(token.value, manager.getToken2());
        assertEquals("+19135550101", new UserProfileCache().getUserMSISDN(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void otpSignInSendsACodeAndRefusesAWrongOne() throws Exception {
        RbtManager manager = SdkCalls.started();
        Answer<String> sent = new Answer<>();
        // With no OTP, the login step asks for a code to be sent, and OtpLoginHandler reports
        // SUCCESS_OTP_FALSE for it.
        manager.userSession.login("8165550102", "+18165550102", null, new OtpLoginHandler(manager, "+18165550102", "8165550102", sent));
        assertEquals("SUCCESS_OTP_FALSE", sent.result());
        // The code is read back from the server's record of the last OTP sent to that number.
        String code = TestServer.get().lastOtp("+18165550102");
        assertNotNull(code);
        Answer<String> wrong = new Answer<>();
        // The wrong code always differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        manager.userSession.login("8165550102", "+18165550102", code.equals("000000") ? "111111" : "000000", new LoginTokenHandler(manager, wrong));
        assertTrue(wrong.failure().getMessage().contains("INVALID_OTP"));
        Answer<String> right = new Answer<>();
        manager.userSession.login("8165550102", "+18165550102", code, new LoginTokenHandler(manager, right));
        // Only the right code yields a token, and that token becomes the manager's token.
        assertEquals(right.result(), manager.getToken2());
    }

    @Test
    public void profileWithSubscriptionsAndCredits() throws Exception {
        RbtManager manager = SdkCalls.signedIn("+19135550103");
        // Marking the number as paid lets the subscription below go through; an unpaid number is
        // refused, as a later test checks.
        TestServer.get().markPaid("+19135550103");
        Answer<IUserProfile> profile = new Answer<>();
        manager.getUserProfile2(CacheCriteriaType.ONLY_LIVE, profile);
        IUserProfile p = profile.result();
        assertEquals("19135550103", p.getMSISDN());
        UserSubscriptionDTO pack = null;
        // Picks the pack by name; the null check skips subscriptions without a name.
        for (UserSubscriptionDTO s : p.getUserSubscription()) if (s.name != null && s.name.equals("Music 10 Pack")) pack = s;
        assertNotNull(pack);
        Answer<UserSubscriptionDTO> subscribed = new Answer<>();
        manager.createSubscription2(pack, subscribed);
        subscribed.result();
        Answer<CreditsInfo> credits = new Answer<>();
        manager.getCredits2(CacheCriteriaType.ONLY_LIVE, credits);
        // The subscribed pack grants ten track credits.
        assertEquals(10, credits.result().getTracksCredits());
        // getCreditsCount gives 10 for argument 12 and 0 for argument 10.
        assertEquals(10, manager.getCreditsCount(12));
        assertEquals(0, manager.getCreditsCount(10));
    }

    @Test
    public void storeChartsTracksGenresAndBanners() throws Exception {
        RbtManager manager = SdkCalls.signedIn("+19135550104");
        Answer<ArrayList<IContent>> charts = new Answer<>();
        manager.getUserSession().getCharts("andr_ft_home", "en", charts);
        List<String> chartNames = new ArrayList<>();
        for (IContent c : charts.result()) chartNames.add(((ChartsDTO) c).getChartName());
        // The home group lists its four charts in this order.
        assertEquals(List.of("Top Songs", "New Albums", "Bundle & Save", "By Genre"), chartNames);
        Answer<ArrayList<ITrackStore>> tracks = new Answer<>();
        manager.getTracksList(20, new ImageSize(100, 100), ContentType.TRACKS, "1001", 0, tracks);
        assertEquals("Northern Lights", tracks.result().get(0).getTrackName());
        // The first page of chart 1001 holds ten tracks even though up to 20 were allowed.
        assertEquals(10, tracks.value.size());
        Answer<ArrayList<ITrackStore>> genres = new Answer<>();
        // With ContentType.GENRE the same call returns ChartsDTO entries instead of tracks, hence
        // the cast.
        manager.getTracksList(20, new ImageSize(100, 100), ContentType.GENRE, "andr_ft_genre", 0, genres);
        List<String> genreNames = new ArrayList<>();
        for (Object g : genres.result()) genreNames.add(((ChartsDTO) g).getChartName());
        assertEquals(List.of("Hip-Hop", "Pop", "Rock"), genreNames);
        Answer<ArrayList<IContent>> banners = new Answer<>();
        manager.getUserSession().getContent("300", "andr_ft_banner", ContentType.BANNERS, 100, 0, "en", banners);
        assertEquals("New Albums", ((BannerDTO) banners.result().get(0)).getBannerName());
    }

    @Test
    public void detailsOfATrackAnAlbumABundleAndAnArtist() throws Exception {
        RbtManager manager = SdkCalls.signedIn("+19135550105");
        Answer<ITrackStore> track = new Answer<>();
        manager.getContentDetails("12002", ContentType.TRACK_MUSIC_DETAILS, track);
        assertEquals("Paper Moon", track.result().getTrackName());
        Answer<ArrayList<ITrackStore>> album = new Answer<>();
        manager.getTracksList(20, new ImageSize(100, 100), ContentType.ALBUM_TRACKS, "7001", 0, album);
        // One name appears twice on the album, so the comparison keeps duplicates and order.
        assertEquals(List.of("Northern Lights", "Northern Lights", "Paper Moon", "Glass Harbour"), names(album.result()));
        Answer<ArrayList<ITrackStore>> bundle = new Answer<>();
        manager.getTracksList(20, new ImageSize(100, 100), ContentType.BUNDLE_TRACKS, "9001", 0, bundle);
        // A bundle comes back as a single SMPBundleTrackDTO whose trackStoreDTOArrayList holds the
        // music, ringtone and ringback items.
        SMPBundleTrackDTO pack = (SMPBundleTrackDTO) bundle.result().get(0);
        assertEquals("Northern Lights Pack", pack.getTrackName());
        assertEquals(List.of("Northern Lights", "Northern Lights (Ringtone)", "Northern Lights (Ringback)"), names(pack.trackStoreDTOArrayList));
        Answer<ArrayList<ITrackStore>> albums = new Answer<>();
        manager.getTracksList(20, new ImageSize(100, 100), ContentType.ARTIST_ALBUMS, "702", 0, albums);
        assertEquals(List.of("Static Fields"), names(albums.result()));
    }

    @Test
    public void searchByItemTypeAndSuggestions() throws Exception {
        RbtManager manager = SdkCalls.signedIn("+19135550106");
        Answer<ArrayList<ITrackStore>> found = new Answer<>();
        manager.search2("harbo", SearchType.RINGTONE, 50, 0, found);
        // The partial query harbo matches both the Harbour and the Harbor spelling, and only
        // ringtone items come back.
        assertEquals(List.of("Glass Harbour (Ringtone)", "Harbor Bell"), names(found.result()));
        Answer<ArrayList<String>> suggestions = new Answer<>();
        manager.searchSuggestions("moon", 5, 0, suggestions);
        assertEquals(List.of("Paper Moon"), suggestions.result());
    }

    @Test
    public void termsFaqPrivacyAndTheAppConfigWithItsLanguages() throws Exception {
        RbtManager manager = SdkCalls.signedIn("+19135550107");
        List<String> texts = new ArrayList<>();
        // Loops over every ConfigType in enum order, which fixes the order of the three expected
        // texts.
        for (ConfigType type : ConfigType.values()) {
            Answer<TermsDTO> text = new Answer<>();
            manager.getConfigContent(type, text);
            // A config entry has either inline text or only a URL. The first line of whichever is
            // present is kept, so the privacy entry gives its URL.
            String shown = text.result().getTermsText() != null ? text.value.getTermsText() : text.value.getTermsUrl();
            texts.add(shown.split("\n")[0]);
        }
        assertEquals(List.of("Music+ Terms of Use", "Music+ FAQ", "http://127.0.0.1:18089/rbt/v2/pages/privacy"), texts);
        Answer<ArrayList<LanguageDTO>> languages = new Answer<>();
        manager.getUserSession().manageConfiguration(null, CacheCriteriaType.ONLY_LIVE, languages);
        // The first two languages come back in order with their ids and display names.
        assertEquals("en English, es Español", languages.result().get(0).getLanguageId() + " " + languages.value.get(0).getLanguageName()
                + ", " + languages.value.get(1).getLanguageId() + " " + languages.value.get(1).getLanguageName());
    }

    @Test
    public void pushRegistrationAndTheInbox() throws Exception {
        RbtManager manager = SdkCalls.signedIn("+19135550108");
        Answer<String> userId = new Answer<>();
        manager.getUserSession().subscribeNotification("gcm-token-108", userId);
        // The notification user id starts with NU and is cached, after which hasGcmToken reports
        // true.
        assertTrue(userId.result().startsWith("NU"));
        assertEquals(userId.value, new UserProfileCache().getNotificationUserId(RuntimeEnvironment.getApplication()));
        assertTrue(manager.hasGcmToken());
        Answer<ArrayList<NotificationDTO>> inbox = new Answer<>();
        manager.getNotifications(inbox);
        assertEquals(3, inbox.result().size());
        Answer<ArrayList<NotificationDTO>> one = new Answer<>();
        // getLiveNotifications fetches a single message by its id.
        manager.getLiveNotifications("m-1001", one);
        assertEquals("m-1001 Welcome to Music+", one.result().get(0).getMessageId() + " " + one.value.get(0).getTitle());
    }

    @Test
    public void anExpiredTokenIsFetchedAgainAndTheCallRetried() throws Exception {
        RbtManager manager = SdkCalls.signedIn("+19135550109");
        String before = manager.getToken2();
        // With the token expired on the server, the profile call passes only if the manager
        // refreshes the token and retries, and the token then differs.
        TestServer.get().expireTokens("+19135550109");
        Answer<IUserProfile> profile = new Answer<>();
        manager.getUserProfile2(CacheCriteriaType.ONLY_LIVE, profile);
        assertEquals("19135550109", profile.result().getMSISDN());
        assertNotEquals(before, manager.getToken2());
    }

    /**
     * Fetches one item's details and returns the result.
     */
    private static ITrackStore details(RbtManager manager, String id, ContentType type) {
        Answer<ITrackStore> details = new Answer<>();
        manager.getContentDetails(id, type, details);
        return details.result();
    }

    /**
     * Returns the first item of a list page of up to 20 from offset 0.
     */
    private static ITrackStore first(RbtManager manager, ContentType type, String id) {
        Answer<ArrayList<ITrackStore>> list = new Answer<>();
        manager.getTracksList(20, new ImageSize(100, 100), type, id, 0, list);
        return list.result().get(0);
    }

    @Test
    public void purchasesAreRefusedWhileUnpaidThenGiveDownloadsTheServerServes() throws Exception {
        RbtManager manager = SdkCalls.signedIn("+19135550110");
        // Five goods: a track, a ringtone and a ringback by id, plus the first item of chart 1002
        // and of bundle 9002.
        List<ITrackStore> goods = List.of(details(manager, "12002", ContentType.TRACK_MUSIC_DETAILS),
                details(manager, "11002", ContentType.TRACK_RINGTONE_DETAILS),
                details(manager, "10002", ContentType.TRACK_RINGBACK_DETAILS),
                first(manager, ContentType.TRACKS, "1002"), first(manager, ContentType.BUNDLE_TRACKS, "9002"));
        for (ITrackStore item : goods) {
            Answer<ArrayList<TrackStoreDTO>> refused = new Answer<>();
            manager.getBundlePurchaseDetails(item, refused);
            // Every item is refused while the number is unpaid, with a message starting Payment
            // required.
            assertTrue(refused.failure().getMessage().startsWith("Payment required"));
        }
        TestServer.get().markPaid("+19135550110");
        List<String> got = new ArrayList<>();
        for (ITrackStore item : goods) {
            Answer<ArrayList<TrackStoreDTO>> bought = new Answer<>();
            manager.getBundlePurchaseDetails(item, bought);
            for (TrackStoreDTO t : bought.result()) {
                String url = t.getTrackCompletePreviewPath();
                // Items of subtype 10 are recorded as ringbacks, and no URL is checked for them.
                if (t.getTrackSubType() == 10) {
                    got.add(t.getTrackId() + " ringback");
                } else {
                    // Every other item must have a preview path carrying a purchase id, and a
                    // request to that URL must answer 200.
                    assertTrue(url, url.contains("purchase_id=PUR"));
                    assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
                    got.add(t.getTrackId());
                }
            }
        }
        // The first three goods give one id each; the chart item and the bundle expand into the
        // remaining six.
        assertEquals(List.of("12002", "11002", "10002 ringback", "12001", "12002", "12003", "12004", "11004", "10004 ringback"), got);
    }

    /**
     * Lists the live playrules as schedule=trackId pairs, for example DEFAULT=10001
     * SEGMENTOFDAY=10001.
     */
    private static String defaults(RbtManager manager) {
        Answer<ArrayList<PlayTrackDTO>> rules = new Answer<>();
        manager.getUserSession().getPlayrules(CacheCriteriaType.ONLY_LIVE, rules);
        StringBuilder text = new StringBuilder();
        for (PlayTrackDTO rule : rules.result()) text.append(rule.getScheduleType()).append('=').append(rule.getTrackId()).append(' ');
        return text.toString().trim();
    }

    /**
     * Ringback ids in list order, with +renew appended when auto-renew is on.
     */
    private static List<String> ringbacks(RbtManager manager, RingbacklistType type) {
        Answer<ArrayList<RingbackTrackDTO>> list = new Answer<>();
        manager.getRingbackList(type, list);
        List<String> ids = new ArrayList<>();
        for (RingbackTrackDTO r : list.value()) ids.add(r.getTrackId() + (r.getAutoRenew() ? "+renew" : ""));
        return ids;
    }

    @Test
    public void ringbackSettings() throws Exception {
        RbtManager manager = SdkCalls.signedIn("+19135550111");
        TestServer.get().markPaid("+19135550111");
        for (String id : new String[]{"10001", "10003"}) {
            Answer<ArrayList<TrackStoreDTO>> bought = new Answer<>();
            manager.getTrackPurchaseDetails((TrackStoreDTO) details(manager, id, ContentType.TRACK_RINGBACK_DETAILS), bought);
            bought.result();
        }
        // After buying two ringbacks, the first one bought is both the default and the
        // segment-of-day rule.
        assertEquals("DEFAULT=10001 SEGMENTOFDAY=10001", defaults(manager));
        RbtRequester requester = new RbtRequester(RuntimeEnvironment.getApplication());
        Answer<Response> set = new Answer<>();
        requester.setPlayrule("10003", PlayruleType.DAY_DEFAULT, set);
        set.result();
        // Setting 10003 as DAY_DEFAULT replaces only the DEFAULT rule.
        assertEquals("DEFAULT=10003 SEGMENTOFDAY=10001", defaults(manager));
        Answer<Response> removed = new Answer<>();
        manager.removePlayrule2("10003", PlayruleType.DAY_DEFAULT, removed);
        removed.result();
        // Removing that rule leaves no DEFAULT entry at all instead of restoring 10001.
        assertEquals("SEGMENTOFDAY=10001", defaults(manager));
        AddCallerDTO caller = new AddCallerDTO();
        caller.setName("Ann");
        // The number is given formatted and later read back as bare digits.
        caller.setPhonenumber("(913) 555-0199");
        Answer<Response> callerSet = new Answer<>();
        requester.setCallerRbt(caller, "10001", PlayruleType.DAY_DEFAULT, callerSet);
        callerSet.result();
        Answer<ArrayList<CallerPlayruleDTO>> callers = new Answer<>();
        manager.getCallerPlayrules(CacheCriteriaType.ONLY_LIVE, callers);
        CallerPlayruleDTO c = callers.result().get(0);
        // The caller playrule carries the caller's name, the digits-only number and the ringback
        // set for it.
        assertEquals("Ann 9135550199 10001", c.getName() + " " + c.getPhonenumber() + " " + c.getPlayTrackDTOs().get(0).getTrackId());
        Answer<Response> renew = new Answer<>();
        requester.enableAutoRenew("10001", false, renew);
        renew.result();
        Answer<Response> shuffled = new Answer<>();
        requester.addToShuffle("10001", true, shuffled);
        shuffled.result();
        // With auto-renew turned off for 10001, only 10003 is marked +renew, and 10001 alone is in
        // the shuffle list.
        assertEquals(List.of("10001", "10003+renew"), ringbacks(manager, RingbacklistType.RINGBACKS_LIST));
        assertEquals(List.of("10001"), ringbacks(manager, RingbacklistType.SHUFFLE_LIST));
        Answer<Response> unshuffled = new Answer<>();
        requester.addToShuffle("10001", false, unshuffled);
        unshuffled.result();
    }

    @Test
    public void subscribeIsRefusedWhileUnpaidAndAnActiveOneIsCancelled() throws Exception {
        RbtManager manager = SdkCalls.signedIn("+19135550112");
        Answer<IUserProfile> profile = new Answer<>();
        manager.getUserProfile2(CacheCriteriaType.ONLY_LIVE, profile);
        UserSubscriptionDTO club = null;
        for (UserSubscriptionDTO s : profile.result().getUserSubscription()) if ("Ringback Club".equals(s.name)) club = s;
        Answer<UserSubscriptionDTO> refused = new Answer<>();
        manager.createSubscription2(club, refused);
        // While unpaid, the subscription is refused; once paid it becomes active, and unsubscribe2
        // then reports it as canceled.
        assertTrue(refused.failure().getMessage().startsWith("Payment required"));
        TestServer.get().markPaid("+19135550112");
        Answer<UserSubscriptionDTO> subscribed = new Answer<>();
        manager.createSubscription2(club, subscribed);
        assertEquals("active", subscribed.result().status);
        Answer<UserSubscriptionDTO> cancelled = new Answer<>();
        manager.unsubscribe2(subscribed.value, cancelled);
        assertEquals("canceled", cancelled.result().status);
    }
}
