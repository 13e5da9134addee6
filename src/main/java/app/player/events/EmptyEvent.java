/*
 * Carries no data; the constructor discards its int argument.
 */
package app.player.events;

public class EmptyEvent {

    public EmptyEvent(int value){
    }
}
