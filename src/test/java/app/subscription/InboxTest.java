/*
 * Robolectric tests of notifications and the Account tab inbox. Accepting the notification prompt
 * stores a notification user id and turns the settings switch on. After a restart, server messages
 * fill the inbox and the home badge shows the unread count; opening a message lowers the count and
 * starts its target. A push delivered through Urban Airship that carries a link is kept, counted
 * and opened through the deep-link activity, and a push with no link is not kept.
 */
package app.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welleto.sdk.core.db.UserProfileCache;
import com.welleto.smp.MainActivity;
import com.welleto.smp.RegistrationIntentService;
import com.welleto.smp.store.ui.StoreSeeAllActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AppStart;
import standin.ProfileDriver;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    private static void acceptNotifications(MainActivity main) {
        ProfileDriver.acceptNotifications(main);
    }

    @Test
    public void yesToTheNotificationPromptRegistersForPushAndKeepsTheNotificationUserId() {
        MainActivity main = AppStart.signIn(ProfileDriver.freshNumber()).get();
        acceptNotifications(main);
        Application app = RuntimeEnvironment.getApplication();
        // The stored notification user id must start with "NU".
        assertTrue(new UserProfileCache().getNotificationUserId(app).startsWith("NU"));
        SettingsFragment settings = ProfileDriver.find(main, SettingsFragment.class);
        assertTrue(settings.notificationSwitch.isChecked());
    }

    @Test
    public void serverMessagesAreListedCountedUnreadAndOpenTheirTarget() {
        MainActivity first = AppStart.signIn(ProfileDriver.freshNumber()).get();
        acceptNotifications(first);

        // The inbox and badge are checked on a second MainActivity built from the first one's
        // intent, so they load after notifications were accepted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, first.getIntent()).setup().get();
        TextView badge = main.homeAdapter.notifView;
        TestServer.await(() -> badge.getVisibility() == View.VISIBLE);

        ProfileDriver.homeTab(main, 3, AccountMainFragment.class);
        InboxFragment inbox = ProfileDriver.find(main, InboxFragment.class);
        assertNotNull(ProfileDriver.awaitText(inbox.getView(), "Welcome to Music+"));
        // The badge text must equal the inbox's unreadCount, and this holds before any message is
        // opened.
        assertEquals(String.valueOf(inbox.unreadCount), badge.getText().toString());
        int unread = inbox.unreadCount;
        ProfileDriver.row(ProfileDriver.text(inbox.getView(), "New ringbacks")).performClick();
        Intent target = ProfileDriver.awaitStarted(main);
        assertEquals(StoreSeeAllActivity.class.getName(), target.getComponent().getClassName());
        // Opening one message lowers unreadCount by exactly one, and the badge is expected to be
        // hidden afterwards.
        assertEquals(unread - 1, inbox.unreadCount);
        assertEquals(View.GONE, badge.getVisibility());

        // a store message opens the store's music in the profile's flow, an offer the pack's terms
        ProfileDriver.row(ProfileDriver.text(inbox.getView(), "Welcome to Music+")).performClick();
        // The test expects the extra "typeof_garsadex" to be 203 for the store message.
        assertEquals(203, ProfileDriver.awaitStarted(main).getIntExtra("typeof_garsadex", 0));
        ProfileDriver.row(ProfileDriver.text(inbox.getView(), "Join Ringback Club")).performClick();
        Intent terms = ProfileDriver.awaitStarted(main);
        assertEquals(com.welleto.smp.account.TermsActivity.class.getName(), terms.getComponent().getClassName());
        // The offer passes its pack to TermsActivity as a UserSubscriptionDTO parcelable under
        // "data_subscription".
        assertEquals("Ringback Club", ((com.welleto.sdk.data.UserSubscriptionDTO) terms.getParcelableExtra("data_subscription")).getName());
    }

    @Test
    public void aPushedMessageIsKeptInTheInboxCountedUnreadAndOpensItsLink() {
        MainActivity main = AppStart.signIn(ProfileDriver.freshNumber()).get();
        ProfileDriver.homeTab(main, 3, AccountMainFragment.class);
        InboxFragment inbox = ProfileDriver.find(main, InboxFragment.class);
        // Notifications are not accepted here, so the inbox holds only the pushes delivered below.
        ProfileDriver.idle();

        // a push reaches the device: Urban Airship hands it to the app's receiver; one with no link is not kept
        android.os.Bundle plain = new android.os.Bundle();
        plain.putString("com.urbanairship.title", "Thanks for listening");
        plain.putString("com.urbanairship.push.PUSH_ID", "push-0");
        com.urbanairship.UAirship.shared().getPushManager().deliverPush(RuntimeEnvironment.getApplication(), plain);
        android.os.Bundle push = new android.os.Bundle();
        push.putString("com.urbanairship.title", "Ringtone of the week");
        push.putString("com.urbanairship.push.ALERT", "Harbor Bell is free this week.");
        push.putString("com.urbanairship.push.PUSH_ID", "push-1");
        // The actions JSON uses Urban Airship's short name for the deep-link action, so the row's
        // target is this link.
        push.putString("com.urbanairship.actions", "{\"^d\": \"musicplus://store/track?id=20001\"}");
        com.urbanairship.UAirship.shared().getPushManager().deliverPush(RuntimeEnvironment.getApplication(), push);

        View row = ProfileDriver.row(ProfileDriver.awaitText(inbox.getView(), "Ringtone of the week"));
        assertNotNull(ProfileDriver.text(row, "Harbor Bell is free this week."));
        assertNull(ProfileDriver.text(inbox.getView(), "Thanks for listening"));
        TextView badge = main.homeAdapter.notifView;
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(String.valueOf(inbox.unreadCount), badge.getText().toString());

        row.performClick();
        // getNextStartedActivity removes the recorded intent, so later checks do not see it again.
        Intent target = shadowOf(main).getNextStartedActivity();
        assertEquals(com.welleto.urbanairship.UADeeplinkNavigatorActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("musicplus://store/track?id=20001", target.getDataString());
        // opened: the device keeps it no longer
        TestServer.await(() -> app.push.db.NotificationDatabase.getInstance(main).getNotifications().isEmpty());
    }
}
