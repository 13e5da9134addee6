/*
 * Binds a list of NotificationDTO items to inbox rows showing title and description, with the
 * title in bold for unread items. A tap reports the row's current position to the inbox's
 * OnItemClickListener.
 */
package app.push.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sprint.android.musicplus2033.R;
import com.welleto.sdk.data.NotificationDTO;

import java.util.ArrayList;

import app.subscription.InboxFragment;

/**
 * Inbox rows: server messages and push messages; unread ones in bold.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    public Context context;
    /**
     * Held by reference, so the owner changes it and then notifies the adapter; null counts as an
     * empty list.
     */
    public ArrayList<NotificationDTO> notifications;
    public InboxFragment.OnItemClickListener listener;

    public NotificationAdapter(Context context, ArrayList<NotificationDTO> notifications, InboxFragment.OnItemClickListener listener) {
        this.context = context;
        this.notifications = notifications;
        this.listener = listener;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows inflate without attaching, as RecyclerView adds them itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_list_item, parent, false);
        return new NotificationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final NotificationViewHolder holder, int position) {
        NotificationDTO notification = notifications.get(position);
        holder.primaryText.setText(notification.getTitle());
        holder.secondaryText.setText(notification.getDescription());
        // Push-type items are always bold, whatever isRead reports.
        boolean unread = !notification.isRead() || "push".equals(notification.getContentType());
        holder.primaryText.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
        // A new listener is set on every bind; a null listener makes taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time, because rows can move after
                // binding. NO_POSITION means the holder no longer maps to an item, and the tap is
                // dropped.
                int pos = holder.getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return notifications == null ? 0 : notifications.size();
    }

    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView primaryText;
        public TextView secondaryText;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            primaryText = (TextView) itemView.findViewById(R.id.tv_primary_text);
            secondaryText = (TextView) itemView.findViewById(R.id.tv_secondary_text);
        }
    }
}
