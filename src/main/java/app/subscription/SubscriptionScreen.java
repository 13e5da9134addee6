/*
 * Lists the user's subscriptions in a vertical RecyclerView and runs unsubscribe or downgrade
 * requests from confirmation dialogs. onCreateView takes the manager from the application and sets
 * the type from the arguments. onViewCreated then builds the list shared with the adapter and
 * requests the user profile, passing handlers that hold this fragment. The fragment is registered
 * on EventBus from onAttach to onDetach, and download or subscription-change events start a new
 * profile request. showUnsubscribeDialog chooses one of two listeners. Each shows a loading
 * dialog, sends its request through a TrackLoader and closes that dialog through dismissDialog
 * when the callback returns.
 */
package app.subscription;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtils;

import app.analytics.AnalyticsTracker;
import app.connector.RbtManager;
import app.dialog.BaseDialogFragment;
import app.download.storage.TypedTrack;
import app.purchase.ui.LoadingDialog;
import app.store.common.BottomPaddingDecoration;
import androidx.fragment.app.DialogFragment;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.db.AllowedSubscriptionCache;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.smp.application.SMPApplication;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handle all types of subscription i.e. ringtones, ringback tones and music
 */

public class SubscriptionScreen extends Fragment {
    /**
     * Both dialog listeners read this when a button is pressed, not when the dialog is built, and
     * showUnsubscribeDialog does not assign it, so it must already hold the chosen entry by then.
     */
    public UserSubscriptionDTO selectedSubscription;
    public RbtManager subscriptionRepository;
    /**
     * Replaced in onCreateView from the arguments; recordSubscription compares it
     * case-insensitively with "purchase".
     */
    public String subscriptionType = "all";
    public RecyclerView recyclerView;
    /**
     * Null until onViewCreated; that same instance is then handed to the adapter, so entries
     * appended by recordSubscription are the adapter's data.
     */
    public ArrayList<UserSubscriptionDTO> subscriptions;
    public SubscriptionAdapter adapter;
    public View rootView;

    /**
     * Attached by showUnsubscribeDialog when the subscription has a non-zero downgrade target;
     * only option 4 does work here, the other overrides just call the base listener.
     */
    public CustomDialogFragment.NoOpDialogListener subscriptionOptionsListener= new CustomDialogFragment.NoOpDialogListener() {
       @Override
       public void onOption3Clicked(DialogFragment dialogFragment, int optionNo) {
           super.onOption3Clicked(dialogFragment, optionNo);
       }

       @Override
       public void onSingleOptionClicked(DialogFragment dialogFragment, int optionNo) {
           super.onSingleOptionClicked(dialogFragment, optionNo);
       }

       @Override
       public void onOption4Clicked(DialogFragment dialogFragment, int btn) {
           super.onOption4Clicked(dialogFragment, btn);
           // The loading dialog is added in its own transaction and stays up until one of the
           // response callbacks below passes it to dismissDialog.
           final BaseDialogFragment loadingDialog = LoadingDialog.newInstance((getString(R.string.subscription_unsubscribe_dialog_progress)));
           FragmentActivity activity = (AppCompatActivity) getActivity();
           activity.getSupportFragmentManager().beginTransaction().addToBackStack(null).addToBackStack(null).add(loadingDialog, "dialog1").commit();
           final TrackLoader trackLoader = new TrackLoader(subscriptionRepository);
           new StringBuilder().append("onBtnHorizontalOptionFourClick btn --->").append(btn).toString();
           // Button 1 subscribes the user to the downgrade target and button 2 unsubscribes the
           // selected entry.
           if (btn == 1) {
               // The target is looked up by id in the allowed-subscription cache;
               // selectedSubscription must be non-null here, and getName on the result assumes the
               // lookup found something.
               final UserSubscriptionDTO selDowngradeSpec = new AllowedSubscriptionCache().getUserSubscriberDTO(getContext(),
                       selectedSubscription.getDowngradeTargetId());
               new StringBuilder().append("onBtnHorizontalOptionFourClick calling sub creation --->").append(selDowngradeSpec.getName()).toString();
               IUIResponseHandler responseHandler = new IUIResponseHandler() {
                   @Override
                   public void handleProgress(int progress) {

                   }

                   @Override
                   public void handleException(RBTConnectorException e) {
                       dismissDialog(loadingDialog);
                       Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                   }

                   @Override
                   public void handleResponse(Object response) {
                       UserSubscriptionDTO subscription = (UserSubscriptionDTO) response;
                       dismissDialog(loadingDialog);
                   }
               };
               trackLoader.subscribe(selDowngradeSpec, responseHandler);
           } else if (btn == 2) {
               new StringBuilder().append("onBtnHorizontalOptionFourClick calling unSubscribe --->").append(selectedSubscription.getName()).toString();
               // The current selection is captured into a local before the request is sent to
               // unSubscribe.
               UserSubscriptionDTO upgradeTarget = selectedSubscription;
               IUIResponseHandler responseHandler = new IUIResponseHandler() {

                   @Override
                   public void handleProgress(int progress) {

                   }

                   @Override
                   public void handleException(RBTConnectorException e) {
                       dismissDialog(loadingDialog);
                       Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                   }

                   @Override
                   public void handleResponse(Object response) {
                       UserSubscriptionDTO unsubscription = (UserSubscriptionDTO) response;
                       String mesg = null;
                       dismissDialog(loadingDialog);
                       // The toast names the response's subscription when it has a name, falls
                       // back to the selection's name, and shows nothing if both are missing; for
                       // example, a null response with selection "Gold" produces the toast for
                       // "Gold".
                       if (unsubscription != null && unsubscription.getName() != null) {
                           mesg = getResources().getString(R.string.unsubscribe_toast_text, unsubscription.getName());
                       } else if (selectedSubscription != null) {
                           mesg = getResources().getString(R.string.unsubscribe_toast_text, selectedSubscription.getName());
                       }
                       if (mesg != null) {
                           Toast.makeText(getActivity(), mesg, Toast.LENGTH_LONG).show();
                       }
                   }
               };
               trackLoader.unSubscribe(upgradeTarget, responseHandler);
           }
       }
   };

    /**
     * Attached by showUnsubscribeDialog when there is no downgrade target; option 4 unsubscribes
     * selectedSubscription whatever button number it receives.
     */
    public CustomDialogFragment.NoOpDialogListener unsubscribeConfirmListener= new CustomDialogFragment.NoOpDialogListener() {
        @Override
        public void onOption3Clicked(DialogFragment dialogFragment, int optionNo) {
            super.onOption3Clicked(dialogFragment, optionNo);
        }

        @Override
        public void onSingleOptionClicked(DialogFragment dialogFragment, int optionNo) {
            super.onSingleOptionClicked(dialogFragment, optionNo);
        }

        @Override
        public void onOption4Clicked(DialogFragment dialogFragment, final int btn) {
            super.onOption4Clicked(dialogFragment, btn);
            final BaseDialogFragment loadingDialog = LoadingDialog.newInstance((getString(R.string.subscription_unsubscribe_dialog_progress)));
            FragmentActivity activity = (AppCompatActivity) getActivity();
            activity.getSupportFragmentManager().beginTransaction().addToBackStack(null).addToBackStack(null).add(loadingDialog, "dialog1").commit();
            TrackLoader trackLoader = new TrackLoader(subscriptionRepository);
            // Same toast rule as the downgrade listener: response name first, then the selection's
            // name, otherwise no toast.
            UserSubscriptionDTO upgradeTarget = selectedSubscription;
            IUIResponseHandler responseHandler = new IUIResponseHandler() {

                @Override
                public void handleProgress(int progress) {

                }

                @Override
                public void handleException(RBTConnectorException e) {
                    dismissDialog(loadingDialog);
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void handleResponse(Object response) {
                    UserSubscriptionDTO unsubscription = (UserSubscriptionDTO) response;
                    String mesg = null;
                    dismissDialog(loadingDialog);
                    if (unsubscription != null && unsubscription.getName() != null) {
                        mesg = getResources().getString(R.string.unsubscribe_toast_text, unsubscription.getName());
                    } else if (selectedSubscription != null) {
                        mesg = getResources().getString(R.string.unsubscribe_toast_text, selectedSubscription.getName());
                    }
                    if (mesg != null) {
                        Toast.makeText(getActivity(), mesg, Toast.LENGTH_LONG).show();
                    }
                }
            };
            trackLoader.unSubscribe(upgradeTarget, responseHandler);
        }
    };

    /**
     * The code is stored under the key onCreateView reads and is mapped by subscriptionTypeName;
     * for example, 11 becomes "realtone".
     */
    public static SubscriptionScreen newInstance(int channelid) {
        SubscriptionScreen subscriptionFragment = new SubscriptionScreen();
        final Bundle b = new Bundle();
        b.putInt("req_subscription_details_type", channelid);
        subscriptionFragment.setArguments(b);
        return subscriptionFragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onAttach, so events stop reaching a detached fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recyler_view, container, false);
        SMPApplication application = (SMPApplication) getActivity().getApplication();
        // The manager must be set here, before onViewCreated passes it to the adapter and to the
        // profile request.
        subscriptionRepository = application.getRbtManager();
        if (getArguments() != null) {
            // Without arguments the type stays "all".
            this.subscriptionType = subscriptionTypeName(getArguments().getInt("req_subscription_details_type"));
        }
        return rootView;
    }

    /**
     * Maps 12 to "track", 11 to "realtone" and 10 to "ringback"; any other value becomes "all",
     * including the 0 that getInt returns for a missing key.
     */
    public static String subscriptionTypeName(int reqType){
        switch(reqType){
            case 12:
                return "track";
            case 11:
                return "realtone";
            case 10:
                return "ringback";
            default:
                return "all";
        }
    }

    /**
     * A non-null argument with a non-zero downgrade target gets a type-200 dialog built from a
     * hand-filled bundle that adds the promo and bonus lines as checkbox texts. A null argument or
     * a zero target uses newInstance without them and wires unsubscribeConfirmListener.
     */
    public final void showUnsubscribeDialog(final UserSubscriptionDTO selSubscription) {
        Bundle args = new Bundle();
        args.putParcelable("UserSubscriptionDTO", selSubscription);
        String title;
        String description;
        String promoText;
        String unsubscribeBonusTxt;
        String negativeTitle;
        String positiveTitle;

        if (selSubscription != null && selSubscription.getDowngradeTargetId() != 0) {
            title = getString(R.string.subscription_unsubscribe_dialog_title);
            description = getString(R.string.subscription_unsubscribe_dialog_text);
            promoText = selSubscription.getDowngradePromoText();
            unsubscribeBonusTxt = getString(R.string.unsubscribe_complete_promo_text);
            negativeTitle = getString(R.string.btn_cancel);
            positiveTitle = getString(R.string.confirm_text);
            // The dialog is shown only when the activity is alive and this fragment is added and
            // resumed, because committing a transaction after state is saved throws
            // IllegalStateException; otherwise the call does nothing.
            if (getActivity() != null && !getActivity().isFinishing() && isAdded() && isResumed()) {
                FragmentActivity activity = (AppCompatActivity) getActivity();
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.addToBackStack(null);
                CustomDialogFragment customDialogFragment = new CustomDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 200);
                bundle.putString("title", title);
                bundle.putString("message", description);
                bundle.putString("checkbox_text1", promoText);
                bundle.putString("checkbox_text2", unsubscribeBonusTxt);
                bundle.putString("button_1_text", negativeTitle);
                bundle.putString("button_2_text", positiveTitle);
                customDialogFragment.setArguments(bundle);
                customDialogFragment.listener = subscriptionOptionsListener;
                ft.addToBackStack(null);
                ft.add(customDialogFragment, "dialog1").commit();

            }
        } else {
            title = getString(R.string.subscription_unsubscribe_dialog_title);
            description = getString(R.string.subscription_unsubscribe_dialog_text);
            negativeTitle = getString(R.string.btn_cancel);
            positiveTitle = getString(R.string.confirm_text);
            if (getActivity() != null && !getActivity().isFinishing() && isAdded() && isResumed()) {
                FragmentActivity activity = (AppCompatActivity) getActivity();
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.addToBackStack(null);
                CustomDialogFragment customDialogFragment = CustomDialogFragment.newInstance(200, title, description, null, negativeTitle, positiveTitle);
                customDialogFragment.listener = unsubscribeConfirmListener;
                ft.addToBackStack(null);
                ft.add(customDialogFragment, "dialog1").commit();
            }
        }
    }

    /**
     * Any download status change triggers a profile request with CACHED_AND_LIVE; the changed
     * track itself is not inspected.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStatusChanged(final TypedTrack changedTrack) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (subscriptionRepository != null) {
                subscriptionRepository.getUserProfile2(CacheCriteriaType.CACHED_AND_LIVE, new UserProfileSyncHandler(this));
            }
        }
    }

    /**
     * Uses ONLY_LIVE instead of CACHED_AND_LIVE and a separate refresh handler; like the download
     * handler, it skips the request if the activity is gone or the manager is missing.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscriptionUpdated(EmptyPlaceholder emptyPlaceholder) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (subscriptionRepository != null) {
                subscriptionRepository.getUserProfile2(CacheCriteriaType.ONLY_LIVE, new UserProfileRefreshHandler(this));
            }
        }
    }

    /**
     * Runs only after onViewCreated has created the list. On a track-only device an entry is kept
     * only if the screen type is "purchase" or the entry's restriction is "track"; for example,
     * type "ringback" with restriction "ringback" is skipped. There is no duplicate check, and the
     * adapter is not notified here.
     */
    public final void recordSubscription(UserSubscriptionDTO dto) {
        if (SMPApplication.isTrackOnlyDevice() && !("purchase".equalsIgnoreCase(subscriptionType) || "track".equalsIgnoreCase(dto.getRestrictionValues()))) {
            // Device is not appropriate for given user subscription; so skip and don't save
            Log.e("SubscriptionsFragment",
                    "Skipping this Subscription as it's not appropriate for this device type");
            return;
        }
        // now all set, store it
        subscriptions.add(dto);
        // Keep the RT and FT pack dates in analytics and in the preferences
        if (dto.getCatalogSubscriptionId() == 1095) {
            // Catalog id 1095 copies its start and end dates to the RT_Pack analytics variables
            // and application fields, and id 1088 copies them to the FT_Pack ones; other ids only
            // get appended.
            AnalyticsTracker.getInstance().setVariable("RT_Pack_Start", dto.getStartDate());
            AnalyticsTracker.getInstance().setVariable("RT_Pack_Last", dto.getEndDate());

            SMPApplication.getInstance().setRtPackStart(dto.getStartDate());
            SMPApplication.getInstance().setRtPackLast(dto.getEndDate());
        } else if (dto.getCatalogSubscriptionId() == 1088) {
            AnalyticsTracker.getInstance().setVariable("FT_Pack_Start", dto.getStartDate());
            AnalyticsTracker.getInstance().setVariable("FT_Pack_Last", dto.getEndDate());

            SMPApplication.getInstance().setFtPackStart(dto.getStartDate());
            SMPApplication.getInstance().setFtPackLast(dto.getEndDate());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // rootView is the view returned by onCreateView, so this is the same tree as the view
        // parameter.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        // A fresh list is created each time the view is created, and it replaces the previous list
        // and adapter.
        subscriptions = new ArrayList<UserSubscriptionDTO>();
        adapter = new SubscriptionAdapter(subscriptionRepository, getActivity(), subscriptions, new ProfileHolder(this));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // The integer resource is a dp value converted to pixels and used as bottom padding under
        // the list.
        recyclerView.addItemDecoration(new BottomPaddingDecoration(DisplayUtils.dpToPx(this.getResources().getInteger(R.integer.recyler_vw_bottom_padding_when_player_on), getActivity())));
        // The first load asks for CACHED_AND_LIVE data; without a manager the list stays empty.
        if (subscriptionRepository != null) {
            subscriptionRepository.getUserProfile2(CacheCriteriaType.CACHED_AND_LIVE, new UserProfileSyncHandler(this));
        }

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    // Dismisses the dialog when it can be done now, otherwise marks it for a later dismissal
    public void dismissDialog(BaseDialogFragment dialog){
        try {
            // Nothing happens for a null dialog or a finishing activity. An added dialog is
            // dismissed now if it is resumed or its Dialog is showing, and is otherwise flagged
            // with dismissPending.
            if(dialog != null && getActivity() != null && !getActivity().isFinishing()) {
                if (dialog.isAdded()){
                    if(dialog.isResumed()){
                        dialog.dismissSafely(true);
                    } else {
                        if(dialog.getDialog() != null && dialog.getDialog().isShowing()){
                            dialog.dismissSafely(true);
                        } else {
                            dialog.dismissPending = true;
                        }
                    }
                } else {
                    dialog.dismissPending = true;
                }
            }
        } catch (IllegalStateException e) {
            // Both catch branches set the same flag; dialog is known non-null here because the try
            // only dismisses after the null check.
            Log.e("SubscriptionsFragment", "IllegalStateException whiile dismissing the dialog.");
            dialog.dismissPending = true;
        } catch (Exception e) {
            Log.e("SubscriptionsFragment", "Exception whiile dismissing the dialog.");
            dialog.dismissPending = true;
        }
    }
}
