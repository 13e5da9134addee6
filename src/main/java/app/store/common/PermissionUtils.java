/*
 * Lists the Android runtime permissions the app requests, leaving out contacts when the
 * application has contacts disabled.
 */
package app.store.common;

import com.welleto.smp.application.SMPApplication;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    static {
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS",
                "android.permission.READ_PHONE_STATE"};
    }

    /**
     * Always returns storage write and phone state, in that order. READ_CONTACTS is appended third
     * only when SMPApplication.isContactsDisabled() is false.
     */
    public static String[] getRequiredPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissions.add("android.permission.READ_PHONE_STATE");
        if (!SMPApplication.isContactsDisabled())
            permissions.add("android.permission.READ_CONTACTS");

        return permissions.toArray(new String[permissions.size()]);
    }
}
