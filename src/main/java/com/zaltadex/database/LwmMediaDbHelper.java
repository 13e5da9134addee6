package com.zaltadex.database;

import core.extras.app.base.StorageDirs;

import java.io.File;

/**
 * Helper for Lwm Media functionality.
 *
 */
public class LwmMediaDbHelper {

	// builds the media root folder path below the storage root
	static {
		StringBuilder sb = new StringBuilder();
		sb.append(StorageDirs.getRoot().getPath());
		sb.append(File.separator);
		sb.append("lwmedia");
		String mediaRootFolder = sb.toString();
	}

}
