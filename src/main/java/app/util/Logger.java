/*
 * Provides static helpers that build log messages, write them to the Android log and return them,
 * so the caller can reuse the text. They also turn an error message into an RBTConnectorException
 * for a response handler. Further one-line helpers inflate views, write preferences, post index
 * events, derive media ids and build list intents.
 */
package app.util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.connector.param.ERBTActionType;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.TrackStoreDTO;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;

import app.player.events.IndexEvent;

/**
 * Small static helpers shared by the whole app: log message builders, log calls,
 * error reporting to response handlers, and a few one-line helpers (inflate, preferences,
 * index events, media ids, track-list intents).
 */
public class Logger {

    /**
     * The default tag for every log call that takes no tag.
     */
    public static final String TAG = "SMP";

    // ---- message builders

    public static StringBuilder message(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder joinBuilder(String text, int value, String more) {
        return new StringBuilder(text).append(value).append(more);
    }

    /**
     * Besides joining the parts, this logs the result at debug level. Null parts appear as "null".
     */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        String msg = builder.toString();
        Log.d(TAG, msg);
        return msg;
    }

    /**
     * Appends to the caller's builder in place and returns that same builder.
     */
    public static StringBuilder appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static String appendAndBuild(StringBuilder builder, String... parts) {
        return appendAll(builder, parts).toString();
    }

    // ---- log calls

    public static String log(String text, Object value) {
        String msg = new StringBuilder(text).append(value).toString();
        Log.d(TAG, msg);
        return msg;
    }

    /**
     * The builder is changed by the append, so logging through it again keeps adding to the
     * earlier text.
     */
    public static String log(Object value, StringBuilder message) {
        String msg = message.append(value).toString();
        Log.d(TAG, msg);
        return msg;
    }

    /**
     * level is an android.util.Log priority such as Log.WARN.
     */
    public static String log(Object value, StringBuilder message, String tag, int level) {
        String msg = message.append(value).toString();
        Log.println(level, tag, msg);
        return msg;
    }

    public static String log(StringBuilder message, ERBTActionType actionType, String tag, int level) {
        String msg = message.append(actionType).toString();
        Log.println(level, tag, msg);
        return msg;
    }

    /**
     * Logs only the size. For example, a list of 3 gives the message followed by "3".
     */
    public static String appendList(Collection<?> list, StringBuilder message) {
        return log(list.size(), message);
    }

    public static String logError(Throwable e, StringBuilder message) {
        return logError(e, message, TAG);
    }

    public static String logError(Throwable e, StringBuilder message, String tag) {
        // A null throwable adds "null" to the message and logs with no stack trace.
        String msg = message.append(e != null ? e.getMessage() : null).toString();
        Log.e(tag, msg, e);
        return msg;
    }

    // ---- errors reported to a response handler

    @SuppressWarnings("rawtypes")
    public static void failure(String msg, IUIResponseHandler handler) {
        Log.d(TAG, msg);
        // The message becomes an RBTConnectorException passed to the handler, which must be
        // non-null.
        handler.handleException(new RBTConnectorException(msg));
    }

    @SuppressWarnings("rawtypes")
    public static void reportError(String msg, IUIResponseHandler handler) {
        failure(msg, handler);
    }

    @SuppressWarnings("rawtypes")
    public static void reportError(String msg, IContentResponseHandler handler) {
        Log.d(TAG, msg);
        handler.handelException(new RBTConnectorException(msg));
    }

    // ---- one-line helpers

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }

    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        // apply() writes to disk in the background and returns at once.
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void postEvent(int index, EventBus bus) {
        bus.post(new IndexEvent(index));
    }

    public static String getMediaId(TrackStoreDTO track) {
        // The id is the decimal hash of the preview path, so tracks are matched through their
        // preview path.
        return String.valueOf(track.getTrackPreviewPath().hashCode());
    }

    public static Intent buildListIntent(String key, ArrayList<? extends Parcelable> list) {
        // The intent has no target component; the caller supplies one.
        return new Intent().putParcelableArrayListExtra(key, list);
    }

}
