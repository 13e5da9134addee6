/*
 * Click listener that accepts the main activity but does nothing on click.
 */
package app.home;

import android.view.View;

import com.welleto.smp.MainActivity;

public class EmptyClickListener implements View.OnClickListener {
    public EmptyClickListener(MainActivity mainActivity) {
    }

    @Override
    public void onClick(View v) {
    }
}
