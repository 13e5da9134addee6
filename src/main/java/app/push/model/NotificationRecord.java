package app.push.model;

/**
 * A push message kept for the inbox until it is opened.
 */
public class NotificationRecord {
    public String objectId;
    public String title;
    public String body;
    public String uri;
    public String imagePath;
    public long createdAt;

    public long getCreatedAt() {
        return createdAt;
    }
}
