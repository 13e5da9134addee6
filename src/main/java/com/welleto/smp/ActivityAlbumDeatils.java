/*
 * Shows an album's tracks by hosting an AlbumTracksFragment. Album extras from the launching
 * intent are copied into the fragment's arguments. A toolbar shows a back chevron and the album
 * name as title. The system back key and the toolbar home button both finish the activity with a
 * slide-out animation.
 */
package com.welleto.smp;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.albums.AlbumTracksFragment;

import com.welleto.player.BaseActivity;
import com.sprint.android.musicplus2033.R;

public class ActivityAlbumDeatils extends BaseActivity
{
    public Toolbar toolbar;
    public TextView titleView;

    @Override
    public void onBackPressed()
    {
        // Finishes directly instead of popping the fragment back stack, so the fragment added with
        // addToBackStack does not leave first to show an empty container.
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_details);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        Fragment searchFragment = new AlbumTracksFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("song_count", getIntent().getIntExtra("song_count", 5));
        bundle.putString("album_name", getIntent().getStringExtra("album_name"));
        // This overwrites the song_count put just above, so when the extra is missing the fragment
        // gets 0, not 5.
        bundle.putInt("song_count", getIntent().getIntExtra("song_count", 0));
        // Missing album or artist ids arrive as -1.
        bundle.putInt("album_id", getIntent().getIntExtra("album_id",-1));
        bundle.putInt("artist_id", getIntent().getIntExtra("artist_id",-1));
        bundle.putSerializable("album_data", getIntent().getSerializableExtra("album_data"));
        searchFragment.setArguments(bundle);

        // The fragment is added only on first creation. After recreation the FragmentManager
        // restores the earlier fragment with its saved arguments, and the bundle built above goes
        // unused.
        if (savedInstanceState == null) {
            FragmentTransaction searchTransaction = getSupportFragmentManager().beginTransaction();
            searchTransaction.add(R.id.fragment_container, searchFragment, "AlbumsByArtist");
            searchTransaction.addToBackStack(null);
            searchTransaction.commit();
        }

        
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_chevron_24px);
        // The title view is optional in the toolbar layout. Without an album_name extra, a fixed
        // fallback text is shown.
        titleView = (TextView) toolbar.findViewById(R.id.tv_action_bar_title);
        if(titleView!=null){
            if (getIntent().getStringExtra("album_name") != null)
                titleView.setText(getIntent().getStringExtra("album_name"));
                else titleView.setText("Dario Venn");
        }
        
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home is routed to onBackPressed for the same finish and animation; super's result is
        // still returned.
        switch (item.getItemId())
        {

            case android.R.id.home:
                onBackPressed();
                break;
        }
        return (super.onOptionsItemSelected(item));
    }

}
