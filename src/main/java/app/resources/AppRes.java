/*
 * Integer resource identifier constants; those with initializers are compile-time constants copied
 * into callers, while the three set in the static block are read at run time and trigger class
 * initialization.
 */
package app.resources;

public final class AppRes {
    public static final int Onmoskey;
    public static final int app_name = 2131820601;
    public static final int authenticate_at_startup;
    public static final int authentication_strategy = 2131820609;
    public static final int credentialing_strategy = 2131820677;
    public static final int overwrite_mdn;
    public static final int store_music_chart_id = 2131820972;
    public static final int store_rbt_chart_id = 2131820977;
    public static final int store_rt_chart_id = 2131820983;

    static {
        Onmoskey = 2131820546;
        authenticate_at_startup = 2131820608;
        overwrite_mdn = 2131820853;
    }
}
