/*
 * Holds a phone number, a pin and the accepted terms and privacy versions, all as strings. The
 * tnc_version and privacy_version names match the JSON keys that UpdateUserInfo sends.
 */
package com.welleto.sdk.core.api.json;

public class MSISDNDTO {

    public String pin;
    public String privacy_version;
    public String msisdn;
    public String tnc_version;

    public String getMsisdn() {
        return msisdn;
    }

    public String getPin() {
        return pin;
    }

    public String getPrivacy_version() {
        return privacy_version;
    }

    public String getTnc_version() {
        return tnc_version;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setPrivacy_version(String privacy_version) {
        this.privacy_version = privacy_version;
    }

    public void setTnc_version(String tnc_version) {
        this.tnc_version = tnc_version;
    }

    /**
     * Every field is included, with pin first, so the result contains the pin value as given.
     */
    @Override
    public String toString() {
        return "MSISDNDTO [pin = " + pin
                + ", privacy_version = "
                + privacy_version
                + ", msisdn = " + msisdn
                + ", tnc_version = " + tnc_version
                + "]";
    }
}
