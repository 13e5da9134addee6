/*
 * Shows search suggestion strings in a RecyclerView, one TextView row each. On every bind the row
 * gets a SuggestionClickListener, which reads this adapter's suggestions and listener when tapped.
 * The constructor stores the caller's list itself, so later changes to that list show up after a
 * notify call.
 */
package app.genre.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {
    public ArrayList<String> suggestions;
    public SuggestionCallback listener;

    @Override
    public int getItemCount() {
        // suggestions must be non-null, or this throws.
        return suggestions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestionAdapter.SuggestionViewHolder suggestionViewHolder, int i) {
        suggestionViewHolder.suggestionText.setText(suggestions.get(i));
        // A fresh listener on every bind means a recycled row always refers to its current holder.
        suggestionViewHolder.suggestionText.setOnClickListener(new SuggestionClickListener(this, suggestionViewHolder));
    }

    @NonNull
    @Override
    public SuggestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_suggestion_item, parent, false);
        return new SuggestionViewHolder(itemView);
    }

    public class SuggestionViewHolder extends RecyclerView.ViewHolder {
        private TextView suggestionText;

        public SuggestionViewHolder(View itemView) {
            super(itemView);
            suggestionText = itemView
                    .findViewById(R.id.tv_suggestion);
        }
    }

    /**
     * Has no methods; SuggestionClickListener casts the listener to ActivityCallback before using
     * it.
     */
    public interface SuggestionCallback {
    }

    public SuggestionAdapter(ArrayList<String> suggestionList, SuggestionCallback listener) {
        suggestions = suggestionList;
        this.listener = listener;
    }
}
