package app.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.BannerDTO;
import com.welleto.sdk.data.CacheCriteriaType;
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
import com.welleto.sdk.data.SearchType;
import com.welleto.sdk.data.TermsDTO;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.smp.application.SMPApplication;

import app.rbt.request.RbtRequester;

import com.welleto.sdk.core.api.json.setplayrule.AddCallerDTO;
import com.welleto.sdk.data.CallerPlayruleDTO;
import com.welleto.sdk.data.PlayruleType;
import com.welleto.sdk.data.RingbackTrackDTO;
import com.welleto.sdk.data.RingbacklistType;
import com.welleto.sdk.data.TrackStoreDTO;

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

    private static List<String> names(List<? extends ITrackStore> tracks) {
        List<String> names = new ArrayList<>();
        for (ITrackStore t : tracks) names.add(t.getTrackName());
        return names;
    }

    @Test
    public void silentSignInGivesATokenCachedWithTheNumber() throws Exception {
        SMPApplication app = (SMPApplication) RuntimeEnvironment.getApplication();
        TestServer.get();
        app.initialize();
        RbtManager manager = app.getRbtManager();
        Answer<String> token = new Answer<>();
        manager.login("+19135550101", "+19135550101", token);
        assertNotNull(token.result());
        assertEquals(token.value, manager.getToken2());
        assertEquals("+19135550101", new UserProfileCache().getUserMSISDN(app));
    }

    @Test
    public void otpSignInSendsACodeAndRefusesAWrongOne() throws Exception {
        RbtManager manager = SdkCalls.signedIn("+19135550102");
        Answer<String> sent = new Answer<>();
        manager.userSession.login("8165550102", "+18165550102", null, new OtpLoginHandler(manager, "+18165550102", "8165550102", sent));
        assertEquals("SUCCESS_OTP_FALSE", sent.result());
        String code = TestServer.get().lastOtp("+18165550102");
        assertNotNull(code);
        Answer<String> wrong = new Answer<>();
        manager.userSession.login("8165550102", "+18165550102", code.equals("000000") ? "111111" : "000000", new LoginTokenHandler(manager, wrong));
        wrong.failure();
        Answer<String> right = new Answer<>();
        manager.userSession.login("8165550102", "+18165550102", code, new LoginTokenHandler(manager, right));
        assertEquals(right.result(), manager.getToken2());
    }

    @Test
    public void profileWithSubscriptionsAndCredits() throws Exception {
        RbtManager manager = SdkCalls.signedIn("+19135550103");
        TestServer.get().markPaid("+19135550103");
        Answer<IUserProfile> profile = new Answer<>();
        manager.getUserProfile2(CacheCriteriaType.ONLY_LIVE, profile);
        IUserProfile p = profile.result();
        System.out.println("PROFILE " + p.getMSISDN() + " " + p.getUserId() + " subs " + p.getUserSubscription());
        UserSubscriptionDTO pack = null;
        for (UserSubscriptionDTO s : p.getUserSubscription()) if (s.name != null && s.name.equals("Music 10 Pack")) pack = s;
        assertNotNull(pack);
        Answer<UserSubscriptionDTO> subscribed = new Answer<>();
        manager.createSubscription2(pack, subscribed);
        subscribed.result();
        Answer<CreditsInfo> credits = new Answer<>();
        manager.getCredits2(CacheCriteriaType.ONLY_LIVE, credits);
        assertEquals(10, credits.result().getTracksCredits());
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
        assertEquals(List.of("Top Songs", "New Albums", "Bundle & Save", "By Genre"), chartNames);
        Answer<ArrayList<ITrackStore>> tracks = new Answer<>();
        manager.getTracksList(20, new ImageSize(100, 100), ContentType.TRACKS, "1001", 0, tracks);
        assertEquals("Northern Lights", tracks.result().get(0).getTrackName());
        assertEquals(10, tracks.value.size());
        Answer<ArrayList<ITrackStore>> genres = new Answer<>();
        manager.getTracksList(20, new ImageSize(100, 100), ContentType.GENRE, "andr_ft_genre", 0, genres);
        System.out.println("GENRES " + genres.result());
        Answer<ArrayList<Object>> banners = new Answer<>();
        manager.getUserSession().getContent("300", "andr_ft_banner", ContentType.BANNERS, 100, 0, "en", (Answer) banners);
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
        System.out.println("ALBUM " + names(album.result()));
        Answer<ArrayList<ITrackStore>> bundle = new Answer<>();
        manager.getTracksList(20, new ImageSize(100, 100), ContentType.BUNDLE_TRACKS, "9001", 0, bundle);
        System.out.println("BUNDLE " + names(bundle.result()));
        Answer<ArrayList<ITrackStore>> albums = new Answer<>();
        manager.getTracksList(20, new ImageSize(100, 100), ContentType.ARTIST_ALBUMS, "702", 0, albums);
        System.out.println("ARTIST " + names(albums.result()));
    }

    @Test
    public void searchByItemTypeAndSuggestions() throws Exception {
        RbtManager manager = SdkCalls.signedIn("+19135550106");
        Answer<ArrayList<ITrackStore>> found = new Answer<>();
        manager.search2("harbo", SearchType.RINGTONE, 50, 0, found);
        System.out.println("SEARCH " + names(found.result()));
        Answer<ArrayList<String>> suggestions = new Answer<>();
        manager.searchSuggestions("moon", 5, 0, suggestions);
        System.out.println("SUGG " + suggestions.result());
    }

    @Test
    public void termsFaqPrivacyAndTheAppConfigWithItsLanguages() throws Exception {
        RbtManager manager = SdkCalls.signedIn("+19135550107");
        for (ConfigType type : ConfigType.values()) {
            Answer<TermsDTO> text = new Answer<>();
            manager.getConfigContent(type, text);
            System.out.println("CONFIG " + type + " " + text.result().getTermsText() + " | " + text.value.getTermsUrl());
        }
        Answer<ArrayList<LanguageDTO>> languages = new Answer<>();
        manager.getUserSession().manageConfiguration(null, CacheCriteriaType.ONLY_LIVE, languages);
        System.out.println("LANG " + languages.result());
    }

    @Test
    public void pushRegistrationAndTheInbox() throws Exception {
        RbtManager manager = SdkCalls.signedIn("+19135550108");
        Answer<String> userId = new Answer<>();
        manager.getUserSession().subscribeNotification("gcm-token-108", userId);
        System.out.println("NOTIF " + userId.result() + " " + manager.hasGcmToken());
        Answer<ArrayList<NotificationDTO>> inbox = new Answer<>();
        manager.getNotifications(inbox);
        System.out.println("INBOX " + inbox.result());
        Answer<ArrayList<NotificationDTO>> one = new Answer<>();
        manager.getLiveNotifications("m-1001", one);
        System.out.println("ONE " + one.result());
    }

    @Test
    public void anExpiredTokenIsFetchedAgainAndTheCallRetried() throws Exception {
        RbtManager manager = SdkCalls.signedIn("+19135550109");
        String before = manager.getToken2();
        TestServer.get().expireTokens("+19135550109");
        Answer<IUserProfile> profile = new Answer<>();
        manager.getUserProfile2(CacheCriteriaType.ONLY_LIVE, profile);
        assertEquals("19135550109", profile.result().getMSISDN());
        assertNotEquals(before, manager.getToken2());
    }
    private static ITrackStore details(RbtManager manager, String id, ContentType type) {
        Answer<ITrackStore> details = new Answer<>();
        manager.getContentDetails(id, type, details);
        return details.result();
    }

    private static ITrackStore first(RbtManager manager, ContentType type, String id) {
        Answer<ArrayList<ITrackStore>> list = new Answer<>();
        manager.getTracksList(20, new ImageSize(100, 100), type, id, 0, list);
        return list.result().get(0);
    }

    @Test
    public void purchasesAreRefusedWhileUnpaidThenGiveDownloadsTheServerServes() throws Exception {
        RbtManager manager = SdkCalls.signedIn("+19135550110");
        List<ITrackStore> goods = List.of(details(manager, "12002", ContentType.TRACK_MUSIC_DETAILS),
                details(manager, "11002", ContentType.TRACK_RINGTONE_DETAILS),
                details(manager, "10002", ContentType.TRACK_RINGBACK_DETAILS),
                first(manager, ContentType.TRACKS, "1002"), first(manager, ContentType.BUNDLE_TRACKS, "9002"));
        for (ITrackStore item : goods) {
            Answer<ArrayList<TrackStoreDTO>> refused = new Answer<>();
            manager.getBundlePurchaseDetails(item, refused);
            System.out.println("REFUSED " + item.getTrackName() + " " + item.getClass().getSimpleName() + " " + item.getTrackSubType() + " " + refused.failure().getMessage() + " " + refused.code);
        }
        TestServer.get().markPaid("+19135550110");
        for (ITrackStore item : goods) {
            Answer<ArrayList<TrackStoreDTO>> bought = new Answer<>();
            manager.getBundlePurchaseDetails(item, bought);
            for (TrackStoreDTO t : bought.result()) {
                String url = t.getTrackCompletePreviewPath();
                int status = url == null || !url.startsWith("http") ? -1 : ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
                System.out.println("BOUGHT " + item.getTrackName() + " -> " + t.getTrackName() + " " + t.getTrackSubType() + " " + url + " " + status);
            }
        }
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
        RbtRequester requester = new RbtRequester(RuntimeEnvironment.getApplication());
        Answer<Response> set = new Answer<>();
        requester.setPlayrule("10003", PlayruleType.DAY_DEFAULT, set);
        System.out.println("SET " + set.result().getResultCode());
        Answer<Response> removed = new Answer<>();
        manager.removePlayrule2("10003", PlayruleType.DAY_DEFAULT, removed);
        System.out.println("REMOVED " + removed.result().getResultCode());
        AddCallerDTO caller = new AddCallerDTO();
        caller.setName("Ann");
        caller.setPhonenumber("(913) 555-0199");
        Answer<Response> callerSet = new Answer<>();
        requester.setCallerRbt(caller, "10001", PlayruleType.DAY_DEFAULT, callerSet);
        callerSet.result();
        Answer<ArrayList<CallerPlayruleDTO>> callers = new Answer<>();
        manager.getCallerPlayrules(CacheCriteriaType.ONLY_LIVE, callers);
        CallerPlayruleDTO c = callers.result().get(0);
        System.out.println("CALLER " + c.getName() + " " + c.getPhonenumber() + " " + c.getPlayTrackDTOs().get(0).getTrackId());
        Answer<Response> renew = new Answer<>();
        requester.enableAutoRenew("10001", false, renew);
        renew.result();
        Answer<Response> shuffled = new Answer<>();
        requester.addToShuffle("10001", true, shuffled);
        shuffled.result();
        Answer<ArrayList<RingbackTrackDTO>> owned = new Answer<>();
        manager.getRingbackList(RingbacklistType.RINGBACKS_LIST, owned);
        for (RingbackTrackDTO r : owned.result()) System.out.println("OWNED " + r.getId() + " " + r.getTitle() + " " + r.getAutoRenew());
        Answer<ArrayList<RingbackTrackDTO>> shuffle = new Answer<>();
        manager.getRingbackList(RingbacklistType.SHUFFLE_LIST, shuffle);
        System.out.println("SHUFFLE " + shuffle.result().size());
        Answer<Response> unshuffled = new Answer<>();
        requester.addToShuffle("10001", false, unshuffled);
        unshuffled.result();
        Answer<ArrayList<RingbackTrackDTO>> shuffle2 = new Answer<>();
        manager.getRingbackList(RingbacklistType.SHUFFLE_LIST, shuffle2);
        System.out.println("SHUFFLE2 " + shuffle2.result().size());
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
        System.out.println("SUBREFUSED " + refused.failure().getMessage() + " " + refused.code);
        TestServer.get().markPaid("+19135550112");
        Answer<UserSubscriptionDTO> subscribed = new Answer<>();
        manager.createSubscription2(club, subscribed);
        System.out.println("SUBSCRIBED " + subscribed.result().id + " " + subscribed.value.status);
        Answer<UserSubscriptionDTO> cancelled = new Answer<>();
        manager.unsubscribe2(subscribed.value, cancelled);
        System.out.println("CANCELLED " + cancelled.result().status);
    }

}
