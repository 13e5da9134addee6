/*
 * Turns numeric action codes into MediaStore queries or local database reads and fills the public
 * tracks, artists and albums lists with DTOs. onAction picks the query, and queryMedia runs it,
 * handing back a cursor already on its first row or null. generateTrackList or generateAlbumList
 * then convert that cursor, prefer cached records from LwmPurchasedTracks, and close it. Recently
 * added tracks come from a cache table first, with a MediaStore scan gated by a preference flag as
 * fallback. Some actions replace a list while others append to it, so callers that reuse one
 * loader see results combine.
 */
package app.media.cache;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.core.app.state.AppState;
import app.util.DisplayUtils;

import app.database.LwmPurchasedTracks;
import app.database.PlaylistSyncCache;
import app.database.SmpSqliteHelper;
import app.database.TrackCache;

import com.welleto.player.RingbacktoneService;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.NewMusicActivity;
import com.welleto.smp.dto.AlbumDTO;
import com.welleto.smp.dto.ArtistDTO;

import java.util.ArrayList;
import java.util.Collections;

public class MediaLoader implements ItemActionCallback {
	/**
	 * These hold the results. generateTrackList and generateAlbumList clear their list only when
	 * the cursor has rows, while actions 2, 8 and 9 add without clearing.
	 */
	public ArrayList<TrackStoreDTO> tracks = new ArrayList<TrackStoreDTO>();
	public ArrayList<ArtistDTO> artists = new ArrayList<ArtistDTO>();
	public ArrayList<AlbumDTO> albums = new ArrayList<AlbumDTO>();
	public ContentResolver resolver;
	public String sortOrder;
	public boolean debug = false;
	/**
	 * Base content URI for album art; generateTrackList appends an album id, so album 42 gives
	 * this URI ending in /42.
	 */
	public static final Uri ALBUM_ART_URI=Uri.parse("content://media/external/audio/albumart");
	
	public Context context;
	
	/**
	 * Leaves context null, so action 8 does nothing and cache lookups receive a null context.
	 */
	public MediaLoader(ContentResolver resolver) {
		this.resolver = resolver;
	}

	public MediaLoader(Context context, ContentResolver resolver2) {
		this.resolver = resolver2;
		this.context = context;
	}

	@Override
	public void onAction(int action, int value1, int value2) {
		switch (action) {
		case 1:
			Uri domain = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
			new StringBuilder("URI: ").append(domain.toString()).toString();
			// Albums sorted by album name.
			Cursor cursor = queryMedia(domain, null, null, null,
					MediaStore.Audio.Albums.ALBUM + " ASC");
			generateAlbumList(cursor);
			break;
		case 2:
			domain = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
			new StringBuilder("URI: ").append(domain.toString()).toString();
			// Skips artists with an empty name.
			String where = MediaStore.Audio.Artists.ARTIST + " != ''";
			cursor = queryMedia(domain, null, where, null,
					MediaStore.Audio.Artists.ARTIST + " ASC");
			new StringBuilder("Query finished. ").append(cursor == null ? "Returned NULL." : "Returned a cursor.").toString();
			if (cursor == null) {
				// Query failed...
				Log.e("\nMediaLoader ",
						"Failed to retrieve music: cursor is null :-(");
				return;
			}
			// There is no moveToFirst here because queryMedia already left the cursor on its first
			// row, so the do-while reads that row before advancing.
			do {
				int id = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID));
				String name = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.Audio.Artists.ARTIST));
				int no_of_tracks = cursor
						.getInt(cursor
								.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS));
				int no_of_albums = cursor
						.getInt(cursor
								.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS));
				if (debug) {
					String msg = "artistId : " + id;
					msg = "artistName : " + name;
					msg = "no_of_tracks: " + String.valueOf(no_of_tracks);
					msg = "no_of_albums: " + String.valueOf(no_of_albums);
				}
				ArtistDTO artistDto = new ArtistDTO(id, name, no_of_albums,
						no_of_tracks);
				// Appended without clearing, so repeated calls accumulate artists.
				artists.add(artistDto);
			} while (cursor.moveToNext());
			cursor.close();
			new StringBuilder("====================end of loadByArtist ---->")
					.append(artists.toString()).toString();
			break;
		case 3:
			domain = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			sortOrder = MediaStore.Audio.Media.TITLE_KEY;
			new StringBuilder("loadBySongs Querying media-->").append(domain.toString()).toString();
			where = 	MediaStore.Audio.Media.IS_MUSIC+ " =1";
					
		// Music files only; no sort order is passed, so rows come in the provider's default order.
		cursor = queryMedia(
					domain,
					null,
					where,
					null,
					null
					);
			generateTrackList(cursor);
			break;
		case 4:
			// value1 goes where MediaStore.Audio.Artists.Albums.getContentUri expects an artist
			// id, so this lists that artist's albums, sorted by album key.
			long album_id = value1;
			String msg = "loadByAlbumFromArtist--- " + album_id;

			String artist_query[] = new String[] { MediaStore.Audio.Artists._ID,
					MediaStore.Audio.Artists.Albums.ALBUM,
					MediaStore.Audio.Artists.Albums.NUMBER_OF_SONGS,
					MediaStore.Audio.Artists.Albums.ARTIST,
					MediaStore.Audio.Artists.Albums.NUMBER_OF_SONGS_FOR_ARTIST,
					MediaStore.Audio.Artists.Albums.ALBUM_ART };

			Uri artistAlbumUri = MediaStore.Audio.Artists.Albums
					.getContentUri("external", album_id);
			cursor = queryMedia(artistAlbumUri, artist_query, null,
					null, MediaStore.Audio.Artists.Albums.ALBUM_KEY);
			generateAlbumList(cursor);
			break;
		case 6:
			domain = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			sortOrder = MediaStore.Audio.Media.TITLE_KEY;
			new StringBuilder("loadBySongsFromArtist Querying media-->").append(domain.toString()).toString();
			StringBuilder select = new StringBuilder();
			select.append(MediaStore.Audio.Media.IS_MUSIC
					+ " =" + 1);
			// A value2 of -1 keeps every music file; any other value restricts the result to that
			// artist id.
			if (value2 != -1) {
				select.append(" AND "+ MediaStore.Audio.Media.ARTIST_ID + "=" + value2);
			}
			cursor = queryMedia(domain, null, select.toString(), null,
					null);
			generateTrackList(cursor);
			break;
		case 5:
			// artist_id is -1 when songs from the album is required.
			String[] mCursorCols = new String[] { MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM,
					MediaStore.Audio.Media.ARTIST,
					MediaStore.Audio.Media.ARTIST_ID,
					MediaStore.Audio.Media.DURATION };
			new StringBuilder("Querying loadAlbumTracks...").append(value1).toString();
			sortOrder = MediaStore.Audio.Media.TITLE_KEY;
			StringBuilder selection = new StringBuilder(MediaStore.Audio.Media.TITLE
					+ " != ''");
			// Example: value1 7 and value2 -1 give title != '' AND album_id=7 AND is_music=1,
			// sorted by track number then title key. With both at -1, only the title and music
			// filters remain.
			if (value1 != -1) {
				selection
						.append(" AND " + MediaStore.Audio.Media.ALBUM_ID + "=" + value1);
				sortOrder = MediaStore.Audio.Media.TRACK + ", " + sortOrder;
			}
			if (value2 != -1) {
				selection.append(" AND "
						+ MediaStore.Audio.Media.ARTIST_ID + "=" + value2);
			}
			selection.append(" AND is_music=1");
			msg = "Querying loadAlbumTracks..." + selection.toString();
			cursor = queryMedia(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
					selection.toString(), 
					null,
					sortOrder
					);
			generateTrackList(cursor);
			break;
		case 7:
			loadRecentlyAdded();
			break;
		case 9:
			if(RingbacktoneService.instance != null){
				// Appends the player's current list without clearing tracks, but only if the
				// service instance exists.
				ArrayList<TrackStoreDTO> list = RingbacktoneService.instance.playlistManager.trackList;
				if(list != null){
					this.tracks.addAll(list);
				}
			}
			break;

		case 8:
	
			new StringBuilder("getplayListTracks   --->").append(value1).toString();

			   if (context != null) {
			    ArrayList<TrackStoreDTO> list = this.tracks;
			    ArrayList<TrackStoreDTO> cachedTracks = new ArrayList<TrackStoreDTO>();
			    SQLiteDatabase database = null;
			    try {
			     database = SmpSqliteHelper.getInstance(context).getReadableDatabase();
			     StringBuffer query = new StringBuffer();
			     query.append("SELECT  * FROM table_smp_playlist_tracks");
			     // A value1 of -1 reads the rows of every playlist; otherwise only rows with that
			     // playlist_id.
			     if (value1 != -1) {
			      query.append(" WHERE playlist_id = " + value1);
			     }
			     msg = " insdie the getCachedData:" + query.toString();
			     cursor = database.rawQuery(query.toString(), null);
			     msg = "cursor " + cursor.getCount();
			     if (cursor.moveToFirst()) {
			      do {
			       // Builds one DTO per row, filled by column name. getColumnIndexOrThrow makes a
			       // missing column throw, which the catch below logs.
			       TrackStoreDTO dto = new TrackStoreDTO(
			         cursor.getString(cursor.getColumnIndexOrThrow("track_id")),
			         cursor.getString(cursor.getColumnIndexOrThrow("track_name")),
			         cursor.getString(cursor.getColumnIndexOrThrow("artist_name")),
			         cursor.getString(cursor.getColumnIndexOrThrow("image_path")),
			         cursor.getString(cursor.getColumnIndexOrThrow("preview_path")),
			         cursor.getLong(cursor.getColumnIndexOrThrow("duration")),
			         cursor.getInt(cursor.getColumnIndexOrThrow("type")),
			         cursor.getString(cursor.getColumnIndexOrThrow("genre_id")),
			         cursor.getString(cursor.getColumnIndexOrThrow("category_id")),
			         cursor.getString(cursor.getColumnIndexOrThrow("album_name")),
			         cursor.getString(cursor.getColumnIndexOrThrow("label_name")));
			       dto.setExplicit(cursor.getInt(cursor.getColumnIndexOrThrow("explicit_flag")) == 1);
			       dto.setPrice(cursor.getString(cursor.getColumnIndexOrThrow("track_price")));
			       dto.setLableId(cursor.getString(cursor.getColumnIndexOrThrow("label_id")));
			       dto.setLableSpecificId(cursor.getString(cursor.getColumnIndexOrThrow("label_specific_id")));
			       dto.setIsrc(cursor.getString(cursor.getColumnIndexOrThrow("isrc")));
			       dto.setAlbumId(cursor.getString(cursor.getColumnIndexOrThrow("album_id")));
			       dto.setArtistId(cursor.getString(cursor.getColumnIndexOrThrow("artist_id")));
			       dto.setGenreName(cursor.getString(cursor.getColumnIndexOrThrow("genre_name")));
			       dto.setTrackSubType(cursor.getInt(cursor.getColumnIndexOrThrow("subtype")));
			       dto.setTrackCompletePreviewPath(cursor.getString(cursor.getColumnIndexOrThrow("complete_preview_path")));
			       dto.setLastFeatched(cursor.getLong(cursor.getColumnIndexOrThrow("lastModification")));
			       dto.setTracksCount(cursor.getInt(cursor.getColumnIndexOrThrow("tracks_count")));
			       dto.setSubCategory(cursor.getString(cursor.getColumnIndexOrThrow("subcategory")));
			       msg = "got cached track -->" + dto.getAlbumName()
			         + ", tempDtp.getTrackName()-->" + dto.getTrackName();
			       cachedTracks.add(dto);
			      } while (cursor.moveToNext());
			     }
			     cursor.close();
			    } catch (Exception e) {
			     e.printStackTrace();
			     Log.e("PlaylistTracksCache", "got exp -->" + e.getMessage());
			    } finally {
			     if (database != null) {
			      database.isOpen();
			     }
			    }
			    // Rows read before any exception are still added. The reverse covers the whole
			    // tracks list, including entries already there: an empty tracks list plus rows A,
			    // B, C ends as C, B, A.
			    list.addAll(cachedTracks);
			    Collections.reverse(list);
			   }
			break;
		default:
			break;
		}

	}

	/**
	 * Replaces tracks with one DTO per cursor row and closes any non-null cursor. A null or
	 * rowless cursor leaves tracks unchanged. Each row's id comes from the display name or the _ID
	 * column. A cached record for that id is used as is; otherwise a DTO is built from the
	 * MediaStore columns with type 12 and an album-art URI. An exception is logged and stops the
	 * loop, keeping the rows added so far.
	 */
	public final void generateTrackList(Cursor cursor) {
		if (cursor == null) {
			Log.e("\nMediaLoader ",
					"Failed to retrieve music: cursor is null :-(");

		} else {
			LwmPurchasedTracks cacheAlbum = new LwmPurchasedTracks();
			try {
				if (cursor.moveToFirst()) {
					String msg;
					tracks.clear();
					int colCount = cursor.getColumnCount();
					
					// Indexes are looked up once, since every row shares the cursor's columns.
					int idx_displayName=cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
					int idx_track_id=cursor.getColumnIndex(MediaStore.Audio.Media._ID);
					int idx_album=cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
					int idx_artist=cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
					int idx_title=cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
					int idx_path=cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
					int idx_duration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
					int idx_album_id = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
					
					cursor.getColumnIndex(MediaStore.Audio.Media.TRACK);

				
					do {
						TrackStoreDTO tempDto =null;
						String displayName=cursor.getString(idx_displayName);
						msg="--------displayName-----------------------"+displayName;
						String trackUUId;
						// Names containing "_100" carry the track id between the '_' and the extension.
						if(displayName.contains("_100")){
							// Example: song_1001234.m4a has _100 at index 4 and .m4a at 12, giving
							// substring(5, 12) = 1001234. Both searches take the first occurrence,
							// and a name without an extension runs to its end.
							int start = displayName.indexOf("_100");
							int end = displayName.length();
							if(displayName.endsWith(".m4a")){
								end = displayName.indexOf(".m4a");
							}else if(displayName.endsWith(".mp4")){
								end = displayName.indexOf(".mp4");
							}else if(displayName.lastIndexOf(".")>0){
								end = displayName.lastIndexOf(".");
							}
							msg=displayName.length()+": displayName length--------start-----" + (start+1)+"end: "+end;
							trackUUId = displayName.substring(start+1,end);
							msg=displayName.length()+": displayName length--------id-----" + trackUUId;
						}else{
							// Other names use the MediaStore row id as the track id.
							trackUUId = cursor.getString(idx_track_id);
						}
						if(debug)
						for (int idx = 0; idx < colCount; ++idx) {
							String data=cursor.getString(idx);
							
							msg = idx+"column_name--->"+cursor.getColumnName(idx)+", data-->"+data;
						}
						
						String album=cursor.getString(idx_album);
						String artist=cursor.getString(idx_artist);
						String title=cursor.getString(idx_title);
						String path=cursor.getString(idx_path);
						int duration=cursor.getInt(idx_duration);
						long album_id=cursor.getLong(idx_album_id);
					
						if(trackUUId != null){
							// A cached purchased-track record wins over the MediaStore fields, and
							// no art URI is set on it.
							tempDto = cacheAlbum.getCachedTrack(context, trackUUId);
						}
						if(tempDto == null) {
							// When context is a NewMusicActivity, the constructor takes an extra
							// trailing 12.
							if (context instanceof NewMusicActivity) {
								tempDto = new TrackStoreDTO(trackUUId, title,
										artist, null, path, duration, 12, "" + 0l,
										"" + album_id, album, null,12);
							} else {
								tempDto = new TrackStoreDTO(trackUUId, title,
										artist, null, path, duration, 12, "" + 0l,
										"" + album_id, album, null);
							}
							// The art URI is the album-art base plus the row's album id.
							Uri artUri = ContentUris.withAppendedId(ALBUM_ART_URI, album_id);
							if (artUri != null){
								tempDto.setTrackImagePath(artUri.toString());
								msg =  "<---- uri" +" ---->"+artUri;
							}
								
						}
						
						tracks.add(tempDto);
					} while (cursor.moveToNext());
				}

				String msg = "===========end of generatesTrackList ---->"+ tracks.size();
			} catch (Exception e) {
				Log.e("\nMediaLoader ", "error at generatesTrackList ---->"+ e.getMessage());
			} finally {
				cursor.close();
			}
		}
	}

	
	/**
	 * Replaces albums with one AlbumDTO per row when the cursor has rows. A null cursor leaves
	 * albums as they are and returns; in every other case the cursor is closed. Any exception,
	 * such as a missing album-art column, is logged and ends the loop, keeping the albums added so
	 * far.
	 */
	public final void generateAlbumList(Cursor cursor) {
		if (cursor == null) {
			// Query failed...
			Log.e("\nMediaLoader ",
					"Failed to retrieve music: cursor is null :-(");
			return;
		}

		try {
			if (cursor.moveToFirst()) {
				String msg;
				cursor.getColumnCount();
				albums.clear();
				
				LwmPurchasedTracks cacheAlbum = new LwmPurchasedTracks();
				do {
					String title = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Audio.Media.ALBUM));
					String artist = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Audio.Media.ARTIST));
					int no_of_tracks = 0;
					// Prefers the per-artist song count when the cursor has that column, as the
					// action 4 projection does; otherwise it reads the album's total song count.
					if(cursor.getColumnIndex(MediaStore.Audio.Artists.Albums.NUMBER_OF_SONGS_FOR_ARTIST)  >= 0){
						no_of_tracks = cursor
								.getInt(cursor
										.getColumnIndex(MediaStore.Audio.Artists.Albums.NUMBER_OF_SONGS_FOR_ARTIST));
					}else{
						no_of_tracks = cursor
								.getInt(cursor
										.getColumnIndex(MediaStore.Audio.Artists.Albums.NUMBER_OF_SONGS));
					}
					int album_id = cursor.getInt(cursor
							.getColumnIndex(MediaStore.Audio.Albums._ID));
					
					int art = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.Albums.ALBUM_ART);
					// An image path cached by album title takes precedence over the ALBUM_ART
					// column.
					String image_filepath = cacheAlbum.getAlbumImagePath(context,title);
					if(image_filepath == null){
						image_filepath = cursor.getString(art);
					}
					
					msg = "===========generatesAlbumList art---->"+image_filepath;
					
					AlbumDTO generateAlbumDto = new AlbumDTO(album_id, title,
							artist, image_filepath, no_of_tracks);
					albums.add(generateAlbumDto);
				} while (cursor.moveToNext());

				msg = "===========end of generatesAlbumList ---->"+ albums.size();
			}
		} catch (Exception e) {
			Log.e("\nMediaLoader ", "error at generatesAlbumList ---->"+ e.getMessage());
		} finally {
			cursor.close();
		}
	}

	/**
	 * Fills tracks from the recently-added cache table when it has rows. Otherwise, only while the
	 * preference android_media_read_status is false, it queries MediaStore and stores each result
	 * with a normalized id in that table. It then sets the flag to true so the scan does not
	 * repeat. When the flag is true and the table is empty, tracks is left untouched.
	 */
	public final void loadRecentlyAdded() {
		TrackCache cache = new PlaylistSyncCache();
		ArrayList<TrackStoreDTO> list = cache.getCachedTracks(context,
				null, "table_smp_recently_added_tracks");
		
		if(list!=null&&list.size()>0){
			tracks.clear();
			tracks.addAll(list);
		}else{
			// Preferences come from AppState.context rather than the loader's own context.
			SharedPreferences   preferences = AppState.context.getSharedPreferences("LWMMUSICSTORE", Context.MODE_PRIVATE);
			boolean readMediafromLocal = preferences.getBoolean("android_media_read_status",true);
			if(!readMediafromLocal){
				// Tracks added within the last 14 days.
				String selection = MediaStore.Audio.Media.DATE_ADDED +">"+(System.currentTimeMillis()/1000-14*24*60*60);
				Cursor rcursor = queryMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						null, selection, null,
						MediaStore.Audio.Media.DATE_ADDED +" DESC");
				generateTrackList(rcursor);
				String msg="getRecentlyAdded  else block --->"+tracks.toString();
				for(TrackStoreDTO track: tracks){
					if(track != null&&track.getTrackId()!=null){
						// The normalized id is written back onto the same DTO in tracks before it
						// is cached.
						String trackId =DisplayUtils.normalizeId(track.getTrackId());
						String msg1="RecentlyAddedTracks :"+track.getTrackId();
						track.setTrackId(trackId);
						cache.cacheTrack(context, track, "table_smp_recently_added_tracks");
					}
				}
				// The flag is set after caching, whether or not the query returned rows.
				SharedPreferences.Editor editor1 = preferences.edit();
				editor1.putBoolean("android_media_read_status", true);
				editor1.commit();
				}
		}
		
	}

	/**
	 * Returns null when the resolver gives no cursor, or when the result has no rows (closing it
	 * first). Otherwise it returns the cursor positioned on its first row. An exception thrown by
	 * the query itself is logged and yields null. The caller owns the returned cursor and must
	 * close it; both generate methods do.
	 */
	public final Cursor queryMedia(Uri domain, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		try {
			cursor = resolver.query(domain, projection, selection,
					selectionArgs, sortOrder);

			new StringBuilder().append("Query finished. ").append(cursor == null ? "Returned NULL." : "Returned a cursor.").toString();
			if (cursor == null) {
				// Query failed...
				Log.e("\nMediaLoader ",
						"Failed to retrieve music: cursor is null :-(");
				return null;
			}
			if (!cursor.moveToFirst()) {
				// Nothing to query.
				Log.e("\nMediaLoader ",
						"Failed to move cursor to first row (no query results).");
				cursor.close();
				return null;
			}
		} catch (Exception e) {
			Log.e("\nMediaLoader ", "Failed to retrieve Exception: :" + e.getMessage());
		}
		return cursor;
	}
	
}
