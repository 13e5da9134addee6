/*
 * Shows a vertical list of ringback tracks of the shuffle-list type, fetched through RbtRequester,
 * and layers an empty-tones screen on top when there are none. onAttach registers with the default
 * EventBus and onDetach unregisters. onViewCreated reads the optional "type" argument, binds an
 * adapter to the shared trackList and starts the first load. Each load callback clears trackList,
 * refills it or shows feedback, then notifies the adapter. An IndexEvent with value 10 triggers a
 * reload.
 */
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

import androidx.fragment.app.FragmentTransaction;

import app.util.Logger;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.RingbackTrackDTO;
import com.welleto.sdk.data.RingbacklistType;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class ShuffleListFragment extends Fragment {
    public View rootView;
    public RecyclerView recyclerView;
    /**
     * Keeps the default of 1 unless arguments exist; getInt returns 0 when the "type" key is
     * absent.
     */
    public int listType = 1;

    public ShuffleAdapter adapter;
    /**
     * The adapter holds this same list instance, so the callbacks change it in place and notify
     * rather than replacing it.
     */
    public ArrayList<RingbackTrackDTO> trackList = new ArrayList<>();


    public ShuffleListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_recyler_view, container, false);
        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach, so the fragment receives events only while
        // attached.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);

        if(getArguments() != null)
        {
            this.listType = getArguments().getInt("type");
            Logger.message("Fragment type-->").append(this.listType).toString();
        }

        // The adapter reads trackList by reference, which lets later clear and addAll calls show
        // up after notifyDataSetChanged.
        adapter = new ShuffleAdapter(getActivity(), trackList, new FinishOnSelectListener(this));
        final LinearLayoutManager linearLayoutManager
                = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);// set LayoutManager to RecyclerView
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is set, so the response callback has an adapter to notify.
        loadShuffleList();
    }


    public final void loadShuffleList()
    {
        // Builds a new requester from the application context on every load.
        RbtRequester ringbackApi = new RbtRequester(getActivity().getApplication());
        ringbackApi.getRingbackList(RingbacklistType.SHUFFLE_LIST, new IUIResponseHandler  (){
            @Override
            public void handleException(RBTConnectorException e) {
                // Only error code 4300 leads to the empty-tones screen; a null exception or any
                // other code shows a toast instead.
                if(e != null && e.getCode() == 4300)
                {
                    showNoRingTones(ShuffleListFragment.this);
                }
                else
                {
                    showToast(ShuffleListFragment.this, "Opps! there some error");
                }
                // Clearing on every error path removes rows left over from an earlier load.
                trackList.clear();


                if(adapter != null)
                    adapter.notifyDataSetChanged();
            }

            @Override
            public void handleResponse(Object response) {
                ArrayList<RingbackTrackDTO> mRingbackTrackDTOList = (ArrayList<RingbackTrackDTO>) response;
                trackList.clear();
                // For a null or empty response the empty screen and a toast are shown. For a
                // response of three tracks, trackList ends with exactly those three.
                if(mRingbackTrackDTOList != null && mRingbackTrackDTOList.size() > 0)
                {

                    trackList.addAll(mRingbackTrackDTOList);
                    Logger.appendList(trackList, new StringBuilder().append("result mRingbackTrackDTOList-->"));
                }
                else
                {
                    showNoRingTones(ShuffleListFragment.this);
                    showToast(ShuffleListFragment.this,"There is no Content");
                }


                adapter.notifyDataSetChanged();
            }
            @Override
            public void handleProgress(int i) {
            }
        });
    }


    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }


    public static void showToast(ShuffleListFragment viewFragment, String msg)
    {

        // Skips the toast when the fragment is detached or its activity is finishing, since a late
        // callback has no usable context.
        if(viewFragment.getActivity() != null && !viewFragment.getActivity().isFinishing())
        {
            Toast.makeText(viewFragment.getActivity(), msg ,Toast.LENGTH_LONG).show();
        }
    }


    public static void showNoRingTones(ShuffleListFragment shuffleListFragment)
    {
        shuffleListFragment.replaceWithNoRingTones();
    }


    // event bus call back
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRBTChange(IndexEvent event) {

        // Delivered on the main thread because of ThreadMode.MAIN, so reloading and adapter
        // updates run on the UI thread.
        switch (event.value)
        {
            // Any other event value is ignored.
            case 10:
                loadShuffleList();
                break;
        }
    }

    public final void replaceWithNoRingTones()
    {
        // Does nothing when the fragment is no longer attached to an activity.
        if (getActivity() == null) {
            return;
        }
        Fragment noRBTView = EmptyTonesFragment.newInstance(2);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Adds the empty view on top of fragment_root instead of replacing it, so the list
        // fragment stays underneath.
        fragmentTransaction.add(R.id.fragment_root, noRBTView, "NoRing_TonesViewFragment");
        // Allows the commit even after the activity has saved its state, for example from a late
        // network callback, at the cost that the change can be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
