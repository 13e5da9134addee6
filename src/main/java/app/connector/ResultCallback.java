/*
 * Carries an operation's outcome: a result value, or a ConnectorException on failure.
 */
package app.connector;

import com.welleto.express.connector.exception.ConnectorException;

public interface ResultCallback<R> {
    void onSuccess(R result);
    void onFailure(ConnectorException exception);
}
