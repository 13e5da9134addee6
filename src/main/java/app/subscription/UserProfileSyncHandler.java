/*
 * Rebuilds the subscription screen's list from a user profile delivered from cache or in a fresh
 * response, with identical filtering in both paths. The owner's list is cleared. Subscriptions
 * that are available or active are kept when the screen type is "all" or matches their type
 * ignoring case, each one is recorded through the owner, and the adapter is notified. No bus event
 * is posted, and exceptions are only logged.
 */
package app.subscription;

import com.welleto.sdk.core.api.IUserProfileResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.IUserProfile;
import com.welleto.sdk.data.UserSubscriptionDTO;

import app.util.Logger;

public class UserProfileSyncHandler implements IUserProfileResponseHandler {
    public final SubscriptionScreen owner;

    public UserProfileSyncHandler(SubscriptionScreen owner) {
        this.owner = owner;
    }

    public void handleCache(Object data) {
        IUserProfile response = (IUserProfile) data;
        // Clearing before the null checks means a missing profile empties the list instead of
        // leaving old entries.
        owner.subscriptions.clear();
        if (!(response == null || response.getUserSubscription() == null)) {
            for (int i = 0; i < response.getUserSubscription().size(); i++) {
                // Either flag is enough; a subscription that is neither available nor active is
                // skipped.
                if (response.getUserSubscription().get(i).isAvailableForUser() || response.getUserSubscription().get(i).isActive()) {
                    UserSubscriptionDTO subscription = response.getUserSubscription().get(i);
                    // The owner's subscriptionType must be non-null here, since it is dereferenced
                    // for every qualifying subscription.
                    if (owner.subscriptionType.equalsIgnoreCase("all")) {
                        owner.recordSubscription(subscription);
                    } else if (subscription.getType().equalsIgnoreCase(owner.subscriptionType)) {
                        owner.recordSubscription(subscription);
                    }
                }
            }
        }
        owner.adapter.notifyDataSetChanged();
    }

    public void handleException(RBTConnectorException exception) {
        // Failures leave the current list untouched and are not forwarded to the screen.
        Logger.logError(exception, Logger.message("getUserProfile cache exception "));
    }

    public void handleProgress(int status) {
    }

    public void handleResponse(Object data) {
        IUserProfile response = (IUserProfile) data;
        owner.subscriptions.clear();
        if (response != null && response.getUserSubscription() != null) {
            for (int i = 0; i < response.getUserSubscription().size(); i++) {
                if (response.getUserSubscription().get(i).isAvailableForUser() || response.getUserSubscription().get(i).isActive()) {
                    UserSubscriptionDTO subscription = response.getUserSubscription().get(i);
                    if (owner.subscriptionType.equalsIgnoreCase("all")) {
                        owner.recordSubscription(subscription);
                    } else if (subscription.getType().equalsIgnoreCase(owner.subscriptionType)) {
                        owner.recordSubscription(subscription);
                    }
                }
            }
        }
        // The adapter refresh runs after every response, including an empty or null one.
        owner.adapter.notifyDataSetChanged();
    }
}
