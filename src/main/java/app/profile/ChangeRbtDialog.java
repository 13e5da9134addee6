/*
 * Shows a small three-option popup for changing, copying or resetting a tone, placed beside an
 * anchor view, and reports the tapped option to a ChangeRbtActionListener. The caller sets
 * anchorView, position and listener before the dialog's view is created. onCreateView uses
 * anchorView to place the window, and onClick passes position to the listener. The window is
 * transparent and undimmed, so only the white rounded panel is visible.
 */
package app.profile;

import androidx.fragment.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DisplayUtils;

import com.welleto.smp.application.SMPApplication;
import com.sprint.android.musicplus2033.R;

public class ChangeRbtDialog extends DialogFragment implements View.OnClickListener {

    public LinearLayout mRootLayout;
    public TextView tvChangeTone;
    public TextView tvCopyForContact;
    public TextView tvResetDefault;
    public ChangeRbtActionListener listener;
    /**
     * Screen reference for placement. When it is null, the dialog keeps the window's default
     * position.
     */
    public View anchorView;
    /**
     * Passed unchanged to every listener callback so the receiver knows which row opened the
     * popup.
     */
    public int position;

    /**
     * Each callback gets the tapped option view and the stored position. The dialog is already
     * dismissed by the time a callback runs.
     */
    public interface ChangeRbtActionListener {

        void onCopyClick(View view, int position);
        void onResetClick(View view, int position);
        void onChangeToneClick(View view, int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootLayout = (LinearLayout) inflater.inflate(R.layout.change_rbt_dialog_layout, container, false);

        tvChangeTone = (TextView) mRootLayout.findViewById(R.id.tv_change_tone);
        tvCopyForContact = (TextView) mRootLayout.findViewById(R.id.tv_copy_for_contact);
        tvResetDefault = (TextView) mRootLayout.findViewById(R.id.tv_reset_default);

        tvChangeTone.setOnClickListener(this);
        tvCopyForContact.setOnClickListener(this);
        tvResetDefault.setOnClickListener(this);

        // A transparent window background lets the rounded drawable set below form the visible
        // edge.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];

        if (anchorView != null) {

            anchorView.getLocationOnScreen(location);

            int sourceX = location[0];
            int sourceY = location[1];

            Window window = getDialog().getWindow();
            // TOP | LEFT gravity makes wlp.x and wlp.y offsets from the top-left corner of the
            // screen, matching the screen coordinates from getLocationOnScreen.
            window.setGravity(Gravity.TOP | Gravity.LEFT);
            WindowManager.LayoutParams wlp = window.getAttributes();

            Log.e("ChangeRbtPopup", "sourceX= " + sourceX + " mRootLayout.getWidth()=" + mRootLayout.getWidth() + "sourceX-mRootLayout.getWidth()= "+(sourceX - mRootLayout.getWidth()));
            Log.e("ChangeRbtPopup", "sourceX= " + sourceX + " mRootLayout.getWidth()=" + mRootLayout.getWidth() + "this.getDialog().getWindow().getDecorView().getWidth()= "+this.getDialog().getWindow().getDecorView().getWidth());

            // This lines up the dialog's right edge with the anchor's right edge when the dialog
            // is as wide as the dimension resource. For example, anchor x 900, anchor width 100
            // and dimension 300 px give x = 700, so the dialog spans 700 to 1000.
            wlp.x = sourceX + anchorView.getWidth() - (int) getResources().getDimension(R.dimen.profile_change_tone_dialog_width);
            // The dialog moves up by half the anchor's height. For example, y 500 with height 80
            // gives 460.
            wlp.y = sourceY - (anchorView.getHeight()/2);

            window.setAttributes(wlp);
        }

        // A dim amount of 0 leaves the screen behind the popup undarkened.
        getDialog().getWindow().setDimAmount((float) 0);

        getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;

        int color = androidx.core.content.ContextCompat.getColor(SMPApplication.getAppContext(), R.color.white);
        // The 2 dp radius is converted to pixels. setCornerRadii takes an x,y pair for each of the
        // four corners, hence eight equal values.
        float radius = DisplayUtils.dpToPx((float) 2);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        drawable.setColor(color);
        mRootLayout.setBackground(drawable);

        return mRootLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {

        // Dismissing first closes the popup in every case, even when no listener is set or the id
        // matches no option.
        dismiss();

        if (listener == null) {
            Log.e("ChangeRbtPopup", "Listener is NULL.No matching action found for selected option.Seems like lisneer is not defined.");
            return;
        }

        switch (v.getId()) {

            case R.id.tv_change_tone:
                listener.onChangeToneClick(v, position);
                break;

            case R.id.tv_copy_for_contact:
                listener.onCopyClick(v, position);
                break;

            case R.id.tv_reset_default:
                listener.onResetClick(v, position);
                break;

            default:
                Log.e("ChangeRbtPopup", "No matching action found for selected option.Seems like lisneer is not defined.");
                break;
        }
    }
}
