package app.download;

/**
 * One row of the album_download_details table.
 */
public class AlbumDownloadDetails {
    public String albumArtistName;
    public String albumDownloadStatus;
    public String albumTitle;
    public int songCount;
    public int hasPurchasedAlbum;
}
