/*
 * Pairs an id with a name, and toString prints both.
 */
package com.welleto.sdk.data.smp;

public class Codec {
    public String id;

    public String name;

    @Override
    public String toString () {
        return "Codec " + "[id = " + id + ", name = " + name + "]";
    }
}
