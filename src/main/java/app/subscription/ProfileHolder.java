/*
 * Holds its owning subscription screen and serves as the adapter's subscription-actions
 * implementation.
 */
package app.subscription;



public class ProfileHolder implements SubscriptionAdapter.SubscriptionActions {
    public final SubscriptionScreen owner;

    public ProfileHolder(SubscriptionScreen owner) {
        this.owner = owner;
    }

}
