/*
 * Hosts one tone or subscription screen, chosen by an integer in the "typeof_garsadex" extra,
 * together with a sliding player panel supplied by BaseActivity. onCreate reads that integer into
 * toneType, adds the matching fragment on first creation and sets the toolbar title from the same
 * value. A back press first collapses an open or dragging player panel, then pops the fragment
 * back stack, and only then leaves the activity. Metadata changes from the player are passed on
 * through the default EventBus.
 */
package com.welleto.smp.library;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.util.Logger;
import app.mylibrary.MediaItemHolder;
import app.garsadex.ui.GarsaDexFragment;
import app.garsadex.ui.ProfileTabsFragment;
import app.ringback.settings.RingbackTabsFragment;
import app.subscription.SubscriptionScreen;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welleto.player.BaseActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sprint.android.musicplus2033.R;

import org.greenrobot.eventbus.EventBus;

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
		

		
		// Only a present value other than -1 replaces the default of 3; a missing extra yields -1,
		// so the default stays.
		if(getIntent()!=null && getIntent().getIntExtra("typeof_garsadex", -1) != -1){
			toneType = getIntent().getIntExtra("typeof_garsadex", -1);
		}
		Logger.message("initFragmentView ===>").append(toneType).toString();
		// This step is skipped on recreation because the fragment manager restores the earlier
		// fragment itself; adding it again would put a second copy in the container.
		if (savedInstanceState == null) initFragmentView(toneType);
		
		
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_chevron_24px);
		
		titleView=(TextView)toolbar.findViewById(R.id.tv_action_bar_title);
		if (titleView != null) {
			String title = "";
			
			// For values 3 and 6 the title comes from the "artist_name" extra; an unmatched value,
			// or a missing extra, leaves the title empty.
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
		// There is no break, so after onBackPressed runs the home case still reaches the super
		// call below.
		case android.R.id.home:
			this.onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Rebuilds the player view on each start only when the launching intent carries a
		// "whichFragment" extra of 0 or more.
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
		Logger.message("getSlidingLayout().getPanelState() -->").append(getSlidingPanel().getPanelState()).toString();
		// If the panel is dragging or expanded, it is collapsed and the back press ends there,
		// leaving the fragments and the activity as they are.
		if((getSlidingPanel()!=null && getSlidingPanel().getPanelState() == SlidingUpPanelLayout.PanelState.DRAGGING )||
				getSlidingPanel().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED){
			getSlidingPanel().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		
		}else {
			FragmentManager fragmentManager = getSupportFragmentManager();
			// If the back stack has entries, only the top one is popped; otherwise the default
			// back handling runs and the activity finishes with a slide-out-right transition.
			if (fragmentManager.getBackStackEntryCount() > 0) {
				fragmentManager.popBackStack();
				return;
			} else {
				super.onBackPressed();
			}
			
				finish();
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
		}
	}

	private void initFragmentView(final int whichFragment) {
		FragmentManager fm = getSupportFragmentManager();

		FragmentTransaction transaction = fm.beginTransaction();
		// Values 1 and 5 both use ProfileTabsFragment, which learns which tones to show from
		// toneType; any value outside 1 to 6 commits an empty transaction.
		switch (whichFragment) {
				case 1:// my  ringtones
					transaction.add(R.id.fragment_container, createToneFragment(), "MyRingtones");
					break;

				case 3:
					transaction.add(R.id.fragment_container, GarsaDexFragment.newInstance(3), "MyRingtoneslist");
					break;

				case 4:
					transaction.add(R.id.fragment_container, SubscriptionScreen.newInstance(10), "MyRingbackSubslist");
					break;
					
				case 2:// my Ringback tones 
					transaction.add(R.id.fragment_container, new  RingbackTabsFragment(), "MyRingbacks");
					break;
					
				case 5:// my notification tones
					transaction.add(R.id.fragment_container, createToneFragment(), "My Notification Tones");
					break;
					
				case 6:
					transaction.add(R.id.fragment_container, GarsaDexFragment.newInstance(7), "MyNotification Tones list");
					break;
				}
		transaction.commit();
	}

	public final Fragment createToneFragment() {
		Fragment f = new ProfileTabsFragment();
		Bundle b =new Bundle();
		// Reads the toneType field rather than a parameter, so this must be called after toneType
		// has been set from the intent.
		b.putInt("typeOfToneView", toneType);
		f.setArguments(b);
		

		return f;
	}

	@Override
	public void onControllerReady() {
		
	}

	@Override
	public void onMetadataChanged(MediaMetadataCompat mediaMetadata) {
		if (mediaMetadata != null) {
			if (mediaMetadata.getDescription() != null) {
				mediaMetadata.getDescription().getMediaId();
				mediaMetadata.getDescription().getMediaId();
				// Posted only when both the metadata and its description are non-null; subscribers
				// receive it wrapped in a MediaItemHolder.
				EventBus.getDefault().post(new MediaItemHolder(mediaMetadata));
			}
		}
		
	}

}
