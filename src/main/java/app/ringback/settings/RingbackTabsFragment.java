/*
 * Hosts two MyRingbacksFragment pages in a ViewPager under a CustomTabLayout: page 0 shows
 * ringback tones and page 1 shows the shuffle list. onViewCreated builds the pager adapter on the
 * child fragment manager, links the tabs through LibraryPagerAdapter.setupTabs and attaches a
 * TabPageChangeListener. The separate indicator view is hidden, and the tab layout's own indicator
 * is sized from dimension resources.
 */
package app.ringback.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.library.LibraryPagerAdapter;
import app.util.Logger;

import com.welleto.smp.custom.tabs.CustomTabLayout;
import com.sprint.android.musicplus2033.R;

public class RingbackTabsFragment extends Fragment {

    public TabSelectListener tabListener;

    public View tabIndicator;
    public float indicatorScale = 0.0F;
    public CustomTabLayout tabLayout;
    public ViewPager viewPager;

    public interface TabSelectListener {
    }

    public class TabsPagerAdapter extends LibraryPagerAdapter {
        public TabsPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager) {
            super(fragmentManager);
            // Two titles to match the default pageCount of 2. getPageTitle indexes this array
            // directly, so a larger pageCount would run past its end.
            tabTitles = new String[]{getResources().getString(R.string.my_ringback_tones_tab_1), getResources().getString(R.string.my_ringback_tones_tab_2)};
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            Logger.log("getItem -->", position);
            // Any position beyond 1 falls back to the ringback type.
            if (position == 0) {
                return MyRingbacksFragment.newInstance(MyRingbacksFragment.RINGBACK_TYPE_RINGBACK);
            } else if (position == 1) {
                return MyRingbacksFragment.newInstance(MyRingbacksFragment.RINGBACK_TYPE_SHUFFLE);
            } else {
                return MyRingbacksFragment.newInstance(MyRingbacksFragment.RINGBACK_TYPE_RINGBACK);
            }
        }

        @Override
        public int getCount() {
            // Reads the outer fragment's pageCount field, which defaults to 2.
            return RingbackTabsFragment.this.pageCount;
        }
    }

    public int pageCount = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_main_fragment, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getActivity();
        viewPager = view.findViewById(R.id.viewpager);
        tabIndicator = view.findViewById(R.id.my_tab_indicator);
        tabLayout = view.findViewById(R.id.tab_layout);
        tabIndicator.setVisibility(View.GONE);
        // Using the child fragment manager makes this fragment the owner of the page fragments.
        LibraryPagerAdapter adapter = new TabsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of 3 exceeds the two pages, so both pages stay created, each keeping its loaded
        // list and EventBus registration.
        viewPager.setOffscreenPageLimit(3);
        adapter.setupTabs(viewPager, tabLayout);
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
        tabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.top_style_tab_indicator_height));
        tabLayout.setSelectedTabIndicatorWidth((int) getResources().getDimension(R.dimen.top_style_tab_indicator_width));
    }
}
