/*
 * Wraps a mutable play state whose only defined value is STOPPED.
 */
package app.store.track;

public class StatusHolder {

    public enum PlayState {
        STOPPED("STOPPED");
        
        PlayState(String str) {
        }
    }

    public PlayState status;

    public StatusHolder(PlayState playSate) {
        this.status = playSate;
    }
}
