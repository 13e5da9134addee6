/*
 * Shows profile tone rows, the ringtone in row 0 and, when supported_profiles is 2, the
 * notification tone in row 1, rebuilt from saved preferences when the view is created. Taps on
 * rows 0 and 1 open the tone detail screen after a ringtone permission check; other positions go
 * to loadTones, which queries the cached user profile. EventBus handlers rewrite row 0 or 1 in
 * place after a delete or default tone change and refresh the adapter, which reads the same tracks
 * list. The adapter's player is released on pause and whenever the page stops being visible.
 */
package app.profile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;
import app.connector.RbtManager;
import app.mylibrary.RingtoneHelper;
import app.player.events.IndexEvent;
import app.player.events.ItemDeletedEvent;
import app.prefs.AppPreferences;
import app.profile.tone.ProfileToneAdapter;
import app.ringtone.RingtoneHandler;
import app.ringtone.ToneInfo;
import app.store.common.BottomPaddingDecoration;
import app.subscription.SubscriptionScreen;
import app.util.DisplayUtils;

import com.google.gson.Gson;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.library.MyRing_CommonActivity;
import com.welleto.smp.profile.ProfileToneDetailsActivity;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileDefaultFragment extends Fragment  {

    /**
     * Built over the tracks list itself, so edits to tracks show after refreshAdapter.
     */
    public ProfileToneAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Index 0 holds the ringtone row, and index 1 the notification tone row when
     * supported_profiles is 2.
     */
    public ArrayList<TrackStoreDTO> tracks;
    public RbtManager cacheManager;
    public boolean rbtSubActive =false;
    public Context context;
    /**
     * Created in onViewCreated if not already set; restoreSavedTracks reads it and the delete
     * handler clears entries through it.
     */
    public AppPreferences profilePrefs;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onAttach so events stop reaching the detached fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return inflater.inflate(R.layout.profile_default_fragment, group, false);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }


    @Override
    public void onViewCreated(View view, Bundle bundle) {
        context = getActivity();

        // An instance that already exists is kept across view recreation.
        if(profilePrefs == null) {
            profilePrefs = new AppPreferences(context);
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager layout = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layout);

        tracks = new ArrayList<>();
        cacheManager = ((SMPApplication)(getActivity().getApplication())).getRbtManager();
        // Must run before the adapter is built and after profilePrefs and context are set, because
        // it reads both and fills tracks.
        restoreSavedTracks();

        // specify an adapter
        adapter = new ProfileToneAdapter(context,tracks, new ProfileToneAdapter.ItemClickListener() {
            @Override
            public void onEditClick(View view, int position) {
                // Rows 0 and 1 are the profile tones and open the detail screen; edit taps on
                // other rows go to dispatchItemClick with true.
                if(position == 0 || position == 1) {
                    RingtoneHelper helper = new RingtoneHelper(context);
                    // Without ringtone permission the tap is dropped and nothing opens.
                    boolean hasPermission = helper.checkRingtonePermission();

                    if(! hasPermission) {
                        return;
                    }

                    Intent toneDetailsActivityIntent = new Intent(context, ProfileToneDetailsActivity.class);
                    // The title comes from the adapter's title array at the same position as the
                    // tapped row.
                    toneDetailsActivityIntent.putExtra("title", adapter.profileConfigItemTitles[position]);

                    TrackStoreDTO track = tracks.get(position);
                    toneDetailsActivityIntent.putExtra("data", track);
                    toneDetailsActivityIntent.putExtra("frag_type","all");

                    startActivity(toneDetailsActivityIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                } else {
                    dispatchItemClick(view, position, true);
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                Logger.joinBuilder("onItemClick calling to ChooseRTActivity --->", position,", view--->").append(view.getId()).toString();
                // Same routing as onEditClick, except other rows are dispatched with false.
                if(position == 0 || position == 1) {
                    RingtoneHelper helper = new RingtoneHelper(context);
                    boolean hasPermission = helper.checkRingtonePermission();

                    if(! hasPermission) {
                        return;
                    }

                    Intent toneDetailsActivityIntent = new Intent(context, ProfileToneDetailsActivity.class);
                    toneDetailsActivityIntent.putExtra("title", adapter.profileConfigItemTitles[position]);

                    TrackStoreDTO track = tracks.get(position);
                    toneDetailsActivityIntent.putExtra("data", track);
                    toneDetailsActivityIntent.putExtra("frag_type","all");

                    startActivity(toneDetailsActivityIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                } else {
                    dispatchItemClick(view, position, false);
                }
            }
        });
        recyclerView.setAdapter(adapter);


        Resources resources = getResources();
        recyclerView.addItemDecoration(new BottomPaddingDecoration(DisplayUtils.dpToPx(resources.getInteger(R.integer.recyler_vw_bottom_padding_when_player_on),getActivity())));

        recyclerView.setVisibility(View.VISIBLE);

        refreshAdapter();
    }

    @Override
    public void setUserVisibleHint(boolean fragEnabled) {
        super.setUserVisibleHint(fragEnabled);
        // Leaving the page stops any preview the adapter is playing.
        if (!fragEnabled) {
            if (adapter != null) {
                adapter.releasePlayer();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing also releases the adapter's player so playback does not outlive the screen.
        if (adapter != null) {
            adapter.releasePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered from attach to detach, so the delete and tone change handlers can run while
        // the fragment is attached.
        EventBus.getDefault().register(this);
    }

    private void dispatchItemClick(View view, int position, boolean b) {
        loadTones(position);
    }

    /**
     * Looks up the name for subscription type 10 and asks for the user profile from the cache
     * only, handing this fragment, an empty list, the name and the tapped position to
     * SubscriptionFilterHandler; if cacheManager is null nothing is requested.
     */
    public final void loadTones(int position) {

        String tonesCategoryName = SubscriptionScreen.subscriptionTypeName(10);

        ArrayList<TrackStoreDTO> rbtTracks = new ArrayList<>();

        if (cacheManager != null) {
            cacheManager.getUserProfile2(CacheCriteriaType.ONLY_CACHED, new SubscriptionFilterHandler(this, rbtTracks, tonesCategoryName, position));
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)  // will be executed on UI-thread
    public void onDeleteItemEvent(ItemDeletedEvent event) {
        // Events arriving while the activity is missing or finishing are ignored.
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Position 5 blanks the ringtone row in place, keeping its object, and clears the saved
        // ringtone profile.
        if (event.position == 5) {
            TrackStoreDTO deleteTrack = tracks.get(0);
            deleteTrack.setTrackId(null);
            deleteTrack.setTrackPreviewPath(null);
            deleteTrack.setTrackImagePath(null);
            deleteTrack.setTrackArtistName(null);
            deleteTrack.setTrackName("");
            tracks.set(0, deleteTrack);
            profilePrefs.setRingtoneProfile(null);

        }
        // Position 7 does the same for the notification row at index 1 and its saved profile.
        if (event.position == 7) {
            TrackStoreDTO deleteTrack = tracks.get(1);
            deleteTrack.setTrackId(null);
            deleteTrack.setTrackPreviewPath(null);
            deleteTrack.setTrackImagePath(null);
            deleteTrack.setTrackArtistName(null);
            deleteTrack.setTrackName("");
            tracks.set(1, deleteTrack);
            profilePrefs.setNotificationToneProfile(null);
        }
        // Runs for every event, including positions that matched neither branch.
        refreshAdapter();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRBTChange(IndexEvent event) {
        // Value 11 reloads row 0 from the system default ringtone; if no tone info is returned the
        // row keeps its old fields.
        if (event.value == 11) {

            TrackStoreDTO trackStoreDTO = tracks.get(0);

            RingtoneHandler ringtoneHandler = new RingtoneHandler();
            ToneInfo ringtoneInfo = ringtoneHandler.getDefaultRingtoneInfo(RingtoneManager.TYPE_RINGTONE, context);

            if (ringtoneInfo != null) {
                trackStoreDTO.setTrackId("12");
                trackStoreDTO.setTrackName(ringtoneInfo.title);
                trackStoreDTO.setTrackPreviewPath(ringtoneInfo.path);
                trackStoreDTO.setTrackCompletePreviewPath(ringtoneInfo.uri);
            }
            tracks.set(0, trackStoreDTO);
        }

        // Value 14 reloads row 1 from the system default notification tone in the same way.
        if (event.value == 14) {
            TrackStoreDTO trackStoreDTO = tracks.get(1);
            RingtoneHandler ringtoneHandler = new RingtoneHandler();
            ToneInfo ringtoneInfo = ringtoneHandler.getDefaultRingtoneInfo(RingtoneManager.TYPE_NOTIFICATION, context);
            if (ringtoneInfo != null) {
                trackStoreDTO.setTrackId("11");

                trackStoreDTO.setTrackName(ringtoneInfo.title);

                trackStoreDTO.setTrackPreviewPath(ringtoneInfo.path);
                trackStoreDTO.setTrackCompletePreviewPath(ringtoneInfo.uri);
            }
            tracks.set(1, trackStoreDTO);
        }

        refreshAdapter();
    }

    /**
     * Each saved profile is JSON parsed by Gson; a missing key yields null and an empty row. A
     * saved tone is kept only if its name equals the current system default's title, otherwise its
     * preference is cleared and an empty row is used. Example: saved name "A" while the default is
     * now "B" gives a blank row 0. Each call appends one ringtone row and, only when
     * supported_profiles is 2, one notification row, so tracks must be empty beforehand.
     */
    public void restoreSavedTracks() {
        Resources resources = getResources();
        int supportedProfiles = resources.getInteger(R.integer.supported_profiles);
        Gson mapper = new Gson();
        TrackStoreDTO ringtoneProfileDTO = mapper.fromJson(profilePrefs.prefs.getString("ringtone_profile_dto", null), TrackStoreDTO.class);
        if (ringtoneProfileDTO == null) {
            ringtoneProfileDTO = new TrackStoreDTO();
            tracks.add(ringtoneProfileDTO);
        } else {
            RingtoneHandler ringtoneHandler = new RingtoneHandler();
            ToneInfo ringtoneInfo = ringtoneHandler.getDefaultRingtoneInfo(RingtoneManager.TYPE_RINGTONE, context);
            String defaultPhoneRingToneTitle = ringtoneInfo != null ? ringtoneInfo.title : null;
            if (defaultPhoneRingToneTitle != null && defaultPhoneRingToneTitle.equals(ringtoneProfileDTO.getTrackName())) {
                tracks.add(ringtoneProfileDTO);
            } else {
                ringtoneProfileDTO = new TrackStoreDTO();
                profilePrefs.setRingtoneProfile(null);
                tracks.add(ringtoneProfileDTO);
            }
        }
        if (supportedProfiles == 2) {
            TrackStoreDTO notificationtoneProfileDTO = mapper.fromJson(profilePrefs.prefs.getString("notificationtone_profile_dto", null), TrackStoreDTO.class);

            if (notificationtoneProfileDTO == null) {
                notificationtoneProfileDTO = new TrackStoreDTO();
                tracks.add(notificationtoneProfileDTO);
            } else {
                RingtoneHandler ringtoneHandler = new RingtoneHandler();
                ToneInfo ringtoneInfo = ringtoneHandler.getDefaultRingtoneInfo(RingtoneManager.TYPE_NOTIFICATION, context);
                String defaultPhoneNotificationRingTonetitle = ringtoneInfo != null ? ringtoneInfo.title : null;
                if (defaultPhoneNotificationRingTonetitle != null && defaultPhoneNotificationRingTonetitle.equals(notificationtoneProfileDTO.getTrackName())) {
                    tracks.add(notificationtoneProfileDTO);
                } else {
                    notificationtoneProfileDTO = new TrackStoreDTO();
                    profilePrefs.setNotificationToneProfile(null);
                    tracks.add(notificationtoneProfileDTO);
                }
            }
        }
    }

    /**
     * Opens MyRing_CommonActivity with typeof_garsadex set to 4 and the slide animation used by
     * the other screens.
     */
    public final void openGarsaDex() {
        Intent intent = new Intent(getActivity(), MyRing_CommonActivity.class);
        Logger.message("isRBTSubActive ===>").append(rbtSubActive).toString();
        intent.putExtra("typeof_garsadex", 4);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Called after every in-place change to tracks, since the adapter reads that list directly.
     */
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

}
