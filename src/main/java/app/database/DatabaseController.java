/*
 * Reads, writes and deletes download and purchase records across two SQLite databases: track rows
 * in download_track_detials live in db2, which comes from TaskDbHelper, while album rows in
 * album_download_details and rows in table_smp_lwm_purchased_tracks live in db, which comes from
 * SmpSqliteHelper. Queries are built as text with "?" placeholders, and a matching list of
 * arguments is bound to them. Several lookups and deletes match by id first and fall back to name
 * and artist columns when the id is absent or matches nothing. Per-track task statuses are summed
 * up in getAlbumPurchaseStatus, which may set the album's has_perchased_album flag through
 * isAlbumPurchased and updatePurchaseStatus. Constructing an instance opens both databases and may
 * run a one-time copy of the album table.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import app.util.Logger;
import app.util.DisplayUtils;

import app.download.AlbumDownloadDetails;
import app.download.TaskDbController;
import app.download.TaskDbHelper;
import app.download.storage.StoragePaths;

import com.welleto.sdk.data.AlbumDTO;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.application.SMPApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DatabaseController
{
  /**
   * Field initializers run in declaration order before the constructor body, and each of the next
   * lines uses the helper set just above it, so the order of these fields matters.
   */
  public TaskDbHelper taskDbHelper = TaskDbHelper.getInstance(SMPApplication.getAppContext());
  /**
   * Holds the download_track_detials table; deleteRows and the track queries use it, and the
   * constructor counts its album rows as the source of the copy.
   */
  public final SQLiteDatabase db2 = taskDbHelper.getWritableDatabase();
  public TaskDbController purchaseStatusHelper = new TaskDbController(taskDbHelper);
  public SmpSqliteHelper smpSqliteHelper = SmpSqliteHelper.getInstance(SMPApplication.getAppContext());
  /**
   * Holds album_download_details and table_smp_lwm_purchased_tracks, and is the target of the
   * constructor's album table copy.
   */
  public SQLiteDatabase db = smpSqliteHelper.getWritableDatabase();

  /**
   * The flag is checked on every construction, so until it becomes true each new instance runs the
   * restore again.
   */
  public DatabaseController()
  {
    // Copy the album table into the new database once and remember it when the row counts match
    if ((this.db != null) && (!SMPApplication.getAppPreferences().prefs.getBoolean("has_album_table_copied", false)))
    {
      // Worked case: 12 rows in db2 and 12 rows in db after the restore set the flag; 12 against
      // 10 leaves it false, and the copy is tried again next time.
      int i = countRows(this.db2, "album_download_details");
      // restoreAlbumTable is called on the db2 helper and given db as the target database.
      this.taskDbHelper.restoreAlbumTable(this.db);
      int j = countRows(this.db, "album_download_details");
      if (i == j)
        Logger.putBoolean(SMPApplication.getAppPreferences().prefs, "has_album_table_copied", true);
    }
  }

  /**
   * Counts rows by running SELECT * and reading the cursor's count. The table name is joined into
   * the text because SQLite placeholders bind only values, not identifiers. A null cursor or an
   * exception from getCount gives 0, so 0 can mean an empty table or a failed read. An exception
   * from rawQuery itself is not caught here and reaches the caller.
   */
  public final int countRows(SQLiteDatabase paramSQLiteDatabase, String paramString)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append("SELECT * FROM " + paramString);
    Cursor localCursor = paramSQLiteDatabase.rawQuery(localStringBuffer.toString(), null);
    int i = 0;
    if (localCursor == null)
      return i;
    try
    {
      i = localCursor.getCount();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      // Runs even after an exception, so the cursor is released on every path past the null check.
      localCursor.close();
    }
    return i;
  }

  /**
   * Writes paramInt into has_perchased_album on the matching album rows in db. A non-null album id
   * is the only key when present; otherwise title and artist must both be non-null. When neither
   * key is available no update runs, and the method returns false. It returns true when at least
   * one row changed.
   */
  public boolean updatePurchaseStatus(TrackStoreDTO paramTrackStoreDTO, int paramInt)
  {
    int i = 0;
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("has_perchased_album", Integer.valueOf(paramInt));
    if (paramTrackStoreDTO.getAlbumId() != null)
      i = this.db.update("album_download_details", localContentValues, "album_id= ?", new String[] { paramTrackStoreDTO.getAlbumId() });
    else if ((paramTrackStoreDTO.getAlbumName() != null) && (paramTrackStoreDTO.getTrackArtistName() != null))
      i = this.db.update("album_download_details", localContentValues, "album_title= ?  AND album_artist_name = ? ", new String[] { paramTrackStoreDTO.getAlbumName(), paramTrackStoreDTO.getTrackArtistName() });
    Logger.message("Updated album download status for album id ").append(paramTrackStoreDTO.getAlbumId()).append("  Effected rows ").append(i).toString();
    return i != 0;
  }

  /**
   * Returns true only when the flag read equals 1; a null id, no matching row or an exception all
   * give false.
   */
  public boolean isAlbumPurchased(String paramString)
  {
    if (paramString == null)
      return false;
    Cursor localCursor = null;
    boolean bool2 = false;
    try
    {
      localCursor = this.db.rawQuery("SELECT * FROM album_download_details WHERE album_id = ? ", new String[] { paramString });
      if (localCursor.moveToLast())
      {
        Log.e("DatabaseController", "Album found by this id= " + localCursor.getCount());
        // Walks back to the first row, so the first row's flag decides
        do
          bool2 = localCursor.getInt(localCursor.getColumnIndex("has_perchased_album")) == 1;
        while (localCursor.moveToPrevious());
      }
      else
      {
        Log.e("DatabaseController", "Couldn't find the album in DB");
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return bool2;
  }

  /**
   * Fetches the download rows on db2 for the given tracks' ids with one IN clause and maps each
   * row to a new TrackStoreDTO. The save path fills both the complete and the preview path.
   * paramBoolean chooses the completion-time bound.
   */
  public ArrayList<TrackStoreDTO> getDownloadedTracks(List<TrackStoreDTO> paramList, boolean paramBoolean)
  {
    ArrayList<TrackStoreDTO> localArrayList = new ArrayList<TrackStoreDTO>();
    StringBuffer localStringBuffer = new StringBuffer();
    ArrayList<String> localArrayList2 = new ArrayList<String>();
    Cursor localCursor = null;
    try
    {
      localStringBuffer.append("SELECT * FROM download_track_detials WHERE object_id IN ( ");
      // For ids 7, 9 and 4 the loop builds "object_id IN ( ?,?,? ) " and binds ["7","9","4"]; the
      // ids are turned to text with String.valueOf.
      for (int i = 0; i < paramList.size(); i++)
      {
        localStringBuffer.append("?");
        localArrayList2.add(String.valueOf(paramList.get(i).getTrackId()));
        if (i != -1 + paramList.size())
          localStringBuffer.append(",");
        else
          localStringBuffer.append(" ) ");
      }
      // With false, only rows whose completion time is greater than '0' match; with true, rows
      // equal to '0' are also allowed.
      if (!paramBoolean)
        localStringBuffer.append(" AND download_complition_time > '0' ");
      else
        localStringBuffer.append(" AND download_complition_time >= '0' ");
      Log.e("DatabaseController", "Final Query= " + localStringBuffer.toString());
      String[] arrayOfString = new String[localArrayList2.size()];
      localCursor = this.db2.rawQuery(localStringBuffer.toString(), localArrayList2.toArray(arrayOfString));
      // Reads from the last row back to the first, so the list comes out in reverse cursor order.
      if (localCursor.moveToLast())
      {
        Log.e("DatabaseController", "SONG COUNT FOR DOWNLOADED ALBUM IS ZZZZZZZZZ=" + localCursor.getCount());
        do
        {
          TrackStoreDTO localTrackStoreDTO = new TrackStoreDTO();
          localTrackStoreDTO.setTrackId(localCursor.getString(localCursor.getColumnIndex("object_id")));
          localTrackStoreDTO.setTrackCompletePreviewPath(localCursor.getString(localCursor.getColumnIndex("download_save_path")));
          localTrackStoreDTO.setTrackPreviewPath(localCursor.getString(localCursor.getColumnIndex("download_save_path")));
          localTrackStoreDTO.setTrackName(localCursor.getString(localCursor.getColumnIndex("name")));
          localTrackStoreDTO.setAlbumName(localCursor.getString(localCursor.getColumnIndex("album_name")));
          localTrackStoreDTO.setTrackImagePath(localCursor.getString(localCursor.getColumnIndex("image_path")));
          localTrackStoreDTO.setTrackCategoryId(localCursor.getString(localCursor.getColumnIndex("category_id")));
          localTrackStoreDTO.setTrackDuration(localCursor.getLong(localCursor.getColumnIndex("duration")));
          localTrackStoreDTO.setExplicit(localCursor.getInt(localCursor.getColumnIndex("explicit_flag")) == 1);
          localTrackStoreDTO.setTrackArtistName(localCursor.getString(localCursor.getColumnIndex("artist_name")));
          localTrackStoreDTO.setTrackSubType(localCursor.getInt(localCursor.getColumnIndexOrThrow("subtype")));
          // Rows whose save path is null or whose file no longer exists on disk are left out, so
          // the list can be shorter than the rows matched.
          if ((localTrackStoreDTO.getTrackCompletePreviewPath() != null) && (new File(localTrackStoreDTO.getTrackCompletePreviewPath()).exists()))
            localArrayList.add(localTrackStoreDTO);
        }
        while (localCursor.moveToPrevious());
      }
    }
    catch (Exception localException)
    {
      // Errors are only printed; the tracks collected before the failure are still returned, and
      // that list may be empty.
      localException.printStackTrace();
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return localArrayList;
  }

  /**
   * Always returns a new AlbumDTO. When several rows share the title, the last row's artist is
   * kept; when none match, the DTO comes back with no artist set. String.valueOf turns a null
   * title into the text "null", and that text is what gets bound.
   */
  public AlbumDTO getAlbumByTitle(String paramString)
  {
    StringBuffer localStringBuffer1 = new StringBuffer("SELECT * FROM album_download_details Where album_title = ? ");
    Cursor localCursor = this.db.rawQuery(localStringBuffer1.toString(), new String[] { String.valueOf(paramString) });
    AlbumDTO localAlbumDTO = new AlbumDTO();
    try
    {
      if (localCursor != null)
      {
        boolean bool2 = localCursor.moveToFirst();
        if (bool2)
        {
          do
            localAlbumDTO.setTrackArtistName(localCursor.getString(localCursor.getColumnIndex("album_artist_name")));
          while (localCursor.moveToNext());
          localCursor.close();
        }
      }
      if (localCursor != null)
        localCursor.close();
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return localAlbumDTO;
  }

  /**
   * The parameters are, in order, track id, track name, album name and artist name. A non-null id
   * alone decides the match; otherwise a clause is added for each non-null name value.
   */
  public TrackStoreDTO getTrackFromDb(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    StringBuffer localStringBuffer1 = new StringBuffer();
    TrackStoreDTO localTrackStoreDTO1 = null;
    Cursor localCursor = null;
    try
    {
      localStringBuffer1.append("SELECT * FROM download_track_detials");
      ArrayList<String> localArrayList = new ArrayList<String>();
      if (paramString1 != null)
      {
        localStringBuffer1.append(" WHERE object_id = ? ");
        localArrayList.add(paramString1);
      }
      else
      {
        if (paramString2 != null)
        {
          localStringBuffer1.append(" WHERE name = ? ");
          localArrayList.add(paramString2);
        }
        if (paramString3 != null)
        {
          localStringBuffer1.append(" AND album_name = ? ");
          localArrayList.add(paramString3);
        }
        if (paramString4 != null)
        {
          localStringBuffer1.append(" AND artist_name = ? ");
          localArrayList.add(paramString4);
        }
      }
      String[] arrayOfString = new String[localArrayList.size()];
      localCursor = this.db2.rawQuery(localStringBuffer1.toString(), localArrayList.toArray(arrayOfString));
      // With no rows, the track is looked up by id in the purchased-track cache and then in the
      // ringtone cache, and that result, which may be null, is returned at once. The finally block
      // still closes the cursor.
      if (!localCursor.moveToLast())
      {
        // Not downloaded: look the track up in the other stores
        TrackStoreDTO localTrackStoreDTO2 = new LwmPurchasedTracks().getCachedTrack(SMPApplication.getAppContext(), paramString1);
        if (localTrackStoreDTO2 == null)
          localTrackStoreDTO2 = new LwmRingtoneStore().getCachedTrack(SMPApplication.getAppContext(), paramString1);
        return localTrackStoreDTO2;
      }
      Log.e("DatabaseController", "Song count for downloaded track is=" + localCursor.getCount());
      // Walks back from the last row and returns the first row it visits whose file exists.
      do
      {
        TrackStoreDTO localTrackStoreDTO3 = new TrackStoreDTO();
        localTrackStoreDTO1 = localTrackStoreDTO3;
        localTrackStoreDTO3.setTrackId(localCursor.getString(localCursor.getColumnIndex("object_id")));
        localTrackStoreDTO3.setTrackCompletePreviewPath(localCursor.getString(localCursor.getColumnIndex("download_save_path")));
        localTrackStoreDTO3.setTrackPreviewPath(localCursor.getString(localCursor.getColumnIndex("download_save_path")));
        localTrackStoreDTO3.setTrackName(localCursor.getString(localCursor.getColumnIndex("name")));
        localTrackStoreDTO3.setAlbumName(localCursor.getString(localCursor.getColumnIndex("album_name")));
        localTrackStoreDTO3.setTrackImagePath(localCursor.getString(localCursor.getColumnIndex("image_path")));
        localTrackStoreDTO3.setTrackCategoryId(localCursor.getString(localCursor.getColumnIndex("category_id")));
        localTrackStoreDTO3.setTrackDuration(localCursor.getLong(localCursor.getColumnIndex("duration")));
        localTrackStoreDTO3.setExplicit(localCursor.getInt(localCursor.getColumnIndex("explicit_flag")) == 1);
        localTrackStoreDTO3.setTrackArtistName(localCursor.getString(localCursor.getColumnIndex("artist_name")));
        int i = localCursor.getColumnIndexOrThrow("subtype");
        localTrackStoreDTO3.setTrackSubType(localCursor.getInt(i));
        if ((localTrackStoreDTO3.getTrackCompletePreviewPath() != null) && (new File(localTrackStoreDTO3.getTrackCompletePreviewPath()).exists()))
        {
          String str = "Found the song " + paramString2 + " in DB and File exist so returning trackStoreDTO";
          return localTrackStoreDTO3;
        }
      }
      while (localCursor.moveToPrevious());
    }
    catch (Exception localException)
    {
      // After an exception, the last DTO built before it, or null, is returned.
      localException.printStackTrace();
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    // No row had an existing file: the last read row, or null
    return localTrackStoreDTO1;
  }

  /**
   * paramString1 is the table, handed to deleteRows, which acts on only two table names. paramInt
   * chooses the matching strategy, and values other than 111 to 114 delete nothing. The later
   * attempts in each case run only while the count is still 0, so the result is true when any
   * attempt removed rows.
   */
  public boolean deleteByType(String paramString1, int paramInt, String paramString2, String paramString3, String paramString4, TrackStoreDTO paramTrackStoreDTO, Bundle paramBundle)
  {
    int i = 0;
    StringBuffer localStringBuffer = new StringBuffer();
    ArrayList<String> localArrayList = new ArrayList<String>();
    switch (paramInt)
    {
    // Tries the album id from the Bundle's "albumDTO" parcelable first, then album_title with
    // album_artist_name.
    case 111:
      if (paramBundle != null)
      {
        TrackStoreDTO localTrackStoreDTO2 = (TrackStoreDTO)paramBundle.getParcelable("albumDTO");
        if ((localTrackStoreDTO2 != null) && (localTrackStoreDTO2.getAlbumId() != null))
        {
          localStringBuffer.append("album_id = ? ");
          localArrayList.add(localTrackStoreDTO2.getAlbumId());
          i = deleteRows(paramString1, localArrayList, localStringBuffer.toString());
        }
      }
      // The buffer and the argument list are reset, so the id clause and its argument do not carry
      // into the name match.
      if (i == 0)
      {
        localStringBuffer.setLength(0);
        localArrayList.clear();
        if (paramString3 != null)
        {
          localStringBuffer.append("album_title = ? ");
          localArrayList.add(paramString3);
        }
        if (paramString4 != null)
        {
          localStringBuffer.append(" AND album_artist_name = ? ");
          localArrayList.add(paramString4);
        }
        if (localArrayList.size() > 0)
          i = deleteRows(paramString1, localArrayList, localStringBuffer.toString());
      }
      break;
    // Tries object_id first, then download_save_path, then name-based matches, and each later step
    // runs only if nothing has been deleted yet.
    case 112:
      if ((paramTrackStoreDTO != null) && (paramTrackStoreDTO.getTrackId() != null))
      {
        StringBuffer localStringBuffer3 = new StringBuffer("");
        localStringBuffer3.append("object_id = ? ");
        localArrayList.clear();
        localArrayList.add(paramTrackStoreDTO.getTrackId());
        i = deleteRows(paramString1, localArrayList, localStringBuffer3.toString());
      }
      if ((i == 0) && (paramTrackStoreDTO != null) && (paramTrackStoreDTO.getTrackPreviewPath() != null))
      {
        StringBuffer localStringBuffer2 = new StringBuffer("");
        localStringBuffer2.append("download_save_path = ? ");
        localArrayList.clear();
        localArrayList.add(paramTrackStoreDTO.getTrackPreviewPath());
        i = deleteRows(paramString1, localArrayList, localStringBuffer2.toString());
      }
      // The name match is prepared even when an earlier step has already deleted rows; it is only
      // executed when the count is still 0.
      String str = paramString2;
      StringBuffer localStringBuffer1 = new StringBuffer("");
      localStringBuffer1.append("name = ? ");
      localArrayList.clear();
      localArrayList.add(str);
      if ((i == 0) && (paramString3 != null))
      {
        localStringBuffer1.append(" AND album_name = ? ");
        localArrayList.add(paramString3);
        i = deleteRows(paramString1, localArrayList, localStringBuffer1.toString());
      }
      // This appends to the same buffer. If the album step ran and deleted nothing, the query
      // becomes name AND album_name AND artist_name. If the album was null, it becomes name AND
      // artist_name.
      if ((i == 0) && (paramString4 != null))
      {
        localStringBuffer1.append(" AND artist_name = ? ");
        localArrayList.add(paramString4);
        i = deleteRows(paramString1, localArrayList, localStringBuffer1.toString());
      }
      break;
    // Deletes by artist_name alone; a null artist leaves the list empty, so nothing is deleted.
    case 113:
      if (paramString4 != null)
      {
        localStringBuffer.append("artist_name = ? ");
        localArrayList.add(paramString4);
      }
      if (localArrayList.size() > 0)
        i = deleteRows(paramString1, localArrayList, localStringBuffer.toString());
      break;
    // Placing default before case 114 does not change matching, because each branch ends in break
    // and value 114 still reaches its own case.
    default:
      i = 0;
      break;
    // Same order as 111 (Bundle album id first, then names), but with the album_name and
    // artist_name columns instead of the album_title and album_artist_name columns.
    case 114:
      if (paramBundle != null)
      {
        TrackStoreDTO localTrackStoreDTO3 = (TrackStoreDTO)paramBundle.getParcelable("albumDTO");
        if ((localTrackStoreDTO3 != null) && (localTrackStoreDTO3.getAlbumId() != null))
        {
          localStringBuffer.append("album_id = ? ");
          localArrayList.add(localTrackStoreDTO3.getAlbumId());
          i = deleteRows(paramString1, localArrayList, localStringBuffer.toString());
        }
      }
      if (i == 0)
      {
        localStringBuffer.setLength(0);
        localArrayList.clear();
        if (paramString3 != null)
        {
          localStringBuffer.append("album_name = ? ");
          localArrayList.add(paramString3);
        }
        if (paramString4 != null)
        {
          localStringBuffer.append(" AND artist_name = ? ");
          localArrayList.add(paramString4);
        }
        if (localArrayList.size() > 0)
          i = deleteRows(paramString1, localArrayList, localStringBuffer.toString());
      }
      break;
    }
    return i > 0;
  }

  /**
   * Picks the database by table name: download_track_detials uses db2 and album_download_details
   * uses db. Any other name deletes nothing and returns 0. An exception is logged and also gives
   * 0.
   */
  public final int deleteRows(String paramString1, ArrayList<String> paramArrayList, String paramString2)
  {
    String[] arrayOfString = new String[paramArrayList.size()];
    arrayOfString = paramArrayList.toArray(arrayOfString);
    int i = 0;
    try
    {
      if (paramString1.equals("download_track_detials"))
        i = this.db2.delete(paramString1, paramString2.toString(), arrayOfString);
      else if (paramString1.equals("album_download_details"))
        i = this.db.delete(paramString1, paramString2.toString(), arrayOfString);
      Log.e("DatabaseController", "Deleted--:" + i + " items");
    }
    catch (Exception localException)
    {
      Logger.logError(localException, Logger.message("got exception delete--:"));
    }
    return i;
  }

  /**
   * Returns true as soon as at least one album row with this id exists; no rows or an exception
   * give false.
   */
  public boolean isAlbumInDb(String paramString)
  {
    Cursor localCursor = null;
    try
    {
      localCursor = this.db.rawQuery("SELECT * FROM album_download_details where album_id = ? ", new String[] { paramString });
      if (localCursor.moveToLast())
        return true;
      Log.e("DatabaseController", "Couldn't find the album in DB");
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return false;
  }

  /**
   * Counts rows in table_smp_lwm_purchased_tracks on db whose album id matches. A non-blank album
   * name widens the match with OR, so id "A1" with name "Blue" counts rows that match either
   * value. A null id returns 0 even when a name is given.
   */
  public int countPurchasedTracks(String paramString1, String paramString2)
  {
    int i = 0;
    if (paramString1 == null)
      return 0;
    ArrayList<String> localArrayList = new ArrayList<String>();
    localArrayList.add(paramString1);
    Cursor localCursor = null;
    try
    {
      String str = "SELECT * FROM table_smp_lwm_purchased_tracks where album_id = ? ";
      if ((paramString2 != null) && (!paramString2.trim().equals("")))
      {
        str = str + " OR " + "album_name" + " =?";
        localArrayList.add(paramString2);
      }
      String[] arrayOfString = new String[localArrayList.size()];
      localCursor = this.db.rawQuery(str, localArrayList.toArray(arrayOfString));
      // getCount is read only after moveToLast succeeds, so an empty result keeps 0.
      if (localCursor.moveToLast())
        i = localCursor.getCount();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return i;
  }

  /**
   * Asks the task controller for each track's status and keeps a count of -3 results plus three
   * flags: any 0, any of 6, 1, 2 or 3, and any -1 or 5. Priority: all -3 gives -3; otherwise any
   * of 6/1/2/3 gives 3; otherwise any -1/5 gives -1; otherwise, with no 0 in a non-empty list, n.
   * Examples: [-3, 2] gives 3, [-3, 4] gives -1, [0, -3] gives 0, and an empty list gives 0.
   */
  public int getAlbumPurchaseStatus(ArrayList<TrackStoreDTO> paramArrayList, TrackStoreDTO paramTrackStoreDTO)
  {
    int i = 0;
    int j = 0;
    int k = 0;
    int m = 0;
    int n = 0;
    int i1 = 0;
    Iterator<TrackStoreDTO> localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
    {
      TrackStoreDTO localTrackStoreDTO = localIterator.next();
      // Reads the trackId field directly and passes 0 as the second argument of getTaskStatus.
      int i3 = this.purchaseStatusHelper.getTaskStatus(localTrackStoreDTO.trackId, 0);
      if (i3 == -3)
      {
        j++;
        n = -1;
      }
      if (i3 == 0)
        m = 1;
      if ((i3 == 6) || (i3 == 1) || (i3 == 2) || (i3 == 3))
        k = 1;
      if ((i3 == -1) || (i3 == 5))
        i = 1;
    }
    // The size check keeps an empty list from counting as all -3.
    if ((paramArrayList.size() > 0) && (j == paramArrayList.size()))
    {
      // Every track reports -3: mark the album as purchased
      if (!isAlbumPurchased(paramTrackStoreDTO.getAlbumId()))
        updatePurchaseStatus(paramTrackStoreDTO, 1);
      // paramTrackStoreDTO is dereferenced in this branch only, so it may be null whenever not
      // every track reports -3.
      i1 = -3;
    }
    else if ((k != 0) && (j < paramArrayList.size()))
    {
      i1 = 3;
    }
    else if ((i != 0) && (j < paramArrayList.size()))
    {
      i1 = -1;
    }
    else if ((m == 0) && (paramArrayList.size() != 0))
    {
      // n is -1 if any track reported -3, and 0 otherwise.
      i1 = n;
    }
    return i1;
  }

  /**
   * Inserts an album row in db with download status "progress" and the given purchase flag. It
   * returns false when the DTO or its album id is null, or when insert reports -1 for a failed
   * insert.
   */
  public boolean insertAlbumDetails(TrackStoreDTO paramTrackStoreDTO, int paramInt)
  {
    if ((paramTrackStoreDTO != null) && (paramTrackStoreDTO.getAlbumId() != null))
    {
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("album_id", paramTrackStoreDTO.getAlbumId());
      localContentValues.put("album_title", paramTrackStoreDTO.getAlbumName());
      localContentValues.put("album_artist_name", paramTrackStoreDTO.getTrackArtistName());
      localContentValues.put("song_count", Integer.valueOf(paramTrackStoreDTO.getTracksCount()));
      localContentValues.put("album_download_status", "progress");
      localContentValues.put("has_perchased_album", Integer.valueOf(paramInt));
      SQLiteDatabase localSQLiteDatabase = this.db;
      return localSQLiteDatabase.insert("album_download_details", null, localContentValues) != -1L;
    }
    Log.e("DatabaseController", "TrackStoreDto or AlbumId cant be null");
    return false;
  }

  /**
   * Maps every album_download_details row in db, in cursor order, to an AlbumDownloadDetails; the
   * album id column is not copied. An empty table gives an empty list.
   */
  public ArrayList<AlbumDownloadDetails> getAllAlbumDetails()
  {
    ArrayList<AlbumDownloadDetails> localArrayList = new ArrayList<AlbumDownloadDetails>();
    StringBuffer localStringBuffer = new StringBuffer("SELECT * FROM album_download_details");
    Cursor localCursor = this.db.rawQuery(localStringBuffer.toString(), null);
    try
    {
      if (localCursor != null)
      {
        boolean bool1 = localCursor.moveToFirst();
        if (bool1)
        {
          do
          {
            AlbumDownloadDetails localAlbumDownloadDetails = new AlbumDownloadDetails();
            localAlbumDownloadDetails.albumArtistName = localCursor.getString(localCursor.getColumnIndex("album_artist_name"));
            localAlbumDownloadDetails.albumDownloadStatus = localCursor.getString(localCursor.getColumnIndex("album_download_status"));
            localAlbumDownloadDetails.albumTitle = localCursor.getString(localCursor.getColumnIndex("album_title"));
            localAlbumDownloadDetails.songCount = localCursor.getInt(localCursor.getColumnIndex("song_count"));
            localAlbumDownloadDetails.hasPurchasedAlbum = localCursor.getInt(localCursor.getColumnIndex("has_perchased_album"));
            localArrayList.add(localAlbumDownloadDetails);
          }
          while (localCursor.moveToNext());
          localCursor.close();
        }
      }
      if (localCursor != null)
        localCursor.close();
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return localArrayList;
  }

  /**
   * Removes the album row only when none of the given tracks still has a download row with an
   * existing file. It uses the first track's album id, then that track's title and artist. It
   * returns true only if a row was deleted, and false without deleting when files remain.
   */
  public boolean removeAlbumOfTracks(List<TrackStoreDTO> paramList)
  {
    int i = 0;
    if ((paramList == null) || (paramList.isEmpty()) || (paramList.get(0) == null))
      return false;
    // true also admits rows whose completion time is '0', so those rows count as still present
    // here.
    ArrayList<TrackStoreDTO> localArrayList = getDownloadedTracks(paramList, true);
    if (localArrayList.size() == 0)
    {
      StringBuffer localStringBuffer = new StringBuffer();
      ArrayList<String> localArrayList2 = new ArrayList<String>();
      if ((paramList.get(0) != null) && (paramList.get(0).getAlbumId() != null))
      {
        localStringBuffer.append("album_id = ? ");
        localArrayList2.add(paramList.get(0).getAlbumId());
        i = deleteRows("album_download_details", localArrayList2, localStringBuffer.toString());
      }
      // Runs when there was no album id or the id delete removed nothing; the buffer and the
      // arguments are cleared before the title and artist match is built.
      if (i == 0)
      {
        localStringBuffer.setLength(0);
        localArrayList2.clear();
        if (paramList.get(0).getAlbumName() != null)
        {
          localStringBuffer.append("album_title = ? ");
          localArrayList2.add(paramList.get(0).getAlbumName());
        }
        if (paramList.get(0).getTrackArtistName() != null)
        {
          localStringBuffer.append(" AND album_artist_name = ? ");
          localArrayList2.add(paramList.get(0).getTrackArtistName());
        }
        if (localArrayList2.size() > 0)
          i = deleteRows("album_download_details", localArrayList2, localStringBuffer.toString());
      }
    }
    return i != 0;
  }
}
