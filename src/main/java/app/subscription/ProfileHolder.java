package app.subscription;

import listeners.ProfileListener;

public class ProfileHolder implements ProfileListener {
    public final SubscriptionsFragment owner;

    public ProfileHolder(SubscriptionsFragment owner) {
        this.owner = owner;
    }

}
