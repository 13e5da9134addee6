/*
 * Checks the profile tab's tone cards and contacts page. writeSettings sets the app's
 * WRITE_SETTINGS app-op through the AppOpsManager shadow. When that op is errored, a tone card
 * shows only the permission dialog. When it is allowed, the ringtone card opens its details screen
 * and, from there, the store flow for ringtones. The contacts-page test checks the favourites,
 * unknown and add-contact rows for a freshly signed-in number.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sprint.android.musicplus2033.R;
import com.welleto.smp.MainActivity;
import com.welleto.smp.profile.ContactDetailsActivity;
import com.welleto.smp.profile.ProfileToneDetailsActivity;
import com.welleto.smp.profile.RingbackProfileCallFlowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppStart;
import standin.ProfileDriver;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Switches the home screen to page 2, the profile tab, and then looks up its default tones
     * fragment.
     */
    private static ProfileDefaultFragment tones(MainActivity main) {
        ProfileDriver.homeTab(main, 2, ProfileFragment.class);
        return ProfileDriver.find(main, ProfileDefaultFragment.class);
    }

    /** The system's "modify system settings" switch for the app. */
    private static void writeSettings(int mode) {
        Context app = RuntimeEnvironment.getApplication();
        // The mode is keyed by this process's uid and the app's package name.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void aToneCardAsksToModifySystemSettingsFirst() {
        // MODE_ERRORED denies the permission, so tapping the card must start no activity.
        writeSettings(AppOpsManager.MODE_ERRORED);
        MainActivity main = AppStart.signIn().get();
        ProfileDefaultFragment page = tones(main);
        ProfileDriver.row(ProfileDriver.awaitText(page.getView(), ProfileDriver.str(R.string.profile_ringtone))).performClick();
        ProfileDriver.idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(ProfileDriver.text(((AlertDialog) ShadowDialog.getLatestDialog()).getWindow().getDecorView(), ProfileDriver.str(R.string.permissions_title)));
    }

    @Test
    public void theRingtoneCardOpensItsDetailsWhoseStoreChoiceListsTheStoresRingtones() {
        writeSettings(AppOpsManager.MODE_ALLOWED);
        MainActivity main = AppStart.signIn().get();
        ProfileDefaultFragment page = tones(main);
        // Waiting for the message-tone card makes sure the tone cards have loaded before the
        // ringtone card is clicked.
        assertNotNull(ProfileDriver.awaitText(page.getView(), ProfileDriver.str(R.string.profile_messagetone)));
        ProfileDriver.row(ProfileDriver.text(page.getView(), ProfileDriver.str(R.string.profile_ringtone))).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileToneDetailsActivity.class.getName(), intent.getComponent().getClassName());
        ProfileToneDetailsActivity details = Robolectric.buildActivity(ProfileToneDetailsActivity.class, intent).setup().get();
        assertNotNull(ProfileDriver.text(details.toolbar, ProfileDriver.str(R.string.profile_ringtone)));
        // The second item row is hidden on the ringtone details screen.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.ll_item2).getVisibility());
        details.findViewById(R.id.item1_1).performClick();
        Intent store = shadowOf(details).getNextStartedActivity();
        // The store intent must carry 100 in this extra; the default of 0 would mean the extra is
        // absent.
        assertEquals(100, store.getIntExtra("typeof_garsadex", 0));
        RingbackProfileCallFlowActivity flow = Robolectric.buildActivity(RingbackProfileCallFlowActivity.class, store).setup().get();
        // The flow's fragment shows "(Ringtone)" only once it has loaded, so the test waits for
        // it.
        assertNotNull(ProfileDriver.awaitText(flow.findViewById(R.id.fragment_container), "(Ringtone)"));
    }

    @Test
    public void contactsPageHasFavouritesUnknownAndAddContactRows() {
        MainActivity main = AppStart.signIn(ProfileDriver.freshNumber()).get();
        View root = ProfileDriver.contactsPage(main);
        assertNotNull(ProfileDriver.awaitText(root, ProfileDriver.str(R.string.store_add_contacts)));
        ProfileDriver.row(ProfileDriver.text(root, ProfileDriver.str(R.string.store_set_favorites))).performClick();
        // With no favourites, the favourites row answers with a toast instead of opening a screen.
        assertEquals("No Favorite contacts!", ShadowToast.getTextOfLatestToast());
        ProfileDriver.row(ProfileDriver.text(root, ProfileDriver.str(R.string.store_set_unknow_contacts))).performClick();
        Intent unknown = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactDetailsActivity.class.getName(), unknown.getComponent().getClassName());
        ContactDetailsActivity page = Robolectric.buildActivity(ContactDetailsActivity.class, unknown).setup().get();
        ProfileDriver.idle();
        assertEquals(ProfileDriver.str(R.string.unknown), page.collapsingToolbar.getTitle().toString());
        // The unknown-callers page opens with no tone cards.
        assertEquals(0, page.tracks.size());
    }
}
