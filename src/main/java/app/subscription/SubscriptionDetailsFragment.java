/*
 * Shows the details of one subscription offer and lets the user subscribe to it, optionally
 * together with a track. newInstance packs the subscription, the track and a flag into the
 * fragment arguments. onViewCreated reads them back and fills the title and description; when a
 * track is present, bindDetails adds the bundle section with pack name, renewal charge and credit
 * text. Pressing OK adds a loading dialog and asks the RbtManager to create the subscription. The
 * response handler closes the loading dialog and shows either an error toast or a congratulations
 * dialog whose button finishes the activity.
 */
package app.subscription;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.albums.BackHandlingFragment;
import app.connector.RbtManager;
import deeplink.NotificationHelper;
import app.dialog.BaseDialogFragment;
import app.purchase.ui.LoadingDialog;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.smp.account.TermsActivity;
import com.welleto.smp.application.SMPApplication;
import com.sprint.android.musicplus2033.R;

public class SubscriptionDetailsFragment extends BackHandlingFragment {

    /**
     * Read from the data_trackdto argument in onViewCreated; bindDetails runs only when it is
     * non-null.
     */
    public TrackStoreDTO trackData;
    public UserSubscriptionDTO subscription;
    public RbtManager creditsSource;
    public View rootView;
    /**
     * Read from the arguments; combined with a track sub type of 10, it makes the not-active
     * notice visible.
     */
    public boolean activateForSubscription;


    /**
     * Fragment arguments survive re-creation, so the values are stored there and read back in
     * onViewCreated.
     */
    public static SubscriptionDetailsFragment newInstance(UserSubscriptionDTO subscription, TrackStoreDTO trackData, boolean activateForSubscription) {
        SubscriptionDetailsFragment subscriptionDetailsFragment = new SubscriptionDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data_trackdto", trackData);
        bundle.putBoolean("activate_for_subscription", activateForSubscription);
        bundle.putParcelable("data_subscription", subscription);
        subscriptionDetailsFragment.setArguments(bundle);
        return subscriptionDetailsFragment;
    }

    /**
     * Requires rootView from onCreateView and non-null subscription and trackData; onViewCreated
     * calls it only after both are set, inside a catch-all.
     */
    public final void bindDetails() {
        TextView packName;
        TextView renewCharge;
        TextView creditInfoDetails;
        TextView trackName;

        // If this RbtManager is null, the sub type 10 path with no pack credits leaves the credit
        // text unset.
        creditsSource = ((SMPApplication) getActivity().getApplication()).getRbtManager();
        LinearLayout activateForBundle = (LinearLayout) rootView.findViewById(R.id.service_bundlepack_plus_track_purchase);
        activateForBundle.setVisibility(View.VISIBLE);
        packName = (TextView) activateForBundle.findViewById(R.id.tv_subdetails_pack_name);
        renewCharge = (TextView) activateForBundle.findViewById(R.id.tv_subdetails_renew_charge);
        trackName = (TextView) activateForBundle.findViewById(R.id.tv_bunlde_track_name);
        creditInfoDetails = (TextView) activateForBundle.findViewById(R.id.tv_bunlde_pack_credit_info_details);

        String titleText = getResources().getString(R.string.subscriction_pack_name, subscription.getName());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(titleText);

        // Bolds from the first occurrence of the pack name to the end of the text; for example, if
        // the formatted title were "Pack: Gold", indexOf gives 6 and the span covers 6 to 10.
        int start = titleText.indexOf(subscription.getName());
        int end = titleText.length();

        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        packName.setText(spannableStringBuilder);


        String trackNameText = getResources().getString(R.string.bundle_pack_track_name,
                trackData.getTrackName());

        SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder(trackNameText);

        // Same bolding for the track name, from its first occurrence to the end of the text.
        int mStart = trackNameText.indexOf(trackData.getTrackName());
        int mEnd = trackNameText.length();

        spannableStringBuilder1.setSpan(new StyleSpan(Typeface.BOLD), mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        trackName.setText(spannableStringBuilder1);

        // Without a short description, the renewal charge line is hidden instead of showing an
        // empty format.
        if (subscription.getShortDescription() != null) {
            String renewChargeStr = getResources().getString(R.string.subscriction_pack_renew_charge, subscription.getShortDescription());
            renewCharge.setText(renewChargeStr);
        } else {
            renewCharge.setVisibility(View.GONE);
        }
        String creditInfoStr = null;
        double price = 0;
        // For sub type 10 the pack's own credits come first: with 5 credits the remaining-count
        // argument is 4. Otherwise the user's existing credits for that sub type are used the same
        // way, and with none the text quotes the track's price instead.
        if (trackData.getTrackSubType() == 10) {
            price = subscription.getRetailPriceAmount();
            if (subscription.getCreditCount() > 0) {
                creditInfoStr = getResources().getString(R.string.rbt_short_description_with_credit, getString(R.string.bundle_pack_one_credit), getString(R.string.rbt_tracks_valid_period), subscription.getCreditCount() - 1);
                creditInfoDetails.setText(creditInfoStr);
            } else {
                if (creditsSource != null) {
                    int availableCredits = creditsSource.getCreditsCount(trackData.getTrackSubType());
                    if (availableCredits > 0) {
                        creditInfoStr = getResources().getString(R.string.rbt_short_description_with_credit, getString(R.string.bundle_pack_one_credit), getString(R.string.rbt_tracks_valid_period), availableCredits - 1);
                        creditInfoDetails.setText(creditInfoStr);
                    } else {
                        creditInfoStr = getResources().getString(R.string.rbt_short_description_without_credit, trackData.getPrice(), getString(R.string.rbt_tracks_valid_period_text));
                        creditInfoDetails.setText(creditInfoStr);
                    }
                }
            }
        } else {
            // Other sub types always use the pack's credit count minus one; a pack with 3 credits
            // passes 2.
            creditInfoStr = getResources().getString(R.string.non_rbt_short_description_with_credit, getString(R.string.bundle_pack_one_credit), subscription.getCreditCount() - 1);
            creditInfoDetails.setText(creditInfoStr);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.subscription_details_fragment,
                container, false);
        return rootView;
    }

    /**
     * Listener for the congratulations dialog: after the default handling, its single button
     * finishes the hosting activity and so closes this screen.
     */
    public CustomDialogFragment.NoOpDialogListener dismissListener = new CustomDialogFragment.NoOpDialogListener() {
        @Override
        public void onSingleOptionClicked(DialogFragment dialogFragment, int position) {
            super.onSingleOptionClicked(dialogFragment, position);
            getActivity().finish();
        }
    };


    /**
     * Acts only while the activity is alive; with a null or finishing activity nothing happens. A
     * dialog counts as dismissable if it is added and is either resumed or actually showing.
     */
    public void dismissDialog(BaseDialogFragment dialogFragment) {
        if (dialogFragment == null) return;
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                boolean resumed = false;
                if (dialogFragment.isAdded()) {
                    if (dialogFragment.isResumed()) {
                        resumed = true;
                    } else {
                        Dialog dialog = dialogFragment.getDialog();
                        boolean showing = dialog != null && dialog.isShowing();
                        if (showing) {
                            resumed = true;
                        } else {
                            resumed = false;
                        }
                    }
                } else {
                    resumed = false;
                }
                // dismissAllowingStateLoss avoids an exception when state was already saved. When
                // the dialog cannot be dismissed, and on any exception, dismissPending is set on
                // the dialog instead.
                if (resumed) {
                    dialogFragment.dismissAllowingStateLoss();
                } else {
                    dialogFragment.dismissPending = true;
                }

            }
        } catch (IllegalStateException ignored) {
            Log.e("SubscrptnDetailFrag", "IllegalStateException whiile dismissing the dialog.");
            dialogFragment.dismissPending = true;
        } catch (Exception ignored) {
            Log.e("SubscrptnDetailFrag", "Exception whiile dismissing the dialog.");
            dialogFragment.dismissPending = true;
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // A fragment created without newInstance has no arguments and shows only the inflated
        // layout.
        Bundle args = getArguments();
        if (args != null) {
            subscription = args.getParcelable("data_subscription");
            TextView titleText = (TextView) view.findViewById(R.id.tv_subtitle);
            TextView bodyText = (TextView) view.findViewById(R.id.tv_subdetails_text);
            TextView cancelButton = (TextView) view.findViewById(R.id.btn_cancel);
            TextView okButton = (TextView) view.findViewById(R.id.btn_ok);
            // The field's current value is the default, so a missing flag leaves it unchanged
            // (false on a new instance).
            activateForSubscription = args.getBoolean("activate_for_subscription", activateForSubscription);

            // Without a subscription the method returns before any listener is attached, so the
            // buttons do nothing.
            if (subscription == null) {
                return;
            }
            // Any exception while binding the track section is swallowed, so a failure there still
            // leaves the title, description and buttons set up below.
            try {
                TextView notActive = (TextView) view.findViewById(R.id.tv_user_not_active_for_purchase);
                trackData = args.getParcelable("data_trackdto");
                if (trackData != null) {
                    // The not-active notice appears only for a track of sub type 10 when the flag
                    // is true; bindDetails runs for any track.
                    if (trackData.getTrackSubType() == 10 && activateForSubscription) {
                        notActive.setVisibility(View.VISIBLE);
                    }
                    bindDetails();
                }
            } catch (Exception ex) {
                //do nothing
            }

            TextView aboutSmp = (TextView) view.findViewById(R.id.tv_terms_action);
            aboutSmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the same integer argument 4 that the settings screen uses for its
                    // terms entry.
                    startActivity(TermsActivity.createIntent(getActivity(), null,
                            null, 4), null);
                }
            });

            titleText.setText(subscription.getName());
            bodyText.setText(subscription.getDescription());

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel finishes the whole activity, not just this fragment.
                    getActivity().finish();
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The loading dialog is committed through a back-stack transaction before the
                    // request starts; either callback closes it through dismissDialog.
                    final String message = getString(R.string.subscription_subscribe_dialog_progress);
                    final LoadingDialog loading = LoadingDialog.newInstance(message);
                    FragmentManager fm = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.addToBackStack(null);
                    ft.add(loading, "loadingDailog");
                    ft.commit();
                    // The loader wraps the application's RbtManager, and its connector field is
                    // what sends the request below.
                    TrackLoader loader = new TrackLoader(((SMPApplication) getActivity().getApplication()).getRbtManager());
                    // The field values are copied into locals when OK is pressed, and these copies
                    // are what the request uses.
                    TrackStoreDTO track = trackData;
                    UserSubscriptionDTO us = subscription;
                    IUIResponseHandler handler = new IUIResponseHandler() {
                        @Override
                        public void handleException(RBTConnectorException ex) {
                            // Callbacks can arrive after the user has left, so the error is shown
                            // only while the fragment is attached to a live activity.
                            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                                dismissDialog(loading);
                                Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }


                        @Override
                        public void handleResponse(Object o) {
                            UserSubscriptionDTO dto = (UserSubscriptionDTO) o;
                            // First guard: returns if the fragment is no longer attached, before
                            // the activity's resources or the dialog are touched.
                            if (getActivity() == null || !isAdded() || isDetached()) {
                                return;
                            }
                            // The channel name is built from the returned subscription's type; for
                            // example, type "track" gives "subscription_track".
                            NotificationHelper.setChannelName("subscription_" + dto.getType());
                            dismissDialog(loading);
                            String message = SMPApplication.getAppContext().getString(R.string.you_have_successfully,
                                    SubscriptionDetailsFragment.this.subscription.getName());
                            // An offer named "Ringback Tone Subscription", in any case, gets the
                            // message variant without credits; every other name gets the standard
                            // success text.
                            if (SubscriptionDetailsFragment.this.subscription.getName().equalsIgnoreCase("Ringback Tone Subscription")) {
                                message = SMPApplication.getAppContext().getString(R.string.you_have_successfully_without_credit,
                                        SubscriptionDetailsFragment.this.subscription.getName());
                            }

                            String congrats = SMPApplication.getAppContext().getString(R.string.congratulations);
                            String buttonText = SMPApplication.getAppContext().getString(R.string.ok_caps);

                            // This second guard also requires the fragment to be resumed, because
                            // committing a transaction after the state is saved throws
                            // IllegalStateException.
                            if (getActivity() == null || getActivity().isFinishing() || !isAdded() || !isResumed()) {
                                return;
                            }
                            FragmentManager fm = ((AppCompatActivity) getActivity()).getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.addToBackStack(null);
                            CustomDialogFragment customDialog = CustomDialogFragment.newInstance(300, congrats, message, null,
                                    buttonText, null);
                            // With dismissListener attached, the dialog's OK button finishes the
                            // activity.
                            customDialog.listener = dismissListener;
                            ft.addToBackStack(null);
                            ft.add(customDialog, "dialog1");
                            ft.commit();

                        }

                        @Override
                        public void handleProgress(int pc) {

                        }

                    };
                    // If the loader has no connector, no request is sent and neither callback
                    // runs.
                    RbtManager manager = loader.connector;
                    if (manager != null) {
                        // The UI handler is passed wrapped in a SubscribeResponseHandler, together
                        // with the loader and the track.
                        manager.createSubscription2(us, new SubscribeResponseHandler(loader, track, handler));
                    }


                }

            });
        }


    }
}
