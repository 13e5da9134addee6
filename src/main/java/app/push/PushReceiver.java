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
 * Keeps each received push message that links to content for the inbox (until that content is opened) and tells the inbox.
 */
public class PushReceiver extends AirshipReceiver {

    @Override
    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
        ActionValue deepLink = message.getActions().get("^d");
        if (deepLink == null || deepLink.getString() == null) {
            return; // the inbox opens a message by its link: one without a link is not kept
        }
        NotificationRecord record = new NotificationRecord();
        record.uri = deepLink.getString();
        // the id of the linked content: the screen that shows it removes the message
        String linkedId = Uri.parse(record.uri).getQueryParameter("id");
        record.objectId = linkedId != null ? linkedId : message.getSendId();
        record.title = message.getTitle();
        record.body = message.getAlert();
        record.createdAt = System.currentTimeMillis();
        Logger.message("onPushReceived ->").append(record.title).append(", ").append(record.uri).toString();
        NotificationDatabase.getInstance(context).addNotification(record);
        EventBus.getDefault().post(new InboxFragment.PushEvent(record));
    }
}
