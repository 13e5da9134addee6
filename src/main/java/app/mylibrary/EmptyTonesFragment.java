/*
 * Fragment that shows an empty-state screen made of an icon, a message and a store button, styled
 * by an integer view type passed in its arguments. newInstance stores the type in the arguments
 * bundle. onCreateView reads it back, inflates the layout, gives the button a background and a
 * bold font, and then sets the icon, tint, message and background colour for that type. Types 1, 2
 * and 5 use the primary colour with a black tint, while 3, 4 and 6 use white with a gray tint.
 * Type 6 also hides the button.
 */
package app.mylibrary;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.welleto.smp.application.SMPApplication;
import com.sprint.android.musicplus2033.R;

import app.store.common.FontManager;

public class EmptyTonesFragment extends Fragment {
    public LinearLayout emptyLayout;
    public TextView messageText;
    public Button storeButton;
    public ImageView iconView;
    /**
     * Stays 1 when no arguments are set. A value outside 1 to 6 leaves the inflated layout
     * unchanged.
     */
    public int viewType = 1;
    public static Fragment newInstance(int view) {
        EmptyTonesFragment emptyTonesFragment = new EmptyTonesFragment();
        Bundle bundle = new Bundle();
        // This key must match the one read in onCreateView. Fragment arguments survive the
        // fragment being recreated, which a constructor field would not.
        bundle.putInt("tones_view_type", view);
        emptyTonesFragment.setArguments(bundle);

        return emptyTonesFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        emptyLayout = (LinearLayout) inflater.inflate(R.layout.ringtone_no_tones_layout, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key also falls back to 1, which gives the same screen as type 1.
            viewType = bundle.getInt("tones_view_type", 1);
        }
        messageText = (TextView) emptyLayout.findViewById(R.id.tv_empty_text);
        iconView = (ImageView) emptyLayout.findViewById(R.id.iv_no_tones_icon);
        storeButton = (Button) emptyLayout.findViewById(R.id.btn_got_to_store);
        // The background and bold font are applied for every type, including 6, where the button
        // is hidden afterwards.
        storeButton.setBackgroundResource(R.drawable.white_to_yellow_btn_bg);
        View view_tab_layout_space_holder = emptyLayout.findViewById(R.id.view_tab_layout_space_holder);
        FontManager.applyToButton(SMPApplication.getAppContext(),storeButton,FontManager.boldFont);

        switch (viewType) {
            case 1:
                iconView.setImageResource(R.drawable.ic_empty_ringtones);
                // SRC_ATOP paints the tint colour over the icon's visible pixels, so the shape is
                // kept but the colour is replaced.
                iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.black),
                        PorterDuff.Mode.SRC_ATOP);
                messageText.setText(R.string.my_ringtone_no_tones_found);
                emptyLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                break;

            // Type 5 uses the same icon as types 3 and 4 but keeps the primary background and
            // black tint of types 1 and 2.
            case 5:
                emptyLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                iconView.setImageResource(R.drawable.ic_empty_turntables);
                iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.black),
                        PorterDuff.Mode.SRC_ATOP);
                messageText.setText(R.string.you_haven_t_downloaded_any_music_yet);
                break;
            // Types 3 and 4 differ only in their message text.
            case 3:
                emptyLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                iconView.setImageResource(R.drawable.ic_empty_turntables);
                iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.empty_downloads_gray_color),
                        PorterDuff.Mode.SRC_ATOP);
                messageText.setText(R.string.you_have_no_downloads_pending);
                break;
            case 4:
                emptyLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                iconView.setImageResource(R.drawable.ic_empty_turntables);
                iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.empty_downloads_gray_color),
                        PorterDuff.Mode.SRC_ATOP);
                messageText.setText(R.string.you_have_no_downloads);
                break;
            case 2:
                iconView.setImageResource(R.drawable.ic_empty_ringback_tones);
                iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.black),
                        PorterDuff.Mode.SRC_ATOP);
                emptyLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                messageText.setText(R.string.my_ringback_no_tones_found);
                break;

            // Empty inbox
            case 6:
                emptyLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                iconView.setImageResource(R.drawable.ic_empty_inbox);
                iconView.setColorFilter(ContextCompat.getColor(getContext(), R.color.empty_downloads_gray_color),
                        PorterDuff.Mode.SRC_ATOP);
                messageText.setText(R.string.inbox_no_messages_text);
                // Only this type hides the store button. Every other type leaves it visible.
                storeButton.setVisibility(View.GONE);
                break;

            // An unknown type shows the layout's own icon, text and background.
            default:
                break;
        }

        return emptyLayout;
    }
}
