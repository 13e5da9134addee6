/*
 * Lists genre charts by name and fetches them asynchronously. The fetch goes through the store
 * connector, with a GenreListHandler wrapping a GenreResponseHandler. That handler clears and
 * refills this fragment's charts list, which the adapter also holds, and then refreshes the
 * adapter. Tapping a row opens StoreSeeAllActivity for that chart with "frag_type" set to 8.
 */
package app.genre.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.albums.BackHandlingFragment;
import app.rbt.request.GenreListHandler;
import app.rbt.request.StoreContentManager;
import app.store.common.BottomPaddingDecoration;

import app.util.Logger;
import app.util.DisplayUtils;

import com.welleto.sdk.data.ChartsDTO;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.IContent;
import com.welleto.sdk.data.ImageSize;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.store.ui.StoreSeeAllActivity;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

public class GenreListFragment extends BackHandlingFragment {
    public View rootView;
    public ArrayList<ChartsDTO> charts = new ArrayList<>();
    public GenreAdapter adapter;
    public RecyclerView recyclerView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recyler_view, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // getParentFragment() must be non-null, so this fragment only works when nested inside
        // another fragment. The adapter receives the same charts list that GenreResponseHandler
        // later refills.
        adapter = new GenreAdapter(getParentFragment().getActivity(), charts);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new BottomPaddingDecoration(
                DisplayUtils.dpToPx(getResources().getInteger(R.integer.recyler_vw_bottom_padding_when_player_on), getActivity()))
        );
        StoreContentManager storeContentManager = new StoreContentManager(getActivity().getApplication());

        // The handler keeps this fragment so its callbacks can reach charts and adapter. Both are
        // assigned above, before the request is sent.
        GenreResponseHandler responseHandler = new GenreResponseHandler(this);
        String chartId = storeContentManager.getStoreIdByCode(10);
        String logMessage = "getGenreList.chartId--> " + chartId;
        // Without a connector no request is made, and the list stays empty with no error shown.
        if (storeContentManager.getConnector() != null) {
            storeContentManager.getConnector().getTracksList(20, new ImageSize(100, 100), ContentType.GENRE, chartId, 0,
                    new GenreListHandler(storeContentManager, responseHandler));
        }
    }


    public class GenreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The constructor replaces this initial list with the caller's list, so both refer to one
         * object.
         */
        public ArrayList<ChartsDTO> charts = new ArrayList<>();

        public GenreAdapter(Context context, ArrayList<ChartsDTO> charts) {

            this.charts = charts;
        }


        @Override
        public int getItemCount() {
            // A null list counts as zero rows instead of throwing.
            return charts == null ? 0 : charts.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = Logger.inflate(parent, R.layout.one_line_list, parent, false);
            return new GenreViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GenreViewHolder viewHolder = (GenreViewHolder) holder;
            // Each row shows only the chart name.
            ChartsDTO charts = this.charts.get(position);
            viewHolder.titleView.setText(charts.getChartName());
        }
    }

    /**
     * Inner class of the fragment, so charts below resolves to GenreListFragment.charts, the list
     * the adapter displays.
     */
    public class GenreViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public GenreViewHolder(final View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_primary_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = GenreListFragment.this.getActivity();
                    // getAdapterPosition() is read at click time, so the chart matches the row's
                    // current position even after the list has changed.
                    Intent intent = StoreSeeAllActivity.createChartsIntent(activity, charts.get(getAdapterPosition()));
                    intent.putExtra("frag_type", 8);

                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                    // After the screen is launched, the genre's charts are fetched synchronously
                    // from the application's RBT manager by chart name. A null result would throw
                    // at size().
                    ArrayList<IContent> genreList = ((SMPApplication) activity.getApplication()).getRbtManager().getGenres(charts.get(getAdapterPosition()).getChartName());
                    for (int i = 0; i < genreList.size(); i++) {
                        String log = "Get genre " + ((ChartsDTO) genreList.get(i)).getChartName() + " with id " + ((ChartsDTO) genreList.get(i)).getChartId();

                    }
                }
            });
        }
    }
}
