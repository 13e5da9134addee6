package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sprint.android.musicplus2033.R;
import com.welleto.smp.MainActivity;
import com.welleto.smp.custom.tabs.CustomTabLayout;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Shared driving for the profile, ringback-settings and account tests: a user of their own, home tabs, rows by text. */
public final class ProfileDriver {

    private ProfileDriver() {
    }

    /** An operator number not used before in this run, so that the server's state of one test does not reach another. */
    public static String freshNumber() {
        return "+1913" + String.format("%07d", (System.nanoTime() / 1000) % 10000000L);
    }

    /** The whole start (as AppStart.signIn) with the given operator number. */
    public static ActivityController<MainActivity> signIn(String number) {
        Intent next = AppStart.acceptTerms(AppStart.launchToTerms(number));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return main;
    }

    /** Taps a home tab (2 Profile, 3 Account) and returns its fragment once shown. */
    public static <T extends Fragment> T homeTab(MainActivity main, int tab, Class<T> type) {
        ((CustomTabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        idle();
        return find(main.getSupportFragmentManager(), type);
    }

    /** The shown fragment of the type, searched through nested fragment managers. */
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager(), type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    /** Runs the main looper, posted frames included (layout of lists). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The first shown TextView under root whose text contains the given text, or null. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a text to be shown under root (the SDK answers through the main looper) and returns it. */
    public static TextView awaitText(View root, String text) {
        TestServer.await(() -> {
            idle();
            return text(root, text) != null;
        });
        return text(root, text);
    }

    /** The row of a list (the direct child of the RecyclerView) holding the view. */
    public static View row(View inRow) {
        View v = inRow;
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
