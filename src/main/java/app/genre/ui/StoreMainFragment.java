/*
 * Hosts the search results screen: a ViewPager with one tab per search category, each page built
 * from the query passed in the arguments. onCreateView inflates the layout, reads "req_from" to
 * decide the padding and finds the pager. onViewCreated, which needs that pager, styles the tab
 * layout, attaches SearchTabsAdapter and adds SearchPageChangeListener. The adapter maps each tab
 * title to a result fragment, using a title array chosen by whether the device is a tablet.
 */
package app.genre.ui;

import com.google.android.material.tabs.TabLayout;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;

import app.library.LibraryPagerAdapter;

import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.custom.tabs.CustomTabLayout;
import com.welleto.smp.store.ui.SearchResultFragment;
import com.sprint.android.musicplus2033.R;

public class StoreMainFragment extends Fragment {
    public View rootView;
    /**
     * Set in onCreateView and used in onViewCreated, which the framework calls afterwards.
     */
    public ViewPager viewPager;
    public SearchTabsAdapter tabsAdapter;
    public View tabIndicator;
    public CustomTabLayout tabLayout;
    public String searchQuery;
    /**
     * 0 unless the arguments say otherwise; 1 removes the padding around the main layout.
     */
    public int requestSource = 0;
    public float scrollOffset=0;

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        getActivity();
        tabIndicator = view.findViewById(R.id.my_tab_indicator);
        tabLayout = view.findViewById(R.id.tab_layout);

        if(SMPApplication.isTablet()){
            // Tablets get fixed tabs that fill the width
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }

        tabIndicator.setVisibility(View.GONE);
        // getArguments() must be non-null here; without a "data" string, searchQuery stays null
        // and the pages are built with a null query.
        if(getArguments().getString("data") != null) searchQuery = getArguments().getString("data");
        // The child fragment manager nests the page fragments inside this fragment's lifecycle.
        tabsAdapter = new SearchTabsAdapter(getChildFragmentManager());
        viewPager.setAdapter(tabsAdapter);
        // Keeps up to five pages on each side of the current one alive, so switching tabs within
        // that range does not rebuild the result fragments.
        viewPager.setOffscreenPageLimit(5);
        tabsAdapter.setupTabs(viewPager, tabLayout);
        viewPager.addOnPageChangeListener(new SearchPageChangeListener(this));
        // The dimensions are read in pixels and cut to int by the cast.
        tabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.top_style_tab_indicator_height));
        tabLayout.setSelectedTabIndicatorWidth((int) getResources().getDimension(R.dimen.top_style_tab_indicator_width));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // The options menu is switched on only when the fragment becomes visible and is never
            // switched off here.
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * An inner class, so it reads the enclosing fragment's searchQuery and resources; tabTitles
     * comes from LibraryPagerAdapter.
     */
    public class SearchTabsAdapter extends LibraryPagerAdapter {

        public SearchTabsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // Tablets and phones use different title arrays, and each title must match a label in
            // getItem exactly to get its own page type.
            if(SMPApplication.isTablet()){
                tabTitles = getResources().getStringArray(R.array.search_tabs_for_tablet);
            } else {
                tabTitles = getResources().getStringArray(R.array.search_tabs);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            String message = "getItem -->" + position;
            // 65535 marks "no title matched" and lands in the default branch; for example "Albums"
            // gives 0 and newInstance(query, 6), "Songs" gives 1 and type 7, "Ringtones" gives 2
            // and type 11.
            char c = 65535;

            String itemName = tabTitles[position];
            // A string switch is case-sensitive and throws NullPointerException on a null title.
            switch (itemName) {
                case "Songs":
                    c=1;
                    break;
                case "Albums":
                    c=0;
                    break;
                case "Bundle & Save":
                    c=3;
                    break;
                case "Ringtones":
                    c=2;
                    break;
            }

            switch (c){
                case 0:
                    return SearchResultFragment.newInstance(searchQuery, 6);
                case 1:
                    return SearchResultFragment.newInstance(searchQuery, 7);
                case 2:
                    return SearchResultFragment.newInstance(searchQuery, 11);
                case 3:
                    // The Bundle & Save tab gets a SearchFragment with the query under "data" and
                    // a flag saying it was opened from search.
                    Fragment fragment = new SearchFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("data", searchQuery);
                    bundle.putBoolean("BundleSaveFragment.FROM_SEARCH", true);
                    fragment.setArguments(bundle);
                    return fragment;
                default:
                    // Unknown titles fall back to the same type 7 page as "Songs".
                    return SearchResultFragment.newInstance(searchQuery, 7);

            }

        }

        @Override
        public int getCount() {
            // The count equals the number of titles, so every position passed to getItem and
            // getPageTitle indexes tabTitles in range.
            return tabTitles.length;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //get arguements if passed

            if (getArguments().getInt("req_from") != -1)
                this.requestSource = getArguments().getInt("req_from");
            rootView = inflater.inflate(R.layout.fragment_store_main, container, false);
            // Bundle.getInt returns 0 for a missing key, so a missing "req_from" and a value of -1
            // both leave requestSource at 0.
            if (this.requestSource == 1) {
                RelativeLayout mainlayout = rootView.findViewById(R.id.rl_main_view);
                mainlayout.setPadding(0, 0, 0, 0);
            }
            viewPager = rootView.findViewById(R.id.viewpager);
            return rootView;

    }
}
