/*
 * Pairs a display label with a TrackOptionsDialog.OptionAction so a list of options can be passed
 * in a Bundle or Intent as Parcelables.
 */
package com.welleto.smp.dto;

import android.os.Parcel;
import android.os.Parcelable;

import app.playlist.dialog.TrackOptionsDialog;

public class OptionDTO  implements
Parcelable {
	
	public String label;
	
	public TrackOptionsDialog.OptionAction value;
	
	
	
	public OptionDTO(String label, TrackOptionsDialog.OptionAction value) {
		super();
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public TrackOptionsDialog.OptionAction getValue() {
		return value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(label);
		// writeValue records the value together with its type, and the Parcel constructor reads it
		// back with readValue, passing the OptionAction class loader so that type can be resolved.
		dest.writeValue(value);
	}
	
	public OptionDTO(Parcel in) {
		label = in.readString();
		value = (TrackOptionsDialog.OptionAction) in.readValue(TrackOptionsDialog.OptionAction.class.getClassLoader());
	}
	
	public static final Creator<OptionDTO> CREATOR = new Creator<OptionDTO>() {
		public OptionDTO createFromParcel(Parcel in) {
			return new OptionDTO(in);
		}

		public OptionDTO[] newArray(int size) {
			return new OptionDTO[size];
		}
	};
	

}
