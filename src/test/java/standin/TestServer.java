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
