/*
 * Extends the page callbacks with refresh and clear operations.
 */
package app.mylibrary;

public interface TabEventListener extends PageEventListener2 {
	void refresh();
	void clear();
}
