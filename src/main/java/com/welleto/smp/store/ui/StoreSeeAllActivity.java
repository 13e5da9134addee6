/*
 * Hosts one store content fragment, chosen by the integer "frag_type" intent extra, under a
 * toolbar whose title comes from the parcelable "data" extra, with the sliding player panel below.
 * The static create*Intent factories build the intents it reads: charts become type 1, and tracks
 * become 2, 3 or 22. onCreate reads the type first, because the type decides whether "data" is
 * parsed as a ChartsDTO or a TrackStoreDTO, and then picks the fragment. Back presses go to the
 * player panel first, then to the fragment, and for deep-link launches a MainActivity task is
 * rebuilt behind this screen. Track selections reported by the fragment replace the toolbar title.
 */
package com.welleto.smp.store.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.FragmentTransaction;

import app.util.Logger;
import app.util.DisplayUtils;
import app.albums.BackHandlingFragment;
import app.genre.ui.GenreContentFragment;
import app.genre.ui.SeeAllFragment;
import app.genre.ui.TrackDetailsFragment;
import app.mylibrary.MediaItemHolder;
import app.store.albumlist.AlbumTracksFragment;
import app.push.db.NotificationDatabase;
import deeplink.DeepLinkIntents;
import org.greenrobot.eventbus.EventBus;

import com.welleto.player.BaseActivity;
import com.welleto.sdk.data.ChartsDTO;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.MainActivity;
import com.welleto.smp.application.SMPApplication;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sprint.android.musicplus2033.R;

public class StoreSeeAllActivity extends BaseActivity implements
        SeeAllFragment.OnTrackSelectedListener {

    /**
     * The fragment shown in R.id.container. onBackPressed casts it to BackHandlingFragment, so any
     * fragment placed here must implement that interface or back presses throw ClassCastException.
     */
    public Fragment fragment = null;
    public Toolbar toolbar;
    public TextView titleView;
    public String title;
    public TrackStoreDTO trackData;
    public ChartsDTO chartsData;
    /**
     * Stays 0 when the intent has no "frag_type" extra, and 0 falls through to the default
     * SeeAllFragment branch below.
     */
    public int fragType = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.see_all_activity);

        toolbar = findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.tv_action_bar_title);
        ImageView backButton = toolbar.findViewById(R.id.iv_back);

        // Read before "data", because the type decides which DTO class the parcelable is read as.
        if (getIntent() != null && getIntent().hasExtra("frag_type")) {
            fragType = getIntent().getIntExtra("frag_type", 1);
        }

        // Only the presence of the extra is checked here, not its boolean value; the intent's data
        // URI is then handed to DisplayUtils.processDeepLink.
        if (getIntent() != null && getIntent().hasExtra(
                "is_opened_from_deeplink")) {
            Uri deepLinksUri = getIntent().getData();
            if (deepLinksUri != null)
                DisplayUtils.processDeepLink(deepLinksUri);
        }

        if (getIntent() != null && getIntent().getParcelableExtra("data") != null) {
            // Types 1 and 8 carry a ChartsDTO titled by its chart name. Every other type,
            // including 0, is read as a TrackStoreDTO: subtype 6 is titled by album name, anything
            // else by track name. For example, type 3 with subtype 6 shows the album name.
            if (fragType == 1) {
                chartsData = getIntent().getParcelableExtra("data");
                title = chartsData.getChartName();
            } else if (fragType == 8) {
                chartsData = getIntent().getParcelableExtra("data");
                title = chartsData.getChartName();
            } else {
                trackData = getIntent().getParcelableExtra("data");
                if (trackData.getTrackSubType() == 6) {
                    title = trackData.getAlbumName();
                } else {
                    title = trackData.getTrackName();
                }
            }
            Logger.message("").append(title).toString();
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_chevron_24px);

        // title is still null here when the intent had no "data" extra.
        if (titleView != null) titleView.setText(title);

        // Type 3 shows an album's tracks and 2 shows track details. Type 8 shows genre content
        // keyed by the title read above. Type 22 shows track details flagged to refresh their
        // data. Any other value, including 0, shows the charts list with chartsData, which is null
        // when a TrackStoreDTO was read.
        switch (fragType) {
            case 1:
                fragment = SeeAllFragment.newInstance(chartsData);
                break;
            case 3:
                fragment = AlbumTracksFragment.newInstance(trackData);
                logTrackView(trackData.getAlbumId());
                break;
            case 2:
                fragment = TrackDetailsFragment.newInstance(trackData);
                logTrackView(trackData.getTrackId());
                break;
            case 8: {
                Fragment genreFragment = new GenreContentFragment();
                Bundle genreArgs = new Bundle();
                genreArgs.putString("genre_name", title);
                genreFragment.setArguments(genreArgs);
                fragment = genreFragment;
                break;
            }
            case 22: {
                Fragment detailFragment = new TrackDetailsFragment();
                Bundle detailArgs = new Bundle();
                detailArgs.putParcelable("data", trackData);
                detailArgs.putBoolean("data_update_required", true);
                detailFragment.setArguments(detailArgs);
                fragment = detailFragment;
                logTrackView(trackData.getTrackId());
                break;
            }
            default:
                fragment = SeeAllFragment.newInstance(chartsData);
                break;
        }
        // On first creation the new fragment is added and committed. After recreation the
        // transaction is never committed, so the new instance is dropped, and the field points at
        // the fragment the manager restored into the container.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, fragment, null);
        if (savedInstanceState == null) transaction.commit();
        else fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Wires the player into the layout's sliding panel; getSlidingPanel below returns the
        // panel field that BaseActivity holds.
        initPlayerView(findViewById(R.id.sliding_layout));
    }

    @Override
    public void onBackPressed() {
        // While the player panel is dragging or expanded, back only collapses it and leaves the
        // fragment and activity alone.
        if (getSlidingPanel() != null && getSlidingPanel().getPanelState() == SlidingUpPanelLayout.PanelState.DRAGGING
                || getSlidingPanel().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            getSlidingPanel().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            return;
        }

        // The fragment gets the back press first; the activity acts only when handleBackPressed
        // returns false.
        BackHandlingFragment backHandlingFragment = (BackHandlingFragment) fragment;
        if (!backHandlingFragment.handleBackPressed()) {
            // Rebuild the main screen behind this one when it was opened from a deep link
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getBooleanExtra("is_opened_from_deeplink", false)) {
                // MainActivity starts with NEW_TASK and CLEAR_TASK and the deep-link flag, so the
                // rebuilt stack replaces the existing task.
                Context context = SMPApplication.getAppContext();
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                Intent parentIntent = new Intent(SMPApplication.getAppContext(), MainActivity.class);
                parentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                parentIntent.putExtra("is_opened_from_deeplink", true);
                stackBuilder.addParentStack(new ComponentName(context, MainActivity.class));
                stackBuilder.addNextIntent(parentIntent);

                // The deep-link page type chooses the section title handed to MainActivity. In
                // most branches the title is set only when this intent had a "title" extra. For
                // example, page type 11 with a title extra gives "Ringtones".
                int pageType = DisplayUtils.getLinkType(getIntent().getData());

                if (pageType == 6 || pageType == 12) {
                    if (getIntent().getStringExtra("title") != null)
                        parentIntent.putExtra("title", "Music");
                } else if (pageType == 14) {
                    if (getIntent().getStringExtra("title") != null)
                        parentIntent.putExtra("title", "Notification Tones");
                } else if (pageType == 11) {
                    if (getIntent().getStringExtra("title") != null)
                        parentIntent.putExtra("title", "Ringtones");
                } else if (pageType == 10) {
                    if (getIntent().getStringExtra("title") != null)
                        parentIntent.putExtra("title", "Ringbacks");
                } else if (pageType == 9) {
                    if (getIntent().getStringExtra("title") != null)
                        parentIntent.putExtra("title", "Bundle & Save");
                } else if (pageType == 1021) {
                    parentIntent.putExtra("title", "Genres");
                    // For genre links a genre screen built from the same URI is stacked above
                    // MainActivity, so it is the screen shown after this one closes.
                    Intent homeIntent = DeepLinkIntents.buildGenreIntent(this, getIntent().getData());
                    stackBuilder.addNextIntent(homeIntent);
                } else if (pageType == 1027) {
                    // The chart's content type maps to a section title. Unknown types keep
                    // "Music"; for example, "track_ringback" gives "Ringbacks".
                    ChartsDTO chart = DisplayUtils.parseGenre(getIntent().getData());
                    String type = "Music";
                    if ("track_ringtone".equals(chart.getContentType())) {
                        type = "Ringtones";
                    } else if ("track_music".equals(chart.getContentType())) {
                        type = "Music";
                    } else if ("track_ringback".equals(chart.getContentType())) {
                        type = "Ringbacks";
                    } else if ("genre_content".equals(chart.getContentType())) {
                        type = "Genres";
                    } else if ("bundle".equals(chart.getContentType())) {
                        type = "Bundle & Save";
                    }
                    if (getIntent().getStringExtra("title") != null)
                        parentIntent.putExtra("title", type);
                } else if (pageType == 1028) {
                    if (getIntent().getStringExtra("title") != null)
                        parentIntent.putExtra("title", "Genres");
                }
                // Launches the rebuilt stack; the super call below then finishes this activity on
                // both the deep-link path and the normal path.
                stackBuilder.startActivities();
            }
            super.onBackPressed();
        }
    }

    /**
     * Subtype 6 opens the album-tracks view (type 3). Any other subtype, and a null DTO, opens
     * track details (type 2).
     */
    public static Intent createTrackStoreIntent(Activity activity,
                                                TrackStoreDTO data) {

        Intent intent = new Intent(activity, StoreSeeAllActivity.class);
        if (data != null && data.getTrackSubType() == 6) {
            intent.putExtra("frag_type", 3);
            intent.putExtra("data", data);
        } else {
            intent.putExtra("frag_type", 2);
            intent.putExtra("data", data);
        }
        return intent;
    }

    /**
     * Type 1 opens the charts list, titled by the chart name.
     */
    public static Intent createChartsIntent(Activity activity,
                                            ChartsDTO data) {

        Intent intent = new Intent(activity, StoreSeeAllActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("frag_type", 1);

        return intent;
    }

    /**
     * Type 22 opens track details with "data_update_required" set, so the fragment is told to
     * refresh the DTO it receives.
     */
    public static Intent createTrackDetailIntent(Activity activity,
                                                 TrackStoreDTO data) {

        Intent intent = new Intent(activity, StoreSeeAllActivity.class);
        intent.putExtra("frag_type", 22);
        intent.putExtra("data", data);
        return intent;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow reuses onBackPressed, so it gets the same panel, fragment and
        // deep-link handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 3000 && Build.VERSION.SDK_INT >= 23) {
            for (int index = 0, len = permissions.length; index < len; index++) {
                int result = grantResults[index];
            }
        }
    }

    @Override
    public SlidingUpPanelLayout getSlidingPanel() {
        return slidingPanel;
    }


    /**
     * Each call starts a new thread that deletes, from NotificationDatabase, the entry keyed by
     * the given ID (a track ID or an album ID). The catch covers only failures to start the
     * thread, not errors thrown inside run.
     */
    public final void logTrackView(String trackID) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NotificationDatabase notificationDatabase = NotificationDatabase.getInstance(SMPApplication.getAppContext());
                    notificationDatabase.deleteNotification(trackID);
                }
            }).start();
        } catch
        (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null text or a missing title view leaves the current title unchanged.
     */
    public void setTitleText(CharSequence title) {
        if (titleView != null && title != null) {
            titleView.setText(title.toString());
        }
    }

    /**
     * The title falls back in order: the fragment's title, then the title read from the intent,
     * then the loading string. For example, a null title on a screen opened without "data" shows
     * the loading text. Nothing is updated once the activity is finishing.
     */
    @Override
    public void onTrackSelected(int trackID, String title) {
        if (!isFinishing() && titleView != null) {

            String titleText = title != null ? title : (this.title != null ? this.title : getResources().getString(R.string.loading_3dots));

            Logger.log("onContentChanged --title->", titleText);
            titleView.setText(titleText);
        }
    }

    /**
     * For metadata with a description, the metadata is wrapped in a MediaItemHolder and posted on
     * the default EventBus for whichever subscribers listen there.
     */
    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        if (metadata != null) {
            if(metadata.getDescription() != null)
            {
                metadata.getDescription().getMediaId();
                metadata.getDescription().getMediaId();
                EventBus.getDefault().post(new MediaItemHolder(metadata));
            }

        }

    }
}
