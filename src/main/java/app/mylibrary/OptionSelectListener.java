/*
 * Handles a choice in the track options dialog. It dismisses the dialog, then takes the track at
 * the stored position in the fragment's current tracks list. It passes that track to performAction
 * both alone in a new list and as the single track. The position must still be valid when the
 * option is chosen.
 */
package app.mylibrary;

import app.playlist.dialog.TrackOptionsDialog;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.dto.OptionDTO;

import java.util.ArrayList;

/**
 *  Listens for Option select events.
 */
public class OptionSelectListener implements TrackOptionsDialog.OnOptionSelectedListener {
	public final ItemActionListener parent;
	public final TrackOptionsDialog dialog;
	public final int position;

	public OptionSelectListener(ItemActionListener parent, TrackOptionsDialog dialog, int position) {
		this.parent = parent;
		this.dialog = dialog;
		this.position = position;
	}

	@Override
	public void onOptionSelected(OptionDTO option, int id) {
		dialog.dismiss();
		// add the current item to the list
		ArrayList<TrackStoreDTO> selected = new ArrayList<TrackStoreDTO>();
		selected.add(parent.fragment.tracks.get(position));
		parent.fragment.performAction(option, selected, parent.fragment.tracks.get(position), null);
	}
}
