/*
 * Shows either the ringback list or the shuffle list in a vertical RecyclerView, fetched through
 * RbtRequester and reloaded when an event bus signal arrives. The type passed to newInstance
 * decides which list is requested and which empty-state text is shown. onCreateView inflates the
 * containers, onViewCreated builds the adapter over the shared ringbacks list and starts the first
 * load, and the response handlers either refill that list or swap an empty view into
 * contentContainer. Row and preview clicks come back through handler objects, and togglePreview
 * drives a single PreviewPlayer, which pause and destroy both stop.
 */
package app.ringback.settings;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.store.common.BottomPaddingDecoration;
import app.store.common.FontManager;
import media.player.PreviewPlayer;
import app.rbt.request.RbtRequester;
import app.player.events.IndexEvent;
import app.util.Logger;

import app.util.DisplayUtils;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.RingbackTrackDTO;
import com.welleto.sdk.data.RingbacklistType;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.custom.CustomPlayButton;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment whose content area holds either the list container or an inflated empty view, never
 * both, because each swap first calls removeAllViews.
 */
public class MyRingbacksFragment extends Fragment {

    /**
     * Values for ringbackType: only 2 requests the shuffle list, while 1 and 3 request the
     * ringback list and share the same empty state.
     */
    public static final int RINGBACK_TYPE_SHUFFLE = 2;
    public static final int RINGBACK_TYPE_RINGBACK = 1;
    public static final int RINGBACK_SETTINGS = 3;
    public View rootView;
    /**
     * Kept when the fragment has no arguments; with arguments it is overwritten in onViewCreated.
     */
    public int ringbackType = RINGBACK_TYPE_RINGBACK;

    public RecyclerView recyclerView;
    public RingbackTrackAdapter adapter;
    public FrameLayout contentContainer;
    public RelativeLayout listContainer;
    public ProgressBar loadingBar;
    public TextView emptyText;
    public ImageView emptyIcon;
    public Button storeButton;
    /**
     * Backing list handed to the adapter in onViewCreated; handleResponse clears and refills this
     * same object, so reassigning the field would leave the adapter on the old list.
     */
    public ArrayList<RingbackTrackDTO> ringbacks = new ArrayList<>();
    /**
     * Created on the first preview toggle, which is why onPause and onDestroy check it for null.
     */
    public PreviewPlayer previewPlayer;

    /**
     * Stores the type under the "type" key, the same key onViewCreated reads back.
     */
    public static MyRingbacksFragment newInstance(int type) {
        MyRingbacksFragment fragment = new MyRingbacksFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop any running audio preview
        if (previewPlayer != null)
            previewPlayer.stopPlayback();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onAttach, so reload events only arrive while the
        // fragment is attached.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view
        // itself.
        rootView = inflater.inflate(R.layout.my_ringbacks_fragment_recyler_view, container, false);
        this.contentContainer = rootView.findViewById(R.id.fragment_root);
        // Held as a field so loadRingbacks and handleResponse can put the list back after an empty
        // view has replaced it.
        this.listContainer = rootView.findViewById(R.id.rl_list_view);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (previewPlayer != null)
            previewPlayer.stopPlayback();
    }

    /**
     * Delivered on the main thread because a reload changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRBTChange(IndexEvent eventArgs) {
        switch (eventArgs.value) {
            // Only event value 10 triggers a reload, and only while the activity is alive; other
            // values are ignored.
            case 10:
                if (getActivity() != null && !getActivity().isFinishing()) {
                    loadRingbacks();
                }
                break;
        }
    }

    /**
     * Builds a new requester on every call and picks the list type from ringbackType; the
     * callbacks update views and the shared ringbacks list.
     */
    public final void loadRingbacks() {
        // Puts the list back before the request so the loading bar inside it is visible even if an
        // empty view was shown before.
        contentContainer.removeAllViews();
        contentContainer.addView(listContainer);
        if (loadingBar != null) {
            this.loadingBar.setVisibility(View.VISIBLE);
        }
        RbtRequester requester = new RbtRequester(getActivity().getApplication());
        RingbacklistType listType = RingbacklistType.RINGBACKS_LIST;
        if (ringbackType == RINGBACK_TYPE_SHUFFLE) {
            listType = RingbacklistType.SHUFFLE_LIST;
        }
        requester.getRingbackList(listType, new IUIResponseHandler() {
            @Override
            public void handleException(RBTConnectorException e) {
                Logger.message("exception event received").append(e.getMessage()).toString();
                if (getActivity() == null) {
                    return;
                }
                // One error code inflates the empty view; any other error only hides the loading
                // bar and leaves the current list in place.
                if (e.getCode() == 4300) {
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.GONE);
                    }
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    // Inflated without a parent and then added to contentContainer, which replaces
                    // the list container.
                    final View view = inflater.inflate(R.layout.ringtone_no_tones_layout, null, false);
                    contentContainer.removeAllViews();
                    contentContainer.addView(view);
                    emptyText = view.findViewById(R.id.tv_empty_text);
                    emptyIcon = view.findViewById(R.id.iv_no_tones_icon);
                    storeButton = (Button) view.findViewById(R.id.btn_got_to_store);
                    storeButton.setBackgroundResource(R.drawable.white_to_yellow_btn_bg);
                    view.findViewById(R.id.view_tab_layout_space_holder);
                    FontManager.applyToButton(SMPApplication.getAppContext(),storeButton, FontManager.boldFont);
                    // Only types 1, 2 and 3 get a matching message here; any other type keeps the
                    // layout's default text and icon.
                    switch (ringbackType) {
                        case RINGBACK_TYPE_SHUFFLE:
                            emptyIcon.setImageResource(R.drawable.ic_empty_ringback_tones);
                            emptyIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black), PorterDuff.Mode.SRC_ATOP);
                            emptyText.setText(R.string.my_ringback_no_shullfetones_found);
                            rootView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                            break;
                        case RINGBACK_TYPE_RINGBACK:
                        case RINGBACK_SETTINGS:
                            emptyIcon.setImageResource(R.drawable.ic_empty_ringback_tones);
                            emptyIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.black), PorterDuff.Mode.SRC_ATOP);
                            rootView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                            emptyText.setText(R.string.my_ringback_no_tones_found);
                            break;
                    }
                } else {
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void handleProgress(int i) {
            }

            @Override
            public void handleResponse(Object obj) {
                // Unchecked cast, so the response object has to be an ArrayList of
                // RingbackTrackDTO for the rows to bind.
                ArrayList<RingbackTrackDTO> arrayList = (ArrayList) obj;
                ringbacks.clear();
                if (arrayList != null && arrayList.size() > 0) {
                    // the list takes back the place of an empty view that the cache's "no tracks" put up
                    contentContainer.removeAllViews();
                    contentContainer.addView(listContainer);
                    ringbacks.addAll(arrayList);
                    // reverse the order for ringbacks.
                    Collections.reverse(ringbacks);
                } else if (getActivity() != null && !getActivity().isFinishing()) {
                    Toast.makeText(getActivity(), "There is no Content", Toast.LENGTH_LONG).show();
                }
                // Runs even for an empty result, so the rows that clear() just removed also
                // disappear from the screen.
                adapter.notifyDataSetChanged();
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // rootView is the view returned by onCreateView, so this is the same tree as the view
        // parameter.
        recyclerView = rootView.findViewById(R.id.rv_list);
        if (getArguments() != null) {
            // Bundle.getInt gives 0 when the key is missing, and 0 matches no type here, so such a
            // fragment gets no preview listener and no empty-state text.
            ringbackType = getArguments().getInt("type");
            Logger.message("Fragment type-->").append(ringbackType).toString();
        }
        loadingBar = rootView.findViewById(R.id.loading);
        loadingBar.getIndeterminateDrawable().setColorFilter(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        // The adapter has to exist before loadRingbacks runs at the end of this method, because
        // handleResponse calls notifyDataSetChanged on it.
        adapter = new RingbackTrackAdapter(getActivity(), ringbacks, ringbackType, new ItemPressHandler(this));
        if (ringbackType == RINGBACK_TYPE_RINGBACK || ringbackType == RINGBACK_TYPE_SHUFFLE || ringbackType == RINGBACK_SETTINGS) { // enable preview only here
            adapter.listener = new PreviewClickHandler(this);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // The integer resource goes through DisplayUtils.dpToPx, and the result becomes bottom
        // padding added by an item decoration.
        int recyclerViewBottomPadding = getResources().getInteger(R.integer.recyler_vw_bottom_padding_when_player_on);
        int bottomPaddingInPixels = DisplayUtils.dpToPx(recyclerViewBottomPadding, getActivity());
        recyclerView.addItemDecoration(new BottomPaddingDecoration(bottomPaddingInPixels));
        loadRingbacks();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    /**
     * Starts or stops a preview for the clicked play button; views that are not a CustomPlayButton
     * are ignored.
     */
    public void togglePreview(final View view, TrackStoreDTO track) {
        if (view instanceof CustomPlayButton) {
            final CustomPlayButton button = (CustomPlayButton) view;
            if (previewPlayer == null) {
                previewPlayer = PreviewPlayer.getInstance(getActivity());
            }
            // A button showing its icon starts playback: it is set to state 2 right away, then to
            // 1 when the player reports the start and to 0 when playback ends.
            if (button.isShowingIcon()) {
                button.setIconVisible(2);
                String str = "playBtn clicked here --->" + track.getTrackPreviewPath();
                // A preview path stored on the view's tag wins over the track's own path; with tag
                // "a" and track path "b", "a" plays, while with no tag "b" plays.
                String previewString = (String) view.getTag(R.string.bundle_track_preview_path);
                if (previewString == null) {
                    previewString = track.getTrackPreviewPath();
                }
                // Playback only starts when the track itself has a preview path, even if the tag
                // holds one.
                if (track.getTrackPreviewPath() != null) {
                    previewPlayer.play(previewString, track, (CustomPlayButton) view, new PreviewPlayer.PlaybackListener() {
                        @Override
                        public void onPlaybackStarted(MediaPlayer mediaPlayer) {
                            button.setIconVisible(1);
                        }

                        @Override
                        public void onPlaybackEnded() {
                            button.setIconVisible(0);
                        }
                    });
                }
            } else {
                // Any other state counts as playing: the icon goes back to 0 and the shared player
                // is stopped.
                button.setIconVisible(0);
                previewPlayer.stopPlayback();
            }
        }
    }
}
