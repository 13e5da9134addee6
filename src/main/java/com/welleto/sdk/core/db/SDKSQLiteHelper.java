/*
 * Owns the SDK's single SQLite file, smpSDK.db, through one lazily created SQLiteOpenHelper that
 * lasts for the whole process. The framework calls onCreate on first open, and calls onUpgrade or
 * onDowngrade when the stored version differs from DATABASE_VERSION. Both of those end by
 * rerunning onCreate, whose CREATE TABLE IF NOT EXISTS statements build only the tables that are
 * missing. Track, ringback and favorites tables take their SQL from other cache classes.
 * deleteAllTable lets a caller with an open database drop part of the tables and recreate them
 * empty.
 */
package com.welleto.sdk.core.db;

import android.util.Log;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welleto.sdk.log.SDKLog;

public class SDKSQLiteHelper extends SQLiteOpenHelper {

	/**
	 * SQLiteOpenHelper compares this with the version stored in the file: raising it to 19 runs
	 * onUpgrade on existing installs, and lowering it runs onDowngrade. A column change reaches
	 * old installs only if its table is in onUpgrade's drop list.
	 */
	public static final int DATABASE_VERSION = 18;

    public static final String DATABASE_NAME = "smpSDK.db";
    /**
     * Set by the first getInstance call; later calls return it and ignore the Context they pass.
     */
    public static SDKSQLiteHelper sInstance;
    
    public SDKSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Builds the helper on the application context, so a helper that lives as long as the process
     * keeps no reference to a shorter-lived Activity or Service passed in.
     */
    public static SDKSQLiteHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SDKSQLiteHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Runs inside the transaction the framework opens, and is called again by onUpgrade and
     * onDowngrade on a file that already has tables; IF NOT EXISTS in each hand-written statement
     * keeps those reruns from failing on tables already present.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    	SDKLog.d(DATABASE_NAME, " onCreate........ ", Log.DEBUG);

    	// Each id INTEGER PRIMARY KEY column is SQLite's rowid alias, so an insert that leaves id
    	// out gets an integer assigned automatically.
    	db.execSQL("CREATE TABLE IF NOT EXISTS table_languages("
				+ "id INTEGER PRIMARY KEY,"
				+ "object_id TEXT,"
				+ "name TEXT,"
				+ "status INTEGER,"
				+ "lastModification DATETIME"
				+ ")");

		// onUpgrade does not drop this table, so a column added here appears only on fresh
		// installs or after deleteAllTable; on existing files the table is already there and IF
		// NOT EXISTS skips it.
		db.execSQL("CREATE TABLE IF NOT EXISTS table_default_rbt("
                + "id INTEGER PRIMARY KEY,"
                + "object_id TEXT,"
                + "name TEXT,"
                + "artist_name TEXT,"
                + "image_path TEXT,"
                + "preview_path TEXT,"
                + "complete_preview_path TEXT,"
                + "duration INTEGER,"
                + "start INTEGER,"
                + "end INTEGER,"
                + "type INTEGER,"
                + "subtype INTEGER,"
                + "category_id TEXT,"
                + "genre_id TEXT,"
                + "subcategory TEXT,"
                + "album_name TEXT,"
                + "label_name TEXT,"
                + "parental_advisory INTEGER,"
                + "track_index INTEGER,"
                + "playrule_id TEXT,"
                + "playrule_status INTEGER,"
                + "lastModification DATETIME"
                + ")");

		// lastModification is TEXT here but DATETIME in table_default_rbt; with TEXT affinity any
		// value written is kept as text.
		db.execSQL("CREATE TABLE IF NOT EXISTS table_get_rbts("
                + "id INTEGER PRIMARY KEY,"
                + "object_id TEXT,"
                + "name TEXT,"
                + "artist_name TEXT,"
                + "image_path TEXT,"
                + "preview_path TEXT,"
                + "duration INTEGER,"
                + "start INTEGER,"
                + "end INTEGER,"
                + "type INTEGER,"
                + "category_id TEXT,"
                + "genre_id TEXT,"
                + "track_status TEXT,"
                + "track_schedule_type TEXT,"
                + "track_calling_type TEXT,"
                + "lastModification TEXT"
                + ")");

		// This table and table_catalog_subscription hold generic key/value rows rather than one
		// column per field.
		db.execSQL("CREATE TABLE IF NOT EXISTS table_user_profile("
				+ "id INTEGER PRIMARY KEY,"
				+ "key TEXT,"
				+ "value TEXT,"
				+ "lastModification DATETIME"
				+ ")");

		db.execSQL("CREATE TABLE IF NOT EXISTS table_catalog_subscription("
                + "id INTEGER PRIMARY KEY,"
				+ "key TEXT,"
				+ "value TEXT,"
				+ "lastModification DATETIME"
				+ ")");

        // playrule_status is TEXT here while table_default_rbt declares it INTEGER, so the same
        // status reads back as different types from the two tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS table_playrule("
                + "id INTEGER PRIMARY KEY,"
                + "playrule_id TEXT,"
                + "playrule_status TEXT,"
				+ "track_id TEXT,"
				+ "schedule_id INTEGER,"
				+ "schedule_type TEXT,"
				+ "track_title TEXT,"
                + "lastModification TEXT"
                + ")");
        
        // Columns declared DATETIME get NUMERIC affinity in SQLite, so text timestamps are stored
        // as text while purely numeric values become numbers; retail_price_amount is REAL and
        // stores a floating-point value.
        db.execSQL("CREATE TABLE IF NOT EXISTS table_allowed_subscription("
                + "id INTEGER PRIMARY KEY,"
                + "short_description TEXT,"
                + "description TEXT,"
                + "name TEXT,"
                + "period_unit TEXT,"
                + "period_length INTEGER,"
                + "retail_price_amount REAL,"
                + "retail_price_id TEXT,"
                + "retail_price_currency TEXT,"
                + "nex_subscription INTEGER,"
                + "next_image_url TEXT,"
                + "next_id TEXT,"
                + "next_type TEXT,"
                + "next_name TEXT,"
                + "downgrade_target_id INTEGER,"
                + "downgrade_target_type TEXT,"
                + "downgrade_promo_title TEXT,"
                + "downgrade_promo_text TEXT,"
                + "catalog_subscription_id INTEGER,"
                + "automatic_renewal TEXT,"
                + "credit_count INTEGER,"
                + "restriction_type TEXT,"
                + "restriction_values TEXT,"
                + "type TEXT,"
                + "subscription_id INTEGER,"
                + "status TEXT,"
                + "start_date TEXT,"
                + "end_date TEXT,"
                + "credit_id INTEGER,"
                + "credit_source TEXT,"
                + "credit_source_id INTEGER,"
                + "credit_start_date TEXT,"
                + "credit_end_date TEXT,"
                + "credit_available INTEGER,"
				+ "available_for_user INTEGER,"
                + "lastModification DATETIME"
                + ")");

		// Banners and charts keep their whole payload in a single TEXT column per row, next to an
		// update time.
		db.execSQL("CREATE TABLE IF NOT EXISTS table_banners("
				+ "id INTEGER PRIMARY KEY,"
				+ "banner_id TEXT,"
				+ "banner_data TEXT,"
				+ "lastUpdated DATETIME"
				+ ")");

		db.execSQL("CREATE TABLE IF NOT EXISTS table_charts("
				+ "id INTEGER PRIMARY KEY,"
				+ "chart_id TEXT,"
				+ "chart_data TEXT,"
				+ "lastUpdated DATETIME"
				+ ")");

		// These three tables share one column layout from SMPTrackStoreCache.getCreateTable and
		// differ only in name; table_tracks_purchase is the table PurchaseListCache.TABLE_NAME
		// writes to.
		db.execSQL(SMPTrackStoreCache.getCreateTable("table_smp_tracks"));

		db.execSQL(SMPTrackStoreCache.getCreateTable("table_tracks_purchase"));
		
		db.execSQL(SMPRingbackCache.getCreateTable());
		
		db.execSQL(SMPTrackStoreCache.getCreateTable("table_tracks_history"));

		db.execSQL("CREATE TABLE IF NOT EXISTS table_genres("
				+ "id INTEGER PRIMARY KEY,"
				+ "genre_id TEXT,"
				+ "genre_name TEXT,"
				+ "genre_parent_id TEXT,"
				+ "lastUpdated DATETIME"
				+ ")");

		// is_new and is_read are TEXT, so flags are stored as text rather than as SQLite integers.
		db.execSQL("CREATE TABLE IF NOT EXISTS table_notification("
				+ "id INTEGER PRIMARY KEY,"
				+ "campaign TEXT,"
				+ "campaign_description TEXT,"
				+ "valid_until TEXT,"
				+ "send_date TEXT,"
                + "message_id TEXT,"
                + "lang TEXT,"
                + "is_new TEXT,"
                + "is_read TEXT,"
				+ "title TEXT,"
				+ "description TEXT,"
				+ "action TEXT,"
				+ "content_type TEXT,"
				+ "content_id TEXT,"
				+ "lastModification TEXT"
				+ ")");

		db.execSQL("CREATE TABLE IF NOT EXISTS table_caller_data("
				+ "id INTEGER PRIMARY KEY,"
				+ "caller_id INTEGER,"
				+ "caller_name TEXT,"
                + "caller_number TEXT,"
                + "lastModification TEXT"
				+ ")");

		// Each row repeats playrule, track and caller columns, so one row describes a rule for one
		// caller.
		db.execSQL("CREATE TABLE IF NOT EXISTS table_caller_playrule("
				+ "id INTEGER PRIMARY KEY,"
				+ "playrule_id TEXT,"
				+ "playrule_status TEXT,"
				+ "track_id TEXT,"
				+ "track_preview TEXT,"
                + "track_artist TEXT,"
                + "caller_id INTEGER,"
                + "caller_number TEXT,"
				+ "schedule_id INTEGER,"
				+ "schedule_type TEXT,"
				+ "track_title TEXT,"
				+ "lastModification TEXT"
				+ ")");

        // Not in onUpgrade's drop list and not touched by deleteAllTable, so favorites rows
        // survive version changes and table resets.
        db.execSQL(FavoritesCallerPlayruleCache.getCreateTable("table_favorites_caller_playrule"));
    }
    
    /**
     * Drops the listed tables, then recreates them empty through onCreate; table_languages,
     * table_default_rbt, table_get_rbts, table_user_profile, table_catalog_subscription and the
     * favorites table are not dropped and keep their rows and old columns. The framework records
     * newVersion only if this returns, so an exception rolls back every drop.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	SDKLog.d(DATABASE_NAME, " onUpgrade........ ", Log.DEBUG);

    	db.execSQL("DROP TABLE IF EXISTS table_banners");
		db.execSQL("DROP TABLE IF EXISTS table_charts");
		db.execSQL("DROP TABLE IF EXISTS table_smp_tracks");
		db.execSQL("DROP TABLE IF EXISTS table_tracks_purchase");
		db.execSQL("DROP TABLE IF EXISTS table_smp_ringbacks_list");
		db.execSQL("DROP TABLE IF EXISTS table_tracks_history");
		db.execSQL("DROP TABLE IF EXISTS table_allowed_subscription");
        db.execSQL("DROP TABLE IF EXISTS table_playrule");
		db.execSQL("DROP TABLE IF EXISTS table_genres");
        db.execSQL("DROP TABLE IF EXISTS table_notification");
        db.execSQL("DROP TABLE IF EXISTS table_caller_data");
        db.execSQL("DROP TABLE IF EXISTS table_caller_playrule");

        // Must come after the drops: it brings the dropped tables back, and without it later
        // queries on them would fail with no such table.
        onCreate(db);
	}

	/**
	 * The default SQLiteOpenHelper.onDowngrade throws; this override lets an older build open a
	 * newer file, keeping every existing table and row and adding only the tables that are
	 * missing.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * Drops twelve tables and recreates the same twelve empty, with layouts written out again
	 * below; these must stay equal to the ones in onCreate, or the schema will depend on which
	 * path built it. table_banners, table_charts, table_smp_tracks, table_tracks_purchase, the
	 * SMPRingbackCache table and table_favorites_caller_playrule keep their data. The caller must
	 * pass an open, writable database.
	 */
	public static void deleteAllTable(SQLiteDatabase db, Context context){

        // All drops run before any create, so the IF NOT EXISTS statements below find these tables
        // gone and build them with the current columns.
        db.execSQL("DROP TABLE IF EXISTS table_tracks_history");
        db.execSQL("DROP TABLE IF EXISTS table_languages");
        db.execSQL("DROP TABLE IF EXISTS table_default_rbt");
		db.execSQL("DROP TABLE IF EXISTS table_get_rbts");
        db.execSQL("DROP TABLE IF EXISTS table_user_profile");
        db.execSQL("DROP TABLE IF EXISTS table_catalog_subscription");
        db.execSQL("DROP TABLE IF EXISTS table_playrule");
		db.execSQL("DROP TABLE IF EXISTS table_allowed_subscription");
        db.execSQL("DROP TABLE IF EXISTS table_genres");
        db.execSQL("DROP TABLE IF EXISTS table_notification");
        db.execSQL("DROP TABLE IF EXISTS table_caller_data");
        db.execSQL("DROP TABLE IF EXISTS table_caller_playrule");

        db.execSQL("CREATE TABLE IF NOT EXISTS table_languages("
                + "id INTEGER PRIMARY KEY,"
                + "object_id TEXT,"
                + "name TEXT,"
                + "status INTEGER,"
                + "lastModification DATETIME"
                + ")");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS table_default_rbt("
                + "id INTEGER PRIMARY KEY,"
                + "object_id TEXT,"
                + "name TEXT,"
                + "artist_name TEXT,"
                + "image_path TEXT,"
                + "preview_path TEXT,"
                + "complete_preview_path TEXT,"
                + "duration INTEGER,"
                + "start INTEGER,"
                + "end INTEGER,"
                + "type INTEGER,"
                + "subtype INTEGER,"
                + "category_id TEXT,"
                + "genre_id TEXT,"
                + "subcategory TEXT,"
                + "album_name TEXT,"
                + "label_name TEXT,"
                + "parental_advisory INTEGER,"
                + "track_index INTEGER,"
                + "playrule_id TEXT,"
                + "playrule_status INTEGER,"
                + "lastModification DATETIME"
                + ")");

		db.execSQL("CREATE TABLE IF NOT EXISTS table_get_rbts("
                + "id INTEGER PRIMARY KEY,"
                + "object_id TEXT,"
                + "name TEXT,"
                + "artist_name TEXT,"
                + "image_path TEXT,"
                + "preview_path TEXT,"
                + "duration INTEGER,"
                + "start INTEGER,"
                + "end INTEGER,"
                + "type INTEGER,"
                + "category_id TEXT,"
                + "genre_id TEXT,"
                + "track_status TEXT,"
                + "track_schedule_type TEXT,"
                + "track_calling_type TEXT,"
                + "lastModification TEXT"
                + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS table_user_profile("
                + "id INTEGER PRIMARY KEY,"
                + "key TEXT,"
                + "value TEXT,"
                + "lastModification DATETIME"
                + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS table_catalog_subscription("
                + "id INTEGER PRIMARY KEY,"
                + "key TEXT,"
                + "value TEXT,"
                + "lastModification DATETIME"
                + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS table_playrule("
                + "id INTEGER PRIMARY KEY,"
                + "playrule_id TEXT,"
                + "playrule_status TEXT,"
                + "track_id TEXT,"
                + "schedule_id INTEGER,"
                + "schedule_type TEXT,"
                + "track_title TEXT,"
                + "lastModification TEXT"
                + ")");
       
        db.execSQL("CREATE TABLE IF NOT EXISTS table_allowed_subscription("
                + "id INTEGER PRIMARY KEY,"
                + "short_description TEXT,"
                + "description TEXT,"
                + "name TEXT,"
                + "period_unit TEXT,"
                + "period_length INTEGER,"
                + "retail_price_amount REAL,"
                + "retail_price_id TEXT,"
                + "retail_price_currency TEXT,"
                + "nex_subscription INTEGER,"
                + "next_image_url TEXT,"
                + "next_id TEXT,"
                + "next_type TEXT,"
                + "next_name TEXT,"
                + "downgrade_target_id INTEGER,"
                + "downgrade_target_type TEXT,"
                + "downgrade_promo_title TEXT,"
                + "downgrade_promo_text TEXT,"
                + "catalog_subscription_id INTEGER,"
                + "automatic_renewal TEXT,"
                + "credit_count INTEGER,"
                + "restriction_type TEXT,"
                + "restriction_values TEXT,"
                + "type TEXT,"
                + "subscription_id INTEGER,"
                + "status TEXT,"
                + "start_date TEXT,"
                + "end_date TEXT,"
                + "credit_id INTEGER,"
                + "credit_source TEXT,"
                + "credit_source_id INTEGER,"
                + "credit_start_date TEXT,"
                + "credit_end_date TEXT,"
                + "credit_available INTEGER,"
                + "available_for_user INTEGER,"
                + "lastModification DATETIME"
                + ")");
        
        // Recreated with the shared track layout, as in onCreate, rather than with a literal
        // statement.
        db.execSQL(SMPTrackStoreCache.getCreateTable("table_tracks_history"));
		
		db.execSQL("CREATE TABLE IF NOT EXISTS table_genres("
				+ "id INTEGER PRIMARY KEY,"
				+ "genre_id TEXT,"
				+ "genre_name TEXT,"
				+ "genre_parent_id TEXT,"
				+ "lastUpdated DATETIME"
				+ ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS table_notification("
                + "id INTEGER PRIMARY KEY,"
                + "campaign TEXT,"
                + "campaign_description TEXT,"
                + "valid_until TEXT,"
                + "send_date TEXT,"
                + "message_id TEXT,"
                + "lang TEXT,"
                + "is_new TEXT,"
                + "is_read TEXT,"
                + "title TEXT,"
                + "description TEXT,"
                + "action TEXT,"
                + "content_type TEXT,"
                + "content_id TEXT,"
                + "lastModification TEXT"
                + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS table_caller_data("
                + "id INTEGER PRIMARY KEY,"
                + "caller_id INTEGER,"
                + "caller_name TEXT,"
                + "caller_number TEXT,"
                + "lastModification TEXT"
                + ")");

        // Last create in this method; any table added to the drop list above needs its own create
        // here, or it stays missing until onCreate runs again.
        db.execSQL("CREATE TABLE IF NOT EXISTS table_caller_playrule("
                + "id INTEGER PRIMARY KEY,"
                + "playrule_id TEXT,"
                + "playrule_status TEXT,"
                + "track_id TEXT,"
                + "track_preview TEXT,"
                + "track_artist TEXT,"
                + "caller_id INTEGER,"
                + "caller_number TEXT,"
                + "schedule_id INTEGER,"
                + "schedule_type TEXT,"
                + "track_title TEXT,"
                + "lastModification TEXT"
                + ")");
	}

}
