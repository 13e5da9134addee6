/*
 * Priority levels passed to SDKLog.d: production 1, QA 2, development 3.
 */
package com.welleto.sdk.log;

public final class SDKLoggerConstant
{
    public static final int PRIORITY_LEVEL_PROD = 1;
    public static final int PRIORITY_LEVEL_QA = 2;
    public static final int PRIORITY_LEVEL_DEV = 3;
}
