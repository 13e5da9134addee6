/*
 * Builds the launch intent for a detail screen and, when started, sets up the toolbar and picks
 * the fragment and title from the intent's frag_type extra. createIntent packs the subscription,
 * the optional track and the type into extras that onCreate reads back under the same keys, so
 * those keys must stay in step. The fragment is added only on a fresh start; after recreation the
 * fragment manager restores the earlier one.
 */
package com.welleto.smp.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.subscription.SubscriptionDetailsFragment;
import app.subscription.TermsDetailsFragment;

import com.welleto.sdk.data.TrackStoreDTO;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.sprint.android.musicplus2033.R;

/**
 * Shows the terms (frag_type 4, 44 at the first start), the FAQ (5) or the privacy policy (11) in a
 * TermsDetailsFragment, or else the details of a subscription pack in a SubscriptionDetailsFragment
 * (9: a track free with the pack, 10: "learn more" before buying a track).
 */
public class TermsActivity extends AppCompatActivity {

    /**
     * Passes no track and type 0, which onCreate sends to the subscription branch because 0 is not
     * one of the terms types.
     */
    public static Intent createIntent(Context context, UserSubscriptionDTO subscription) {
        return createIntent(context, subscription, null, 0);
    }

    public static Intent createIntent(Context context, UserSubscriptionDTO subscription, TrackStoreDTO track, int fragType) {
        Intent intent = new Intent(context, TermsActivity.class);
        intent.putExtra("data_subscription", subscription);
        intent.putExtra("data_trackdto", track);
        intent.putExtra("frag_type", fragType);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_chevron_24px);
        // The title view is looked up inside the toolbar and may be absent from that layout, hence
        // the null check further down.
        TextView titleView = (TextView) toolbar.findViewById(R.id.tv_action_bar_title);

        // A missing extra reads as 0 and therefore falls to the subscription branch.
        int fragType = getIntent().getIntExtra("frag_type", 0);
        UserSubscriptionDTO subscription = getIntent().getParcelableExtra("data_subscription");
        TrackStoreDTO track = getIntent().getParcelableExtra("data_trackdto");

        String title;
        Fragment fragment;
        if (fragType == 4 || fragType == 44 || fragType == 5 || fragType == 11) {
            fragment = TermsDetailsFragment.newInstance(null, fragType);
            // Only 5 and 11 have their own titles, so both 4 and 44 show the terms title.
            title = getString(fragType == 5 ? R.string.terms_title_faq
                    : fragType == 11 ? R.string.terms_title_privacy : R.string.terms_title_terms);
        } else {
            // The boolean is true only for type 9. The subscription may be null, and then the
            // title falls back to the generic subscriptions string.
            fragment = SubscriptionDetailsFragment.newInstance(subscription, track, fragType == 9);
            title = subscription != null && subscription.getName() != null
                    ? subscription.getName() : getString(R.string.subscriptions);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
        // On recreation the fragment manager restores the fragment itself, and adding another
        // would stack a second copy over it; in that case the fragment built above goes unused.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, "terms")
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key rather than navigating to a parent
        // screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
