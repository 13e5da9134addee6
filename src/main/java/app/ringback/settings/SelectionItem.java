/*
 * Pairs a RingbackSettingsHelper action type with an integer index.
 */
package app.ringback.settings;

public class SelectionItem {
    public RingbackSettingsHelper.ActionType target;
    public int index;
}
