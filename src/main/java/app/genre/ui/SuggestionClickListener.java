package app.genre.ui;

import android.view.View;

import app.SearchSuggestionCallback;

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
        if (adapter.listener != null) {
            holder.c();
            String suggestion = adapter.suggestions.get(holder.c());
            SearchSuggestionCallback callback = (SearchSuggestionCallback) adapter.listener;
            MainActivity.runSearch(callback.activity, suggestion);
            callback.activity.searchEditText.setText(suggestion);

        }
    }
}
