package app.purchase.ui;

import android.view.View;

public class ViewSwitchClickListener implements View.OnClickListener {
    public final ViewSwitchHost target;

    public ViewSwitchClickListener(ViewSwitchHost viewswitchhost) {
        this.target = viewswitchhost;
    }

    @Override
    public void onClick(View view) {
        if (this.target.pager.getCurrentVisiableView() == 5) {
            this.target.builder.showSetRingbackDialog(this.target.track);
        }
    }
}
