/*
 * Forwards back presses into the child fragment stack. When that stack has entries, the first
 * child fragment gets the first chance to handle the press. If it does not, one entry is popped.
 * In both cases the press counts as handled, but an empty stack or a detached fragment reports
 * false.
 */
package app.albums;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class BackHandlingFragment extends Fragment implements BackAwareItemListener {

    public BackHandlingFragment() {
        super();
    }

    @Override
    public boolean handleBackPressed() {
        boolean handled = false;

        // A fragment that is not added has no usable child fragment manager, so it reports the
        // press as not handled.
        if (!isAdded())
            return handled;

        if (getChildFragmentManager().getBackStackEntryCount() != 0) {
            FragmentManager fragmentManager = getChildFragmentManager();
            // The first child fragment must implement BackAwareItemListener, or this cast throws.
            BackAwareItemListener firstChild = (BackAwareItemListener) fragmentManager.getFragments().get(0);
            if (!firstChild.handleBackPressed()) {
                fragmentManager.popBackStack();
            }
            // Set whether the child consumed the press or an entry was popped, because either way
            // the press was used here.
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
