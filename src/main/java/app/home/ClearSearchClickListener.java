/*
 * Empties the search box on click while keeping search mode open: the suggestions stay shown, the
 * tab bar is hidden and the soft keyboard is requested for the search field.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welleto.smp.MainActivity;

public class ClearSearchClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ClearSearchClickListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        this.activity.searchEditText.setText("");
        this.activity.searchSuggestions.setVisibility(View.VISIBLE);
        this.activity.tabLayout.setVisibility(View.GONE);
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.activity.searchEditText, InputMethodManager.SHOW_IMPLICIT);
    }
}
