/*
 * Routes many unrelated callback interfaces through one class: the integer kind picks the branch
 * each override takes, and first and second are cast to the types that branch expects.
 * Authorization runs in two stages. A non-14 kind wraps the event in a PendingEvent and asks for
 * authorization again through a new kind-14 instance. That instance loads a configuration from a
 * timed preference cache or fetches it over HTTP. Most other overrides pass the captured pair,
 * plus their argument, to one target; the completer overrides wire the completer in and return a
 * label string.
 */
package app.callbacks

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.SystemClock
import android.view.Surface
import androidx.appcompat.widget.m0_2
import androidx.fragment.app.c_2
import androidx.window.layout.a0_2
import api.ApiClient
import camera.CameraInitializer
import camera.FrameImage
import camera.InitTask
import camera.MeteringAction
import camera.ResultDispatcher
import camera.SessionHolder
import camera.StateSnapshot
import camera.SurfaceRequestInfo
import camera.TransformationInfo
import camera.TransformationInfoListener
import cameracontrol.CaptureSessionManager
import cameracontrol.FocusController
import cameracore.CameraControlSession
import cameracore.ObservedState
import cameracore.Releasable
import cameracore.StateObserver
import com.selvaria.apotheke.BarcodeScanMLkitFragment
import com.selvaria.apotheke.ErezeptMlkitFragment
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.z_2
import concurrent.FutureResult
import de.gematik.ti.healthcard.control.common.verifyPin.PinVerifier
import de.gematik.ti.healthcardaccess.AbstractHealthCardCommand
import de.gematik.ti.healthcardaccess.IHealthCard
import de.gematik.ti.healthcardaccess.operation.CheckedFunction
import de.gematik.ti.healthcardaccess.operation.CheckedSupplier
import de.gematik.ti.healthcardaccess.operation.ResultOperation
import de.gematik.ti.healthcardaccess.result.Response
import effects.SurfaceProcessor
import entries.PendingEntry
import events.PendingEvent
import fetch.ConfigurationFetchCallback
import futures.Completer
import futures.FutureResolver
import gl.GlChecks
import gl.InputFormat
import http.RequestSender
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import java.util.function.BiFunction
import org.json.JSONException
import payments.AuthorizationCallback
import payments.ClientToken
import payments.Configuration
import payments.ConfigurationCache
import payments.ConfigurationCacheKey
import payments.ConfigurationCallback
import payments.HttpRequest
import payments.InvalidAuthorization
import payments.PaymentClient
import payments.StateHolder
import payments.TokenizationKey
import pending.PendingValueHolder
import preview.CaptureHelper
import preview.CaptureResultCallback
import preview.TextureViewSurfaceProvider
import tasks.SuccessListener
import transforms.AsyncTransform
import util.ExecutorProvider
import util.Logger

/**
 * Shared callback whose behaviour is selected by [kind]; [first] and [second] hold the
 * values captured for that behaviour.
 */
class ChainedCallback(val kind: Int, val first: Any?, val second: Any?) :
    FutureResolver,
    StateObserver,
    SuccessListener,
    CheckedFunction<Any?, Any?>,
    CheckedSupplier<Any?>,
    AuthorizationCallback,
    TransformationInfoListener,
    AsyncTransform<Void?, Any?> {

    /**
     * Fixes kind to 11, so attachCompleter takes the capture-result branch with session as first
     * and callbacks as second.
     */
    constructor(helper: CaptureHelper, session: CameraControlSession, callbacks: ArrayList<Any?>) :
        this(11, session, callbacks)

    override fun onAuthorization(authorization: m0_2?, error: z_2?) {
        // Kind 14 is the configuration stage; every other kind is the first stage, which obtains
        // authorization and chains into kind 14.
        when (kind) {
            14 -> {
                val client = first as PaymentClient
                val callback = second as ConfigurationCallback
                // A null authorization skips all loading and hands the incoming error straight to
                // the callback.
                if (authorization != null) {
                    val loader = client.configurationLoader
                    // Cache hits and fetch results both reach the callback through this
                    // dispatcher, so the caller sees one path either way.
                    val resultCallback = ResultDispatcher(callback, 22)
                    val invalid = authorization is InvalidAuthorization
                    if (invalid) {
                        val message = (authorization as InvalidAuthorization).errorMessage
                        resultCallback.deliver(null, z_2(message, null as Throwable?))
                    } else {
                        // configVersion=3 is appended before the cache key is built, so the key
                        // covers the versioned URL.
                        var url = Uri.parse(authorization.s()).buildUpon()
                            .appendQueryParameter("configVersion", "3").build()
                            .toString()
                        val cacheKey = ConfigurationCacheKey.create(authorization, url)
                        val cache = loader.cache
                        val currentTimeMillis = System.currentTimeMillis()
                        val timestampKey = cacheKey + "_timestamp"
                        val preferences = cache.storage.preferences as SharedPreferences
                        // An entry counts only if its timestamp key exists and its age is below
                        // TIME_TO_LIVE. For example, with a TTL of 300000 ms, an entry stamped at
                        // t=1000 is used at t=200000 and ignored at t=400000.
                        val cached = if (preferences.contains(timestampKey) &&
                            currentTimeMillis - preferences.getLong(timestampKey, 0L) < ConfigurationCache.TIME_TO_LIVE
                        ) preferences.getString(cacheKey, "") else null
                        var configuration: Configuration? = null
                        try {
                            configuration = Configuration(cached)
                        } catch (e: JSONException) {
                            // a missing or malformed cached entry is treated as absent
                        }
                        if (configuration != null) {
                            resultCallback.deliver(configuration, null)
                        } else {
                            // On a miss, the fetch callback is given the loader, authorization,
                            // url and dispatcher, so its result can be delivered through the same
                            // dispatcher.
                            val apiClient = loader.httpClient as ApiClient
                            val fetchCallback = ConfigurationFetchCallback()
                            fetchCallback.loader = loader
                            fetchCallback.authorization = authorization
                            fetchCallback.url = url
                            fetchCallback.callback = resultCallback
                            if (invalid) {
                                val message = (authorization as InvalidAuthorization).errorMessage
                                fetchCallback.onResult(null, z_2(message, null as Throwable?))
                            } else if (!url.startsWith("http")) {
                                fetchCallback.onResult(
                                    null,
                                    z_2(
                                        "Braintree HTTP GET request without configuration cannot have a relative path.",
                                        null as Throwable?
                                    )
                                )
                            } else {
                                // The fingerprint is added after the cache key was computed, so
                                // the key never includes it.
                                if (authorization is ClientToken) {
                                    url = Uri.parse(url).buildUpon()
                                        .appendQueryParameter("authorizationFingerprint", authorization.authorizationFingerprint)
                                        .toString()
                                }
                                val request = HttpRequest()
                                request.method = "GET"
                                request.path = url
                                request.addHeader("User-Agent", "braintree/android/4.32.0")
                                // A tokenization key travels as a header rather than as a query
                                // parameter.
                                if (authorization is TokenizationKey) {
                                    request.addHeader("Client-Key", authorization.key)
                                }
                                (apiClient.requestSender as RequestSender).send(request, 1, fetchCallback)
                            }
                        }
                    }
                } else {
                    callback.onResult(null, error)
                }
            }
            else -> {
                // First stage: the event name and authorization are captured in a PendingEvent,
                // and a kind-14 callback carrying it is passed to getAuthorization. Nothing
                // happens when authorization is null, and the error argument is ignored.
                val client = first as PaymentClient
                val eventName = second as String
                if (authorization != null) {
                    val event = PendingEvent(client, eventName, authorization, 4)
                    client.getAuthorization(ChainedCallback(14, client, event))
                }
            }
        }
    }

    /**
     * Kinds 6 and 8 call fixed helpers with the captured pair and the input. Any other kind treats
     * first as the BiFunction and second as the value applied with the input.
     */
    override fun apply(o: Any?): Any? {
        return when (kind) {
            6 -> PinVerifier.e(first as PinVerifier, second as String, o as Response)
            8 -> ResultOperation.r(first as ResultOperation<Any?>, second as BiFunction<Any?, Any?, Any?>, o)
            else -> ResultOperation.e(first as BiFunction<Any?, Any?, Any?>, second, o)
        }
    }

    /**
     * Ignores kind: always runs the command helper with first as the command and second as the
     * card.
     */
    override fun get(): Any? {
        return AbstractHealthCardCommand.a(first as AbstractHealthCardCommand, second as IHealthCard)
    }

    /**
     * Kind 2 forwards a StateSnapshot and any other kind a StateHolder. The observer receives the
     * captured source, not the state passed in.
     */
    override fun onUpdate(state: ObservedState) {
        when (kind) {
            2 -> {
                val source = first as StateSnapshot
                val observer = second as StateObserver
                observer.onUpdate(source)
            }
            else -> {
                val source = first as StateHolder
                val observer = second as StateObserver
                observer.onUpdate(source)
            }
        }
    }

    /**
     * YUV input is chosen only when the camera supports YUV and a camera transform is available;
     * otherwise the format is DEFAULT.
     */
    override fun onTransformationInfoUpdate(info: TransformationInfo) {
        val processor = first as SurfaceProcessor
        val request = second as SurfaceRequestInfo
        val format = if (request.cameraInfo.supportsYuv() && info.isCameraTransformAvailable) {
            InputFormat.YUV
        } else {
            InputFormat.DEFAULT
        }
        val renderer = processor.renderer
        // Both checks run before the format is compared, so reconfiguration happens only after
        // initialization and thread are verified.
        GlChecks.checkState(renderer.initialized as AtomicBoolean, true)
        GlChecks.checkThread(renderer.glThread as Thread)
        // Reconfigures at the current surface size only when the format actually changes, so
        // repeated identical updates leave the renderer alone.
        if (renderer.inputFormat as InputFormat != format) {
            renderer.inputFormat = format
            renderer.reconfigure(renderer.surfaceSize)
        }
    }

    /**
     * Each branch hands the completer to its target and returns a label describing the pending
     * operation.
     */
    override fun attachCompleter(completer: Completer): Any {
        return when (kind) {
            1 -> {
                val initializer = first as CameraInitializer
                val context = second as Context
                val executor = initializer.executor
                val elapsedRealtime = SystemClock.elapsedRealtime()
                // The start time is read here, before the task is queued, and travels with the
                // completer into the task.
                executor.execute(InitTask(initializer, context, executor, 1, completer, elapsedRealtime))
                "CameraX initInternal"
            }
            3 -> {
                // Only stores the completer for later completion; the label includes the request's
                // hash code to tell requests apart.
                val request = first as SurfaceRequestInfo
                (second as AtomicReference<Any?>).set(completer)
                "SurfaceRequest-surface-recreation(" + request.hashCode() + ")"
            }
            10 -> {
                val holder = first as PendingValueHolder
                // At most one entry waits at a time: a new entry replaces any previous one after
                // its completer is cancelled.
                val previous = holder.pending as PendingEntry?
                if (previous != null) {
                    // the value that was waiting before is dropped in favour of the new one
                    Objects.requireNonNull(previous.completer as Completer?).cancel()
                }
                val value = second
                holder.pending = PendingEntry(completer, value)
                "PendingValue $value"
            }
            11 -> {
                val session = first as CameraControlSession
                val callbacks = second as ArrayList<Any?>
                // The result callback is kept in callbacks as well as registered on the session,
                // so the list holds a handle to every pending wait.
                val resultCallback = CaptureResultCallback(completer, session)
                callbacks.add(resultCallback)
                session.addCaptureCallback(ExecutorProvider.defaultExecutor(), resultCallback)
                "waitForCaptureResult"
            }
            12 -> {
                val provider = first as TextureViewSurfaceProvider
                val surface = second as Surface
                Logger.log(3, "TextureViewImpl")
                provider.surfaceRequest.provideSurface(surface, ExecutorProvider.defaultExecutor(), a0_2(completer, 2))
                "provideSurface[request=" + provider.surfaceRequest + " surface=" + surface + "]"
            }
            else -> {
                // Default kind: focus and metering work runs on the controller's executor, which
                // is given the completer and action.
                val controller = first as FocusController
                val action = second as MeteringAction
                controller.executor.execute(c_2(controller, completer, action, 15))
                "startFocusAndMetering"
            }
        }
    }

    /**
     * Kind 4 delivers scanned barcodes to BarcodeScanMLkitFragment and any other kind to
     * ErezeptMlkitFragment, each with the captured frame.
     */
    override fun onSuccess(o: Any?) {
        when (kind) {
            4 -> BarcodeScanMLkitFragment.onBarcodesScanned(first as BarcodeScanMLkitFragment, second as FrameImage, o as List<*>)
            else -> ErezeptMlkitFragment.onBarcodesScanned(first as ErezeptMlkitFragment, second as FrameImage, o as List<*>)
        }
    }

    /**
     * Runs in sequence: prepare the manager, release the held session, then open a new session and
     * return its future.
     */
    override fun apply(input: Void?): FutureResult<Any?> {
        val manager = first as CaptureSessionManager
        val releasable: Releasable = second as SessionHolder
        manager.prepare()
        releasable.release()
        return manager.openSession()
    }
}
