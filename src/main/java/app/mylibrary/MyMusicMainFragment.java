/*
 * Builds a four-tab music screen: a ViewPager backed by an inner adapter that creates artist,
 * album, song and playlist fragments through the child fragment manager, with a custom tab layout
 * bound to it. The activity context stored in onCreate is used on resume to set the toolbar title
 * when the fragment is hosted by NewMusicActivity. Page selections go to a PageChangeLogger.
 */
package app.mylibrary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.library.LibraryPagerAdapter;
import app.albums.AlbumListFragment;
import app.albums.ArtistListFragment;
import app.playlist.ui.PlaylistFragment;
import app.playlist.ui.SongListFragment;

import com.welleto.smp.NewMusicActivity;
import com.welleto.smp.custom.tabs.CustomTabLayout;
import com.sprint.android.musicplus2033.R;

public class MyMusicMainFragment extends Fragment {
    public View rootView;
    public ViewPager viewPager;
    public CustomTabLayout tabLayout;
    public MyMusicPagerAdapter pagerAdapter;
    public Context context;
    public SongListFragment ringbackFragment ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_music_main_fragment, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        tabLayout = (CustomTabLayout) rootView.findViewById(R.id.tab_layout);


        // setup adapter
        pagerAdapter = new MyMusicPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // With a limit of 5 and only four pages, ViewPager keeps every tab's fragment alive once
        // it is created, instead of destroying pages scrolled away from.
        viewPager.setOffscreenPageLimit(5);
        // Give the TabLayout the ViewPager
        pagerAdapter.setupTabs(viewPager, tabLayout);
        viewPager.addOnPageChangeListener(new PageChangeLogger(this));
        tabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.top_style_tab_indicator_height));
        tabLayout.setSelectedTabIndicatorWidth((int) getResources().getDimension(R.dimen.top_style_tab_indicator_width));
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }
    @Override
    public void onResume() {
        super.onResume();
        // instanceof is false for null, so nothing happens if onCreate has not stored a context.
        if (context instanceof NewMusicActivity) {
            ((NewMusicActivity) context).setToolbarTitle(context.getResources().getString(R.string.my_music));
        }
    }

    /**
     * To load different fragment to tab based on index.
     */
    public class MyMusicPagerAdapter extends LibraryPagerAdapter {


        /**
         * Reads tab titles through the enclosing fragment's resources. The adapter can therefore
         * only be built while that fragment is attached, as it is in onCreateView.
         */
        public MyMusicPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
            tabTitles = getResources().getStringArray(R.array.my_music_tabs);
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Fragment getItem(int position) {

            // Positions 0 to 3 map to artists, albums, songs and playlists. The fallback blank
            // fragment is never requested while getCount returns 4.
            if(position == 0)
                return new ArtistListFragment();
            else if(position == 1)
                return new AlbumListFragment();
            else if(position == 2){
                // The field holds the most recently created song list fragment and is replaced
                // whenever the pager recreates position 2.
                ringbackFragment = new SongListFragment();
                return ringbackFragment;
            } else if(position == 3){
                return new PlaylistFragment();
            }

            return new Fragment();


        }

        @Override
        public CharSequence getPageTitle(int position) {
            // tabTitles must hold at least four entries, or a title lookup throws
            // ArrayIndexOutOfBoundsException.
            return tabTitles[position];
        }

    }

}
