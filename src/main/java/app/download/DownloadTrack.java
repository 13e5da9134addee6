/*
 * A plain holder for one stored download's fields, plus a mapping from a numeric subtype to a
 * category name.
 */
package app.download;

/**
 * One row of the download_track_detials table (TaskDbController writes and reads it).
 */
public class DownloadTrack {

    public int downloadId;
    public String objectId;
    public String name;
    public String artistId;
    public String artistName;
    public String albumId;
    public String albumName;
    public String imagePath;
    public String categoryId;
    public String completePreviewPath;
    public String downloadSavePath;
    public long downloadStartTime;
    public long downloadCompletionTime;
    public long duration;
    public int explicitFlag;
    public int subtype;
    public String genreName;

    public DownloadTrack() {
    }

    /**
     * 11 maps to "ringtone", 14 to "notificationtone", and any other value, 0 or negative
     * included, to "music".
     */
    public static String categoryFromSubType(int subType) {
        switch (subType) {
            case 11:
                return "ringtone";
            case 14:
                return "notificationtone";
            default:
                return "music";
        }
    }
}
