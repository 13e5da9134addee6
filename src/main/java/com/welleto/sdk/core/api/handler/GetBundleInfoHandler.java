/*
 * Turns the JSON body of a bundle request into a list of bundle DTOs, each holding the tracks
 * nested under it, and hands that list or an error to a UI callback. parser is the entry point: it
 * checks the body, calls parse and posts either the list or an RBTConnectorException through
 * mHandler. parse walks the top-level items array. It builds each bundle with getParsedBundleDTO
 * and each nested track with getBundleTrackDTO, and gives a bundle with no preview the preview of
 * its first track. Both builders copy known keys, skip values read as "null", and build price text
 * from the first individual offer, which they read through Gson.
 */
package com.welleto.sdk.core.api.handler;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.impl.RBTAPIBaseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.SMPBundleTrackDTO;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.data.smp.Discount;
import com.welleto.sdk.data.smp.SMPTrackDTO;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GetBundleInfoHandler
 *
 *          Parses the SMP response of a bundle request into bundle entries,
 *          each with the tracks it contains, and posts the result to the
 *          UI response handler.
 *
 */
public class GetBundleInfoHandler extends RBTAPIBaseHandler implements IHTTPResponceParser{

	/**
	 * Created in the constructor, so every result and error posted through it runs on the thread
	 * that constructed this handler. The no-argument Handler constructor needs that thread to have
	 * a Looper.
	 */
	public Handler mHandler = null;

	/**
	 * Connector object
	 */
	public IConnector mConnector = null;

	/**
	 * Bundle TAG
	 */
	public String TAG = "GetBundleInfoHandler";

	/**
	 * IContentResponse handler
	 */
	public IContentResponseHandler<ArrayList<ITrackStore>, ContentType> uiResponseHandler;

	/**
	 *	Preview path contains url for Individual items
	 */
	public String preview_path = getStoreBaseURL() + "media/$content_id$/preview?store_id="
			+ getStoreID();

	/**
	 * Bundle ID for this request
	 */
	public String aParentAlbumID = "";

	/**
	 *	Constructor
	 *
	 * @param bundle_id String Bundle id
	 * @param connector IConnector connector object
	 * @param type    ContentType type of the content made this request
	 * @param uiIContentResponseHandler IContentResponseHandler<ArrayList<ITrackStore>,ContentType> call back for content response
	 */
	public GetBundleInfoHandler(String bundle_id, IConnector connector,
			ContentType type,
			IContentResponseHandler<ArrayList<ITrackStore>, ContentType> uiIContentResponseHandler) {
		// Field initializers such as preview_path run right after this call returns, so the
		// getStoreBaseURL and getStoreID calls they make run on an already constructed base
		// handler.
		super(connector);
		this.uiResponseHandler = uiIContentResponseHandler;
		mConnector = connector;
		// Both handelException and parser post their callbacks here, so creation must happen on
		// the thread meant to receive them.
		mHandler = new Handler();
		// Kept for this request and handed to parse as the parent request by parser.
		aParentAlbumID = bundle_id;
	}

	/**
	 * Keys of the bundle and track JSON objects and the values of their type field.
	 */
	public interface TrackConstant {
		/**
		 * Read only for tracks, where it can replace the preview URL built from the track id.
		 */
		String PREVIEW_URL = "preview_url";
		String ARTIST_ID = "primary_artist_id";
		String GENRE_NAME = "genre_name";
		/**
		 * Read only for bundles, and only when its value is neither "null" nor empty.
		 */
		String NEW_LABEL_NAME = "marketing_label";
		/**
		 * Holds a comma-separated list that bundle parsing splits into bundleTracksOffer.
		 */
		String SUBTYPE = "subtype";
		String GENRE_ID = "genre_id";
		String NAME = "name";
		String ISRC = "isrc";
		String TRACK_NAME = "track_name";
		String LABEL_SPE_ID = "label_specific_id";
		String LABEL_ID = "label_id";
		/**
		 * Read with getInt, so a non-numeric value throws and the remaining bundle fields stay
		 * unset.
		 */
		String TRACKS_COUNT = "track_count";
		String EXPLICIT_FLAG = "explicit_flag";
		String AVAILABILITY = "availability";
		String ID = "id";
		String ARTIST_NAME = "primary_artist_name";
		String LABEL_NAME = "label_name";
		String ALBUM_NAME = "album_name";
		String ALBUM_ID = "album_id";
		String ITEM_ID = "item_analytics_id";
		String IMAGE_PATH = "primary_image";
		/**
		 * The value under TYPE is compared, ignoring case, with the TYPE_* values below by
		 * getSubtype.
		 */
		String TYPE = "type";
		String TYPE_ALBUM = "album";
		String TYPE_BUNDLE = "bundle";
		String TYPE_MUSIC_TRACK = "track";
		String TYPE_RINGTONE = "realtone";
		String TYPE_RBT = "ringback";
	}

	/**
	 * Key of the items array in the response and in each bundle
	 */
	public static final String ITEMS = "items";



	/**
	 * Parse the Bundle track  response.
	 *
     * @parms String bundle JSONOBject
     *
	 * @return TrackStoreDTO object
	 */
	private TrackStoreDTO getBundleTrackDTO(JSONObject bundleTackSobj) {
		SDKLog.d(TAG, "getBundleTrackDTO", Log.DEBUG);
		// Returned on every path, holding whatever fields were filled before a return or an
		// exception.
		TrackStoreDTO trackStoreDTO = new TrackStoreDTO();

		try {
			Gson jsonMapper = new Gson();

			// Stays null unless the pricing block further down reaches an amount.
			String price = null;
			if (bundleTackSobj.has(TrackConstant.NAME))
				trackStoreDTO.setTrackName(bundleTackSobj
						.getString(TrackConstant.NAME));

			// Checked after NAME, so track_name wins when both keys are present.
			if (bundleTackSobj.has(TrackConstant.TRACK_NAME))
				trackStoreDTO.setTrackName(bundleTackSobj
						.getString(TrackConstant.TRACK_NAME));

			if (bundleTackSobj.has(TrackConstant.ID)) {
				String id = bundleTackSobj.getString(TrackConstant.ID);
				trackStoreDTO.setTrackId(id);
				// Default preview built from the id, e.g. id 42 gives the store base URL followed
				// by media/42/preview?store_id= and the store id.
				String url = preview_path.replace("$content_id$", id);
				trackStoreDTO.setTrackPreviewPath(url);
			}

			if (bundleTackSobj.has(TrackConstant.PREVIEW_URL)) {
				String url = bundleTackSobj.getString(TrackConstant.PREVIEW_URL);
				// Replaces the id-based preview only with a URL ending in .mp3; any other value
				// keeps the built one.
				if (url != null && url.endsWith(".mp3"))
					trackStoreDTO.setTrackPreviewPath(url);
			}
			
			if (bundleTackSobj.has(TrackConstant.ARTIST_NAME))
				trackStoreDTO.setTrackArtistName(bundleTackSobj
						.getString(TrackConstant.ARTIST_NAME));

			
			if (bundleTackSobj.has(TrackConstant.ARTIST_ID))
				trackStoreDTO.setArtistId(bundleTackSobj
						.getString(TrackConstant.ARTIST_ID));

			

			//get genreId name

			
			if (bundleTackSobj.has(TrackConstant.GENRE_ID)
					) {
				// getString turns a JSON null into the text "null", so this check and the similar
				// ones below leave the field unset in that case.
				if(bundleTackSobj.getString(TrackConstant.GENRE_ID).equalsIgnoreCase("null")){
					//dont display genre name
				}
				else{
					trackStoreDTO.setTrackGenreId(bundleTackSobj.getString(TrackConstant.GENRE_ID));
				}
				
				
			}
			
			if (bundleTackSobj.has(TrackConstant.GENRE_NAME) ) {
				if( bundleTackSobj.getString(TrackConstant.GENRE_NAME).equalsIgnoreCase("null")){
					//dont display genre name
				}
				else{
					trackStoreDTO.setGenreName(bundleTackSobj.getString(TrackConstant.GENRE_NAME).toString());
				}
				
			}
			
			if (bundleTackSobj.has(TrackConstant.IMAGE_PATH)) {

				// A URL ending in 100x100.jpg has every 100x100 replaced by 300x300, e.g.
				// .../a_100x100.jpg becomes .../a_300x300.jpg; any other URL is stored unchanged.
				if(bundleTackSobj.getString(TrackConstant.IMAGE_PATH)!=null && bundleTackSobj.getString(TrackConstant.IMAGE_PATH).endsWith("100x100.jpg")){

					trackStoreDTO.setTrackImagePath(bundleTackSobj.getString(TrackConstant.IMAGE_PATH).replace("100x100","300x300"));
				}
				else if(bundleTackSobj.getString(TrackConstant.IMAGE_PATH)!=null){
					trackStoreDTO.setTrackImagePath(bundleTackSobj.getString(TrackConstant.IMAGE_PATH));
				}
				
				SDKLog.d(TAG,
						"--------track--setTrackImagePath-------->"+trackStoreDTO.getTrackImagePath(),Log.DEBUG);
			}
			
			if (bundleTackSobj.has(TrackConstant.ALBUM_NAME)) {
				if(bundleTackSobj.getString(TrackConstant.ALBUM_NAME).equalsIgnoreCase("null")){
					//ignore "null" value
					
				}
				else{
					trackStoreDTO.setAlbumName(bundleTackSobj.getString(TrackConstant.ALBUM_NAME));
				}
			}

			if (bundleTackSobj.has(TrackConstant.ALBUM_ID))
			{
				if(bundleTackSobj.getString(TrackConstant.ALBUM_ID).equalsIgnoreCase("null"))
				{
					//ignore "null" value
					
				}
				else{
					trackStoreDTO.setAlbumId(bundleTackSobj.getString(TrackConstant.ALBUM_ID));
				}
				
			}
			if (bundleTackSobj.has(TrackConstant.LABEL_NAME)) {
				if( bundleTackSobj.getString(TrackConstant.LABEL_NAME).equalsIgnoreCase("null")){
					//ignore "null" value
				}
				else{
					trackStoreDTO.setLabelName(bundleTackSobj.getString(TrackConstant.LABEL_NAME));
				}
				
			}
			if (bundleTackSobj.has(TrackConstant.LABEL_ID)) {
				if(bundleTackSobj.getString(TrackConstant.LABEL_ID).equalsIgnoreCase("null")){
					//ignore "null" value
				}
				else{
					trackStoreDTO.setLableId(bundleTackSobj.getString(TrackConstant.LABEL_ID));
				}

				
			}
			if (bundleTackSobj.has(TrackConstant.LABEL_SPE_ID)) {
				if(bundleTackSobj.getString(TrackConstant.LABEL_SPE_ID).equalsIgnoreCase("null")){
					//ignore "null" value
				}
				else{
					trackStoreDTO.setLableSpecificId(bundleTackSobj.getString(TrackConstant.LABEL_SPE_ID));
				}
				
			}
			
			if (bundleTackSobj.has(TrackConstant.EXPLICIT_FLAG)) {
				String explicitFlag = bundleTackSobj
						.getString(TrackConstant.EXPLICIT_FLAG);

				// Only Y, in either case, sets the flag; other values leave the DTO default.
				if (explicitFlag.equalsIgnoreCase("Y"))

					trackStoreDTO.setExplicit(true);
			}
			
			if (bundleTackSobj.has(TrackConstant.TYPE)) {

				String logg="track get type "+bundleTackSobj.getString(TrackConstant.TYPE);
					// The type text becomes a number, e.g. realtone gives 11 and an unrecognised
					// type gives 1.
					trackStoreDTO.setTrackSubType(getSubtype(bundleTackSobj
							.getString(TrackConstant.TYPE)));

			}
			if (bundleTackSobj.has(TrackConstant.ISRC)&& !bundleTackSobj.getString(TrackConstant.ISRC).equalsIgnoreCase("null")) {
				trackStoreDTO.setIsrc(bundleTackSobj
						.getString(TrackConstant.ISRC));

			}
			String currency=null,buyId=null;
			
			try{
				// Gson maps the same JSON to SMPTrackDTO to reach the offers. Only
				// availability[0].individual[0] is used, and a missing or empty array returns the
				// DTO without a price.
				SMPTrackDTO smpTrackDTO=jsonMapper.fromJson(bundleTackSobj.toString(), SMPTrackDTO.class);
				if(smpTrackDTO==null){
					return trackStoreDTO;
				}
				if(smpTrackDTO.availability==null || smpTrackDTO.availability.length<=0
						|| smpTrackDTO.availability[0].individual==null || smpTrackDTO.availability[0].individual.length<=0){
					return trackStoreDTO;
				}
						
				 currency= smpTrackDTO.availability[0].individual[0].currency;
				 buyId=smpTrackDTO.availability[0].individual[0].id;
				 if(buyId!=null){
					 
					 // Buy id and raw currency code are stored before the code is turned into a
					 // symbol.
					 trackStoreDTO.setIndividualBuyId(buyId);
				 }
				
				 if(currency!=null){
					 
					 trackStoreDTO.setCurrency(currency);
				 }
				 
				 // A null or unrecognised code becomes $, so the concat below always has a prefix.
				 currency=getCurrencySymble(currency);
				 price=smpTrackDTO.availability[0].individual[0].amount;
				 
				 // An amount of exactly "0" is shown as Free. Otherwise the symbol is prefixed,
				 // e.g. USD and 1.5 give $1.5.
				 if(price!=null && price.equalsIgnoreCase("0")){
					 
					 //set Price as Free
					 price="Free";
				 }
				 else{
					 
					 price=currency.concat(price);
				 }
			}catch (Exception e) {
				// Any exception while mapping or pricing returns the DTO with the fields set so
				// far and no price.
				Log.e(TAG,"smpTrackDTO error--->"+e.getMessage());
				return trackStoreDTO;
			}
				try {
					// Pads a single decimal digit, e.g. $1.5 becomes $1.50, while $1.25, $2 and
					// Free are unchanged. Errors here are only printed, and the price is still
					// stored.
					if(price.contains(".")){

						int charLen = price.substring(price.indexOf(".")+1).length();
						if(charLen==1){
							price = price + "0";
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			

			trackStoreDTO.setPrice(price);

		} catch (Exception e) {
			// Failures outside the inner blocks are logged, and the partly filled DTO is still
			// returned below.
			Log.e(TAG,"smpTrackDTO error--->"+e.getMessage());
		}

		return trackStoreDTO;

	}
	
	/**
	 * Maps USD, EUR and INR, compared ignoring case, to their symbols. A null or any other code
	 * falls back to $, so callers always get a non-null prefix.
	 */
	private String getCurrencySymble(String currencyCode){
		if(currencyCode!=null){
			if(currencyCode.equalsIgnoreCase("USD")){
				return "$";
			}
			else if(currencyCode.equalsIgnoreCase("EUR")){
				return "\u20ac";
			}
			else if(currencyCode.equalsIgnoreCase("INR")){
				return "\u20b9";
			}
		}
		
		return "$";
	}

	/**
	 * Parser the records object as a sub part in SMP Object
	 *
     * @parms String bundle JSONOBject
     *
	 * @return SMPBundleTrackDTO  object
	 */
	private SMPBundleTrackDTO getParsedBundleDTO(JSONObject smpBundleTackSobj) {
		SDKLog.d(TAG, "getParsedBundleDTO", Log.DEBUG);
		// Filled like a track, plus bundle-only fields: offer subtypes, track count, the marketing
		// label preference and discount.
		SMPBundleTrackDTO trackStoreDTO = new SMPBundleTrackDTO();

		try {
			Gson jsonMapper = new Gson();
			String price = null;
			if (smpBundleTackSobj.has(TrackConstant.NAME))
				trackStoreDTO.setTrackName(smpBundleTackSobj
						.getString(TrackConstant.NAME));

			if (smpBundleTackSobj.has(TrackConstant.ID)) {

				String id = smpBundleTackSobj.getString(TrackConstant.ID);
				// The bundle id is also set as album id, and is overwritten further down only when
				// album_id has a value other than "null".
				trackStoreDTO.setTrackId(smpBundleTackSobj
						.getString(TrackConstant.ID));
				// For default listening purpose
				trackStoreDTO.setAlbumId(id);
			}

			if (smpBundleTackSobj.has(TrackConstant.SUBTYPE)) {
				String subTypes = smpBundleTackSobj
						.getString(TrackConstant.SUBTYPE);
				// e.g. subtype "a,b" gives ["a","b"]. Nothing is trimmed, so a space after a comma
				// stays in the next entry.
				String buyOFferArr[] = subTypes.split(",");
				trackStoreDTO.bundleTracksOffer = buyOFferArr;

			}

			if (smpBundleTackSobj.has(TrackConstant.TRACKS_COUNT)) {

				trackStoreDTO.setTracksCount(smpBundleTackSobj
						.getInt(TrackConstant.TRACKS_COUNT));
			}

			if (smpBundleTackSobj.has(TrackConstant.ARTIST_NAME))
				trackStoreDTO.setTrackArtistName(smpBundleTackSobj
						.getString(TrackConstant.ARTIST_NAME));

			if (smpBundleTackSobj.has(TrackConstant.ARTIST_ID))
				trackStoreDTO.setArtistId(smpBundleTackSobj
						.getString(TrackConstant.ARTIST_ID));

			//get genreld name

			if (smpBundleTackSobj.has(TrackConstant.GENRE_ID) ) {

				// A JSON null read through getString is the text "null", so the genre id is left
				// unset in that case.
				if(smpBundleTackSobj.getString(TrackConstant.GENRE_ID).equalsIgnoreCase("null")){
					//dont display genre name
				}
				else{
					trackStoreDTO.setTrackGenreId(smpBundleTackSobj
							.getString(TrackConstant.GENRE_ID));
				}

			}

			if (smpBundleTackSobj.has(TrackConstant.GENRE_NAME) ) {
				if(smpBundleTackSobj
						.getString(TrackConstant.GENRE_NAME).equalsIgnoreCase("null")){
					//dont display genre name
				}
				else{
					trackStoreDTO.setGenreName(smpBundleTackSobj
							.getString(TrackConstant.GENRE_NAME));
				}

			}
			
			if (smpBundleTackSobj.has(TrackConstant.IMAGE_PATH)) {

				// Same thumbnail handling as for tracks: a URL ending in 100x100.jpg gets 300x300
				// in place of 100x100.
				if(smpBundleTackSobj.getString(TrackConstant.IMAGE_PATH)!=null && smpBundleTackSobj.getString(TrackConstant.IMAGE_PATH).endsWith("100x100.jpg")){

					trackStoreDTO.setTrackImagePath(smpBundleTackSobj.getString(TrackConstant.IMAGE_PATH).replace("100x100","300x300"));
				}
				else if(smpBundleTackSobj.getString(TrackConstant.IMAGE_PATH)!=null){
					trackStoreDTO.setTrackImagePath(smpBundleTackSobj.getString(TrackConstant.IMAGE_PATH));
				}
				
				SDKLog.d(TAG,
						"--------track--setTrackImagePath-------->"+trackStoreDTO.getTrackImagePath(),Log.DEBUG);
			}
			
			if (smpBundleTackSobj.has(TrackConstant.ALBUM_NAME)) {
				if(smpBundleTackSobj.getString(TrackConstant.ALBUM_NAME).equalsIgnoreCase("null")){
					//ignore "null" value

				}
				else{
					trackStoreDTO.setAlbumName(smpBundleTackSobj.getString(TrackConstant.ALBUM_NAME));
				}
			}

			if (smpBundleTackSobj.has(TrackConstant.ALBUM_ID))
			{
				if(smpBundleTackSobj.getString(TrackConstant.ALBUM_ID).equalsIgnoreCase("null"))
				{
					//ignore "null" value

				}
				else{
					trackStoreDTO.setAlbumId(smpBundleTackSobj.getString(TrackConstant.ALBUM_ID));
				}

			}
			//a usable marketing_label takes precedence over label_name
			if (smpBundleTackSobj.has(TrackConstant.NEW_LABEL_NAME)
					&& !smpBundleTackSobj.getString(TrackConstant.NEW_LABEL_NAME).equalsIgnoreCase("null")
					&& !smpBundleTackSobj.getString(TrackConstant.NEW_LABEL_NAME).isEmpty()) {
				trackStoreDTO.setLabelName(smpBundleTackSobj.getString(TrackConstant.NEW_LABEL_NAME));
			}
			else if (smpBundleTackSobj.has(TrackConstant.LABEL_NAME)
					&& !smpBundleTackSobj.getString(TrackConstant.LABEL_NAME).equalsIgnoreCase("null")
					&& !smpBundleTackSobj.getString(TrackConstant.LABEL_NAME).isEmpty()) {
				trackStoreDTO.setLabelName(smpBundleTackSobj.getString(TrackConstant.LABEL_NAME));
			}
			if (smpBundleTackSobj.has(TrackConstant.LABEL_ID)) {
				if(smpBundleTackSobj.getString(TrackConstant.LABEL_ID).equalsIgnoreCase("null")){
					//ignore "null" value
				}
				else{
					trackStoreDTO.setLableId(smpBundleTackSobj.getString(TrackConstant.LABEL_ID));
				}


			}
			if (smpBundleTackSobj.has(TrackConstant.LABEL_SPE_ID)) {
				if(smpBundleTackSobj.getString(TrackConstant.LABEL_SPE_ID).equalsIgnoreCase("null")){
					//ignore "null" value
				}
				else{
					trackStoreDTO.setLableSpecificId(smpBundleTackSobj.getString(TrackConstant.LABEL_SPE_ID));
				}

			}
			if (smpBundleTackSobj.has(TrackConstant.EXPLICIT_FLAG)) {
				String explicitFlag = smpBundleTackSobj
						.getString(TrackConstant.EXPLICIT_FLAG);
				if (explicitFlag.equalsIgnoreCase("Y"))
					trackStoreDTO.setExplicit(true);
			}

			// Uses the same type-to-number mapping as tracks, e.g. bundle gives 9.
			if (smpBundleTackSobj.has(TrackConstant.TYPE)) {
				String logg = "track get type "+ smpBundleTackSobj.getString(TrackConstant.TYPE);
					trackStoreDTO.setTrackSubType(getSubtype(smpBundleTackSobj
							.getString(TrackConstant.TYPE)));
			}
			if (smpBundleTackSobj.has(TrackConstant.ISRC)&& !smpBundleTackSobj.getString(TrackConstant.ISRC).equalsIgnoreCase("null")) {
				trackStoreDTO.setIsrc(smpBundleTackSobj.getString(TrackConstant.ISRC));
			}

			SMPTrackDTO smpTrackDTO=null;
			String currency=null,buyId=null;
			
			try{
				// Same offer lookup as for tracks, except that a zero amount is not turned into
				// Free: the symbol is always prefixed, e.g. "$0".
				smpTrackDTO=jsonMapper.fromJson(smpBundleTackSobj.toString(), SMPTrackDTO.class);
				if(smpTrackDTO==null){
					return trackStoreDTO;
				}
				if(smpTrackDTO.availability==null || smpTrackDTO.availability.length<=0
						|| smpTrackDTO.availability[0].individual==null || smpTrackDTO.availability[0].individual.length<=0){
					return trackStoreDTO;
				}
						
				 currency= smpTrackDTO.availability[0].individual[0].currency;
				 buyId=smpTrackDTO.availability[0].individual[0].id;
				 if(buyId!=null){
					 
					 trackStoreDTO.setIndividualBuyId(buyId);
				 }
				
				 if(currency!=null){
					 
					 trackStoreDTO.setCurrency(currency);
				 }
				 
				 // Symbol replaces the code here, and the discount price below reuses it.
				 currency=getCurrencySymble(currency);
				 price = currency.concat(smpTrackDTO.availability[0].individual[0].amount);
			}catch (Exception e) {
				Log.e(TAG,"smpTrackDTO error--->"+e.getMessage());
				return trackStoreDTO;
			}
			try {
				// Same single-digit padding as for tracks, e.g. $4.5 becomes $4.50.
				if(price.contains(".")){

					int charLen = price.substring(price.indexOf(".")+1).length();
					if(charLen==1){
						price = price + "0";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}


			// Price is stored before the discount is read, so an exception in the discount steps
			// below still leaves the price set.
			trackStoreDTO.setPrice(price);
			
			// Discount comes from the same first offer. Its amount gets the same currency symbol
			// but no decimal padding, and any exception here is caught by the outer handler.
			Discount discount = smpTrackDTO.availability[0].individual[0].discount;
			trackStoreDTO.discountPercentage= discount.getPercentage();
			trackStoreDTO.discountPrice= currency.concat(discount.getAmount());

		} catch (Exception e) {
			Log.e(TAG,"smpTrackDTO error--->"+e.getMessage());
		}

		return trackStoreDTO;

	}

	/**
	 * Method to get subType as a int
	 *
	 * @parms String subtype
	 *
	 * @return int
	 *
	 */
	public int getSubtype(String subType) {

		// Compared ignoring case: album 6, track 12, realtone 11, ringback 10, bundle 9, anything
		// else 1. Callers pass a non-null string read from the JSON.
		if (subType.equalsIgnoreCase(TrackConstant.TYPE_ALBUM)) {
			return 6;
		} else if (subType.equalsIgnoreCase(TrackConstant.TYPE_MUSIC_TRACK)) {
			return 12;
		} else if (subType.equalsIgnoreCase(TrackConstant.TYPE_RINGTONE)) {
			return 11;
		} else if (subType.equalsIgnoreCase(TrackConstant.TYPE_RBT)) {
			return 10;
		} else if (subType.equalsIgnoreCase(TrackConstant.TYPE_BUNDLE)) {
			return 9;

		}

		return 1;

	}

	@Override
	public void handelException(final int requestType, final RBTConnectorException e) {
		// Posting keeps error delivery on the same thread as successful responses.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				uiResponseHandler.handelException(e);

			}
		});
	}

	/**
	 * Returns one bundle DTO per element of the top-level items array, in order, each with its
	 * nested tracks. A body without items gives an empty list, and any exception gives null.
	 */
	public ArrayList<ITrackStore> parse(String jsonRespone,
			String parentRequest) {

		ArrayList<ITrackStore> list = new ArrayList<ITrackStore>();
		try {
			SDKLog.d(TAG, " parse()",Log.DEBUG);

			// All json objects are present in the body part of the "items".
			// Body contains array of bundles and each bundle contains array of
			// Tracks.
			JSONObject jsonObject = new JSONObject(jsonRespone);
			String itemsObj;
			if (jsonObject.has(ITEMS)) {
				// getString returns the array's JSON text, which is parsed again into a JSONArray;
				// each bundle's items are read the same way.
				itemsObj = (String) jsonObject.getString(ITEMS);

				// Parsing array of bundles
				JSONArray itemsJson = new JSONArray(itemsObj);

				for (int countItems = 0; countItems < itemsJson.length(); countItems++) {

					// A non-object element throws here and makes the whole parse return null.
					JSONObject bundleObj = itemsJson.getJSONObject(countItems);
					SMPBundleTrackDTO bundleTrackDTO=getParsedBundleDTO(bundleObj);

					String bundleTracks;
					// A bundle without its own items key is still added, with an empty track list.
					if (bundleTrackDTO != null && bundleObj.has(ITEMS)) {

						bundleTracks = (String) bundleObj.getString(ITEMS);
						// Parsing the bundle Tracks array and converting into
						// TrackStoreDTO
						JSONArray tracksJson = new JSONArray(bundleTracks);

						for (int count = 0; count < tracksJson.length(); count++) {
							// Each track is converted on its own, and a track whose parsing
							// stopped part way is still added with the fields it has.
							TrackStoreDTO bundleSongObj = getBundleTrackDTO(tracksJson
									.getJSONObject(count));
							bundleTrackDTO.trackStoreDTOArrayList
									.add(bundleSongObj);
							String logg = "adding first bundle info "
									+ bundleSongObj.getTrackId()
									+ ", getTrackPreviewPath -->"
									+ bundleSongObj.getTrackPreviewPath();

						}

					}

					// A bundle without its own preview uses the preview of its first track
					if ((bundleTrackDTO.getTrackPreviewPath() == null
							|| bundleTrackDTO.getTrackPreviewPath().isEmpty())
							&& !bundleTrackDTO.trackStoreDTOArrayList.isEmpty()) {

						// Only the first track is consulted, and its preview is copied only when
						// it is non-null.
						TrackStoreDTO trackStoreDTO = bundleTrackDTO.trackStoreDTOArrayList
								.get(0);
						if (trackStoreDTO != null
								&& trackStoreDTO.getTrackPreviewPath() != null) {

							bundleTrackDTO
									.setTrackPreviewPath(trackStoreDTO
											.getTrackPreviewPath());
						}
					}

					// Added even when some of its fields failed to parse, since getParsedBundleDTO
					// never returns null.
					list.add(bundleTrackDTO);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Parse exception " + e.getMessage());
			// null tells parser that parsing failed, and parser reports it as code 4000.
			return null;
		}
		SDKLog.d(TAG, "returning the results",Log.DEBUG);

		return list;
	}

	@Override
	public void parser(int reqCode, String responseStr, Headers httpResponse) {
		SDKLog.d(TAG, " parser",Log.DEBUG);
		// An empty body is reported as code 4210 without parsing.
		if (!StringUtils.isEmpty(responseStr)) {
			final ArrayList<ITrackStore> response = parse(responseStr,
					aParentAlbumID);
			// A null result and an empty list are both reported as 4000, so the callback is never
			// given an empty list.
			if (response != null && response.size() > 0) {
				SDKLog.d(
						TAG," response size:" + response.size(), Log.DEBUG);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Delivered tagged as BUNDLE_TRACKS on mHandler's thread.
						uiResponseHandler.handelResponse(response,
								ContentType.BUNDLE_TRACKS);
					}
				});
			} else {
				handelException(
						reqCode,
						new RBTConnectorException(ResponseConstant
								.getString(4000),
								4000));
			}
		} else {
			handelException(
					reqCode,
					new RBTConnectorException(ResponseConstant
							.getString(4210),
							4210));
		}

	}

}
