/*
 * Builds the app's storage path strings once, at class load, from the application context's files
 * directory and string resources. Each folder path is the absolute storage root, then the root
 * folder name, a separator and one subfolder name. The getters create their folder on demand with
 * mkdirs and hand back the path string. Loading this class needs the application context and its
 * resources to be ready, because every static field reads them during initialisation.
 */
package app.download.storage;

import android.os.Environment;

import com.welleto.smp.application.SMPApplication;
import com.sprint.android.musicplus2033.R;

import java.io.File;

public class StoragePaths {
    /**
     * The trailing separator is added only when it is missing, so names can be appended directly;
     * a directory path "/x/files" becomes "/x/files/".
     */
    public static final String storageRoot = (getStorageDirectory().getPath().endsWith(File.separator)
            ? getStorageDirectory().getPath()
            : getStorageDirectory().getPath() + File.separator);
    public static final String rootFolderName = SMPApplication.getAppContext().getResources().getString(R.string.app_root_folder_name);
    /**
     * No separator is inserted after the root folder name; a child needs one added, as the folder
     * paths below do.
     */
    public static final String rootFolder = storageRoot + rootFolderName;

    public static final String musicFolderName = SMPApplication.getAppContext().getResources().getString(R.string.app_music_folder_name);
    public static final String tempFolderName = SMPApplication.getAppContext().getResources().getString(R.string.app_temp_folder_name);
    public static final String ringtoneFolderName = SMPApplication.getAppContext().getResources().getString(R.string.app_ringtone_folder_name);
    public static final String notificationtoneFolderName = SMPApplication.getAppContext().getResources().getString(R.string.app_notificationtone_folder_name);

    public static final String albumArtFolderName = SMPApplication.getAppContext().getResources().getString(R.string.album_artwork_folder_name);

    public static final String fileExtension = SMPApplication.getAppContext().getResources().getString(R.string.file_extension);
    public static final String ringtoneFileExtension = SMPApplication.getAppContext().getResources().getString(R.string.ringtonefile_extension);
    public static final String notificationtoneFileExtension = SMPApplication.getAppContext().getResources().getString(R.string.notificationtonefile_extension);

    /**
     * Same trailing-separator rule as storageRoot, but built from the absolute path; all subfolder
     * paths below use this root.
     */
    public static final String storageRootAbsolute = (getStorageDirectory().getAbsolutePath().endsWith(File.separator)
            ? getStorageDirectory().getAbsolutePath()
            : getStorageDirectory().getAbsolutePath() + File.separator);

    public static final String musicFolderPath = (storageRootAbsolute + rootFolderName) + File.separator + musicFolderName;

    public static final String ringtoneFolderPath = (storageRootAbsolute + rootFolderName) + File.separator + ringtoneFolderName;
    public static final String notificationtoneFolderPath = (storageRootAbsolute + rootFolderName) + File.separator + notificationtoneFolderName;

    public static final String albumArtFolderPath = (storageRootAbsolute + rootFolderName) + File.separator + albumArtFolderName;

    /**
     * The storage root: the app's own external files directory (writable without a permission), else its files directory.
     */
    public static File getStorageDirectory() {
        File dir = SMPApplication.getAppContext().getExternalFilesDir(null);
        return dir != null ? dir : SMPApplication.getAppContext().getFilesDir();
    }

    /**
     * Unlike the other getters, this one returns folder.getAbsolutePath() and not the stored
     * constant.
     */
    public static String getAlbumArtFolder() {
        File folder = new File(albumArtFolderPath);
        // The result of mkdirs is not checked, so the path is returned even if creation fails; an
        // existing folder is left as it is.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    public static String getMusicFolder() {
        Environment.getExternalStorageState();
        File folder = new File(musicFolderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return musicFolderPath;
    }

    public static String getNotificationtoneFolder() {
        File folder = new File(notificationtoneFolderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return notificationtoneFolderPath;
    }

    public static String getRingtoneFolder() {
        File folder = new File(ringtoneFolderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return ringtoneFolderPath;
    }

    public static String getRootFolder() {
        File folder = new File(rootFolder);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return rootFolder;
    }
}
