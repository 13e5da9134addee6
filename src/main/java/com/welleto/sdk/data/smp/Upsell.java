/*
 * Holds promotional text and a title plus a target type and a target id, all as public strings
 * that toString prints.
 */
package com.welleto.sdk.data.smp;

public class Upsell {
    public String promo_text;

    public String promo_title;

    public String target_type;

    public String target_id;

    @Override
    public String toString () {
        return "Upsell " + "[promo_title = " + promo_title + ", promo_text = " + promo_text + ", target_type = "
                + target_type + ", target_id = " + target_id + "]";
    }
}
