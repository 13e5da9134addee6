/*
 * Hosts a two-page ViewPager with a custom tab bar whose pages are GarsaDexFragment lists chosen
 * by the "typeOfToneView" argument. onCreateView must run first, because it stores tabType, which
 * the inner pager adapter's constructor and getItem read once onViewCreated builds the adapter.
 * Tab type 1 gives list types 1 and 2, and tab type 5 gives 5 and 6.
 */
package app.garsadex.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.util.Logger;
import app.library.LibraryPagerAdapter;

import com.welleto.smp.custom.tabs.CustomTabLayout;
import com.sprint.android.musicplus2033.R;

public class ProfileTabsFragment extends Fragment {

  /**
   * Returned by getCount as the page count.
   */
  public int pageCount = 2;
  public float pageOffset = 0;

  public ViewPager viewPager;
  public View indicatorView;
  public CustomTabLayout tabLayout;


  public int tabType;


  public interface TabSelectionListener {
  }

  public TabSelectionListener tabSelectionListener;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {

    getActivity();

    viewPager = (ViewPager) view.findViewById(R.id.viewpager);
    indicatorView = view.findViewById(R.id.my_tab_indicator);
    tabLayout = (CustomTabLayout) view.findViewById(R.id.tab_layout);
    indicatorView.setVisibility(View.GONE);
    LibraryPagerAdapter pagerAdapter = new ProfileTabsPagerAdapter(getChildFragmentManager());
    viewPager.setAdapter(pagerAdapter);
    // A limit of 3 exceeds the two pages, so neither page is destroyed while swiping.
    viewPager.setOffscreenPageLimit(3);
    pagerAdapter.setupTabs(viewPager, tabLayout);
    viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
    tabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.top_style_tab_indicator_height));
    tabLayout.setSelectedTabIndicatorWidth((int) getResources().getDimension(R.dimen.top_style_tab_indicator_width));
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
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Arguments must be set; a missing "typeOfToneView" key yields 0, which matches neither known
    // tab type.
    tabType = getArguments().getInt("typeOfToneView");
    Logger.message("toneType: ").append(tabType).toString();
    return inflater.inflate(R.layout.profile_main_fragment, container, false);
  }

  public class ProfileTabsPagerAdapter extends LibraryPagerAdapter {
    public ProfileTabsPagerAdapter(FragmentManager fm) {
      super(fm);
      // Titles are set only for tab types 1 and 5; for other types this constructor sets none.
      if (tabType == 1) {
        tabTitles = new String[]{
            getResources().getString(R.string.my_ringtones_tab_1), getResources().getString(R.string.my_ringtones_tab_2)};
      }
      if (tabType == 5) {
        tabTitles = new String[]{
            getResources().getString(R.string.my_notificationtones_tab_1),
            getResources().getString(R.string.my_notificationtones_tab_2)};
      }

    }

    @Override
    public CharSequence getPageTitle(int position) {
      return tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
      Logger.concat("getItem -->", position);

      // Position 0 returns the first list directly; position 1, and position 0 with an unknown tab
      // type, break out to the code below; any other position gets type 1.
      switch (position) {
        case 0:
          if (tabType == 1) {
            return GarsaDexFragment.newInstance(1);
          } else if (tabType == 5) {
            return GarsaDexFragment.newInstance(5);
          }
          break;
        case 1:
          break;
        default:
          return GarsaDexFragment.newInstance(1);
      }

      // Example: tab type 5 at position 1 gives list type 6, which GarsaDexFragment shows with
      // ArtistAdapter.
      if (tabType == 1) {
        return GarsaDexFragment.newInstance(2);
      } else if (tabType == 5) {
        return GarsaDexFragment.newInstance(6);
      }
      return GarsaDexFragment.newInstance(1);
    }

    @Override
    public int getCount() {
      return pageCount;
    }


  }
}
