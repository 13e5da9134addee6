/*
 * Single-method callback that passes an action type, a position and a change type, all as ints.
 */
package app.media.cache;

public interface ItemActionCallback {
    void onAction(int actionType,int position, int changeType);
}
