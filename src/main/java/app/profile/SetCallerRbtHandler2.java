/*
 * Handles the result of setting a caller-specific ringback tone from ProfileToneDetailsActivity.
 * On success it redisplays the selected track and records a caller playrule in CallerPlayruleCache
 * under the contact's normalized number. It then posts code 10 through Logger.postEvent and hides
 * the loading state. On failure it logs the error, clears the loading state and shows a toast.
 */
package app.profile;

import android.widget.Toast;

import app.util.DisplayUtils;

import org.greenrobot.eventbus.EventBus;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.db.CallerPlayruleCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.smp.profile.ProfileToneDetailsActivity;
import com.sprint.android.musicplus2033.R;

import app.util.Logger;

public class SetCallerRbtHandler2 implements IUIResponseHandler {
  public final ProfileToneDetailsActivity activity;

  public SetCallerRbtHandler2(ProfileToneDetailsActivity act) {
    this.activity = act;
  }

  @Override
  public void handleResponse(Object response) {
    Response resp = (Response) response;
    Logger.message("setCallerRBT handleResponse->").append(resp.getResultString()).toString();
    if (activity.selectedTrack != null) {
      activity.showTrack(activity.selectedTrack);
      CallerPlayruleCache playruleCache = new CallerPlayruleCache();
      // When selectedTrack is set, activity.contact and its number must also be non-null. The
      // normalized number is the key that ContactListAdapter.getContactStatus uses when it reads
      // this cache back.
      String callerNumber = DisplayUtils.normalizeNumber(activity.contact.getContactNumber().getPhoneNumber());
      // A playrule type of 0 is stored under "DEFAULT" and any other type under "SEGMENTOFDAY".
      // These are the two keys ContactListAdapter checks when it builds its status labels.
      playruleCache.tempSaveCallerPlayrule(activity,
              activity.selectedTrack,
              callerNumber,
              ProfileToneDetailsActivity.getPlayruleType(activity) == 0 ? "DEFAULT":"SEGMENTOFDAY");
    }
    Logger.postEvent(10, EventBus.getDefault());
    activity.showLoading(false);
  }

  @Override
  public void handleProgress(int i) {
  }

  @Override
  public void handleException(RBTConnectorException rbtConnectorException) {
    Logger.logError(rbtConnectorException, Logger.message("handleException-->"));
    ProfileToneDetailsActivity.setLoading(activity,false);
    Toast.makeText(activity, R.string.error_contact_customer_service, Toast.LENGTH_LONG).show();
  }
}
