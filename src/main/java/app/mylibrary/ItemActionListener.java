/*
 * Adapter callback that passes back presses and item clicks, unchanged, to the MyLibraryFragment
 * it was built with, and returns the fragment's back-press result.
 */
package app.mylibrary;

import android.view.View;

import app.library.LibraryAdapter;

public class ItemActionListener implements LibraryAdapter.LibraryListener {

	public final MyLibraryFragment fragment;

	public ItemActionListener( MyLibraryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleBackPressed() {
		return fragment.handleBackPressed();
	}

	@Override
	public void onItemClick(View view, int position) {
		fragment.onItemClick(view, position);
	}

}
