/*
 * Covers the Library's Ringbacks entry and the settings of a bought ringback. A number with no
 * ringback subscription is sent to MyRing_CommonActivity with type extra 4, while
 * ringbacksAfterBuying takes a paid user through subscribing to Ringback Club, opening the inbox
 * message, buying the ringback with the pack's credit and reopening the entry, which then starts
 * the activity with type 2. The tests then change auto-renew, shuffle and the day and night
 * defaults through SetRingbackDialogFragment and read back what the server returned.
 */
package app.ringback.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.mylibrary.MyLibraryFragment;

import com.sprint.android.musicplus2033.R;
import com.welleto.smp.MainActivity;
import com.welleto.smp.library.MyRing_CommonActivity;
import com.welleto.smp.store.ui.StoreSeeAllActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AppStart;
import standin.ProfileDriver;
import standin.StoreDriver;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class RingbackTest {

    /** Library tab, header entry "Ringbacks": the activity it opens. */
    private static Intent openRingbacks(MainActivity main) {
        // Home tab index 1 is the library.
        MyLibraryFragment library = ProfileDriver.homeTab(main, 1, MyLibraryFragment.class);
        RecyclerView list = library.rootView.findViewById(R.id.rv_list);
        ViewGroup items = list.findViewById(R.id.ll_header_items_layout);
        // The Ringbacks entry is the third header item, so a reordered header opens another
        // screen.
        items.getChildAt(2).performClick();
        return ProfileDriver.awaitStarted(main);
    }

    /** The ringback's price button on its details page. */
    private static View priceButton(View v) {
        // The search is depth first and returns the first shown price button; isShown skips
        // buttons inside hidden blocks. It returns null when none is shown.
        if (v instanceof com.welleto.smp.custom.CustomPriceButton && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = priceButton(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void withoutARingbackSubscriptionTheRingbacksEntryOpensTheSubscriptions() {
        // A number of its own means no ringback subscription from another test applies.
        MainActivity main = AppStart.signIn(ProfileDriver.freshNumber()).get();
        Intent next = openRingbacks(main);
        assertEquals(MyRing_CommonActivity.class.getName(), next.getComponent().getClassName());
        // Type 4 sends the user to the subscriptions instead of to their ringbacks.
        assertEquals(4, next.getIntExtra("typeof_garsadex", 0));
    }

    /** A paid user subscribes to Ringback Club and buys Northern Lights with its credit; then opens Library > Ringbacks. */
    private static MyRing_CommonActivity ringbacksAfterBuying() {
        String number = ProfileDriver.freshNumber();
        MainActivity main = AppStart.signIn(number).get();
        ProfileDriver.acceptNotifications(main);
        TestServer.get().markPaid(number);
        ProfileDriver.subscribe(main, "Ringback Club");
        // The wait is for Ringback Club to show as an active row, so the credit exists before the
        // purchase.
        ProfileDriver.activeRow(ProfileDriver.find(main, app.subscription.SubscriptionScreen.class), "Ringback Club");

        // the inbox's "New ringbacks" message opens the ringback's details, where the user buys it
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        ProfileDriver.homeTab(home, 3, app.subscription.AccountMainFragment.class);
        View inbox = ProfileDriver.find(home, app.subscription.InboxFragment.class).getView();
        ProfileDriver.row(ProfileDriver.awaitText(inbox, "New ringbacks")).performClick();
        // The message's tap must start an activity before next can fetch it.
        TestServer.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        StoreSeeAllActivity details = StoreDriver.next(home, StoreSeeAllActivity.class);
        View root = details.findViewById(R.id.container);
        ProfileDriver.awaitText(root, "Northern Lights (Ringback)");
        View buy = priceButton(root);  // "Buy credit": the pack's credit pays for it
        buy.performClick();
        buy.performClick();
        // the first purchase asks for the storage permission; the user allows it and taps again
        if (shadowOf(details).getLastRequestedPermission() != null) {
            // Exactly the permissions that were asked for are granted.
            shadowOf(details.getApplication()).grantPermissions(shadowOf(details).getLastRequestedPermission().requestedPermissions);
            buy.performClick();
            buy.performClick();
        }
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        // The success toast names the bought ringback.
        assertEquals(ProfileDriver.str(R.string.rbt_purchased_msg, "Northern Lights (Ringback)"), ShadowToast.getTextOfLatestToast());
        main = home;
        TestServer.settleSdk(); // the purchase's refresh of the user's profile, which the Ringbacks entry reads

        Intent next = openRingbacks(main);
        // With a bought ringback the entry opens the list itself, type 2.
        assertEquals(2, next.getIntExtra("typeof_garsadex", 0));
        return Robolectric.buildActivity(MyRing_CommonActivity.class, next).setup().get();
    }

    @Test
    public void aRingbackBoughtWithThePacksCreditIsListedPlaysItsPreviewAndItsAutoRenewAndShuffleSettingsReachTheServer() {
        MyRing_CommonActivity ringbacks = ringbacksAfterBuying();
        MyRingbacksFragment mine = ProfileDriver.find(ringbacks, MyRingbacksFragment.class);
        View listed = ProfileDriver.row(ProfileDriver.awaitText(mine.getView(), "Northern Lights (Ringback)"));
        TextView date = listed.findViewById(R.id.tv_third_text);
        String before = date.getText().toString();
        // The date line starts with "renews " or "expires "; the row's dump is the assertion
        // message.
        assertTrue(ProfileDriver.dump(listed), before.startsWith("renews ") || before.startsWith("expires "));
        // Every media source reports a 30000 ms duration, so the preview can prepare and play.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(30000, 0));
        com.welleto.smp.custom.CustomPlayButton preview = listed.findViewById(R.id.play_btn_ringback);
        preview.performClick();
        TestServer.await(() -> preview.pauseIcon.getVisibility() == View.VISIBLE);   // its preview plays
        preview.performClick();

        // its settings: auto-renew switched and added to the shuffle list, both on the server
        listed.findViewById(R.id.img_edit).performClick();
        ProfileDriver.idle();
        // The settings dialog is found by its tag "dialog".
        SetRingbackDialogFragment settings = (SetRingbackDialogFragment) ringbacks.getSupportFragmentManager().findFragmentByTag("dialog");
        settings.autoRenewBox.performClick();
        settings.shuffleBox.performClick();
        settings.dialogView.findViewById(R.id.btn_ok).performClick();
        TestServer.await(() -> {
            TextView shown = ProfileDriver.text(mine.getView(), "Northern Lights (Ringback)");
            // The row's date must stop starting with the first five characters of the old one:
            // "renews ..." gives "renew", so the row must now read "expir...", or the other way
            // round.
            return shown != null && !((TextView) ProfileDriver.row(shown).findViewById(R.id.tv_third_text)).getText().toString()
                    .startsWith(before.substring(0, 5));
        });
        // Adding the ringback to the shuffle list shows it on the shuffle tab.
        assertNotNull(ProfileDriver.awaitText(shuffleTab(ringbacks).getView(), "Northern Lights (Ringback)"));

        // with nothing cached (as on a new device) the shuffle list that the server gives is shown over the empty view
        new com.welleto.sdk.core.db.SMPRingbackCache().deleteListOfRingbacks(ringbacks.getApplication(), 2);
        // The rebuilt activity reads the same intent, so it opens the same list with nothing
        // cached.
        MyRing_CommonActivity again = Robolectric.buildActivity(MyRing_CommonActivity.class, ringbacks.getIntent()).setup().get();
        assertNotNull(ProfileDriver.awaitText(shuffleTab(again).getView(), "Northern Lights (Ringback)"));
    }

    private static MyRingbacksFragment shuffleTab(MyRing_CommonActivity ringbacks) {
        MyRingbacksFragment shuffle = null;
        // Every child fragment is cast to MyRingbacksFragment, and the one of the shuffle type is
        // kept; the last match wins, and null comes back when none matches.
        for (androidx.fragment.app.Fragment f : ProfileDriver.find(ringbacks, RingbackTabsFragment.class).getChildFragmentManager().getFragments()) {
            if (((MyRingbacksFragment) f).ringbackType == MyRingbacksFragment.RINGBACK_TYPE_SHUFFLE) {
                shuffle = (MyRingbacksFragment) f;
            }
        }
        return shuffle;
    }

    /** Taps the edit button of the ringback's row: its settings dialog. */
    private static SetRingbackDialogFragment settingsOf(MyRing_CommonActivity ringbacks, MyRingbacksFragment mine, String name) {
        ProfileDriver.row(ProfileDriver.awaitText(mine.getView(), name)).findViewById(R.id.img_edit).performClick();
        ProfileDriver.idle();
        // The dialog is shown under the tag "dialog".
        return (SetRingbackDialogFragment) ringbacks.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /** Taps OK and waits until the settings have reached the server (the "updating" dialog is gone). */
    private static void submit(MyRing_CommonActivity ringbacks, SetRingbackDialogFragment settings) {
        settings.dialogView.findViewById(R.id.btn_ok).performClick();
        ProfileDriver.idle();
        // The "updating" dialog is tagged "loadingDailog"; its removal marks the server's answer.
        TestServer.await(() -> ringbacks.getSupportFragmentManager().findFragmentByTag("loadingDailog") == null);
    }

    @Test
    public void aRingbacksDayAndNightDefaultsAreThePlayrulesTheServerGivesBack() {
        MyRing_CommonActivity ringbacks = ringbacksAfterBuying();
        MyRingbacksFragment mine = ProfileDriver.find(ringbacks, MyRingbacksFragment.class);
        // each default box is flipped twice: set and removed by day and by night, as the server gives them back
        for (int round = 0; round < 2; round++) {
            SetRingbackDialogFragment settings = settingsOf(ringbacks, mine, "Northern Lights (Ringback)");
            // The boxes' states are read before they are flipped, so each round checks the
            // opposite state.
            boolean day = settings.dayDefaultBox.isChecked();
            boolean night = settings.nightDefaultBox.isChecked();
            settings.dayDefaultBox.performClick();
            settings.nightDefaultBox.performClick();
            submit(ringbacks, settings);
            settings = settingsOf(ringbacks, mine, "Northern Lights (Ringback)");  // its boxes come from the server's playrules
            // Both boxes must have flipped: a day default that was off in round 0 comes back on,
            // and in round 1 it is off again.
            assertEquals(!day, settings.dayDefaultBox.isChecked());
            assertEquals(!night, settings.nightDefaultBox.isChecked());
            // Cancel closes the dialog without sending, so the next round opens a fresh one.
            settings.dialogView.findViewById(R.id.btn_cancel).performClick();
            ProfileDriver.idle();
        }
    }
}
