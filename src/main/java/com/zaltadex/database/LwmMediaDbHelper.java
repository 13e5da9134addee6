package com.zaltadex.database;

import app.download.storage.StoragePaths;

import java.io.File;

/**
 * Helper for Lwm Media functionality.
 *
 */
public class LwmMediaDbHelper {

	// builds the media root folder path below the storage root
	static {
		// The path is built once, when the class loads, so StoragePaths must already be usable at
		// that point.
		StringBuilder sb = new StringBuilder();
		sb.append(StoragePaths.getStorageDirectory().getPath());
		sb.append(File.separator);
		sb.append("lwmedia");
		String mediaRootFolder = sb.toString();
	}

}
