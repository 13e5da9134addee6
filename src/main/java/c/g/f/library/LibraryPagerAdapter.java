package c.g.f.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import b.h.f.a_2;
import b.l.a.f_2;
import b.l.a.l;

import app.store.common.FontManager;

import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.custom.tabs.CustomTabLayout;
import com.sprint.android.musicplus2033.R;

public class LibraryPagerAdapter extends l {

  public Context context;
  public String[] tabIcons;
  public String[] tabTitles;

  public LibraryPagerAdapter(f_2 manager) {
    super(manager);
    context = SMPApplication.g();
  }

  public void setupTabs(ViewPager mainPager, final CustomTabLayout tabLayout) {
    final int tabCount;
    mainPager.setAdapter(this);
    tabLayout.setupWithViewPager(mainPager);
    tabCount = tabLayout.getTabCount();
    {
      for (int index = 0; index < tabCount; index++) {
        CustomTabLayout.TabHolder tab = tabLayout.getTabAt(index);
        if (tab != null) {
          boolean tabSelected = (index == 0);
          View rootView = LayoutInflater.from(context).inflate(R.layout.regular_mytab_view, null);
          TextView tabLabel = (TextView) rootView.findViewById(R.id.tab_text);
          tabLabel.setText(tabTitles[index]);

          if (tabSelected) {
            tabLabel.setTextColor(
                  ((a_2) null).a(context, R.color.regular_tab_text_selected_color));
            tabLabel.setTextSize(context.
                  getResources().getInteger(R.integer.regular_tab_selected_font_size));

            FontManager.applyToTextView(context, tabLabel, FontManager.boldFont );
          } else {
            tabLabel.setTextColor(
                  ((a_2) null).a(context, R.color.regular_tab_text_nonselected_color));
            tabLabel.setTextSize(context.getResources()
                  .getInteger(R.integer.regular_tab_unselected_font_size));

            FontManager.applyToTextView(context, tabLabel, FontManager.romanFont );
          }
          tab.customView = rootView;
          int tabPosition = tab.position;
          if (tabPosition >= 0) {
            CustomTabLayout.updateTab(tab.parent, tabPosition);
          }
        }
      }

      mainPager.a(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionPixelOffset) {

        }

        @Override
        public void onPageSelected(int position) {

          for (int i = 0; i < tabCount; i++) {
            CustomTabLayout.TabHolder tab = tabLayout.getTabAt(i);
            View layout = tab.customView;
            if (layout != null) {
              TextView tabLabel = (TextView) layout.findViewById(R.id.tab_text);
              if (i == position) {
                tabLabel.setTextColor(
                      ((a_2) null).a(context, R.color.regular_tab_text_selected_color));
                tabLabel.setTextSize(context.getResources().
                      getInteger(R.integer.regular_tab_selected_font_size));

                FontManager.applyToTextView(context, tabLabel, FontManager.boldFont );
              } else {
                tabLabel.setTextColor(((a_2) null).
                      a(context, R.color.regular_tab_text_nonselected_color));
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
