/*
 * Robolectric tests of the subscription packs as seen from the Account tab, each one starting from
 * a freshly signed-in number. An unpaid user is refused with a toast, while a user marked paid
 * through paidUser can subscribe, sees the pack active with its texts, and can unsubscribe after a
 * confirmation dialog. A pack with a downgrade offer switches to the cheaper pack, whose credits
 * appear once the profile refresh has stored them. A sw600dp device configuration lists only the
 * track packs.
 */
package app.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sprint.android.musicplus2033.R;
import com.welleto.smp.MainActivity;
import com.welleto.smp.account.TermsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppStart;
import standin.ProfileDriver;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** A new user, signed in, whom the billing has marked paid. */
    private static MainActivity paidUser() {
        String number = ProfileDriver.freshNumber();
        MainActivity main = AppStart.signIn(number).get();
        TestServer.get().markPaid(number);
        return main;
    }

    /**
     * Tests open this screen before subscribing, so its list is already shown and must refresh
     * itself from the server.
     */
    private static SubscriptionScreen subscriptions(MainActivity main) {
        return ProfileDriver.subscriptions(main);
    }

    @Test
    public void subscribingIsRefusedWhileTheBillingIsUnpaid() {
        MainActivity main = AppStart.signIn(ProfileDriver.freshNumber()).get();
        TermsActivity details = ProfileDriver.packDetails(main, "Ringback Club");
        // The pack's detail text is checked before OK, so the test shows the refusal comes on a
        // page that did load.
        assertNotNull(ProfileDriver.text(details.findViewById(R.id.fragment_container), "3 ringback tones every 30 days"));
        details.findViewById(R.id.btn_ok).performClick();
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Payment required"));
    }

    @Test
    public void paidUserSubscribesToAPackThenSeesItActiveWithItsCredits() {
        MainActivity main = paidUser();
        SubscriptionScreen screen = subscriptions(main);
        TermsActivity details = ProfileDriver.packDetails(main, "Music 10 Pack");
        details.findViewById(R.id.btn_ok).performClick();
        // The success dialog is found by its you_have_successfully text formatted with the pack
        // name. Its positive button then closes it, and the details activity finishes.
        TestServer.await(() -> ProfileDriver.text(((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView(),
                ProfileDriver.str(R.string.you_have_successfully, "Music 10 Pack")) != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProfileDriver.idle();
        assertTrue(details.isFinishing());

        // the list of the Account tab refreshes itself from the server
        View row = ProfileDriver.activeRow(screen, "Music 10 Pack");
        // The active row carries the renew text, the credits text and an unsubscribe action.
        assertNotNull(ProfileDriver.text(row, ProfileDriver.start(R.string.automatically_renew)));
        assertNotNull(ProfileDriver.text(row, ProfileDriver.start(R.string.credits_remaining)));
        assertNotNull(ProfileDriver.text(row, ProfileDriver.str(R.string.unsubscribe)));
    }

    @Test
    public void unsubscribeAsksForConfirmationAndThenEndsTheSubscription() {
        MainActivity main = paidUser();
        SubscriptionScreen screen = subscriptions(main);
        // The success dialog is left open here; the unsubscribe path below works on the row of the
        // screen opened earlier.
        ProfileDriver.packDetails(main, "Ringtone Trio").findViewById(R.id.btn_ok).performClick();
        TestServer.await(() -> ProfileDriver.text(((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView(),
                ProfileDriver.str(R.string.you_have_successfully, "Ringtone Trio")) != null);

        View row = ProfileDriver.activeRow(screen, "Ringtone Trio");
        ProfileDriver.text(row, ProfileDriver.str(R.string.unsubscribe)).performClick();
        ProfileDriver.idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(ProfileDriver.dump(confirm.getWindow().getDecorView()),
                ProfileDriver.text(confirm.getWindow().getDecorView(), ProfileDriver.str(R.string.subscription_unsubscribe_dialog_title)));
        // A negative answer must leave the subscription alone, which the absence of any toast
        // shows.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ProfileDriver.idle();
        assertNull(ShadowToast.getLatestToast());

        // The same row is tapped again and this time confirmed with the positive button.
        ProfileDriver.text(row, ProfileDriver.str(R.string.unsubscribe)).performClick();
        ProfileDriver.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(ProfileDriver.str(R.string.unsubscribe_toast_text, "Ringtone Trio"), ShadowToast.getTextOfLatestToast());
        // Each poll idles first so the refreshed list is laid out, and it ends when the pack's row
        // no longer shows the "active since" text.
        TestServer.await(() -> {
            ProfileDriver.idle();
            TextView pack = ProfileDriver.text(screen.getView(), "Ringtone Trio");
            return pack != null && ProfileDriver.text(ProfileDriver.row(pack), ProfileDriver.start(R.string.status_active_since)) == null;
        });
    }

    @Test
    public void unsubscribingFromAPackWithADowngradeOfferSwitchesToTheCheaperPack() {
        MainActivity main = paidUser();
        SubscriptionScreen screen = subscriptions(main);
        ProfileDriver.subscribe(main, "Ringback Max");
        View row = ProfileDriver.activeRow(screen, "Ringback Max");
        ProfileDriver.text(row, ProfileDriver.str(R.string.unsubscribe)).performClick();
        ProfileDriver.idle();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        View choices = offer.getWindow().getDecorView();
        // The downgrade choice is checked in advance, so the positive button applies it without
        // another tap.
        assertTrue(((android.widget.RadioButton) ProfileDriver.text(choices, "Switch to Ringback Club: 3 ringbacks for 2.99")).isChecked());
        assertNotNull(ProfileDriver.text(choices, ProfileDriver.str(R.string.unsubscribe_complete_promo_text)));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // the downgrade, checked first
        // the club's credits are shown once the SDK's refresh of the profile has stored them (before, the old pack's)
        TestServer.await(() -> ProfileDriver.text(ProfileDriver.activeRow(screen, "Ringback Club"),
                ProfileDriver.str(R.string.credits_remaining, "3")) != null);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aTrackOnlyDeviceListsOnlyTheTrackPacks() {
        MainActivity main = AppStart.signIn(ProfileDriver.freshNumber()).get();
        SubscriptionScreen screen = subscriptions(main);
        assertNotNull(ProfileDriver.awaitText(screen.getView(), "Music 10 Pack"));
        assertNull(ProfileDriver.text(screen.getView(), "Ringback Club"));
        assertNull(ProfileDriver.text(screen.getView(), "Ringtone Trio"));
    }
}
