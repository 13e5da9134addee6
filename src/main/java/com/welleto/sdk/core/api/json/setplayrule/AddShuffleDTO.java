/*
 * Wraps one id string given at construction; toString prints it in brackets.
 */
package com.welleto.sdk.core.api.json.setplayrule;

public class AddShuffleDTO {

    public String id;

    public AddShuffleDTO(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "AddShuffleDTO [id = " + id + "]";
    }
}
