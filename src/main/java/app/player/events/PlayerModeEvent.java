/*
 * Carries an int player mode; the track fragments redraw their first row only when it equals 2.
 */
package app.player.events;

public class PlayerModeEvent {
    public int mode;
    public PlayerModeEvent(int value){
        mode = value;
    }
}
