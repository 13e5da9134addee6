/*
 * A Runnable that puts an item's price button back into its default look.
 */
package app.store.common;

import com.sprint.android.musicplus2033.R;

public class ButtonResetTask implements Runnable {

    public final DelayedRunner.Callback holder;

    public ButtonResetTask(DelayedRunner runner, DelayedRunner.Callback callback) {
        this.holder = callback;
    }

    // Puts the price button back into its default buy look
    @Override
    public void run() {
        // The callback must be an ItemViewHolder, or this cast throws ClassCastException. State is
        // set back to 0 while the price text, black text colour and yellow background are
        // restored.
        ItemViewHolder h = (ItemViewHolder) holder;
        h.button.priceButton.state = 0;
        h.button.priceButton.setText(h.button.priceButton.priceText);
        h.button.priceButton.setTextColor(androidx.core.content.ContextCompat.getColor(h.button.priceButton.getContext(), R.color.black));
        h.button.priceButton.backgroundView.setBackgroundResource(R.drawable.yellow_btn_round_rect_solid_on_pressed);
    }
}
