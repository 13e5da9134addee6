/*
 * Handles the result of a request to remove settings on ProfileToneDetailsActivity. On success it
 * clears the loading state, redisplays the selected track if there is one, posts code 10 through
 * Logger.postEvent, toasts and closes the activity.
 */
package app.profile;

import android.widget.Toast;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.smp.profile.ProfileToneDetailsActivity;
import com.sprint.android.musicplus2033.R;

import org.greenrobot.eventbus.EventBus;

import app.util.Logger;

public class RemoveSettingsHandler implements IUIResponseHandler {
  public final ProfileToneDetailsActivity activity;

  public RemoveSettingsHandler( ProfileToneDetailsActivity act ){
    this.activity = act;
  }
  @Override
  public void handleResponse( Object response ){
    Response resp = (Response)response;
    ProfileToneDetailsActivity.setLoading(activity,false);
    if ( activity.selectedTrack != null ) {
      activity.showTrack(activity.selectedTrack);
    }
    Logger.postEvent(10, EventBus.getDefault());
    Toast.makeText(activity, "Removed settings", Toast.LENGTH_LONG).show();
    // The activity is closed only on success. handleException clears the loading state and shows
    // the error toast, but the screen stays open.
    activity.finish();

  }
  @Override
  public void handleProgress( int progress ){
  }
  @Override
  public void handleException( RBTConnectorException connectorException ){
    ProfileToneDetailsActivity.setLoading(activity,false);
    Toast.makeText(activity, R.string.error_contact_customer_service, Toast.LENGTH_LONG).show();
  }
}
