/*
 * Adds a push tag chosen from a track's subtype and from how many matching items are already
 * stored, passing the tag to NotificationHelper. Run it as a Runnable; the constructor builds its
 * own DatabaseController. Subtype 12 counts tracks of the track's genre, or completed music tracks
 * when the genre is null; 6 counts stored albums; 11 counts completed ringtones; 10 asks the
 * ringback service on the main thread and tags from its reply. Other subtypes add no tag, and
 * exceptions are printed rather than thrown.
 */
package deeplink;

import android.os.Handler;
import android.os.Looper;

import app.database.DatabaseController;
import app.download.DownloadTrack;
import app.rbt.request.RbtRequester;

import com.welleto.sdk.core.api.IUIResponseHandler;
import com.welleto.sdk.core.exception.RBTConnectorException;
import com.welleto.sdk.data.RingbacklistType;
import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.smp.application.SMPApplication;

import java.util.ArrayList;

public class ChannelNameUpdater implements Runnable{
    public TrackStoreDTO track;
    public DatabaseController repository;

    public ChannelNameUpdater(TrackStoreDTO track){
        this.track=track;
        repository=new DatabaseController();
    }

    @Override
    public void run(){
        try{
            // A count of 50 or more picks the "_50" variant: genre "Pop" with 50 stored tracks
            // tags "Pop_50", and with 49 it tags "Pop".
            if(track.getTrackSubType() ==12) {
                if (track.getGenreName() != null) {
                    if(repository.purchaseStatusHelper.getTracksByGenre(track.getGenreName()).size()>=50){
                        NotificationHelper.setChannelName(track.getGenreName()+"_50");

                    }else{
                        NotificationHelper.setChannelName(track.getGenreName());
                    }
                }else {
                    if(repository.purchaseStatusHelper.getCompletedTracks(DownloadTrack.categoryFromSubType(12)).size()>=50){
                        NotificationHelper.setChannelName("Track_Music_50");

                    }else{
                        NotificationHelper.setChannelName("Track_Music");
                    }
                }
            }else if(track.getTrackSubType() ==6){
                if(repository.getAllAlbumDetails().size()>=50){
                    NotificationHelper.setChannelName("Album_50");

                }else{
                    NotificationHelper.setChannelName("Album");
                }
            }else if(track.getTrackSubType() ==11){
                if(repository.purchaseStatusHelper.getCompletedTracks(DownloadTrack.categoryFromSubType(11)).size()>=50){
                    NotificationHelper.setChannelName("Ring_Tone_50");

                }else{
                    NotificationHelper.setChannelName("Ring_Tone");
                }
            }else if(track.getTrackSubType() ==10){
                // the SDK answers through a Handler of the calling thread: ask from the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() { @Override public void run() {
                new RbtRequester(SMPApplication.getInstance()).getRingbackList(RingbacklistType.RINGBACKS_LIST, new IUIResponseHandler() {
                    @Override
                    public void handleResponse(Object response) {
                        // The response is cast unchecked to a list. A null list, or one of 50
                        // entries or fewer, tags "Ring_Back", so here the list must exceed 50 to
                        // get "Ring_Back_50".
                        ArrayList<Object> objList= (ArrayList<Object>) response;
                        if(objList!=null && objList.size()>50){
                            NotificationHelper.setChannelName("Ring_Back_50");
                        }else{
                            NotificationHelper.setChannelName("Ring_Back");
                        }

                    }

                    @Override
                    public void handleProgress(int i) {

                    }

                    // Progress and failures are ignored, so a failed request adds no tag.
                    @Override
                    public void handleException(RBTConnectorException e) {

                    }
                });
                }});

            }
        }catch (Exception e){
            // Only exceptions thrown on the running thread land here; the ringback callback runs
            // later on the main thread, outside this try.
            e.printStackTrace();
        }
    }
}
