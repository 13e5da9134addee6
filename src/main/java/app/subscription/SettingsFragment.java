/*
 * Shows the settings screen: three switches backed by stored preferences, plus text entries that
 * open the terms, privacy, help and about screens. onCreateView inflates the layout into rootView.
 * onViewCreated looks up every view from it, sets the switch states from preferences, and only
 * then attaches the change listeners. The fragment registers with the default EventBus in onAttach
 * and unregisters in onDetach. While registered, two main-thread subscribers resync the
 * notification and Wi-Fi switches from the application's preferences. Repeated taps on the
 * notification language entry open a dialog for sharing a stored channel id.
 */
package app.subscription;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.ChannelIdDialog;
import app.prefs.AppPreferences;
import app.settings.Options;
import com.core.app.state.AppState;
import app.store.common.FontManager;
import app.about.AboutDialogFragment;
import app.about.AboutPlaceholder;

import com.welleto.smp.account.TermsActivity;
import com.welleto.smp.application.SMPApplication;
import com.sprint.android.musicplus2033.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    public SwitchCompat syncLibSwitch;
    public SwitchCompat wifiSwitch;
    public SwitchCompat notificationSwitch;
    public TextView aboutText;
    public TextView helpText;
    public TextView termsText;
    public TextView privacyText;
    public TextView notificationLangText;
    /**
     * Counts taps on the notification language entry and resets to 0 only on the seventh tap, so
     * taps 7, 14, 21 and so on each trigger the channel id lookup; the count is kept per fragment
     * instance.
     */
    public int langTapCount = 0;
    public View rootView;
    /**
     * Created in onViewCreated and read by the channel id lookup in onClick, so that lookup
     * depends on the view having been created first.
     */
    public AppPreferences settingsStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_settings, container,
                false);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // The terms, privacy and help entries differ only in the integer passed as the last
        // argument to TermsActivity.createIntent.
        if (view.getId() == R.id.tv_terms_conds) {
            startActivity(TermsActivity.createIntent(getActivity(), null, null, 4));
        } else if (view.getId() == R.id.tv_privacy) {
            startActivity(TermsActivity.createIntent(getActivity(), null, null, 11));
        } else if (view.getId() == R.id.tv_help) {
            startActivity(TermsActivity.createIntent(getActivity(), null, null, 5));
        } else if (view.getId() == R.id.tv_about) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // Because the transaction is on the back stack, Back pops the about dialog as a
            // back-stack entry.
            transaction.addToBackStack(null);
            new AboutDialogFragment().show(transaction, "About");
        } else if (view.getId() == R.id.tv_notification_lang) {
            langTapCount++;
            // Seven taps on the language entry reveal the push channel id
            if (langTapCount == 7) {
                langTapCount = 0;
                // The id comes from the SharedPreferences held by the AppPreferences store; a null
                // result means nothing was stored, and a toast is shown instead of the dialog.
                String oneSignalId = settingsStore.prefs.getString("one_signal_id", null);
                if (oneSignalId != null) {
                    ChannelIdDialog channelIdDialog = new ChannelIdDialog(getActivity());
                    final String finalOneSignalId = oneSignalId;
                    // Sharing builds a plain-text ACTION_SEND intent carrying the id and lets the
                    // user pick the target app through a chooser; dismissing the dialog does
                    // nothing extra.
                    channelIdDialog.display(new ChannelIdDialog.ChannelIdShareListener() {
                        @Override
                        public void onShare() {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Channel ID");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, finalOneSignalId);
                            startActivity(Intent.createChooser(shareIntent, "Share app via"));
                        }

                        @Override
                        public void onDismiss() {

                        }

                    });
                } else {
                    Toast.makeText(getActivity(), "Channel Id Not found", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingsChanged(AboutPlaceholder profileChangedPlaceholder) {
        // Any AboutPlaceholder event reloads the notification switch from the
        // user_notification_enabled flag, defaulting to off, and ignores the event's content.
        // Because the listener is already attached, this setChecked fires
        // NotificationToggleListener whenever the value actually changes.
        notificationSwitch.setChecked(SMPApplication.getInstance().preferences.getBoolean("user_notification_enabled", false));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiModeChanged(Options playerState) {
        // Same pattern for Options events and the download_through_wifi flag; the Wi-Fi switch's
        // listener fires if the checked state changes.
        wifiSwitch.setChecked(SMPApplication.getInstance().preferences.getBoolean("download_through_wifi", false));
    }

    public void showUdToast(View view) {
        // Uses the parent fragment's activity, so it needs this fragment to be nested inside
        // another fragment.
        Toast.makeText(getParentFragment().getActivity(), "Under development.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // rootView is the layout inflated in onCreateView, the same view this method receives.
        wifiSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_through_wifi);
        syncLibSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_sync_music_lib);
        notificationSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_personlized_updates);


        aboutText = (TextView) rootView.findViewById(R.id.tv_about);
        helpText = (TextView) rootView.findViewById(R.id.tv_help);
        termsText = (TextView) rootView.findViewById(R.id.tv_terms_conds);
        privacyText = (TextView) rootView.findViewById(R.id.tv_privacy);
        notificationLangText = (TextView) rootView.findViewById(R.id.tv_notification_lang);

        // Must exist before any tap on the language entry, since onClick reads
        // settingsStore.prefs.
        settingsStore = new AppPreferences(getActivity().getApplicationContext());

        aboutText.setOnClickListener(this);
        helpText.setOnClickListener(this);

        termsText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        notificationLangText.setOnClickListener(this);
        // A missing key reads as false for flags and null for strings.
        boolean isWifiChecked = SMPApplication.getInstance().preferences.getBoolean("download_through_wifi", false);
        String langKey = AppState.context.getSharedPreferences("LWMMUSICSTORE", Context.MODE_PRIVATE).getString("notification.language", null);
        boolean notificationLanguageDailogShown = AppState.isNotificationPreferenceDialogDone();
        String notificationKey = AppState.context.getSharedPreferences("LWMMUSICSTORE", Context.MODE_PRIVATE).getString("notification_key", null);
        SharedPreferences termsPrefs = AppState.context.getSharedPreferences("terms", Context.MODE_PRIVATE);
        String textToShow = "getNotificationLanguage:" + langKey + ", \n" +
                "getNotificationPreferenceDialogDone:" + notificationLanguageDailogShown
                + ", \n getNotificationKey:" + notificationKey + ", \n"
                + "areLatestKnownTermsAccepted:"
                + (termsPrefs.contains("terms.accepted") && termsPrefs.getLong("terms.accepted", 0L) > 0L);


        // Each switch state is set before its listener is attached, so restoring a stored value
        // does not fire WifiDownloadListener, SyncLibListener or NotificationToggleListener.
        if (isWifiChecked) {
            wifiSwitch.setChecked(true);
        }
        wifiSwitch.setOnCheckedChangeListener(new WifiDownloadListener(this));

        if (SMPApplication.getInstance().preferences.getBoolean("settings_sync_lib", false)) {
            syncLibSwitch.setChecked(true);
        }
        syncLibSwitch.setOnCheckedChangeListener(new SyncLibListener(this));
        // The switch shows as on when a notification key is stored or the user flag is true; for
        // example, a stored key with the flag false still shows on.
        if (notificationKey != null || SMPApplication.getInstance().preferences.getBoolean("user_notification_enabled", false)) {
            notificationSwitch.setChecked(true);
        }
        notificationSwitch.setOnCheckedChangeListener(new NotificationToggleListener(this));
        // getParentFragment() is dereferenced here, so this fragment must be added as a child of
        // another fragment or this line throws.
        FontManager.applyToSwitch(getParentFragment().getActivity(), wifiSwitch, FontManager.boldFont);
        FontManager.applyToSwitch(getParentFragment().getActivity(), syncLibSwitch, FontManager.boldFont);
        FontManager.applyToSwitch(getParentFragment().getActivity(), notificationSwitch, FontManager.boldFont);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here is undone in onDetach, so the two @Subscribe methods receive events
        // for as long as the fragment is attached.
        EventBus.getDefault().register(this);
    }
}
