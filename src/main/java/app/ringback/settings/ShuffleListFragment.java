package app.ringback.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.rbt.request.RbtRequester;
import app.mylibrary.EmptyTonesFragment;
import app.player.events.IndexEvent;

import b.l.a.FragmentTransaction;

import common.util.text.Logger;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.RingbackTrackDTO;
import com.welleto.sdk.data.RingbacklistType;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

import i.a.a.EventBus;
import i.a.a.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class ShuffleListFragment extends Fragment {
    public View rootView;
    public RecyclerView recyclerView;
    public int listType = 1;

    public ShuffleAdapter adapter;
    public ArrayList<RingbackTrackDTO> trackList = new ArrayList<>();


    public ShuffleListFragment() {
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_recyler_view, container, false);
        return rootView;
    }


    @Override
    public void a(Context context) {
        super.a(context);
        EventBus.a().b(this);
    }


    @Override
    public void a(View view, Bundle savedInstanceState)
    {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);

        if(m() != null)
        {
            this.listType = m().getInt("type");
            Logger.a("Fragment type-->").append(this.listType).toString();
        }

        adapter = new ShuffleAdapter(h(), trackList, new FinishOnSelectListener(this));
        final LinearLayoutManager linearLayoutManager
                = new LinearLayoutManager(h());
        linearLayoutManager.k(1);
        recyclerView.setLayoutManager(linearLayoutManager);// set LayoutManager to RecyclerView
        recyclerView.setAdapter(adapter);
        loadShuffleList();
    }


    public final void loadShuffleList()
    {
        RbtRequester ringbackApi = new RbtRequester(h().getApplication());
        ringbackApi.getRingbackList(RingbacklistType.SHUFFLE_LIST, new IUIResponseHandler  (){
            @Override
            public void handleException(RBTConnectorException e) {
                if(e == null || e.getCode() == 4300)
                {
                    if(e != null && e.getCode() != 4210)
                    {
                        showNoRingTones(ShuffleListFragment.this);
                    }
                    else
                    {
                        showToast(ShuffleListFragment.this, "Opps! there some error");
                    }
                }
                trackList.clear();


                if(adapter != null)
                    adapter.a_5.a();
            }

            @Override
            public void handleResponse(Object response) {
                ArrayList<RingbackTrackDTO> mRingbackTrackDTOList = (ArrayList<RingbackTrackDTO>) response;
                trackList.clear();
                if(mRingbackTrackDTOList != null && mRingbackTrackDTOList.size() > 0)
                {

                    trackList.addAll(mRingbackTrackDTOList);
                    Logger.a(trackList, new StringBuilder().append("result mRingbackTrackDTOList-->"));
                }
                else
                {
                    showNoRingTones(ShuffleListFragment.this);
                    showToast(ShuffleListFragment.this,"There is no Content");
                }


                adapter.a_5.a();
            }
            @Override
            public void handleProgress(int i) {
            }
        });
    }


    @Override
    public void Y() {
        super.Y();
        EventBus.a().c(this);
    }


    public static void showToast(ShuffleListFragment viewFragment, String msg)
    {

        if(viewFragment.h() != null && !viewFragment.h().isFinishing())
        {
            Toast.makeText(viewFragment.h(), msg ,Toast.LENGTH_LONG).show();
        }
    }


    public static void showNoRingTones(ShuffleListFragment shuffleListFragment)
    {
        shuffleListFragment.replaceWithNoRingTones();
    }


    // event bus call back
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRBTChange(IndexEvent event) {

        switch (event.value)
        {
            case 10:
                loadShuffleList();
                break;
        }
    }

    public final void replaceWithNoRingTones()
    {
        Fragment noRBTView = EmptyTonesFragment.newInstance(2);
        FragmentTransaction fragmentTransaction = h().f().a();
        fragmentTransaction.a(R.id.fragment_root, noRBTView, "NoRing_TonesViewFragment");
        fragmentTransaction.a();
    }
}
