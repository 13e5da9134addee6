package app.download;

import com.liulishuo.filedownloader.FileDownloadConnectListener;

import java.lang.ref.WeakReference;

/**
 * A FileDownloader service connect listener, registered by TaskManager.registerListener, that
 * keeps only a weak reference to the activity it is given, so it does not keep that activity
 * alive.
 */
public class WeakDownloadListener extends FileDownloadConnectListener {

    public final WeakReference listenerRef;

    public WeakDownloadListener(TaskManager taskManager, WeakReference weakReference) {
        this.listenerRef = weakReference;
    }

    @Override
    public void connected() {
         if (this.listenerRef != null && this.listenerRef.get() == null) {
        }
    }

    @Override
    public void disconnected() {
        if (this.listenerRef != null && this.listenerRef.get() == null) {
        }
    }

}
