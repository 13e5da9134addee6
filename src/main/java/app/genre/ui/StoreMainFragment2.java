/*
 * Hosts the store's tabbed pager. onCreateView inflates the layout and finds the ViewPager;
 * onViewCreated then builds a StorePagerAdapter over the child fragment manager, binds it to the
 * custom tab layout and picks a starting page. Tab titles and the labels that choose each page's
 * fragment come from string arrays that differ for tablets and phones. selectTabByTitle maps a
 * profile or section title to a page index. showDetail layers one StoreMainFragment over the pager
 * and afterwards only posts new data to it over EventBus, until popDetail clears the reference and
 * pops the child back stack.
 */
package app.genre.ui;

import com.google.android.material.tabs.TabLayout;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.albums.ArtistDetailsFragment;
import app.albums.BackHandlingFragment;
import app.download.storage.ValueHolder;
import app.library.LibraryPagerAdapter;
import app.rbt.request.StoreContentManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import org.greenrobot.eventbus.EventBus;

import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.custom.tabs.CustomTabLayout;
import com.sprint.android.musicplus2033.R;

public class StoreMainFragment2 extends BackHandlingFragment {


    public View rootView;

    public CustomTabLayout tabLayout;
    public ViewPager viewPager;
    public StorePagerAdapter adapter;
    public float tabOffset = 0.0f;
    /**
     * Found and hidden in onViewCreated; TabPageListener reads it on page selection.
     */
    public View tabIndicator;
    /**
     * Detail layer added by showDetail; null means showDetail will add a new one, and popDetail
     * resets it to null.
     */
    public StoreMainFragment detailFragment = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_store_main, container, false);
        // viewPager is assigned here because onViewCreated, which runs afterwards, uses it
        // straight away.
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        return rootView;
    }


    /**
     * Indices are fixed pager positions, so they only work while they match the order of the store
     * tab arrays. For example, the ringtone profile string or "Ringtones" selects page 2.
     */
    public void selectTabByTitle(String title) {

        Log.e("StoreMainFrag", title);
        // Each title is compared with both its localized resource string and an English literal,
        // so either form of the title selects the same page.
        String prof_ringback_day = SMPApplication.getAppContext().getResources().getString(R.string.profile_ringback_tone_day);
        String prof_ringback_night = SMPApplication.getAppContext().getResources().getString(R.string.profile_ringback_tone_night);
        String prof_ringtone = SMPApplication.getAppContext().getResources().getString(R.string.profile_ringtone);
        String prof_genre = SMPApplication.getAppContext().getResources().getString(R.string.genres);
        String prof_msg = SMPApplication.getAppContext().getResources().getString(R.string.profile_messagetone);
        String prof_notify = SMPApplication.getAppContext().getResources().getString(R.string.notificationtones);

        // Both ringback profile titles and "Ringbacks" select page 3, the same page that
        // notification tone titles select below.
        if (title.equals(prof_ringback_night) || title.equals(prof_ringback_day) || title.equals("Ringbacks")) {
            viewPager.setCurrentItem(3, true);

        } else if (title.equals(prof_ringtone) || title.equals("Ringtones")) {
            viewPager.setCurrentItem(2, true);

        } else if (title.equals(prof_notify) || title.equals("Notification Tones")) {
            viewPager.setCurrentItem(3, true);

        } else if (title.equals(prof_genre) || title.equals("Genres")) {
            viewPager.setCurrentItem(0, true);

        } else if (title.equals("Bundle & Save")) {
            viewPager.setCurrentItem(4, true);
        } else {
            // Any title matching none of the branches opens page 1.
            viewPager.setCurrentItem(1, true);
        }
    }

    /**
     * Returns without starting a child transaction when the fragment is detached or its activity
     * is missing or finishing.
     */
    public void showDetail(final String data) {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded())
            return;
        // The first call adds a StoreMainFragment on R.id.root with the data in its "data"
        // argument. Later calls post the data as a ValueHolder on the default EventBus instead of
        // adding a second layer, until popDetail resets detailFragment.
        if (detailFragment == null) {
            detailFragment = new StoreMainFragment();
            Bundle args = new Bundle();
            args.putString("data", data);
            detailFragment.setArguments(args);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // The back stack entry is what popDetail and back presses pop to remove the layer.
            ft.addToBackStack(null);
            ft.add(R.id.root, detailFragment, null);
            ft.commit();
        } else {
            EventBus.getDefault().post(new ValueHolder(data));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Turns the options menu on when the page becomes visible; nothing here turns it off
        // again.
        if (isVisibleToUser) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears the reference first, so the next showDetail adds a fresh fragment. The pop runs only
     * while attached and with at least one child back stack entry.
     */
    public void popDetail() {
        detailFragment = null;
        if (isAdded()) {
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                super.handleBackPressed();
            }
        }
    }


    @Override
    public boolean handleBackPressed() {
        return super.handleBackPressed();
    }
    /**
     * Read by TabPageListener when a page is selected.
     */
    public ArtistDetailsFragment.ArtistDetailsCallback loadingIndicator;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getActivity();
        tabIndicator = view.findViewById(R.id.my_tab_indicator);
        tabLayout = (CustomTabLayout) view.findViewById(R.id.tab_layout);
        // Tablets get fixed tabs that fill the width instead of the layout's default mode.
        if (SMPApplication.isTablet()) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


        }
        tabIndicator.setVisibility(View.GONE);
        // The child fragment manager makes the page fragments belong to this fragment.
        adapter = new StorePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Retains up to 5 pages on each side of the current one, so switching between nearby tabs
        // does not recreate their fragments.
        viewPager.setOffscreenPageLimit(5);
        // Runs after setAdapter, so the pager already has this adapter when the tabs are set up.
        adapter.setupTabs(viewPager, tabLayout);
        viewPager.addOnPageChangeListener(new TabPageListener(this));


        tabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.top_style_tab_indicator_height));
        tabLayout.setSelectedTabIndicatorWidth((int) getResources().getDimension(R.dimen.top_style_tab_indicator_width));
        // A "title" argument selects a tab by name and removes the root padding; without one the
        // pager opens on page 1.
        if (getArguments() != null && getArguments().getString("title") != null) {
            selectTabByTitle(getArguments().getString("title"));
            rootView.setPadding(0, 0, 0, 0);
        } else {
            viewPager.setCurrentItem(1);
        }
    }


    /**
     * A pager adapter that returns a fragment corresponding to one of the
     * sections/tabs/pages.
     */
    public class StorePagerAdapter extends LibraryPagerAdapter {

        public StorePagerAdapter(FragmentManager fm) {
            super(fm);
            // tabTitles holds the labels shown on the tabs, and tabIcons holds the fixed English
            // names that getItem switches on. Both come from the arrays for the device type and
            // are indexed by the same position.
            if (SMPApplication.isTablet()) {
                tabTitles = StoreMainFragment2.this.getResources().getStringArray(R.array.store_tabs_for_tablet);
                tabIcons = StoreMainFragment2.this.getResources().getStringArray(R.array.store_tabs_config_titles_for_tablet);
            } else {
                tabTitles = StoreMainFragment2.this.getResources().getStringArray(R.array.store_tabs);
                tabIcons = StoreMainFragment2.this.getResources().getStringArray(R.array.store_tabs_config_titles);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position is not range-checked; it must be below getCount(), which is the length of
            // tabTitles.
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // debug message is built but never logged
            new StringBuilder().append("getItem -->").append(position).toString();
            // Two steps: the config label picks a category number, then the number picks the
            // fragment. For example, "Ringtones" gives 2 and a ringtone catalogue
            // StoreTabFragment. An unknown label gives -1, which the default branch turns into a
            // GenreListFragment.
            int mCatagoryType;
            switch (tabIcons[position]) {
                case "Notification Tones":
                    mCatagoryType = 3;
                    break;
                case "Ringtones":
                    mCatagoryType = 2;
                    break;
                case "Music":
                    mCatagoryType = 1;
                    break;
                case "Genres":
                    mCatagoryType = 0;
                    break;
                case "Bundle & Save":
                    mCatagoryType = 4;
                    break;
                case "Ringback Playlists":
                    mCatagoryType = 5;
                    break;
                default:
                    mCatagoryType = -1;
                    break;
            }

        switch (mCatagoryType) {
            case 0:
                return new GenreListFragment();
            case 1:
                return StoreTabFragment.newInstance(0, StoreContentManager.StoreSection.MUISC_CATALOGUE.toString());
            case 2:
                return StoreTabFragment.newInstance(0, StoreContentManager.StoreSection.RINGTONE_CATALOGUE.toString());
            case 3:
                return StoreTabFragment.newInstance(0, StoreContentManager.StoreSection.NOTIFICATIONTONE_CATALOGUE.toString());
            // Categories 4 and 5 both open a SearchFragment.
            case 4:
                return new SearchFragment();
            case 5:
                return new SearchFragment();

            default:
                return new GenreListFragment();
        }
        }

        @Override
        public int getCount() {

            // The count follows tabTitles only, and getItem indexes tabIcons by the same
            // positions, so tabIcons needs at least as many entries.
            return tabTitles.length;
        }
    }

}
