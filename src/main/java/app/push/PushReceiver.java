package app.push;

import android.content.Context;
import android.net.Uri;

import app.push.db.NotificationDatabase;
import app.push.model.NotificationRecord;
import app.subscription.InboxFragment;
import app.util.Logger;

import com.urbanairship.AirshipReceiver;
import com.urbanairship.actions.ActionValue;
import com.urbanairship.push.PushMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps each received push message for the inbox (until the content it links to is opened) and tells the inbox.
 */
public class PushReceiver extends AirshipReceiver {

    @Override
    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
        ActionValue deepLink = message.getActions().get("^d");
        NotificationRecord record = new NotificationRecord();
        record.uri = deepLink != null ? deepLink.getString() : null;
        // the id of the linked content: the screen that shows it removes the message
        String linkedId = record.uri != null ? Uri.parse(record.uri).getQueryParameter("id") : null;
        record.objectId = linkedId != null ? linkedId : message.getSendId();
        record.title = message.getTitle();
        record.body = message.getAlert();
        record.createdAt = System.currentTimeMillis();
        Logger.message("onPushReceived ->").append(record.title).append(", ").append(record.uri).toString();
        NotificationDatabase.getInstance(context).addNotification(record);
        EventBus.getDefault().post(new InboxFragment.PushEvent(record));
    }
}
