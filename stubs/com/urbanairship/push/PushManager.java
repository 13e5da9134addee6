/*
 * Stand-in for Urban Airship's PushManager (urbanairship-core, not served by the registry): keeps the
 * user-notifications flag and the channel tags in memory; the channel id is a fixed local one.
 */
package com.urbanairship.push;

import java.util.HashSet;
import java.util.Set;

public class PushManager {

    private boolean userNotificationsEnabled;
    private boolean channelTagRegistrationEnabled = true;
    private final Set<String> tags = new HashSet<>();

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public void setChannelTagRegistrationEnabled(boolean enabled) {
        channelTagRegistrationEnabled = enabled;
    }

    public String getChannelId() {
        return "local-channel";
    }

    public Set<String> getTags() {
        return new HashSet<>(tags);
    }

    public TagEditor editTags() {
        return new TagEditor(tags);
    }
}
