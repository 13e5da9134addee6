/*
 * Leaves search mode on click: it hides the search bar, restores the search icon and title, clears
 * the text, dismisses the keyboard, hides the suggestions and brings back the tab bar.
 */
package app.home;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.welleto.smp.MainActivity;

public class CloseSearchClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public CloseSearchClickListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        this.activity.searchLayout.setVisibility(View.GONE);
        this.activity.searchIcon.setVisibility(View.VISIBLE);
        this.activity.appTitle.setVisibility(View.VISIBLE);
        activity.searchEditText.setText("");
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.searchEditText.getWindowToken(), 0);
        activity.searchSuggestions.setVisibility(View.GONE);
        activity.tabLayout.setVisibility(View.VISIBLE);
        // Pops the store's detail page only when the first hosted fragment is attached, the
        // adapter has already created a store fragment, and that fragment's child back stack holds
        // at least one entry.
        if (((Fragment) activity.getSupportFragmentManager().getFragments().get(0)).isAdded() && activity.homeAdapter.storeFragment != null && activity.homeAdapter.storeFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            activity.homeAdapter.storeFragment.popDetail();
        }
    }
}
