package app.playlist.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import b.a.k.k;

import b.l.a.b_2;

import app.music.client.mylibrary.playlist.PlaylistPage;

import com.sprint.android.musicplus2033.R;

/*
 * Confirmation dialog shown before deleting a playlist.
 */
public class DeletePlaylistDialog extends b_2 implements View.OnClickListener
{
    public LinearLayout dialogView;
    public DeletePlaylistListener listener;
    public String playlistName;
    public String message;

    @Override
    public Dialog l(Bundle savedInstanceState)
    {
        LayoutInflater inflater = h().getLayoutInflater();
        k.a_2 builder = new k.a_2(h());
        dialogView = (LinearLayout) inflater.inflate(R.layout.buy_info_dailog,null);
        try
        {
            if(h.getString("playlist_name") != null){
                this.playlistName = h.getString("playlist_name");
            }

            TextView dialogTitle = (TextView)dialogView.findViewById(R.id.dialog_title);
            dialogTitle.setText(R.string.my_playlist_delete_title);

            TextView ok = (TextView) dialogView.findViewById(R.id.btn_ok);
            ok.setText("No");
            ok.setOnClickListener(this);
            TextView cancel = (TextView) dialogView.findViewById(R.id.btn_cancel);
            cancel.setText("Yes");
            cancel.setOnClickListener(this);
            builder.a(dialogView);
            TextView message = (TextView) dialogView.findViewById(R.id.dialog_info_text);
            String translatedMsg = c(R.string.my_playlist_delete_info);
            this.message = String.format(translatedMsg, "'" + playlistName + "'");
            message.setText(this.message);
            String output = "got getArguments are amount:"+this.message;

        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(" must implement NoticeDialogListener");
        }
        return builder.a();
    }
    @Override
    public void onClick(View view)
    {
        if(view.getId()== R.id.btn_cancel)
        {
            if(listener!= null&& playlistName != null){
                ((PlaylistPage) listener).onDialogResult(this,1);
            }

        }

        if(view.getId()== R.id.btn_ok)
        {
            g(false);
        }
    }

    /**
     * Implemented by the host that handles the delete confirmation.
     */
    public interface DeletePlaylistListener
    {
    }
}
