/*
 * Shared helpers that play the device and the system around the app. newDevice and deviceWithSongs
 * reset the app's static database helpers and tables and fill DeviceMedia, an in-memory MediaStore
 * provider. playerService creates RingbacktoneService and, through SystemSessions, replaces the
 * media session manager's binder so a controller's calls reach the service's session callback.
 * connect, systemPlays, deliver, queue, playbackState and playingTitle all read
 * RingbacktoneService.instance, so playerService must run first. The view helpers idle the main
 * looper, lay RecyclerViews out at a fixed size and find rows, fragments and the latest dialog by
 * visible text.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.pm.ParceledListSlice;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.ParcelableListBinder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sprint.android.musicplus2033.R;
import com.welleto.player.RingbacktoneService;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Driving code shared by the library's tests: the device's music, the player service as the system runs it, list rows. */
public final class Library {

    private Library() {
    }

    /** The device: its MediaStore with the given songs (title, artist, album triples), and a media player that plays any file. */
    public static void deviceWithSongs(String... songs) {
        // Resets the app's state before the provider is registered and the songs inserted, so only
        // the given songs end up in the new provider.
        newDevice();
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        // Every data source reports 180000 ms with no preparation delay, matching the DURATION
        // addSong gives each song.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // Takes the arguments three at a time; a trailing group shorter than three is ignored, so
        // seven arguments add two songs.
        for (int i = 0; i + 2 < songs.length; i += 3) {
            addSong(songs[i], songs[i + 1], songs[i + 2]);
        }
    }

    /**
     * A new install for each test: Robolectric gives the app fresh files, but the library's and the downloads' database
     * helpers are kept in static fields across the tests of a JVM: the downloads' are opened again, and what an earlier
     * test left in them (playlists, recently played, downloads) is wiped.
     */
    public static void newDevice() {
        // the download tables' helper and the SQLiteDatabase objects kept from an earlier test's (closed) database
        app.download.TaskDbHelper.instance = null;
        // A fresh TaskDbController; the next line points the TaskManager's single instance at the
        // same one so both go through the reopened database.
        app.download.DownloadManager.dbController = new app.download.TaskDbController();
        app.download.TaskManager.TaskManagerHolder.instance.dbController = app.download.DownloadManager.dbController;
        // the app's own settings (default tones chosen in the app, shuffle) as a new install has them
        RuntimeEnvironment.getApplication().getSharedPreferences("SprintMusicPlus_prefs", 0).edit().clear().commit();
        // Empties every table of the library database and of the downloads database but keeps
        // their schemas, so the helpers kept in statics stay usable.
        wipe(app.database.SmpSqliteHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase());
        wipe(app.download.TaskDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase());
        // nor the old LWM app's library that an earlier test left (its directory is kept in a static across the tests)
        SQLiteDatabase.deleteDatabase(new java.io.File(new com.zaltadex.database.LwmMediaOrmLiteDbHelper(
                RuntimeEnvironment.getApplication()).databaseDir, "lwm_media.db"));
    }

    private static void wipe(SQLiteDatabase db) {
        // Lists user tables only: SQLite's own sqlite_ tables and Android's android_metadata are
        // left alone.
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                + " AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
        while (tables.moveToNext()) {
            db.delete(tables.getString(0), null, null);
        }
        tables.close();
    }

    /**
     * Inserts one MediaStore row through the content resolver, so it lands in DeviceMedia once
     * that provider is registered. The path is built from the title: Static Fields becomes
     * /sdcard/Music/static_fields.mp3, shown as static_fields.mp3. Titles that differ only by
     * case, or by spaces versus underscores, get the same path.
     */
    public static Uri addSong(String title, String artist, String album) {
        ContentValues values = new ContentValues();
        String path = "/sdcard/Music/" + title.toLowerCase().replace(' ', '_') + ".mp3";
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        values.put(MediaStore.Audio.Media.DURATION, 180000);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Robolectric starts no service: create the player service (its session made through the system's media session
     * service below) and hand its binder to the activities' MediaBrowser, as the system would.
     */
    public static RingbacktoneService playerService() {
        Application app = RuntimeEnvironment.getApplication();
        // The session manager is patched before the service is created, since the service makes
        // its media session while being created.
        systemMediaSessions();
        RingbacktoneService service = Robolectric.buildService(RingbacktoneService.class).create().get();
        // Maps the calling uid to the app's package so package lookups for that uid find the app.
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Binder.getCallingUid(), app.getPackageName());
        Intent bind = new Intent("android.media.browse.MediaBrowserService");
        // Binding to RingbacktoneService then hands the caller the binder the service returns for
        // the media browser action.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RingbacktoneService.class), service.onBind(bind));
        return service;
    }

    /**
     * The system's media session service, which Robolectric leaves answering nothing: as system_server's session record, it
     * keeps what a session sets (its flags, its queue) for the session's controllers, and hands a controller's calls
     * (transport controls, commands such as "add queue item") to the session's callback.
     */
    private static void systemMediaSessions() {
        Object manager = RuntimeEnvironment.getApplication().getSystemService(android.media.session.MediaSessionManager.class);
        Object robolectric = field(manager, "mService");
        // Wraps only once: a manager already holding a SystemSessions proxy is left as it is, so
        // calling playerService in several tests does not stack proxies.
        if (!(java.lang.reflect.Proxy.getInvocationHandler(robolectric) instanceof SystemSessions)) {
            setField(manager, "mService", proxy(ISessionManager.class, new SystemSessions(robolectric)));
        }
    }

    /**
     * Handler for the patched ISessionManager: every call except createSession goes to the
     * original object; createSession wraps the new session and its controller so flags and the
     * queue are kept and controller commands reach the session's callback.
     */
    private static final class SystemSessions implements InvocationHandler {
        private final Object robolectric;

        SystemSessions(Object robolectric) {
            this.robolectric = robolectric;
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
            if (!m.getName().equals("createSession")) {
                return forward(robolectric, proxy, m, a);
            }
            // The original createSession still makes the session; its second argument is the
            // callback the session's owner registered.
            ISession plain = (ISession) m.invoke(robolectric, a);
            ISessionCallback callback = (ISessionCallback) a[1];
            // Flags live in a one-element array and the queue in an AtomicReference so the lambdas
            // below can replace them; they start as 0 and null.
            long[] flags = {0};
            java.util.concurrent.atomic.AtomicReference<List<MediaSession.QueueItem>> queue = new java.util.concurrent.atomic.AtomicReference<>();
            ISessionController controller = proxy(ISessionController.class, (p, cm, ca) -> {
                switch (cm.getName()) {
                    case "getFlags":
                        return flags[0];
                    case "getQueue":
                        // A null queue, before any set or after resetQueue, is returned as null
                        // rather than as an empty list.
                        return queue.get() == null ? null : new ParceledListSlice<>(queue.get());
                    default:
                        // Maps the controller method to a callback name: skipToQueueItem becomes
                        // onSkipToTrack; otherwise a leading send is dropped and the rest is
                        // capitalised after on, so play becomes onPlay and sendCommand becomes
                        // onCommand.
                        String name = cm.getName().equals("skipToQueueItem") ? "onSkipToTrack"
                                : "on" + Character.toUpperCase(cm.getName().replaceFirst("^send", "").charAt(0))
                                + cm.getName().replaceFirst("^send", "").substring(1);
                        for (Method on : ISessionCallback.class.getMethods()) {
                            // The matching callback method takes two more arguments than the
                            // controller's: the first stays first, then this process's pid and uid
                            // are inserted, then the rest follow, so [a, b] becomes [a, pid, uid,
                            // b]. A call with no arguments or no matching method goes to the
                            // original controller.
                            if (on.getName().equals(name) && ca != null && on.getParameterCount() == ca.length + 2) {
                                Object[] call = new Object[ca.length + 2];
                                call[0] = ca[0];
                                call[1] = android.os.Process.myPid();
                                call[2] = android.os.Process.myUid();
                                System.arraycopy(ca, 1, call, 3, ca.length - 1);
                                on.invoke(callback, call);
                                return null;
                            }
                        }
                        return forward(plain.getController(), p, cm, ca);
                }
            });
            // The session proxy answers getController with the recording controller and keeps
            // setFlags, resetQueue and set-queue data for it; everything else goes to the original
            // session.
            return proxy(ISession.class, (p, sm, sa) -> {
                switch (sm.getName()) {
                    case "getController":
                        return controller;
                    case "setFlags":
                        // Flags arrive as an Integer and are stored widened to long for getFlags.
                        flags[0] = (Integer) sa[0];
                        return null;
                    case "resetQueue":
                        queue.set(null);
                        return null;
                    case "getBinderForSetQueue":
                        // The binder collects the queue list the session sends and stores it
                        // through queue::set, replacing the previous queue.
                        return new ParcelableListBinder<>(MediaSession.QueueItem.class, queue::set);
                    default:
                        return forward(plain, p, sm, sa);
                }
            });
        }
    }

    /**
     * Object methods are answered here, since forwarding them would compare or name the underlying
     * object instead of the proxy: equals is identity with the proxy, hashCode its identity hash,
     * and toString is system plus the interface name.
     */
    private static Object forward(Object to, Object proxy, Method m, Object[] a) throws Throwable {
        if (m.getDeclaringClass() == Object.class) {
            return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode")
                    ? System.identityHashCode(proxy) : "system " + proxy.getClass().getInterfaces()[0].getSimpleName();
        }
        try {
            return m.invoke(to, a);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // Unwraps reflection's wrapper so the caller sees the target's own exception, such as
            // a RemoteException.
            throw e.getCause();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        // Creates a proxy implementing only the given interface, loaded with that interface's
        // class loader.
        return (T) java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    /**
     * The system completes the activity's MediaBrowser connection with the service's session token (Robolectric leaves the
     * framework MediaBrowser "connecting").
     */
    public static void connect(com.welleto.player.BaseActivity activity) {
        try {
            // Uses the session token of the service instance made by playerService, so that must
            // have run; RemoteException is rethrown unchecked so callers need no throws clause.
            activity.connectMediaController(RingbacktoneService.instance.session.getSessionToken());
        } catch (android.os.RemoteException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system hands a controller's "play this media id" to the session: the id of the queued track with the title. */
    public static void systemPlays(String title) {
        // Plays every queued track whose name equals title, in queue order; a title not in the
        // queue plays nothing, and the looper is idled either way.
        for (com.welleto.sdk.data.TrackStoreDTO track : RingbacktoneService.instance.playlistManager.trackList) {
            if (title.equals(track.getTrackName())) {
                session().onPlayFromMediaId(app.util.Logger.getMediaId(track), null);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The titles of the player's queue. */
    public static List<String> queue() {
        List<String> titles = new java.util.ArrayList<>();
        for (com.welleto.sdk.data.TrackStoreDTO track : RingbacktoneService.instance.playlistManager.trackList) {
            titles.add(track.getTrackName());
        }
        return titles;
    }

    /** The callback the service set on its media session: the system hands a controller's transport controls to it. */
    public static MediaSessionCompat.Callback session() {
        return (MediaSessionCompat.Callback) invoke(impl(), "getCallback");
    }

    /** The system delivers the session's metadata and playback state to the activity's media controller. */
    public static void deliver(Activity activity) {
        // Reads the metadata field and the playback state from the compat session's implementation
        // object.
        Object impl = impl();
        MediaMetadataCompat metadata = (MediaMetadataCompat) field(impl, "mMetadata");
        PlaybackStateCompat state = (PlaybackStateCompat) invoke(impl, "getPlaybackState");
        MediaController controller = (MediaController) android.support.v4.media.session.MediaControllerCompat
                .getMediaController(activity).getMediaController();
        // Both values are set on the controller before either callback runs, so a listener reading
        // the controller in onMetadataChanged already sees the new state; null values are skipped,
        // leaving what the controller had.
        if (state != null) {
            shadowOf(controller).setPlaybackState((android.media.session.PlaybackState) state.getPlaybackState());
        }
        if (metadata != null) {
            shadowOf(controller).setMetadata((android.media.MediaMetadata) metadata.getMediaMetadata());
            shadowOf(controller).executeOnMetadataChanged((android.media.MediaMetadata) metadata.getMediaMetadata());
        }
        if (state != null) {
            shadowOf(controller).executeOnPlaybackStateChanged((android.media.session.PlaybackState) state.getPlaybackState());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int playbackState() {
        PlaybackStateCompat state = (PlaybackStateCompat) invoke(impl(), "getPlaybackState");
        // No state yet reads as STATE_NONE.
        return state == null ? PlaybackStateCompat.STATE_NONE : state.getState();
    }

    public static String playingTitle() {
        MediaMetadataCompat metadata = (MediaMetadataCompat) field(impl(), "mMetadata");
        // Null when the session has no metadata yet.
        return metadata == null ? null : metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
    }

    private static Object impl() {
        // The mImpl of the service's MediaSessionCompat holds the metadata and playback state that
        // deliver, playbackState and playingTitle read.
        return field(RingbacktoneService.instance.session, "mImpl");
    }

    private static Object field(Object o, String name) {
        // Searches the class and then each superclass for a declared field of that name, so
        // inherited private fields are found; fails with IllegalStateException when no class has
        // it.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + name);
    }

    private static void setField(Object o, String name, Object value) {
        try {
            // Unlike field, only the object's own class is searched.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object invoke(Object o, String method) {
        try {
            // getMethod finds only public no-argument methods, inherited ones included;
            // setAccessible lets the call through when the declaring class is not public, and any
            // failure, including one inside the method, becomes IllegalStateException.
            java.lang.reflect.Method m = o.getClass().getMethod(method);
            m.setAccessible(true);
            return m.invoke(o);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Selects a home tab and returns its fragment of the given class. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T homeTab(FragmentActivity main, int tab, Class<T> type) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // Idles so the page change and the fragment creation it posts run before the search for
        // the type.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(main, type);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so pending fragment transactions are done; fails the test when no fragment
        // of the type is found.
        T found = find(activity.getSupportFragmentManager(), type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName());
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(androidx.fragment.app.FragmentManager manager, Class<T> type) {
        // Depth-first over the manager's fragments in order, descending only into child managers
        // of added fragments; returns the first instance of the type.
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
            T child = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Library tab, "My Music" shortcut: My Music opened on the given tab (0 artists, 1 albums, 2 songs, 3 playlists). */
    public static com.welleto.smp.NewMusicActivity myMusic(com.welleto.smp.MainActivity main, int tab) {
        // Tab 1 of the home pager is the library; its first header shortcut opens My Music.
        app.mylibrary.MyLibraryFragment library = homeTab(main, 1, app.mylibrary.MyLibraryFragment.class);
        // The shortcuts sit in the list's header, so the list is laid out first to create it.
        ViewGroup shortcuts = laidOut(library.recyclerView).findViewById(R.id.ll_header_items_layout);
        shortcuts.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The started intent is built into a NewMusicActivity, whose own pager is then moved to
        // the wanted tab.
        com.welleto.smp.NewMusicActivity music = Robolectric.buildActivity(com.welleto.smp.NewMusicActivity.class, next).setup().get();
        ((ViewPager) music.findViewById(R.id.viewpager)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return music;
    }

    /** The list (rv_list) of the shown fragment of the type, laid out. */
    public static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> type) {
        return laidOut((RecyclerView) fragment(activity, type).getView().findViewById(R.id.rv_list));
    }

    /** The dialog on top. */
    public static View dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so a dialog whose showing was posted is already the latest one.
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the option (or playlist) with the label in the options dialog on top. */
    public static void choose(String label) {
        // Searches the laid-out rows of the options list for one whose visible text equals label
        // exactly.
        View row = row((RecyclerView) dialog().findViewById(R.id.rv_options_list), label);
        if (row == null) {
            throw new AssertionError("no option " + label);
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the alert dialog on top (DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE). */
    public static void answer(int which) {
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Either dialog class may be on top, and they are unrelated types, so each is cast on its
        // own.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the edit field of the dialog on top. */
    public static void type(int field, String text) {
        ((TextView) dialog().findViewById(field)).setText(text);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idles after the click so the work it posted has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out (Robolectric draws nothing) so that its rows exist. */
    public static RecyclerView laidOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        // Exact 1080 by 4000 pixel specs: the RecyclerView creates rows only for what fits in 4000
        // pixels, so rows further down are not children and row and titles do not see them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The row of a list that shows the text, or null. */
    public static View row(RecyclerView list, String text) {
        laidOut(list);
        // Only the children, the rows currently laid out, are searched; the first one showing the
        // text wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The texts of the rows' primary text views, in order. */
    public static java.util.List<String> titles(RecyclerView list) {
        laidOut(list);
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_primary_text);
            // Rows without tv_primary_text are skipped.
            if (t != null) {
                titles.add(t.getText().toString());
            }
        }
        return titles;
    }

    public static boolean shows(View view, String text) {
        // Matches the whole text exactly, not a part, and only in visible views; an invisible or
        // gone group hides its whole subtree.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The device's MediaStore ("media" authority) over an in-memory SQLite table, answering the app's queries. */
    public static class DeviceMedia extends ContentProvider {

        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, so each provider instance starts empty.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, title TEXT,"
                    + " title_key TEXT, artist TEXT, artist_id INTEGER, artist_key TEXT, album TEXT, album_id INTEGER, album_key TEXT,"
                    + " duration INTEGER, is_music INTEGER DEFAULT 1, is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER,"
                    + " track INTEGER DEFAULT 0, date_added INTEGER, mime_type TEXT, size INTEGER)");
            // albums and artists are views over audio, so their counts follow the songs: numsongs
            // counts an album's rows and number_of_albums the distinct album ids of an artist.
            db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, album_key, artist, artist_id, count(*) AS numsongs,"
                    + " count(*) AS numsongs_by_artist, NULL AS album_art FROM audio GROUP BY album_id");
            db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key, count(DISTINCT album_id) AS number_of_albums,"
                    + " count(*) AS number_of_tracks FROM audio GROUP BY artist_id");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<String> path = uri.getPathSegments();
            // Chooses the table from the path: albums if any segment is albums, else artists if
            // one is artists, else audio.
            String table = path.contains("albums") ? "albums" : path.contains("artists") ? "artists" : "audio";
            if (table.equals("albums") && path.contains("artists")) {
                // For an artist's albums path such as .../artists/42/albums, the segment after
                // artists becomes the filter artist_id=42.
                selection = and("artist_id=" + Long.parseLong(path.get(path.indexOf("artists") + 1)), selection);
            } else if (path.get(path.size() - 1).matches("\\d+")) {
                // A path ending in digits names one row: .../media/5 adds _id=5 in front of the
                // caller's selection.
                selection = and("_id=" + ContentUris.parseId(uri), selection);
            }
            return db.query(table, projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            String artist = row.getAsString(MediaStore.Audio.Media.ARTIST);
            String album = row.getAsString(MediaStore.Audio.Media.ALBUM);
            String title = row.getAsString(MediaStore.Audio.Media.TITLE);
            // Ids come from the absolute hash of the names, so songs with the same artist or album
            // share an id and group together in the views; a missing name gets 0.
            row.put("artist_id", artist == null ? 0 : Math.abs((long) artist.hashCode()));
            row.put("album_id", album == null ? 0 : Math.abs((long) album.hashCode()));
            row.put("title_key", title == null ? null : title.toLowerCase());
            if (!row.containsKey("date_added")) {
                // date_added defaults to now, in seconds.
                row.put("date_added", System.currentTimeMillis() / 1000);
            }
            // db.insert returns the new row id, or -1 when the insert fails, and that id is
            // appended to the audio content URI.
            return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, db.insert("audio", null, row));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            List<String> path = uri.getPathSegments();
            // Deletes and updates always act on audio, whatever the path; a trailing number
            // narrows them to that row.
            if (path.get(path.size() - 1).matches("\\d+")) {
                selection = and("_id=" + ContentUris.parseId(uri), selection);
            }
            return db.delete("audio", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            List<String> path = uri.getPathSegments();
            if (path.get(path.size() - 1).matches("\\d+")) {
                selection = and("_id=" + ContentUris.parseId(uri), selection);
            }
            return db.update("audio", values, selection, args);
        }

        private static String and(String a, String b) {
            // The caller's selection is parenthesised so an OR in it cannot widen the id filter:
            // and("_id=5", "a=1 OR b=2") gives _id=5 AND (a=1 OR b=2).
            return b == null ? a : a + " AND (" + b + ")";
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
