/*
 * Hosts one catalogue or library fragment, chosen by the integer typeof_garsadex extra, under a
 * toolbar whose custom title view shows that section's name. onCreate reads the extra, maps codes
 * 100, 101 and 200 to 205 to a fragment and a title string, and adds the fragment only on first
 * creation. Codes without a case, including the default 3, add no fragment and leave the title
 * empty.
 */
package com.welleto.smp.profile;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import app.ringback.settings.MyRingbacksFragment;
import app.ringback.settings.ShuffleListFragment;
import app.garsadex.ui.GarsaDexFragment;
import app.rbt.request.StoreContentManager;
import app.genre.ui.StoreTabFragment;

import com.welleto.smp.AbstractActivity;
import com.sprint.android.musicplus2033.R;

public class RingbackProfileCallFlowActivity extends AbstractActivity
{
    /**
     * The default 3 has no case in onCreate, so a launch without typeof_garsadex shows no
     * fragment.
     */
    public int tonesType = 3;

    /**
     * Found in setupToolbar; onCreate writes the section title into it.
     */
    public TextView titleView;

    public Toolbar toolbar = null;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_view);
        /** Initialize common UI elements and other configurations. */
        toolbar = (Toolbar)findViewById(R.id.toolbar);

        // Runs before the title is chosen so that titleView is already found. The second call at
        // the end installs the same toolbar again.
        setupToolbar();

        // Only a present extra replaces the default; an explicit -1 counts as absent.
        if (getIntent() != null
                && getIntent().getIntExtra("typeof_garsadex", -1) != -1) {
            tonesType = getIntent().getIntExtra("typeof_garsadex",
                    -1);
        }
        String title = "";

        FragmentTransaction fragTrx = getSupportFragmentManager().beginTransaction();
        Fragment fragment = null;

        switch (tonesType) {
            case 100:
                fragment = StoreTabFragment
                        .newInstance(
                                1,
                                StoreContentManager.StoreSection.RINGTONE_CATALOGUE
                                        .toString());
                title = getResources().getString(R.string.ringtones);
            break;
            case 101:
                fragment = GarsaDexFragment
                        .newInstance(0);

                title = getResources()
                        .getString(R.string.my_ringtones_header);

            break;
            case 200:
                fragment = StoreTabFragment
                        .newInstance(
                                1,
                                StoreContentManager.StoreSection.RINGBACKTONE_CATALOGUE
                                        .toString());
                title = getResources().getString(R.string.ringbacks);
            break;
            case 201:
                fragment = MyRingbacksFragment
                        .newInstance(
                                3);
                title = getResources().getString(R.string.my_ringback_tones);
            break;
            case 202:
                fragment = new ShuffleListFragment();
                title = getResources().getString(R.string.my_ringback_tones_tab_2);
            break;
            case 203:
                fragment = StoreTabFragment
                        .newInstance(
                                1,
                                StoreContentManager.StoreSection.MUISC_CATALOGUE
                                        .toString());
                title = getResources().getString(R.string.tab_title_music);
            break;
            case 204:
                fragment = StoreTabFragment
                        .newInstance(
                                1,
                                StoreContentManager.StoreSection.NOTIFICATIONTONE_CATALOGUE
                                        .toString());
                title = getResources().getString(
                        R.string.notificationtones);
            break;
            case 205:
                fragment = GarsaDexFragment
                        .newInstance(
                                4);
                title = getResources().getString(
                        R.string.my_notificationtones_header);
            break;

            default:
            break;

        }
        // On recreation savedInstanceState is non-null and the fragment manager restores the
        // earlier fragment, so adding it again would stack a second copy. The title doubles as the
        // fragment tag.
        if (fragment != null && savedInstanceState == null) {
            fragTrx.add(R.id.fragment_container, fragment, title);
            fragTrx.commit();
        }
        if (titleView != null) {
            titleView.setText(title);
        }
        setupToolbar();

    }

    @Override
/** Action bar home button click action. */
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home acts like Back and consumes the event.
                onBackPressed();

            return true;
            default:
            return super.onOptionsItemSelected(item);
        }
    }

    /** Initialize the application toolbar. */

    public final void setupToolbar()
    {
        // Reads the toolbar field, so onCreate must assign toolbar before calling this.
        setSupportActionBar(toolbar);

        /** Enable back on ActionBar. */
        ActionBar actionBar = getSupportActionBar();
        // The built-in title is hidden because the title is shown in the toolbar's own
        // tv_action_bar_title view.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_chevron_24px);

        titleView = (TextView)toolbar.findViewById(R.id.tv_action_bar_title);

    }

}
