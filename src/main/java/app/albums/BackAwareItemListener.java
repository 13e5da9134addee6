/*
 * Contract for fragments that can consume back presses and receive item clicks.
 */
package app.albums;

import android.view.View;

public interface BackAwareItemListener {
    public boolean handleBackPressed();

    public void onItemClick(View view, int pos);
}
