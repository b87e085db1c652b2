/*
 * Handler callback that throws for messages whose what is 0 or 1, using what a_2.f returns for the
 * payload, and returns false for any other message.
 */
package app.ui2;

import android.os.Handler;
import android.os.Message;

public final class ErrorMessageHandler implements Handler.Callback {
    @Override
    public final boolean handleMessage(Message msg) {
        Object obj = msg.obj;
        if (msg.what != 0) {
            if (msg.what != 1) {
                return false;
            }
            throw org.bouncycastle.asn1.pkcs.a_2.f(obj);
        }
        throw org.bouncycastle.asn1.pkcs.a_2.f(obj);
    }
}
