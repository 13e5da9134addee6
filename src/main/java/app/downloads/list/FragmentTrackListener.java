/*
 * Adapter listener for the pending list; its constructor ignores its argument.
 */
package app.downloads.list;

import app.download.DownloadListAdapter;

public class FragmentTrackListener implements DownloadListAdapter.AdapterListener {
    public FragmentTrackListener(PendingDownloadsFragment pendingDownloadsFragment) {
    }
}
