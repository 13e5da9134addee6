/*
 * Wraps the OrmLite DAOs for ringtones and their artist links, which the database helper supplies
 * in the constructor. Reads return the ringtones whose "source" column equals "LWM". Removal
 * deletes the artist link rows that reference a ringtone, then the ringtone row itself. SQL errors
 * are logged and returned as null or false, not thrown.
 */
package com.zaltadex.database;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.zaltadex.database.dto.ArtistRingtone;
import com.zaltadex.database.dto.Ringtone;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class RingtoneDao extends AbstractMediatedDAO
{
    public Dao<Ringtone, Integer> ringtoneDao;
    public Dao<ArtistRingtone, Integer> artistRingtoneDao;

    public RingtoneDao(LwmMediaOrmLiteDbHelper dbHelper)
    {
        super(dbHelper);
        try
        {
            this.ringtoneDao = databaseHelper.getRingtoneDao();
            this.artistRingtoneDao = databaseHelper.getArtistRingtoneDao();
            new ArtistDao(databaseHelper);
        }
        catch (SQLException e)
        {
            // If a lookup fails, that field and any after it stay null.
            Log.e("RingtoneDao", e.getMessage(), e);
        }
    }

    public List<Ringtone> getAllRingtones()
    {
        List<Ringtone> list;
        try
        {
            list = this.ringtoneDao.queryForEq("source", "LWM");
        }
        catch (SQLException e)
        {
            Log.e("RingtoneDao", e.getMessage(), e);
            // Null marks a failed query, unlike an empty list, which means no matches.
            list = null;
        }
        return list;
    }

    public boolean removeRingtone(long ringtoneId)
    {
        boolean removed = false;
        try
        {
            // Link rows go first, so no ArtistRingtone keeps referencing a deleted ringtone.
            List<ArtistRingtone> artistRingtones = this.artistRingtoneDao.queryForEq("ringtone_id", Long.valueOf(ringtoneId));
            if (!artistRingtones.isEmpty())
            {
                Iterator<ArtistRingtone> iterator = artistRingtones.iterator();
                while (iterator.hasNext())
                {
                    ArtistRingtone artistRingtone = iterator.next();
                    // The DAOs use Integer keys, so each long id is narrowed with longToInt.
                    this.artistRingtoneDao.deleteById(Integer.valueOf(AbstractMediatedDAO.longToInt(artistRingtone.getId())));
                }
            }
            // deleteById returns the number of rows deleted, so 0 means no such ringtone existed
            // and the result stays false.
            if (this.ringtoneDao.deleteById(Integer.valueOf(AbstractMediatedDAO.longToInt(ringtoneId))) > 0)
                removed = true;
        }
        catch (SQLException e)
        {
            Log.e("RingtoneDao", e.getMessage(), e);
        }
        return removed;
    }
}
