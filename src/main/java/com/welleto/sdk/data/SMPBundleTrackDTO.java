/*
 * Extends the track model with a bundle discount and its member tracks; a new instance starts with
 * an empty track list rather than null.
 */
package com.welleto.sdk.data;

import java.util.ArrayList;

public class SMPBundleTrackDTO extends TrackStoreDTO {
	
	public int discountPercentage;
	public ArrayList<TrackStoreDTO> trackStoreDTOArrayList;
	public String[] bundleTracksOffer;
	public String discountPrice;
	
	public SMPBundleTrackDTO() {
		trackStoreDTOArrayList=new ArrayList<TrackStoreDTO>();
		
	}

}
