/*
 * Row listener for the shuffle list: tapping the first row closes the host activity with
 * RESULT_OK, and taps on other rows are ignored.
 */
package app.ringback.settings;

import android.app.Activity;
import android.view.View;

import app.albums.BackAwareItemListener;

public class FinishOnSelectListener implements BackAwareItemListener {

    public final ShuffleListFragment fragment;

    public FinishOnSelectListener(ShuffleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        if(position == 0) {
            fragment.getActivity().setResult(Activity.RESULT_OK);
            fragment.getActivity().finish();
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Returns false, leaving back handling to the caller.
        return false;
    }
}
