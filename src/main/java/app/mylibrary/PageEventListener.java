/*
 * Adds nothing to PageEventListener2's page-change and state callbacks.
 */
package app.mylibrary;

public interface PageEventListener extends PageEventListener2 {

}
