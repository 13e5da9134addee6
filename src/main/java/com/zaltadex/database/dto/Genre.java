/*
 * Maps a generated integer id and a name onto the table named control.
 */
package com.zaltadex.database.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="control")
public class Genre {

    @DatabaseField(generatedId=true)
    public Integer id;
   
    @DatabaseField
    public String name;
    
}
