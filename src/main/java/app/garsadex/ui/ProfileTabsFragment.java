package app.garsadex.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import common.support.Logger;
import c.g.f.library.LibraryPagerAdapter;

import com.welleto.smp.custom.tabs.CustomTabLayout;
import com.sprint.android.musicplus2033.R;

public class ProfileTabsFragment extends Fragment {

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
  public void a(View view, Bundle savedInstanceState) {

    h();

    viewPager = (ViewPager) view.findViewById(R.id.viewpager);
    indicatorView = view.findViewById(R.id.my_tab_indicator);
    tabLayout = (CustomTabLayout) view.findViewById(R.id.tab_layout);
    indicatorView.setVisibility(View.GONE);
    LibraryPagerAdapter pagerAdapter = new ProfileTabsPagerAdapter(n());
    viewPager.setAdapter(pagerAdapter);
    viewPager.setOffscreenPageLimit(3);
    pagerAdapter.setupTabs(viewPager, tabLayout);
    viewPager.a(new TabPageChangeListener(this));
    tabLayout.setSelectedTabIndicatorHeight((int) A().getDimension(R.dimen.top_style_tab_indicator_height));
    tabLayout.setSelectedTabIndicatorWidth((int) A().getDimension(R.dimen.top_style_tab_indicator_width));
  }

  @Override
  public void e0() {
    H = true;
  }

  @Override
  public void h0() {
    H = true;
  }

  @Override
  public View a(
      LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    tabType = h.getInt("typeOfToneView");
    Logger.newBuilder("toneType: ").append(tabType).toString();
    return inflater.inflate(R.layout.profile_main_fragment, container, false);
  }

  public class ProfileTabsPagerAdapter extends LibraryPagerAdapter {
    public ProfileTabsPagerAdapter(FragmentManager fm) {
      super(fm);
      if (tabType == 1) {
        tabTitles = new String[]{
            A().getString(R.string.my_ringtones_tab_1), A().getString(R.string.my_ringtones_tab_2)};
      }
      if (tabType == 5) {
        tabTitles = new String[]{
            A().getString(R.string.my_notificationtones_tab_1),
            A().getString(R.string.my_notificationtones_tab_2)};
      }

    }

    @Override
    public CharSequence a(int position) {
      return tabTitles[position];
    }

    @Override
    public Fragment b(int position) {
      Logger.concat("getItem -->", position);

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

      if (tabType == 1) {
        return GarsaDexFragment.newInstance(2);
      } else if (tabType == 5) {
        return GarsaDexFragment.newInstance(6);
      }
      return GarsaDexFragment.newInstance(1);
    }

    @Override
    public int a() {
      return pageCount;
    }


  }
}
