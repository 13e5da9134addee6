package app.ringback.settings;

import android.content.Intent;
import android.view.View;

import app.albums.BackAwareItemListener;
import app.util.Logger;

import com.welleto.sdk.data.RingbackTrackDTO;
import com.welleto.sdk.data.TrackStoreDTO;

import java.util.ArrayList;

public class ItemPressHandler implements BackAwareItemListener {
    public final MyRingbacksFragment fragment;

    public ItemPressHandler(MyRingbacksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onBackPressed2() {
        return false;
    }

    @Override
    public void onItemClick(View view, final int i) {
        b.l.a.m transaction = this.fragment.h().f().a();
        transaction.a((String) null);
        Logger.c("onItemPressed ", i);
        RingbackTrackDTO ringbackTrackDTO = this.fragment.ringbacks.get(i);
        if (this.fragment.ringbackType == 3) {
            Intent intent = new Intent();
            TrackStoreDTO trackStoreDTO = new TrackStoreDTO();
            trackStoreDTO.setTrackImagePath(ringbackTrackDTO.getTrackImagePath());
            trackStoreDTO.setTrackName(ringbackTrackDTO.getTrackName());
            trackStoreDTO.setTrackPreviewPath(ringbackTrackDTO.getTrackPreviewPath());
            trackStoreDTO.setAlbumName(ringbackTrackDTO.getAlbumName());
            trackStoreDTO.setTrackArtistName(ringbackTrackDTO.getArtist());
            trackStoreDTO.setTrackId(ringbackTrackDTO.getTrackId());
            intent.putExtra("track_data", trackStoreDTO);
            this.fragment.h().setResult(-1, intent);
            this.fragment.h().finish();
            return;
        }
        SetRingbackDialogFragment newInstance = SetRingbackDialogFragment.newInstance(ringbackTrackDTO.getTrackId(), ringbackTrackDTO.getTrackName(), this.fragment.ringbackType);
        newInstance.callback = new SetRingbackDialogFragment.DialogCallback() {
            @Override
            public void onActionsSubmitted(b.l.a.b_2 dialogFragment, ArrayList<SelectionItem> arrayList) {
                dialogFragment.g(false);
                if (fragment.ringbacks != null) {
                    RingbackSettingsHelper ringbackSettingsHelper = new RingbackSettingsHelper(fragment.h(), fragment.ringbacks.get(i));
                    ringbackSettingsHelper.applyActions(arrayList);
                }
            }

            @Override
            public void onSelectionChanged(b.l.a.b_2 dialogFragment, int i) {
                dialogFragment.g(false);
                if (i == 1) {
                    dialogFragment.g(false);
                }
            }
        };
        newInstance.a(transaction, "dialog");
    }
}
