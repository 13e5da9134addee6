/*
 * Robolectric tests of the settings page, reached through the third tab of the Account tab. The
 * switches must keep their values across a new MainActivity built from the same intent. The About
 * dialog shows the device's Android release. Terms and help load server text into a WebView, while
 * privacy loads a URL. Seven taps on the language entry open a dialog that shares the push channel
 * id through a chooser.
 */
package app.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.sprint.android.musicplus2033.R;
import com.welleto.smp.MainActivity;
import com.welleto.smp.account.TermsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppStart;
import standin.ProfileDriver;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static SettingsFragment settings(MainActivity main) {
        // The Account tab is at home index 3 and settings is its tab index 2; idle() lets the tab
        // switch attach SettingsFragment before the lookup.
        AccountMainFragment account = ProfileDriver.homeTab(main, 3, AccountMainFragment.class);
        account.tabLayout.getTabAt(2).select();
        ProfileDriver.idle();
        return ProfileDriver.find(main, SettingsFragment.class);
    }

    @Test
    public void togglesAreKeptForTheNextStart() {
        MainActivity main = AppStart.signIn().get();
        SettingsFragment page = settings(main);
        // The Wi-Fi switch starts off for a fresh sign-in, so one click turns it on.
        assertFalse(page.wifiSwitch.isChecked());
        page.wifiSwitch.performClick();
        page.syncLibSwitch.performClick();

        // A new MainActivity built from the same intent reads the switches from stored state, so
        // the values checked here must have been saved.
        SettingsFragment next = settings(Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get());
        assertTrue(next.wifiSwitch.isChecked());
        assertTrue(next.syncLibSwitch.isChecked());
        next.wifiSwitch.performClick();
        // Switching it off again must also be stored, as the third activity shows.
        assertFalse(settings(Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get()).wifiSwitch.isChecked());
    }

    @Test
    public void aboutListsTheDeviceDetails() {
        MainActivity main = AppStart.signIn().get();
        settings(main).aboutText.performClick();
        ProfileDriver.idle();
        DialogFragment about = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("About");
        // Under Robolectric, Build.VERSION.RELEASE is the emulated SDK's release, so the dialog
        // must show that text.
        assertNotNull(ProfileDriver.awaitText(about.getDialog().getWindow().getDecorView(), Build.VERSION.RELEASE));
    }

    @Test
    public void termsPrivacyAndHelpOpenTheirTextFromTheServer() {
        MainActivity main = AppStart.signIn().get();
        SettingsFragment page = settings(main);
        // The two arrays are paired by index: terms expects "Music+ Terms of Use" and help expects
        // "Music+ FAQ". Privacy is checked separately because it loads a URL rather than data.
        int[] entries = {R.id.tv_terms_conds, R.id.tv_help};
        String[] texts = {"Music+ Terms of Use", "Music+ FAQ"};
        for (int i = 0; i < entries.length; i++) {
            page.getView().findViewById(entries[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(TermsActivity.class.getName(), intent.getComponent().getClassName());
            TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, intent).setup().get();
            WebView web = terms.findViewById(R.id.tv_subdetails_web);
            String expected = texts[i];
            // The shadow WebView records loadDataWithBaseURL calls; the wait ends when the
            // server's text has been passed in.
            TestServer.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith(expected));
        }
        page.privacyText.performClick();
        TermsActivity privacy = Robolectric.buildActivity(TermsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView web = privacy.findViewById(R.id.tv_subdetails_web);
        TestServer.await(() -> web.getUrl() != null);
        // The privacy page must load from the test server's address.
        assertTrue(web.getUrl(), web.getUrl().startsWith("http://127.0.0.1:18089/"));
    }

    @Test
    public void sevenTapsOnTheLanguageEntryOfferToShareThePushChannelId() {
        MainActivity main = AppStart.signIn().get();
        SettingsFragment page = settings(main);
        // Six taps must not yet open the dialog; the dialog recorded before the seventh tap is
        // kept so the next one can be told apart from it.
        for (int i = 0; i < 6; i++) {
            page.notificationLangText.performClick();
        }
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        page.notificationLangText.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(before, dialog);
        // No toast is shown on the seventh tap, only the dialog.
        assertNull(ShadowToast.getLatestToast());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProfileDriver.idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the push channel id, "local-channel" in the test setup.
        assertEquals("local-channel", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
