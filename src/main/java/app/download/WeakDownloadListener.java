package app.download;

import java.lang.ref.WeakReference;

public class WeakDownloadListener extends c.d.a.e_2 {

    public final WeakReference listenerRef;

    public WeakDownloadListener(TaskManager taskManager, WeakReference weakReference) {
        this.listenerRef = weakReference;
    }

    @Override
    public void a() {
         if (this.listenerRef != null && this.listenerRef.get() == null) {
        }
    }

    @Override
    public void b() {
        if (this.listenerRef != null && this.listenerRef.get() == null) {
        }
    }

}
