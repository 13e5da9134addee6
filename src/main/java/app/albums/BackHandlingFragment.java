package app.albums;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class BackHandlingFragment extends Fragment implements BackAwareItemListener {

    public BackHandlingFragment() {
        super();
    }

    @Override
    public boolean onBackPressed2() {
        boolean handled = false;

        if (!I())
            return handled;

        if (n().b() != 0) {
            FragmentManager fragmentManager = n();
            BackAwareItemListener firstChild = (BackAwareItemListener) fragmentManager.c().get(0);
            if (!firstChild.onBackPressed2()) {
                fragmentManager.f();
            }
            handled = true;
        }


        return handled;
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    public interface BackHandlerListener {
    }
}
