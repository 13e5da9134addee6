package app.ringback.settings;

public class SelectionItem {
    public RingbackSettingsHelper.TrackListHolder target;
    public int index;
}
