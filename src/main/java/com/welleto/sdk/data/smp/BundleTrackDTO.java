/*
 * Extends SMPTrackDTO with a name, a subtype and an array of Items.
 */
package com.welleto.sdk.data.smp;

public class BundleTrackDTO extends SMPTrackDTO {

    public Items[] items;

    public String name;

    public String subtype;
}
