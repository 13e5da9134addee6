/*
 * Shows the tone currently chosen for one profile category and lets the user replace it from a
 * store flow, a library picker, a shuffle list or a fixed default entry. The "title" extra read in
 * onCreate selects the category, and onCreate, onClick and onActivityResult each map it to the
 * same 0–3 index. playruleType chooses between the day and night default play rules for every
 * ringback request. Ringback choices go through setRbtDefault, which sends the change to one
 * contact, a contact list or the account-level rule; the inline success handlers redraw the card
 * with showTrack, post an EventBus event and hide the shared loading dialog. Ringtone and
 * notification choices are applied locally through RingtoneHandler and saved in AppPreferences as
 * Gson JSON.
 */
package com.welleto.smp.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.FragmentTransaction;
import app.profile.RemoveSettingsHandler;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import app.util.Logger;
import app.profile.BackClickListener;
import app.profile.SetCallerRbtHandler2;
import app.purchase.ui.LoadingDialog;
import app.rbt.request.RbtRequester;
import media.player.PreviewPlayer;
import app.prefs.AppPreferences;
import app.ringtone.RingtoneHandler;
import app.util.DisplayUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.api.json.setplayrule.AddCallerDTO;
import com.welleto.sdk.core.db.FavoritesCallerPlayruleCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.PlayruleType;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.dto.MyContactDTO;
import com.welleto.smp.AbstractActivity;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.custom.CustomPlayButton;
import com.welleto.smp.custom.CustomTextView;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

/**
 * Activity that lets the user choose the tone of a profile category - Ringback tone (day/night),
 * ringtone or message notification - from the store, the library, the shuffle list or the default.
 */
public class ProfileToneDetailsActivity extends AbstractActivity implements View.OnClickListener {
    /**
     * Category label from the "title" extra. While it is empty or unknown, every title switch
     * falls to its default branch, so no category text is set and no typeof_garsadex extra is
     * added.
     */
    public String title = "";
    /**
     * Passed to RingtoneHandler.setRingtone; the ringtone and notification branches skip that call
     * when it is null.
     */
    public String fragType = "all";
    /**
     * Single caller from "caller_data". When it is null, setRbtDefault sets the account-level
     * default rule instead of sending per-caller requests.
     */
    public MyContactDTO contact = null;
    /**
     * Track the user just picked. It is built inline for the shuffle and default choices or read
     * from the library result, and it is redrawn by showTrack only after the matching request
     * succeeds.
     */
    public TrackStoreDTO selectedTrack = null;
    /**
     * Glide manager bound to this activity in onCreate; showTrack needs it to be set before it can
     * load album art.
     */
    public RequestManager imageLoader;

    /**
     * In every ringback request, 0 selects PlayruleType.DAY_DEFAULT and any other value selects
     * NIGHT_DEFAULT. onCreate sets 1 only for the "Ringback Tone day" title, so all other titles
     * keep 0.
     */
    public int playruleType = 0;
    public Context context;
    public Toolbar toolbar;
    public ImageView backButton;
    public TextView titleView;
    public ImageView dayNightIcon;
    /**
     * Count of per-contact replies received in setRbtForContacts. It is reset to 0 when a batch
     * starts and compared with the list size to detect the last reply.
     */
    public int counter = 0;
    /**
     * Preference store where the ringtone and notification choices are saved as JSON.
     */
    public AppPreferences ringbackStore;
    /**
     * Track passed in through the "data" extra. It is drawn at startup and supplies the id for the
     * removal action in the options menu.
     */
    public TrackStoreDTO track = null;
    /**
     * Optional list from "multiple_caller_data". setRbtDefault uses it only when contact is also
     * set, and then applies the tone to every entry instead of the single contact.
     */
    public ArrayList<MyContactDTO> contacts = null;
    /**
     * Created on the first showLoading(true) and never reset to null, so any later
     * showLoading(true) only logs the dialog's visibility.
     */
    public LoadingDialog loadingDialog = null;
    /**
     * Obtained on the first play tap and reused after that; onPause stops it.
     */
    public PreviewPlayer player;
    /**
     * Read from the "default_delete" extra. Together with a track id, it decides whether the
     * removal menu is inflated.
     */
    public boolean defaultDelete;

    /**
     * Static writer for counter on the given activity that returns the value written. It lets code
     * outside this class change the same count that setRbtForContacts compares.
     */
    public static int setCounter(ProfileToneDetailsActivity activity, int value) {
        activity.counter = value;
        return value;
    }

    /**
     * Fills the track card from the given track and wires its preview button. A null track leaves
     * the card untouched.
     */
    public final void showTrack(TrackStoreDTO track) {
        if (track != null) {
            TextView trackTitleView = (CustomTextView)
                    findViewById(R.id.default_title);
            ImageView albumArt = (ImageView) findViewById(R.id.track_picture);
            TextView trackSubtitleView = (CustomTextView)
                    findViewById(R.id.default_subtitle);
            TextView defaultDateView = (CustomTextView)
                    findViewById(R.id.default_date);

            trackTitleView.setText(track.getTrackName());
            // Falls back to the album name when the artist is missing, so the subtitle line is
            // still filled.
            if (track.getTrackArtistName() != null) {
                trackSubtitleView.setText(track.getTrackArtistName());
            } else {
                trackSubtitleView.setText(track.getAlbumName());
            }
            try {
                // Skips the image request while the activity is finishing or before context is
                // set, because the rounding callback reads resources from context. The shuffle and
                // default entries carry the non-null string "-1" as their path, so a load is still
                // issued for them.
                if (track.getTrackImagePath() != null && !isFinishing() && context != null) {
                    BitmapRequestBuilder<String, Bitmap> builder = imageLoader
                            .load(track.getTrackImagePath()).asBitmap();
                    builder.centerCrop();
                    builder.placeholder(R.drawable.onmo_logo);
                    builder.centerCrop();
                    // Caches the source image on disk, so opening the same path again can be
                    // served from that cache.
                    builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    // Custom target so the loaded bitmap is shown clipped to a circle instead of
                    // being set directly.
                    builder.into(new BitmapImageViewTarget(albumArt) {
                        @Override
                        protected void setResource(Bitmap resourceBitmap) {
                            try {
                                RoundedBitmapDrawable
                                        circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(
                                                context.getResources(),
                                                resourceBitmap);
                                circularBitmapDrawable.setCircular(true);
                                albumArt.setImageDrawable(
                                        circularBitmapDrawable);
                            } catch (Exception ex) {
                                Log.e("ProfileToneDetailsActvy",
                                        "error on image loaded ");
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // An error while building the image request is only printed, and the preview
                // button below is still wired.
                e.printStackTrace();
            }

            // Declared final so the click listener and the playback callbacks can capture it.
            final CustomPlayButton playButton = (CustomPlayButton)
                    findViewById(R.id.play_btn_ringback);
            // The preview button is shown only when a preview path exists. The shuffle and default
            // entries carry the non-null "-1", so they show it too.
            if (track.getTrackPreviewPath() != null) {
                playButton.setVisibility(View.VISIBLE);
                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap while the icon is showing starts playback, and any other tap stops
                        // it. The start path sets icon state 2, the callbacks switch it to 1 when
                        // playback starts and to 0 when it ends, and the stop branch also sets 0.
                        if (playButton.isShowingIcon()) {
                            playButton.setIconVisible(2);
                            // Fetched through PreviewPlayer.getInstance only on first use, then
                            // kept in the field for onPause.
                            if (player == null) {
                                player = PreviewPlayer.getInstance(context);
                            }
                            player.play(track.getTrackPreviewPath(), track, playButton,
                                    new PreviewPlayer.PlaybackListener() {
                                @Override
                                public void onPlaybackStarted(MediaPlayer mediaPlayer) {
                                    playButton.setIconVisible(1);
                                }

                                @Override
                                public void onPlaybackEnded() {
                                    playButton.setIconVisible(0);
                                }
                            });

                        } else {
                            // Resets the icon before stopping. stopPlayback is skipped when no
                            // preview was ever started on this screen.
                            playButton.setIconVisible(0);
                            if (player != null) {
                                player.stopPlayback();
                            }
                        }
                    }
                });
            } else {
                playButton.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String resultMessage = "onActivityResult requestCode-->" + requestCode
                + ",resultCode " + resultCode;
        int itemToneType = -1;
        switch (requestCode) {
            case 1000: { //shuffle list
                if (resultCode == Activity.RESULT_OK) {
                    // Builds a display-only track whose id "2" matches the id sent to
                    // setRbtDefault below. The card shows it only after that request succeeds.
                    selectedTrack = new TrackStoreDTO();
                    selectedTrack.setTrackId("2");
                    selectedTrack.setTrackName("Shuffle list");
                    selectedTrack.setTrackArtistName(" ");
                    selectedTrack.setTrackPreviewPath(String.valueOf(-1));
                    selectedTrack.setTrackImagePath(String.valueOf(-1));

                    //Setting shuffle id to default
                    setRbtDefault("2");
                }
                break;
            }
            case 1001: {//set my library
                if (resultCode == Activity.RESULT_OK) {
                    // The library screen returns the chosen track as a Parcelable under
                    // "track_data". A missing extra or a track without an id is ignored.
                    if (data != null && data.hasExtra("track_data")) {
                        selectedTrack = data.getParcelableExtra("track_data");
                        if (selectedTrack != null && selectedTrack.getTrackId() != null) {
                            // Same title-to-index mapping as onCreate and onClick. An unknown
                            // title leaves -1, and nothing is applied.
                            switch (title) {
                                case "Ringback Tone":
                                    itemToneType = 0;
                                    break;
                                case "Ringback Tone day":
                                    itemToneType = 1;
                                    break;
                                case "Ringtone":
                                    itemToneType = 2;
                                    break;
                                case "Notification":
                                    itemToneType = 3;
                                    break;
                                default:
                                    break;
                            }
                            switch (itemToneType) {
                                //------------------ Ringback day/night ----------------------------
                                case 0:
                                case 1: {
                                    // Both ringback indexes go through setRbtDefault, where
                                    // playruleType chooses the day or night rule.
                                    setRbtDefault(selectedTrack.getTrackId());
                                    break;
                                }
                                //------------------ Ring tone -----------------------------------
                                case 2: {
                                    RingtoneHandler ringtoneHandler = new RingtoneHandler();
                                    // setRingtone returns whether the tone was applied. Only then
                                    // is the choice saved as JSON, redrawn and announced with
                                    // event 11; on failure the screen stays as it was.
                                    if (fragType != null &&
                                            ringtoneHandler.setRingtone(context, selectedTrack,
                                                    RingtoneManager.TYPE_RINGTONE, fragType)) {
                                        String trackAsJson = new Gson().toJson(selectedTrack);
                                        ringbackStore.setRingtoneProfile(trackAsJson);
                                        if (selectedTrack != null) {
                                            showTrack(selectedTrack);
                                        }
                                        Logger.postEvent(11, EventBus.getDefault());
                                    }
                                    break;
                                }
                                //------------------ Message notification -----------------------------------
                                case 3: {
                                    RingtoneHandler ringtoneHandler = new RingtoneHandler();
                                    // Same flow as the ringtone case, but it uses
                                    // TYPE_NOTIFICATION, the notification preference key and event
                                    // 14.
                                    if (fragType != null &&
                                            ringtoneHandler.setRingtone(context, selectedTrack,
                                                     RingtoneManager.TYPE_NOTIFICATION, fragType)) {
                                        String trackAsJson = new Gson().toJson(selectedTrack);
                                        ringbackStore.setNotificationToneProfile(trackAsJson);
                                        if (selectedTrack != null) {
                                            showTrack(selectedTrack);
                                        }
                                        Logger.postEvent(14, EventBus.getDefault());
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finish is called and the slide-right transition is set,
        // the reverse of the slide-left transition used when onClick opens a picker.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Handle the clicks for the various "items" held in the Ringback tone details.
     *
     * @param view The clicked view.
     */
    @Override
    public void onClick(View view) {
        // Stays -1 when the title matches no category; each branch below recomputes it from title.
        int itemToneType = -1;
        Intent intent;
        switch (view.getId()) {
            case R.id.item1_1:  //set from store
                // The store flow is started without a request code, so it never reaches
                // onActivityResult. The typeof_garsadex value chosen below is the only extra it
                // receives.
                intent = new Intent(this, RingbackProfileCallFlowActivity.class);
                switch (title) {
                    case "Ringback Tone":
                        itemToneType = 0;
                        break;
                    case "Ringback Tone day":
                        itemToneType = 1;
                        break;
                    case "Ringtone":
                        itemToneType = 2;
                        break;
                    case "Notification":
                        itemToneType = 3;
                        break;
                    default:
                        itemToneType = -1;
                        break;
                }
                // Unknown titles add no typeof_garsadex extra, but the store screen is still
                // started.
                switch (itemToneType) {
                    case 0:                        //Day
                    case 1: {    //Night
                        intent.putExtra("typeof_garsadex", 200);
                        break;
                    }
                    case 2: {
                        intent.putExtra("typeof_garsadex", 100);
                        break;
                    }
                    case 3: {
                        intent.putExtra("typeof_garsadex", 204);
                        break;
                    }
                    default:
                        break;
                }
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case R.id.item1_2:  //set from library
                intent = new Intent(this, RingbackProfileCallFlowActivity.class);
                switch (title) {
                    case "Ringback Tone":
                        itemToneType = 0;
                        break;
                    case "Ringback Tone day":
                        itemToneType = 1;
                        break;
                    case "Ringtone":
                        itemToneType = 2;
                        break;
                    case "Notification":
                        itemToneType = 3;
                        break;
                    default:
                        itemToneType = -1;
                        break;
                }
                // Library picks use request code 1001 so their result comes back to
                // onActivityResult. With an unknown title no activity is started, yet the
                // transition below still runs.
                switch (itemToneType) {
                    case 0:                        //Day
                    case 1: {    //Night
                        intent.putExtra("typeof_garsadex", 201);
                        startActivityForResult(intent, 1001);
                        break;
                    }
                    case 2: {
                        intent.putExtra("typeof_garsadex", 101);
                        startActivityForResult(intent, 1001);
                        break;
                    }
                    case 3: {
                        intent.putExtra("typeof_garsadex", 205);
                        startActivityForResult(intent, 1001);
                        break;
                    }
                }
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case R.id.item2_1:  //set from shuffle list
                intent = new Intent(this, RingbackProfileCallFlowActivity.class);
                // Shuffle passes the same extra value whatever the title, and uses request code
                // 1000 so the result is handled in onActivityResult.
                intent.putExtra("typeof_garsadex", 202);
                startActivityForResult(intent, 1000);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case R.id.item2_2: //set from default
                // The default entry needs no picker. It is built here with id "3" and sent
                // straight to setRbtDefault, whatever the category.
                selectedTrack = new TrackStoreDTO();
                selectedTrack.setTrackId("3");
                selectedTrack.setTrackName("Ring ring(Default)");
                selectedTrack.setTrackArtistName(" ");
                selectedTrack.setTrackPreviewPath(String.valueOf(-1));
                selectedTrack.setTrackImagePath(String.valueOf(-1));
                //Setting default id
                setRbtDefault("3");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before the labels are built, because title decides both playruleType and
        // which text and rows are shown.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_tone_detail);
        context = this;
        Intent intent;
        int itemToneType = -1;
        // Kept if already set, so the preference store is created once per activity instance.
        if (ringbackStore == null) {
            ringbackStore = new AppPreferences(context);
        }
        imageLoader = Glide.with(this);
        //set toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((AppBarLayout.LayoutParams) toolbar.getLayoutParams()).setScrollFlags(0);
        // Installs the toolbar as the action bar with its title and home button hidden; back
        // navigation comes from the custom iv_back view instead.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_chevron_24px);
        titleView = (TextView) toolbar.findViewById(R.id.tv_action_bar_title);
        backButton = (ImageView) toolbar.findViewById(R.id.iv_back);
        dayNightIcon = (ImageView) toolbar.findViewById(R.id.iv_profile_tone_day_night_icon);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new BackClickListener(this));
        if (titleView != null) {
            // Placeholder text that the category switch at the end replaces for known titles.
            titleView.setText(getResources().getString(R.string.my_downloads));
        }
        // Inflates the contact menu directly into the toolbar, separately from
        // onCreateOptionsMenu, which adds the removal menu.
        toolbar.inflateMenu(R.menu.contact_details_menu);
        //Get the data on which this specific activity is build on and populate accordingly
        intent = getIntent();
        if (intent != null) {
            // Each extra is read only when present, so absent extras leave the field defaults
            // declared above.
            if (intent.hasExtra("title")) {
                title = getIntent().getStringExtra("title");
                Logger.message("setupView: mTitle=").append(title).toString();
            }
            if (intent.hasExtra("frag_type")) {
                fragType = getIntent().getStringExtra("frag_type");
                Logger.message("setupView: mContactNumber=").append(fragType).toString();
            }
            if (intent.hasExtra("caller_data")) {
                contact = getIntent().getParcelableExtra("caller_data");
                Logger.message("setupView: myContactDTO=").append(contact.getContactDisplayName())
                        .toString();
            }
            if (intent.hasExtra("data")) {
                track = getIntent().getParcelableExtra("data");
            }
            if (intent.hasExtra("multiple_caller_data")) {
                contacts = getIntent().getParcelableArrayListExtra("multiple_caller_data");
                Logger.log(contacts, Logger.message("setupView: multipleContacts="));
            }
            if (intent.hasExtra("default_delete")) {
                defaultDelete = getIntent().getBooleanExtra("default_delete",
                        false);
            }

            // The match here ignores case, but the later switch statements on title are
            // case-sensitive. Without an intent, playruleType stays 0.
            if (title.equalsIgnoreCase("Ringback Tone")) {
                playruleType = 0;
            } else if (title.equalsIgnoreCase("Ringback Tone day")) {
                playruleType = 1;
            }
        }
        LinearLayout ll_ritem1 = (LinearLayout) findViewById(R.id.ll_item1);
        LinearLayout ll_ritem2 = (LinearLayout) findViewById(R.id.ll_item2);
        // All four option rows use this activity as their click listener; onClick tells them apart
        // by view id.
        TextView item1Tv1 = (CustomTextView) findViewById(R.id.item1_1);
        TextView item1Tv2 = (CustomTextView) findViewById(R.id.item1_2);
        TextView item2Tv1 = (CustomTextView) findViewById(R.id.item2_1);
        TextView item2Tv2 = (CustomTextView) findViewById(R.id.item2_2);
        item1Tv1.setOnClickListener(this);
        item1Tv2.setOnClickListener(this);
        item2Tv1.setOnClickListener(this);
        item2Tv2.setOnClickListener(this);
        item1Tv1.setBackgroundColor(ContextCompat.getColor(this,
                R.color.profile_pack_store_color));
        item1Tv2.setBackgroundColor(ContextCompat.getColor(this,
                R.color.profile_pack_library_color));
        item2Tv1.setBackgroundColor(ContextCompat.getColor(this,
                R.color.profile_pack_shuffle_list_color));
        item2Tv2.setBackgroundColor(ContextCompat.getColor(this,
                R.color.profile_pack_ring_ring_color));
        //Show the selected track
        showTrack(track);
        TextView customizeTV = (CustomTextView) findViewById(R.id.text1);
        // Same mapping as in onClick. An unknown title matches no case below, so the generic
        // labels from the layout stay.
        switch (title) {
            case "Ringback Tone":
                itemToneType = 0;
                break;
            case "Ringback Tone day":
                itemToneType = 1;
                break;
            case "Ringtone":
                itemToneType = 2;
                break;
            case "Notification":
                itemToneType = 3;
                break;
            default:
                itemToneType = -1;
                break;
        }
        switch (itemToneType) {
            // --------------- Ringback day ------------------------------------------------
            case 0: {
                // Both ringback cases set the same title string and the same four option labels.
                // They differ only in the day or night icon and the customize text.
                titleView.setText(R.string.profile_ringback_tone_day);
                dayNightIcon.setImageResource(R.drawable.ic_day_24px);
                dayNightIcon.setVisibility(View.VISIBLE);
                customizeTV.setText(R.string.profile_customize_ringback_day);
                item1Tv1.setText(R.string.profile_set_store);
                item1Tv2.setText(R.string.profile_set_my_lib);
                item2Tv1.setText(R.string.profile_set_shuffle);
                item2Tv2.setText(R.string.profile_set_default);
                break;
            }
            // --------------- Ringback night -----------------------------------------------
            case 1: {
                titleView.setText(R.string.profile_ringback_tone_day);
                dayNightIcon.setVisibility(View.VISIBLE);
                dayNightIcon.setImageResource(R.drawable.ic_night_24px);
                customizeTV.setText(R.string.profile_customize_ringback_night);
                item1Tv1.setText(R.string.profile_set_store);
                item1Tv2.setText(R.string.profile_set_my_lib);
                item2Tv1.setText(R.string.profile_set_shuffle);
                item2Tv2.setText(R.string.profile_set_default);
                break;
            }
            // --------------- Ring tone -------------------------------------------------
            case 2: {
                titleView.setText(R.string.profile_ringtone);
                dayNightIcon.setVisibility(View.GONE);
                customizeTV.setText(R.string.profile_customize_ringtone_text);
                item1Tv1.setText(R.string.profile_set_store);
                item1Tv2.setText(R.string.profile_set_my_lib);
                // Ringtone and notification offer only the first row. The second row is made
                // INVISIBLE, so it still keeps its space in the layout.
                ll_ritem2.setVisibility(View.INVISIBLE);
                break;
            }
            // ---------------- Message notification ------------------------------------------
            case 3: {
                titleView.setText(R.string.profile_messagetone);
                dayNightIcon.setVisibility(View.GONE);
                customizeTV.setText(R.string.profile_customize_notififcation);
                item1Tv1.setText(R.string.profile_set_store);
                item1Tv2.setText(R.string.profile_set_my_lib);
                ll_ritem2.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (defaultDelete && track != null && track.getTrackId() != null) {
            getMenuInflater().inflate(R.menu.tone_details_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // The home item is routed to onBackPressed so it behaves like the back key, including
            // the transition.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_main_setting:
                // Anchors the popup to the view of the menu_main_setting action item in the
                // toolbar.
                View anchor = findViewById(R.id.menu_main_setting);
                PopupMenu popupMenu = new PopupMenu(this, anchor);
                popupMenu.getMenuInflater().inflate(R.menu.tone_details_set_default,
                        popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    // Any popup item shows the loading dialog and asks the application's
                    // RbtManager to remove the rule for the passed-in track. playruleType chooses
                    // the day or night rule, and RemoveSettingsHandler receives this activity.
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // remove the default ringback settings of this tone
                        showLoading(true);
                        ((SMPApplication) getApplication()).getRbtManager().removePlayrule2(track.getTrackId(),
                                (playruleType == 0) ? PlayruleType.DAY_DEFAULT : PlayruleType.NIGHT_DEFAULT,
                                new RemoveSettingsHandler(ProfileToneDetailsActivity.this));
                        return true;
                    }
                });
                popupMenu.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any preview when the screen leaves the foreground, so audio does not keep playing
        // behind other screens.
        if (player != null) {
            Logger.message("onPause stop player--->").append(player.isPlaying()).toString();
            player.stopPlayback();
        }
    }

    /**
     * Static reader of playruleType. It is used inside the batch callback below and is open to
     * other classes.
     */
    public static int getPlayruleType(ProfileToneDetailsActivity activity) {
        return activity.playruleType;
    }

    /**
     * Static wrapper around showLoading for code that holds only an activity reference.
     */
    public static void setLoading(ProfileToneDetailsActivity activity, boolean displaySpinner) {
        activity.showLoading(displaySpinner);
    }

    /**
     * Sends one setCallerRbt request per contact and treats the batch as done when counter reaches
     * the list size, counting both responses and exceptions. A shared failure flag makes the last
     * reply show the error toast and skip the save. For example, with 3 contacts where the second
     * request fails, replies 1 and 2 only count, and reply 3 sees the flag and shows the error.
     */
    public final void setRbtForContacts(String rbtId, ArrayList<MyContactDTO> contactList) {
        counter = 0;
        final int no_ofContcts = contactList.size();
        // An empty list only shows a toast; no dialog is shown and no request is sent.
        if (no_ofContcts == 0) {
            Toast.makeText(ProfileToneDetailsActivity.this,
                    "There is no contacts !", Toast.LENGTH_LONG)
                    .show();
        } else {
            showLoading(true);
            // A one-element array, so the anonymous callbacks can set the flag while the captured
            // local stays effectively final.
            final boolean[] anyFailed = {false};
            // One requester serves every contact in the loop.
            final RbtRequester rbtRequester = new RbtRequester(getApplication());
            for (MyContactDTO myContactDTO : contactList) {
                final AddCallerDTO callerDTO = new AddCallerDTO();
                callerDTO.setName(myContactDTO.getContactDisplayName());
                callerDTO.setPhonenumber(myContactDTO.getContactNumber().getPhoneNumber());
                String nameMessage = "setName-->" + callerDTO.getName();
                String numberMessage = "setPhonenumber-->" + callerDTO.getPhonenumber();
                // playruleType chooses the day or night rule for every contact in the batch.
                rbtRequester.setCallerRbt(callerDTO, rbtId,
                        (playruleType == 0) ?
                                PlayruleType.DAY_DEFAULT : PlayruleType.NIGHT_DEFAULT,
                        new IUIResponseHandler() {
                            @Override
                            public void handleResponse(Object data) {
                                Response response = (Response) data;
                                counter++;
                                String counterMessage = "setCallerRBT fevCounter->" + counter
                                        + ", no_ofContcts->" + no_ofContcts;
                                // Only the reply that brings counter to the list size finishes the
                                // batch. Earlier replies just count.
                                if (counter == no_ofContcts) {
                                    if (anyFailed[0]) {
                                        showLoading(false);
                                        Toast.makeText(ProfileToneDetailsActivity.this,
                                                R.string.error_contact_customer_service,
                                                Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    Logger.message("setCallerRBT saving the update->")
                                            .append(counter == no_ofContcts).toString();
                                    // On full success, the picked track is redrawn and cached as a
                                    // favorite under "DEFAULT" when playruleType is 0 or
                                    // "SEGMENTOFDAY" otherwise. Event 10 is then posted before the
                                    // dialog closes.
                                    if (selectedTrack != null)
                                        showTrack(selectedTrack);
                                    FavoritesCallerPlayruleCache callerPlayruleCache =
                                            new FavoritesCallerPlayruleCache();
                                    callerPlayruleCache.saveTrack(ProfileToneDetailsActivity.this,
                                            selectedTrack,
                                            (getPlayruleType(ProfileToneDetailsActivity.this) == 0)
                                                    ? "DEFAULT" : "SEGMENTOFDAY");
                                    Logger.postEvent(10, EventBus.getDefault());
                                    showLoading(false);
                                }
                            }

                            @Override
                            public void handleException(RBTConnectorException e) {
                                Logger.logError(e, Logger.message("handleException-->"));
                                // Marks the batch as failed and counts this reply, so a failure
                                // that arrives last also closes the dialog with the error toast.
                                anyFailed[0] = true;
                                counter++;
                                if (counter == no_ofContcts) {
                                    showLoading(false);
                                    Toast.makeText(ProfileToneDetailsActivity.this,
                                            R.string.error_contact_customer_service,
                                            Toast.LENGTH_LONG).show();
                                }

                            }

                            // Progress updates are ignored.
                            @Override
                            public void handleProgress(int progressValue) {

                            }
                        });
            }
        }
    }

    /**
     * On true, shows a LoadingDialog through a fragment transaction added to the back stack; on
     * false, dismisses it. It relies on context having been set in onCreate and being an
     * AppCompatActivity.
     */
    public final void showLoading(boolean displaySpinner) {
        if (displaySpinner) {
            if (loadingDialog == null) {
                AppCompatActivity activity = (AppCompatActivity) context;
                FragmentTransaction fragmentTransaction =
                        activity.getSupportFragmentManager().beginTransaction();
                String loadingMsg = activity.getResources()
                        .getString(R.string.updating_ringback_settings_dialog_progress);
                loadingDialog = LoadingDialog.newInstance(loadingMsg);
                // With the transaction on the back stack, the Back key pops the dialog before it
                // reaches the activity.
                fragmentTransaction.addToBackStack(null);
                loadingDialog.show(fragmentTransaction, "loadingDailog");
            } else
                Logger.message("loadingDailog.isVisible() --->").append(loadingDialog.isVisible())
                        .toString();
        } else if (loadingDialog != null) {
            // Calling with false when no dialog was ever created does nothing.
            loadingDialog.dismiss();
        }
    }

    /**
     * Chooses where a ringback change goes. A single contact whose number equals the fixed string
     * checked below sends it to all device contacts; otherwise a non-empty contacts list receives
     * it, then the single contact. With no contact at all, the account-level default rule is set.
     * Every path that sends a request shows the loading dialog first.
     */
    public final void setRbtDefault(String rbtId) {
        if (contact != null) {
            if (contact.getContactNumber().getPhoneNumber()
                    .equalsIgnoreCase("-012345678999")) {
                // For this case the contacts come from DisplayUtils, not from the intent.
                setRbtForContacts(rbtId, DisplayUtils.getContacts(this));
            } else {
                if (contacts != null && contacts.size() > 0) {
                    setRbtForContacts(rbtId, contacts);
                } else {

                    final RbtRequester rbtRequester = new RbtRequester(getApplication());
                    final AddCallerDTO callerDTO = new AddCallerDTO();
                    callerDTO.setName(contact.getContactDisplayName());
                    callerDTO.setPhonenumber(contact.getContactNumber().getPhoneNumber());
                    showLoading(true);
                    String defaultMessage = "setRBTDefault-->" + rbtId;
                    String nameMessage = "setName-->" + callerDTO.getName();
                    String numberMessage = "setPhonenumber-->" + callerDTO.getPhonenumber();
                    // The reply goes to SetCallerRbtHandler2 with this activity, rather than to an
                    // inline handler as in the other paths.
                    rbtRequester.setCallerRbt(callerDTO, rbtId,
                            (playruleType == 0) ?
                                    PlayruleType.DAY_DEFAULT : PlayruleType.NIGHT_DEFAULT,
                            new SetCallerRbtHandler2(this));
                }
            }
        } else {  //No contact given, so set the default rbt
            // Without a contact, setPlayrule2 on the application's RbtManager sets the default
            // rule directly, with no per-caller requests.
            showLoading(true);
            String defaultMessage = "setRBTDefault-->" + rbtId;
            ((SMPApplication) getApplication()).getRbtManager().setPlayrule2(rbtId,
                    (playruleType == 0) ?
                            PlayruleType.DAY_DEFAULT : PlayruleType.NIGHT_DEFAULT,
                    new IUIResponseHandler() {
                        @Override
                        public void handleResponse(Object data) {
                            // Any call to handleResponse counts as success: the result string is
                            // only logged, the picked track is redrawn and event 10 is posted.
                            Response response = (Response) data;
                            Logger.message("handleResponse->").append(
                                    response.getResultString()).toString();
                            if (selectedTrack != null) {
                                showTrack(selectedTrack);
                            }
                            Logger.postEvent(10, EventBus.getDefault());
                            showLoading(false);
                        }

                        @Override
                        public void handleException(RBTConnectorException e) {
                            // A failure shows the error toast and closes the dialog, and the card
                            // keeps showing the previous track.
                            Logger.logError(e, Logger.message("handleException-->"));
                            Toast.makeText(ProfileToneDetailsActivity.this,
                                    R.string.error_contact_customer_service, Toast.LENGTH_LONG)
                                    .show();
                            showLoading(false);
                        }

                        @Override
                        public void handleProgress(int value) {

                        }

                    });
        }
    }
}
