/*
 * Shows the My Library screen: onCreate inflates the layout, forces the bottom navigation into
 * fixed (non-shifting) mode through reflection, marks the library tab as selected, adds the
 * library fragment and configures the toolbar. The three public view fields are assigned only in
 * onCreate and are null before it runs. A toolbar home tap is routed to onBackPressed, so both
 * back paths play the same slide-out animation.
 */
package com.welleto.smp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.mylibrary.MyLibraryFragment;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sprint.android.musicplus2033.R;

import java.lang.reflect.Field;

/**
 * Activity that displays the My Library fragment
 */
public class MyLibraryActivity extends AppCompatActivity {

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_library);      // Set the layout xml

        toolbar = (Toolbar) findViewById(R.id.toolbar);    // Link toolbar in xml to the one in code
        bottomMenu = findViewById(R.id.bottom_menu);       // Link bottom navigator in xml to the one in code

        // Disable the shifting in bottom navigation and its animation
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomMenu.getChildAt(0);
        try {
            // Reflection on the private mShiftingMode field; if the field is absent, the
            // NoSuchFieldException is logged and the default shifting behaviour stays.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            // Restores the field's accessibility once the value has been written.
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShifting(false);
                // Reapplies each item's checked state from its menu data after its shifting mode
                // changes.
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            Log.e("BNVHelper", "Unable to get shift mode field", e);
        } catch (IllegalAccessException e) {
            Log.e("BNVHelper", "Unable to change value of shift mode", e);
        }

        // Select My Library icon
        bottomMenu.setSelectedItemId(R.id.action_library);

        // Setup fragment
        Fragment fragment = new MyLibraryFragment();
        Bundle args = new Bundle();
        args.putInt("pos", 12);
        // Arguments are attached before the fragment is added, since they cannot be set once it is
        // attached.
        fragment.setArguments(args);

        // Initial fragment
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.add(R.id.fragment_container, fragment, "MyLibrary");
        // The transaction is only committed on a fresh start; after recreation the fragment
        // manager restores the existing fragment, so committing would add a second copy.
        if (savedInstanceState == null) t.commit();

        // Setup toolbar
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so this
        // order is required.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_left_chevron_24px);     // Setup back button icon
        titleView = (TextView) toolbar.findViewById(R.id.tv_action_bar_title);    // Setup title
        // If the toolbar layout has no title view, the title is simply left unset.
        if (titleView != null) {
            titleView.setText(getResources().getString(R.string.my_library));
        }
        toolbar.inflateMenu(R.menu.my_library_menu);            // Inflate library menu to toolbar
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the slide animation applies to the closing transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu
        // This adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_library_menu, menu);

        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The home item is treated as back, then still passed to super.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }




    public BottomNavigationView bottomMenu;
    public Toolbar toolbar;
    public TextView titleView;

}
