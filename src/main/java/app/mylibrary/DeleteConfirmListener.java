package app.mylibrary;

import androidx.fragment.app.DialogFragment;

import app.playlist.dialog.CreatePlaylistDialog;
import app.player.events.EmptyEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the 'Add to playlist' dialog when the first dialog is dismissed
 * and add to playlist option is selected.
 */
public class DeleteConfirmListener implements CreatePlaylistDialog.CreatePlaylistListener {
	public final OptionsFragment owner;
	public final List tracks;

	public DeleteConfirmListener(OptionsFragment owner, List tracks) {
		this.owner = owner;
		this.tracks = tracks;
	}

	@Override
	public void onPlaylistCreated(DialogFragment dialog, int which) {
		// The dialog is dismissed for every choice first; only choice 1 then posts the event and
		// opens the add-to-playlist dialog for the held tracks.
		dialog.dismiss();
		// Second option is 'Add to Playlist'.
		if (which == 1) {
			// Show Add TO Playlist dialog.
			EventBus.getDefault().post(new EmptyEvent(1));
			owner.showAddToPlaylistDialog(tracks);
		}
	}
}
