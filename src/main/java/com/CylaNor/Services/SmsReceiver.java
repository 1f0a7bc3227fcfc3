/*
 * Joins the parts of a received multi-part SMS into one body and stores that body in
 * AppController.msg only when the sender matches the number in AppController.sendMsg.
 */
package com.CylaNor.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;

import com.CylaNor.Controller.AppController;

/** Keeps the body of the SMS gateway's reply (from AppController.sendMsg) in AppController.msg. */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Without extras or pdus there is no message to read, so the broadcast is ignored.
        Object[] pdus = bundle == null ? null : (Object[]) bundle.get("pdus");
        if (pdus == null) {
            return;
        }
        String format = bundle.getString("format");
        String sender = null;
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            // On API 23 and later the format extra picks between 3GPP and 3GPP2 parsing; older
            // systems have only the one-argument form.
            SmsMessage sms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && format != null
                    ? SmsMessage.createFromPdu((byte[]) pdu, format) : SmsMessage.createFromPdu((byte[]) pdu);
            // The parts of one delivery share a sender, so keeping the last one is enough.
            sender = sms.getOriginatingAddress();
            body.append(sms.getMessageBody());
        }
        // compare also matches numbers written differently, such as with or without a country
        // prefix.
        if (PhoneNumberUtils.compare(sender, AppController.sendMsg)) {
            AppController.msg = body.toString();
        }
    }
}
