/*
 * Holds one resource identifier, set in a static initializer.
 */
package app.resources;

public final class BannerRes {
    public static final int banner_wxh;

    static {
        banner_wxh = 2131165271;
    }
}
