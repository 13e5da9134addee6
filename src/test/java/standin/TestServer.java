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
     * EventBus, to which the never-destroyed screens of earlier tests are still registered) are dropped.
     */
    public static RbtStoreServer fresh() {
        settlePreviousTest();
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
        return server;
    }

    /** Lets the SDK requests that an earlier test left running answer now, to that test's own (still set) singletons. */
    private static void settlePreviousTest() {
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
