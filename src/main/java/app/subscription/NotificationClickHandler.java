/*
 * Turns the reply to a notification request into navigation, and only the first notification in
 * the returned list decides where the user goes. When that notification has a content id, the
 * inbox's unread count drops by one and its listener hears the new count. Its content type then
 * picks a store screen intent, a browser view or the subscription screen. Without a content id,
 * its action string may open the store instead. All state lives on the shared InboxFragment, which
 * these callbacks read and update.
 */
package app.subscription;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.ChartsDTO;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.NotificationDTO;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.store.ui.StoreSeeAllActivity;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

/**
 * Load into the StoreSeeAll a Chart, Track, Album, Realtone, Ringback. Something like
 * that.
 */
public class NotificationClickHandler implements IContentResponseHandler{
    /**
     * Fragment whose progress bar, unread count, listener and navigation helpers the callbacks
     * use; it is held for the handler's whole life.
     */
    public final InboxFragment inbox;

    public NotificationClickHandler(InboxFragment inbox){
        this.inbox = inbox;
    }

    @Override
    public void handelCachedResponse(Object o, Object o2) {
        @SuppressWarnings("unused")
        ArrayList<NotificationDTO> tempList = (ArrayList<NotificationDTO>) o;
        @SuppressWarnings("unused")
        ContentType type = (ContentType)o2;
    }

    @Override
    public void handelException(RBTConnectorException e) {
        // Returns early when the activity is gone or finishing, so no view is touched after
        // teardown.
        if (inbox.getActivity() == null || inbox.getActivity().isFinishing()) return;
        if (inbox.isAdded()) {
            String message = "setNotificationRead exception " + e.getMessage();
            inbox.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleProgress(int i) {
        // don't care
    }

    @Override
    public void handelResponse(Object o, Object o2) {
        // The first argument is cast unchecked to a list of notifications and the second to a
        // content type; an argument of another type throws ClassCastException here.
        ArrayList<NotificationDTO> tempList = (ArrayList<NotificationDTO>) o;
        ContentType type = (ContentType)o2;
        // Hides the spinner before any check, so a null or empty list still clears it.
        inbox.progressBar.setVisibility(View.GONE);

        // Only the first element is used; a null list, an empty list or a null first entry changes
        // nothing beyond the hidden spinner.
        if (tempList != null && !tempList.isEmpty() && tempList.get(0) != null) {
            NotificationDTO notification = tempList.get(0);

            if (notification.getContentId() != null){
                String message = "should launch chart with id " + notification.getContentId();
                // Keeps the count from going below zero: a count of 0 stays 0, and a count of 3
                // becomes 2.
                if (inbox.unreadCount > 0) {
                    InboxFragment.setUnreadCount(inbox, inbox.unreadCount - 1);
                }

                if (inbox.listener != null) {
                    // When the fragment is detached, the listener is not called and the skip is
                    // only logged.
                    if (!inbox.isAdded()) {
                        Log.e("InboxFragment", "Fragment is not yet attached to activity, so stopping update.");
                    } else {
                        inbox.listener.onUnreadCountChanged(false, inbox.unreadCount);
                    }
                }

                Activity context = inbox.getActivity();
                // Without an activity no intent can be built, so the count change stands but no
                // navigation happens.
                if (context == null) return;
                // Types are matched ignoring case, so "Chart" and "CHART" both take the chart
                // branch.
                String contentType = notification.getContentType();
                Intent aChartsIntent;
                if(contentType.equalsIgnoreCase("chart")){
                    // A chart carries only its id and the notification title as its name.
                    ChartsDTO aChartsDTO = new ChartsDTO();
                    aChartsDTO.setChartId(notification.getContentId());
                    aChartsDTO.setChartName(notification.getTitle());
                    aChartsIntent = StoreSeeAllActivity.createChartsIntent(context, aChartsDTO);
                }
                else if (contentType.equalsIgnoreCase("album")){
                    // An album uses the content id as both album and track id and the title as
                    // both names, and it opens the track store list rather than a detail page.
                    TrackStoreDTO aTrackStoreDTO = new TrackStoreDTO();
                    aTrackStoreDTO.setTrackSubType(6);
                    aTrackStoreDTO.setAlbumId(notification.getContentId());
                    aTrackStoreDTO.setTrackId(notification.getContentId());
                    aTrackStoreDTO.setTrackName(notification.getTitle());
                    aTrackStoreDTO.setAlbumName(notification.getTitle());
                    aChartsIntent = StoreSeeAllActivity.createTrackStoreIntent(context, aTrackStoreDTO);
                }
                else if (contentType.equalsIgnoreCase("track")){
                    // The track, realtone and ringback branches differ only in the subtype value
                    // handed to the detail screen.
                    TrackStoreDTO aTrackStoreDTO = new TrackStoreDTO();
                    aTrackStoreDTO.setTrackSubType(12);
                    aTrackStoreDTO.setTrackId(notification.getContentId());
                    aTrackStoreDTO.setTrackName(notification.getTitle());
                    aChartsIntent = StoreSeeAllActivity.createTrackDetailIntent(context, aTrackStoreDTO);
                }
                else if (contentType.equalsIgnoreCase("realtone")){
                    TrackStoreDTO aTrackStoreDTO = new TrackStoreDTO();
                    aTrackStoreDTO.setTrackSubType(11);
                    aTrackStoreDTO.setTrackId(notification.getContentId());
                    aTrackStoreDTO.setTrackName(notification.getTitle());
                    aChartsIntent = StoreSeeAllActivity.createTrackDetailIntent(context, aTrackStoreDTO);
                }
                else if (contentType.equalsIgnoreCase("ringback")){
                    TrackStoreDTO aTrackStoreDTO = new TrackStoreDTO();
                    aTrackStoreDTO.setTrackSubType(10);
                    aTrackStoreDTO.setTrackId(notification.getContentId());
                    aTrackStoreDTO.setTrackName(notification.getTitle());
                    aChartsIntent = StoreSeeAllActivity.createTrackDetailIntent(context, aTrackStoreDTO);
                }
                else if (contentType.equalsIgnoreCase("url")) {
                    // For url the content id itself is the address, opened with ACTION_VIEW by
                    // whatever app handles it.
                    String url = notification.getContentId();
                    aChartsIntent = new Intent(Intent.ACTION_VIEW);
                    aChartsIntent.setData(Uri.parse(url));
                }
                else if (contentType.equalsIgnoreCase("subscription")){
                    // Subscription is handed to the inbox and returns before the shared
                    // startActivity call below.
                    inbox.openSubscription(notification.getContentId());
                    return;
                }
                else {
                    // Any other type opens nothing.
                    return;
                }

                context.startActivity(aChartsIntent);
                // The same slide animation follows every intent launched by the branches above.
                context.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
            else if (notification.getAction() != null) {

                // Reached only when the content id is null, so the action string decides instead.
                final String action = notification.getAction();

                if (action.equalsIgnoreCase("go_to_store")) {
                    String contentType = notification.getContentType();
                    // For go_to_store the notification's content type is passed to the inbox's
                    // openGarsaDex.
                    inbox.openGarsaDex(contentType);
                }

                else if (action.equalsIgnoreCase("go_to_artist")) {
                    notification.getContentType();
                }

                else if (action.equalsIgnoreCase("go_to_genre")) {
                    notification.getContentType();
                }
            }
        }
    }
}
