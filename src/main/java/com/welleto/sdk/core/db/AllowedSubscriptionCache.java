/*
 * Caches subscription catalog entries in one SQLite table and maps its rows to and from
 * UserSubscriptionDTO objects. saveAllCatalogSubscriptions replaces the whole table with catalog
 * data. After it, updateSubscriptionUserAlreadySubscribe fills in the user's own subscription and
 * credit fields and updateSubscriptionUserCanSubscribe sets the availability flag, both matching
 * rows by catalog subscription id. The read methods query the same table through the helper's
 * database object, build one DTO per row with the same column-by-name mapping, and return null
 * when nothing matches. Because a save deletes every row first, the two update methods must run
 * again after each save, or the flag-filtered read in getCorrespondingSubscription finds nothing.
 */
package com.welleto.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.Logger;

import com.welleto.sdk.core.exception.RBTException;
import com.welleto.sdk.data.UserSubscriptionDTO;

import java.util.ArrayList;

/**
 * Implements ICacheMaker for lists of UserSubscriptionDTO, with getCachedData as the interface's
 * read path that returns every stored row.
 */
public class AllowedSubscriptionCache implements ICacheMaker<ArrayList<UserSubscriptionDTO>>{

	
	/**
	 * Several methods declare a local LOG_TAG that hides this constant inside their bodies.
	 */
	public static final String LOG_TAG = "AllowedSubCache";
	// Table Name
	public static final String TABLE_NAME = "table_allowed_subscription";

	// Table columns
	public static final String KEY_ID = "id";
	/**
	 * Holds the DTO's own id, separate from the table's KEY_ID primary key; no method here sets
	 * KEY_ID, so SQLite assigns it on each insert.
	 */
	public static final String ID	= "subscription_id";
	public static final String SHORT_DESCRIPTION = "short_description";
	public static final String DESCRIPTION = "description";
	public static final String NAME = "name";
	public static final String PERIOD_UNIT = "period_unit";
	public static final String PERIOD_LENGTH = "period_length";
	public static final String RETAIL_PRICE_AMOUNT = "retail_price_amount";
	public static final String RETAIL_PRICE_ID = "retail_price_id";
	public static final String RETAIL_PRICE_CURRENCY = "retail_price_currency";
	public static final String NEXT_SUBSCRIPTION = "nex_subscription";
	public static final String NEXT_IMAGE_URL = "next_image_url";
	public static final String NEXT_ID = "next_id";
	public static final String NEXT_TYPE = "next_type";
	public static final String NEXT_NAME = "next_name";
	public static final String DOWNGRADE_TARGET_ID = "downgrade_target_id";
	public static final String DOWNGRADE_TARGET_TYPE = "downgrade_target_type";
	public static final String DOWNGRADE_PROMO_TITLE = "downgrade_promo_title";
	public static final String DOWNGRADE_PROMO_TEXT = "downgrade_promo_text";
	/**
	 * Key that both update methods and getUserSubscriberDTO use to find rows. The table declares
	 * no uniqueness on it, so an update touches every row carrying the same catalog id.
	 */
	public static final String CATALOG_SUBSCRIPTION_ID = "catalog_subscription_id";
	public static final String AUTOMATIC_RENEWAL = "automatic_renewal";
	public static final String CREDIT_COUNT = "credit_count";
	public static final String RESTRICTION_TYPE   = "restriction_type";
	/**
	 * isUserActiveForService compares this column for exact equality with the service type, not as
	 * a list or a substring.
	 */
	public static final String RESTRICTION_VALUES = "restriction_values";
	/**
	 * Media type text: getCorrespondingSubscription matches it against the string it derives from
	 * its int argument, and the other filters compare it with a service type or with "ringback".
	 */
	public static final String TYPE = "type";
	/**
	 * Only isUserActiveForRBTService filters on this column, looking for the exact value "active".
	 * It stays NULL after a save until updateSubscriptionUserAlreadySubscribe writes it.
	 */
	public static final String STATUS = "status";
	public static final String START_DATE = "start_date";
	public static final String END_DATE = "end_date";
	public static final String CREDIT_ID = "credit_id";
	public static final String CREDIT_SOURCE = "credit_source";
	public static final String CREDIT_SOURCE_ID = "credit_source_id";
	public static final String CREDIT_START_DATE = "credit_start_date";
	public static final String CREDIT_END_DATE = "credit_end_date";
	public static final String CREDIT_AVAILABLE = "credit_available";
	public static final String KEY_LAST_MODIFICATION = "lastModification";
	/**
	 * Declared INTEGER. Only updateSubscriptionUserCanSubscribe writes it, storing "1". A fresh
	 * save leaves it NULL because saveAllCatalogSubscriptions does not put it.
	 */
	public static final String AVAILABLE_FOR_USER = "available_for_user";
	
	

	// Table create statement
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ "("
			+ KEY_ID 					  + " INTEGER PRIMARY KEY,"
			+ SHORT_DESCRIPTION 		  + " TEXT,"
			+ DESCRIPTION       		  + " TEXT,"
			+ NAME 						  + " TEXT,"
			+ PERIOD_UNIT 				  + " TEXT,"
			+ PERIOD_LENGTH 			  + " INTEGER," 
			+ RETAIL_PRICE_AMOUNT 		  + " REAL,"
			+ RETAIL_PRICE_ID 	 		  + " TEXT,"
			+ RETAIL_PRICE_CURRENCY		  + " TEXT," 
			+ NEXT_SUBSCRIPTION 	 	  + " INTEGER," 
			+ NEXT_IMAGE_URL 	 		  + " TEXT," 
			+ NEXT_ID 	 				  + " TEXT," 
			+ NEXT_TYPE 	 			  + " TEXT," 
			+ NEXT_NAME 	 			  + " TEXT," 
			+ DOWNGRADE_TARGET_ID 		  + " INTEGER," 
			+ DOWNGRADE_TARGET_TYPE 	  + " TEXT," 
			+ DOWNGRADE_PROMO_TITLE 	  + " TEXT," 
			+ DOWNGRADE_PROMO_TEXT 	 	  + " TEXT," 
			+ CATALOG_SUBSCRIPTION_ID 	  + " INTEGER," 
			+ AUTOMATIC_RENEWAL 	 	  + " TEXT," 
			+ CREDIT_COUNT 	 	 		  + " INTEGER," 
			+ RESTRICTION_TYPE 	 		  + " TEXT," 
			+ RESTRICTION_VALUES 		  + " TEXT," 
			+ TYPE						  + " TEXT,"
			+ ID 						  + " INTEGER,"
			+ STATUS 					  + " TEXT,"
			+ START_DATE 				  + " TEXT,"
			+ END_DATE 					  + " TEXT,"
			+ CREDIT_ID 				  + " INTEGER,"
			+ CREDIT_SOURCE 			  + " TEXT,"
			+ CREDIT_SOURCE_ID 			  + " INTEGER,"
			+ CREDIT_START_DATE 		  + " TEXT,"
			+ CREDIT_END_DATE 			  + " TEXT,"
			+ CREDIT_AVAILABLE 			  + " INTEGER,"
			+ AVAILABLE_FOR_USER	 	  + " INTEGER,"
			+ KEY_LAST_MODIFICATION 	  + " DATETIME" + ")";

	/**
	 * Returns the rows whose TYPE equals the media type chosen from type and whose
	 * AVAILABLE_FOR_USER flag is 1, or null when none match. Any type other than 11, 12 or 6 falls
	 * back to "ringback", so a code such as 3 still queries ringback rows rather than failing. If
	 * an exception interrupts the loop, the rows built so far are returned.
	 */
	public ArrayList<UserSubscriptionDTO> getCorrespondingSubscription(Context _context, int type)
	{
		ArrayList<UserSubscriptionDTO> allowedSubscriptionList = new ArrayList<UserSubscriptionDTO>();
		
		SDKSQLiteHelper _helper;
		SQLiteDatabase _dbReadObj = null;
		
		try 
		{
			_helper = SDKSQLiteHelper.getInstance(_context);
			_dbReadObj = _helper.getReadableDatabase();
			// Default kept when no case matches: type 11 replaces it with "realtone", while type 5
			// leaves "ringback".
			String mediaType = "ringback"; 
			switch (type)
			{
				case 11:
					mediaType = "realtone";
					break;
				case 12: 
					mediaType = "track";
					break;
				case 6: 
					mediaType = "album";
					break;

			}
			
			// Both values go in as bound parameters. The flag is bound as the text "1", which
			// still matches an integer 1 in the column because SQLite applies the column's INTEGER
			// affinity to the text before comparing.
			String query = "SELECT  * FROM " + TABLE_NAME	
				   	 		+ " WHERE " + TYPE  + " = ?" 
				   	 		+ " AND " + AVAILABLE_FOR_USER + " = ?" ;

		
			Cursor cursor = _dbReadObj.rawQuery(query, new String[] { mediaType, "1" } );
	
			// moveToFirst is false for an empty result, which sends control to the null return
			// below instead of an empty list.
			if (cursor.moveToFirst()) 
			{
				do
				{
					UserSubscriptionDTO  _userSubscriber  = new UserSubscriptionDTO();
					// Each column is looked up by name, so the mapping does not depend on column
					// order in CREATE_TABLE. A name missing from the table makes
					// getColumnIndexOrThrow throw, and the catch block turns that into an
					// RBTException for handelException.
					_userSubscriber.setShortDescription(cursor.getString(cursor.getColumnIndexOrThrow(SHORT_DESCRIPTION)));
					_userSubscriber.setCreditCount(cursor.getInt(cursor.getColumnIndexOrThrow(CREDIT_COUNT)));
					_userSubscriber.setCatalogSubscriptionId(cursor.getInt(cursor.getColumnIndexOrThrow(CATALOG_SUBSCRIPTION_ID)));
					_userSubscriber.setAutomaticRenewal(cursor.getString(cursor.getColumnIndexOrThrow(AUTOMATIC_RENEWAL)));
					_userSubscriber.setNextSubscription(cursor.getInt(cursor.getColumnIndexOrThrow(NEXT_SUBSCRIPTION)));
					// The column is REAL but is read with getFloat, so the amount comes back at
					// float precision.
					_userSubscriber.setRetailPriceAmount(cursor.getFloat(cursor.getColumnIndexOrThrow(RETAIL_PRICE_AMOUNT)));
					_userSubscriber.setRetailPriceId(cursor.getString(cursor.getColumnIndexOrThrow(RETAIL_PRICE_ID)));
					_userSubscriber.setRetailPriceCurrency(cursor.getString(cursor.getColumnIndexOrThrow(RETAIL_PRICE_CURRENCY)));
					_userSubscriber.setPeriodUnit(cursor.getString(cursor.getColumnIndexOrThrow(PERIOD_UNIT)));
					_userSubscriber.setPeriodLength(cursor.getInt(cursor.getColumnIndexOrThrow(PERIOD_LENGTH)));
					_userSubscriber.setName(cursor.getString(cursor.getColumnIndexOrThrow(NAME)));
					_userSubscriber.setType(cursor.getString(cursor.getColumnIndexOrThrow(TYPE)));
					// Fills the DTO id from the subscription_id column, not from the KEY_ID
					// primary key.
					_userSubscriber.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
					_userSubscriber.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(DESCRIPTION)));
					_userSubscriber.setStartDate(cursor.getString(cursor.getColumnIndexOrThrow(START_DATE)));
					_userSubscriber.setEndDate(cursor.getString(cursor.getColumnIndexOrThrow(END_DATE)));
					_userSubscriber.setStatus(cursor.getString(cursor.getColumnIndexOrThrow(STATUS)));
					_userSubscriber.setCreditId(cursor.getInt(cursor.getColumnIndexOrThrow(CREDIT_ID)));
					_userSubscriber.setCreditSource(cursor.getString(cursor.getColumnIndexOrThrow(CREDIT_SOURCE)));
					_userSubscriber.setCreditSourceId(cursor.getInt(cursor.getColumnIndexOrThrow(CREDIT_SOURCE_ID)));
					_userSubscriber.setCreditStartDate(cursor.getString(cursor.getColumnIndexOrThrow(CREDIT_START_DATE)));
					_userSubscriber.setCreditEndDate(cursor.getString(cursor.getColumnIndexOrThrow(CREDIT_END_DATE)));
					_userSubscriber.setCreditAvailable(cursor.getInt(cursor.getColumnIndexOrThrow(CREDIT_AVAILABLE)));
					_userSubscriber.setRestrictionType(cursor.getString(cursor.getColumnIndexOrThrow(RESTRICTION_TYPE)));
					_userSubscriber.setRestrictionValues(cursor.getString(cursor.getColumnIndexOrThrow(RESTRICTION_VALUES)));
					_userSubscriber.setNextImageUrl(cursor.getString(cursor.getColumnIndexOrThrow(NEXT_IMAGE_URL)));
					_userSubscriber.setNextId(cursor.getString(cursor.getColumnIndexOrThrow(NEXT_ID)));
					_userSubscriber.setNextType(cursor.getString(cursor.getColumnIndexOrThrow(NEXT_TYPE)));
					_userSubscriber.setNextName(cursor.getString(cursor.getColumnIndexOrThrow(NEXT_NAME)));
					_userSubscriber.setDowngradeTargetId(cursor.getInt(cursor.getColumnIndexOrThrow(DOWNGRADE_TARGET_ID)));
					_userSubscriber.setDowngradeTargetType(cursor.getString(cursor.getColumnIndexOrThrow(DOWNGRADE_TARGET_TYPE)));
					_userSubscriber.setDowngradePromoTitle(cursor.getString(cursor.getColumnIndexOrThrow(DOWNGRADE_PROMO_TITLE)));
					_userSubscriber.setDowngradePromoText(cursor.getString(cursor.getColumnIndexOrThrow(DOWNGRADE_PROMO_TEXT)));
					
					// getString returns null for a row no update has marked, which gives false. A
					// stored 1 comes back as "1" and gives true, while 0 or any other value gives
					// false.
					if(cursor.getString(cursor.getColumnIndexOrThrow(AVAILABLE_FOR_USER)) != null && cursor.getString(cursor.getColumnIndexOrThrow(AVAILABLE_FOR_USER)).equalsIgnoreCase("1")){
						_userSubscriber.setAvailableForUser(true);
					}else{
						_userSubscriber.setAvailableForUser(false);
					}
					
					allowedSubscriptionList.add(_userSubscriber);
				} while (cursor.moveToNext());
				
				cursor.close();
			}else{
				return null;
			}
			
		} catch (Exception _exception) {
			// Errors are printed and passed on rather than thrown, so a caller sees null, an empty
			// list or a partly filled list, never an exception from the query.
			_exception.printStackTrace();

			 // handelException receives only the message text, wrapped in a new RBTException, not
			 // the original exception.
			 handelException(new RBTException(
			 _exception.getMessage()));
		}finally{
			// the shared helper's connection is left open
			if (_dbReadObj != null) {
				_dbReadObj.isOpen();
			}
		}
		return allowedSubscriptionList;
	}
	
	/**
	 * Returns the first row whose catalog subscription id equals catalogSubscriptionId, or null
	 * when there is none. If an exception occurs during mapping, the method returns null or the
	 * partly filled DTO, depending on how far it got.
	 */
	public UserSubscriptionDTO getUserSubscriberDTO(Context _context, int catalogSubscriptionId) 
	{
		String LOG_TAG = "inside the isUserActiveForService --->";
		// Logs the requested id under the local LOG_TAG declared just above, not under the class
		// constant.
		Logger.log(LOG_TAG, catalogSubscriptionId);
		SDKSQLiteHelper _helper;
		SQLiteDatabase _dbReadObj = null;
		UserSubscriptionDTO  _userSubscriber  = null;
		try 
		{
			_helper = SDKSQLiteHelper.getInstance(_context);
			_dbReadObj = _helper.getReadableDatabase();

		
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("SELECT  * FROM " + TABLE_NAME);	
			// The id is appended straight into the SQL text. Since it is an int it can only add
			// digits and a minus sign; for example, 42 gives WHERE catalog_subscription_id = 42.
			stringBuffer.append( " WHERE "+ CATALOG_SUBSCRIPTION_ID + " = " + catalogSubscriptionId);
		
			String QUERY = "stringBuffer --->" + stringBuffer.toString();
		
		
			Cursor cursor = _dbReadObj.rawQuery(stringBuffer.toString(),null);
	
			// Only the first matching row is read. CATALOG_SUBSCRIPTION_ID has no unique
			// constraint, so further rows with the same id are ignored.
			if (cursor.moveToFirst()) 
			{
					_userSubscriber  = new UserSubscriptionDTO();
					_userSubscriber.setShortDescription(cursor.getString(cursor.getColumnIndexOrThrow(SHORT_DESCRIPTION)));
					_userSubscriber.setCreditCount(cursor.getInt(cursor.getColumnIndexOrThrow(CREDIT_COUNT)));
					_userSubscriber.setCatalogSubscriptionId(cursor.getInt(cursor.getColumnIndexOrThrow(CATALOG_SUBSCRIPTION_ID)));
					_userSubscriber.setAutomaticRenewal(cursor.getString(cursor.getColumnIndexOrThrow(AUTOMATIC_RENEWAL)));
					_userSubscriber.setNextSubscription(cursor.getInt(cursor.getColumnIndexOrThrow(NEXT_SUBSCRIPTION)));
					_userSubscriber.setRetailPriceAmount(cursor.getFloat(cursor.getColumnIndexOrThrow(RETAIL_PRICE_AMOUNT)));
					_userSubscriber.setRetailPriceId(cursor.getString(cursor.getColumnIndexOrThrow(RETAIL_PRICE_ID)));
					_userSubscriber.setRetailPriceCurrency(cursor.getString(cursor.getColumnIndexOrThrow(RETAIL_PRICE_CURRENCY)));
					_userSubscriber.setPeriodUnit(cursor.getString(cursor.getColumnIndexOrThrow(PERIOD_UNIT)));
					_userSubscriber.setPeriodLength(cursor.getInt(cursor.getColumnIndexOrThrow(PERIOD_LENGTH)));
					_userSubscriber.setName(cursor.getString(cursor.getColumnIndexOrThrow(NAME)));
					_userSubscriber.setType(cursor.getString(cursor.getColumnIndexOrThrow(TYPE)));
					_userSubscriber.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
					_userSubscriber.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(DESCRIPTION)));
					_userSubscriber.setStartDate(cursor.getString(cursor.getColumnIndexOrThrow(START_DATE)));
					_userSubscriber.setEndDate(cursor.getString(cursor.getColumnIndexOrThrow(END_DATE)));
					_userSubscriber.setStatus(cursor.getString(cursor.getColumnIndexOrThrow(STATUS)));
					_userSubscriber.setCreditId(cursor.getInt(cursor.getColumnIndexOrThrow(CREDIT_ID)));
					_userSubscriber.setCreditSource(cursor.getString(cursor.getColumnIndexOrThrow(CREDIT_SOURCE)));
					_userSubscriber.setCreditSourceId(cursor.getInt(cursor.getColumnIndexOrThrow(CREDIT_SOURCE_ID)));
					_userSubscriber.setCreditStartDate(cursor.getString(cursor.getColumnIndexOrThrow(CREDIT_START_DATE)));
					_userSubscriber.setCreditEndDate(cursor.getString(cursor.getColumnIndexOrThrow(CREDIT_END_DATE)));
					_userSubscriber.setCreditAvailable(cursor.getInt(cursor.getColumnIndexOrThrow(CREDIT_AVAILABLE)));
					_userSubscriber.setRestrictionType(cursor.getString(cursor.getColumnIndexOrThrow(RESTRICTION_TYPE)));
					_userSubscriber.setRestrictionValues(cursor.getString(cursor.getColumnIndexOrThrow(RESTRICTION_VALUES)));
					_userSubscriber.setNextImageUrl(cursor.getString(cursor.getColumnIndexOrThrow(NEXT_IMAGE_URL)));
					_userSubscriber.setNextId(cursor.getString(cursor.getColumnIndexOrThrow(NEXT_ID)));
					_userSubscriber.setNextType(cursor.getString(cursor.getColumnIndexOrThrow(NEXT_TYPE)));
					_userSubscriber.setNextName(cursor.getString(cursor.getColumnIndexOrThrow(NEXT_NAME)));
					_userSubscriber.setDowngradeTargetId(cursor.getInt(cursor.getColumnIndexOrThrow(DOWNGRADE_TARGET_ID)));
					_userSubscriber.setDowngradeTargetType(cursor.getString(cursor.getColumnIndexOrThrow(DOWNGRADE_TARGET_TYPE)));
					_userSubscriber.setDowngradePromoTitle(cursor.getString(cursor.getColumnIndexOrThrow(DOWNGRADE_PROMO_TITLE)));
					_userSubscriber.setDowngradePromoText(cursor.getString(cursor.getColumnIndexOrThrow(DOWNGRADE_PROMO_TEXT)));
					
					// Same flag rule as in getCorrespondingSubscription: only the text "1" counts
					// as available.
					if(cursor.getString(cursor.getColumnIndexOrThrow(AVAILABLE_FOR_USER)) != null && cursor.getString(cursor.getColumnIndexOrThrow(AVAILABLE_FOR_USER)).equalsIgnoreCase("1")){
						_userSubscriber.setAvailableForUser(true);
					}else{
						_userSubscriber.setAvailableForUser(false);
					}
				
				cursor.close();
			}else{
				return null;
			}
			
		} catch (Exception _exception) {
			_exception.printStackTrace();

			 handelException(new RBTException(
			 _exception.getMessage()));
		}finally{
			// the shared helper's connection is left open
			if (_dbReadObj != null) {
				_dbReadObj.isOpen();
			}
		}
		return _userSubscriber;
	}
	
	/**
	 * Returns the first row whose STATUS is "active" or whose TYPE is "ringback", or null when no
	 * row meets either test. Because of the OR, a ringback catalog entry matches even when no
	 * status has been written for it. With no ORDER BY, the row picked among several matches is
	 * whichever one SQLite yields first.
	 */
	public UserSubscriptionDTO isUserActiveForRBTService(Context _context) 
	{
		
		SDKSQLiteHelper _helper;
		SQLiteDatabase _dbReadObj = null;
		
		UserSubscriptionDTO _userSubscriber  = null;
		
		try 
		{
			_helper = SDKSQLiteHelper.getInstance(_context);
			_dbReadObj = _helper.getReadableDatabase();

		
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("SELECT  * FROM " + TABLE_NAME);	
			stringBuffer.append( " WHERE  "+ STATUS + " = ?" + " OR " + TYPE + " = ?" );
		
			String LOG_TAG = "stringBuffer --->" + stringBuffer.toString();
		
		
			// The bound values fill the placeholders in order: "active" for STATUS and "ringback"
			// for TYPE.
			Cursor cursor = _dbReadObj.rawQuery(stringBuffer.toString(), new String[]{"active","ringback"});
	
			// Only the first row is mapped; the cursor is never advanced.
			if (cursor.moveToFirst()) 
			{
					_userSubscriber  = new UserSubscriptionDTO();
					_userSubscriber.setShortDescription(cursor.getString(cursor.getColumnIndexOrThrow(SHORT_DESCRIPTION)));
					_userSubscriber.setCreditCount(cursor.getInt(cursor.getColumnIndexOrThrow(CREDIT_COUNT)));
					_userSubscriber.setCatalogSubscriptionId(cursor.getInt(cursor.getColumnIndexOrThrow(CATALOG_SUBSCRIPTION_ID)));
					_userSubscriber.setAutomaticRenewal(cursor.getString(cursor.getColumnIndexOrThrow(AUTOMATIC_RENEWAL)));
					_userSubscriber.setNextSubscription(cursor.getInt(cursor.getColumnIndexOrThrow(NEXT_SUBSCRIPTION)));
					_userSubscriber.setRetailPriceAmount(cursor.getFloat(cursor.getColumnIndexOrThrow(RETAIL_PRICE_AMOUNT)));
					_userSubscriber.setRetailPriceId(cursor.getString(cursor.getColumnIndexOrThrow(RETAIL_PRICE_ID)));
					_userSubscriber.setRetailPriceCurrency(cursor.getString(cursor.getColumnIndexOrThrow(RETAIL_PRICE_CURRENCY)));
					_userSubscriber.setPeriodUnit(cursor.getString(cursor.getColumnIndexOrThrow(PERIOD_UNIT)));
					_userSubscriber.setPeriodLength(cursor.getInt(cursor.getColumnIndexOrThrow(PERIOD_LENGTH)));
					_userSubscriber.setName(cursor.getString(cursor.getColumnIndexOrThrow(NAME)));
					_userSubscriber.setType(cursor.getString(cursor.getColumnIndexOrThrow(TYPE)));
					_userSubscriber.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
					_userSubscriber.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(DESCRIPTION)));
					_userSubscriber.setStartDate(cursor.getString(cursor.getColumnIndexOrThrow(START_DATE)));
					_userSubscriber.setEndDate(cursor.getString(cursor.getColumnIndexOrThrow(END_DATE)));
					_userSubscriber.setStatus(cursor.getString(cursor.getColumnIndexOrThrow(STATUS)));
					_userSubscriber.setCreditId(cursor.getInt(cursor.getColumnIndexOrThrow(CREDIT_ID)));
					_userSubscriber.setCreditSource(cursor.getString(cursor.getColumnIndexOrThrow(CREDIT_SOURCE)));
					_userSubscriber.setCreditSourceId(cursor.getInt(cursor.getColumnIndexOrThrow(CREDIT_SOURCE_ID)));
					_userSubscriber.setCreditStartDate(cursor.getString(cursor.getColumnIndexOrThrow(CREDIT_START_DATE)));
					_userSubscriber.setCreditEndDate(cursor.getString(cursor.getColumnIndexOrThrow(CREDIT_END_DATE)));
					_userSubscriber.setCreditAvailable(cursor.getInt(cursor.getColumnIndexOrThrow(CREDIT_AVAILABLE)));
					_userSubscriber.setRestrictionType(cursor.getString(cursor.getColumnIndexOrThrow(RESTRICTION_TYPE)));
					_userSubscriber.setRestrictionValues(cursor.getString(cursor.getColumnIndexOrThrow(RESTRICTION_VALUES)));
					_userSubscriber.setNextImageUrl(cursor.getString(cursor.getColumnIndexOrThrow(NEXT_IMAGE_URL)));
					_userSubscriber.setNextId(cursor.getString(cursor.getColumnIndexOrThrow(NEXT_ID)));
					_userSubscriber.setNextType(cursor.getString(cursor.getColumnIndexOrThrow(NEXT_TYPE)));
					_userSubscriber.setNextName(cursor.getString(cursor.getColumnIndexOrThrow(NEXT_NAME)));
					_userSubscriber.setDowngradeTargetId(cursor.getInt(cursor.getColumnIndexOrThrow(DOWNGRADE_TARGET_ID)));
					_userSubscriber.setDowngradeTargetType(cursor.getString(cursor.getColumnIndexOrThrow(DOWNGRADE_TARGET_TYPE)));
					_userSubscriber.setDowngradePromoTitle(cursor.getString(cursor.getColumnIndexOrThrow(DOWNGRADE_PROMO_TITLE)));
					_userSubscriber.setDowngradePromoText(cursor.getString(cursor.getColumnIndexOrThrow(DOWNGRADE_PROMO_TEXT)));
					
					if(cursor.getString(cursor.getColumnIndexOrThrow(AVAILABLE_FOR_USER)) != null && cursor.getString(cursor.getColumnIndexOrThrow(AVAILABLE_FOR_USER)).equalsIgnoreCase("1")){
						_userSubscriber.setAvailableForUser(true);
					}else{
						_userSubscriber.setAvailableForUser(false);
					}
					
				cursor.close();
			}else{
				return null;
			}
			
		} catch (Exception _exception) {
			_exception.printStackTrace();

			 handelException(new RBTException(
			 _exception.getMessage()));
		}finally{
			// the shared helper's connection is left open
			if (_dbReadObj != null) {
				_dbReadObj.isOpen();
			}
		}
		return _userSubscriber;
	}
	
	/**
	 * Returns every row whose RESTRICTION_VALUES or TYPE equals serviceType, or null when none
	 * match. Both comparisons are exact. For serviceType "track", a row with type "track" matches,
	 * but a row whose restriction values hold "track" alongside other text does not match through
	 * that column.
	 */
	public ArrayList<UserSubscriptionDTO> isUserActiveForService(Context _context, String serviceType) 
	{
		
		String LOG_TAG = "inside the isUserActiveForService --->" + serviceType;
		
		ArrayList<UserSubscriptionDTO> allowedSubscriptionList = new ArrayList<UserSubscriptionDTO>();
		UserSubscriptionDTO _userSubscriber = new UserSubscriptionDTO();
		
		SDKSQLiteHelper _helper;
		SQLiteDatabase _dbReadObj = null;
		
		try 
		{
			_helper = SDKSQLiteHelper.getInstance(_context);
			_dbReadObj = _helper.getReadableDatabase();

		
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("SELECT  * FROM " + TABLE_NAME);	
			stringBuffer.append( " WHERE "+ RESTRICTION_VALUES + " = ?" + " OR " + TYPE + " = ?" );
		
			String QUERY = "stringBuffer --->" + stringBuffer.toString();
		
		
			// serviceType is bound twice, once per placeholder, so both columns are tested against
			// the same value.
			Cursor cursor = _dbReadObj.rawQuery(stringBuffer.toString(), new String[]{serviceType, serviceType});
	
			if (cursor.moveToFirst()) 
			{
				do
				{
					// A fresh DTO per row keeps each list entry distinct; reusing one object would
					// make every entry hold the last row.
					_userSubscriber = new UserSubscriptionDTO();
					_userSubscriber.setShortDescription(cursor.getString(cursor.getColumnIndexOrThrow(SHORT_DESCRIPTION)));
					_userSubscriber.setCreditCount(cursor.getInt(cursor.getColumnIndexOrThrow(CREDIT_COUNT)));
					_userSubscriber.setCatalogSubscriptionId(cursor.getInt(cursor.getColumnIndexOrThrow(CATALOG_SUBSCRIPTION_ID)));
					_userSubscriber.setAutomaticRenewal(cursor.getString(cursor.getColumnIndexOrThrow(AUTOMATIC_RENEWAL)));
					_userSubscriber.setNextSubscription(cursor.getInt(cursor.getColumnIndexOrThrow(NEXT_SUBSCRIPTION)));
					_userSubscriber.setRetailPriceAmount(cursor.getFloat(cursor.getColumnIndexOrThrow(RETAIL_PRICE_AMOUNT)));
					_userSubscriber.setRetailPriceId(cursor.getString(cursor.getColumnIndexOrThrow(RETAIL_PRICE_ID)));
					_userSubscriber.setRetailPriceCurrency(cursor.getString(cursor.getColumnIndexOrThrow(RETAIL_PRICE_CURRENCY)));
					_userSubscriber.setPeriodUnit(cursor.getString(cursor.getColumnIndexOrThrow(PERIOD_UNIT)));
					_userSubscriber.setPeriodLength(cursor.getInt(cursor.getColumnIndexOrThrow(PERIOD_LENGTH)));
					_userSubscriber.setName(cursor.getString(cursor.getColumnIndexOrThrow(NAME)));
					_userSubscriber.setType(cursor.getString(cursor.getColumnIndexOrThrow(TYPE)));
					_userSubscriber.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
					_userSubscriber.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(DESCRIPTION)));
					_userSubscriber.setStartDate(cursor.getString(cursor.getColumnIndexOrThrow(START_DATE)));
					_userSubscriber.setEndDate(cursor.getString(cursor.getColumnIndexOrThrow(END_DATE)));
					_userSubscriber.setStatus(cursor.getString(cursor.getColumnIndexOrThrow(STATUS)));
					_userSubscriber.setCreditId(cursor.getInt(cursor.getColumnIndexOrThrow(CREDIT_ID)));
					_userSubscriber.setCreditSource(cursor.getString(cursor.getColumnIndexOrThrow(CREDIT_SOURCE)));
					_userSubscriber.setCreditSourceId(cursor.getInt(cursor.getColumnIndexOrThrow(CREDIT_SOURCE_ID)));
					_userSubscriber.setCreditStartDate(cursor.getString(cursor.getColumnIndexOrThrow(CREDIT_START_DATE)));
					_userSubscriber.setCreditEndDate(cursor.getString(cursor.getColumnIndexOrThrow(CREDIT_END_DATE)));
					_userSubscriber.setCreditAvailable(cursor.getInt(cursor.getColumnIndexOrThrow(CREDIT_AVAILABLE)));
					_userSubscriber.setRestrictionType(cursor.getString(cursor.getColumnIndexOrThrow(RESTRICTION_TYPE)));
					_userSubscriber.setRestrictionValues(cursor.getString(cursor.getColumnIndexOrThrow(RESTRICTION_VALUES)));
					_userSubscriber.setNextImageUrl(cursor.getString(cursor.getColumnIndexOrThrow(NEXT_IMAGE_URL)));
					_userSubscriber.setNextId(cursor.getString(cursor.getColumnIndexOrThrow(NEXT_ID)));
					_userSubscriber.setNextType(cursor.getString(cursor.getColumnIndexOrThrow(NEXT_TYPE)));
					_userSubscriber.setNextName(cursor.getString(cursor.getColumnIndexOrThrow(NEXT_NAME)));
					_userSubscriber.setDowngradeTargetId(cursor.getInt(cursor.getColumnIndexOrThrow(DOWNGRADE_TARGET_ID)));
					_userSubscriber.setDowngradeTargetType(cursor.getString(cursor.getColumnIndexOrThrow(DOWNGRADE_TARGET_TYPE)));
					_userSubscriber.setDowngradePromoTitle(cursor.getString(cursor.getColumnIndexOrThrow(DOWNGRADE_PROMO_TITLE)));
					_userSubscriber.setDowngradePromoText(cursor.getString(cursor.getColumnIndexOrThrow(DOWNGRADE_PROMO_TEXT)));
					
					if(cursor.getString(cursor.getColumnIndexOrThrow(AVAILABLE_FOR_USER)) != null && cursor.getString(cursor.getColumnIndexOrThrow(AVAILABLE_FOR_USER)).equalsIgnoreCase("1")){
						_userSubscriber.setAvailableForUser(true);
					}else{
						_userSubscriber.setAvailableForUser(false);
					}
					
					allowedSubscriptionList.add(_userSubscriber);
				} while (cursor.moveToNext());
				
				cursor.close();
			}else{
				return null;
			}
			
		} catch (Exception _exception) {
			_exception.printStackTrace();

			 handelException(new RBTException(
			 _exception.getMessage()));
		}finally{
			// the shared helper's connection is left open
			if (_dbReadObj != null) {
				_dbReadObj.isOpen();
			}
		}
		return allowedSubscriptionList;
	}
	
	
	/**
	 * Replaces the whole table with the given catalog entries. Only catalog fields are written;
	 * status, dates, credit ids and the availability flag stay NULL until the update methods run.
	 * The result is true on every path, including after a caught exception, so it does not report
	 * whether rows were stored.
	 */
	public boolean saveAllCatalogSubscriptions(
			Context _context,
			ArrayList<UserSubscriptionDTO> subscriberDTOs) {

		SDKSQLiteHelper sdkSQLiteHelper;
		ContentValues values;
		SQLiteDatabase _dbWriteObj = null;

		try {
			sdkSQLiteHelper = SDKSQLiteHelper.getInstance(_context);
			_dbWriteObj = sdkSQLiteHelper.getWritableDatabase();

			// Locking the database object makes the three write methods wait for each other while
			// the helper hands back the same instance. Each delete and insert commits on its own,
			// and the read methods do not take this lock, so a read during a save can see the
			// table partly filled.
			synchronized (_dbWriteObj) {
				
				// A null where clause deletes every row. Entries missing from subscriberDTOs
				// disappear, and stored user fields and availability flags are lost with them.
				_dbWriteObj.delete(TABLE_NAME, null, null);
				
				// If subscriberDTOs is null, the size call throws after the delete has run,
				// leaving the table empty. The exception is caught and the method still returns
				// true.
				for (int i = 0; i < subscriberDTOs.size(); i++) {
					UserSubscriptionDTO userSubscriptionDTO  = subscriberDTOs.get(i);
					// A new ContentValues per row keeps one entry's fields from carrying over into
					// the next insert.
					values = new ContentValues();
					values.put( SHORT_DESCRIPTION , userSubscriptionDTO.getShortDescription());
					values.put( CREDIT_COUNT , userSubscriptionDTO.getCreditCount());
					values.put( CATALOG_SUBSCRIPTION_ID , userSubscriptionDTO.getCatalogSubscriptionId());
					values.put( AUTOMATIC_RENEWAL , userSubscriptionDTO.getAutomaticRenewal());
					values.put( NEXT_SUBSCRIPTION , userSubscriptionDTO.getNextSubscription());
					values.put( RETAIL_PRICE_AMOUNT , userSubscriptionDTO.getRetailPriceAmount());
					values.put( RETAIL_PRICE_ID , userSubscriptionDTO.getRetailPriceId());
					values.put( RETAIL_PRICE_CURRENCY , userSubscriptionDTO.getRetailPriceCurrency());
					values.put( PERIOD_UNIT , userSubscriptionDTO.getPeriodUnit());
					values.put( PERIOD_LENGTH , userSubscriptionDTO.getPeriodLength());
					values.put( NAME , userSubscriptionDTO.getName());
					values.put( TYPE , userSubscriptionDTO.getType());
					// ID is written from the DTO. KEY_ID is left out, so SQLite assigns a new
					// primary key to every inserted row.
					values.put( ID , userSubscriptionDTO.getId());
					values.put( DESCRIPTION , userSubscriptionDTO.getDescription());
					values.put( NEXT_IMAGE_URL , userSubscriptionDTO.getNextImageUrl());
					values.put( NEXT_ID , userSubscriptionDTO.getNextId());
					values.put( NEXT_TYPE , userSubscriptionDTO.getNextType());
					values.put( NEXT_NAME , userSubscriptionDTO.getNextName());
					values.put( DOWNGRADE_TARGET_ID , userSubscriptionDTO.getDowngradeTargetId());
					values.put( DOWNGRADE_TARGET_TYPE , userSubscriptionDTO.getDowngradeTargetType());
					values.put( DOWNGRADE_PROMO_TITLE , userSubscriptionDTO.getDowngradePromoTitle());
					values.put( DOWNGRADE_PROMO_TEXT , userSubscriptionDTO.getDowngradePromoText());
					values.put( RESTRICTION_TYPE , userSubscriptionDTO.getRestrictionType());
					values.put( RESTRICTION_VALUES , userSubscriptionDTO.getRestrictionValues());
					
					// insert reports a failed row by returning -1 rather than throwing. The result
					// is not checked, so one bad row does not stop the loop.
					_dbWriteObj.insert(TABLE_NAME, null, values);
				}

			}

		} catch (Exception _exception) {
			_exception.printStackTrace();

		} finally {
			// the shared helper's connection is left open
			if (_dbWriteObj != null)
				_dbWriteObj.isOpen();
		}
		return true;
	}
	
	/**
	 * Copies each DTO's user subscription state (id, type, dates, status, renewal, credit and
	 * restriction fields) onto the stored rows with the same catalog subscription id. A DTO whose
	 * catalog id matches no row changes nothing, because update never inserts. The availability
	 * flag is not touched, and the method returns true on every path.
	 */
	public boolean updateSubscriptionUserAlreadySubscribe(Context context, ArrayList<UserSubscriptionDTO> subscriberDTOs) {
	
		SDKSQLiteHelper sdkSQLiteHelper;
		ContentValues values1;
		SQLiteDatabase _dbWriteObj = null;
	
		try {
			sdkSQLiteHelper = SDKSQLiteHelper.getInstance(context);
			_dbWriteObj = sdkSQLiteHelper.getWritableDatabase();
	
			synchronized (_dbWriteObj) {
				
				
				for (int i = 0; i < subscriberDTOs.size(); i++) {
					
					UserSubscriptionDTO _userSubscriptionDTO = subscriberDTOs.get(i);
					// The catalog id is converted to text for the bound where argument. For
					// example, catalog id 42 updates rows where catalog_subscription_id = "42",
					// which SQLite compares as the integer 42 under the column's INTEGER affinity.
					String _CATALOG_SUBSCRIPTION_ID = Integer.toString(_userSubscriptionDTO.getCatalogSubscriptionId());
					
					String where = CATALOG_SUBSCRIPTION_ID + "=?";
					 
						   // Only the columns put here are overwritten; catalog fields such as
						   // price, name and description keep the values from the last save, while
						   // TYPE and the credit count take the DTO's values.
						   values1 = new ContentValues();
					       values1.put(ID, _userSubscriptionDTO.getId());  
					       values1.put(TYPE, _userSubscriptionDTO.getType());
					       values1.put(START_DATE, _userSubscriptionDTO.getStartDate());
					       values1.put(END_DATE, _userSubscriptionDTO.getEndDate());
					       values1.put(AUTOMATIC_RENEWAL, _userSubscriptionDTO.getAutomaticRenewal());
					       values1.put(STATUS, _userSubscriptionDTO.getStatus());
					       values1.put(CREDIT_ID, _userSubscriptionDTO.getCreditId());
					       values1.put(CREDIT_SOURCE, _userSubscriptionDTO.getCreditSource());
					       values1.put(CREDIT_SOURCE_ID, _userSubscriptionDTO.getCreditSourceId());
					       values1.put(CREDIT_START_DATE, _userSubscriptionDTO.getCreditStartDate());
					       values1.put(CREDIT_END_DATE, _userSubscriptionDTO.getCreditEndDate());
					       values1.put(CREDIT_COUNT, _userSubscriptionDTO.getCreditCount());
					       values1.put(CREDIT_AVAILABLE, _userSubscriptionDTO.getCreditAvailable());
					       values1.put( RESTRICTION_TYPE , _userSubscriptionDTO.getRestrictionType());
						   values1.put( RESTRICTION_VALUES , _userSubscriptionDTO.getRestrictionValues());
					 
					     // update returns the number of changed rows, which is not used, so zero
					     // matches is not treated as an error.
					     _dbWriteObj.update(TABLE_NAME, values1, where, new String[]{_CATALOG_SUBSCRIPTION_ID});
				
				}
	
			}
	
		} catch (Exception _exception) {
			_exception.printStackTrace();
	
		} finally {
			// the shared helper's connection is left open
			if (_dbWriteObj != null)
				_dbWriteObj.isOpen();
		}
		return true;
	}
	
	/**
	 * Sets AVAILABLE_FOR_USER on every stored row whose catalog subscription id matches one of the
	 * DTOs, and returns true on every path. The method only ever sets the flag; a row loses it
	 * only when a later save deletes and reinserts it.
	 */
	public boolean updateSubscriptionUserCanSubscribe(Context context, ArrayList<UserSubscriptionDTO> subscriberDTOs){
	
	SDKSQLiteHelper sdkSQLiteHelper;
	ContentValues values1;
	SQLiteDatabase _dbWriteObj = null;
	
	try {
		sdkSQLiteHelper = SDKSQLiteHelper.getInstance(context);
		_dbWriteObj = sdkSQLiteHelper.getWritableDatabase();
		synchronized (_dbWriteObj) {
			
			for (int i = 0; i < subscriberDTOs.size(); i++) {
				UserSubscriptionDTO _userSubscriptionDTO = subscriberDTOs.get(i);
				String _CATALOG_SUBSCRIPTION_ID = Integer.toString(_userSubscriptionDTO.getCatalogSubscriptionId());
				String where = CATALOG_SUBSCRIPTION_ID + "=?";
					   values1 = new ContentValues();
					   // The column's INTEGER affinity turns the text "1" into the integer 1,
					   // which the read methods then get back as the string "1".
					   values1.put(AVAILABLE_FOR_USER, "1");  
				     // Only the catalog id of each DTO is used; its other fields are ignored here.
				     _dbWriteObj.update(TABLE_NAME, values1, where, new String[]{_CATALOG_SUBSCRIPTION_ID});
			}
		}
		} catch (Exception _exception) {
		_exception.printStackTrace();
		
		} finally {
			// the shared helper's connection is left open
			if (_dbWriteObj != null)
				_dbWriteObj.isOpen();
		}
	return true;
	}
	
	/**
	 * Returns every stored row mapped to a DTO with no filter, or null when the table is empty.
	 * After an exception, the rows mapped so far are returned.
	 */
	@Override
	public ArrayList<UserSubscriptionDTO> getCachedData(Context _context) 
	{
		ArrayList<UserSubscriptionDTO> allowedSubscriptionList = new ArrayList<UserSubscriptionDTO>();
		
		SDKSQLiteHelper _helper;
		SQLiteDatabase _dbReadObj = null;
		
		try 
		{
			_helper = SDKSQLiteHelper.getInstance(_context);
			_dbReadObj = _helper.getReadableDatabase();
		
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("SELECT  * FROM " + TABLE_NAME);	
		
			// No selection arguments are passed because the query has no WHERE clause.
			Cursor cursor = _dbReadObj.rawQuery(stringBuffer.toString(),null);
	
			if (cursor.moveToFirst()) 
			{
				do
				{
					UserSubscriptionDTO  _userSubscriber  = new UserSubscriptionDTO();
					_userSubscriber.setShortDescription(cursor.getString(cursor.getColumnIndexOrThrow(SHORT_DESCRIPTION)));
					_userSubscriber.setCreditCount(cursor.getInt(cursor.getColumnIndexOrThrow(CREDIT_COUNT)));
					_userSubscriber.setCatalogSubscriptionId(cursor.getInt(cursor.getColumnIndexOrThrow(CATALOG_SUBSCRIPTION_ID)));
					_userSubscriber.setAutomaticRenewal(cursor.getString(cursor.getColumnIndexOrThrow(AUTOMATIC_RENEWAL)));
					_userSubscriber.setNextSubscription(cursor.getInt(cursor.getColumnIndexOrThrow(NEXT_SUBSCRIPTION)));
					_userSubscriber.setRetailPriceAmount(cursor.getFloat(cursor.getColumnIndexOrThrow(RETAIL_PRICE_AMOUNT)));
					_userSubscriber.setRetailPriceId(cursor.getString(cursor.getColumnIndexOrThrow(RETAIL_PRICE_ID)));
					_userSubscriber.setRetailPriceCurrency(cursor.getString(cursor.getColumnIndexOrThrow(RETAIL_PRICE_CURRENCY)));
					_userSubscriber.setPeriodUnit(cursor.getString(cursor.getColumnIndexOrThrow(PERIOD_UNIT)));
					_userSubscriber.setPeriodLength(cursor.getInt(cursor.getColumnIndexOrThrow(PERIOD_LENGTH)));
					_userSubscriber.setName(cursor.getString(cursor.getColumnIndexOrThrow(NAME)));
					_userSubscriber.setType(cursor.getString(cursor.getColumnIndexOrThrow(TYPE)));
					_userSubscriber.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
					_userSubscriber.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(DESCRIPTION)));
					_userSubscriber.setStartDate(cursor.getString(cursor.getColumnIndexOrThrow(START_DATE)));
					_userSubscriber.setEndDate(cursor.getString(cursor.getColumnIndexOrThrow(END_DATE)));
					_userSubscriber.setStatus(cursor.getString(cursor.getColumnIndexOrThrow(STATUS)));
					_userSubscriber.setCreditId(cursor.getInt(cursor.getColumnIndexOrThrow(CREDIT_ID)));
					_userSubscriber.setCreditSource(cursor.getString(cursor.getColumnIndexOrThrow(CREDIT_SOURCE)));
					_userSubscriber.setCreditSourceId(cursor.getInt(cursor.getColumnIndexOrThrow(CREDIT_SOURCE_ID)));
					_userSubscriber.setCreditStartDate(cursor.getString(cursor.getColumnIndexOrThrow(CREDIT_START_DATE)));
					_userSubscriber.setCreditEndDate(cursor.getString(cursor.getColumnIndexOrThrow(CREDIT_END_DATE)));
					_userSubscriber.setCreditAvailable(cursor.getInt(cursor.getColumnIndexOrThrow(CREDIT_AVAILABLE)));
					_userSubscriber.setRestrictionType(cursor.getString(cursor.getColumnIndexOrThrow(RESTRICTION_TYPE)));
					_userSubscriber.setRestrictionValues(cursor.getString(cursor.getColumnIndexOrThrow(RESTRICTION_VALUES)));
					_userSubscriber.setNextImageUrl(cursor.getString(cursor.getColumnIndexOrThrow(NEXT_IMAGE_URL)));
					_userSubscriber.setNextId(cursor.getString(cursor.getColumnIndexOrThrow(NEXT_ID)));
					_userSubscriber.setNextType(cursor.getString(cursor.getColumnIndexOrThrow(NEXT_TYPE)));
					_userSubscriber.setNextName(cursor.getString(cursor.getColumnIndexOrThrow(NEXT_NAME)));
					_userSubscriber.setDowngradeTargetId(cursor.getInt(cursor.getColumnIndexOrThrow(DOWNGRADE_TARGET_ID)));
					_userSubscriber.setDowngradeTargetType(cursor.getString(cursor.getColumnIndexOrThrow(DOWNGRADE_TARGET_TYPE)));
					_userSubscriber.setDowngradePromoTitle(cursor.getString(cursor.getColumnIndexOrThrow(DOWNGRADE_PROMO_TITLE)));
					_userSubscriber.setDowngradePromoText(cursor.getString(cursor.getColumnIndexOrThrow(DOWNGRADE_PROMO_TEXT)));
					
					if(cursor.getString(cursor.getColumnIndexOrThrow(AVAILABLE_FOR_USER)) != null && cursor.getString(cursor.getColumnIndexOrThrow(AVAILABLE_FOR_USER)).equalsIgnoreCase("1")){
						_userSubscriber.setAvailableForUser(true);
					}else{
						_userSubscriber.setAvailableForUser(false);
					}
					
					allowedSubscriptionList.add(_userSubscriber);
				} while (cursor.moveToNext());
				
				cursor.close();
			}else{
				return null;
			}
			
		} catch (Exception _exception) {
			_exception.printStackTrace();

			 handelException(new RBTException(
			 _exception.getMessage()));
		}finally{
			// the shared helper's connection is left open
			if (_dbReadObj != null) {
				_dbReadObj.isOpen();
			}
		}
		return allowedSubscriptionList;
	}

	@Override
	public boolean cacheMaker(Context _context,
			ArrayList<UserSubscriptionDTO> data) {
		return true;
	}
	
	/**
	 * Receives an RBTException holding the caught exception's message from each read method's
	 * catch block. The write methods print their exceptions and do not call it.
	 */
	@Override
	public void handelException(RBTException _exception) {
		
	}

	
	
}
