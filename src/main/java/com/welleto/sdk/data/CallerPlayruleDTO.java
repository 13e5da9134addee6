package com.welleto.sdk.data;

import java.util.ArrayList;

public class CallerPlayruleDTO {

	public int id;
	public String name;
	public String phonenumber;
	public ArrayList<PlayTrackDTO> playTrackDTOs;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public ArrayList<PlayTrackDTO> getPlayTrackDTOs() {
		return playTrackDTOs;
	}

	public void setPlayTrackDTOs(ArrayList<PlayTrackDTO> playTrackDTOs) {
		this.playTrackDTOs = playTrackDTOs;
	}
}
