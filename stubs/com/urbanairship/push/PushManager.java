/*
 * Stand-in for Urban Airship's PushManager (urbanairship-core, not served by the registry): keeps the
 * user-notifications flag and the channel tags in memory; the channel id is a fixed local one. deliverPush is the
 * stand-in's delivery entry point: what Urban Airship does when a push reaches the device (broadcast it to the app's
 * AirshipReceiver, with a notification posted when the user allowed notifications).
 */
package com.urbanairship.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class PushManager {

    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
    public static final String EXTRA_PUSH_MESSAGE_BUNDLE = "com.urbanairship.push.EXTRA_PUSH_MESSAGE_BUNDLE";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
    private int notificationId = 1000;

    /** A push arrived for this device: the app's receivers hear of it. */
    public void deliverPush(Context context, Bundle pushBundle) {
        Intent received = new Intent(ACTION_PUSH_RECEIVED).setPackage(context.getPackageName());
        received.putExtra(EXTRA_PUSH_MESSAGE_BUNDLE, pushBundle);
        if (userNotificationsEnabled) {
            received.putExtra(EXTRA_NOTIFICATION_ID, ++notificationId);
        }
        context.sendBroadcast(received);
    }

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
