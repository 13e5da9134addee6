/*
 * Builds an About dialog listing app and device details as label/value rows. onCreateDialog
 * inflates the dialog layout and sets both footer buttons to dismiss. It then walks the fixed
 * labels array, works out a value for each label, and adds an AboutItem only when that value is
 * non-null. The inner AboutAdapter binds rows by position from the fragment's shared items list,
 * and onCreateDialog fills that list before attaching the adapter. Rows keep the order of labels,
 * less any that were skipped.
 */
package app.about;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.welleto.smp.application.SMPApplication;
import com.sprint.android.musicplus2033.R;

import java.util.ArrayList;
import java.util.Locale;

public class AboutDialogFragment extends DialogFragment {

    public RecyclerView recyclerView;
    /**
     * Shared state: onCreateDialog fills it, and AboutAdapter reads it by position to count and
     * bind rows.
     */
    public ArrayList<AboutItem> items = new ArrayList<>();
    public AboutAdapter adapter;
    public TextView okButton, termsButton;
    public LinearLayout dialogLayout;

    /**
     * This order sets the row order. Each string must match a switch case below exactly, or it
     * gets no value and is left out of the dialog.
     */
    public static String[] labels = {"App Version", "Android Version", "Subscriber Info IMSI", "Subscriber Info MDN", "Locale", "Server", "Package Name"};

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this
     * constructor must stay.
     */
    public AboutDialogFragment()
    {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        FragmentActivity activity = getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Inflated with no parent because the view is handed to the AlertDialog builder below. The
        // layout's root must be a LinearLayout or this cast fails.
        dialogLayout = (LinearLayout) inflater.inflate(R.layout.about_us_dialog_fragment, null);
        recyclerView = (RecyclerView) dialogLayout.findViewById(R.id.rv_list);
        termsButton = (TextView) dialogLayout.findViewById(R.id.tv_terms);
        okButton = (TextView) dialogLayout.findViewById(R.id.tv_ok);
        // The terms and OK buttons both just close the dialog through dismiss().
        termsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Add items to the list
        for (String label:labels)
        {
            String value = null;
            Context application = SMPApplication.getAppContext();
            PackageManager pm = application.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                // Flags 0 asks for the basic fields, such as packageName, versionName and
                // versionCode. If the lookup fails, packageInfo stays null and the Package Name
                // and App Version rows are dropped.
                packageInfo = pm.getPackageInfo(application.getPackageName(), 0);
            } catch (Exception e) {
                Log.e("AboutFragment","Couldn't find package info.");
            }


            // "Server" and "Subscriber Info MDN" get no value and are skipped
            switch(label)
            {

                case "Locale":

                    // Gives the default locale's language name in the default display locale, for
                    // example "English" for en_US on an English device.
                    value = Locale.getDefault().getDisplayLanguage();
                    break;

                case "Package Name":
                    if (packageInfo != null)
                    {
                        value = packageInfo.packageName;
                    }
                    break;

                case "App Version":
                    if (packageInfo != null)
                    {
                        int appVersion = packageInfo.versionCode;
                        String versionName = packageInfo.versionName;
                        // versionName can be null when none is declared. The row then reads
                        // "Version Unknown" instead of being dropped. For example, versionName 2.1
                        // gives "Version 2.1".
                        if (versionName != null)
                        {
                            value = "Version "+versionName;
                        }else
                        {
                            value = "Version Unknown";
                        }
                    }
                    break;

                case "Android Version":

                    // The user-visible release string, for example "10".
                    value = String.valueOf(Build.VERSION.RELEASE);

                    break;

                case "Subscriber Info IMSI":
                    // getDeviceId throws SecurityException when the permission check fails. The
                    // catch then leaves value null, so this row is omitted.
                    final TelephonyManager teleMgr = (TelephonyManager)SMPApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
                    int phoneType = teleMgr.getPhoneType();
                    try {
                        value= teleMgr.getDeviceId();
                    } catch (final SecurityException e)
                    {
                        e.printStackTrace();
                    }

                    break;
            }


            // A null value means the label has no case or its data could not be read. Such rows
            // are left out rather than shown with empty text.
            if (value != null)
            {
                items.add(new AboutItem(label, value));
            }
        }

        adapter = new AboutAdapter();
        // Vertical and not reversed, so rows appear top to bottom in items order.
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        builder.setView(dialogLayout);
        return builder.create();
    }

    /**
     * Holds one row: title is the label string from labels and value is the computed text.
     */
    public class AboutItem{


        public AboutItem(String title, String value)
        {
            this.title = title;
            this.value = value;
        }

        public String title;
        public String value;
    }

    public class AboutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public int getItemCount() {

            // Returns 0 for a null or empty list, so the RecyclerView shows no rows instead of
            // failing.
            if (items != null && items.size() != 0) {
                return items.size();
            } else {
                return 0;
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false so the RecyclerView adds the row itself, while the parent
            // still supplies layout params.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.about_list_item, parent, false);
            return new AboutViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // This cast holds because onCreateViewHolder only ever creates AboutViewHolder.
            AboutViewHolder vh = (AboutViewHolder) holder;
            vh.titleView.setText(items.get(position).title);
            vh.valueView.setText(items.get(position).value);

            vh.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                }
            });
        }


        public class AboutViewHolder extends RecyclerView.ViewHolder {

            public View rootView;
            public TextView titleView, valueView;
            public ImageView iconView;

            public AboutViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                titleView = (TextView) itemView.findViewById(R.id.tv_primary_text);
                valueView = (TextView) itemView.findViewById(R.id.tv_secondary_text);
                iconView = (ImageView) itemView.findViewById(R.id.iv_more);
                // The trailing icon in the shared list-item layout is hidden with GONE so it takes
                // no space in about rows.
                iconView.setVisibility(View.GONE);
            }
        }
    }

}
