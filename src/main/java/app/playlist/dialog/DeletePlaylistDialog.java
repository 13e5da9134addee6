/*
 * Asks the user to confirm deleting one playlist, whose name comes from the "playlist_name"
 * argument, and reports a confirmation to listener as onDialogResult(this, 1). It reuses a generic
 * info layout and relabels its two buttons, so the view with id btn_cancel reads "Yes" and
 * confirms, while btn_ok reads "No" and only dismisses.
 */
package app.playlist.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.DialogFragment;


import com.sprint.android.musicplus2033.R;

/*
 * Confirmation dialog shown before deleting a playlist.
 */
public class DeletePlaylistDialog extends DialogFragment implements View.OnClickListener
{
    public LinearLayout dialogView;
    public DeletePlaylistListener listener;
    public String playlistName;
    public String message;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        dialogView = (LinearLayout) inflater.inflate(R.layout.buy_info_dailog,null);
        try
        {
            // getArguments() is dereferenced directly, so the dialog must be given an arguments
            // Bundle before it is shown.
            if(getArguments().getString("playlist_name") != null){
                this.playlistName = getArguments().getString("playlist_name");
            }

            TextView dialogTitle = (TextView)dialogView.findViewById(R.id.dialog_title);
            dialogTitle.setText(R.string.my_playlist_delete_title);

            TextView ok = (TextView) dialogView.findViewById(R.id.btn_ok);
            ok.setText("No");
            ok.setOnClickListener(this);
            TextView cancel = (TextView) dialogView.findViewById(R.id.btn_cancel);
            cancel.setText("Yes");
            cancel.setOnClickListener(this);
            builder.setView(dialogView);
            TextView message = (TextView) dialogView.findViewById(R.id.dialog_info_text);
            String translatedMsg = getString(R.string.my_playlist_delete_info);
            // The name is wrapped in single quotes and substituted into the translated message;
            // for example, a playlist named Gym appears as 'Gym' in place of the placeholder. If
            // no name was supplied, the quoted text reads 'null'.
            this.message = String.format(translatedMsg, "'" + playlistName + "'");
            message.setText(this.message);
            String output = "got getArguments are amount:"+this.message;

        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(" must implement NoticeDialogListener");
        }
        return builder.create();
    }
    @Override
    public void onClick(View view)
    {
        if(view.getId()== R.id.btn_cancel)
        {
            // Nothing is reported when no listener is set or no name was supplied, and the dialog
            // does not dismiss itself on this path.
            if(listener!= null&& playlistName != null){
                listener.onDialogResult(this,1);
            }

        }

        if(view.getId()== R.id.btn_ok)
        {
            dismiss();
        }
    }

    /**
     * Implemented by the host that handles the delete confirmation.
     */
    public interface DeletePlaylistListener
    {
        void onDialogResult(DialogFragment dialog, int which);
    }
}
