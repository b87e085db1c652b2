/*
 * Handler callback bound to a MessageTarget; any message whose what is not 0 is declined by
 * returning false, so the Handler processes it itself.
 */
package app.ui2;

import android.os.Handler;
import android.os.Message;

import dispatch.MessageTarget;

public final class TargetMessageHandler implements Handler.Callback {
    public final MessageTarget target;

    public TargetMessageHandler(MessageTarget target) {
        this.target = target;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what != 0) {
            return false;
        }
        MessageTarget target = this.target;
        // Any payload fails the cast; handling always ends in an exception.
        if (msg.obj != null) {
            throw new ClassCastException();
        }
        // The target's lock is taken before the throw and released as the exception leaves the
        // block.
        synchronized (target.lock) {
            throw null;
        }
    }
}
