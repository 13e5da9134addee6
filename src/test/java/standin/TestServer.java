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
        return server;
    }

    /** Runs the main looper until the condition holds (the SDK answers from its worker threads through it). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
