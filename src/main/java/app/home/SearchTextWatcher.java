/*
 * Fetches search suggestions as the user types and writes them into a list shared with the
 * suggestion adapter. Short input or a missing connector empties the list. Longer input is
 * recorded for analytics and sent to the connector, and each live reply replaces the list before
 * the adapter is notified.
 */
package app.home;

import android.text.Editable;
import android.text.TextWatcher;

import app.analytics.AnalyticsTracker;
import app.genre.ui.SuggestionAdapter;
import app.connector.RbtManager;
import app.util.Logger;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.ContentType;
import com.welleto.smp.MainActivity;

import java.util.ArrayList;

public class SearchTextWatcher implements TextWatcher {
    public final MainActivity activity;
    public final RbtManager connector;
    /**
     * Shared with the adapter and changed only in place, so the adapter keeps seeing the same list
     * object.
     */
    public final ArrayList results;
    public final SuggestionAdapter suggestions;

    public SearchTextWatcher(MainActivity act, RbtManager conn, ArrayList list, SuggestionAdapter adapter) {
        this.activity = act;
        this.connector = conn;
        this.results = list;
        this.suggestions = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field rather than s; two characters or fewer skip the request, so "ab" clears
        // the list while "abc" sends a query.
        if (this.connector == null || this.activity.searchEditText.getText().length() <= 2) {
            this.results.clear();
            this.suggestions.notifyDataSetChanged();
            return;
        }
        AnalyticsTracker.getInstance().setVariable("Last_search", this.activity.searchEditText.getText().toString());
        this.connector.searchSuggestions(activity.searchEditText.getText().toString(), 5, 0, new IContentResponseHandler() {
            @Override
            public void handelCachedResponse(Object response, Object type) {
                // Cached replies are ignored; only live replies update the list.
                ArrayList<String> result = (ArrayList) response;
                ContentType contentType = (ContentType) type;
            }

            @Override
            public void handelResponse(Object response, Object type) {
                ArrayList<String> result = (ArrayList) response;
                ContentType contentType = (ContentType) type;
                // A null or empty reply clears the list, so stale suggestions do not stay visible.
                if (result == null || result.size() <= 0) {
                    results.clear();
                    suggestions.notifyDataSetChanged();
                    return;
                }
                // Each reply replaces the whole list, so whichever reply arrives last is what the
                // adapter shows.
                results.clear();
                results.addAll(result);
                suggestions.notifyDataSetChanged();
            }

            @Override
            public void handelException(RBTConnectorException e) {
                Logger.logError(e, Logger.message("searchSuggestion exception "));
                results.clear();
                suggestions.notifyDataSetChanged();
            }

            @Override
            public void handleProgress(int progress) {
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
