/*
 * Adds nothing to TrackCache; it only gives that class another name.
 */
package app.database;

public class PlaylistSyncCache extends TrackCache {
}
