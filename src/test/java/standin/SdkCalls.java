package standin;

import static org.junit.Assert.assertNotNull;

import app.connector.RbtManager;
import app.connector.ResultCallback;

import com.welleto.express.connector.exception.ConnectorException;
import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.IUserProfileResponseHandler;
import com.welleto.sdk.core.connector.RBTClientSDK;
import com.welleto.sdk.core.connector.SDKConfigurator;
import com.welleto.sdk.core.db.SDKSQLiteHelper;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.ContentType;
import com.welleto.smp.application.SMPApplication;

import org.robolectric.RuntimeEnvironment;

/** The SDK as the app starts and signs in to it, and one answer handler for all its callback kinds (tests of app.connector). */
public final class SdkCalls {

    private SdkCalls() {
    }

    /**
     * The Application's RbtManager, started as the launcher starts it in a fresh process: the SDK's singletons (which a
     * test JVM keeps from the previous test's Application) are dropped first, so its caches start empty.
     */
    public static RbtManager started() {
        TestServer.fresh();
        SMPApplication app = (SMPApplication) RuntimeEnvironment.getApplication();
        app.initialize();
        return app.getRbtManager();
    }

    /** As a process end does: the next test's Application starts the SDK anew. */
    public static void dropSingletons() {
        // Only these three statics are reset; any other static state of the SDK carries over to
        // the next test.
        SDKSQLiteHelper.sInstance = null;
        SDKConfigurator._instance = null;
        RBTClientSDK._instance = null;
    }

    /** started(), then signed in silently with this number as ProfileLoader does. */
    public static RbtManager signedIn(String number) {
        RbtManager manager = started();
        Answer<String> token = new Answer<>();
        manager.login(number, number, token);
        // result() already throws on an SDK error, so this only catches a success that carries no
        // token.
        assertNotNull(token.result());
        return manager;
    }

    /** Waits for the SDK's answer, whichever callback it comes through. */
    public static class Answer<R> implements IUIResponseHandler<R>, IContentResponseHandler<R, ContentType>,
            IUserProfileResponseHandler<R>, ResultCallback<R> {
        /**
         * Callbacks may come on the SDK's threads while the test thread polls, so every field is
         * volatile.
         */
        public volatile R value;
        public volatile R cached;
        public volatile Exception error;
        public volatile int code;
        /**
         * An Answer is single use: done is never cleared, so a second request would see the first
         * one's outcome.
         */
        private volatile boolean done;

        public R result() {
            // Cached answers do not set done, so this waits for the live answer.
            TestServer.await(() -> done);
            if (error != null) throw new AssertionError("failed: " + code + " " + error.getMessage(), error);
            return value;
        }

        /** Waits for a result, passing over errors reported before it (a list asked cached-and-live reports an empty cache first). */
        public R value() {
            // Errors are ignored here; a null result or nothing but errors keeps this waiting
            // until the wait fails.
            TestServer.await(() -> value != null);
            return value;
        }

        /** The error the SDK reports (fails if it answered with a result). */
        public Exception failure() {
            TestServer.await(() -> done);
            if (error == null) throw new AssertionError("expected a failure, got " + value);
            return error;
        }

        @Override
        public void handleResponse(R response) {
            value = response;
            // Set after the value: once a poll sees done, the volatile write order guarantees the
            // value is visible too.
            done = true;
        }

        @Override
        public void handelResponse(R response, ContentType type) {
            handleResponse(response);
        }

        @Override
        public void handleCache(R response) {
            // A cached answer never ends a wait; it is only kept for the test to read.
            cached = response;
        }

        @Override
        public void handelCachedResponse(R response, ContentType type) {
            cached = response;
        }

        @Override
        public void onSuccess(R result) {
            handleResponse(result);
        }

        @Override
        public void handleException(RBTConnectorException e) {
            error = e;
            code = e.getCode();
            // Set after error and code, for the same visibility reason as in handleResponse.
            done = true;
        }

        @Override
        public void handelException(RBTConnectorException e) {
            handleException(e);
        }

        @Override
        public void onFailure(ConnectorException e) {
            error = e;
            code = e.getErrorCode();
            done = true;
        }

        @Override
        public void handleProgress(int progress) {
        }
    }
}
