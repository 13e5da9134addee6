/*
 * Checks the one-time copy of the old LWM app's library into the app's own caches. The helpers
 * write playlists, tracks and a ringtone through the old app's OrmLite helper and DAOs; a sign-in
 * then starts the migration, and the test waits on MigrationCache and on every LwmMigrationTask
 * thread before reading the copies. A second start through SplashScreen, with another old playlist
 * added, must copy nothing more.
 */
package app.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.MainActivity;
import com.welleto.smp.NewMusicActivity;
import com.welleto.smp.SplashScreen;
import com.zaltadex.database.LwmMediaOrmLiteDbHelper;
import com.zaltadex.database.PlaylistDao;
import com.zaltadex.database.dto.Playlist;
import com.zaltadex.database.dto.Ringtone;
import com.zaltadex.database.dto.Track;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.LwmPurchasedTracks;
import app.database.LwmRingtoneStore;
import app.database.MigrationCache;
import app.database.PlaylistCache;
import app.playlist.ui.PlaylistFragment;
import standin.AppStart;
import standin.Library;
import standin.TestServer;

@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class LwmMigrationTest {

    /** The old app's database lies outside the app's own files: no later test (of any area) finds it on its device. */
    @org.junit.After
    public void noOldLibraryLeft() {
        Library.newDevice();
    }

    /** The old LWM app's library, as it left it on the device: written through its own OrmLite helper and DAOs. */
    /** The ringtone "Old Tone" (file /sdcard/lwm/r1.mp3), bought in the old app. */
    public static void oldRingtone(PlaylistDao old) throws Exception {
        Ringtone tone = new Ringtone();
        tone.title = "Old Tone";
        tone.sourceId = "r1";
        tone.source = "LWM";
        tone.fileLocation = "/sdcard/lwm/r1.mp3";
        old.databaseHelper.getRingtoneDao().create(tone);
    }

    public static PlaylistDao oldLibrary(String... playlists) throws Exception {
        // The old helper opens its database on the application context, where the migration looks
        // for it.
        PlaylistDao dao = new PlaylistDao(new LwmMediaOrmLiteDbHelper(RuntimeEnvironment.getApplication()));
        for (String name : playlists) {
            Playlist playlist = new Playlist();
            playlist.name = name;
            playlist.type = Playlist.Type.USER;
            dao.playlistDao.create(playlist);
            playlist.setPlaylistDao(dao);
            Track track = new Track();
            track.title = name + " song";
            // The id comes from the name's hash, so the same name gives the same id and file path
            // on each call.
            track.sourceId = "t" + Math.abs(name.hashCode());
            track.source = "LWM";
            track.duration = "200";
            track.key = "c2VjcmV0a2V5"; // an encrypted per-track key
            track.fileLocation = "/sdcard/lwm/" + track.sourceId + ".mp3";
            dao.trackDao.create(track);
            // Each playlist gets exactly one track, which is why the first cached playlist below
            // counts one track.
            dao.addTracks(List.of(track), playlist);
        }
        return dao;
    }

    public static void awaitMigrationThreads() {
        // The wait lasts until no live thread has an LwmMigrationTask frame on its stack, so the
        // migration's background work is over before anything is read.
        TestServer.await(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> java.util.Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().equals(LwmMigrationTask.class.getName()))));
    }

    static List<String> names(List<TrackStoreDTO> tracks) {
        List<String> names = new ArrayList<>();
        for (TrackStoreDTO track : tracks) {
            names.add(track.getTrackName());
        }
        // Sorting makes the comparison independent of the order in which the cache returns tracks.
        java.util.Collections.sort(names);
        return names;
    }

    @Test
    public void theOldLibraryIsCopiedAtTheFirstStartOnlyAndTheMigrationRecorded() throws Exception {
        Library.deviceWithSongs();
        Context app = RuntimeEnvironment.getApplication();
        PlaylistDao old = oldLibrary("Play Queue", "Road Trip");
        oldRingtone(old);

        MainActivity main = AppStart.signIn().get();
        TestServer.await(() -> new MigrationCache(app).isMigrationDone());
        awaitMigrationThreads();
        NewMusicActivity music = Library.myMusic(main, 3);
        // "Play Queue" is listed as "Play queue", and "Recently added" is shown beside the copied
        // playlists.
        assertEquals(List.of("Play queue", "Recently added", "Road Trip"), Library.titles(Library.list(music, PlaylistFragment.class)));
        assertEquals(1, new PlaylistCache(app).getCachedPlaylists().get(0).getTracksCount());
        // Both old tracks land in the purchased-tracks table, one from each playlist.
        assertEquals(List.of("Play Queue song", "Road Trip song"),
                names(new LwmPurchasedTracks().getCachedTracks(app, (String) null, "table_smp_lwm_purchased_tracks")));
        assertEquals(List.of("Old Tone"), names(new LwmRingtoneStore().getAllPurchasedRingtones(app)));

        oldLibrary("Later"); // still in the old database at the next start
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // 300 ms of main-looper time lets the splash screen's delay run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestServer.await(() -> shadowOf(again).peekNextStartedActivity() != null);
        awaitMigrationThreads();
        // Counts stay as after the first start: one cached playlist and two tracks, so "Later" was
        // not copied.
        assertEquals(1, new PlaylistCache(app).getCachedPlaylists().size());
        assertEquals(2, new LwmPurchasedTracks().getCachedTracks(app, (String) null, "table_smp_lwm_purchased_tracks").size());
        assertTrue(new MigrationCache(app).isMigrationDone());
    }

    @Test
    public void anOldRingtoneWithNoArtistIsRemovedFromTheOldLibrary() throws Exception {
        PlaylistDao old = oldLibrary();
        oldRingtone(old);
        com.zaltadex.database.RingtoneDao ringtones = new com.zaltadex.database.RingtoneDao(old.databaseHelper);
        // The old DAO removes the ringtone by its id and reports it, leaving no ringtones behind.
        assertTrue(ringtones.removeRingtone(ringtones.getAllRingtones().get(0).getId()));
        assertTrue(ringtones.getAllRingtones().isEmpty());
    }
}
