/*
 * Maps a row of the radio table; daoClass makes ORMLite build a RadioDao whenever a DAO for Radio
 * is requested. Both flags start false on a new object.
 */
package com.zaltadex.database.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zaltadex.database.RadioDao;

@DatabaseTable(tableName = "radio", daoClass = RadioDao.class)
public class Radio {

    @DatabaseField(generatedId = true)
    public Long _id;

    @DatabaseField(columnName = "radio_id")
    public String radioId;

    @DatabaseField
    public String title;

    @DatabaseField
    public String description;

    @DatabaseField(columnName = "image_url")
    public String imageURL;

    @DatabaseField(columnName = "in_library")
    public boolean isInLibrary = false;

    @DatabaseField(columnName = "favorite")
    public boolean isFavorite = false;

}
