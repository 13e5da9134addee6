/*
 * Options accepts a fromSettings flag; its constructor keeps no state.
 */
package app.settings;

public class Options {
    public Options(boolean fromSettings) {
    }
}
