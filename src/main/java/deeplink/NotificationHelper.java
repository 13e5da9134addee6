/*
 * Forwards push settings to the Urban Airship shared instance: setChannelName adds one tag
 * alongside existing ones, and setNotificationEnabled turns user notifications on or off.
 */
package deeplink;

import com.urbanairship.UAirship;

public class NotificationHelper {


    public static void setChannelName(String channelName) {
        String str = "channel Name =" + channelName;
        UAirship.shared().getPushManager().editTags().addTag(channelName).apply();
    }

    public static void setNotificationEnabled(boolean allowNotification) {
        String str = "enableNotification Name =" + allowNotification;
        UAirship.shared().getPushManager().setUserNotificationsEnabled(allowNotification);
    }
}
