/*
 * Keeps the main activity's header in step with the selected home page. Each selection first sets
 * which of the title, search icon and search bar are visible, then sets the title text from the
 * tab name at that position. It then closes search and, when the store page has a detail on its
 * child back stack, pops it, logging any exception instead of letting it escape.
 */
package app.home;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welleto.smp.MainActivity;
import com.sprint.android.musicplus2033.R;

import app.util.Logger;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final MainActivity activity;

    public PageChangeListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only the first page keeps the search icon visible; pages 1 to 3 hide it, and any later
        // page leaves it as it was.
        if (position == 0) {
            this.activity.appTitle.setVisibility(View.VISIBLE);
            this.activity.searchIcon.setVisibility(View.VISIBLE);
            this.activity.searchLayout.setVisibility(View.GONE);
        } else if (position == 1) {
            this.activity.appTitle.setVisibility(View.VISIBLE);
            this.activity.searchIcon.setVisibility(View.GONE);
            this.activity.searchLayout.setVisibility(View.GONE);
            this.activity.searchIcon.setVisibility(View.GONE);
        } else if (position == 2) {
            activity.appTitle.setVisibility(View.VISIBLE);
            activity.searchLayout.setVisibility(View.GONE);
            activity.searchIcon.setVisibility(View.GONE);
            // This text is replaced a few lines below by the title derived from the tab name.
            activity.appTitle.setText(activity.getResources().getString(R.string.tab_title_profile));
        } else if (position == 3) {
            activity.appTitle.setVisibility(View.VISIBLE);
            activity.searchIcon.setVisibility(View.GONE);
            activity.searchLayout.setVisibility(View.GONE);
        } else {
            activity.appTitle.setVisibility(View.VISIBLE);
            activity.searchLayout.setVisibility(View.GONE);
        }
        TextView textView = activity.appTitle;
        // Indexes the activity's tab titles by pager position, so that array must hold an entry
        // for every page.
        String str = activity.tabTitles[position];
        String string = activity.getResources().getString(R.string.app_name_main);
        // Maps the tab name, ignoring case, to a header title. For example, a tab matching
        // home_lib shows tab_title_library, and an unmatched name falls back to the app name.
        if (str != null) {
            String title = null;
            if (str.equalsIgnoreCase(activity.getResources().getString(R.string.home_store))) {
                title = activity.getResources().getString(R.string.app_name_main);
            } else if (str.equalsIgnoreCase(activity.getResources().getString(R.string.home_lib))) {
                title = activity.getResources().getString(R.string.tab_title_library);
            } else if (str.equalsIgnoreCase(activity.getResources().getString(R.string.home_profile))) {
                title = activity.getResources().getString(R.string.tab_title_profile);
            } else if (str.equalsIgnoreCase(activity.getResources().getString(R.string.home_account))) {
                title = activity.getResources().getString(R.string.tab_title_account);
            }
            if (title != null) {
                string = title;
            } else {
                string = activity.getResources().getString(R.string.app_name_main);
            }
        }
        textView.setText(string);
        // Runs for every page, so switching tabs always leaves search closed.
        try {
            this.activity.searchLayout.setVisibility(View.GONE);
            this.activity.appTitle.setVisibility(View.VISIBLE);
            this.activity.searchSuggestions.setVisibility(View.GONE);
            // If the store page has not been created yet, storeFragment is null; the resulting
            // NullPointerException is caught and logged below, so the page change still completes.
            if (((Fragment) this.activity.getSupportFragmentManager().getFragments().get(0)).isAdded() && this.activity.homeAdapter.storeFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                this.activity.homeAdapter.storeFragment.popDetail();
            }
        } catch (NullPointerException e) {
            Log.e("MainActivity", Logger.message("nullpointer when repove search ").append(e.getMessage()).toString());
        } catch (Exception e2) {
            Log.e("MainActivity", Logger.message(" ").append(e2.getMessage()).toString());
            e2.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
