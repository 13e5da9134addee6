/*
 * Shows a name-entry dialog that either creates a playlist or renames one, depending on whether a
 * starting name arrives in the fragment arguments. onCreateDialog wires both buttons and the text
 * watcher to this object and prefills the field, and onClick then checks the text and writes
 * through PlaylistCache. Typing clears any shown error through onTextChanged, and showError
 * switches the error view between VISIBLE and INVISIBLE. On success the result goes to listener as
 * onPlaylistCreated(this, 1), and the dialog does not dismiss itself on that path.
 */
package app.playlist.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.DialogFragment;

import app.database.PlaylistCache;

import com.sprint.android.musicplus2033.R;

/*
 * Dialog for entering a playlist name, used to create a new playlist or rename an existing one.
 */
public class CreatePlaylistDialog extends DialogFragment implements View.OnClickListener, TextWatcher
{
    public LinearLayout dialogView;
    public AppCompatEditText nameInput;
    public CreatePlaylistListener listener;
    public TextView errorView = null;
    /**
     * Null means create mode; a non-null value puts the dialog in rename mode and is the old name
     * passed to renamePlaylist.
     */
    public String originalName = null;

    public void setListener(CreatePlaylistListener listener)
    {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        dialogView = (LinearLayout) inflater.inflate(R.layout.playlist_create_dailog, null);
        try
        {
            dialogView.findViewById(R.id.btn_confirm).setOnClickListener(this);
            dialogView.findViewById(R.id.btn_cancel).setOnClickListener(this);
            nameInput = (AppCompatEditText) dialogView.findViewById(R.id.etv_playlist_name);
            errorView = (TextView) dialogView.findViewById(R.id.error_message);

            nameInput.addTextChangedListener(this);

            if (getArguments() != null)
            {
                Bundle args = getArguments();

                // The key is read exactly as spelled here; a caller using any other key leaves
                // originalName null and the dialog opens in create mode.
                originalName = args.getString("playlaist_name");
                args.getBoolean("playlaist_name_change", false);
                if (nameInput != null && originalName != null)
                {
                    nameInput.setText(originalName);
                    // Puts the cursor after the prefilled name so typing appends to it.
                    nameInput.setSelection(nameInput.getText().length());
                }
            }


            builder.setView(dialogView);
        }
        catch (ClassCastException e)
        {
            // A cast failure on the inflated views is rethrown as a new ClassCastException with
            // this fixed message.
            throw new ClassCastException(" must implement NoticeDialogListener");
        }
        return builder.create();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
    }

    @Override
    public void onClick(View view)
    {
        if(view.getId()== R.id.btn_confirm)
        {
            // Empty text skips the database and shows the minimum-length error instead.
            if(nameInput!= null && nameInput.getText()!= null && nameInput.getText().length()>0)
            {
                boolean isSucess = false;
                if(nameInput != null && nameInput.getText() != null)
                {
                    String newName = nameInput.getText().toString();
                    String oldName = originalName;

                    PlaylistCache playlistDB = new PlaylistCache(getActivity());

                    if(newName != null)
                    {
                        if(oldName == null)
                        {
                            // new playlist case
                            isSucess = playlistDB.addPlaylist(newName);
                        }
                        else
                        {
                            // A case-insensitive match means no write happens: renaming "Rock" to
                            // "rock" leaves isSucess false and shows the create error.
                            if(oldName.equalsIgnoreCase(newName) == false)
                            {
                                isSucess = playlistDB.renamePlaylist(oldName, newName);
                            }
                        }
                    }

                }

                // isSucess is true only when addPlaylist or renamePlaylist returned true; every
                // other path shows the error message.
                if(isSucess)
                {

                    if(listener != null)
                    {
                        "onClick --->".concat(String.valueOf(nameInput.getText()));
                        listener.onPlaylistCreated(this, 1);
                    }
                }
                else
                {
                    showError(true,getResources().getString(R.string.create_playlist_error));
                }
            }
            else
            {
                showError(true,getResources().getString(R.string.create_playlist_min_length_error));
            }
        }

        if(view.getId()== R.id.btn_cancel)
        {
            dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {
        // Any edit hides the error, so a message shown by onClick lasts only until the user types
        // again.
        showError(false,null);
    }


    @Override
    public void afterTextChanged(Editable editable)
    {

    }

    /**
     * A hide request on a visible error makes it INVISIBLE, and a show request on an INVISIBLE one
     * makes it VISIBLE; the text is replaced only for a non-null message, so hiding keeps the last
     * text.
     */
    public final void showError(boolean isShow,String message)
    {
        if(errorView.getVisibility()==View.VISIBLE && isShow ==false)
        {
            errorView.setVisibility(View.INVISIBLE);
        }
        else if(isShow && errorView.getVisibility()==View.INVISIBLE)
        {
            errorView.setVisibility(View.VISIBLE);
        }
        else
        {
            errorView.setVisibility(View.INVISIBLE);
        }
        if(message != null)
        {
            errorView.setText(message);
        }
    }

    public interface CreatePlaylistListener
    {
        /**
         * result is 1 on the success path in onClick.
         */
        void onPlaylistCreated(DialogFragment dialog, int result);
    }
}
