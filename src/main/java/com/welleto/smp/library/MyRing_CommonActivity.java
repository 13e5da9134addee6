package com.welleto.smp.library;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.core.util.log.Logger;
import app.mylibrary.MediaItemHolder;
import app.garsadex.ui.GarsaDexFragment;
import app.garsadex.ui.ProfileTabsFragment;
import app.ringback.settings.RingbackTabsFragment;
import app.subscription.SubscriptionsFragment;

import b.l.a.f_2;
import b.l.a.m;

import com.welleto.player.BaseActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sprint.android.musicplus2033.R;

import i.a.a.c_2;

public class MyRing_CommonActivity extends BaseActivity

{
	public TextView titleView;
	// Kind of tone list to show, taken from the "typeof_garsadex" extra
	public int toneType = 3;
	public Toolbar toolbar;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myring_common_activity);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		

		
		if(getIntent()!=null && getIntent().getIntExtra("typeof_garsadex", -1) != -1){
			toneType = getIntent().getIntExtra("typeof_garsadex", -1);
		}
		Logger.newBuilder("initFragmentView ===>").append(toneType).toString();
		initFragmentView(toneType);
		
		
		a(toolbar);
		l().e(false);
		l().c(true);
		l().f(false);
		l().a(R.drawable.ic_left_chevron_24px);
		
		titleView=(TextView)toolbar.findViewById(R.id.tv_action_bar_title);
		if (titleView != null) {
			String title = "";
			
			switch (toneType) {
			
			case 1:
				title = getResources().getString(R.string.my_ringtones_header);
				break;
				
			case 5:
				title = getResources().getString(R.string.my_notification_tones);
				break;
				
			case 2:
				title = getResources().getString(R.string.my_ringback_tones_header);
				break;
				
			case 4:
				title = getResources().getString(R.string.subscriptions);
				break;

			case 3:
			case 6:
				if(getIntent()!=null && getIntent().hasExtra("artist_name")){
					title = getIntent().getStringExtra("artist_name");
				}
				break;
			}
			titleView.setText(title);
		}
		
		initPlayerView(findViewById(R.id.sliding_layout));
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:
			this.onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
		if(getIntent()!=null && getIntent().getIntExtra("whichFragment", -1) >= 0 ){
			initPlayerView(findViewById(R.id.sliding_layout));
		}
	}
	
	
	
	@Override
	public SlidingUpPanelLayout getSlidingPanel() {
		return this.slidingPanel;
	}
	
	@Override
	public void onBackPressed() {
		Logger.newBuilder("getSlidingLayout().getPanelState() -->").append(getSlidingPanel().getPanelState()).toString();
		if((getSlidingPanel()!=null && getSlidingPanel().getPanelState() == SlidingUpPanelLayout.PanelState.DRAGGING )||
				getSlidingPanel().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED){
			getSlidingPanel().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		
		}else {
			f_2 fragmentManager = f();
			if (fragmentManager.b() > 0) {
				fragmentManager.e();
			} else {
				super.onBackPressed();
			}
			
				finish();
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
		}
	}

	private void initFragmentView(final int whichFragment) {
		f_2 fm = f();

		m transaction = fm.a();
		switch (whichFragment) {
				case 1:// my  ringtones
					transaction.a(R.id.fragment_container, createToneFragment(), "MyRingtones");
					break;

				case 3:
					transaction.a(R.id.fragment_container, GarsaDexFragment.newInstance(3), "MyRingtoneslist");
					break;

				case 4:
					transaction.a(R.id.fragment_container, SubscriptionsFragment.newInstance(10), "MyRingbackSubslist");
					break;
					
				case 2:// my Ringback tones 
					transaction.a(R.id.fragment_container, new  RingbackTabsFragment(), "MyRingbacks");
					break;
					
				case 5:// my notification tones
					transaction.a(R.id.fragment_container, createToneFragment(), "My Notification Tones");
					break;
					
				case 6:
					transaction.a(R.id.fragment_container, GarsaDexFragment.newInstance(7), "MyNotification Tones list");
					break;
				}
		transaction.a();
	}

	public final Fragment createToneFragment() {
		Fragment f = new ProfileTabsFragment();
		Bundle b =new Bundle();
		b.putInt("typeOfToneView", toneType);
		f.k(b);
		

		return f;
	}

	@Override
	public void onControllerReady() {
		
	}

	@Override
	public void onMetadataChanged(MediaMetadataCompat mediaMetadata) {
		if (mediaMetadata != null) {
			if (mediaMetadata.b() != null) {
				mediaMetadata.b().e();
				mediaMetadata.b().e();
				c_2.a().a(new MediaItemHolder(mediaMetadata));
			}
		}
		
	}

}
