/*
 * Shows a list of DownloadTrack rows in a RecyclerView and lets the user start each download from
 * its row. onBindViewHolder fills the row's text, cover and explicit badge. It then reads the
 * stored task status through TaskDbController and applies it with TrackViewHolder.updateStatus; a
 * partial bind with an Integer payload refreshes only progress and status. A tap on the download
 * button builds a TrackStoreDTO whose preview URL carries the current token from appendToken. It
 * then starts the download through startTrackDownload, or first shows a dialog wired to
 * WifiPromptCallback when Wi-Fi-only downloading is on and the device is off Wi-Fi. The context
 * must be an AppCompatActivity, since the code casts it to both Activity and AppCompatActivity.
 */
package app.download;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.DownloadTask;

import app.download.storage.KeyValuePair;
import app.subscription.CustomDialogFragment;
import app.media.TrackMediaHelper;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.custom.CustomSMPButton;
import com.welleto.smp.custom.CustomTextView;
import com.sprint.android.musicplus2033.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class DownloadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public interface AdapterListener {

  }
  /**
   * Created once per adapter; every full bind and every progress bind uses it to read the task
   * status for a row's objectId.
   */
  public TaskDbController dbController;
  /**
   * Cast to Activity in measureWidth, appendToken and startTrackDownload, and to AppCompatActivity
   * when the Wi-Fi dialog is shown.
   */
  public Context context = null;
  /**
   * Held by reference; getItemCount and every bind read it, and the click listener reads it again
   * at click time by the bound position.
   */
  public List<DownloadTrack> items;
  /**
   * setButtonVisible compares this with 1 to choose between removing the button from layout and
   * only hiding its inner view.
   */
  public int itemLayoutId = android.R.attr.type;

  public DownloadListAdapter(Context context,
      AdapterListener adapterListener,
      List<DownloadTrack> trackList) {
    this.context = context;
    dbController = new TaskDbController();
    items = trackList;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Every row uses the same layout whatever viewType is, and it inflates with attachToRoot false
    // because RecyclerView attaches the view itself.
    final View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.download_track_list_item, parent,
            false);
    return new TrackViewHolder(view);
  }

  /**
   * Looks up the row's views once per inflated row and holds the display logic for status, error
   * and button state. adjustedWidth and lastWidth record the last pass of alignViews.
   */
  public class TrackViewHolder extends RecyclerView.ViewHolder {
    public TextView downloadButton;
    public ProgressBar progressBar;
    public TextView primaryText, secondaryText, categoryText, statusText;
    public ImageView listIcon;
    public CustomSMPButton smpButton;
    public ImageView optionsButton;
    public ImageView explicitIcon;
    public LinearLayout progressLayout;
    public LinearLayout titleCategoryLayout;
    public int adjustedWidth;
    public int lastWidth;

    public TrackViewHolder(View viewItem) {
      super(viewItem);
      primaryText = (TextView) findView(R.id.tv_primary_text);
      secondaryText = (TextView) findView(R.id.tv_secondary_text);
      categoryText = (TextView) findView(R.id.tv_category);
      statusText = (TextView) findView(R.id.tv_download_status);
      progressBar = (ProgressBar) findView(R.id.pbar_download_progress);
      smpButton = (CustomSMPButton) findView(R.id.custom_smp_button);
      downloadButton = (CustomTextView) findView(R.id.tv_download);
      optionsButton = (ImageView) findView(R.id.iv_options);
      listIcon = (ImageView) findView(R.id.iv_list_icon);
      explicitIcon = (ImageView) findView(R.id.iv_explicit_lyrics);
      progressLayout = (LinearLayout) findView(R.id.ll_progress_layout);
      titleCategoryLayout = (LinearLayout) findView(R.id.ll_title_category_holder);
      // A fresh row starts with the button's inner view hidden and an empty progress bar until a
      // bind sets the real state.
      smpButton.setViewVisibility(View.INVISIBLE);
      progressBar.setProgress(0);
    }

    public final View findView(int id) {
      return itemView.findViewById(id);
    }

    /**
     * In the error state the progress area is removed and the secondary line becomes a two-line
     * message in the error color. Leaving it restores one line in black and shows the progress
     * area again, but does not put back the secondary text that the error message replaced.
     */
    public void setErrorState(boolean isError) {
      if (isError) {
        progressLayout.setVisibility(View.GONE);
        secondaryText.setMaxLines(2);
        secondaryText.setTextColor(
            SMPApplication.getAppContext().getResources().getColor(R.color.download_error_text_color));
        secondaryText.setText(R.string.error_contact_customer_service);
      } else {
        secondaryText.setMaxLines(1);
        secondaryText.setTextColor(
            SMPApplication.getAppContext().getResources().getColor(R.color.black));
        progressLayout.setVisibility(View.VISIBLE);
      }
    }

    public void onProgressChanged(int progress, int pos) {
    }

    /**
     * Maps a stored status code onto the row. Codes 1, 2 and 6 set the status text to the
     * formatted status with 0 and then, having no break, also run the steps of code 3. Code 3
     * clears the error state and hides the button. Codes -1 and -2 show the error message and the
     * button, and any other code leaves the row unchanged.
     */
    public void updateStatus(int taskStatus) {
      switch (taskStatus) {
        case 1:
        case 2:
        case 6:
          statusText.setText(context.getResources().getString(
              R.string.tasks_manager_custom_status, 0));
          setErrorState(false);
          setButtonVisible(false);
        case 3:
          setErrorState(false);
          setButtonVisible(false);
          break;
        case -1:
          setButtonVisible(true);
          setErrorState(true);
          break;
        case -2:
          setErrorState(true);
          setButtonVisible(true);
          break;
      }
    }

    /**
     * Showing makes the button visible and also sets its inner visibility. Hiding removes the
     * whole button only when itemLayoutId is 1; otherwise the button keeps its space and only its
     * inner view is hidden.
     */
    public void setButtonVisible(boolean isVisible) {
      if (isVisible) {
        smpButton.setVisibility(View.VISIBLE);
        smpButton.setViewVisibility(16 - 7);
      } else if (itemLayoutId == 1) {
        smpButton.setVisibility(View.GONE);
      } else {
        smpButton.setViewVisibility(View.INVISIBLE);
      }
    }

    /**
     * Once the parent has been laid out, caps child0's width so child0 and child1 fit side by side
     * inside it. Example: a parent 500 px wide with child0 measuring 420 and child1 measuring 120
     * gives min(420, 500 - 120) = 380 for child0. The listener removes itself after its first run,
     * because the requestLayout calls would otherwise fire it again on the next layout pass; each
     * bind registers a new one-shot listener.
     */
    public final void alignViews(final View parent, final View child0, final View child1) {
      parent.getViewTreeObserver().addOnGlobalLayoutListener(
          new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(16)
            @Override
            public void onGlobalLayout() {
              lastWidth = Integer.valueOf(parent.getWidth());
              int child0Width = measureWidth(child0);
              adjustedWidth = Math.min(
                  child0Width,
                  lastWidth - measureWidth(child1));
              child0.getLayoutParams().width = adjustedWidth;
              child0.requestLayout();
              parent.requestLayout();
              // removeOnGlobalLayoutListener exists from API 16; older versions only have
              // removeGlobalOnLayoutListener.
              if (Build.VERSION.SDK_INT >= 16) {
                parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              } else {
                parent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
              }
            }
          });
    }

    /**
     * Passes the display width and height straight in as measure specs and returns the measured
     * width. Plain pixel counts carry no mode bits, so they act as UNSPECIFIED specs and the
     * result is the view's natural width. The context must be an Activity.
     */
    int measureWidth(View view) {
      Display dis = ((Activity) context).getWindowManager()
          .getDefaultDisplay();
      view.measure(dis.getWidth(), dis.getHeight());
      return view.getMeasuredWidth();
    }
  }

  /**
   * Rebuilds the URL, replacing any segment that starts with cred.token= with the token from
   * getRbtManager().getToken2(). Other segments keep their order, and no token is added if no such
   * segment exists. Example: a=1&cred.token=old&b=2 becomes a=1&cred.token=T&b=2 for token T.
   * String.split drops trailing empty strings, so a trailing & is lost; url must not be null.
   */
  public final String appendToken(String url) {
    StringBuilder stringBuilder = new StringBuilder();
    String[] split = url.split("&");

    String authToken = ((SMPApplication) ((Activity) context).getApplication()).getRbtManager().getToken2();

    for (int i = 0; i < split.length; i++) {
      if (split[i].startsWith("cred.token=")) {
        stringBuilder.append("cred.token=" + authToken);
      } else {
        stringBuilder.append(split[i]);
      }
      // Adds & only between segments, so the result never ends with a separator.
      if (i < split.length - 1) {
        stringBuilder.append("&");
      }
    }
    return stringBuilder.toString();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    // Resets the button and progress bar first, because a recycled holder may still show the
    // previous row's state.
    TrackViewHolder userSpaceTrackViewHolder = (TrackViewHolder) holder;
    final DownloadTrack item = (DownloadTrack) this.items.get(position);
    userSpaceTrackViewHolder.onProgressChanged(item.downloadId, position);
    userSpaceTrackViewHolder.smpButton.setVisibility(View.GONE);
    userSpaceTrackViewHolder.progressBar.setProgress(0);
    // Runs at click time and re-reads the track by the position captured at bind, so it relies on
    // the list not having shifted since that bind.
    userSpaceTrackViewHolder.downloadButton.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            DownloadTrack downloadTrack = items.get(position);
            // Sets a fresh-token copy as the DTO's complete preview path, which
            // DownloadManager.getPreviewPath prefers over the plain preview path.
            TrackStoreDTO storeDTO = new TrackMediaHelper().toTrackDto(downloadTrack);
            String preview = downloadTrack.completePreviewPath;
            String trackCompletePreviewPath = appendToken(preview);
            storeDTO.setTrackCompletePreviewPath(trackCompletePreviewPath);
            // The dialog appears only when the Wi-Fi-only preference (default false) is on and the
            // device is not on Wi-Fi; otherwise the download starts at once.
            if (SMPApplication.getAppPreferences().prefs.getBoolean("download_through_wifi", false) &&
                    !SMPApplication.isOnWifi(context)) {
              AppCompatActivity fragActivity = (AppCompatActivity)context;
              FragmentTransaction ft = fragActivity.getSupportFragmentManager().beginTransaction();
              String wirelessMessage = fragActivity.getString(R.string.wireless_message);
              // Adds the dialog transaction to the back stack, so the back key pops it.
              ft.addToBackStack(null);

              CustomDialogFragment df = CustomDialogFragment.newInstance(100,
                      fragActivity.getString(R.string.wireless_title),
                      wirelessMessage,
                      null,
                      fragActivity.getString(R.string.wireless_accept),
                      fragActivity.getString(R.string.wireless_decline));
              // The callback keeps the same arguments startTrackDownload would get, so accepting
              // can start the download later without a rebind.
              df.listener = new WifiPromptCallback(
                      DownloadListAdapter.this, position, storeDTO, downloadTrack, (TrackViewHolder)holder);
              df.show(ft, "dialog" + 100);
            } else {
              startTrackDownload(DownloadListAdapter.this, position, storeDTO, downloadTrack, (TrackViewHolder)holder);
            }
          }
        });
    userSpaceTrackViewHolder.primaryText.setText(item.name);
    userSpaceTrackViewHolder.secondaryText.setText(
        item.artistName != null ? item.artistName : this.context.getResources().getString(R.string.unknown));
    userSpaceTrackViewHolder.categoryText.setText(item.categoryId);
    userSpaceTrackViewHolder.alignViews(
        userSpaceTrackViewHolder.titleCategoryLayout,
        userSpaceTrackViewHolder.primaryText,
        userSpaceTrackViewHolder.categoryText);
    // Only the flag value 1 shows the explicit badge.
    if (item.explicitFlag == 1) {
      ((TrackViewHolder) holder).explicitIcon.setVisibility(View.VISIBLE);
    } else {
      ((TrackViewHolder) holder).explicitIcon.setVisibility(View.GONE);
    }

    if (this.context != null) {
      // Loads the cover with the logo as both placeholder and error image. SOURCE disk caching
      // keeps the original downloaded image rather than resized copies.
      DrawableTypeRequest<String> request = Glide.with(this.context).load(item.imagePath);
      request.error(R.drawable.onmo_logo);
      request.placeholder(R.drawable.onmo_logo);
      request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
      request.into(userSpaceTrackViewHolder.listIcon);
    }
    // Reads the status from the database by objectId with 0 as the second argument. It is applied
    // after the text is set, so an error status overwrites the artist line.
    userSpaceTrackViewHolder.updateStatus(dbController.getTaskStatus(item.objectId, 0));

    userSpaceTrackViewHolder.optionsButton.setOnClickListener (new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });
  }

  /**
   * Static so WifiPromptCallback can call it after the dialog. It returns without touching the row
   * when enqueueDownload gives null, which happens for a null DTO or when storage permission is
   * missing and a request was made instead. A listener is attached only if the task has none yet.
   * The row then shows the artist name as status, leaves the error state and hides the button.
   */
  public static void startTrackDownload(final DownloadListAdapter adapter, final int position, TrackStoreDTO storeDTO, DownloadTrack track, TrackViewHolder viewHolder) {
    BaseDownloadTask item = DownloadManager.getInstance((Activity)adapter.context).enqueueDownload(storeDTO, false);
    if (item == null) {
      return;
    }
    DownloadTask ditem = (DownloadTask) item;
    if (ditem.getListener() == null) {
      ditem.setListener(new DownloadListenerRoot(new WeakReference<>((SMPApplication) SMPApplication.getAppContext()), new KeyValuePair(track.name, SMPApplication.getAppContext().getString(R.string.download_is_pending)), new TrackMediaHelper().toTrackDto(track), true));
    }
    viewHolder.onProgressChanged(((DownloadTask) item).getId(), position);
    viewHolder.statusText.setText(storeDTO.getTrackArtistName());
    viewHolder.setErrorState(false);
    viewHolder.setButtonVisible(false);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
    TrackViewHolder userSpaceTrackViewHolder = (TrackViewHolder) holder;
    if (payloads.isEmpty()) {
      onBindViewHolder(userSpaceTrackViewHolder, position);
    } else if (payloads.get(0) instanceof Integer) {
      userSpaceTrackViewHolder.progressBar.setProgress(((Integer) payloads.get(0)).intValue());
      userSpaceTrackViewHolder.statusText.setText(payloads.get(0) + "%");
      // For codes 1, 2 and 6, updateStatus then replaces the percent text written just above.
      userSpaceTrackViewHolder.updateStatus(dbController.getTaskStatus(((DownloadTrack) this.items.get(position)).objectId, 0));
    }
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }
}
