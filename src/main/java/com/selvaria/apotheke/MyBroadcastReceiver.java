/*
 * Receives SMS Retriever broadcasts and forwards their outcome to one static SMSListener. A
 * successful retrieval passes the message text to onReceived and a timeout calls onTimeout. Any
 * other status is dropped, as is every broadcast that arrives while no listener is set.
 */
package com.selvaria.apotheke;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class MyBroadcastReceiver extends BroadcastReceiver {
    /**
     * Static, so one listener is shared by every receiver instance, including ones the system
     * creates from the manifest.
     */
    private static SMSListener mListener;
    public MyBroadcastReceiver(){ }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())){
            Bundle extras = intent.getExtras();
            // Expects the extras to carry a Status object under EXTRA_STATUS; its status code
            // selects the branch.
            switch(((Status) extras.get(SmsRetriever.EXTRA_STATUS)).getStatusCode())
            {
                case CommonStatusCodes.SUCCESS: {
                    String msg = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    if (mListener != null) {
                        mListener.onReceived(msg);
                    }
                }
                    break;
                case CommonStatusCodes.TIMEOUT:
                {
                    if (mListener != null)
                    {
                        mListener.onTimeout();
                    }
                }
                    break;
                // Any other status code is ignored without notifying the listener.
                default:

                    break;
            }
        }
    }

    /**
     * Replaces the single shared listener; passing null stops forwarding.
     */
    public static void setListener(SMSListener listener) {
        mListener = listener;
    }

    public interface SMSListener {
        void onReceived(String message);

        void onTimeout();
    }
}
