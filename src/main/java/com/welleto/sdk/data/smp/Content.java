/*
 * Holds a Codec, a type and a right string, each reachable both as a public field and through
 * plain getters and setters.
 */
package com.welleto.sdk.data.smp;

public class Content {
    public Codec codec;

    public String type;

    public String right;

    public Codec getCodec () {
        return codec;
    }

    public String getRight () {
        return right;
    }

    public String getType () {
        return type;
    }

    public void setCodec (Codec codec) {
        this.codec = codec;
    }

    public void setRight (String right) {
        this.right = right;
    }

    public void setType (String type) {
        this.type = type;
    }

    /**
     * The nested codec is printed through Codec.toString, or as null when unset.
     */
    @Override
    public String toString () {
        return "Content " + "[codec = " + codec + ", type = " + type + ", right = " + right + "]";
    }
}
