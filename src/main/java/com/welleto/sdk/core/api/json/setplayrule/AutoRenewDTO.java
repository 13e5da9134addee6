/*
 * Carries a single boolean autoRenew flag, which is set by the constructor.
 */
package com.welleto.sdk.core.api.json.setplayrule;

//serialize setAutoRenew() request object
public class AutoRenewDTO {
    public boolean autoRenew;

    public AutoRenewDTO(boolean autoRenew) {
        this.autoRenew = autoRenew;
    }

    /**
     * The label reads "ClassPojo" rather than the class name.
     */
    @Override
    public String toString() {
        return "ClassPojo [autoRenew = " + autoRenew + "]";
    }
}
