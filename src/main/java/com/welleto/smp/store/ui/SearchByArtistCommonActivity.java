/*
 * Hosts a search screen for one query. The "search_data" intent extra becomes the toolbar title
 * and is handed to a StoreMainFragment together with a "req_from" value of 1, while the base
 * activity's player panel is wired to the sliding layout. Media metadata changes are reposted on
 * the EventBus as MediaItemHolder events. Back navigation unwinds in order: it first collapses an
 * open or dragging player panel, then pops the fragment back stack, then falls back to default
 * handling and closes with a slide-out animation.
 */
package com.welleto.smp.store.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.genre.ui.StoreMainFragment;
import app.mylibrary.MediaItemHolder;

import app.util.Logger;

import com.welleto.player.BaseActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sprint.android.musicplus2033.R;

import org.greenrobot.eventbus.EventBus;

public class SearchByArtistCommonActivity extends BaseActivity {

    /**
     * Null when the intent lacks a "search_data" extra; in that case the fragment gets a null
     * "data" argument and the title is set to null.
     */
    public String searchData =null;
    public Toolbar toolbar;
    public TextView titleView;

    @Override
    public void onControllerReady(){

    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat mediaMetadata) {
        // Posts only when both the metadata and its description exist, so subscribers never
        // receive a holder built from null metadata.
        if(mediaMetadata!=null && mediaMetadata.getDescription()!=null)
        { mediaMetadata.getDescription().getMediaId();
            mediaMetadata.getDescription().getMediaId();
            EventBus.getDefault().post(new MediaItemHolder(mediaMetadata));
        }
    }

    @Override
    public void onBackPressed() {

        Logger.message("getSlidingLayout().getPanelState() -->").append(getSlidingPanel().getPanelState()).toString();

        // An expanded or mid-drag player panel takes the back press first; collapsing it consumes
        // the event, so the screen stays put.
        if ((getSlidingPanel() != null && getSlidingPanel().getPanelState() == SlidingUpPanelLayout.PanelState.DRAGGING)
                || (getSlidingPanel().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)) {
            getSlidingPanel().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            return;
        }
        else {
            FragmentManager fm = getSupportFragmentManager();
            int count = fm.getBackStackEntryCount();
            // Fragments pushed onto the back stack are popped one per back press before the
            // activity itself is left.
            if (count > 0) {
                fm.popBackStack();
                return;
            }
            else
                super.onBackPressed();

        }

        // Reached only after the default back handling above, so the slide-right exit animation is
        // applied as the activity closes.
        finish();
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.search_by_artist_common_activity);
        toolbar=(Toolbar) findViewById(R.id.toolbar);

        if (getIntent() != null)
        {
            if (getIntent().getStringExtra("search_data") != null)
            {
                searchData= getIntent().getStringExtra("search_data");
            }
        }
        Logger.message("initFragmentView ===>").append(searchData).toString();

        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        Fragment fragmentWhichIs = new StoreMainFragment();
        Bundle args = new Bundle();
        args.putString("data", searchData);
        args.putInt("req_from", 1);
        fragmentWhichIs.setArguments(args);
        tx.add(R.id.fragment_container, fragmentWhichIs, "SearchFragmentMain");
        // On recreation the transaction is built but never committed, so the fragment restored by
        // the framework is kept and no duplicate is stacked into the container.
        if (savedInstanceState == null) tx.commit();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_chevron_24px);
        titleView = (TextView) toolbar.findViewById(R.id.tv_action_bar_title);

        if(titleView !=null)
            titleView.setText(searchData);


        initPlayerView(findViewById(R.id.sliding_layout));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow behaves exactly like the system back button, including the panel-collapse
        // and back-stack steps.
        if (id == android.R.id.home)
        {
                onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent=getIntent();
        if(null==intent)return;

        int which=intent.getIntExtra("whichFragment",-1);
        // The player view is set up again on start only when the launching intent carries a
        // non-negative "whichFragment"; otherwise the setup from onCreate stands.
        if(which <0)return;

        initPlayerView(findViewById(R.id.sliding_layout));
    }


}
