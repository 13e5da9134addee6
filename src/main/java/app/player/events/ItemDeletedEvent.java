/*
 * Carries a deleted item's list position; the track fragments that receive it reload their whole
 * list.
 */
package app.player.events;

public class ItemDeletedEvent {
    public int position;

    public ItemDeletedEvent(int position) {
        this.position = position;
    }
}
