package app.genre.ui;

import android.os.Bundle;
import android.view.View;

import app.purchase.ui.ResultCallback;

/**
 * Result callback that toggles the fragment's error layout.
 */
public class ContentVisibilityListener implements ResultCallback {

    /** Fragment whose error layout is shown or hidden. */
    public final GenreContentFragment host;

    /**
     * @param host The fragment whose error layout will be updated.
     */
    public ContentVisibilityListener(GenreContentFragment host) {
        this.host = host;
    }

    @Override
    public void onResult(Bundle info, int msg) {
        // Code 4 is what ChartTracksCallback sends when a chart fails to load. Any other code
        // hides the error layout.
        if (msg == 4) {
            host.errorLayout.setVisibility(View.VISIBLE);

        } else {
            host.errorLayout.setVisibility(View.GONE);
        }
    }
}
