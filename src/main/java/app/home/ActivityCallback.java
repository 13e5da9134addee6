/*
 * Suggestion-adapter callback that only keeps a reference to the main activity it was built with.
 */
package app.home;

import app.genre.ui.SuggestionAdapter;

import com.welleto.smp.MainActivity;

public class ActivityCallback implements SuggestionAdapter.SuggestionCallback {
    public final MainActivity activity;

    public ActivityCallback(MainActivity act) {
        this.activity = act;
    }

}
