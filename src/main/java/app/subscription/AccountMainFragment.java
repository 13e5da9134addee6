/*
 * Inflates the account layout, then in onViewCreated binds a ViewPager to the custom tab layout
 * through an inner adapter built on the child fragment manager. The adapter reads its tab titles
 * from a string array, and that array's length sets the page count. Each position maps to the
 * inbox, the subscription screen or settings.
 */
package app.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.library.LibraryPagerAdapter;

import com.welleto.smp.custom.tabs.CustomTabLayout;
import com.sprint.android.musicplus2033.R;

/**
 * The Account tab of the home screen: subscriptions, inbox and settings pages.
 */
public class AccountMainFragment extends Fragment {
    public ViewPager viewPager;
    public CustomTabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        tabLayout = (CustomTabLayout) v.findViewById(R.id.tab_layout);
        v.findViewById(R.id.my_tab_indicator).setVisibility(View.GONE);
        // The child fragment manager nests the pages under this fragment, so they follow its
        // lifecycle rather than the activity's.
        LibraryPagerAdapter adapter = new AccountPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the visible one alive, so moving between tabs
        // does not recreate their fragments.
        viewPager.setOffscreenPageLimit(3);
        adapter.setupTabs(viewPager, tabLayout);
        tabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.top_style_tab_indicator_height));
        tabLayout.setSelectedTabIndicatorWidth((int) getResources().getDimension(R.dimen.top_style_tab_indicator_width));
    }

    public class AccountPagerAdapter extends LibraryPagerAdapter {
        public AccountPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // Runs while the fragment is attached (the adapter is built in onViewCreated), so
            // getResources works; getCount relies on this array being set here.
            tabTitles = getResources().getStringArray(R.array.account_tabs);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Any position above 1 falls to SettingsFragment; with a three-entry title array that
            // gives 0 inbox, 1 subscriptions, 2 settings.
            switch (position) {
                case 0:
                    // first page: the inbox puts its empty placeholder in the first R.id.fragment_root of this view
                    return new InboxFragment();
                case 1:
                    return SubscriptionScreen.newInstance(0);
                default:
                    return new SettingsFragment();
            }
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }
}
