/*
 * Shows a two-page tabbed screen: it inflates its layout, binds a ViewPager to a CustomTabLayout
 * through the inner ProfilePagerAdapter, and attaches a ProfilePageChangeListener. That listener
 * reads and updates this fragment's public fields (fabRecord, tabIndicator, tabLayout,
 * indicatorVisible, indicatorOffset) while pages scroll, so those fields are state shared between
 * the two classes. The fabEnabled and indicatorVisible flags are read only once, in onViewCreated,
 * so they must be set before the view is created to have any effect.
 */
package app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.library.LibraryPagerAdapter;

import com.welleto.smp.custom.tabs.CustomTabLayout;
import com.sprint.android.musicplus2033.R;

import app.util.Logger;

public class ProfileFragment extends Fragment {
   /**
    * ProfilePagerAdapter.getCount returns this value as its page count. It must not exceed the two
    * entries in tabTitles, or getPageTitle would index past the array.
    */
   public int hasActiveSubscription = 2;
   public ViewPager viewPager;
   public CustomTabLayout tabLayout;
   public View fabRecord;
   public boolean fabEnabled = false;
   public View tabIndicator;
   public boolean indicatorVisible = false;
   public float indicatorOffset = 0.0F;
   public ProfileTabListener tabListener;

   public ProfileFragment() {
   }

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
   public void onViewCreated(View v, Bundle savedInstanceState) {
      getActivity();
      viewPager = (ViewPager) v.findViewById(R.id.viewpager);
      tabIndicator = v.findViewById(R.id.my_tab_indicator);
      tabLayout = (CustomTabLayout) v.findViewById(R.id.tab_layout);

      // GONE removes the indicator from the layout. The page listener also skips its indicator
      // animation while indicatorVisible is false.
      if (!indicatorVisible) {
         tabIndicator.setVisibility(View.GONE);
      }
      // fabRecord is looked up only when this flag is on. Otherwise it stays null, and
      // ProfilePageChangeListener then leaves the button alone.
      if (this.fabEnabled) {
         this.fabRecord = v.findViewById(R.id.fab_record);
         this.fabRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Toast.makeText(getActivity(), "Under Development", Toast.LENGTH_SHORT).show();
            }
         });
      }
      // The adapter uses the child fragment manager, so the page fragments are owned by this
      // fragment rather than by the hosting activity.
      LibraryPagerAdapter adapter = new ProfilePagerAdapter(getChildFragmentManager());
      viewPager.setAdapter(adapter);
      // Keeps up to three pages on each side alive, so with two pages neither page is torn down
      // when the user switches tabs.
      viewPager.setOffscreenPageLimit(3);
      adapter.setupTabs(viewPager, tabLayout);
      viewPager
              .addOnPageChangeListener(new ProfilePageChangeListener(this));
      // getDimension returns float pixels, and the casts truncate them to whole pixels.
      tabLayout.setSelectedTabIndicatorHeight((int) getResources().
              getDimension(R.dimen.top_style_tab_indicator_height));
      tabLayout.setSelectedTabIndicatorWidth((int) getResources().
              getDimension(R.dimen.top_style_tab_indicator_width));

   }

   @Override
   public void onRequestPermissionsResult(int requestCode,
                                          String[] permissions,
                                          int[] grantResults) {

   }

   public interface ProfileTabListener {

   }

   /**
    * This is an inner class so it can read the fragment's resources and its hasActiveSubscription
    * field. getResources needs an attached fragment, so the adapter is built in onViewCreated.
    */
   public class ProfilePagerAdapter extends LibraryPagerAdapter {
      public ProfilePagerAdapter(FragmentManager
                                         fragmentManager) {
         super(fragmentManager);
         tabTitles = new String[]{
                 ProfileFragment.this.getResources().getString(R.string.profile_tab_1),
                 ProfileFragment.this.getResources().getString(R.string.profile_tab_2)
         };
      }

      @Override
      public CharSequence getPageTitle(int position) {
         return tabTitles[position];
      }

      @Override
      public Fragment getItem(int position) {
         Logger.concat("getItem -->", position);
         // Positions 0 and 1 map to the two tabs, and any other index falls back to
         // ProfileDefaultFragment. Each call returns a new instance.
         switch (position) {
            case 0: {
               return new ProfileDefaultFragment();
            }
            case 1: {
               return new ContactsHistoryFragment();
            }
            default: {
               return new ProfileDefaultFragment();
            }
         }
      }

      @Override
      public int getCount() {
         return hasActiveSubscription;
      }
   }
}
