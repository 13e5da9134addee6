package app.genre.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sprint.android.musicplus2033.R;
import com.welleto.smp.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AppStart;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {

    static void dump(View v, String ind, StringBuilder sb) {
        String id = v.getId() > 0 ? safeName(v) : "";
        sb.append(ind).append(v.getClass().getSimpleName()).append(" ").append(id)
          .append(v.getVisibility() == View.VISIBLE ? "" : " [vis=" + v.getVisibility() + "]");
        if (v instanceof TextView) sb.append(" '").append(((TextView) v).getText()).append("'");
        sb.append("\n");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + "  ", sb);
        }
    }
    static String safeName(View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "#" + v.getId(); }
    }

    @Test
    public void explore() {
        MainActivity main = AppStart.signIn().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f);
        StoreMainFragment2 store = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof StoreMainFragment2) store = (StoreMainFragment2) f;
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); try { Thread.sleep(50);} catch (Exception e) {} }
        for (int t = 0; t < 6; t++) {
            store.viewPager.setCurrentItem(t, false);
            for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); try { Thread.sleep(50);} catch (Exception e) {} }
            StringBuilder sb = new StringBuilder();
            dump(store.getView(), "", sb);
            System.out.println("=== TAB " + t + "\n" + sb);
        }
    }
}
