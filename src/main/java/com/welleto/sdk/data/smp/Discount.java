/*
 * Holds an amount kept as a string and a percentage kept as an int, with plain accessors.
 */
package com.welleto.sdk.data.smp;

public class Discount {
    public String amount;

    /**
     * An int field defaults to 0, so an unset percentage reads as 0.
     */
    public int percentage;

    public String getAmount () {
        return amount;
    }

    public void setAmount (String amount) {
        this.amount = amount;
    }

    public int getPercentage () {
        return percentage;
    }

    public void setPercentage (int percentage) {
        this.percentage = percentage;
    }

    @Override
    public String toString () {
        return "Discount " + "[amount = " + amount + ", percentage = " + percentage + "]";
    }
}
