package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.util.Logger;
import app.download.storage.StoragePaths;
import app.download.TaskDbHelper;

import com.sprint.android.musicplus2033.R;

import java.io.File;

public class SmpSqliteHelper extends SQLiteOpenHelper
{
	private static final int DATABASE_VERSION = 5;
	public static SmpSqliteHelper instance;
	public SQLiteDatabase database = null;
	public boolean opening = false;
	public final SQLiteDatabase.CursorFactory cursorFactory = null;
	/**
	 * Captured when the instance is built, so it keeps the databaseName set by the first
	 * getInstance call; later changes to databaseName do not reach this field.
	 */
	public final String fileName = databaseName;
	public final String directory = Logger.appendAndBuild(new StringBuilder().append(StoragePaths.getStorageDirectory().getPath()), File.separator, "onmo_music");

	public static String databaseName = "";
	public Context context;

	/**
	 * Get the singleton instance of the database
	 * @return The instance of the database manager
	 */
	public static SmpSqliteHelper getInstance(Context context)
	{
		synchronized (SmpSqliteHelper.class)
		{
			// This is rewritten on every call, but only the first call builds the instance. It
			// must be set before construction, because the constructor and fileName both read it.
			databaseName = context.getString(R.string.database_name);

			if (instance == null)
			{
				instance = new SmpSqliteHelper(context);
			}
			return instance;
		}
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase()
	{
		if (database != null && database.isOpen())
		{
			return database;
		}

		// The opening flag marks an open already in progress on this instance, so re-entry fails
		// fast instead of recursing.
		if (opening)
		{
			throw new IllegalStateException("getReadableDatabase called recursively");
		}

		try
		{
			return getWritableDatabase();
		}
		catch (SQLiteException e)
		{
			if (fileName == null)
			{
				throw e;
			}

			Log.e("SMPSQLiteHelper", "Couldn't open " + fileName + " for writing (will try read-only):", e);
		}

		SQLiteDatabase db = null;

		// We can't open our file for writing, try opening it without write
		// permissions
		try
		{
			opening = true;
			String path = directory + File.separator + fileName;
			File file = new File(path);
			File dbDirectory = new File(context.getDatabasePath(fileName).getParent());

			if (!dbDirectory.exists())
			{
				dbDirectory.mkdirs();
			}

			if (!file.exists())
			{
				// The flag is cleared around this call because getWritableDatabase throws while
				// opening is set.
				opening = false;
				db = getWritableDatabase();
				opening = true;
				db.close();
			}

			db = SQLiteDatabase.openDatabase(path, cursorFactory, SQLiteDatabase.OPEN_READONLY);

			// A read-only handle cannot run onCreate or onUpgrade, so the stored version must
			// already match.
			if (db.getVersion() != DATABASE_VERSION)
			{
				throw new SQLiteException("Can't upgrade read-only database from version " + db.getVersion() + " to " + DATABASE_VERSION + ": " + path);
			}

			onOpen(db);
			Log.w("SMPSQLiteHelper", "Opened " + fileName + " in read-only mode");
			database = db;
			return database;
		}
		catch (Exception e)
		{
			Log.e("SMPSQLiteHelper", "error on database getReadableDatabase :" + e.getMessage());
		}
		finally
		{
			opening = false;

			// If the handle was not adopted as the cache, it is closed so it does not leak.
			if (db != null && db != database)
			{
				db.close();
			}
		}

		// If the read-only attempt fails, the previously cached handle is returned, which may be
		// null or closed.
		return database;
	}

	/**
	 * Create and/or open a database that will be used for reading and writing.
	 * Once opened successfully, the database is cached, so you can call this
	 * method every time you need to write to the database. (Make sure to call
	 * {@link #close} when you no longer need the database.) Errors are logged
	 * and do not reach the caller.
	 * 
	 * <p>
	 * Database upgrade may take a long time, you should not call this method
	 * from the application main thread, including from
	 * {@link android.content.ContentProvider#onCreate ContentProvider.onCreate()}
	 * .
	 * 
	 * @return the database object that was opened, or whatever was obtained
	 *         before an error occurred
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase()
	{
		// A cached read-only handle is not reused here; a writable one is opened to replace it.
		if (database != null && database.isOpen() && !database.isReadOnly())
		{
			return database; // The database is already open for business
		}

		if (opening)
		{
			throw new IllegalStateException("getWritableDatabase called recursively");
		}

		SQLiteDatabase db = null;
		boolean opened = false;

		try
		{
			opening = true;

			// A null fileName gives an in-memory database via SQLiteDatabase.create.
			if (fileName == null)
			{
				db = SQLiteDatabase.create(cursorFactory);
			}
			else
			{
				// Open the database file, creating it if necessary
				String path = directory + File.separator + fileName;
				File file = new File(path);

				if (!file.exists())
				{
					file.getParentFile().mkdirs();
				}

				db = SQLiteDatabase.openOrCreateDatabase(path, cursorFactory);
			}

			// Create or migrate the schema when the stored version differs
			int version = db.getVersion();

			if (version != DATABASE_VERSION)
			{
				db.beginTransaction();

				try
				{
					// Version 0 is what SQLite reports for a newly created file, so it gets the
					// full schema.
					if (version == 0)
					{
						onCreate(db);
					}
					else
					{
						// Any other mismatch goes to onUpgrade with DATABASE_VERSION as the
						// target, including a stored version higher than 5. onDowngrade is not
						// reached from here.
						onUpgrade(db, version, DATABASE_VERSION);
					}

					db.setVersion(DATABASE_VERSION);
					db.setTransactionSuccessful();
				}
				catch (Exception e)
				{
					// When create or upgrade throws, the transaction ends without being marked
					// successful. The schema changes and setVersion roll back together, so the
					// next open retries them.
					Log.e("SMPSQLiteHelper", "error on database create/upgrade", e);
				}
				finally
				{
					db.endTransaction();
				}
			}

			onOpen(db);
			opened = true;
		}
		catch (Exception e)
		{
			Log.e("SMPSQLiteHelper", "error on database getWritableDatabase :" + e.getMessage());
		}
		finally
		{
			opening = false;

			// On success, the old cached handle is closed and the new one becomes the cache.
			if (opened)
			{
				// Replace the previously cached database with the new one
				if (database != null)
				{
					try
					{
						database.close();
					}
					catch (Exception e)
					{

					}
				}

				database = db;
			}
			else if (database != null && db != null)
			{
				try
				{
					db.close();
				}
				catch (Exception e)
				{

				}
			}
		}

		return db;
	}

	public SmpSqliteHelper(Context context)
	{
		super(context, databaseName, null, DATABASE_VERSION);

		this.context = context;

	}


	@Override
	public void onCreate(SQLiteDatabase db)
	{
		Logger.message(" onCreate........ ").append(databaseName).toString();

		// Creating Table
		db.execSQL(TrackCache.getCreateTableQuery("table_smp_recently_played_tracks"));

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append("table_smp_playlist_tracks");
		// Each call ends on a column name, and the next call's first fragment supplies that
		// column's type and trailing comma.
		Logger.appendAll(sb, "(", "id", " INTEGER PRIMARY KEY,", "playlist_id");
		Logger.appendAll(sb, " INTEGER,", "track_id", " TEXT,", "track_name");
		Logger.appendAll(sb, " TEXT,", "artist_id", " TEXT,", "artist_name");
		Logger.appendAll(sb, " TEXT,", "image_path", " TEXT,", "preview_path");
		Logger.appendAll(sb, " TEXT,", "complete_preview_path", " TEXT,", "duration");
		Logger.appendAll(sb, " INTEGER,", "type", " INTEGER,", "subtype");
		Logger.appendAll(sb, " INTEGER,", "category_id", " TEXT,", "genre_id");
		Logger.appendAll(sb, " TEXT,", "genre_name", " TEXT,", "subcategory");
		Logger.appendAll(sb, " TEXT,", "album_id", " TEXT,", "album_name");
		Logger.appendAll(sb, " TEXT,", "track_price", " TEXT,", "track_index");
		Logger.appendAll(sb, " INTEGER,", "explicit_flag", " INTEGER,", "isrc");
		Logger.appendAll(sb, " TEXT,", "label_id", " TEXT,", "label_specific_id");
		Logger.appendAll(sb, " TEXT,", "label_name", " TEXT,", "availability");
		Logger.appendAll(sb, " TEXT,", "tracks_count", " INTEGER,", "lastModification");

		/** Create playlist tracks table */
		db.execSQL(sb.append(" INTEGER)").toString());

		StringBuilder sb1 = new StringBuilder();
		sb1.append("CREATE TABLE IF NOT EXISTS ");
		sb1.append("table_smp_playlist");
		Logger.appendAll(sb1, "(", "id", " INTEGER PRIMARY KEY,", "playlist_id");
		Logger.appendAll(sb1, " INTEGER,", "playlist_name", " TEXT,", "tracks_count");

		/** Create Playlists table */
		db.execSQL(sb1.append(" INTEGER,").append("lastModification").append(" INTEGER)").toString());

		// Creating Table for LWM purchased tracks
		db.execSQL(TrackCache.getCreateTableQuery("table_smp_lwm_purchased_tracks"));

		// Creating Table for LWM purchased ringtones
		db.execSQL(TrackCache.getCreateTableQuery("table_smp_lwm_purchased_ringtones"));

		StringBuilder sb2 = new StringBuilder();
		sb2.append("CREATE TABLE IF NOT EXISTS ");
		sb2.append("table_smp_to_lwm_migration");
		sb2.append("(");
		sb2.append("id");
		Logger.appendAll(sb2, " INTEGER PRIMARY KEY,", "migration_key", " TEXT,", "migration_value");
		/** Create migration[smp to lwm] table */
		db.execSQL(sb2.append(" TEXT,").append("lastModification").append(" INTEGER)").toString());

		/**
		 * Creating Table for the recently added tracks.
		 */
		db.execSQL(TrackCache.getCreateTableQuery("table_smp_recently_added_tracks"));

		// Creating database table for Download Album details.
		db.execSQL(TaskDbHelper.createAlbumTableSql("album_download_details"));

	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Logger.message(" onDowngrade........ ").append(databaseName).toString();
		onCreate(db);
	}

	//if there were a new table added to database it will be update automatically
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		String message = newVersion + ": onUpgrade........ " + databaseName;

		if (newVersion == 3)
		{
			db.execSQL("DROP TABLE IF EXISTS table_smp_recently_played_tracks");
		}

		// The statements built in onCreate use CREATE TABLE IF NOT EXISTS. Re-running it therefore
		// adds missing tables and leaves existing tables and their columns unchanged.
		onCreate(db);
	}

}
