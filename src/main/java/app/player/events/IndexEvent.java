/*
 * Wraps one int index in a public, mutable field for posting as an event.
 */
package app.player.events;

public class IndexEvent {
    public int value;

    public IndexEvent(int value){
        this.value = value;
    }
}
