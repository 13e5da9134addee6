package app.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the user variables reported to the analytics service (artist, genre, subscription packs, last search, user id).
 */
public class AnalyticsTracker {

    private static AnalyticsTracker instance;

    private final Map<String, String> variables = new HashMap<>();

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public synchronized void setVariable(String name, String value) {
        variables.put(name, value);
    }
}
