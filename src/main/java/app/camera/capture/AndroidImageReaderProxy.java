/*
 * Packs several unrelated callbacks and helpers into one class, whose type field (fixed by the
 * chosen constructor) decides what lock, enabled and imageReader hold. Each method casts those
 * fields, so it must only be called on the type it serves. Type 0 wraps an ImageReader: every
 * reader call is serialized on lock, and enabled is the flag ImageAvailableDispatcher reads to
 * drop callbacks once the listener is cleared. onSuccess and onFailure serve type 2 focus results
 * and, in their default branches, type 9 video state and other surface updates. The static helpers
 * match requested dynamic ranges against fully specified candidates and intersect constraint sets.
 */
package app.camera.capture;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.hardware.camera2.CameraCharacteristics;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;

import app.camera.impl.ImageAvailableCallback;
import app.camera.impl.ImageReaderHandle;
import app.camera.video.VideoOutputController;
import app.camera.view.FocusState;
import app.camera2.compat.CharacteristicsCompat;
import app.camera2.profiles.ConstraintLookup;
import app.camera2.ranges.RangeProfiles;
import app.channels.ChannelFactory;
import app.channels.ChannelImpl;
import app.channels.OverflowPolicy;
import app.concurrent.PendingFuture;
import app.coroutines.CancellableJob;
import app.coroutines.Coroutines;
import app.coroutines.Scope;
import app.executors.HandlerProvider;
import app.functions.ComposableContent;
import app.futures.ResultCallback;
import app.gestures.GestureSource;
import app.holder.ClientConfiguration;
import app.holder.InstallationIdProvider;
import app.holder.MultiTypeAdapter;
import app.holder.TokenCallback;
import app.holder.TokenRequest;
import h7.TaggedHolder;
import app.input.pointer.PointerChange;
import app.input.pointer.PointerIds;
import app.intents.ExtrasHolder;
import app.paypal.PendingRequest;
import app.paypal.client.ClientState;
import app.paypal.json.PaymentResource;
import app.paypal.result.PayPalResult;
import app.tasks.CompletionListener;
import app.tasks.TaskResult;
import app.text.support.Checks;
import app.text.support.DebugLog;
import app.ui.SelectionPair;
import app.ui.scroll.SuspendBlock;

import com.braintreepayments.api.PayPalCheckoutRequest;
import com.braintreepayments.api.PayPalRequest;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import org.json.JSONException;

// Shared implementation: which members are meaningful depends on the type chosen by the constructor.
public final class AndroidImageReaderProxy implements ImageReaderHandle , ResultCallback , TokenCallback {
    /**
     * Holds, depending on type, a plain monitor, an ExtrasHolder, a launched job, a TokenRequest,
     * a TaggedHolder, transition info, range profiles or a VideoOutputController.
     */
    public final Object lock ;

    /**
     * Per type, this is the listener-cleared flag (type 0), the "results no longer wanted" flag
     * (type 2), the drain-in-progress flag (listener queue), the start-handle flag (type 4), the
     * token parameter choice (type 5), the capability flag (type 8) or the "was open" flag (type
     * 9).
     */
    public boolean enabled ;
    /**
     * The main payload per type, for example the ImageReader, a channel, the live data receiving
     * focus states, a SelectionPair, an Intent, a PendingFuture or the lazily created listener
     * queue.
     */
    public Object imageReader ;

    public final int type;

    /**
     * enabled starts true, so the reader forwards nothing until setImageListener clears it.
     */
    public AndroidImageReaderProxy(ImageReader imageReader) {
        type = 0;
        this.lock = new Object();
        this.enabled = true;
        this.imageReader = imageReader;
    }

    /**
     * Value 7 builds a VIEW intent with an ExtrasHolder and sets enabled. Any other value only
     * creates a monitor, leaving imageReader null and enabled false, which is the starting state
     * addListener and drainListeners rely on.
     */
    public AndroidImageReaderProxy(int d){
         type = d;
        switch (d){
            case 7:
                imageReader =  new Intent("android.intent.action.VIEW");
                lock = new ExtrasHolder(13);
                enabled = true;
               break;
            default:
                lock = new Object();
        }




    }


    public AndroidImageReaderProxy(TokenRequest data, boolean start, ClientConfiguration callback){
        type = 5;
        this.lock = data;
        this.enabled = start;
        this.imageReader = callback;
    }


    /**
     * The channel is assigned before the coroutine is launched with a block that receives this
     * object. lock then holds the returned job, which cancelPendingWork cancels.
     */
    public AndroidImageReaderProxy(Scope scope, boolean start, ComposableContent block){
        type = 1;
        enabled = start;
        imageReader = ChannelFactory.create(-2, 4, OverflowPolicy.SUSPEND);
        lock  = Coroutines.launch(scope, null ,new SuspendBlock(block,this,null,2),3);
    }

    /**
     * enabled starts false, meaning focus results are still wanted; onFailure sets it after a
     * cancellation, and later results are then ignored.
     */
    public AndroidImageReaderProxy(PointF rect, androidx.lifecycle.i0_2 liveData){
        type = 2;
        enabled = false;
        lock = new Object();
        imageReader = liveData;
    }

    public AndroidImageReaderProxy(GestureSource source, TaggedHolder taken){
        type = 3;
        imageReader = source;
        lock = taken;
    }

    public AndroidImageReaderProxy(boolean isStart, SelectionPair pair, androidx.recyclerview.widget.p_2 info){
        type = 4;
        this.enabled = isStart;
        this.imageReader = pair;
        this.lock = info;
    }

    /**
     * onSuccess compares openCallback against the controller's current pendingFuture; wasOpen
     * picks the state it writes.
     */
    public AndroidImageReaderProxy(VideoOutputController managerImpl, PendingFuture openCallback, boolean wasOpen){
        type = 9;
        lock = managerImpl;
        imageReader = openCallback;
        enabled = wasOpen;
    }


    /**
     * enabled becomes true only when the advertised capabilities include the value 18; a null
     * capability array leaves it false.
     */
    public AndroidImageReaderProxy(CharacteristicsCompat b){
        type = 8;
        imageReader = b;
        lock = RangeProfiles.fromCharacteristics(b);
        enabled = false;
        int[] availableCapabilities = (int[]) b.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        if(availableCapabilities != null) {
            for (int availableCapability : availableCapabilities) {
                if (availableCapability == 18) {
                    enabled = true;
                    break;
                }
            }
        }
    }

    /**
     * Encoding 0 accepts any candidate, 2 accepts any but 1, and other values need equality. Bit
     * depth 0 accepts any depth. Example: requested encoding 2 with depth 0 gives true for a
     * candidate of encoding 3 and depth 10, but false for encoding 1.
     */
    public static boolean matchesRange(DynamicRangeSpec requested, DynamicRangeSpec candidate) {
        boolean fullySpecified = candidate.isFullySpecified();
        int candidateEncoding = candidate.encoding;
        Checks.checkState("Fully specified range is not actually fully specified.", fullySpecified);
        int requestedEncoding = requested.encoding;
        if ((requestedEncoding != 2 || candidateEncoding != 1)
                && (requestedEncoding == 2 || requestedEncoding == 0 || requestedEncoding == candidateEncoding)) {
            int requestedBitDepth = requested.bitDepth;
            if (requestedBitDepth == 0 || requestedBitDepth == candidate.bitDepth) {
                return true;
            }
        }
        return false;
    }

    /**
     * A candidate absent from supported is logged under the DynamicRangeResolver tag and rejected
     * before matchesRange runs.
     */
    public static boolean isSupportedMatch(DynamicRangeSpec requested, DynamicRangeSpec candidate, HashSet supported) {
        if (!supported.contains(candidate)) {
            requested.toString();
            candidate.toString();
            DebugLog.log(3, "DynamicRangeResolver");
            return false;
        }
        return matchesRange(requested, candidate);
    }

    /**
     * Scans candidates in insertion order and returns the first supported match, or null. A
     * requested encoding of 1 returns null at once, and candidates with encoding 1 are skipped, so
     * an encoding-1 range is never returned.
     */
    public static DynamicRangeSpec findSupportedRange(DynamicRangeSpec requested, LinkedHashSet candidates, HashSet supported) {
        if (requested.encoding != 1) {
            for (DynamicRangeSpec candidate : (LinkedHashSet<DynamicRangeSpec>) candidates) {
                Checks.checkNotNull(candidate, "Fully specified DynamicRange cannot be null.");
                int encoding = candidate.encoding;
                Checks.checkState("Fully specified DynamicRange must have fully defined encoding.", candidate.isFullySpecified());
                if (encoding == 1 || !isSupportedMatch(requested, candidate, supported)) {
                    continue;
                }
                return candidate;
            }
        }
        return null;
    }

    /**
     * Narrows the caller's non-empty set in place to the constraints also allowed for range; if
     * range has no constraints, the set is untouched. When the intersection is empty, the set has
     * already been emptied by retainAll, so the exception message uses the copy taken beforehand.
     */
    public static void updateConstraints(HashSet constraints, DynamicRangeSpec range, RangeProfiles profiles) {
        Checks.checkState("Cannot update already-empty constraints.", !constraints.isEmpty());
        Set rangeConstraints = ((ConstraintLookup) profiles.lookup).getConstraints(range);
        if (!rangeConstraints.isEmpty()) {
            HashSet existing = new HashSet<>(constraints);
            constraints.retainAll(rangeConstraints);
            if (constraints.isEmpty()) {
                String joinedConstraints = TextUtils.join("\n  ", rangeConstraints);
                String joinedExisting = TextUtils.join("\n  ", existing);
                String message = "Constraints of dynamic range cannot be combined with existing constraints.\nDynamic range:\n  "
                        + range + "\nConstraints:\n  " + joinedConstraints + "\nExisting constraints:\n  " + joinedExisting;
                throw new IllegalArgumentException(message);
            }
        }
    }


    /**
     * Type 2 works under lock and only while results are still wanted. An
     * OperationCancelledException posts FocusState(0) and stops further results; any other failure
     * posts FocusState(4). All other types only log failures that are not a CancellationException.
     */
    @Override
    public void onFailure(Throwable t) {
        Object l ;
        switch (type){
            case 2:
                 boolean success = false;
                 l = lock;
                synchronized (l) {
                    if (!enabled){
                        if(t instanceof OperationCancelledException){
                            success = true;
                        }
                        if(success){
                            DebugLog.log(3,"CameraController");
                            ((androidx.lifecycle.i0_2)imageReader).k(new FocusState(0));
                            synchronized (lock) {
                                enabled = true;
                            }
                        }else{
                            DebugLog.log(3,"CameraController");
                            ((androidx.lifecycle.i0_2)imageReader).k(new FocusState(4));
                        }

                    }

                }

                break;

            default:

                if (!(t instanceof CancellationException)) {
                    DebugLog.error("VideoCapture",
                            t,(  "Surface update completed with unexpected exception"));
                }
        }
    }


    @Override
    public int getWidth2(){
        synchronized (lock){
            return  ((ImageReader) imageReader).getWidth();
        }
    }



    /**
     * A null token passes error to the request's callback. Otherwise the token is parsed as JSON,
     * and a JSONException goes to the callback as the error. A result is delivered even when there
     * is no redirect URL, in which case only request and returnUrl are set.
     */
    @Override
    public void onTokenResult(String token, Exception error){
        TokenRequest data = (TokenRequest) lock;
       PendingRequest params = (PendingRequest) data.params;
        if(token == null){
            ((PayPalResult) params.callback).onResult(null,error);
        }else{
            try {
                PayPalRequest payPalRequest = ((PayPalRequest) params.request);
                PayPalResult response = new PayPalResult();
                response.request = payPalRequest;
                response.returnUrl = (String) ((ClientState) params.client).returnUrl;
                PaymentResource configuration = PaymentResource.fromJson(token);
                String approvalUrl = configuration.redirectUrl;
                if(approvalUrl != null){
                    Uri approvalUri = Uri.parse(approvalUrl);
                    // enabled chooses which query parameter is read; its presence only decides
                    // whether clientMetadataId is filled in below.
                    String orderIDOrEC = approvalUri.getQueryParameter(enabled ? "ba_token" : "token");

                    String facebookAppExtraParams ;

                    // An id already set on the request wins; otherwise it is derived from the
                    // installation id and the client configuration.
                    if(payPalRequest.i == null) {
                        InstallationIdProvider installationIdProvider =
                                (InstallationIdProvider) ((ClientState) params.client).idProvider;
                        Context d = (Context) params.context;
                        ClientConfiguration sender = (ClientConfiguration) imageReader;
                        MultiTypeAdapter adapter = new MultiTypeAdapter(2);
                        adapter.delegate = installationIdProvider.getInstallationId(d);
                        facebookAppExtraParams = installationIdProvider.preferenceStore.getClientMetadataId(d,sender,adapter) ;
                    }else{
                        facebookAppExtraParams = payPalRequest.i;
                    }
                    if(orderIDOrEC != null) response.clientMetadataId = facebookAppExtraParams;
                    // useraction is the checkout request's l, or empty for other request types,
                    // and it is appended even when empty.
                    response.approvalUrl = approvalUri.buildUpon().appendQueryParameter("useraction",payPalRequest instanceof PayPalCheckoutRequest ?
                            ((PayPalCheckoutRequest) payPalRequest).l : "").toString();
                }

                ((PayPalResult) params.callback).onResult(response,null);
            } catch (JSONException e) {
                ((PayPalResult) params.callback).onResult(null,e);
            }
        }
    }


    /**
     * Clearing enabled under lock arms the dispatcher; reader callbacks arrive on the
     * HandlerProvider handler and are then handed on to executor.
     */
    @Override
    public void setImageListener(ImageAvailableCallback listener, Executor executor){
        synchronized (lock){

            enabled = false;
            var listener2 = new ImageAvailableDispatcher(this, executor, listener);
            ((ImageReader)imageReader).setOnImageAvailableListener(listener2
                    , HandlerProvider.get());
        }
    }

    @Override
    public void close(){
        synchronized (lock){
                ((ImageReader)imageReader).close();
        }
    }

    /**
     * Returns null when no image is available or when the reader throws exactly the
     * uninitialized-ImageReaderContext message; any other RuntimeException propagates.
     */
    @Override
    public ImageFrame acquireLatestImage2(){
        synchronized (lock){
            Image image = null;
            try {
                image = ((ImageReader) imageReader).acquireLatestImage();
            }catch (RuntimeException e){
                if(!"ImageReaderContext is not initialized".equals(e.getMessage())) throw e;
            }

            if(image != null) return
                    new AndroidImageProxy(image);
        }
        return null;
    }

    @Override
    public int getImageFormat2(){
        synchronized (lock){
            return ((ImageReader)imageReader).getImageFormat();
        }
    }

    /**
     * Returns the pressed flag of the first PointerChange whose id PointerIds.matches with
     * timestamp; later matches are never consulted, and no match gives false.
     */
    public boolean hasFlashAt(long timestamp){
       List times = (List) ((TaggedHolder) lock).items;
       int size = times.size();
       PointerChange t = null;
       for (int i = 0; i < size; i++) {
           PointerChange one = (PointerChange) times.get(i);
           if(PointerIds.matches(one.id, timestamp)) {
               t = one;
               break;
           }
       }

       boolean hasFlash =  t!= null && t.pressed;
       return hasFlash;
    }

    /**
     * Because enabled is set before the listener is removed, a dispatcher callback already waiting
     * on lock finds the flag set and posts nothing.
     */
    @Override
    public void clearImageListener(){
        synchronized (lock){
            enabled = true;
            ((ImageReader)imageReader).setOnImageAvailableListener(null,null);
        }
    }

    @Override
    public int getHeight(){
        synchronized (lock){
            return ((ImageReader)imageReader).getHeight() ;
        }
    }

    @Override
    public Surface getSurface(){
        synchronized (lock){
            return ((ImageReader)imageReader).getSurface();
        }
    }

    @Override
    public int getMaxImages2(){
        synchronized (lock){
            return ((ImageReader)imageReader).getMaxImages();
        }
    }

    /**
     * The channel is closed with a CancellationException first, and then the launched job is
     * cancelled.
     */
    public void cancelPendingWork(){
        var ch = (ChannelImpl)imageReader;
        ch.close(true,new CancellationException("onBack" +
                " cancelled"));

        var job = (CancellableJob)lock;
        job.cancel(null);
    }

    @Override
    public ImageFrame  acquireNextImage2(){
        synchronized (lock){
            Image image = null;
            try {
                image = ((ImageReader) imageReader).acquireNextImage();
            }catch (RuntimeException e){
                if(!"ImageReaderContext is not initialized".equals(e.getMessage())) throw e;
            }

            if(image != null) return
                    new AndroidImageProxy(image);
        }
        return null;
    }

    /**
     * Compares info.b with info.c: less gives 2, greater gives 1 and equal gives 3, which toString
     * shows as NOT_CROSSED, CROSSED and COLLAPSED.
     */
    public int getCrossedState() {
        androidx.recyclerview.widget.p_2 info = (androidx.recyclerview.widget.p_2) lock;

        if (info.b < info.c) {

            return 2;
        }

        if (info.b > info.c) {
            return 1;
        }

        return 3;
    }

    /**
     * Type 2 posts FocusState 2 or 3 for a successful or failed outcome, but only while results
     * are wanted and the outcome is non-null. Other types act only if this future is still the
     * controller's pendingFuture. The new state is 1 when enabled and 2 otherwise; it is skipped
     * when the current state is 3 or already equal, so only a real change reaches the state sink.
     */
    @Override
    public void onSuccess(Object result) {
        switch (type){
            case 2:
                FocusOutcome success = (FocusOutcome)result;
                Object l = lock;
                synchronized (l){
                    if(!enabled){
                        if(success != null){
                            DebugLog.log(3,"CameraController");
                            ((androidx.lifecycle.i0_2)imageReader)
                                    .k(new FocusState( success.successful ? 2 : 3));
                        }
                    }

                }
                break;
            default:
                result = (Void) result;
                PendingFuture future =  (PendingFuture)imageReader;
                VideoOutputController managerImpl = (VideoOutputController) lock;
                final PendingFuture openCallback = managerImpl.pendingFuture;
                if (future == openCallback) {
                    int initialCameraXState = managerImpl.state;
                    if (initialCameraXState == 3) {
                        break;
                    }
                    int restInt ;
                    if(enabled){
                        restInt = 1;
                    }else{
                        restInt = 2;
                    }

                    if (restInt == initialCameraXState) {
                        break;
                    }
                    managerImpl.state = restInt;
                    managerImpl.getStateSink().update(restInt);
                }
                break;
        }
    }


    @Override
    public String toString() {
        switch (type){
            case 4:
               return  "SingleSelectionLayout(isStartHandle="+enabled+", crossed="+ ("" +
                        (getCrossedState()==1?"CROSSED":getCrossedState()==2?"NOT_CROSSED":getCrossedState()==
                                3?"COLLAPSED":"null") )+", info=\n\t" + (androidx.recyclerview.widget.p_2)lock + ')';
            default:
                return super.toString();
        }
    }

    /**
     * The queue is created on first use. Adding under lock lets other threads enqueue while a
     * drain runs, and that drain picks up the new entries.
     */
    public void addListener(CompletionListener listener){
        synchronized (lock){
            if(imageReader == null) imageReader = new ArrayDeque<>();
            ((ArrayDeque<CompletionListener>)imageReader).add(listener);
        }
    }

    /**
     * Runs each queued listener with event, one drain at a time: enabled marks a drain in
     * progress, so a concurrent or nested call returns at once. Each listener is polled under lock
     * but invoked outside it. The flag is cleared in the same locked step that finds the queue
     * empty, so a listener added afterwards waits for the next call.
     */
    public void drainListeners(TaskResult event){
        synchronized (lock){
            if(imageReader ==null || enabled ) return;
            enabled = true;
        }
        while(true){
            CompletionListener l = null;
            synchronized (lock){
                l = ((ArrayDeque<CompletionListener>)imageReader).poll();
                if(l == null){
                    enabled = false;
                    break;
                }
            }
            l.onComplete(event);
        }
    }

    /**
     * Reports a change when this pair is null, other is null, the start flags differ, or either b
     * or c differs between the two infos.
     */
    public boolean hasChanged(AndroidImageReaderProxy other){
        if((SelectionPair)imageReader == null || other == null || enabled != other.enabled)
            return true;

        androidx.recyclerview.widget.p_2 transitionInfo = (androidx.recyclerview.widget.p_2) lock;
        androidx.recyclerview.widget.p_2 otherTransitionInfo = (androidx.recyclerview.widget.p_2) other.lock;
        if(transitionInfo.b != otherTransitionInfo.b || transitionInfo.c != otherTransitionInfo.c)
            return true;

        return false;
    }


}
