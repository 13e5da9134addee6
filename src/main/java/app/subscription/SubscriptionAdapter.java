/*
 * Feeds a RecyclerView with a list of user subscriptions, drawing each row in one of two layouts.
 * An active subscription gets a four-line layout with dates, remaining credits and an unsubscribe
 * button. A subscription the user can take gets a one-line layout with a more button. Remaining
 * credits are read from a cached parameter store through the RbtManager's context, not from the
 * subscription itself. Both buttons reach the owning fragment by casting the actions object to
 * ProfileHolder.
 */
package app.subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.connector.RbtManager;
import app.util.DisplayUtils;

import com.welleto.sdk.core.db.SDKParamCache;
import com.welleto.sdk.data.UserSubscriptionDTO;
import com.welleto.smp.account.TermsActivity;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

public class SubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Supplies the context used for the credit lookup; credits are read only while its connector
     * is non-null.
     */
    public RbtManager creditsSource;
    public Context context;
    /**
     * May be null, which getItemCount reports as zero rows.
     */
    public ArrayList<UserSubscriptionDTO> subscriptions;
    /**
     * Has no methods; the click handlers cast it to ProfileHolder to reach its owner fragment, so
     * any other implementation throws ClassCastException on the first click.
     */
    public SubscriptionActions actions;

    public SubscriptionAdapter(RbtManager rtm, Context context, ArrayList<UserSubscriptionDTO> data, SubscriptionActions actions) {
        this.subscriptions = data;
        this.context = context;
        this.actions = actions;
        this.creditsSource = rtm;
    }

    @Override
    public int getItemCount() {
        if (subscriptions == null) {
            return 0;
        } else {
            return subscriptions.size();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.subscription_item_view, parent, false);
        return new SubscriptionViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        SubscriptionViewHolder vh = (SubscriptionViewHolder) holder;
        final UserSubscriptionDTO subscription = subscriptions.get(position);
        String type;
        // Each branch hides the other layout because holders are recycled between rows of both
        // kinds.
        if (subscription.isActive()) {
            vh.oneLineLayout.setVisibility(View.GONE);
            vh.fourLineLayout.setVisibility(View.VISIBLE);
            vh.fourLinePrimaryText.setText(subscription.getName());
            String statusStr = context.getResources().getString(R.string.status_active_since, DisplayUtils.formatDate(subscription.getStartDate()));
            String renewStr = context.getResources().getString(R.string.automatically_renew, DisplayUtils.formatDate(subscription.getEndDate()));
            // getCreditCount only decides whether the credits line is shown; the number displayed
            // comes from the cache below.
            if (subscription.getCreditCount() == 0) {
                vh.creditsText.setVisibility(View.GONE);
            } else {
                // Example: a purchase whose restriction values are "ringback" reads
                // prefs_credits_ringback, while a type of "track" reads prefs_credits_tracks
                // directly. Only "purchase" is matched ignoring case; any other type, or a
                // different case, leaves the count at 0.
                type = subscription.getType();
                // Purchase packs keep their credit type in the restriction values
                if (subscription.getType().equalsIgnoreCase("purchase")) {
                    type = subscription.getRestrictionValues();
                }
                int countDown = 0;
                // A null connector or a failing cache read both show 0 credits rather than
                // stopping the bind.
                if (creditsSource.connector != null) {
                    try {
                        if (type.equals("track")) {
                            countDown = SDKParamCache.getCachedIntParams(creditsSource.context, "prefs_credits_tracks");
                        } else if (type.equals("ringback")) {
                            countDown = SDKParamCache.getCachedIntParams(creditsSource.context, "prefs_credits_ringback");
                        } else if (type.equals("realtone")) {
                            countDown = SDKParamCache.getCachedIntParams(creditsSource.context, "prefs_credits_ringtones");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        countDown = 0;
                    }
                }
                // The count is turned into a string and passed as the argument of the
                // credits_remaining resource.
                String creditsText = context.getResources().getString(
                        R.string.credits_remaining, "" + countDown);
                vh.creditsText.setText(creditsText);
            }
            vh.secondaryText.setText(statusStr);
            vh.ternaryText.setText(renewStr);
            vh.fourLineActionButton.setText(context.getResources().getString(R.string.unsubscribe));
            vh.fourLineActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the tapped subscription on the owning SubscriptionScreen, then asks
                    // that screen to show the unsubscribe dialog for it.
                    SubscriptionScreen fragment = ((ProfileHolder) actions).owner;
                    fragment.selectedSubscription = subscription;
                    fragment.showUnsubscribeDialog(subscription);
                }
            });
        } else if (subscription.isAvailableForUser()) {
            vh.fourLineLayout.setVisibility(View.GONE);
            vh.oneLineLayout.setVisibility(View.VISIBLE);
            vh.oneLinePrimaryText.setText(subscription.getName());
            vh.oneLineActionButton.setText(context.getResources().getString(R.string.more));
            vh.oneLineActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = ((ProfileHolder) actions).owner;
                    // Opens TermsActivity for this subscription, started from the owner fragment
                    // rather than from the adapter's context.
                    fragment.startActivity(TermsActivity.createIntent(fragment.getActivity(), subscription));
                }
            });
        }

    }

    /**
     * Marker interface with no methods.
     */
    public interface SubscriptionActions {}

    /**
     * Holds both row variants. Each layout has its own tv_primary_text and tv_action_button, so
     * those two views are looked up inside each layout to keep them apart.
     */
    public class SubscriptionViewHolder extends RecyclerView.ViewHolder {

        public View oneLineLayout, fourLineLayout;
        public TextView oneLinePrimaryText, fourLinePrimaryText,
                oneLineActionButton, fourLineActionButton, secondaryText, ternaryText, creditsText;

        public SubscriptionViewHolder(View itemView) {
            super(itemView);

            oneLineLayout = itemView.findViewById(R.id.one_line_list_layout);
            fourLineLayout = itemView.findViewById(R.id.four_line_list_layout);

            oneLinePrimaryText = (TextView) oneLineLayout.findViewById(R.id.tv_primary_text);
            fourLinePrimaryText = (TextView) fourLineLayout.findViewById(R.id.tv_primary_text);
            // These ids are searched from the item root, taking the first match in the layout.
            secondaryText = (TextView) itemView.findViewById(R.id.tv_secondary_text);
            ternaryText = (TextView) itemView.findViewById(R.id.tv_ternary_text);
            creditsText = (TextView) itemView.findViewById(R.id.tv_credits_info);

            oneLineActionButton = (TextView) oneLineLayout.findViewById(R.id.tv_action_button);
            fourLineActionButton = (TextView) fourLineLayout.findViewById(R.id.tv_action_button);

        }
    }
}
