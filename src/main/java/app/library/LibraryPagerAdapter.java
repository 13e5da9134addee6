/*
 * Pages fragments in a ViewPager and gives each linked tab a custom label whose color, size and
 * font show which page is selected. A subclass supplies the pages and must fill tabTitles before
 * setupTabs, because setupTabs reads tabTitles[index] for every tab. setupTabs attaches this
 * adapter to the pager, lets the TabLayout build one tab per page, styles tab 0 as selected and
 * the rest as unselected, then registers a page listener that restyles every tab when the page
 * changes.
 */
package app.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.store.common.FontManager;

import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.custom.tabs.CustomTabLayout;
import com.sprint.android.musicplus2033.R;

public abstract class LibraryPagerAdapter extends FragmentPagerAdapter {

  public Context context;
  public String[] tabIcons;
  public String[] tabTitles;

  public LibraryPagerAdapter(FragmentManager manager) {
    super(manager);
    // Inflation and resource lookups use the application context rather than an activity.
    context = SMPApplication.getAppContext();
  }

  public void setupTabs(ViewPager mainPager, final CustomTabLayout tabLayout) {
    final int tabCount;
    mainPager.setAdapter(this);
    tabLayout.setupWithViewPager(mainPager);
    // Read after setupWithViewPager so it equals the number of tabs built from the pager. The page
    // listener keeps this value, so tabs added later are never restyled.
    tabCount = tabLayout.getTabCount();
    {
      for (int index = 0; index < tabCount; index++) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        if (tab != null) {
          // The first tab is styled as selected regardless of the pager's current item.
          boolean tabSelected = (index == 0);
          View rootView = LayoutInflater.from(context).inflate(R.layout.regular_mytab_view, null);
          TextView tabLabel = (TextView) rootView.findViewById(R.id.tab_text);
          tabLabel.setText(tabTitles[index]);

          if (tabSelected) {
            tabLabel.setTextColor(
                  ContextCompat.getColor(context, R.color.regular_tab_text_selected_color));
            // setTextSize(float) treats the integer resource as scaled pixels (sp).
            tabLabel.setTextSize(context.
                  getResources().getInteger(R.integer.regular_tab_selected_font_size));

            FontManager.applyToTextView(context, tabLabel, FontManager.boldFont );
          } else {
            tabLabel.setTextColor(
                  ContextCompat.getColor(context, R.color.regular_tab_text_nonselected_color));
            tabLabel.setTextSize(context.getResources()
                  .getInteger(R.integer.regular_tab_unselected_font_size));

            FontManager.applyToTextView(context, tabLabel, FontManager.romanFont );
          }
          tab.setCustomView(rootView);
        }
      }

      mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionPixelOffset) {

        }

        @Override
        public void onPageSelected(int position) {

          // Every tab is restyled on each selection, so the previously selected tab returns to the
          // unselected look.
          for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View layout = tab.getCustomView();
            // Tabs without a custom view are skipped.
            if (layout != null) {
              TextView tabLabel = (TextView) layout.findViewById(R.id.tab_text);
              if (i == position) {
                tabLabel.setTextColor(
                      ContextCompat.getColor(context, R.color.regular_tab_text_selected_color));
                tabLabel.setTextSize(context.getResources().
                      getInteger(R.integer.regular_tab_selected_font_size));

                FontManager.applyToTextView(context, tabLabel, FontManager.boldFont );
              } else {
                tabLabel.setTextColor(ContextCompat.getColor(context, R.color.regular_tab_text_nonselected_color));
                tabLabel.setTextSize(context.getResources().
                      getInteger(R.integer.regular_tab_unselected_font_size));

                FontManager.applyToTextView(context, tabLabel, FontManager.romanFont );
              }
            }
          }
        }


        @Override
        public void onPageScrollStateChanged(int state) {

        }
      });
    }
  }
}
