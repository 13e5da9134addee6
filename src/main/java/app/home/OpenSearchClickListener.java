/*
 * Enters search mode on click: the search bar replaces the icon and title, the keyboard opens for
 * the search field, and the suggestion list takes the place of the tab bar.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welleto.smp.MainActivity;

public class OpenSearchClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public OpenSearchClickListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        activity.searchLayout.setVisibility(View.VISIBLE);
        activity.searchIcon.setVisibility(View.GONE);
        activity.appTitle.setVisibility(View.GONE);
        // Focus is requested first because showSoftInput acts on the focused view.
        activity.searchEditText.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(activity.searchEditText, InputMethodManager.SHOW_IMPLICIT);
        activity.searchSuggestions.setVisibility(View.VISIBLE);
        activity.tabLayout.setVisibility(View.GONE);
    }
}
