package app.store.common;

import com.welleto.smp.custom.CustomSMPButton;

/**
 * Callback holder of a delayed price-button reset: the row's buy button whose price is put back.
 */
public class ItemViewHolder implements DelayedRunner.Callback {

    /**
     * Final, so each holder refers to one button for its whole life.
     */
    public final CustomSMPButton button;

    public ItemViewHolder(CustomSMPButton button) {
        this.button = button;
    }
}
