package app.mylibrary;

/**
 * 	Listener to listen for page events.
 */
public interface PageEventListener2 {
	/**
	 * MyLibraryFragment uses position as an index into its track list.
	 */
	void onPageChanged(int position);

	void onStateChanged(int state);
}
