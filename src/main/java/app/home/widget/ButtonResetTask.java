package app.home.widget;

import com.welleto.smp.custom.CustomButton;

/**
 * Puts a CustomButton back from its "buy" state when the confirming tap did not come in time.
 */
public class ButtonResetTask implements Runnable {

    public final CustomButton button;

    public ButtonResetTask(CustomButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        button.setPurchaseState(false);
    }
}
