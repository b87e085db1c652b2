/*
 * Routes a future's outcome to one of two targets chosen by kind. Kind 1 completes a
 * FutureCompleter with null, or cancels the pending future in payload when the failure is a
 * RequestCancelledException. Every other kind reports to a ValueConsumer a SurfaceResult holding
 * the payload Surface, with 0 on success and 1 on failure, and expects failures to be
 * cancellations only.
 */
package app.camera.capture;

import android.view.Surface;

import app.common.ValueConsumer;
import app.common.ValuePair;
import app.concurrent.FutureCompleter;
import app.concurrent.PendingFuture;
import app.futures.ResultCallback;
import app.text.support.Checks;

public final class CameraSurfaceCallback implements ResultCallback {
    public static final CameraSurfaceCallback DEFAULT;

    static {
        // Shared kind-0 instance whose callback and payload are the pairs (0, 0) and (1, 1).
        ValuePair zero = new ValuePair(0.0f, 0.0f);
        ValuePair one = new ValuePair(1.0f, 1.0f);
        DEFAULT = new CameraSurfaceCallback(0, zero, one);
    }

    public final int kind;
    public final Object callback;

    public CameraSurfaceCallback(int kind, Object callback, Object payload) {
        this.kind = kind;
        this.callback = callback;
        this.payload = payload;
    }

    public final Object payload;

    @Override
    public void onFailure(Throwable t) {
       switch (kind){
           case 1:
               // In both branches, the boolean returned by cancel or set is handed to checkState.
               if(t instanceof RequestCancelledException){
                   Checks.checkState(null,
                           ((PendingFuture) payload).cancel(false));
               }else{
                   Checks.checkState(null,
                           ((FutureCompleter) callback).set(null));
               }
                 break;
           default:
               // Any failure other than RequestCancelledException is passed to checkState as
               // false, with the throwable in the message, before the result is reported.
               boolean rescued = t instanceof RequestCancelledException;

               Checks.checkState("Camera surface session should only fail with request cancellation. Instead failed due to:\n"
                       + t, rescued);
                 var callbackA = (ValueConsumer) callback;
                     var surface = (Surface)payload;
                   callbackA.accept(new SurfaceResult(1, surface));
       }
    }

    @Override
    public void onSuccess(Object result) {
        switch (kind){
            case 1:
                result = (Void)result;
                Checks.checkState(null,
                        ((FutureCompleter) callback).set(null));
                break;
          default:
              result = (Void)result;
              var callbackA = (ValueConsumer) callback;
                      var surface = (Surface)payload;
              callbackA.accept(new SurfaceResult(0, surface));
        }
    }
}
