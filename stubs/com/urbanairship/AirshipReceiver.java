/*
 * Stand-in for Urban Airship's AirshipReceiver (urbanairship-core, not served by the registry): the broadcast receiver
 * an app extends to hear of pushes; it hands a received push (action com.urbanairship.push.RECEIVED, the push's bundle
 * in com.urbanairship.push.EXTRA_PUSH_MESSAGE_BUNDLE) to onPushReceived.
 */
package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushMessage;

public class AirshipReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PushManager.ACTION_PUSH_RECEIVED.equals(intent.getAction())) {
            PushMessage message = new PushMessage(intent.getBundleExtra(PushManager.EXTRA_PUSH_MESSAGE_BUNDLE));
            onPushReceived(context, message, intent.hasExtra(PushManager.EXTRA_NOTIFICATION_ID));
        }
    }

    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
    }
}
