/*
 * Adds nothing to TrackCache; it only gives that class a second name.
 */
package app.database;

public class PlaylistMigrationCache extends TrackCache {
}
