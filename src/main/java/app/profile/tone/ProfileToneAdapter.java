/*
 * Shows profile tone slots as RecyclerView rows, one per entry of tracks. Each row is styled by
 * the entry at its position in one resource string array and filled by the entry in a second
 * array. A row then shows either placeholder text or the track's name, artwork and a preview play
 * button. For ringtone and notification rows, a tone saved as JSON in preferences is used only
 * while its name matches the device default tone, and is cleared otherwise; the device default's
 * details can then overwrite the row's track. Artwork loads asynchronously with Glide, previews
 * play through the PreviewPlayer from getInstance, and row and edit taps reach the
 * ItemClickListener with the row position.
 */
package app.profile.tone;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.store.common.BlurTransformation;
import app.database.LwmRingtoneStore;
import media.player.PreviewPlayer;
import app.prefs.AppPreferences;
import app.ringtone.RingtoneHandler;
import app.ringtone.ToneInfo;
import com.google.gson.Gson;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.custom.CustomPlayButton;
import com.welleto.smp.profile.ContactDetailsActivity;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

public class ProfileToneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These four values are matched, case-sensitively, against entries of both resource string
     * arrays. A title that matches none of them falls through every switch below and leaves the
     * row as it was reset or last bound.
     */
    private static final String DAY_TONE = "Ringback Tone day";
    private static final String RING_BACK_TONE = "Ringback Tone";
    private static final String RING_TONE = "Ringtone";
    private static final String NOTIFICATION_TONE = "Notification";
    /**
     * The context's type changes behaviour: when it is a ContactDetailsActivity, the ringtone row
     * skips the saved-preference check and keeps its own track instead of taking the device
     * default. It also supplies resources, colours and the Glide scope.
     */
    public Context context;
    /**
     * One entry per row; getItemCount returns its size, and each position also indexes both title
     * arrays.
     */
    public ArrayList<TrackStoreDTO> tracks;
    public ItemClickListener clickListener;
    /**
     * profileItemTitles picks the row's base styling in the first switch of onBindViewHolder, and
     * profileConfigItemTitles picks how its content is filled in the second. Both must have at
     * least as many entries as tracks, or binding throws ArrayIndexOutOfBoundsException.
     */
    public String[] profileItemTitles;
    public String[] profileConfigItemTitles;
    public Gson gson;
    /**
     * Holds the device default tone from the latest ringtone or notification bind; each such bind
     * overwrites it and reads it right away.
     */
    public ToneInfo selectedTone;
    public RingtoneHandler toneLoader;
    public AppPreferences profilePrefs;

    /**
     * Obtained from PreviewPlayer.getInstance, so every row's play button drives this same player.
     */
    public PreviewPlayer previewPlayer;

    // data is passed into the constructor
    public ProfileToneAdapter(Context drawerActivity1, ArrayList<TrackStoreDTO> tracks, ItemClickListener listener) {
        this.context = drawerActivity1;
        this.tracks = tracks;
        gson = new Gson();
        toneLoader = new RingtoneHandler();
        if (profilePrefs == null) {
            profilePrefs = new AppPreferences(context);
        }
        previewPlayer = PreviewPlayer.getInstance(context);
        clickListener = listener;
        // Both arrays are loaded once here and indexed by position in every bind.
        profileItemTitles = context.getResources().getStringArray(R.array.profile_list_items);
        profileConfigItemTitles = context.getResources().getStringArray(R.array.profile_config_list_items);
    }

    /**
     * Puts a row in its empty state: the text highlight overlay is hidden, and the day/night icon
     * is shown for the two ringback titles and hidden for ringtone and notification. An unknown
     * title leaves the icon unchanged, and a null title throws NullPointerException, as any switch
     * on a String does.
     */
    public void setToneVisibility(ToneViewHolder holder, String tone) {
        holder.highlightOverlay.setVisibility(View.GONE);
        switch (tone) {
            case DAY_TONE:
                holder.dayNightIcon.setVisibility(View.VISIBLE);
                break;
            case RING_BACK_TONE:
                holder.dayNightIcon.setVisibility(View.VISIBLE);
                break;
            case RING_TONE:
                holder.dayNightIcon.setVisibility(View.GONE);
                break;
            case NOTIFICATION_TONE:
                holder.dayNightIcon.setVisibility(View.GONE);
                break;
        }
    }

    // inflates the row layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted, so every row uses the same layout and a ToneViewHolder.
        View mTracks = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_default_tone_header, parent, false);
        return new ToneViewHolder(mTracks, clickListener);
    }

    /**
     * Stops whatever preview the player is running, whichever row started it. It does nothing when
     * no player was obtained.
     */
    public void releasePlayer() {
        if (previewPlayer != null) {
            previewPlayer.stopPlayback();
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder != null) {
            if (holder instanceof ToneViewHolder) {
                final ToneViewHolder defaultToneViewHolder = (ToneViewHolder) holder;
                // The track may be swapped below for a saved DTO, so later steps use this local
                // variable rather than tracks.get(position).
                TrackStoreDTO track = tracks.get(position);

                String logPosition = "inside the onBindViewHolder position ---->" + position;

                String getTitle = "inside the onBindViewHolder titles size ---->" + profileItemTitles.length;

                // Only tracks bounds the positions, so a shorter title array throws here or at the
                // config lookup below.
                String getProfileItemTitle = profileItemTitles[position];

                // Holders are reused, so the title text, icon background and highlight overlay are
                // reset before the switches. bindTrackInfo shows the overlay again when the row
                // has a track.
                defaultToneViewHolder.titleView.setText(R.string.tap_to_customize_text);
                defaultToneViewHolder.toneIcon.setBackground(null);
                defaultToneViewHolder.highlightOverlay.setVisibility(View.GONE);

                // The first switch styles the row from its base title. Ringback rows get the
                // blue-tinted icon and the day/night icon. Ringtone and notification rows get the
                // rounded cover, the block text colour, a hidden play button and a tinted edit
                // button.
                switch (getProfileItemTitle) {
                    case DAY_TONE:
                        defaultToneViewHolder.dayNightIcon.setVisibility(View.VISIBLE);
                        defaultToneViewHolder.subtitleView.setText(R.string.profile_ringback_tone_day);
                        defaultToneViewHolder.toneIcon.setImageResource(R.drawable.ic_rbt_48px);
                        defaultToneViewHolder.toneIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.blue));
                        defaultToneViewHolder.toneIcon.setBackgroundResource(R.drawable.profile_rbt_icon);
                        break;
                    case RING_BACK_TONE:
                        defaultToneViewHolder.dayNightIcon.setVisibility(View.VISIBLE);
                        defaultToneViewHolder.subtitleView.setText(R.string.profile_ringback_tone_day);
                        defaultToneViewHolder.toneIcon.setImageResource(R.drawable.ic_rbt_48px);
                        defaultToneViewHolder.toneIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.blue));
                        defaultToneViewHolder.toneIcon.setBackgroundResource(R.drawable.profile_rbt_icon);
                        break;
                    case RING_TONE:
                        defaultToneViewHolder.dayNightIcon.setVisibility(View.GONE);
                        defaultToneViewHolder.subtitleView.setText(R.string.profile_ringtone);
                        defaultToneViewHolder.toneIcon.setImageResource(R.drawable.ic_rbt_48px);
                        defaultToneViewHolder.coverImage.setImageResource(R.drawable.rounded_rectangle);
                        defaultToneViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.default_tone_block_text_color));
                        defaultToneViewHolder.subtitleView.setTextColor(context.getResources().getColor(R.color.default_tone_block_text_color));
                        defaultToneViewHolder.playButton.setVisibility(View.GONE);
                        defaultToneViewHolder.playButton.setPlayPauseButtonColor(R.color.default_tone_block_text_color);
                        defaultToneViewHolder.editButton.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.default_tone_block_text_color));
                        break;
                    case NOTIFICATION_TONE:
                        defaultToneViewHolder.dayNightIcon.setVisibility(View.GONE);
                        defaultToneViewHolder.subtitleView.setText(R.string.profile_messagetone);
                        defaultToneViewHolder.toneIcon.setImageResource(R.drawable.ic_rbt_48px);
                        defaultToneViewHolder.coverImage.setImageResource(R.drawable.rounded_rectangle);
                        defaultToneViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.default_tone_block_text_color));
                        defaultToneViewHolder.subtitleView.setTextColor(context.getResources().getColor(R.color.default_tone_block_text_color));
                        defaultToneViewHolder.playButton.setVisibility(View.GONE);
                        defaultToneViewHolder.playButton.setPlayPauseButtonColor(R.color.default_tone_block_text_color);
                        defaultToneViewHolder.editButton.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.default_tone_block_text_color));
                        break;
                }

                String getProfileConfigItemTitle = profileConfigItemTitles[position];
                String logHolder = "onBindViewHolder getProfileItemTitle --->" + getProfileConfigItemTitle;

                // The second switch fills the content from the config title. Each case falls back
                // to setToneVisibility when the chosen track has no id, and it passes the base
                // title, not the config title, so icon visibility follows the first array.
                switch (getProfileConfigItemTitle) {
                    case DAY_TONE:
                        // The day config shows the night drawable, and the plain ringback config
                        // below shows the day drawable.
                        defaultToneViewHolder.dayNightIcon.setImageResource(R.drawable.ic_night_24px);
                        if (track.getTrackId() == null) {
                            setToneVisibility(defaultToneViewHolder, profileItemTitles[position]);
                        } else {
                            bindTrackInfo(track, defaultToneViewHolder);
                        }
                        break;
                    case RING_BACK_TONE:
                        defaultToneViewHolder.dayNightIcon.setImageResource(R.drawable.ic_day_24px);
                        if (track.getTrackId() == null) {
                            setToneVisibility(defaultToneViewHolder, profileItemTitles[position]);
                        } else {
                            bindTrackInfo(track, defaultToneViewHolder);
                        }
                        break;
                    case RING_TONE:
                        // Outside ContactDetailsActivity the saved ringtone profile is consulted.
                        // Gson returns null for a null JSON string, so with no saved value the
                        // list track is kept.
                        if (!(context instanceof ContactDetailsActivity)) {
                            String ringTones = profilePrefs.prefs.getString("ringtone_profile_dto", null);
                            TrackStoreDTO ringToneDTO = (TrackStoreDTO) gson.fromJson(ringTones, TrackStoreDTO.class);
                            // the saved tone is only used while it is still the device default
                            if (ringToneDTO != null) {
                                selectedTone = toneLoader.getDefaultRingtoneInfo(RingtoneManager.TYPE_RINGTONE, context);
                                // For example, with a saved name "Chime" and a device default
                                // titled "Chime", the saved DTO becomes the row's track. If the
                                // default is now "Bell", or has no title, the saved profile is
                                // cleared and the list track stays.
                                if (selectedTone != null && selectedTone.title != null && selectedTone.title.equals(ringToneDTO.getTrackName())) {
                                    track = ringToneDTO;
                                } else {
                                    profilePrefs.setRingtoneProfile(null);
                                }
                            }
                        }
                        defaultToneViewHolder.subtitleView.setText(R.string.profile_ringtone);
                        LwmRingtoneStore lwmRingtoneStore = new LwmRingtoneStore();
                        // The id check uses whichever track was chosen above, so a matching saved
                        // tone with an id skips the empty state even when the list entry has none.
                        if (track.getTrackId() == null) {
                            setToneVisibility(defaultToneViewHolder, profileItemTitles[position]);
                        } else {
                            // Both branches look up a stored cover image by name and preview path,
                            // bind the text and preview button, then load a blurred copy of the
                            // cover into coverImage. They differ in the target class and in
                            // whether the default ringtone replaces the track's fields first.
                            if (context instanceof ContactDetailsActivity) {
                                String coverImagePath = lwmRingtoneStore.getRingtoneCoverImage(context, track.getTrackName(), track.getTrackPreviewPath());
                                if (coverImagePath != null) {
                                    String setupRingtonePanel = "setupRingtonePanel 13 coverImagePath->" + coverImagePath;
                                    track.setTrackImagePath(coverImagePath);
                                }
                                bindTrackInfo(track, defaultToneViewHolder);
                                defaultToneViewHolder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                BitmapTypeRequest<String> coverRequest = Glide.with(context).load(track.getTrackImagePath()).asBitmap();
                                coverRequest.transform(new BitmapTransformation[]{new BlurTransformation(context)});
                                coverRequest.error(R.drawable.onmo_logo);
                                coverRequest.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
                                coverRequest.into(new ToneImageTarget(this, defaultToneViewHolder.coverImage, defaultToneViewHolder));
                            } else {
                                // Outside ContactDetailsActivity, when a device default ringtone
                                // is found, its title, path and uri replace the track's name and
                                // preview paths. The setters act on the object chosen above,
                                // either the list entry or the saved DTO.
                                ToneInfo defaultTone = new RingtoneHandler().getDefaultRingtoneInfo(RingtoneManager.TYPE_RINGTONE, context);
                                if (defaultTone != null) {
                                    // The id becomes a fixed non-null string, which lets
                                    // bindTrackInfo show the play button once a preview path is
                                    // present.
                                    track.setTrackId("12");
                                    track.setTrackName(defaultTone.title);
                                    track.setTrackPreviewPath(defaultTone.path);
                                    track.setTrackCompletePreviewPath(defaultTone.uri);
                                }
                                // The cover lookup uses the name and path just set. Only a
                                // non-null result replaces the image path, so an earlier path
                                // survives a failed lookup.
                                String coverImagePath = lwmRingtoneStore.getRingtoneCoverImage(context, track.getTrackName(), track.getTrackPreviewPath());
                                if (coverImagePath != null) {
                                    String setupRingtonePanel = "setupRingtonePanel 12 coverImagePath->" + coverImagePath;
                                    track.setTrackImagePath(coverImagePath);
                                }
                                bindTrackInfo(track, defaultToneViewHolder);
                                defaultToneViewHolder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // The blurred load starts after bindTrackInfo, which may already
                                // have started its own rounded load into the same coverImage.
                                BitmapTypeRequest<String> coverRequest = Glide.with(context).load(track.getTrackImagePath()).asBitmap();
                                coverRequest.transform(new BitmapTransformation[]{new BlurTransformation(context)});
                                coverRequest.error(R.drawable.onmo_logo);
                                coverRequest.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
                                coverRequest.into(new RingtoneImageTarget(this, defaultToneViewHolder.coverImage, defaultToneViewHolder));
                            }
                        }
                        break;
                    case NOTIFICATION_TONE:
                        defaultToneViewHolder.subtitleView.setText(R.string.profile_messagetone);
                        // Unlike the ringtone row, the notification row checks its saved profile
                        // in every context.
                        String currentNotificationTone = profilePrefs.prefs.getString("notificationtone_profile_dto", null);
                        TrackStoreDTO notificationToneDTO = (TrackStoreDTO) gson.fromJson(currentNotificationTone, TrackStoreDTO.class);
                        // the saved tone is only used while it is still the device default
                        if (notificationToneDTO != null) {
                            selectedTone = toneLoader.getDefaultRingtoneInfo(RingtoneManager.TYPE_NOTIFICATION, context);
                            if (selectedTone != null && selectedTone.title != null && selectedTone.title.equals(notificationToneDTO.getTrackName())) {
                                track = notificationToneDTO;
                            } else {
                                profilePrefs.setNotificationToneProfile(null);
                            }
                        }
                        LwmRingtoneStore lwmRingtoneStore1 = new LwmRingtoneStore();
                        // Here the id check runs before the default notification tone is applied,
                        // so a track without an id stays in the empty state even when a default
                        // tone exists.
                        if (track.getTrackId() == null) {
                            setToneVisibility(defaultToneViewHolder, profileItemTitles[position]);
                        } else {
                            // A default notification tone, when found, overwrites the track's name
                            // and preview paths and gives it a fixed non-null id. When none is
                            // found, the track keeps its own fields.
                            ToneInfo defaultTone = new RingtoneHandler().getDefaultRingtoneInfo(RingtoneManager.TYPE_NOTIFICATION, context);
                            if (defaultTone != null) {
                                track.setTrackId("11");
                                track.setTrackName(defaultTone.title);
                                track.setTrackPreviewPath(defaultTone.path);
                                track.setTrackCompletePreviewPath(defaultTone.uri);
                            }
                            String coverImagePath = lwmRingtoneStore1.getRingtoneCoverImage(context, track.getTrackName(), track.getTrackPreviewPath());
                            if (coverImagePath != null) {
                                String setupRingtonePanel = "setupRingtonePanel 11 coverImagePath->" + coverImagePath;
                                track.setTrackImagePath(coverImagePath);
                            }
                            bindTrackInfo(track, defaultToneViewHolder);
                            defaultToneViewHolder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            BitmapTypeRequest<String> coverRequest = Glide.with(context).load(track.getTrackImagePath()).asBitmap();
                            coverRequest.transform(new BitmapTransformation[]{new BlurTransformation(context)});
                            coverRequest.error(R.drawable.onmo_logo);
                            coverRequest.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
                            coverRequest.into(new ProfileImageTarget(this, defaultToneViewHolder.coverImage, defaultToneViewHolder));
                        }
                        break;
                }
            }
        }

    }

    /**
     * Fills a row that has a track. It builds the title, turns the text and icons white, shows the
     * highlight overlay, and loads the artwork into the small icon. When an image path exists it
     * also loads a rounded copy into the cover, then wires the play button for preview.
     */
    public final void bindTrackInfo(final TrackStoreDTO track, final ToneViewHolder defaultToneViewHolder) {
        // Title examples: name "Alpha" with artist "Beta" gives "Alpha - Beta"; a null name with
        // artist "Beta" gives " - Beta"; both null give an empty title.
        String trackTitle = track.getTrackName() != null ? track.getTrackName() : "";
        if (track.getTrackArtistName() != null) {
            trackTitle += " - " + track.getTrackArtistName();
        }
        defaultToneViewHolder.titleView.setText(trackTitle);

        defaultToneViewHolder.titleView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
        defaultToneViewHolder.subtitleView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
        // SRC_ATOP tints only the drawable's visible pixels white, so the icon keeps its shape.
        defaultToneViewHolder.dayNightIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_ATOP);
        defaultToneViewHolder.editButton.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_ATOP);
        defaultToneViewHolder.playButton.setPlayPauseButtonColor(R.color.white);
        defaultToneViewHolder.highlightOverlay.setVisibility(View.VISIBLE);

        BitmapTypeRequest<String> listImageGlide;
        // This load is not guarded by the null check below, so it runs for every bound track.
        listImageGlide = Glide.with(context).load(track.getTrackImagePath()).asBitmap();
        listImageGlide.error(R.drawable.onmo_logo);
        listImageGlide.into(defaultToneViewHolder.toneIcon);

        if (track.getTrackImagePath() != null) {

            String imgUrl = "updateLayoutWithData  getTrackImagePath->" + track.getTrackImagePath();

            BitmapTypeRequest<String> fullImageGlide;
            fullImageGlide = Glide.with(context).load(track.getTrackImagePath()).asBitmap();
            fullImageGlide.centerCrop();
            fullImageGlide.error(R.drawable.onmo_logo);
            fullImageGlide.centerCrop();
            fullImageGlide.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            // The anonymous target overrides the plain bitmap setter, so the cover is wrapped in a
            // RoundedBitmapDrawable before it is displayed.
            fullImageGlide.into(new BitmapImageViewTarget(defaultToneViewHolder.coverImage) {
                @Override
                public void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    // getDimension returns pixels as a float and the cast truncates; for example
                    // 12.75 becomes 12 before it is used as the radius.
                    circularBitmapDrawable.setCornerRadius((int) context.getResources().getDimension(R.dimen.profile_rbt_tab_round_corner));
                    defaultToneViewHolder.coverImage.setImageDrawable(circularBitmapDrawable);
                }
            });

        }
        // The play button appears only when the track has both an id and a preview path. Otherwise
        // it is hidden, so a row rebound without them loses its button.
        if (track.getTrackId() != null && track.getTrackPreviewPath() != null) {
            defaultToneViewHolder.playButton.setVisibility(View.VISIBLE);
            defaultToneViewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's icon state is set to 2 on tap, 1 when playback starts, and 0
                    // when playback ends or is stopped. A tap while isShowingIcon is false stops
                    // the player instead.
                    if (defaultToneViewHolder.playButton.isShowingIcon()) {
                        defaultToneViewHolder.playButton.setIconVisible(2);

                        // The preview path is read again at tap time, so the value the track holds
                        // then is what plays.
                        if (track.getTrackPreviewPath() != null) {
                            previewPlayer.play(track.getTrackPreviewPath(), track, defaultToneViewHolder.playButton,
                                    new PreviewPlayer.PlaybackListener() {
                                        @Override
                                        public void onPlaybackStarted(MediaPlayer mediaPlayer) {
                                            defaultToneViewHolder.playButton.setIconVisible(1);
                                        }

                                        @Override
                                        public void onPlaybackEnded() {
                                            defaultToneViewHolder.playButton.setIconVisible(0);
                                        }
                                    }
                            );
                        }
                    } else {
                        defaultToneViewHolder.playButton.setIconVisible(0);
                        previewPlayer.stopPlayback();
                    }
                }
            });
        } else {
            defaultToneViewHolder.playButton.setVisibility(View.GONE);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Only tracks sets the count; the title arrays are not checked against it here.
        return tracks.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }

    // stores and recycles views as they are scrolled off screen
    public class ToneViewHolder extends RecyclerView.ViewHolder {

        /**
         * coverImage shows the rounded or blurred artwork, and toneIcon the small artwork or type
         * icon. dayNightIcon shows the day or night marker, and highlightOverlay is the overlay
         * shown for rows with a track.
         */
        public ImageView coverImage;
        public ImageView toneIcon;
        public ImageView dayNightIcon;
        public ImageView highlightOverlay;

        public TextView subtitleView;
        public TextView titleView;
        public CustomPlayButton playButton;
        public ImageView editButton;

        public ItemClickListener clickListener;

        public ToneViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            clickListener = listener;
            subtitleView = itemView.findViewById(R.id.default_subtitle);
            titleView = itemView.findViewById(R.id.default_title);
            coverImage = itemView.findViewById(R.id.new_ringtone_icon);
            toneIcon = itemView.findViewById(R.id.default_icon);
            dayNightIcon = itemView.findViewById(R.id.iv_day_night_icon);
            editButton = itemView.findViewById(R.id.edit_button);
            highlightOverlay = itemView.findViewById(R.id.iv_text_highlight_overlay);
            playButton = itemView.findViewById(R.id.play_btn_ringback);
            // The holder starts with the block text colour; bindTrackInfo switches it to white for
            // rows with a track.
            playButton.setPlayPauseButtonColor(R.color.default_tone_block_text_color);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the holder has no adapter position, such as during
                    // removal. Otherwise the listener receives a position that indexes tracks and
                    // both title arrays.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // Edit taps pass the same guard and report through onEditClick, so the
                        // listener can tell them apart from row taps at the same position.
                        clickListener.onEditClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    // callbacks for row and edit button clicks
    public interface ItemClickListener {
        /**
         * position is the adapter position at tap time and is never NO_POSITION.
         */
        void onItemClick(View view, int position);

        void onEditClick(View view, int position);
    }
}
