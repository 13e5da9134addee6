/*
 * Runs a search with the search field's current text when the keyboard's search action fires.
 */
package app.home;

import android.view.inputmethod.EditorInfo;
import android.view.KeyEvent;
import android.widget.TextView;

import com.welleto.smp.MainActivity;

public class EditorActionListener implements TextView.OnEditorActionListener {
    public final MainActivity activity;

    public EditorActionListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions return false so the system still applies its default handling; returning
        // true marks the search action as consumed.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        activity.search(activity.searchEditText.getText().toString());
        return true;
    }
}
