package app.albums;

import android.view.View;

public interface BackAwareItemListener {
    public boolean onBackPressed2();

    public void onItemClick(View view, int pos);
}
