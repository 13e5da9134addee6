/*
 * Binds finished downloads to rows. Each row shows name, artist or the unknown string, category, a
 * Glide-loaded icon and a completion date, and forwards row and options-button clicks to a
 * TrackClickListener with the bound position and the current list. CompletedDownloadsFragment
 * replaces the public tracks list directly and then calls notifyDataSetChanged. TrackViewHolder
 * hides the progress and action controls and, after layout, narrows the title so the category text
 * fits beside it, measuring views against the display of the Activity context.
 */
package app.downloads.list;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadTrack;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.welleto.smp.custom.CustomSMPButton;
import com.sprint.android.musicplus2033.R;

import app.util.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DownloadTrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Read on every bind and every click; after replacing it, a notify call is needed to keep the
     * rows in step.
     */
    public List<DownloadTrack> tracks;
    public Context context;
    public TrackClickListener listener;

    /**
     * Both callbacks receive the bound position and the adapter's list as it is at click time;
     * DownloadTrackClickHandler implements them.
     */
    public interface TrackClickListener {
        void previewTrack(int position, List<DownloadTrack> tracks);

        void showTrackOptions(int position, List<DownloadTrack> tracks);
    }

    public DownloadTrackAdapter(Context context,TrackClickListener listener, List<DownloadTrack> tracks) {
        super();
        this.context = context;
        this.tracks = tracks;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Logger.inflate builds each row from download_track_list_item, and every row uses
        // TrackViewHolder.
        return new TrackViewHolder(Logger.inflate(parent, R.layout.download_track_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder creates only TrackViewHolder instances.
        TrackViewHolder trackHolder = (TrackViewHolder) holder;
        final DownloadTrack track = tracks.get(position);
        trackHolder.primaryText.setText(track.name);
            String artistName;
            // A null artist falls back to the localized unknown string.
            if (track.artistName == null) {
                artistName = context.getResources().getString(R.string.unknown);
            } else {
                artistName = track.artistName;
            }
            trackHolder.secondaryText.setText(artistName);


        trackHolder.categoryText.setText(track.categoryId);
        DrawableTypeRequest<String> imgRequest = null;
        // With a null context no image request is made, so a recycled row keeps the icon it showed
        // before.
        if (context != null) {

            imgRequest = Glide.with(context).load(track.imagePath);
            imgRequest.placeholder(R.drawable.onmo_logo);
            imgRequest.error(R.drawable.onmo_logo);
            // SOURCE makes Glide cache the original image on disk rather than the resized result.
            imgRequest.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            imgRequest.into(trackHolder.iconView);

        }
        long dateInMillis = track.downloadCompletionTime;
        String dateStatus = "Completed on ";
        String formattedDate = null;
        // The completion time is formatted as day/month/year in the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(dateInMillis);
        try{
            formattedDate = format.format(date.getTime());
        }catch(Exception e){
            e.printStackTrace();
            // If the pattern format throws, a short US-style date is tried; if that also throws,
            // formattedDate stays null.
            try {
                formattedDate = DateFormat.getDateInstance(DateFormat.SHORT, Locale.US).format(new Date(dateInMillis));
            }catch(Exception ee){
                ee.printStackTrace();
            }
        }

        trackHolder.statusText.setText(dateStatus + formattedDate);

        //Align the category text to the right of the title text.
        trackHolder.alignTitleWidth(trackHolder.titleCategoryHolder, trackHolder.primaryText, trackHolder.categoryText);

        // position is captured at bind time, so the click reports the index the row had when it
        // was last bound.
        trackHolder.optionsButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DownloadTrackAdapter.this.listener.showTrackOptions(
                                position, DownloadTrackAdapter.this.tracks
                        );
                    }
                }
        );

        trackHolder.rootView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DownloadTrackAdapter.this.listener.previewTrack(
                                position, DownloadTrackAdapter.this.tracks
                        );
                    }
                }
        );
    }


    public class TrackViewHolder extends RecyclerView.ViewHolder {

        public TextView primaryText;
        public TextView secondaryText;
        public ProgressBar progressBar;
        public TextView categoryText;
        public CustomSMPButton actionButton;
        public TextView statusText;
        public ImageView iconView;
        public ImageView optionsButton;
        public LinearLayout titleCategoryHolder;
        /**
         * parentWidth and maxTextWidth hold the values from the last run of the layout listener.
         */
        public int parentWidth;
        public int maxTextWidth;
        public View rootView;

        public TrackViewHolder(View view) {
            super(view);
            rootView = view;
            primaryText = (TextView) findView(R.id.tv_primary_text);
            secondaryText = (TextView) findView(R.id.tv_secondary_text);
            categoryText = (TextView) findView(R.id.tv_category);
            statusText = (TextView) findView(R.id.tv_download_status);
            progressBar = (ProgressBar) findView(R.id.pbar_download_progress);
            actionButton = (CustomSMPButton) findView(R.id.custom_smp_button);
            optionsButton = (ImageView) findView(R.id.iv_options);
            iconView = (ImageView) findView(R.id.iv_list_icon);
            ImageView explicitLabel = (ImageView) findView(R.id.iv_explicit_lyrics);
            titleCategoryHolder = (LinearLayout) findView(R.id.ll_title_category_holder);

            progressBar.setVisibility(View.GONE);
            actionButton.setViewVisibility(View.INVISIBLE);
            optionsButton.setVisibility(View.VISIBLE);
        }

        /**
         * Casts the adapter's context to Activity, so the adapter must be built with an Activity.
         * The display width and height are passed straight in as measure specs; their mode bits
         * are zero, which means UNSPECIFIED, so the result is the view's natural, unconstrained
         * width.
         */
        public int measureViewWidth(final TrackViewHolder viewHolder, final View view) {
            Display mdisp = ((Activity) viewHolder.outerAdapter().context).getWindowManager().getDefaultDisplay();
            view.measure(mdisp.getWidth(), mdisp.getHeight());
            return view.getMeasuredWidth();
        }


        public final View findView(int id) {
            return itemView.findViewById(id);
        }

        /**
         * Create a global layout listener to catch when the parent of the two views to be aligned
         * gets layout so that we can get the layout params of the parent and align two views.
         */
        public final void alignTitleWidth(final View parentView, final View primaryTextView, final View titleCategoryView) {
            final ViewTreeObserver titleCategoryVto = parentView.getViewTreeObserver();
            // Runs on the parent's next global layout, when its width is known, and removes itself
            // at the end, so each bind adds one listener that fires once.
            titleCategoryVto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    parentWidth = new Integer(parentView.getWidth());
                    int titleWidth = measureViewWidth(TrackViewHolder.this, primaryTextView);
                    int categoryWidth = measureViewWidth(TrackViewHolder.this, titleCategoryView);
                    // The title gets its natural width or the space left after the category,
                    // whichever is smaller: a parent of 300px, title of 250px and category of 80px
                    // give min(250, 220) = 220px.
                    maxTextWidth = Math.min(titleWidth, parentWidth - categoryWidth);;
                    ViewGroup.LayoutParams layoutParams = primaryTextView.getLayoutParams();
                    layoutParams.width = TrackViewHolder.this.maxTextWidth;
                    // Both views are laid out again so the new fixed title width takes effect.
                    primaryTextView.requestLayout();
                    parentView.requestLayout();
                    int sdk_int = Build.VERSION.SDK_INT;
                    parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        /**
         * Gives the holder access to the adapter's context for measuring.
         */
        private DownloadTrackAdapter outerAdapter() {
            return DownloadTrackAdapter.this;
        }


    }
}
