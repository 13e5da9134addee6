/*
 * Names six account status values as bare constants, with no fields or methods.
 */
package com.welleto.sdk.core.client;

public enum UserStatus {
    ACTIVE,
    DEACTIVATED,
    ACT_PENDING,
    NEW_USER,
    SUSPENDED,
    GRACE_USER;
}
