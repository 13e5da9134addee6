/*
 * Sends ringback setting changes for one track and drives a shared progress dialog around them.
 * applyActions turns each SelectionItem into a request, adding one to pendingCount per request;
 * every request's callback, whether success or failure, calls setLoading(false), which adds one to
 * completedCount. When the two counts meet, the helper passes event value 10 with the default
 * EventBus to Logger.postEvent and dismisses the dialog. The counters are never reset, so they run
 * across every applyActions call made on one helper.
 */
package app.ringback.settings;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.purchase.ui.LoadingDialog;
import app.rbt.request.RbtRequester;

import androidx.fragment.app.FragmentTransaction;

import app.util.Logger;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.core.responce.Response;
import com.welleto.sdk.data.PlayruleType;
import com.welleto.sdk.data.RingbackTrackDTO;
import com.welleto.sdk.data.TrackStoreDTO;
import com.sprint.android.musicplus2033.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Ringback Settings Helper
 */
public class RingbackSettingsHelper {

    public String tag = "SetRBTHelper";
    /**
     * Must be an AppCompatActivity whenever setLoading(true) runs, because it is cast there to
     * show the dialog.
     */
    public Context context;
    public RbtRequester ringbackApi = null;
    public RingbackTrackDTO track;

    public RingbackSettingsHelper(Context context, RingbackTrackDTO response) {
        this.track = response;
        this.context = context;
        ringbackApi = new RbtRequester(context.getApplicationContext());
    }

    /**
     * Requests started; compared with completedCount to decide when the whole batch is finished.
     */
    public int pendingCount = 0;
    public int completedCount = 0;

    /**
     * Builds a track holding only the id and name from the store entry; the id is the only field
     * the requests below read.
     */
    public RingbackSettingsHelper(Context context, TrackStoreDTO response) {
        track = new RingbackTrackDTO();
        track.setTrackId(response.getTrackId());
        track.setTrackName(response.getTrackName());
        this.context = context;
        ringbackApi = new RbtRequester(context.getApplicationContext());
    }

    /**
     * With true, shows the dialog once and only logs its visibility on later calls; with false,
     * records one finished request.
     */
    public final void setLoading(boolean isLoading) {
        if (isLoading) {
            if (loadingDialog == null) {
                AppCompatActivity activity = (AppCompatActivity) context;
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

                loadingDialog =
                        LoadingDialog.newInstance(activity.getResources().getString(R.string.updating_ringback_settings_dialog_progress));
                fragmentTransaction.addToBackStack(null);
                loadingDialog.show(fragmentTransaction, "loadingDailog");
            } else {
                Logger.message("loadingDailog.isVisible() --->").append(loadingDialog.isVisible()).toString();
            }
        } else {
            // Example: two requests set pendingCount to 2; the first callback brings
            // completedCount to 1 and nothing closes, the second brings it to 2, which triggers
            // the event and the dismissal.
            completedCount++;
            Logger.message("index --->").append(completedCount).toString();
            if (pendingCount == completedCount) {
                // ShuffleListFragment reloads its list when it receives an IndexEvent whose value
                // is 10.
                Logger.postEvent(10, EventBus.getDefault());
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }
        }
    }

    public LoadingDialog loadingDialog = null;

    /**
     * preform RBT Actions
     */
    public void applyActions(ArrayList<SelectionItem> actions) {

        // A null list sends nothing and leaves both counters unchanged.
        if (actions != null) {
            Logger.message("total no. of actions received --->").append(actions.size()).toString();
            for (SelectionItem action : actions) {
                switch (action.target) {
                    // For every target, index 1 turns the setting on, -1 turns it off, and 0 sends
                    // no request and adds nothing to pendingCount.
                    case ENBALE_AUTO_RENEW:
                        if (action.index == 1) {
                            pendingCount++;
                            setLoading(true);
                            ringbackApi.enableAutoRenew(track.getTrackId(), true, new ActionResponseHandler(this));
                        } else if (action.index == -1) {
                            pendingCount++;
                            setLoading(true);
                            ringbackApi.enableAutoRenew(track.getTrackId(), false, new ActionResponseHandler(this));
                        }
                        break;
                    case ADD_TO_SHUFFLE:
                        if (action.index == 1) {
                            pendingCount++;
                            setLoading(true);
                            ringbackApi.addToShuffle(track.getTrackId(), true, new ShuffleResponseHandler(this));
                        } else if (action.index == -1) {
                            pendingCount++;
                            setLoading(true);
                            ringbackApi.addToShuffle(track.getTrackId(), false, new ShuffleResponseHandler(this));
                        }
                        break;
                    case SET_DAY_DEFAULT:
                        if (action.index == 1) {
                            pendingCount++;
                            // Day and night defaults get their loading call and request from
                            // setPlayruleDefault or setDefaultPlayrule; only the count is raised
                            // here.
                            setPlayruleDefault(ActionType.SET_DAY_DEFAULT);
                        } else if (action.index == -1) {
                            pendingCount++;
                            setDefaultPlayrule(ActionType.SET_DAY_DEFAULT);
                        }
                        break;
                    case SET_NIGHT_DEFAULT:
                        if (action.index == 1) {
                            pendingCount++;
                            setPlayruleDefault(ActionType.SET_NIGHT_DEFAULT);
                        } else if (action.index == -1) {
                            pendingCount++;
                            setDefaultPlayrule(ActionType.SET_NIGHT_DEFAULT);
                        }
                        break;
                }

            }

        }
        Logger.message("total no. of actions Count --->").append(pendingCount).toString();

    }


    /**
     * Adds the track as a play rule: SET_DAY_DEFAULT maps to PlayruleType.DAY_DEFAULT and any
     * other value to NIGHT_DEFAULT; both callback paths count one completion.
     */
    public final void setPlayruleDefault(ActionType actionType) {
        setLoading(true);
        ringbackApi.getService().setPlayrule2(this.track.getTrackId(), actionType == ActionType.SET_DAY_DEFAULT ? PlayruleType.DAY_DEFAULT : PlayruleType.NIGHT_DEFAULT, new IUIResponseHandler() {
            @Override
            public void handleException(RBTConnectorException e) {
                setLoading(false);
            }

            @Override
            public void handleResponse(Object response) {
                Response rep = (Response) response;
                setLoading(false);
            }

            @Override
            public void handleProgress(int i) {

            }
        });


    }


    /**
     * Mirror of setPlayruleDefault that removes the play rule instead, with the same type mapping
     * and completion counting.
     */
    public final void setDefaultPlayrule(ActionType actionType) {
        setLoading(true);
        ringbackApi.getService().removePlayrule2(this.track.getTrackId(), actionType == ActionType.SET_DAY_DEFAULT ? PlayruleType.DAY_DEFAULT : PlayruleType.NIGHT_DEFAULT, new IUIResponseHandler() {
            @Override
            public void handleException(RBTConnectorException e) {
                setLoading(false);
            }

            @Override
            public void handleResponse(Object response) {
                Response rep = (Response) response;
                setLoading(false);
            }

            @Override
            public void handleProgress(int i) {

            }
        });
    }


    /**
     * Targets that applyActions switches on; SetRingbackDialogFragment builds its items in the
     * order auto-renew, shuffle, day default, night default.
     */
    public static enum ActionType {
        SET_DAY_DEFAULT,
        SET_NIGHT_DEFAULT,
        ENBALE_AUTO_RENEW,
        ADD_TO_SHUFFLE
    }

}
