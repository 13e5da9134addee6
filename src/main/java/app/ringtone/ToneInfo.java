/*
 * Holds a tone's title, file path and content URI string, as filled by RingtoneHandler.
 */
package app.ringtone;

public class ToneInfo
{
    public String title;
    public String path;
    public String uri;
}
