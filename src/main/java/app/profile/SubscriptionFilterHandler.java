/*
 * Handles a user-profile request whose useful work happens in handleCache. handleCache refills the
 * caller's shared subscriptions list with the subscriptions that pass the filter and updates
 * owner.rbtSubActive. It then either calls owner.openGarsaDex or opens ProfileToneDetailsActivity
 * for the track at the given position. handleResponse only casts its argument, and handleException
 * only logs. The list and the owner are held by reference, so the owner sees these changes
 * directly.
 */
package app.profile;

import android.content.Intent;

import com.welleto.sdk.core.api.IUserProfileResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.IUserProfile;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.smp.profile.ProfileToneDetailsActivity;
import com.sprint.android.musicplus2033.R;

import app.util.Logger;

import java.util.ArrayList;

public class SubscriptionFilterHandler implements IUserProfileResponseHandler {
   public final ProfileDefaultFragment owner;
   public final ArrayList subscriptions;
   public final String typeFilter;
   public final int position;

   public SubscriptionFilterHandler(ProfileDefaultFragment
                                     aOwner, ArrayList
                                     aSubscriptions, String
                                     aTypeFilter, int aPosition) {
      this.owner = aOwner;
      this.subscriptions = aSubscriptions;
      this.typeFilter = aTypeFilter;
      this.position = aPosition;
   }

   @Override
   public void handleResponse(Object response) {
      // The live response is cast but not otherwise used, so only a cached profile leads to
      // navigation.
      IUserProfile userProfile = (IUserProfile) response;
   }

   @Override
   public void handleCache(Object response) {
      IUserProfile userProfile = (IUserProfile) response;
      // The list is cleared before the null checks, so a null profile or a null subscription list
      // leaves it empty and triggers no navigation.
      this.subscriptions.clear();
      if (userProfile != null && userProfile.getUserSubscription() != null) {
         for (int i = 0; i < userProfile.getUserSubscription().size(); ++i) {
            // A subscription is kept only if it is available to the user or already active. Only
            // then is its type compared with the filter.
            if (((UserSubscriptionDTO) userProfile.getUserSubscription().get(i)).isAvailableForUser() || ((UserSubscriptionDTO) userProfile.getUserSubscription().get(i)).isActive()) {
               UserSubscriptionDTO item = (UserSubscriptionDTO) userProfile.getUserSubscription().get(i);
               // "all", compared ignoring case, keeps every eligible item. Any other filter must
               // match getType ignoring case, so with "rbt" an item typed "RBT" is kept.
               if (this.typeFilter.equalsIgnoreCase("all")) {
                  this.subscriptions.add(item);
               } else if (item.getType().equalsIgnoreCase(this.typeFilter)) {
                  this.subscriptions.add(item);
               }
            }
         }

         for (int iu = 0; iu < this.subscriptions.size(); ++iu) {
            UserSubscriptionDTO item1 = (UserSubscriptionDTO) this.subscriptions.get(iu);
            Logger.message(" getCatalogSubscriptionId() ===>").append(item1.getCatalogSubscriptionId()).toString();
            String nameMessage = " getName() ===>" + item1.getName();
            String activeMessage = " isActive() ===>" + item1.isActive();
            // Once the flag is true it is never set back to false here, so any active kept item,
            // or an earlier true value, decides the outcome. Example: with kept items [inactive,
            // active], the flag ends up true.
            if (!this.owner.rbtSubActive) {
               this.owner.rbtSubActive = item1.isActive();
            }
         }

         // The title and the track both come from this.position, so that index must be valid in
         // both owner.adapter.profileConfigItemTitles and owner.tracks.
         if (!this.owner.rbtSubActive) {
            this.owner.openGarsaDex();
         } else {
            Intent intent = new Intent(this.owner.context, ProfileToneDetailsActivity.class);
            intent.putExtra("title", this.owner.adapter.profileConfigItemTitles[this.position]);
            intent.putExtra("frag_type", "all");
            intent.putExtra("default_delete", true);
            intent.putExtra("data", this.owner.tracks.get(this.position));
            this.owner.startActivity(intent);
            this.owner.getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
         }
      }

   }

   @Override
   public void handleProgress(int progress) {
   }

   @Override
   public void handleException(RBTConnectorException connectorException) {
      Logger.logError(connectorException, Logger.message("getUserProfile cache exception "));
   }
}
