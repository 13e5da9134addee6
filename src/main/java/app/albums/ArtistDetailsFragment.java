/*
 * Shows one artist's albums and tracks as pages in a tabbed pager. Once the view exists, it reads
 * the artist name and id from the arguments, sets the host toolbar title when the host is a
 * NewMusicActivity, and attaches a nested adapter. For each page, the adapter builds a child
 * fragment that receives the same artist name and id. The fields are set in onViewCreated and read
 * later by the adapter when it creates pages, so pages can only be built after that method has
 * run.
 */
package app.albums;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.util.Logger;

import app.playlist.ui.ArtistTracksFragment;

import app.library.LibraryPagerAdapter;

import com.welleto.smp.NewMusicActivity;
import com.welleto.smp.custom.tabs.CustomTabLayout;
import com.sprint.android.musicplus2033.R;

/**
 * For Artists, this class is responsible for the details fragment
 * Where Albums by an artist, songs by an artist are loaded
 */

public class ArtistDetailsFragment extends Fragment {

    public String artistName;
    public int artistId = 0;
    public CustomTabLayout tabLayout;
    public View tabIndicator;
    /**
     * getCount returns this value, so only positions 0 and 1 are shown; the third title and the
     * SongsFragment default branch are reached only if this rises to 3.
     */
    public int tabCount = 2;
    public ViewPager viewPager;
    public float pageOffset = 0;
    public ArtistDetailsCallback callback;
    public Context hostContext;

    public ArtistDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_artist_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        hostContext = getActivity();
        viewPager = view.findViewById(R.id.viewpager);
        tabIndicator = view.findViewById(R.id.my_tab_indicator);
        tabLayout = view.findViewById(R.id.tab_layout);
        // Missing arguments leave artistId at 0; a missing name becomes "Unknown", and that value
        // is both shown in the toolbar and passed to each tab.
        if (getArguments() != null) {
            artistName = getArguments().getString("artist_name");
            artistId = getArguments().getInt("artist_id", 0);
        }
        if (artistName == null) {
            artistName = "Unknown";
        }
        if (hostContext instanceof NewMusicActivity) {
            ((NewMusicActivity) hostContext).setToolbarTitle(artistName);
        }
        tabIndicator.setVisibility(View.GONE);
        // Built on the child fragment manager, so the tab fragments are nested in this fragment
        // and live and die with it.
        LibraryPagerAdapter artistTabsAdapter = new ArtistTabsAdapter(getChildFragmentManager());
        viewPager.setAdapter(artistTabsAdapter);
        // The limit is higher than the page count, so both pages stay created while the user
        // swipes between them.
        viewPager.setOffscreenPageLimit(3);
        artistTabsAdapter.setupTabs(viewPager, tabLayout);
        viewPager.addOnPageChangeListener(new AlbumPageChangeListener(this));
        tabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.top_style_tab_indicator_height));
        tabLayout.setSelectedTabIndicatorWidth((int) getResources().getDimension(R.dimen.top_style_tab_indicator_width));

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public interface ArtistDetailsCallback {
    }

    public class ArtistTabsAdapter extends LibraryPagerAdapter {

        public ArtistTabsAdapter(FragmentManager fm) {
            super(fm);
            // Built in the constructor, so the fragment must already be attached for getResources;
            // that holds because the adapter is only created in onViewCreated.
            tabTitles = new String[]{ArtistDetailsFragment.this.getResources().getString(R.string.albums), ArtistDetailsFragment.this.getResources().getString(R.string.songs), ArtistDetailsFragment.this.getResources().getString(R.string.ringtones)};
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 to 2 would throw, so callers rely on getCount to stay in range.
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            Logger.log("getItem -->", position);
            Fragment fragment;
            // Every page gets artist_id and artist_name under the same keys this fragment read;
            // the tracks page also gets track_list_from set to 6.
            switch (position) {
                case 0:
                    fragment = new AlbumListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("artist_id", artistId);
                    bundle.putString("artist_name", artistName);
                    fragment.setArguments(bundle);
                    return fragment;
                case 1:
                    fragment = new ArtistTracksFragment();
                    Bundle trackArgs = new Bundle();
                    trackArgs.putInt("artist_id", artistId);
                    trackArgs.putString("artist_name", artistName);
                    trackArgs.putInt("track_list_from", 6);
                    fragment.setArguments(trackArgs);
                    return fragment;
                default:
                    return new SongsFragment();
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }

    }
}
