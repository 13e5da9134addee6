/*
 * Handles the response to a request that sets a caller ringback tone for one contact on the
 * contact details screen. On an error, it hides the loading indicator and shows a customer-service
 * message. On success, it saves a local play rule for the selected track under the contact's
 * normalized number, shows a confirmation toast, posts event 10 on the default EventBus and hides
 * the loading indicator.
 */
package app.profile;

import org.greenrobot.eventbus.EventBus;
import android.widget.Toast;

import app.util.Logger;
import app.util.DisplayUtils;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.db.CallerPlayruleCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.dto.MyContactDTO;
import com.welleto.smp.profile.ContactDetailsActivity;
import com.sprint.android.musicplus2033.R;

public class SetCallerRbtHandler
        implements IUIResponseHandler {
    public final ContactDetailsActivity activity;
    public final MyContactDTO dto;

    public SetCallerRbtHandler(final ContactDetailsActivity activity, MyContactDTO dto) {
        this.activity = activity;
        this.dto = dto;
    }

    @Override
    public void handleException(RBTConnectorException ex) {
        Logger.logError(ex, new StringBuilder().append("handleException-->"));
        ContactDetailsActivity.showLoadingFor(activity, false);
        Toast.makeText(activity, R.string.error_contact_customer_service, Toast.LENGTH_LONG).show();
    }

    @Override
    public void handleProgress(int prog) {
    }

    @Override
    public void handleResponse(Object arg0) {
        // The response object is assumed to be a Response. Any other type throws
        // ClassCastException here, before the loading indicator is hidden.
        Response result = (Response) arg0;
        StringBuilder sb = new StringBuilder().append("setCallerRBT handleResponse->").append(result.getResultString());
        sb.toString();

        // The play rule is cached only when a track was chosen. The toast and event still follow
        // without one.
        if (activity.selectedTrack != null) {
            CallerPlayruleCache callerPlayruleCache = new CallerPlayruleCache();
            String receiverNumber = DisplayUtils.normalizeNumber(dto.getContactNumber().getPhoneNumber());
            // The tone type stored by the copy action picks the rule type: 0 gives "DEFAULT", any
            // other value gives "SEGMENTOFDAY".
            callerPlayruleCache.tempSaveCallerPlayrule(activity, activity.selectedTrack, receiverNumber, activity.toneType == 0
                    ? "DEFAULT" : "SEGMENTOFDAY");
        }
        Toast.makeText(activity, new StringBuilder().append("Updated Ringback to ").append(this.dto.getContactDisplayName()).toString(), Toast.LENGTH_LONG).show();

        // Subscribers on the default bus are notified before the loading indicator is removed.
        Logger.postEvent(10, EventBus.getDefault());

        ContactDetailsActivity.showLoadingFor(this.activity, false);
    }
}
