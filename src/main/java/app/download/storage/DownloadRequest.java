/*
 * Placeholder type whose constructor ignores both arguments and stores nothing.
 */
package app.download.storage;

import app.download.DownloadTrack;

public class DownloadRequest {
    public DownloadRequest(DownloadTrack downloadTrack, byte publicOnline) {
    }
}
