package app.mylibrary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sprint.android.musicplus2033.R;
import com.welleto.smp.MainActivity;
import com.welleto.smp.NewMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppStart;
import standin.DeviceMedia;

@RunWith(RobolectricTestRunner.class)
public class ExploreLibTest {

    static void dump(View v, String indent) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { }
        System.out.println("DUMP " + indent + v.getClass().getSimpleName() + " " + id + t + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void explore() {
        DeviceMedia.install();
        DeviceMedia.addSong(RuntimeEnvironment.getApplication(), "Zeta", "Bob", "B1", "/sdcard/Music/zeta.mp3");
        DeviceMedia.addSong(RuntimeEnvironment.getApplication(), "Alpha", "Ann", "A1", "/sdcard/Music/alpha.mp3");
        MainActivity main = AppStart.signIn().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        MyLibraryFragment lib = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MyLibraryFragment) lib = (MyLibraryFragment) f;
        System.out.println("DUMP lib=" + lib);
        RecyclerView rv = lib.rootView.findViewById(R.id.rv_list);
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000);
        dump(rv, "");
        ViewGroup items = rv.findViewById(R.id.ll_header_items_layout);
        for (int i = 0; i < items.getChildCount(); i++) {
            items.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(main).getNextStartedActivity();
            System.out.println("DUMP click " + i + " -> " + (next == null ? null : next.getComponent().getShortClassName() + " " + next.getExtras()));
        }
        NewMusicActivity music = Robolectric.buildActivity(NewMusicActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager mp = null;
        dump(music.getWindow().getDecorView(), "");
        for (int tab = 0; tab < 4; tab++) {
            ViewPager p = music.findViewById(R.id.viewpager);
            if (p == null) break;
            p.setCurrentItem(tab);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(500); } catch (Exception e) { }
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("DUMP ===== tab " + tab);
            dump(p, "");
        }
    }
}
