/*
 * Connects the delete-confirmation dialog back to the playlist screen. Any result closes the
 * dialog. Only action 1 deletes the stored playlist, and the fragment's list is reloaded only if a
 * row was actually removed.
 */
package app.playlist.ui;

import androidx.fragment.app.DialogFragment;

import app.playlist.dialog.DeletePlaylistDialog;

import com.welleto.smp.dto.PlaylistDTO;

public class ConfirmDeleteListener implements DeletePlaylistDialog.DeletePlaylistListener {


    public final PlaylistDTO playlist;

    public final PlaylistFragment playlistFragment;

    public ConfirmDeleteListener(PlaylistFragment playlistFragment, PlaylistDTO playlist) {
        this.playlistFragment = playlistFragment;
        this.playlist = playlist;
    }


    @Override
    public void onDialogResult(DialogFragment dialog, int actionId) {
        dialog.dismiss();
        switch (actionId) {
            case 1:
                if (PlaylistFragment.deletePlaylist(playlistFragment, playlist)) {
                    playlistFragment.loadPlaylists();
                }
                break;
        }
    }
}
