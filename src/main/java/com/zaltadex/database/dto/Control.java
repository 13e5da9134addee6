/*
 * Maps a row of the lwm_control table with a generated _id and a required last_update value held
 * as a Long.
 */
package com.zaltadex.database.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="lwm_control")
public class Control {

    @DatabaseField(generatedId=true, columnName="_id")
    public Long _id;
    
    @DatabaseField(columnName="last_update",
            canBeNull=false)
    public Long lastUpdate;
    
    
}
