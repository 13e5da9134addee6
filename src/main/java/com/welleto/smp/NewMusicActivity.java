/*
 * Shows MyMusicMainFragment under a toolbar with the sliding player panel from BaseActivity, and
 * acts as the host for SongsFragment: it plays items, shows messages and sets the toolbar title.
 * When started with a whichFragment extra of 0 or more, onStart sets up the player again. If the
 * value is 2, as sent by MainActivity, it then expands the panel after 500 ms. Back collapses the
 * panel, then pops the fragment stack, then finishes. currentTitle follows the media id from
 * metadata and is cleared by STOPPED events from EventBus.
 */
package com.welleto.smp;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.albums.SongsFragment;
import app.mylibrary.MediaItemHolder;
import app.mylibrary.MyMusicMainFragment;
import app.store.track.StatusHolder;

import com.welleto.player.BaseActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sprint.android.musicplus2033.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewMusicActivity extends BaseActivity implements SongsFragment.SongsHost {

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_music);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_chevron_24px);
        titleView = (TextView) toolbar.findViewById(R.id.tv_action_bar_title);

        ImageView back = (ImageView) toolbar.findViewById(R.id.iv_back);


        if (titleView != null) {
            titleView.setText(getResources().getString(R.string.my_music));
        }
        toolbar.inflateMenu(R.menu.my_library_menu);

        FrameLayout container = (FrameLayout) findViewById(R.id.fragment_container);

        // create a new instance of My Music
        MyMusicMainFragment discover = new MyMusicMainFragment();

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();

        t.add(R.id.fragment_container, discover, "MyMusicMainFragment");
        //finally commit the transaction
        if (savedInstanceState == null) t.commit();

        initPlayerView(findViewById(R.id.sliding_layout));
    }

    @Override
    public void onNewIntent(Intent intent) {
        // onStart and isSlidingPanelExpanded read whichFragment through getIntent(), so they see
        // the extras of the latest intent.
        super.onNewIntent(intent);

        String message = "onNewIntent, intent=" + intent;

        // must store the new intent unless getIntent() will return the old one
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A missing extra reads as -1, which skips this block.
        if (getIntent() != null && getIntent().getIntExtra("whichFragment", -1) >= 0) {
            initPlayerView(findViewById(R.id.sliding_layout));

            // The Handler is created in onStart on the main thread. When it fires 500 ms later, it
            // checks the intent again and expands the panel only if whichFragment is still 2.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isSlidingPanelExpanded()) {
                        getSlidingPanel().setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    }

                }
            }, 500L);


        }
    }

    /**
     * Receives StatusHolder events on the main thread. They are ignored while the activity is
     * finishing or when the holder is null, and only a STOPPED state clears currentTitle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackPlayerStopped(final StatusHolder holder) {
        if (!isFinishing()) {
            if (holder == null) {
                return;
            }

            StatusHolder.PlayState status = holder.status;

            if (status != null && status.ordinal() == StatusHolder.PlayState.STOPPED.ordinal()) {
                currentTitle = null;
            }
        }
    }



    @Override
    public void onBackPressed() {

        String panelStateMessage = "getSlidingLayout().getPanelState() -->" + getSlidingPanel().getPanelState();
        // Because && binds tighter than ||, the panel collapses when it is dragging (with a
        // non-null panel) or when it is expanded.
        if (getSlidingPanel() != null && getSlidingPanel().getPanelState() == SlidingUpPanelLayout.PanelState.DRAGGING
                || getSlidingPanel().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            getSlidingPanel().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            FragmentManager manager = getSupportFragmentManager();

            // Pops one fragment entry before the activity itself is allowed to finish.
            if (manager.getBackStackEntryCount() > 0) {
                manager.popBackStack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onControllerReady() {

    }

    @Override
    public SlidingUpPanelLayout getSlidingPanel() {
        // Returns the slidingPanel field that BaseActivity holds; it is not declared in this
        // class.
        return slidingPanel;
    }


    public String getCurrentTitle() {
        return currentTitle;
    }


    @Override
    public void onMetadataChanged(MediaMetadataCompat mediaMetadata) {
        if (mediaMetadata != null && mediaMetadata.getDescription() != null) {
            mediaMetadata.getDescription().getMediaId();
            currentTitle = mediaMetadata.getDescription().getMediaId();
            EventBus.getDefault().post(new MediaItemHolder(mediaMetadata));
        }
    }

    /** Opened from the player notification (whichFragment 2): show the full player. */
    public boolean isSlidingPanelExpanded() {
        return getIntent() != null && getIntent().getIntExtra("whichFragment", -1) == 2;
    }

    @Override
    public void playItem(MediaBrowserCompat.MediaItem item) {
        // Hands the item to BaseActivity.onMediaItemSelected with null as the second argument.
        onMediaItemSelected(item, null);
    }

    @Override
    public void showMessage(CharSequence message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void setToolbarTitle(CharSequence title) {
        if (toolbar != null) {
            // The title view is looked up again on each call, replacing the field.
            titleView = (TextView) toolbar.findViewById(R.id.tv_action_bar_title);
            ImageView back = (ImageView) toolbar.findViewById(R.id.iv_back);

            if (titleView != null) {
                titleView.setText(title.toString());
            }
        }
    }



    public Toolbar toolbar;
    public TextView titleView;
    public String currentTitle;

}
