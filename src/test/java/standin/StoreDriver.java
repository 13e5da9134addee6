package standin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.genre.ui.StoreMainFragment2;

import com.sprint.android.musicplus2033.R;
import com.welleto.smp.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Drives the store as a user does: the Store tab of MainActivity, its tabs, rows and the screens they open. */
public final class StoreDriver {

    private StoreDriver() {
    }

    /** Signs in and returns MainActivity on its Store tab. */
    public static MainActivity home() {
        return AppStart.signIn().get();
    }

    public static StoreMainFragment2 store(MainActivity main) {
        // Only top-level fragments are searched, not nested ones.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StoreMainFragment2) {
                return (StoreMainFragment2) f;
            }
        }
        throw new AssertionError("no store tab");
    }

    /** Taps the store tab with this title and returns its page once the text shows on it. */
    public static View tab(MainActivity main, String title, String shows) {
        StoreMainFragment2 store = store(main);
        TextView tabText = null;
        // An exact text match. If several views carry the title, the last one with the tab_text id
        // wins.
        for (TextView t : texts(store.tabLayout, title)) {
            if (t.getId() == R.id.tab_text) {
                tabText = t;
            }
        }
        assertNotNull(title, tabText);
        ((View) tabText.getParent().getParent()).performClick();
        idle();
        Fragment page = store.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + store.viewPager.getId() + ":" + store.viewPager.getCurrentItem());
        View root = page.getView();
        awaitText(root, shows);
        return root;
    }

    public static void idle() {
        // Runs only tasks already due; delayed posts wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for a text view showing this text under root, and returns it. */
    public static TextView awaitText(View root, String text) {
        // The looper is not run while polling, unlike ProfileDriver.awaitText.
        TestServer.await(() -> !texts(root, text).isEmpty());
        return texts(root, text).get(0);
    }

    public static List<TextView> texts(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return found;
    }

    private static void collect(View v, String text, List<TextView> found) {
        // An invisible or gone view hides its whole subtree, even children marked visible.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A whole-text match, unlike ProfileDriver.text, which matches a substring.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            found.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), text, found);
            }
        }
    }

    /** The list row (a child of a list or card container) that holds this view. */
    public static View row(View inRow) {
        View v = inRow;
        // The climb stops below a container card, a RecyclerView, or at the top of the tree.
        while (v.getParent() instanceof View && ((View) v.getParent()).getId() != R.id.container
                && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Starts the activity that `from` asked for, as the system would, and returns it set up. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taken off the queue; only the most recent start is checked.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        T started = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return started;
    }

    /** A dump of the visible views under root, for failure messages. */
    public static String dump(View root) {
        StringBuilder sb = new StringBuilder();
        dump(root, "", sb);
        return sb.toString();
    }

    private static void dump(View v, String indent, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        sb.append(indent).append(v.getClass().getSimpleName());
        // Views without an id (-1) are skipped. Ids with no resource entry, such as generated
        // ones, make the lookup throw, and the name is left out.
        if (v.getId() > 0) {
            try {
                sb.append(' ').append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // no name
            }
        }
        if (v instanceof TextView) {
            sb.append(" '").append(((TextView) v).getText()).append('\'');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ", sb);
            }
        }
    }
}
