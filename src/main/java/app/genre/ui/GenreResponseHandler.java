/*
 * Receives connector callbacks for the genre list request made by GenreListFragment. Cached and
 * live responses both replace the fragment's chart list and refresh its adapter. Failures show a
 * toast when the fragment is attached, and progress updates are ignored.
 */
package app.genre.ui;

import android.widget.Toast;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.ChartsDTO;
import com.welleto.sdk.data.ContentType;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

public class GenreResponseHandler implements IContentResponseHandler {
    public final GenreListFragment fragment;

    public GenreResponseHandler(GenreListFragment fragment) {
        this.fragment = fragment;
    }

    public void updateCharts(ArrayList charts) {
        // Clearing first means a live response arriving after a cached one replaces the cached
        // charts instead of appending duplicates.
        fragment.charts.clear();

        // An unchecked cast; an element that is not a ChartsDTO throws ClassCastException during
        // iteration.
        for (ChartsDTO chart : (ArrayList<ChartsDTO>) charts) {
            fragment.charts.add(chart);
        }
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void handelCachedResponse(Object object, Object request) {
        // The request object is cast to ContentType, so a request of any other type throws before
        // the list is updated.
        ArrayList cached = (ArrayList) object;
        ContentType requestType = (ContentType) request;
        updateCharts(cached);
    }

    @Override
    public void handelException(RBTConnectorException exception) {
        // Notify the user about the failure
        if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), R.string.error_contact_customer_service, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void handleProgress(int progress) {
    }

    @Override
    public void handelResponse(Object object, Object request) {
        ArrayList serviceResponse = (ArrayList) object;
        ContentType requestType = (ContentType) request;
        updateCharts(serviceResponse);
    }

}
