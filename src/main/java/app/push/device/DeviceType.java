package app.push.device;

/**
 * The kind of device, sent as a push channel tag.
 */
public enum DeviceType {
    /**
     * Declaration order fixes ordinal(): TABLET is 0 and MOBILE_PHONE is 1.
     */
    TABLET,
    MOBILE_PHONE
}
