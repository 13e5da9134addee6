/*
 * Turns a track-listing HTTP response into TrackStoreDTO objects and hands them to a UI callback
 * on mHandler's thread. parser() is the entry point. It stores the ETag header and, if asked to,
 * compares it with the cached tag to decide whether to clear the track cache. It then calls
 * parse() to map each element of the "items" array field by field, and posts either the list or an
 * RBTConnectorException to uiResponseHandler. Each price comes from a Gson mapping of the item
 * into SMPTrackDTO, prefixed with a symbol from getCurrencySymble. The single-argument constructor
 * leaves mHandler and uiResponseHandler null, so parser and handelException need one of the other
 * constructors.
 */
package com.welleto.sdk.core.api.handler;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.impl.RBTAPIBaseHandler;
import com.welleto.sdk.core.connector.IConnector;
import com.welleto.sdk.core.db.SDKParamCache;
import com.welleto.sdk.core.db.SMPTrackStoreCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.http.parser.IHTTPResponceParser;
import com.welleto.sdk.core.responce.ResponseConstant;
import com.welleto.sdk.core.utils.StringUtils;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ITrackStore;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.data.smp.Availability;
import com.welleto.sdk.data.smp.BundleTrackDTO;
import com.welleto.sdk.data.smp.Individual;
import com.welleto.sdk.data.smp.Items;
import com.welleto.sdk.data.smp.SMPTrackDTO;
import com.welleto.sdk.log.SDKLog;

import okhttp3.Headers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTrackHandler extends RBTAPIBaseHandler implements	IHTTPResponceParser {
	public String				TAG							= GetTrackHandler.class
																	.getSimpleName();

	public static final int	MAX_TAGS					= 2;
	public static final String ITEMS = "items";
	public Handler								mHandler;
	public ContentType							mType;
	public IConnector							mConnector;
	/**
	 * Built once at construction from the base class's store URL and store ID. parse replaces
	 * $content_id$ with each track's raw id, so id "abc:123" gives
	 * ".../media/abc:123/preview?store_id=...".
	 */
	public String								preview_path				= getStoreBaseURL() + "media/$content_id$/preview?store_id="
																					+ getStoreID();
	public String aParentCategoryID;
	public IContentResponseHandler<ArrayList<ITrackStore>, ContentType> uiResponseHandler;
	/**
	 * When true, parser compares the response ETag with the stored one and may clear the cached
	 * tracks first. Only the five-argument constructor sets it.
	 */
	public boolean						isRefreshedNeeded			= false;
	/**
	 * Last ETag seen by parser. If a later response has no ETag header, the earlier value stays
	 * and is compared again.
	 */
	public String	eTag = null;

	public interface TrackConstant {
		String ID = "id";
		String TRACK_NAME = "track_name";
		String NAME = "name";
		String PREVIEW_URL = "preview_url";
		String IMAGE_PATH = "primary_image";
		String PARENTAL_ADVISORY = "parentalAdvisory";
		String SUBTYPE = "subtype";
		String ALBUM_NAME = "album_name";
		String LABEL_NAME = "label_name";
		String ARTIST_NAME = "primary_artist_name";
		String SUB_CATEGORY = "subcategory";
		String CUT_ALLOWED = "cutAllowed";
		String FULL_TRACK_PREVIEW = "fullTrackFile";
		String TYPE = "type";
		String ITEM_ID = "item_analytics_id";
		String TYPE_ALBUM = "album";
		String TYPE_RINGTONE = "realtone";
		String TYPE_RBT = "ringback";
		String TYPE_BUNDLE = "bundle";
		String TYPE_MUSIC_TRACK = "track";

		String TYPE_COOLTUNE = "ringback_cooltune";
		String TYPE_DEVOTIONAL = "ringback_devotional";
		String TYPE_MUSICTUNE = "ringback_musictune";
		String TYPE_PROFILE = "ringback_profile";
		String TYPE_NAMETUNE = "ringback_nametune";
		String TYPE_NON_MUSICTUNE = "ringback_nonmusictune";
		String GENRE_ID = "genre_id";
		String GENRE_NAME = "genre_name";
		String NEW_LABEL_NAME = "marketing_label";

		public String[] TAGS = { "db_tags", "subcategory", "keywords", "mood",
				"category" };

		String TAG_1 = "db_tags";
		String TAG_2 = "subcategory";
		String TAG_3 = "keywords";
		String TAG_4 = "mood";
		String TAG_5 = "category";
		
		
	}
	/**
	 * Maps a currency code to a symbol, ignoring case: "EUR" gives the euro sign and "INR" the
	 * rupee sign. Null, "USD" or any other code falls back to the dollar sign.
	 */
	private String getCurrencySymble(String currency) {
		if(currency==null){
			String returnVal="\u0024";
			return returnVal;
		}
		else if(currency.equalsIgnoreCase("USD")){
			String returnVal="\u0024";
			return returnVal;
		}else if(currency.equalsIgnoreCase("EUR")){
			String returnVal="\u20ac";
			return returnVal;
		}else if(currency.equalsIgnoreCase("INR")){
			String returnVal="\u20b9";
			return returnVal;
		}
		String returnVal="\u0024";
		return returnVal;
		
		
	}

	public GetTrackHandler(IConnector connector) {
		super(connector);
	}

	

	/**
	 * new Handler() binds to the Looper of the constructing thread, so this must run on a thread
	 * that has one, and every callback later runs on that thread. isRefreshedNeeded stays false
	 * here.
	 */
	public GetTrackHandler(String aParentCategoryID, IConnector connector,
			ContentType aType,
			IContentResponseHandler<ArrayList<ITrackStore>, ContentType> aUiResponseHandler) {
		super(connector);
		uiResponseHandler = aUiResponseHandler;
		mConnector = connector;
		mHandler = new Handler();

		this.aParentCategoryID = aParentCategoryID;
		mType = aType;

	}

	/**
	 * Same as the other full constructor, but also sets isRefreshedNeeded so parser checks the
	 * ETag against the cached one.
	 */
	public GetTrackHandler(String aParentCategoryID,
			boolean isRefreshedNeeded, ContentType aType,
			IConnector connector,
			IContentResponseHandler<ArrayList<ITrackStore>, ContentType> aUiResponseHandler) {
		super(connector);
		uiResponseHandler = aUiResponseHandler;
		mConnector = connector;
		mHandler = new Handler();

		this.aParentCategoryID = aParentCategoryID;
		this.isRefreshedNeeded = isRefreshedNeeded;
		mType = aType;

	}

	private String getEtag() {

		return eTag;
	}

	/**
	 * Returns false only when both the stored "prefs_tracks_last_update" value and the given tag
	 * are non-null and equal, ignoring case. Otherwise it stores the new tag, even a null one, and
	 * returns true, so a first run or a changed tag counts as updated. Any exception is logged and
	 * the result stays true.
	 */
	private boolean isTrackTagUpdated(String tag) {

		boolean isChanged = true;

		try {

			String tagOld = SDKParamCache.getCachedParams(mConnector
							.getApplicationContext(),
							"prefs_tracks_last_update");

			if (tagOld != null && tag != null
					&& tag.equalsIgnoreCase(tagOld)) {

				isChanged = false;
			} else {

				SDKParamCache.setCachedParams(mConnector.getApplicationContext(),
						"prefs_tracks_last_update",
						tag);
			}
		} catch (Exception e) {
			SDKLog.d(TAG,"got exception while checking etag -->" + e.getMessage(), Log.DEBUG);
		}

		return isChanged;

	}

	
	
	@Override
	public void parser(int response, final String httpResponseStr,
			Headers aHttpResponse) {

		// An empty body reports error 4210. A body that parses to null or to no tracks reports
		// 4000.
		if (!StringUtils.isEmpty(httpResponseStr)) {
			// This local shadows the field; setEtag copies it there so getEtag reads it below.
			String eTag = aHttpResponse.get("ETag");

			if (eTag != null) {
				setEtag(eTag);
				SDKLog.d(TAG,"GetTrackHandler eTag:" + eTag, Log.DEBUG);
			} else {
				SDKLog.d(TAG,"GetTrackHandler eTag is null:", Log.DEBUG);
			}

			// The cache is cleared only when a refresh was requested, the tag changed, and this
			// handler serves ContentType.TRACKS. This happens before the new response is parsed.
			if (isRefreshedNeeded) {
				boolean isTagUpdated = isTrackTagUpdated(getEtag());

				if (isTagUpdated) {

					if (mType == ContentType.TRACKS) {

						new SMPTrackStoreCache().deleteAllRows(mConnector.getApplicationContext());
					}
				}
			}

			// parse returns null on a JSON error and an empty list when "items" is missing or
			// empty; both end in the 4000 error.
			final ArrayList<ITrackStore> response2 = parse(httpResponseStr,
					aParentCategoryID);
			if (response2 != null && response2.size() > 0) {

				SDKLog.d(TAG,"response size:" + response2.size(), Log.DEBUG);
				// Results are delivered on mHandler's thread and always tagged ContentType.TRACKS,
				// whatever mType is.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						uiResponseHandler.handelResponse(response2, ContentType.TRACKS);

					}
				});
				if (mType != ContentType.TAG_TRACK) {
					SDKLog.d(TAG,"GetTrackHandler cache the response ", Log.DEBUG);
					makeTracksCached(response2);
				}
			} else {

				SDKLog.d("com.onmobile.client.core.api.impl.GetTrackHandler.java.parser(httpResponseStr)",
						"GetTrackHandler response is null or empty:", Log.DEBUG);
				handelException(response, new RBTConnectorException(
						ResponseConstant
								.getString(4000), 4000));
			}

		} else {
			handelException(response, new RBTConnectorException(
					ResponseConstant
							.getString(4210),
					4210));

		}

	}

	public void setEtag(String eTag) {

		this.eTag = eTag;
	}

	private void makeTracksCached(List<ITrackStore> tracks) {
		

	}

	@Override
	public void handelException(int responseCode,
			final RBTConnectorException aException) {
		// Errors are posted to the same thread as successful results, so the UI callback runs on
		// the thread that created this handler.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				uiResponseHandler.handelException(aException);

			}
		});
	}

	/**
	 * Builds one TrackStoreDTO per element of "items", in array order. The array is read as a
	 * string and parsed again. Any exception outside the inner price block ends the whole parse
	 * with null, dropping tracks already built.
	 */
	public ArrayList<ITrackStore> parse(String aResponseStr,
			String aParentCategoryID2) {
		ArrayList<ITrackStore> tracks = new ArrayList<ITrackStore>();

		try {
			JSONObject jsonObject = new JSONObject(aResponseStr);
			if (jsonObject.has(ITEMS)) {
				String arrayResponse = jsonObject.getString(ITEMS);
				JSONArray jsonArray = new JSONArray(arrayResponse);

				for (int index = 0; index < jsonArray.length();
						index++) {
					
					Gson mapper = new Gson();
					TrackStoreDTO trackStoreDTO = new TrackStoreDTO();
					JSONObject jsonObject2 = jsonArray.getJSONObject(index);

					if (jsonObject2.has("type")) {
						String type = jsonObject2.getString("type");
						if(type!=null && type.equalsIgnoreCase("bundle")){
							
							BundleTrackDTO bundleTrackDTO = mapper.fromJson(jsonObject2.toString(), BundleTrackDTO.class);
							
							String bundleDetails = "bundleTrackDTO --->" + bundleTrackDTO.id + ", artist_name-->" +
									""+ bundleTrackDTO.primary_artist_name + ", Track_name--> " +
									""+ bundleTrackDTO.track_name + ", getType--> " +
											""+ bundleTrackDTO.type;
							if(bundleTrackDTO.availability!=null && bundleTrackDTO.availability.length>0 && bundleTrackDTO.availability[0]!=null && bundleTrackDTO.availability[0].individual!=null && bundleTrackDTO.availability[0].individual.length>0){
								Individual ndividualDTO=bundleTrackDTO.availability[0].individual[0];

								String bundlePrice = "BundleTrackDTO amount--->" + ndividualDTO.amount + ", ndividual.id-->" +
										ndividualDTO.id;
							}
							if(bundleTrackDTO.items!=null){
								for(int indexBundleTrack=0;indexBundleTrack<bundleTrackDTO.items.length;indexBundleTrack++){
									Items items=bundleTrackDTO.items[indexBundleTrack];
									
									String itemDetails = "item --->" + items.getId() +	", artist_name-->" +
											""+ items.getPrimary_artist_name() + ", Track_name--> " +
											""+ items.getTrack_name() + ", getType--> " +
											""+ items.getType();

									if(items.getAvailability()!=null && items.getAvailability().length>0 && items.getAvailability()[0]!=null && items.getAvailability()[0].individual!=null && items.getAvailability()[0].individual.length>0){
										Availability avilabilityItem=	items.getAvailability()[0];
										Individual ndividualDTO=avilabilityItem.individual[0];
										String itemPrice = "amount --->" + ndividualDTO.amount + ", ndividual.id-->" +
												ndividualDTO.id;
										
									}
								}
							}
						}
					
					
					}
					// "name" is read after "track_name" with the same setter, so when both keys
					// exist, "name" wins.
					if (jsonObject2.has(TrackConstant.TRACK_NAME)) {
						trackStoreDTO.setTrackName(jsonObject2
								.getString(TrackConstant.TRACK_NAME));
					}
					if (jsonObject2.has(TrackConstant.NAME)) {
						trackStoreDTO.setTrackName(jsonObject2
								.getString(TrackConstant.NAME));
					}
					if (jsonObject2.has(TrackConstant.ID)) {
						String idTrack = jsonObject2
								.getString(TrackConstant.ID);
						// An id containing ':' prefers item_analytics_id as the track id.
						if (idTrack.contains(":")) {
							// prefixed ids use the analytics id if present, else the part after ':'
							if (jsonObject2.has(TrackConstant.ITEM_ID)) {
								trackStoreDTO
										.setTrackId(jsonObject2
												.getString(TrackConstant.ITEM_ID));
							} else {
								// Keeps everything after the first ':', so "abc:123" becomes "123"
								// and "a:b:c" becomes "b:c".
								trackStoreDTO
										.setTrackId(idTrack.substring(
												idTrack.indexOf(":") + 1,
												idTrack.length()));
							}
						} else {
							trackStoreDTO.setTrackId(jsonObject2
									.getString(TrackConstant.ID));
						}

						// The preview URL uses the unmodified id, prefix included, not the track
						// id just chosen.
						trackStoreDTO.setTrackPreviewPath(preview_path
								.replace("$content_id$", idTrack));
					}
					if (jsonObject2.has(TrackConstant.ARTIST_NAME)) {
						trackStoreDTO.setTrackArtistName(jsonObject2
								.getString(TrackConstant.ARTIST_NAME));
					}

					if (jsonObject2.has(TrackConstant.GENRE_ID)) {
						// A value that reads as the text "null" (a JSON null reads this way
						// through getString) is skipped, leaving the genre unset.
						if (!jsonObject2.getString(TrackConstant.GENRE_ID)
								.equalsIgnoreCase("null"))
							trackStoreDTO.setTrackGenreId(jsonObject2
									.getString(TrackConstant.GENRE_ID));
					}

					if (jsonObject2.has(TrackConstant.FULL_TRACK_PREVIEW)) {
						if (!jsonObject2
								.getString(TrackConstant.FULL_TRACK_PREVIEW)
								.equalsIgnoreCase("null"))
							trackStoreDTO
									.setTrackCompletePreviewPath(jsonObject2
											.getString(TrackConstant.FULL_TRACK_PREVIEW));
					}
					// Only the value "1" sets track type 3; any other value leaves the DTO's
					// default type.
					if (jsonObject2.has(TrackConstant.CUT_ALLOWED)) {
						if (!jsonObject2.getString(TrackConstant.CUT_ALLOWED)
								.equalsIgnoreCase("null"))
							if (jsonObject2.getString(TrackConstant.CUT_ALLOWED)
									.equalsIgnoreCase("1")) {
								trackStoreDTO.setTrackType(3);

							}
					}
					if (jsonObject2.has(TrackConstant.IMAGE_PATH)) {

						// Thumbnails ending in "100x100.jpg" are swapped for the larger size, e.g.
						// "img/100x100.jpg" becomes "img/300x300.jpg". replace changes every
						// "100x100" in the path, not just the suffix.
						if (jsonObject2.getString(TrackConstant.IMAGE_PATH) != null
								&& jsonObject2
										.getString(TrackConstant.IMAGE_PATH)
										.endsWith("100x100.jpg")) {
							trackStoreDTO
									.setTrackImagePath(jsonObject2
											.getString(TrackConstant.IMAGE_PATH)
											.replace("100x100", "300x300"));
						} else {
							if (jsonObject2
									.getString(TrackConstant.IMAGE_PATH) != null)
								trackStoreDTO
										.setTrackImagePath(jsonObject2
												.getString(TrackConstant.IMAGE_PATH));
						}
					}

					if (jsonObject2.has(TrackConstant.ALBUM_NAME)) {
						if (!jsonObject2.getString(TrackConstant.ALBUM_NAME)
								.equalsIgnoreCase("null"))
							trackStoreDTO.setAlbumName(jsonObject2
									.getString(TrackConstant.ALBUM_NAME));
					}
					// marketing_label wins when it is present, not "null" and not empty. Otherwise
					// label_name is used unless it reads "null"; an empty label_name is still
					// accepted.
					if (jsonObject2.has(TrackConstant.NEW_LABEL_NAME)
							&& !jsonObject2.getString(TrackConstant.NEW_LABEL_NAME)
								.equalsIgnoreCase("null")
							&& !jsonObject2.getString(
									TrackConstant.NEW_LABEL_NAME)
									.isEmpty()) {
						trackStoreDTO.setLabelName(jsonObject2.getString(TrackConstant.NEW_LABEL_NAME));
					} else if(jsonObject2.has(TrackConstant.LABEL_NAME)){
						if (!jsonObject2.getString(TrackConstant.LABEL_NAME)
								.equalsIgnoreCase("null"))
							trackStoreDTO.setLabelName(jsonObject2.getString(TrackConstant.LABEL_NAME));
					
				
					}

					if (jsonObject2
							.has(TrackConstant.PARENTAL_ADVISORY)) {
						// Only "yes", ignoring case, marks parental advisory; other values leave
						// it unset.
						if (jsonObject2
								.getString(TrackConstant.PARENTAL_ADVISORY)
								.equalsIgnoreCase("yes")) {
							trackStoreDTO.setParentalAdvisory(true);
						}
					}
					// Uses the same setter as genre_id and has no "null" check, so when both keys
					// exist, the genre_name text is what remains.
					if (jsonObject2.has(TrackConstant.GENRE_NAME)) {
						trackStoreDTO.setTrackGenreId(jsonObject2
								.getString(TrackConstant.GENRE_NAME));
					}
					if (jsonObject2.has(TrackConstant.TYPE)) {

						String typeDetails = "track get type " + jsonObject2
								.getString(TrackConstant.TYPE);
						
						// getSubtype maps the type string to a numeric subtype, e.g. "ringback"
						// gives 10.
						trackStoreDTO
								.setTrackSubType(getSubtype(jsonObject2
										.getString(TrackConstant.TYPE)));
						
						
						String subTypeDetails = "GEt track get subtype " + trackStoreDTO.getTrackSubType();
					}
					// The price step has its own try, so a mapping or price failure is only logged
					// and the track is still added, without a price.
					try{
						SMPTrackDTO smpTrackDTO=mapper.fromJson(jsonObject2.toString(), SMPTrackDTO.class);
							
							// Only the first availability entry and its first individual offer
							// supply the price.
							if(smpTrackDTO!=null && smpTrackDTO.availability !=null && 
									smpTrackDTO.availability.length > 0 && 
									smpTrackDTO.availability[0].individual !=null && 
									smpTrackDTO.availability[0].individual.length > 0){
							
							// Symbol and amount are joined as text; currency "EUR" with amount
							// "1.5" gives "€1.5", which the next step pads to "€1.50".
							String amount=getCurrencySymble( smpTrackDTO.availability[0].individual[0].currency)
									.concat(smpTrackDTO.availability[0].individual[0].amount);
							
							String amountDetails = "smpTrackDTO amount--->" + amount;
							
							// pad a single decimal digit to two, e.g. "$0.9" becomes "$0.90"
							try {
								// Only the digits after the first '.' are checked. "$2" and
								// "$0.99" stay unchanged, while "$0.9" gains a trailing zero.
								if(amount.contains(".")){
								String decimalPlaces=amount.substring(amount.indexOf(".")+1);
								if(decimalPlaces.length()==1){
									amount=amount+"0";
									
								}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							trackStoreDTO.setPrice(amount);
							
							String priceDetails = "smpTrackDTO getPrice()--->" + trackStoreDTO.getPrice();
						
							}
						}catch (Exception e) {
							Log.e(TAG,	"smpTrackDTO error--->" + e.getMessage());
						}
					
					tracks.add(trackStoreDTO);

				}

			}
		} catch (Exception e) {
			Log.e(TAG, "Parse exception " + e.getMessage());
			return null;
		}

		SDKLog.d(TAG,"returning the results", Log.DEBUG);
		return tracks;
	}

	/**
	 * Maps type names, ignoring case: album 6, track 12, realtone 11, ringback 10, bundle 9. Any
	 * other name, including the ringback_* variants in TrackConstant, falls to 12, so the initial
	 * -1 is never returned.
	 */
	public int getSubtype(String type)
	{
		int subtype = -1;
		if(type.equalsIgnoreCase(TrackConstant.TYPE_ALBUM))
		{
			subtype = 6;
		}
		else if(type.equalsIgnoreCase(TrackConstant.TYPE_MUSIC_TRACK))
		{
			subtype = 12;
		}
		else if(type.equalsIgnoreCase(TrackConstant.TYPE_RINGTONE))
			subtype = 11;
		else if(type.equalsIgnoreCase(TrackConstant.TYPE_RBT))
			subtype = 10;
		else if(type.equalsIgnoreCase(TrackConstant.TYPE_BUNDLE))
			subtype = 9;
		else
		{
			subtype = 12;
		}

		return subtype;
	}
}
