/*
 * Shows the recently played tracks cache in a RecyclerView, lets list positions open other
 * screens, and starts playback through the hosting activity. The fragment is registered with
 * EventBus while attached. Deletion, track-change and player-status events keep the adapter's
 * preview key and the list in step with playback. onCreateView loads the option set and the
 * initial key. onViewCreated wires the adapter and then fills the shared track list. onPageChanged
 * turns a chosen track into a playable media item for the host.
 */
package app.mylibrary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.library.LibraryAdapter;
import app.database.PlaylistMigrationCache;
import app.store.common.BottomPaddingDecoration;
import app.playlist.dialog.TrackOptionsDialog;
import app.player.events.ItemDeletedEvent;
import app.playback.PlaybackManager;
import app.subscription.SubscriptionScreen;
import app.connector.RbtManager;
import app.util.DisplayUtils;
import app.util.Logger;
import app.media.MediaHost;
import app.store.track.StatusHolder;

import com.welleto.sdk.core.api.IUserProfileResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.IUserProfile;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.smp.DownloadsActivity;
import com.welleto.smp.MainActivity;
import com.welleto.smp.NewMusicActivity;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.dto.OptionDTO;
import com.welleto.smp.library.MyRing_CommonActivity;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyLibraryFragment extends OptionsFragment {


	public RecyclerView recyclerView;

	public LibraryAdapter trackAdapter;
	/**
	 * An array of options to show.
	 */
	public TrackOptionsDialog.OptionAction[] options2 = null;
	/**
	 * Track list that is currently quickplayed.
	 */
	public ArrayList<TrackStoreDTO> tracks = new ArrayList<TrackStoreDTO>();
	/**
	 * Root view.
	 */
	public View rootView;

	/**
	 * Host that plays the selected media item.
	 */
	public MediaHost listener;
	/**
	 * Reset on each click at position 2 and recomputed from the cached profile. It becomes true
	 * once any kept subscription is active.
	 */
	public boolean hasActiveSubscription = false;
	/**
	 * Media id of the track treated as current. It starts as the main activity's current title and
	 * is handed to the adapter as its preview key.
	 */
	public String currentKey;



	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_library, container, false);
		context9 = getActivity();

		// Option type 23 fixes which actions getOptions offers. getOptions iterates this array, so
		// it must run after this line.
		options2 = TrackOptionsDialog.getOptionsForType(23);
		// The hosting activity must be a MainActivity or this cast throws.
		currentKey = ((MainActivity) getActivity()).getCurrentTitle();
		return rootView;
	}

	public Context context9;

	/**
	 * position indexes tracks directly and must be within its bounds. The media id from
	 * Logger.getMediaId serves as both the new current key and the item's media id. The preview
	 * path is parsed as the media URI.
	 */
	@Override
	public void onPageChanged(int position) {
		if (tracks == null || tracks.isEmpty()) {
			Toast.makeText(context9, "Please add some tracks in the list to play.", Toast.LENGTH_SHORT).show();
		} else {
			TrackStoreDTO track = tracks.get(position);
			currentKey = Logger.getMediaId(track);
			String title = track.getTrackName();
			String artistName = track.getTrackArtistName();
			String mediaId = Logger.getMediaId(track);
			Uri musicUri = Uri.parse(track.getTrackPreviewPath());


			MediaDescriptionCompat trackDescription = new MediaDescriptionCompat.Builder().setMediaId(mediaId)
					.setTitle(title).setSubtitle(null).setDescription(artistName).setIconBitmap(null).setIconUri(null).setExtras(null).setMediaUri(musicUri).build();
			MediaBrowserCompat.MediaItem mediaItem = new MediaBrowserCompat.MediaItem(trackDescription,
					MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);


			// Send the intent including the list.
			Intent intent = Logger.buildListIntent("songList", tracks);
			// The whole list travels in the intent with the chosen item. listener is assigned in
			// onViewCreated, so this call depends on the view having been created.
			listener.onMediaItemSelected(mediaItem, intent);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			setHasOptionsMenu(true);
		}
	}

	@Override
	public ArrayList<OptionDTO> getOptions() {
		ArrayList<OptionDTO> options1 = new ArrayList<OptionDTO>();
		for (TrackOptionsDialog.OptionAction option : options2) {
			options1.add(new OptionDTO(DisplayUtils.getOptionLabel(option, context9), option));
		}
		return options1;
	}

	/**
	 * Clears and refills the tracks list in place from the recently played table, because the
	 * adapter and OptionSelectListener hold this same list object. Replacing the list would leave
	 * them reading stale data. The adapter is notified only once it exists, and PlaybackManager is
	 * refreshed on every call.
	 */
	public final void refreshTrackList() {
		tracks.clear();
		tracks.addAll(new PlaylistMigrationCache().getCachedTracks((Context) getActivity(), null, "table_smp_recently_played_tracks"));
		StringBuilder builder = new StringBuilder().append("initilaizeTrackList -->");
		Logger.appendList(tracks, builder);

		if(trackAdapter != null){
			if(tracks !=null && tracks.size()>=0){
				trackAdapter.notifyDataSetChanged();
			}
		}
		PlaybackManager.getInstance().refresh();
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The activity must implement MediaHost. The field set here is the one onPageChanged
		// calls.
		listener = (MediaHost) getActivity();
		final RecyclerView.LayoutManager layoutManager;
		recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		trackAdapter = new LibraryAdapter(getActivity(), tracks, this);
		trackAdapter.previewKey = currentKey;
		// This local variable shadows the listener field. It becomes the adapter's click callback,
		// while the field stays the MediaHost.
		ItemActionListener listener = new ItemActionListener(this);
		trackAdapter.listener = listener;
		recyclerView.setAdapter(trackAdapter);
		// Bottom padding is sized by an integer dp resource converted to pixels.
		recyclerView.addItemDecoration(new BottomPaddingDecoration(DisplayUtils.dpToPx(getResources().getInteger(
				R.integer.recyler_vw_bottom_padding_when_player_on),
				(Context) getActivity())));
		refreshTrackList();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDeleteItemEvent(ItemDeletedEvent event) {

		// Skipped while the activity is gone or finishing. Otherwise the stored key is reapplied
		// and the list is reloaded.
		if(getActivity() != null && !getActivity().isFinishing()) {
			trackAdapter.previewKey = currentKey;
			refreshTrackList();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPlayTrackChanged(TrackStoreHolder storeHolder) {
		// The current key is updated unconditionally. Only the adapter assignment is guarded by
		// the activity check, and the reload runs in every case.
		currentKey = Logger.getMediaId(storeHolder.track);

		if(getActivity() != null && !getActivity().isFinishing()) {
			trackAdapter.previewKey = currentKey;
		}
		refreshTrackList();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTrackChanged(MediaItemHolder event) {
		// Only currentKey changes here. The adapter's preview key is left as it is, and the list
		// is just redrawn.
		currentKey = event.mediaItem.getDescription().getMediaId();

		if(getActivity() != null && !getActivity().isFinishing()) {
			if(this.trackAdapter != null){
				this.trackAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Clears the preview key when playback has stopped.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTrackPlayerStopped(StatusHolder statusHolder) {
		if(getActivity() != null && !getActivity().isFinishing()) {
			if(statusHolder != null && statusHolder.status!= null && this.trackAdapter != null) {
				// Only the STOPPED state clears the adapter's preview key and redraws. Other
				// states leave it untouched.
				if(statusHolder.status.ordinal()==StatusHolder.PlayState.STOPPED.ordinal()){
					trackAdapter.previewKey= null;
					trackAdapter.notifyDataSetChanged();
				}
			}}
	}


	@Override
	public void onItemClick(View view, int position) {
		// Each list position opens a different screen. Position 0 opens NewMusicActivity.
		// Positions 1 and 5 open MyRing_CommonActivity with the position itself as the type extra.
		// Position 2 runs a subscription check before opening MyRing_CommonActivity. Position 3
		// opens DownloadsActivity for a result with request code 1001. Any other position does
		// nothing.
		switch (position) {

			case 1:
				Intent rbtIntent = new Intent(getActivity(), MyRing_CommonActivity.class);
				String rbtlogString = "calling MyRing_CommonActivity ===>" + position;
				rbtIntent.putExtra("typeof_garsadex", position);
				startActivity(rbtIntent);
				getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;

			case 5:
				Intent rbtIntent1 = new Intent(getActivity(), MyRing_CommonActivity.class);
				String rbtlogString1 = "calling MyRing_CommonActivity ===>" + position;
				rbtIntent1.putExtra("typeof_garsadex", position);
				startActivity(rbtIntent1);
				getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;

			case 2:
				String rbtlogString2 = "calling MyRing_CommonActivity TRACK_RINGBACK ===>" + position;
				final RbtManager manager = ((SMPApplication) getActivity().getApplication()).getRbtManager();
				hasActiveSubscription = false;
				String typefilterType = SubscriptionScreen.subscriptionTypeName(10);
				final ArrayList<UserSubscriptionDTO> subscriptions = new ArrayList<UserSubscriptionDTO>();

				if (manager != null) {
					// Only cached profile data is requested. handleResponse does nothing with the
					// profile, so the screen opens only from handleCache. Without a manager,
					// position 2 does nothing.
					manager.getUserProfile2(
							CacheCriteriaType.ONLY_CACHED,
							new IUserProfileResponseHandler() {
								public void handleResponse(final Object object) {
									final IUserProfile profile = (IUserProfile) object;
								}

								public void handleException(final RBTConnectorException exception) {
									Logger.logError(exception, Logger.message("getUserProfile cache exception "));
								}

								public void handleCache(final Object object) {
									final IUserProfile profile = (IUserProfile) object;

									subscriptions.clear();
									if (profile != null && profile
											.getUserSubscription() != null) {
										// A subscription is kept when it is available for the user
										// or active, and then only if the filter name is all or
										// equals its type, ignoring case. Example: with one
										// inactive but available subscription and one active
										// subscription of the filter type, both are kept and the
										// flag ends true.
										for (int i = 0; i < profile
												.getUserSubscription().size();
												i++) {
											if (profile.getUserSubscription()
													.get(i)
													.isAvailableForUser()
													|| profile
													.getUserSubscription()
													.get(i).isActive()) {
												UserSubscriptionDTO subs = profile
														.getUserSubscription()
														.get(i);
												if (typefilterType
														.equalsIgnoreCase(
																"all")) {
													subscriptions.add(subs);
												} else if (subs.getType()
														.equalsIgnoreCase(
																typefilterType)) {
													subscriptions.add(subs);
												}
											}
										}

										for (int i = 0; i < subscriptions.size(); i++) {
											UserSubscriptionDTO dto = subscriptions.get(i);
											String log1 = " getCatalogSubscriptionId() ===>" + dto.getCatalogSubscriptionId();
											String logString3 = " getName() ===>" + dto.getName();
											String logString4 = " isActive() ===>" + dto.isActive();
											// Once true, the flag is never reset inside the loop,
											// so a single active subscription is enough.
											if (!hasActiveSubscription) {
												hasActiveSubscription = dto.isActive();
											}
										}
										// Reached only when the profile and its subscription list
										// are non-null; otherwise no screen opens.
										launchMyRingList(hasActiveSubscription);
									}
								}

								@Override
								public void handleProgress(final int progress) {

								}
							});
				}
				break;

			case 3:
				// launch new ui
				startActivityForResult(new Intent(getActivity(), DownloadsActivity.class), 1001);
				getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;

			case 0:
				startActivity(new Intent(getActivity(), NewMusicActivity.class));
				getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				break;
		}

	}

	/**
	 * An active subscription sends type 2, otherwise type 4. The parameter decides the value, not
	 * the field.
	 */
	public final void launchMyRingList(boolean hasActiveSubscription) {

		String aLogMyRing = "launchRbtList ===>" + this.hasActiveSubscription;
		Intent myRingIntent = new Intent(getActivity(), MyRing_CommonActivity.class);

		myRingIntent.putExtra("typeof_garsadex", hasActiveSubscription ? 2 : 4);
		startActivity(myRingIntent);
		getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}


}
