/*
 * Supplies the home screen's pages to a view pager and styles the matching tab bar. The
 * constructor picks tab titles and icons by device type. getItem builds one fragment per title and
 * records it by position, keeping the store page in storeFragment so the search listeners can
 * reach it. setupTabs attaches the adapter, inflates a custom view for each tab and restyles all
 * tabs on every page change, while getItemPosition makes the pager rebuild a page when the two
 * store page types disagree.
 */
package app.home;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.store.common.FontManager;
import app.genre.ui.StoreMainFragment;
import app.genre.ui.StoreMainFragment2;
import app.mylibrary.MyLibraryFragment;
import app.profile.ProfileFragment;
import app.subscription.AccountMainFragment;

import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.custom.tabs.CustomTabLayout;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

public class HomePagerAdapter extends FragmentPagerAdapter {
    public Context context;
    /**
     * Fragments created by getItem, indexed by pager position; slots that have not been created
     * yet stay null.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public int[] tabIcons;
    public String[] tabTitles;
    /**
     * Title handed to the first store fragment built, then set to null so that later rebuilds get
     * no title argument.
     */
    public String title;
    /**
     * Notification view from the last tab's custom layout, filled in by setupTabs.
     */
    public TextView notifView;
    public StoreMainFragment2 storeFragment;

    public HomePagerAdapter(FragmentManager fm, String title2) {
        super(fm);
        new SparseArray();
        context = SMPApplication.getAppContext();
        title = title2;
        // Tablets get the tablet title array and three icons, with no profile icon; phones get
        // four icons. Icons are read by the same index as titles, so each title needs an icon at
        // its position.
        if (SMPApplication.isTablet()) {
            String[] stringArray = context.getResources().getStringArray(R.array.home_tabs_tablet);
            tabTitles = stringArray;
            tabIcons = new int[]{R.drawable.ic_store_24px, R.drawable.ic_library_24px, R.drawable.ic_account_24px};
            return;
        }
        tabTitles = context.getResources().getStringArray(R.array.home_tabs);
        tabIcons = new int[]{R.drawable.ic_store_24px, R.drawable.ic_library_24px, R.drawable.ic_profile_24px, R.drawable.ic_account_24px};
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Pages are matched by comparing the tab title with localized strings, so the title arrays
        // and these strings must use identical text.
        if (tabTitles[position].equals(context.getResources().getString(R.string.home_store))) {
            storeFragment = new StoreMainFragment2();
            if (title != null) {
                Bundle args = new Bundle();
                args.putString("title", title);
                storeFragment.setArguments(args);
                // Cleared after one use, so the title only reaches the first store fragment the
                // pager creates.
                title = null;
            }
            return putFragment(position, storeFragment);
        } else if (tabTitles[position].equals(context.getResources().getString(R.string.home_lib))) {
            return putFragment(position, new MyLibraryFragment());
        } else if (tabTitles[position].equals(context.getResources().getString(R.string.home_profile))) {
            return putFragment(position, new ProfileFragment());
        } else if (!tabTitles[position].equals(context.getResources().getString(R.string.home_account))) {
            // A title that matches none of the four strings gets a fresh store page that is
            // neither kept in storeFragment nor recorded in fragments.
            return new StoreMainFragment2();
        } else {
            return putFragment(position, new AccountMainFragment());
        }
    }

    /**
     * Grows the list with nulls until position is a valid index, then stores the fragment there.
     * Example: with an empty list, position 2 adds three nulls and then sets index 2.
     */
    private Fragment putFragment(int position, Fragment fragment) {
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.tabTitles[position];
    }

    /**
     * The adapter is set before setupWithViewPager so that the tab layout creates one tab per page
     * title; custom views are then laid over those tabs.
     */
    public void setupTabs(final ViewPager mViewPager, final CustomTabLayout tabLayout) {
        mViewPager.setAdapter(this);
        tabLayout.setupWithViewPager(mViewPager);
        int count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Tab 0 starts out styled as selected, matching the pager's initial page.
                boolean selected = i == 0;
                View mainView = LayoutInflater.from(context).inflate(R.layout.home_mytab_view, null);
                TextView tv = (TextView) mainView.findViewById(R.id.tab_text);
                tv.setText(tabTitles[i]);
                ImageView iv = (ImageView) mainView.findViewById(R.id.tab_icon);
                iv.setImageResource(tabIcons[i]);
                // Only the last tab's notification view is kept.
                if (i == this.tabTitles.length - 1) {
                    this.notifView = (TextView) mainView.findViewById(R.id.notif_view);
                }
                if (selected) {
                    iv.setColorFilter(ContextCompat.getColor(context, R.color.tab_text_selected_color), PorterDuff.Mode.SRC_ATOP);
                    tv.setTextColor(ContextCompat.getColor(context, R.color.tab_text_selected_color));
                    tv.setTextSize(14.0f);
                    FontManager.applyToTextView(context, tv, FontManager.boldFont);
                } else {
                    iv.setColorFilter(ContextCompat.getColor(context, R.color.tab_icon_nonselected_color), PorterDuff.Mode.SRC_ATOP);
                    tv.setTextColor(ContextCompat.getColor(context, R.color.tab_icon_nonselected_color));
                    tv.setTextSize(12.0f);
                    FontManager.applyToTextView(context, tv, FontManager.romanFont);
                }
                tab.setCustomView(mainView);
            }
        }
        // On every page change each tab is restyled: the chosen tab gets the selected color, size
        // 14 and the bold font, and the others get size 12 and the roman font.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < count; i++) {
                    View mainView = tabLayout.getTabAt(i).getCustomView();
                    if (mainView != null) {
                        TextView tv = (TextView) mainView.findViewById(R.id.tab_text);
                        ImageView iv = (ImageView) mainView.findViewById(R.id.tab_icon);
                        iv.setImageResource(tabIcons[i]);
                        if (i == position) {
                            iv.setColorFilter(ContextCompat.getColor(context, R.color.tab_text_selected_color), PorterDuff.Mode.SRC_ATOP);
                            tv.setTextColor(ContextCompat.getColor(context, R.color.tab_text_selected_color));
                            tv.setTextSize(14.0f);
                            FontManager.applyToTextView(context, tv, FontManager.boldFont);
                        } else {
                            iv.setColorFilter(ContextCompat.getColor(context, R.color.tab_text_nonselected_color), PorterDuff.Mode.SRC_ATOP);
                            tv.setTextColor(ContextCompat.getColor(context, R.color.tab_text_nonselected_color));
                            tv.setTextSize(12.0f);
                            FontManager.applyToTextView(context, tv, FontManager.romanFont);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Returns -2 (PagerAdapter.POSITION_NONE), so the pager drops and recreates the page, when
     * object is a StoreMainFragment and slot 0 holds a StoreMainFragment2, or the reverse;
     * otherwise it returns -1 (POSITION_UNCHANGED). Example: object StoreMainFragment with
     * fragments[0] a StoreMainFragment2 gives -2.
     */
    @Override
    public int getItemPosition(Object object) {
        if ((object instanceof StoreMainFragment) && (fragments.get(0) instanceof StoreMainFragment2)) {
            return -2;
        }
        if (!(object instanceof StoreMainFragment2) || !(fragments.get(0) instanceof StoreMainFragment)) {
            return -1;
        }
        return -2;
    }
}
