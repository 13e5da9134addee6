/*
 * Stand-in for Urban Airship's ActionValue (urbanairship-core, not served by the registry): the value of a push action.
 */
package com.urbanairship.actions;

public class ActionValue {

    private final Object value;

    public ActionValue(Object value) {
        this.value = value;
    }

    public String getString() {
        return value instanceof String ? (String) value : null;
    }
}
