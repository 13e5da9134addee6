/*
 * Holds one availability entry: a right string, a Codec, and arrays of Individual and
 * Subscriptions objects, all public and set directly.
 */
package com.welleto.sdk.data.smp;

public class Availability {
    public String right;

    public Codec codec;

    public Individual[] individual;

    public Subscriptions[] subscriptions;

    @Override
    public String toString () {
        return "Availability " + "[individual = " + individual + ", subscriptions = " + subscriptions + ", codec = "
                + codec + ", right = " + right + "]";
    }
}
