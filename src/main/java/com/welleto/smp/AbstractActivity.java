/*
 * A base activity that supplies two modal permission dialogs and a shortcut back to the main store
 * screen. showPermissionDialog checks each permission from PermissionUtils.getRequiredPermissions.
 * If none is missing, it calls onProceed at once and shows nothing. Otherwise it lists one titled
 * row per missing permission. showDontAskAgainDialog shows a fixed layout with the same two
 * buttons. Both methods share the single dialog field and build a dialog only when none is
 * showing. A call made while one is visible therefore does nothing, and its callback is never
 * invoked. onCreate stores the activity reference that onGoToStoreClick uses to build its intent.
 */
package com.welleto.smp;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECEIVE_SMS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.content.ContextCompat;

import app.util.DisplayUtils;
import app.store.common.PermissionUtils;

import com.welleto.smp.application.SMPApplication;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;

public class AbstractActivity extends AppCompatActivity
{
    /**
     * Receives the user's choice: onProceed on OK, or at once when nothing is missing; onCancel on
     * the cancel button. Neither dialog requests permissions itself.
     */
    public interface PermissionCallback
    {
        void onProceed();
        void onCancel();
    }
    public Activity activity;
    /**
     * Shared by both dialog methods; each button handler resets it to null so the next call builds
     * a fresh dialog.
     */
    public Dialog  dialog;

    @SuppressLint("RestrictedApi")
    @TargetApi(Build.VERSION_CODES.M)
    public void showPermissionDialog(final PermissionCallback callback)
    {
        // Guards against stacking dialogs. A dialog that exists but is not showing is simply
        // replaced.
        if (dialog == null || !dialog.isShowing())
        {
            // The dialog is created before the grant check. When all permissions are granted, it
            // stays in the field unshown, and the guard lets the next call replace it.
            dialog = new Dialog(this);

            ArrayList<String> permissionsNotGranted = new ArrayList<>();
            String[] permissions = PermissionUtils.getRequiredPermissions();
            for (String per : permissions) {
                String permissionLog = "per " + per;
                int isPermissionGranted  = ContextCompat.checkSelfPermission(this, per);
                if (isPermissionGranted != PackageManager.PERMISSION_GRANTED)
                    permissionsNotGranted.add(per);
            }
            if (permissionsNotGranted.size() == 0) // every required permission is already granted
            {
                callback.onProceed();
                return;
            }

            // Inflated with a null parent, so the root has no layout params until they are set
            // explicitly before showing.
            LinearLayout yourLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_layout_permission, null);
            LinearLayout permissionRow = (LinearLayout) yourLayout.findViewById(R.id.dialog_permission_row);

            for (String permission : permissionsNotGranted)
            {
                LinearLayout item_permission = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_item_permission, null);
                TextView title = item_permission.findViewById(R.id.dialogPermissionTitle);

                // Permission constants are compile-time strings, so they can be switch labels. Any
                // permission outside these four gets empty title and subtitle text.
                switch (permission)
                {
                    case RECEIVE_SMS:
                        title.setText(getString(R.string.message_permission_title));
                        break;
                    case READ_CONTACTS:
                        title.setText(getString(R.string.contacts_permission_title));
                        break;
                    case WRITE_EXTERNAL_STORAGE:
                        title.setText(getString(R.string.media_permission_title));
                        break;
                    case READ_PHONE_STATE:
                        title.setText(getString(R.string.phone_permission_title));
                        break;
                    default:
                        title.setText("");
                }

                TextView subTitle = item_permission.findViewById(R.id.dialogPermissionSubTitle);
                String permissionHint = "";
                switch (permission)
                {
                    case RECEIVE_SMS:
                        permissionHint = getString(R.string.message_permission_subtitle);
                        break;
                    case READ_CONTACTS:
                        permissionHint = getString(R.string.contacts_permission_subtitle);
                        break;
                    case WRITE_EXTERNAL_STORAGE:
                        permissionHint = getString(R.string.media_permission_subtitle);
                        break;
                    case READ_PHONE_STATE:
                        // The phone-state hint has a tablet-specific wording chosen by
                        // SMPApplication.isTablet.
                        if (SMPApplication.isTablet())
                            permissionHint = getString(R.string.phone_permission_subtitle_tablet);
                        else
                            permissionHint = getString(R.string.phone_permission_subtitle);
                        break;
                    default:
                        permissionHint = "";
                }
                subTitle.setText(permissionHint);

                permissionRow.addView(item_permission);
            }
            float dpi = getResources().getDisplayMetrics().density;

            // The window feature must be requested before setContentView, or Android throws when
            // content is already set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(yourLayout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setGravity(Gravity.CENTER);

            View okButton = (View) yourLayout.findViewById(R.id.okay_button);
            okButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The field is cleared before the callback runs, so the callback can open the
                    // other dialog without being blocked by the guard.
                    dialog.dismiss();
                    dialog = null;
                    callback.onProceed();
                }
            });

            View cancelButton = (View) yourLayout.findViewById(R.id.cancel_button);
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                    dialog = null;
                    callback.onCancel();
                }
            });

            // The width is 90% of the screen, in integer math, multiplying first: 1080 px gives
            // 1080*9 = 9720, then 9720/10 = 972. Writing 9/10 first would give 0.
            yourLayout.setLayoutParams(new FrameLayout.LayoutParams((DisplayUtils.getScreenWidth(this) * 9/10), FrameLayout.LayoutParams.WRAP_CONTENT));
            dialog.show();
        }
    }

    /**
     * Unlike showPermissionDialog, this checks no permissions and shows whenever no dialog is
     * visible.
     */
    public void showDontAskAgainDialog(final PermissionCallback callback) {
        if (dialog == null || !dialog.isShowing())
        {
            dialog = new Dialog(this);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dont_show_again_settings_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setGravity(Gravity.CENTER);

            // The buttons can be looked up only after setContentView has put the layout into the
            // dialog.
            LinearLayout yourLayout = dialog.findViewById(R.id.dont_ask_parent);

            View okButton = yourLayout.findViewById(R.id.okay_button);
            okButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                    dialog = null;
                    callback.onProceed();
                }
            });

            View cancelButton = yourLayout.findViewById(R.id.cancel_button);
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                    dialog = null;
                    callback.onCancel();
                }
            });

            yourLayout.setLayoutParams(new FrameLayout.LayoutParams((DisplayUtils.getScreenWidth(this) * 9/10), FrameLayout.LayoutParams.WRAP_CONTENT));
            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Kept so onGoToStoreClick can use it as the Intent context.
        activity = this;
    }
    /**
     * CLEAR_TOP with SINGLE_TOP finishes activities above an existing MainActivity and hands it
     * this intent, rather than creating a new instance. The result is set before finish so it
     * reaches the caller. The transition is overridden after finish so it applies to this exit.
     */
    public void onGoToStoreClick(View view)
    {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("store_view", true);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.slide_none, R.anim.slide_out_right);
    }
}
