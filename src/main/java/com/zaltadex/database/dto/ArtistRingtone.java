/*
 * Maps a row of the artists_ringtones join table, linking an Artist to a Ringtone through foreign
 * artist_id and ringtone_id columns, with a generated id.
 */
package com.zaltadex.database.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "artists_ringtones")
public class ArtistRingtone {

    @DatabaseField(generatedId = true)
    public Long _id;

    @DatabaseField(columnName = "artist_id", foreign = true)
    public Artist artist;

    @DatabaseField(columnName = "ringtone_id", foreign = true)
    public Ringtone ringtone;

    public Long getId() { return _id; }

    public Ringtone getRingtone() {
        return ringtone;
    }
}
