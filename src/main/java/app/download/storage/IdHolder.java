/*
 * Placeholder type whose constructor drops the given id and keeps no state.
 */
package app.download.storage;

public class IdHolder {
    public IdHolder(int downloadId) {
    }
}
