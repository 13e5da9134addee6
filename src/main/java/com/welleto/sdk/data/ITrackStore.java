/*
 * Contract for a track-like content item: ids, names, duration, type codes, preview paths and byte
 * offsets, plus a few setters. Because it extends IContent and Parcelable, every implementer must
 * also provide writeToParcel and describeContents.
 */
package com.welleto.sdk.data;

import android.os.Parcelable;

public interface ITrackStore extends IContent, Parcelable {

	String getAlbumId();

	String getAlbumName();

	String getLabelName();

	String getSubCategory();

	long getTrackDuration();

	String getTrackGenreId();

	String getTrackId();

	String getTrackImagePath();

	String getTrackArtistName();

	String getTrackName();

	String getPrice();

	int getTrackType();

	int getTrackSubType();

	int getTracksCount();

	String getTrackCategoryId();

	String getTrackCompletePreviewPath();

	void setTrackCompletePreviewPath(String path);

	long getEndBytes();

	String getTrackPreviewPath();

	long getStartBytes();

	void setStartBytes(long startBytes);

	int getDefaultStatus();

	void setDefaultStatus(int isDefault);

	boolean isParentalAdvisory();

	long getLastFeatched();

}
