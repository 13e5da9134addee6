/*
 * Receives chart results for a StoreTabFragment, replaces the fragment's chart list with them and
 * refreshes its tab adapter. When the fragment has flowFrom 0 and storeType 10, it then shows the
 * progress bar and asks the store requester for the ringback list. It passes a
 * RingbackListResponseHandler holding this handler, so the follow-up reaches the same fragment.
 * handelResponse returns early unless the fragment is attached to a live activity.
 */
package app.genre.ui;

import android.graphics.PorterDuff;
import android.view.View;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.ChartsDTO;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.RingbacklistType;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

import app.rbt.request.RbtRequester;

public class ChartsResponseHandler implements IContentResponseHandler {
    /**
     * Fragment whose chart list, adapter, progress bar and requester are updated here;
     * RingbackListResponseHandler reads it through its chartsHandler field.
     */
    public final StoreTabFragment fragment;

    public ChartsResponseHandler(StoreTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleProgress(int progress) {

    }

    @Override
    public void handelResponse(Object response, Object contentParam) {
        ArrayList<ChartsDTO> chartsDTOS = (ArrayList<ChartsDTO>) response;
        ContentType contentType = (ContentType) contentParam;
        // Stops before any view or activity access when the fragment is detached or its activity
        // is missing or finishing.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing() || !fragment.isAdded()) {
            return;
        }
        // A null or empty result leaves the current chart list as it was, but the adapter is still
        // notified below.
        if (chartsDTOS != null && chartsDTOS.size() > 0) {
            // Clearing first makes the list mirror the latest response instead of growing: two
            // responses of 5 charts each leave 5 entries, not 10.
            StoreTabFragment.getCharts(fragment).clear();
            for (int i = 0; i < chartsDTOS.size(); i++) {
                ChartsDTO chatDto = (ChartsDTO) chartsDTOS.get(i);
                // debug message is built but never logged
                new StringBuilder().append("handelResponse getChartName-->").append(chatDto.getChartName()).toString();
                StoreTabFragment.getCharts(fragment).add((ChartsDTO) chartsDTOS.get(i));
            }
        }
        fragment.tabAdapter.notifyDataSetChanged();

        // Only this flow and store combination goes on to load the ringback list.
        if (fragment.flowFrom == 0 && fragment.storeType == 10) {
            // Creates the requester from the application if the fragment has none yet, so the call
            // below has a target.
            if (StoreTabFragment.getStoreViewModel(fragment) == null)
                fragment.storeViewModel = new RbtRequester(fragment.getActivity().getApplication());

            // Tints and shows the spinner; RingbackListResponseHandler hides it when the request
            // ends, except on an empty-cache error.
            fragment.progressBar.getIndeterminateDrawable().setColorFilter(androidx.core.content.ContextCompat.getColor(fragment.getActivity(), R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
            fragment.progressBar.setVisibility(View.VISIBLE);
            // The result arrives in RingbackListResponseHandler, which refreshes the same tab
            // adapter.
            StoreTabFragment.getStoreViewModel(fragment).getRingbackList(RingbacklistType.RINGBACKS_LIST, new RingbackListResponseHandler(this));

        }
    }

    @Override
    public void handelCachedResponse(Object o, Object o1) {
        ArrayList list = (ArrayList) o;
        ContentType contentType = (ContentType) o1;
    }

    @Override
    public void handelException(RBTConnectorException e) {

    }
}
