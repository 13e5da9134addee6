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

import common.helper.Logger;
import common.util.DisplayUtils;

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
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recyler_view, container, false);
        return rootView;
    }


    @Override
    public void a(View view, Bundle savedInstanceState) {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(h());
        recyclerView.setLayoutManager(new LinearLayoutManager(h()));
        adapter = new GenreAdapter(x.h(), charts);
        recyclerView.setAdapter(adapter);
        recyclerView.a(new BottomPaddingDecoration(
                DisplayUtils.toPixels(A().getInteger(R.integer.recyler_vw_bottom_padding_when_player_on), h()))
        );
        StoreContentManager storeContentManager = new StoreContentManager(h().getApplication());

        GenreResponseHandler responseHandler = new GenreResponseHandler(this);
        String chartId = storeContentManager.getChartId(10);
        String logMessage = "getGenreList.chartId--> " + chartId;
        if (storeContentManager.getRbtManager() != null) {
            storeContentManager.getRbtManager().requestContent(20, new ImageSize(100, 100), ContentType.GENRE, chartId, 0,
                    new GenreListHandler(storeContentManager, responseHandler));
        }
    }


    public class GenreAdapter extends RecyclerView.f_2<RecyclerView.b0> {

        public ArrayList<ChartsDTO> charts = new ArrayList<>();

        public GenreAdapter(Context context, ArrayList<ChartsDTO> charts) {

            this.charts = charts;
        }


        @Override
        public int a() {
            return charts == null ? 0 : charts.size();
        }

        @Override
        public RecyclerView.b0 b(ViewGroup parent, int viewType) {

            View view = Logger.inflate(parent, R.layout.one_line_list, parent, false);
            return new GenreViewHolder(view);
        }

        @Override
        public void b(RecyclerView.b0 holder, int position) {
            GenreViewHolder viewHolder = (GenreViewHolder) holder;
            ChartsDTO charts = this.charts.get(position);
            viewHolder.titleView.setText(charts.getChartName());
        }
    }

    public class GenreViewHolder extends RecyclerView.b0 {

        public TextView titleView;

        public GenreViewHolder(final View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_primary_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = GenreListFragment.this.h();
                    Intent intent = StoreSeeAllActivity.createChartsIntent(activity, charts.get(c()));
                    intent.putExtra("frag_type", 8);

                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                    ArrayList<IContent> genreList = ((SMPApplication) activity.getApplication()).getRbtManager().getGenres(charts.get(c()).getChartName());
                    for (int i = 0; i < genreList.size(); i++) {
                        String log = "Get genre " + ((ChartsDTO) genreList.get(i)).getChartName() + " with id " + ((ChartsDTO) genreList.get(i)).getChartId();

                    }
                }
            });
        }
    }
}
