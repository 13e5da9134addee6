package com.welleto.sdk.log;

/**
 * This is the one point class to write log for the SDK.
 */
public class SDKLog
{
    /**
     * Accepts a priority from SDKLoggerConstant. No call writes anything, whatever the arguments.
     */
    public static void d(String className, String message, int priority)
    {
        // Log output is currently disabled.
        if(message != null && message.trim().length() == 0)
        {
        }
    }
}
