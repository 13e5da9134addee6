/*
 * Listens for incoming SMS broadcasts and logs a debug line for each message whose sender address
 * equals the short code given to the constructor.
 */
package com.welleto.sdk.core.api.auth.receiver;

import android.util.Log;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.welleto.sdk.log.SDKLog;

/**
 * Receives the incoming SMS of the OTP short code.
 */
public class IncomingSMSRecieverHandler extends BroadcastReceiver {

    public static final String TAG = "IncomingSMSRecieverHandler";

    public String shortCode;

    public IncomingSMSRecieverHandler(String shortCode) {
        this.shortCode = shortCode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        // A null array means no messages could be read from the intent, so the receiver returns
        // without logging.
        if (messages == null) {
            return;
        }
        for (SmsMessage message : messages) {
            // Matching is exact string equality, so a sender written in another format does not
            // match, and a null short code matches nothing.
            if (message != null && shortCode != null && shortCode.equals(message.getOriginatingAddress())) {
                SDKLog.d(TAG, "OTP message received from " + shortCode, Log.DEBUG);
            }
        }
    }
}
