package app.home;

import android.view.KeyEvent;
import android.widget.TextView;

import com.welleto.smp.MainActivity;

public class EditorActionListener implements TextView.OnEditorActionListener {
    public final MainActivity activity;

    public EditorActionListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != 3) {
            return false;
        }
        activity.search(activity.searchEditText.getText().toString());
        return true;
    }
}
