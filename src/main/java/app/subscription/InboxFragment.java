package app.subscription;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtils;

import com.welleto.sdk.core.api.IContentResponseHandler;
import com.welleto.sdk.core.api.IUserProfileResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.CacheCriteriaType;
import com.welleto.sdk.data.ContentType;
import com.welleto.sdk.data.IUserProfile;
import com.welleto.sdk.data.NotificationDTO;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.smp.account.TermsActivity;
import com.welleto.smp.application.SMPApplication;
import com.welleto.smp.profile.RingbackProfileCallFlowActivity;
import com.welleto.urbanairship.UADeeplinkNavigatorActivity;
import com.sprint.android.musicplus2033.R;

import app.connector.RbtManager;
import app.push.db.NotificationDatabase;
import app.push.model.NotificationRecord;
import app.push.ui.NotificationAdapter;
import app.store.common.BottomPaddingDecoration;
import app.mylibrary.EmptyTonesFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InboxFragment extends Fragment {
    public OnNotificationListener listener;
    public RbtManager dataConnector;
    public RecyclerView recyclerView;
    public ArrayList<NotificationDTO> displayedNotifications = new ArrayList<>();
    public ArrayList<NotificationDTO> serverNotifications;
    public List<NotificationRecord> pushNotifications;
    public ArrayList<UserSubscriptionDTO> userSubscriptions;
    public ProgressBar progressBar;
    public int unreadCount = 0;
    public View rootView;
    public NotificationAdapter adapter;

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    public final void markAsRead(final String contentId){
        new Thread(new Runnable() {
            @Override
            public void run() {
                NotificationDatabase.getInstance(SMPApplication.getAppContext()).deleteNotification(contentId);
            }
        }).start();
    }

    public final void openGarsaDex(String type){
        if (getActivity() == null) return;
        Intent garsaDexIntent = new Intent(getActivity(), RingbackProfileCallFlowActivity.class);
        if (type == null){
            garsaDexIntent.putExtra("typeof_garsadex", 203);
        }
        else if (type.equalsIgnoreCase("track")){
            garsaDexIntent.putExtra("typeof_garsadex", 203);
        }
        else if (type.equalsIgnoreCase("realtone")){
            garsaDexIntent.putExtra("typeof_garsadex", 100);
        }
        else if (type.equalsIgnoreCase("ringback")){
            garsaDexIntent.putExtra("typeof_garsadex", 200);
        }
        startActivity(garsaDexIntent);
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

    }

    public final void openSubscription(final String aBannerId) {
        String message = "requestUserProfile aBannerId->" + aBannerId;
        userSubscriptions = new ArrayList<>();

        IUserProfileResponseHandler iUserProfileResponseHandler = new IUserProfileResponseHandler() {
            public void handleResponse(IUserProfile iUserProfile) {
                if (getActivity() == null) return;
                userSubscriptions.clear();
                if (iUserProfile != null && iUserProfile.getUserSubscription() != null) {
                    for (int i = 0; i < iUserProfile.getUserSubscription().size(); i++) {
                        UserSubscriptionDTO userSubscriptionDTO = iUserProfile.getUserSubscription().get(i);
                        String aTempSubscriptionId = "getUserProfile getId" + userSubscriptionDTO.getId();
                        String aTempName = "getUserProfile getName" + userSubscriptionDTO.getName();
                        if (aBannerId.equalsIgnoreCase(userSubscriptionDTO.getId() + "")) {

                            Intent aTermsIntent = TermsActivity.createIntent(getActivity(), userSubscriptionDTO);
                            getActivity().startActivity(aTermsIntent);
                            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                            break;
                        }
                    }


                }
            }

            @Override
            public void handleResponse(Object o) {
                handleResponse((IUserProfile) o);
            }

            @Override
            public void handleProgress(int i) {

            }

            @Override
            public void handleException(RBTConnectorException e) {
                if (isAdded()) {
                    String errorMessage = "getUserProfile cache exception " + e.getMessage();
                }
            }

            @Override
            public void handleCache(Object o) {
                IUserProfile iUserProfile = (IUserProfile) o;
                String aTempSubscriptionId = "requestUserProfile handleCache->" + aBannerId;

                handleResponse(iUserProfile);
            }
        };

        if (dataConnector != null)
            dataConnector.getUserProfile2(CacheCriteriaType.ONLY_CACHED, iUserProfileResponseHandler);

    }

    public static int setUnreadCount(InboxFragment fragment, int aUnreadCount) {
        fragment.unreadCount = aUnreadCount;
        return aUnreadCount;
    }

    public static class PushEvent {
        public PushEvent(NotificationRecord notification) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushNotificationReceived(PushEvent pushEvent) {

        if (getActivity() == null || getActivity().isFinishing()) return;

        displayedNotifications.clear();
        pushNotifications.clear();

        if (serverNotifications != null && serverNotifications.size() > 0) {
            displayedNotifications.addAll(serverNotifications);
        }

        try {
            // Remove placeholder if that is being displayed now.
            if (getFragmentManager().findFragmentById(R.id.fragment_root) != null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.remove(getFragmentManager().findFragmentById(R.id.fragment_root));
                ft.commitAllowingStateLoss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        pushNotifications = NotificationDatabase.getInstance(getActivity()).getNotifications();

        for (NotificationRecord pushNotification : pushNotifications) {
            NotificationDTO dto = new NotificationDTO();
            dto.setTitle(pushNotification.title);
            dto.setDescription(pushNotification.body);
            dto.setContentURI(pushNotification.uri);
            dto.setImagePath(pushNotification.imagePath);
            dto.setContentId(pushNotification.objectId);
            dto.setContentType("push");
            displayedNotifications.add(dto);
        }

        unreadCount = displayedNotifications.size();

        for (NotificationDTO aNotificationDTO : serverNotifications) {
            if (aNotificationDTO.isRead()) {
                unreadCount--;
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (unreadCount > 0) {
            listener.onUnreadCountChanged(true, unreadCount);
        }
    }

    public final void replaceWithPlaceholder(){

        FragmentTransaction ft = getParentFragment().getChildFragmentManager().beginTransaction();
        Fragment emptyTonesFragment = EmptyTonesFragment.newInstance(6);
        ft.add(R.id.fragment_root, emptyTonesFragment, null);
        ft.commitAllowingStateLoss();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        rootView = inflater.inflate(R.layout.fragment_recyler_view, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {

        pushNotifications = (List<NotificationRecord>) NotificationDatabase.getInstance(getActivity()).getNotifications();
        unreadCount = pushNotifications.size();
        if (unreadCount > 0) {
            listener.onUnreadCountChanged(true, unreadCount);
        }

        recyclerView = (RecyclerView) this.rootView.findViewById(R.id.rv_list);
        serverNotifications = new ArrayList<>();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        progressBar = (ProgressBar) this.rootView.findViewById(R.id.loading);

        dataConnector = ((SMPApplication)getActivity().getApplication()).getRbtManager();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new NotificationAdapter(getParentFragment().getActivity(), displayedNotifications, new OnItemClickListener() {

            public void onItemClick(int position) {

                if (displayedNotifications != null) {
                    NotificationDTO clickedNotification = displayedNotifications.get(position);
                    if (clickedNotification.getContentType() != null && clickedNotification.getContentType().equals("push")) {
                        Intent intent = new Intent(SMPApplication.getAppContext(), UADeeplinkNavigatorActivity.class);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setData(Uri.parse(clickedNotification.getContentURI()));

                        String id = clickedNotification.getContentId();
                        markAsRead(id);
                        startActivity(intent);

                    }
                    else {
                        if(getResources().getString(R.string.ENABLE_INHOUSE_NOTIFICATION_SERVICE).equalsIgnoreCase("true")){
                            progressBar.setVisibility(View.VISIBLE);

                            if(dataConnector!=null && displayedNotifications!=null && displayedNotifications.size()>position)
                                dataConnector.getLiveNotifications(displayedNotifications.get(position).getMessageId(), new NotificationClickHandler(InboxFragment.this));
                        }
                    }
                }
            }

        });

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new BottomPaddingDecoration(
                DisplayUtils.dpToPx(getResources().getInteger(
                        R.integer.recyler_vw_bottom_padding_when_player_on), getActivity())));

        if (dataConnector != null) {
            if(getResources().getString(R.string.ENABLE_INHOUSE_NOTIFICATION_SERVICE).equalsIgnoreCase("true")){

                progressBar.setVisibility(View.VISIBLE);

                dataConnector.getNotifications(new IContentResponseHandler() {

                    @Override
                    public void handelCachedResponse(Object o, Object o2) {
                        ArrayList<NotificationDTO> tempList = (ArrayList<NotificationDTO>) o;
                        ContentType type = (ContentType)o2;

                        progressBar.setVisibility(View.GONE);
                        if (tempList != null && tempList.size() > 0) {

                            displayedNotifications.clear();
                            serverNotifications.clear();

                            serverNotifications.addAll(tempList);
                            displayedNotifications.addAll(serverNotifications);
                            pushNotifications = (List<NotificationRecord>) NotificationDatabase.getInstance(getActivity()).getNotifications();

                            for (NotificationRecord pushNotification : pushNotifications) {
                                NotificationDTO dto = new NotificationDTO();
                                dto.setTitle(pushNotification.title);
                                dto.setDescription(pushNotification.body);
                                dto.setContentURI(pushNotification.uri);
                                dto.setImagePath(pushNotification.imagePath);
                                dto.setContentType("push");
                                displayedNotifications.add(dto);
                            }

                            adapter.notifyDataSetChanged();


                        }
                    }

                    @Override
                    public void handelException(RBTConnectorException e) {
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        if (isAdded()) {
                            String message = "getNotificationList exception " + e.getMessage();
                            displayedNotifications.clear();
                            serverNotifications.clear();
                            progressBar.setVisibility(View.GONE);
                            // If there are also no push notifications, then replace with placeholder.
                            if (pushNotifications.size() == 0) {
                                replaceWithPlaceholder();
                            } else {
                                pushNotifications = (List<NotificationRecord>) NotificationDatabase.getInstance(getActivity()).getNotifications();
                                for (NotificationRecord pushNotification : pushNotifications) {
                                    NotificationDTO dto = new NotificationDTO();
                                    dto.setTitle(pushNotification.title);
                                    dto.setDescription(pushNotification.body);
                                    dto.setContentURI(pushNotification.uri);
                                    dto.setImagePath(pushNotification.imagePath);
                                    dto.setContentId(pushNotification.objectId);
                                    dto.setContentType("push");
                                    displayedNotifications.add(dto);
                                }

                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void handleProgress(int i) {

                    }

                    @Override
                    public void handelResponse(Object o, Object o2) {

                        ArrayList<NotificationDTO> tempList = (ArrayList<NotificationDTO>) o;
                        ContentType type = (ContentType)o2;
                        progressBar.setVisibility(View.GONE);
                        displayedNotifications.clear();
                        serverNotifications.clear();

                        if (tempList != null && tempList.size() > 0) {

                            for (int i = 0; i < tempList.size(); i++) {

                                if (tempList.get(i).isRead() == false) {

                                    setUnreadCount(InboxFragment.this, unreadCount + 1);
                                    if (listener != null) {
                                        if (!isAdded()) {
                                            Log.e("InboxFragment", "Fragment is not yet attached to activity, so stopping update.");
                                        } else {
                                            listener.onUnreadCountChanged(true, unreadCount);
                                        }
                                    }
                                }
                            }

                            serverNotifications.addAll(tempList);
                            pushNotifications = (List<NotificationRecord>) NotificationDatabase.getInstance(getActivity()).getNotifications();
                            displayedNotifications.addAll(serverNotifications);

                            for (NotificationRecord pushNotification : pushNotifications) {
                                NotificationDTO dto = new NotificationDTO();
                                dto.setTitle(pushNotification.title);
                                dto.setDescription(pushNotification.body);
                                dto.setContentURI(pushNotification.uri);
                                dto.setImagePath(pushNotification.imagePath);
                                dto.setContentId(pushNotification.objectId);
                                dto.setContentType("push");
                                displayedNotifications.add(dto);
                            }

                            adapter.notifyDataSetChanged();

                        } else {
                            replaceWithPlaceholder();
                        }
                    }

                });
            }else{
                displayedNotifications.clear();
                pushNotifications = (List<NotificationRecord>) NotificationDatabase.getInstance(getActivity()).getNotifications();
                for (NotificationRecord pushNotification : pushNotifications) {
                    NotificationDTO dto = new NotificationDTO();
                    dto.setTitle(pushNotification.title);
                    dto.setDescription(pushNotification.body);
                    dto.setContentURI(pushNotification.uri);
                    dto.setImagePath(pushNotification.imagePath);
                    dto.setContentId(pushNotification.objectId);
                    dto.setContentType("push");
                    displayedNotifications.add(dto);
                }
                if(displayedNotifications.size() > 0){
                    adapter.notifyDataSetChanged();
                }
                else {
                    replaceWithPlaceholder();
                }
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        EventBus.getDefault().register(this);

        if(context instanceof OnNotificationListener){
            this.listener = (OnNotificationListener) context;
        }
        else {
            throw new RuntimeException(context.toString() + " must implement OnNotificationListener");
        }

    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public interface OnNotificationListener{
        void onUnreadCountChanged(boolean updateNeeded, int notificationCount);
    }

}
