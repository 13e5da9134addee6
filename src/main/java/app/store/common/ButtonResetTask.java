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
        ItemViewHolder h = (ItemViewHolder) holder;
        h.outer.priceButton.state = 0;
        h.outer.priceButton.setText(h.outer.priceButton.priceText);
        h.outer.priceButton.setTextColor(androidx.core.content.ContextCompat.getColor(h.outer.priceButton.getContext(), R.color.black));
        h.outer.priceButton.backgroundView.setBackgroundResource(R.drawable.yellow_btn_round_rect_solid_on_pressed);
    }
}
