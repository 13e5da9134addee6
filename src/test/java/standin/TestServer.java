package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.BindException;
import java.util.function.BooleanSupplier;

/** The stand-in server for the tests, started once on the port the connector config names, and a wait on the main looper. */
public final class TestServer {

    private static RbtStoreServer server;

    private TestServer() {
    }

    public static synchronized RbtStoreServer get() {
        if (server == null) {
            server = new RbtStoreServer(RbtStoreServer.DEFAULT_PORT);
            try {
                server.start();
            } catch (BindException alreadyRunning) {
                // started by another Robolectric sandbox of this JVM
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /**
     * A test's fresh start, as a new process on a new device with a new server: the stand-in forgets its users, and
     * the static singletons that outlive Robolectric's Application between tests (the SDK's, the databases', the default
     * EventBus, to which the never-destroyed screens of earlier tests are still registered) are dropped, and so are
     * FileDownloader's connection to an earlier test's service and the files that earlier downloads left.
     */
    public static RbtStoreServer fresh() {
        settleSdk();
        get().reset();
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        SdkCalls.dropSingletons();
        app.database.SmpSqliteHelper.instance = null;
        app.push.db.NotificationDatabase.instance = null;
        app.download.TaskDbHelper.instance = null;
        app.download.TaskDbHelper.databasePath =
                org.robolectric.RuntimeEnvironment.getApplication().getDatabasePath("tasksmanager.db").toString();
        app.download.DownloadManager.dbController = new app.download.TaskDbController();
        app.download.TaskManager.TaskManagerHolder.instance.dbController = app.download.DownloadManager.dbController;
        app.download.TaskManager.TaskManagerHolder.instance.tasks = app.download.DownloadManager.dbController.getTracksByCategory(null);
        dropDownloaderConnection();
        deleteTree(new java.io.File(app.download.storage.StoragePaths.rootFolder)); // the files of the earlier tests' downloads
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19); // free storage (Robolectric's has none)
        return server;
    }

    /**
     * FileDownloader's service proxy is a static singleton that stays "connected" to the service of an earlier test's
     * Application: forget that connection, so that the new start binds the service AppStart provides for this one; and
     * its message station's queues, which an earlier test may have left mid-delivery.
     */
    private static void dropDownloaderConnection() {
        try {
            java.lang.reflect.Field handler = com.liulishuo.filedownloader.FileDownloadServiceProxy.class.getDeclaredField("handler");
            handler.setAccessible(true);
            Object guard = handler.get(com.liulishuo.filedownloader.FileDownloadServiceProxy.getImpl());
            Class<?> base = com.liulishuo.filedownloader.services.BaseFileServiceUIGuard.class;
            java.lang.reflect.Field service = base.getDeclaredField("service");
            service.setAccessible(true);
            service.set(guard, null);
            java.lang.reflect.Field contexts = base.getDeclaredField("bindContexts");
            contexts.setAccessible(true);
            ((java.util.List<?>) contexts.get(guard)).clear();
            // a batch of download messages that an earlier test posted to its main looper was never handed over:
            // the station would wait for it forever and hold back every later message (progress, errors)
            Object station = com.liulishuo.filedownloader.FileDownloadMessageStation.getImpl();
            for (String queue : new String[] {"disposingList", "waitingQueue"}) {
                java.lang.reflect.Field f = station.getClass().getDeclaredField(queue);
                f.setAccessible(true);
                ((java.util.Collection<?>) f.get(station)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void deleteTree(java.io.File f) {
        java.io.File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        f.delete();
    }

    /**
     * Lets the SDK requests still running answer now (at a fresh start: an earlier test's, to its own still set singletons;
     * in a test: the background refresh that an answer started).
     */
    public static void settleSdk() {
        com.welleto.sdk.core.executor.Scheduler sdk = com.welleto.sdk.core.executor.Scheduler.getInstance();
        long end = System.currentTimeMillis() + 5000;
        do {
            while ((sdk.executor.getActiveCount() > 0 || !sdk.isEmpty()) && System.currentTimeMillis() < end) {
                sleep();
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (sdk.executor.getActiveCount() > 0 && System.currentTimeMillis() < end);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (the SDK answers from its worker threads through it). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
