/*
 * A RecyclerView decoration that gives only the list's last item a fixed bottom inset in pixels.
 */
package app.store.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BottomPaddingDecoration extends RecyclerView.ItemDecoration {
    public int bottomPadding;

    public BottomPaddingDecoration(int bottomPadding){
        this.bottomPadding = bottomPadding;
    }

    // Only the last item gets the extra bottom space
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemCount = state.getItemCount();
        int position = parent.getChildAdapterPosition(view);
        // With 10 items, position 9 gets the padding and positions 0 to 8 get zero. The itemCount
        // > 0 test stops an empty list from matching a detached view, whose position is -1, to
        // itemCount - 1, which is also -1.
        if(itemCount > 0 && position == itemCount - 1){
            outRect.set(0,0,0,bottomPadding);
        }else {
            outRect.set(0,0,0,0);
        }
    }
}
