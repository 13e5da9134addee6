/*
 * Drives SplashScreen through AppStart and TestServer under Robolectric and checks where each
 * start ends. The cases are a sign-in with AppStart.NUMBER that opens MainActivity's four home
 * tabs, the terms dialog's links and refusal, a number the server refuses, and a second launch
 * with the server up and then stopped. Each test starts from AppStart.launchToTerms or
 * AppStart.signIn, which leave the terms dialog or MainActivity ready. It then reads dialogs
 * through ShadowDialog.getLatestDialog and started activities through the activity's shadow. The
 * server is shared, so the offline test restarts it in a finally block.
 */
package com.welleto.smp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.sprint.android.musicplus2033.R;
import com.welleto.smp.account.TermsActivity;
import com.welleto.smp.custom.tabs.CustomTabLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.AppStart;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void startSignsInBySimNumberAndOpensTheHomeTabs() {
        MainActivity main = AppStart.signIn().get();
        CustomTabLayout tabs = main.findViewById(R.id.tabs);
        // The tab layout and the pager's adapter are checked separately: four tabs, and page
        // titles in the order Store, Library, Profile, Account.
        assertEquals(4, tabs.getTabCount());
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals("Store", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("Library", pager.getAdapter().getPageTitle(1).toString());
        assertEquals("Profile", pager.getAdapter().getPageTitle(2).toString());
        assertEquals("Account", pager.getAdapter().getPageTitle(3).toString());
    }

    @Test
    public void termsRefusedClosesTheAppAndTheirLinksOpenTheTerms() {
        ActivityController<SplashScreen> splash = AppStart.launchToTerms(AppStart.NUMBER);
        AlertDialog terms = AppStart.termsDialog();
        // The links are clickable spans inside one text view rather than separate views, so the
        // view whose text mentions the privacy policy is looked up first.
        TextView text = findText(terms, "privacy policy");
        Spanned spans = (Spanned) text.getText();
        ClickableSpan[] links = spans.getSpans(0, spans.length(), ClickableSpan.class);
        // Two spans are expected; the second is clicked and must start TermsActivity, read back
        // with getNextStartedActivity.
        assertEquals(2, links.length);
        links[1].onClick(text);
        Intent privacy = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), privacy.getComponent().getClassName());

        terms.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs whatever the button's click posted, after which the launcher
        // must be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void aNumberTheOperatorRefusesEndsInItsDialog() {
        // A number other than AppStart.NUMBER, which the server is expected to refuse.
        ActivityController<SplashScreen> splash = AppStart.launchToTerms("+12125550100");
        AlertDialog terms = AppStart.termsDialog();
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal dialog appears only once the sign-in answer arrives, so this waits until the
        // latest dialog is no longer the terms dialog.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != terms);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(splash.get().getString(R.string.not_dsp_user_error_message),
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) refused).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void aSignedInUserGoesStraightToTheProfileLoadAndOfflineToMyMusic() throws Exception {
        // The first full sign-in leaves the user signed in, so a second SplashScreen is expected
        // to start MainActivity on its own.
        AppStart.signIn();
        SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Advances the main looper's clock by 300 ms so work the launcher posted with a delay runs
        // before waiting on the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestServer.await(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // Stopping the server makes this start fail at the network; the finally block restarts it
        // for the tests that follow.
        TestServer.get().stop();
        try {
            Dialog before = ShadowDialog.getLatestDialog(); // the first start's notification prompt
            SplashScreen offline = Robolectric.buildActivity(SplashScreen.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // The error must be a new dialog and showing, since the latest dialog before this
            // launch is the one kept in before.
            TestServer.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
            Dialog error = ShadowDialog.getLatestDialog();
            assertEquals(offline.getString(R.string.network_unavailable_body),
                    ((TextView) error.findViewById(android.R.id.message)).getText().toString());
            ((AlertDialog) error).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Confirming the network error sends the offline user to NewMusicActivity.
            assertEquals(NewMusicActivity.class.getName(),
                    shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
        } finally {
            TestServer.get().start();
        }
    }

    /**
     * Breadth-first walk over the dialog's view tree from its decor view; returns the first
     * TextView whose text contains part, and fails the test when none does.
     */
    private static TextView findText(Dialog dialog, String part) {
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View view = views.poll();
            if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
                return (TextView) view;
            }
            if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no text " + part);
    }
}
