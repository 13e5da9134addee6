/*
 * Carries the fragment so that TrackListAdapter's play buttons can call its onPlayClick.
 */
package app.garsadex.ui;

public class TrackActionBridge implements TrackListAdapter.TrackActionListener {

    public final GarsaDexFragment fragment;

    public TrackActionBridge(GarsaDexFragment frag) {
        this.fragment = frag;
    }
}
