/*
 * Stand-in for Urban Airship's PushMessage (urbanairship-core, not served by the registry): a received push over its
 * bundle, with the keys Urban Airship uses (alert, title, send id, the actions' JSON payload).
 */
package com.urbanairship.push;

import android.os.Bundle;

import com.urbanairship.actions.ActionValue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {

    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    public static final String EXTRA_TITLE = "com.urbanairship.title";
    public static final String EXTRA_SEND_ID = "com.urbanairship.push.PUSH_ID";
    public static final String EXTRA_ACTIONS = "com.urbanairship.actions";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle == null ? new Bundle() : pushBundle;
    }

    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    public String getTitle() {
        return pushBundle.getString(EXTRA_TITLE);
    }

    public String getSendId() {
        return pushBundle.getString(EXTRA_SEND_ID);
    }

    /** The push's actions by name (a deep link is "^d"). */
    public Map<String, ActionValue> getActions() {
        Map<String, ActionValue> actions = new HashMap<>();
        String payload = pushBundle.getString(EXTRA_ACTIONS);
        if (payload != null) {
            try {
                JSONObject json = new JSONObject(payload);
                for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                    String name = names.next();
                    actions.put(name, new ActionValue(json.opt(name)));
                }
            } catch (JSONException e) {
                // a malformed payload carries no actions
            }
        }
        return actions;
    }

    public Bundle getPushBundle() {
        return pushBundle;
    }
}
