/*
 * Runs the home screen: a tab pager filled by HomePagerAdapter, a sliding player panel set up by
 * BaseActivity, and a search bar whose click, text and editor listeners are helper classes that
 * each get this activity. onCreate builds the views and reads the deep-link extras into the
 * adapter and store tabs. It then requests any missing permissions, shows the notification prompt,
 * and sets up push and analytics. Back presses close the search bar first, then collapse an
 * expanded player panel, and only then go to the default handling. Each metadata change stores the
 * media id in currentTitle and posts a MediaItemHolder on the default EventBus.
 */
package com.welleto.smp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.analytics.AnalyticsTracker;
import app.store.common.PermissionUtils;
import app.connector.RbtManager;
import app.database.DatabaseController;
import app.download.DownloadManager;
import app.genre.ui.StoreMainFragment2;
import app.genre.ui.SuggestionAdapter;
import app.home.ActivityCallback;
import app.home.ClearSearchClickListener;
import app.home.CloseSearchClickListener;
import app.home.EditorActionListener;
import app.home.EmptyClickListener;
import app.home.HomePagerAdapter;
import app.home.OpenSearchClickListener;
import app.home.PageChangeListener;
import app.home.SearchTextWatcher;
import app.mylibrary.MediaItemHolder;
import deeplink.NotificationHelper;
import app.push.device.DeviceType;
import app.subscription.InboxFragment;
import app.subscription.NotificationPrompt;
import app.widget.SuggestionItemDecoration;

import app.util.DisplayUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welleto.player.BaseActivity;
import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.custom.tabs.CustomTabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sprint.android.musicplus2033.R;
import com.urbanairship.UAirship;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * As the InboxFragment listener, onUnreadCountChanged keeps the unread badge from HomePagerAdapter
 * in step with the inbox.
 */
public class MainActivity extends BaseActivity implements InboxFragment.OnNotificationListener {

    public ActionBar actionBar;

    public FirebaseAnalytics firebaseAnalytics;
    public ViewPager viewPager;
    public HomePagerAdapter homeAdapter;
    public CustomTabLayout tabLayout;
    /**
     * onCreate checks each of these permissions; if any one is missing, the whole array is
     * requested in one call under request code 10000.
     */
    public String[] requiredPermissions = PermissionUtils.getRequiredPermissions();
    /**
     * Asked for together, under request code 1, from the request-code-1000 branch of
     * onRequestPermissionsResult.
     */
    public static String[] contactPermissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    public Toolbar toolbar;
    public LinearLayout searchLayout;
    public TextView appTitle;
    public ImageView searchIcon;
    public RecyclerView searchSuggestions;
    public TextView searchEditText;
    /**
     * Holds the media id of the last metadata, not a display title; it is null until
     * onMetadataChanged first sees a description.
     */
    public String currentTitle;
    /**
     * Filled in onCreate from the tablet or the phone string array, depending on
     * SMPApplication.isTablet().
     */
    public String[] tabTitles;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result that comes back with request code 1001 and RESULT_OK moves the pager back
        // to its first page, with animation.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            viewPager.setCurrentItem(0, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        if (SMPApplication.isTablet()) {
            tabTitles = getResources().getStringArray(R.array.home_tabs_tablet);
        } else {
            tabTitles = getResources().getStringArray(R.array.home_tabs);
        }

        // Sets up the player panel inside the sliding layout; the slide listener below is attached
        // to the panel that getSlidingPanel returns after this call.
        initPlayerView(findViewById(R.id.sliding_layout));

        // Distance the icon tab bar travels when the panel is fully open: the bar height plus 1dp.
        // For example, a 56dp bar gives 57dp.
        final float tabIconOffset = getResources().getDimension(R.dimen.main_icon_tab_layout_height) + DisplayUtils.dpToPx(1.0F, this);

        getSlidingPanel().addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

             @Override
             public void onPanelSlide(View view, float offset) {
                 View iconTabs = findViewById(R.id.tab_icons);
                 // The move is linear in the slide offset: an offset of 0.5 moves the icon tabs
                 // half the distance and 1.0 moves them the full distance. The view is looked up
                 // again on every callback.
                 iconTabs.setTranslationY(offset * tabIconOffset);
             }

             @Override
             public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

             }
        });


        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setElevation(0.0F);
        }

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        appTitle = (TextView) findViewById(R.id.app_title);
        appTitle.setText(getResources().getString(R.string.app_name_main));
        tabLayout = (CustomTabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        if (viewPager != null) {
            final ViewPager pager = viewPager;

            String title = null;
            // A title is taken from the intent only when the deep-link flag is true; otherwise the
            // adapter gets null.
            if (getIntent() != null && getIntent().getBooleanExtra("is_opened_from_deeplink", false)) {
                if (getIntent().getStringExtra("title") != null) {
                    title = getIntent().getStringExtra("title");
                }
            }

            // Resets the deep-link flag and overwrites the title on the same intent, so these
            // extras are not treated as a deep link again when the intent is read later.
            getIntent().putExtra("is_opened_from_deeplink", false);
            getIntent().putExtra("title", "Music");

            homeAdapter = new HomePagerAdapter(getSupportFragmentManager(), title);
            // Keeps up to four pages on each side of the current one alive, so switching home tabs
            // does not rebuild their fragments.
            pager.setOffscreenPageLimit(4);
            homeAdapter.setupTabs(pager, tabLayout);
            pager.setCurrentItem(0);
            pager.addOnPageChangeListener(new PageChangeListener(this));
            tabLayout.setSelectedTabIndicatorHeight((int) getResources()
                    .getDimension(R.dimen.home_tab_indicator_height));
            tabLayout.setSelectedTabIndicatorWidth((int) getResources().getDimension(R.dimen.home_tab_indicator_width));
            pager.setCurrentItem(0, true);
        }




        // Maps the title extra to a sub-tab of the store fragment. Both ringback values open
        // "Ringbacks", and "Notification" opens "Music". Any other title, or a store fragment that
        // is still null, leaves the tabs unchanged.
        if (getIntent() != null && getIntent().getBooleanExtra("hide_bottom_tabs", false)) {
            Intent intent = getIntent();
            if(intent != null){
                String title1 = intent.getStringExtra("title");
                if (title1!= null){
                    String WhatToOpen = title1 ;
                    Log.e("MainActivity", "DataConstants.TITLE---> What To Open="+WhatToOpen);
                    switch (WhatToOpen) {
                        case "Ringback Tone":
                            StoreMainFragment2 fragment0 = (StoreMainFragment2) homeAdapter.storeFragment;
                            if (fragment0 != null) {
                                fragment0.selectTabByTitle("Ringbacks");
                            }
                            break;
                        case "Ringback Tone day":
                            StoreMainFragment2 fragment1 = (StoreMainFragment2) homeAdapter.storeFragment;
                            if (fragment1 != null) {
                                fragment1.selectTabByTitle("Ringbacks");
                            }
                            break;
                        case "Ringtone":
                            StoreMainFragment2 fragment2 = (StoreMainFragment2) homeAdapter.storeFragment;
                            if (fragment2 != null) {
                                fragment2.selectTabByTitle("Ringtones");
                            }
                            break;
                        case "Notification":
                            StoreMainFragment2 fragment3 = (StoreMainFragment2) homeAdapter.storeFragment;
                            if (fragment3 != null) {
                                fragment3.selectTabByTitle("Music");
                            }
                            break;
                        case "Genres":
                            StoreMainFragment2 fragment4 = (StoreMainFragment2) homeAdapter.storeFragment;
                            if (fragment4 != null) {
                                fragment4.selectTabByTitle("Genres");
                            }
                            break;

                    }
                }
            }
        }


        // The loop does not stop at the first missing permission. With everything granted, the
        // prompt is shown at once; otherwise it waits for the result callback.
        boolean needPermissionRequest = false;
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needPermissionRequest = true;
            }
        }
        if (needPermissionRequest) {
            ActivityCompat.requestPermissions(this, requiredPermissions, 10000);
        } else {
            startContactsSync();
        }

        DatabaseController databaseController = new DatabaseController();

        searchEditText = (TextView) findViewById(R.id.search_edit_text);
        searchLayout = (LinearLayout) findViewById(R.id.search_ll);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        // The search bar starts hidden. OpenSearchClickListener on the icon opens it, and the back
        // buttons and onBackPressed close it.
        searchLayout.setVisibility(View.GONE);
        searchSuggestions = (RecyclerView) findViewById(R.id.search_suggestion_recyclerview);


        searchLayout.setOnClickListener(new EmptyClickListener(this));

        findViewById(R.id.search_close).setOnClickListener(new ClearSearchClickListener(this));

        findViewById(R.id.search_back).setOnClickListener(new CloseSearchClickListener(this));
        searchIcon.setOnClickListener(new OpenSearchClickListener(this));

        searchSuggestions.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        // The same list instance is given to the adapter and to SearchTextWatcher, so the watcher
        // can refill the suggestions in place and tell the adapter.
        ArrayList<String> data = new ArrayList<>();

        SuggestionAdapter suggestionAdapter = new SuggestionAdapter(data, new ActivityCallback(this));
        searchSuggestions.setAdapter(suggestionAdapter);
        searchSuggestions.addItemDecoration(new SuggestionItemDecoration(MainActivity.this, 0, false));

        RbtManager rbtManager = ((SMPApplication) getApplication()).getRbtManager();
        searchEditText.addTextChangedListener(new SearchTextWatcher(this, rbtManager, data, suggestionAdapter));

        searchEditText.setOnEditorActionListener(new EditorActionListener(this));

        // Enables user notifications and channel tag registration in Urban Airship for this
        // install.
        UAirship.shared().getPushManager().setUserNotificationsEnabled(true);

        // enable advertising ID tracking in the analytics component
        UAirship.shared().getAnalytics().setAutoTrackAdvertisingIdEnabled(true);

        UAirship.shared().getPushManager().setChannelTagRegistrationEnabled(true);

        // The current push channel id is saved in the app preferences under the "one_signal_id"
        // key.
        final String channelId = UAirship.shared().getPushManager().getChannelId();
        String channelMessage = "onCreate: channelId " + channelId;
        SMPApplication.getInstance().preferences.edit().putString("one_signal_id", channelId).apply();

        UserProfileCache userProfileCache = new UserProfileCache();
        // The flag is a string resource compared with "true" ignoring case. When it is set and a
        // phone number is cached, that number is passed to NotificationHelper.setChannelName.
        boolean isReleaseTestUser = getString(R.string.RELEASE_TEST_USER).equalsIgnoreCase("true");
        if (isReleaseTestUser) {
            String phoneNo = userProfileCache.getUserMSISDN(this);
            if (phoneNo!= null){
                NotificationHelper.setChannelName(phoneNo);
            }
        }
        // The device-type name is sent only once per install: the preference flag is set right
        // after, so later launches skip this block.
        boolean is_device_type_tagged = SMPApplication.getInstance().preferences.getBoolean("is_device_type_tagged", false);

        if (!is_device_type_tagged) {

            if (SMPApplication.isTablet()) {
                DeviceType tablet = DeviceType.TABLET;
                NotificationHelper.setChannelName(tablet.toString().toLowerCase());
            } else {
                DeviceType mobile = DeviceType.MOBILE_PHONE;
                NotificationHelper.setChannelName(mobile.toString().toLowerCase());
            }

            SMPApplication.getInstance().preferences.edit().putBoolean("is_device_type_tagged", true).apply();
        }

        String userId = userProfileCache.getUserId(this);

        String userIdMessage = "userId= " + userId;
        // The user id goes to AnalyticsTracker as "Unique_ID" only when it is non-null and
        // non-empty.
        if (!TextUtils.isEmpty(userId)) {
            AnalyticsTracker.getInstance().setVariable("Unique_ID", userId);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // A full-screen request opens NewMusicActivity with whichFragment 2, which that activity
        // reads to expand its player panel. The empty replacement intent stops the next onResume
        // from opening it again.
        if (getIntent() != null && getIntent().getBooleanExtra("com.welleto.player.EXTRA_START_FULLSCREEN", false)) {


            Intent newMusicScreenIntent = new Intent(this, NewMusicActivity.class);
            newMusicScreenIntent.putExtra("whichFragment", 2);
            startActivity(newMusicScreenIntent);

            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

            setIntent(new Intent());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Closing search restores the title, the icon and the tabs, and hides the suggestions.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.GONE);
            appTitle.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.VISIBLE);
            searchSuggestions.setVisibility(View.GONE);
            // The store detail is popped only when the store fragment has entries on its child
            // back stack; otherwise the current store page stays.
            Fragment fragment = getSupportFragmentManager().getFragments().get(0);
            if (fragment.isAdded() && homeAdapter.storeFragment != null && homeAdapter.storeFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
                homeAdapter.storeFragment.popDetail();
            }

            tabLayout.setVisibility(View.VISIBLE);
        } else if (getSlidingPanel().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            getSlidingPanel().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        // Storing the intent matters here because onCreate and onResume read their extras through
        // getIntent().
        super.onNewIntent(intent);

        String message = "onNewIntent, intent=" + intent;

        // must store the new intent unless getIntent() will return the old one
        setIntent(intent);

        // check if open to store intent
        if (intent.hasExtra("store_view")) {
            // move to 0 pos
            if (viewPager != null) {
                viewPager.setCurrentItem(0, true);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Phones only: if either contacts permission is still missing, both are requested again
        // under code 1. A rationale toast comes first when the system reports that one is due.
        if (requestCode == 1000) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (int i = 0; i < permissions.length; i++) {
                    int grant = grantResults[i];
                }
            }

            // show rationale if needed
            if (!SMPApplication.isTablet()) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager
                        .PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_CONTACTS)) {
                        Toast.makeText(this, R.string.permission_contacts_rationale, Toast.LENGTH_SHORT).show();

                        ActivityCompat.requestPermissions(this,
                                contactPermissions, 1);

                    } else {
                        ActivityCompat.requestPermissions(this,
                                contactPermissions, 1);
                    }
                }
            }

        }

        // Code 10000 is the request made in onCreate; the prompt is shown whatever the user
        // granted.
        if (requestCode == 10000) {
            for (int i = 0; i < permissions.length; i++) {
                int grant = grantResults[i];
            }
            startContactsSync();
        }

        // The download is started whatever the grant results were.
        if (requestCode == 5555) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (int i = 0; i < permissions.length; i++) {
                    int grant = grantResults[i];
                }
            }
            // Start download
            DownloadManager.getInstance(this).startDownload();
        }
    }

    public void showUdToast(View v) {
        Toast.makeText(this, "Under development.", Toast.LENGTH_SHORT).show();
    }

    public String getCurrentTitle() {
        return currentTitle;
    }

    /**
     * NotificationPrompt.showIfNeeded decides whether anything is shown. This runs straight from
     * onCreate, or after the permission result.
     */
    public final void startContactsSync() {
        NotificationPrompt prompt = new NotificationPrompt();
        prompt.showIfNeeded(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Logs a Firebase search event, hides the suggestions, shows the tabs, closes the keyboard and
     * asks the store fragment to show the term. Any exception is printed, and the steps already
     * done stay done.
     */
    public final void search(String title) {
        try {

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, title);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);

            searchSuggestions.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

            if (homeAdapter.storeFragment != null) {
                homeAdapter.storeFragment.showDetail(title);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUnreadCountChanged(boolean isVisible, int count) {
        // Does nothing until the adapter and its badge view exist. The count is shown as a plain
        // decimal, for example 3 shows "3".
        if (homeAdapter != null && homeAdapter.notifView != null) {
            TextView notifView = homeAdapter.notifView;

            if (isVisible) {
                notifView.setVisibility(View.VISIBLE);
                notifView.setText(String.format("%d", count));
            } else
                notifView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat mediaMetadata) {
        // Metadata with no description is ignored, so currentTitle keeps its previous value.
        if (mediaMetadata != null && mediaMetadata.getDescription() != null) {
            mediaMetadata.getDescription().getMediaId();
            currentTitle = mediaMetadata.getDescription().getMediaId();
            EventBus.getDefault().post(new MediaItemHolder(mediaMetadata));
        }
    }
}
