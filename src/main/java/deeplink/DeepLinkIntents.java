/*
 * Turns a deep-link Uri into an Intent for StoreSeeAllActivity, marked with a StoreDestination and
 * a frag_type extra. Both builders cast the given Context to Activity, so callers must pass an
 * Activity.
 */
package deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.util.DisplayUtils;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.store.ui.StoreSeeAllActivity;

public class DeepLinkIntents {

    public static Intent buildGenreIntent(Context context, Uri deepLink) {
        Intent intent = StoreSeeAllActivity.createChartsIntent((Activity) context, DisplayUtils.parseGenre(deepLink));

        DisplayUtils.putDestination(DeepLinkUtils.StoreDestination.STORE_GENRE, intent);
        intent.putExtra("frag_type", 8);

        return intent;
    }

    /**
     * Track links start a fresh task, because NEW_TASK and CLEAR_TASK drop the existing back
     * stack, and get frag_type 22. The link type then picks the destination. Example: a type-11
     * link gets STORE_RINGTONE and keeps frag_type 22, while a type-9 link gets STORE_BUNDLE and
     * frag_type is overwritten with 2. Other types get no destination extra.
     */
    public static Intent buildDeepLinkIntent(Context context, Uri deepLink) {
        TrackStoreDTO dto = DisplayUtils.parseTrack(deepLink);
        Intent intent = StoreSeeAllActivity.createTrackStoreIntent((Activity) context, dto);
        intent.putExtra("frag_type", 22);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);


        intent.putExtra("is_opened_from_deeplink", true);

        // getLinkType parses the Uri again for each branch until one matches.
        if (DisplayUtils.getLinkType(deepLink) == 11) {
            DisplayUtils.putDestination(DeepLinkUtils.StoreDestination.STORE_RINGTONE, intent);

        } else if (DisplayUtils.getLinkType(deepLink) == 12) {
            DisplayUtils.putDestination(DeepLinkUtils.StoreDestination.STORE_MUSIC, intent);
        } else if (DisplayUtils.getLinkType(deepLink) == 10) {
            DisplayUtils.putDestination(DeepLinkUtils.StoreDestination.STORE_RINGBACK, intent);
        } else if (DisplayUtils.getLinkType(deepLink) == 14) {
            DisplayUtils.putDestination(DeepLinkUtils.StoreDestination.STORE_NOTIFICATIONTONE, intent);
        } else if (DisplayUtils.getLinkType(deepLink) == 9) {
            DisplayUtils.putDestination(DeepLinkUtils.StoreDestination.STORE_BUNDLE, intent);
            intent.putExtra("frag_type", 2);
        }
        return intent;
    }
}
