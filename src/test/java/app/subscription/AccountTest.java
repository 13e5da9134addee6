package app.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sprint.android.musicplus2033.R;
import com.welleto.smp.MainActivity;
import com.welleto.smp.account.TermsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ProfileDriver;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Account tab, Subscriptions page. */
    private static SubscriptionScreen subscriptions(MainActivity main) {
        AccountMainFragment account = ProfileDriver.homeTab(main, 3, AccountMainFragment.class);
        account.tabLayout.getTabAt(1).select();
        ProfileDriver.idle();
        return ProfileDriver.find(main, SubscriptionScreen.class);
    }

    /** Taps "More" on a pack and opens the pack's details as the started activity. */
    private static TermsActivity packDetails(MainActivity main, SubscriptionScreen screen, String pack) {
        View row = ProfileDriver.row(ProfileDriver.awaitText(screen.getView(), pack));
        row.findViewById(R.id.one_line_list_layout).findViewById(R.id.tv_action_button).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), details.getComponent().getClassName());
        TermsActivity activity = Robolectric.buildActivity(TermsActivity.class, details).setup().get();
        ProfileDriver.idle();
        return activity;
    }

    @Test
    public void subscribingIsRefusedWhileTheBillingIsUnpaid() {
        MainActivity main = ProfileDriver.signIn(ProfileDriver.freshNumber()).get();
        SubscriptionScreen screen = subscriptions(main);
        TermsActivity details = packDetails(main, screen, "Ringback Club");
        assertNotNull(ProfileDriver.text(details.findViewById(R.id.fragment_container), "3 ringback tones every 30 days"));
        details.findViewById(R.id.btn_ok).performClick();
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Payment required"));
    }

    @Test
    public void paidUserSubscribesToAPackThenSeesItActiveWithItsCredits() {
        String number = ProfileDriver.freshNumber();
        MainActivity main = ProfileDriver.signIn(number).get();
        TestServer.get().markPaid(number);
        SubscriptionScreen screen = subscriptions(main);
        TermsActivity details = packDetails(main, screen, "Music 10 Pack");
        details.findViewById(R.id.btn_ok).performClick();
        TestServer.await(() -> ProfileDriver.text(((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView(),
                "You have successfully subscribed to Music 10 Pack") != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProfileDriver.idle();
        assertTrue(details.isFinishing());

        // the list of the Account tab refreshes itself from the server
        View row = ProfileDriver.row(ProfileDriver.awaitText(screen.getView(), "Active since"));
        assertNotNull(ProfileDriver.text(row, "Music 10 Pack"));
        assertNotNull(ProfileDriver.text(row, "Credits remaining: 10"));
        assertNotNull(ProfileDriver.text(row, "Unsubscribe"));
    }

    @Test
    public void unsubscribeAsksForConfirmationAndThenEndsTheSubscription() {
        String number = ProfileDriver.freshNumber();
        MainActivity main = ProfileDriver.signIn(number).get();
        TestServer.get().markPaid(number);
        SubscriptionScreen screen = subscriptions(main);
        packDetails(main, screen, "Ringtone Trio").findViewById(R.id.btn_ok).performClick();
        TestServer.await(() -> ProfileDriver.text(((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView(),
                "successfully") != null);

        View row = ProfileDriver.row(ProfileDriver.awaitText(screen.getView(), "Active since"));
        ProfileDriver.text(row, "Unsubscribe").performClick();
        ProfileDriver.idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(ProfileDriver.text(confirm.getWindow().getDecorView(), "Subscription unsubscribe dialog title"));
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ProfileDriver.idle();
        assertNull(ShadowToast.getLatestToast());

        ProfileDriver.text(row, "Unsubscribe").performClick();
        ProfileDriver.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("You have unsubscribed from Ringtone Trio", ShadowToast.getTextOfLatestToast());
        TestServer.await(() -> {
            ProfileDriver.idle();
            return ProfileDriver.text(screen.getView(), "Active since") == null;
        });
        assertNotNull(ProfileDriver.text(screen.getView(), "Ringtone Trio"));
    }
}
