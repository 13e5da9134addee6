/*
 * Handles a tap on a suggestion row: it finds the text at the holder's current position, runs the
 * search through the activity and copies the text into the search field.
 */
package app.genre.ui;

import android.view.View;

import app.home.ActivityCallback;

import com.welleto.smp.MainActivity;

public class SuggestionClickListener implements View.OnClickListener {
    public final SuggestionAdapter adapter;
    public final SuggestionAdapter.SuggestionViewHolder holder;

    public SuggestionClickListener(SuggestionAdapter suggestionAdapter, SuggestionAdapter.SuggestionViewHolder suggestionViewHolder) {
        adapter = suggestionAdapter;
        holder = suggestionViewHolder;
    }


    @Override
    public void onClick(View v) {
        // With a null listener, taps do nothing.
        if (adapter.listener != null) {
            holder.getAdapterPosition();
            String suggestion = adapter.suggestions.get(holder.getAdapterPosition());
            // The listener must be an ActivityCallback, or this cast throws ClassCastException.
            ActivityCallback callback = (ActivityCallback) adapter.listener;
            callback.activity.search(suggestion);
            callback.activity.searchEditText.setText(suggestion);

        }
    }
}
