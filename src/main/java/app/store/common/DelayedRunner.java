/*
 * Holds a shared instance slot, a Handler, a callback and a pending Runnable. Callback declares no
 * methods and serves as the type that ButtonResetTask casts to a view holder.
 */
package app.store.common;

import android.os.Handler;

public class DelayedRunner {

    public static DelayedRunner instance;

    /**
     * new Handler() binds to the Looper of the thread that builds the instance, so that thread
     * must have one.
     */
    public Handler handler = new Handler();

    public Callback callback;

    public Runnable pendingTask;

    public interface Callback{

    }
}
