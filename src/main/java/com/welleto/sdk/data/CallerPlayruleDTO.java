package com.welleto.sdk.data;

import com.welleto.sdk.core.api.json.setplayrule.AddCallerDTO;

import java.util.ArrayList;

/** A caller (id, name, phonenumber, as AddCallerDTO) with the playrules set for it. */
public class CallerPlayruleDTO extends AddCallerDTO {

	public ArrayList<PlayTrackDTO> playTrackDTOs;

	public ArrayList<PlayTrackDTO> getPlayTrackDTOs() {
		return playTrackDTOs;
	}

	public void setPlayTrackDTOs(ArrayList<PlayTrackDTO> playTrackDTOs) {
		this.playTrackDTOs = playTrackDTOs;
	}
}
