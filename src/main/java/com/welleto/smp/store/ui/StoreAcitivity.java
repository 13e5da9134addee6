/*
 * Hosts the store's main screen: a StoreMainFragment2 placed in the downloads layout's fragment
 * container under the tag "Store", with the toolbar showing the app name. An optional "title"
 * intent extra is passed on to the fragment as its "title" argument. Leaving the screen by back
 * press or through the home item finishes the activity with a slide-right animation.
 */
package com.welleto.smp.store.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.genre.ui.StoreMainFragment2;

import com.sprint.android.musicplus2033.R;

public class StoreAcitivity extends AppCompatActivity {

    public Toolbar toolbar;
    public StoreMainFragment2 storeFragment;
    public TextView titleView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishing after the default handling closes the activity and plays the exit animation
        // even when the default handling only popped a fragment.
        finish();
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        toolbar=(Toolbar) findViewById(R.id.toolbar);
        // A fresh fragment with arguments is built each time. On recreation it is swapped for the
        // one the framework restored under the "Store" tag, so a new fragment is added only when
        // no tagged fragment exists.
        storeFragment = new StoreMainFragment2();
        Bundle bundle = new Bundle();
        if(getIntent() !=null)
        {
            if(getIntent().getStringExtra("title") !=null) {
                Log.e("StoreActivity", "mTitle=" + getIntent().getStringExtra("title"));
                bundle.putString("title", getIntent().getStringExtra("title"));
            }
        }
        storeFragment.setArguments(bundle);
        FragmentManager fragmentManagert= getSupportFragmentManager();
        if (savedInstanceState != null && fragmentManagert.findFragmentByTag("Store") != null) {
            storeFragment = (StoreMainFragment2) fragmentManagert.findFragmentByTag("Store");
        } else {
            FragmentTransaction tx = fragmentManagert.beginTransaction();
            tx.add(R.id.fragment_container, storeFragment,"Store");
            tx.commit();
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_chevron_24px);

        titleView= (TextView) toolbar.findViewById(R.id.tv_action_bar_title);
        ImageView ivBack = (ImageView) toolbar.findViewById(R.id.iv_back);

        if(titleView !=null)
            titleView.setText(getResources().getString(R.string.app_name_main));

        // The downloads menu is inflated straight onto the toolbar, apart from the my_library_menu
        // that onCreateOptionsMenu inflates into the support action bar.
        toolbar.inflateMenu(R.menu.downloads_menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_library_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home item runs the same back handling, so it also finishes the activity with the
        // slide animation.
        if (id == android.R.id.home)
        {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

}
