package app.base;

import android.support.v4.media.MediaBrowserCompat;

/**
 * An activity that gives its fragments the MediaBrowser connected to the player service.
 */
public interface FragmentHost {

    MediaBrowserCompat getMediaBrowser();
}
