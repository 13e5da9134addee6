/*
 * Callback with one method that hands back a Bundle and an int result.
 */
package app.purchase.ui;

import android.os.Bundle;

public interface ResultCallback {

    void onResult(Bundle bundle, int result);
}
