/*
 * Completes the ringback request that ChartsResponseHandler starts. A non-empty result refreshes
 * the owning fragment's tab adapter. Each response, and each error other than an empty cache,
 * hides the fragment's progress bar. The fragment is reached only through the
 * ChartsResponseHandler passed in.
 */
package app.genre.ui;

import android.util.Log;
import android.view.View;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.smp.RingbackAssetDTO;

import java.util.ArrayList;

public class RingbackListResponseHandler implements IUIResponseHandler {
    @Override
    public void handleException(RBTConnectorException e) {
        // An empty-cache error is only logged and leaves the spinner showing; any other error,
        // including a null exception, hides it.
        if (e != null && "No Content from Cache".equalsIgnoreCase(e.getMessage())) {
            Log.e("StoreTabFragment", e.getMessage());
        } else {
            chartsHandler.fragment.progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void handleResponse(Object response) {

        ArrayList<RingbackAssetDTO> ringbackAssetDTOS = (ArrayList<RingbackAssetDTO>) response;
        StoreTabFragment fragment = chartsHandler.fragment;
        // Refreshes only for a non-empty list while the activity is alive; the list itself is not
        // stored here.
        if (ringbackAssetDTOS != null && ringbackAssetDTOS.size() > 0 && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {


            if (fragment.tabAdapter != null)
                fragment.tabAdapter.notifyDataSetChanged();
        }
        // Hidden unconditionally, so a null or empty response still ends the loading state.
        chartsHandler.fragment.progressBar.setVisibility(View.GONE);

    }

    public final ChartsResponseHandler chartsHandler;

    public RingbackListResponseHandler(ChartsResponseHandler chartsHandler) {
        this.chartsHandler = chartsHandler;
    }

    @Override
    public void handleProgress(int progress) {

    }

}
