/*
 * Maps store sections and numeric request codes to store ids held as string resources, picks
 * highlight titles, and starts track-list loads through the application's connector. The held
 * context supplies every string lookup and is cast to the application type to reach the connector,
 * so it must be the application object and not an activity. BannerHandler also reads this context
 * to compare store ids. Inputs outside the switches get fallbacks: the ringtone banner section, an
 * empty title, or the ringtone banner id.
 */
package app.rbt.request;

import android.content.Context;

import app.connector.RbtManager;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.ImageSize;
import com.welleto.smp.application.SMPApplication;
import com.sprint.android.musicplus2033.R;

public class StoreContentManager {
	/**
	 * This field is public and mutable, and BannerHandler reads it directly.
	 */
	public Context context = null;

	/**
	 * There are eleven sections: banner, catalogue and genre variants for each content kind, with
	 * no genre section for notification tones.
	 */
	public enum StoreSection {
		MUSIC_BANNERS, MUISC_CATALOGUE, MUISC_GENRES, RINGTONE_BANNERS, RINGTONE_CATALOGUE, RINGTONE_GENRES, RINGBACKTONE_BANNERS, RINGBACKTONE_CATALOGUE, RINGBACKTONE_GENRES, NOTIFICATIONTONE_BANNERS, NOTIFICATIONTONE_CATALOGUE
	}

	public StoreContentManager(Context context) {
		this.context = context;
	}

	/**
	 * Maps each catalogue section to its banner section. Any other input falls through to
	 * RINGTONE_BANNERS; for example, MUSIC_BANNERS yields RINGTONE_BANNERS rather than itself. A
	 * null section throws NullPointerException at the switch.
	 */
	public StoreSection toBannerSection(StoreSection inpStoreSection) {
		switch (inpStoreSection) {
		case MUISC_CATALOGUE:
			return StoreSection.MUSIC_BANNERS;
		case RINGTONE_CATALOGUE:
			return StoreSection.RINGTONE_BANNERS;
		case RINGBACKTONE_CATALOGUE:
			return StoreSection.RINGBACKTONE_BANNERS;
		case NOTIFICATIONTONE_CATALOGUE:
			return StoreSection.NOTIFICATIONTONE_BANNERS;
		}
		return StoreSection.RINGTONE_BANNERS;
	}

	/**
	 * Only the four catalogue sections have a title, and any other section returns the empty
	 * string.
	 */
	public String getHighlightTitle(StoreSection section) {
		String highLight = "";
		switch (section) {
		case MUISC_CATALOGUE:
			highLight = context.getString(R.string.music_highlights);
			break;
		case RINGTONE_CATALOGUE:
			highLight = context.getString(R.string.ringtones_highlights);
			break;
		case RINGBACKTONE_CATALOGUE:
			highLight = context.getString(R.string.ringbacktones_highlights);
			break;
		case NOTIFICATIONTONE_CATALOGUE:
			highLight = context.getString(R.string.notificationtones_highlights);
			break;
		}
		return highLight;
	}

	public final String getStoreId(StoreSection storeSection) {
		// This default applies only when no case matches. Each of the eleven sections has its own
		// case, so it matters only if a section is added.
		int resourceId = R.string.store_rt_banner_id;
		switch (storeSection) {

		case MUSIC_BANNERS:
			resourceId = R.string.store_music_banner_id;
			break;
		case MUISC_CATALOGUE:
			resourceId = R.string.store_music_chart_id;
			break;
		case MUISC_GENRES:
			resourceId = R.string.store_music_genre_id;
			break;
		case RINGBACKTONE_BANNERS:
			resourceId = R.string.store_rbt_banner_id;
			break;
		case RINGBACKTONE_CATALOGUE:
			resourceId = R.string.store_rbt_chart_id;
			break;
		case RINGBACKTONE_GENRES:
			resourceId = R.string.store_rbt_genre_id;
			break;
		case NOTIFICATIONTONE_BANNERS:
			resourceId = R.string.store_nt_banner_id;
			break;
		case NOTIFICATIONTONE_CATALOGUE:
			resourceId = R.string.store_nt_chart_id;
			break;
		case RINGTONE_CATALOGUE:
			resourceId = R.string.store_rt_chart_id;
			break;
		case RINGTONE_GENRES:
			resourceId = R.string.store_rt_genre_id;
			break;
		case RINGTONE_BANNERS:
			resourceId = R.string.store_rt_banner_id;
			break;
		}
		return context.getString(resourceId);
	}

	/**
	 * Codes 0 to 8 give the same id that getStoreId gives for the section with that ordinal; code
	 * 3 reaches the ringtone banner id through the default. Codes 9 and 10 differ: they select the
	 * bundle-save and genre ids, which no section maps to. Any other code, such as -1, returns the
	 * ringtone banner id.
	 */
	public String getStoreIdByCode(int requestId) {
		int resourceId = R.string.store_rt_banner_id;
		switch (requestId) {
		case 0:
			resourceId = R.string.store_music_banner_id;
			break;
		case 1:
			resourceId = R.string.store_music_chart_id;
			break;
		case 2:
			resourceId = R.string.store_music_genre_id;
			break;
		case 6:
			resourceId = R.string.store_rbt_banner_id;
			break;
		case 7:
			resourceId = R.string.store_rbt_chart_id;
			break;
		case 8:
			resourceId = R.string.store_rbt_genre_id;
			break;
		case 9:
			resourceId = R.string.store_bundle_save_id;
			break;
		case 10:
			resourceId = R.string.store_genre_id;
			break;
		case 4:
			resourceId = R.string.store_rt_chart_id;
			break;
		case 5:
			resourceId = R.string.store_rt_genre_id;
			break;

		}
		return context.getString(resourceId);
	}

	/**
	 * Asks the connector for the TRACKS list of the given genre with a 100 by 100 image size. The
	 * delegate is wrapped in a TracksHandler, which keeps cached and fresh results on separate
	 * callbacks. When the connector is null nothing is sent and the delegate never hears back.
	 */
	public void loadTracks(String genreId, IContentResponseHandler delegate) {
		if (getConnector() != null) {
			getConnector().getTracksList(20, new ImageSize(100, 100),
					ContentType.TRACKS, genreId, 0, new TracksHandler(this,
							delegate));

		}
	}

	/**
	 * Throws ClassCastException if the context is not the application subclass. The result may be
	 * null, which loadTracks checks.
	 */
	public final RbtManager getConnector() {
		return ((SMPApplication) context).getRbtManager();
	}
}
