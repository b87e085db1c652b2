/*
 * Serves as one adapter class for many unrelated callback interfaces, using two fields: an integer
 * kind picked by the constructor and an untyped target object. Each interface method casts target
 * to the type it needs and forwards to it. A few methods branch on kind: onFailure, onSuccess,
 * onApplyWindowInsets and toString. A holder must be built with the constructor and kind that
 * match the methods later called on it, because a mismatched target fails its cast at call time.
 * The companion builds load errors and merges annotation maps into new kind-20 holders.
 */
package app.delegates

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.media.MediaCodec
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.h0_2
import androidx.appcompat.app.o0_2
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.work.impl.WorkDatabase
import annotationsupport.AnnotationLookup
import bridge.AccessDeniedException
import bridge.CodecErrorRelay
import bridge.DefaultResponseParser
import bridge.InvalidEntityException
import bridge.PayPalLauncher
import bridge.ResponseParser
import camera.CaptureUseCase
import cameraconfig.MutableOptions
import cameraoptions.TargetOptions
import com.selvaria.Apotheke.R
import com.braintreepayments.api.ErrorWithResponse
import com.braintreepayments.api.PayPalAccountNonce
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.internal.ScrimInsetsFrameLayout
import common.Conditions
import common.Densities
import eventstore.ContextReader
import eventstore.SqliteEventStore
import feedback.HapticType
import fonts.FontSpec
import fonts.PaintCache
import fonts.VariationDensity
import fontvariation.VariationSettings
import frames.DefaultValue
import frames.Frame
import futureadapter.CompleterResolver
import futureadapter.ResolvedFuture
import futures.Completer
import futures.ResultCallback
import hosting.HostToken
import image.CacheMode
import image.DecodeOptions
import image.LoadError
import image.LoadRequest
import imageutil.BitmapConfigs
import imageutil.ConnectivityTracker
import imageutil.RequestUtils
import insets.InsetsListener
import insets.WindowInsetSet
import insetvalues.InsetValues
import json.InstanceFactory
import jsonerror.JsonSetupException
import loading.LoaderContext
import media.CodecErrorListener
import menu.MenuCallback
import menu.MenuModel
import menu.PresenterListener
import registry.EntryResolver
import registry.Key
import registry.Registry
import resources.FontLoader
import scheduling.WorkScheduler
import sizing.ScaleMode
import sizing.TargetSize
import sizing.UndefinedExtent
import statehost.HostState
import statehost.StateOwner
import sync.CriticalSection
import textinput.MouseSelectionHandler
import textinput.SelectionController
import textinput.SelectionMode
import textlayout.TextRanges
import textstate.HandleState
import textvalue.FieldValue
import transport.TransportTarget
import upload.EventUploader
import workprefs.PreferenceEntry
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.util.Collections
import java.util.EnumSet
import java.util.Objects
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class ResultHolder : PresenterListener, MenuCallback, InsetsListener, CompleterResolver, AnnotationLookup,
    CriticalSection, EntryResolver, InstanceFactory, MouseSelectionHandler, ResultCallback, StateOwner,
    ResponseParser {

    /**
     * Chooses the branch in the methods that switch on it; the branches test 9, 12, 20 and 28, and
     * the fixed-kind constructors assign 1, 13 and 26.
     */
    val kind: Int
    /**
     * The delegate that every method casts and calls; it may be a map, view, controller, database
     * or other collaborator depending on the constructor used.
     */
    var target: Any? = null

    /**
     * Leaves target null, so only methods that tolerate a null target, such as getAnnotation
     * returning null or size returning 0, work until it is assigned.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Keeps the connectivity tracker that applyNetworkState locks and reads.
     */
    constructor(loader: LoaderContext, tracker: ConnectivityTracker) {
        kind = 1
        target = tracker
    }

    /**
     * Stores the application context rather than the given one, so holding this object does not
     * keep an activity alive; createTypeface loads fonts through it.
     */
    constructor(context: Context) {
        kind = 13
        target = context.applicationContext
    }

    /**
     * Kind 28 wraps a DefaultResponseParser for parseResponse, and any other kind builds a capture
     * configuration store in target.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            28 -> {
                target = DefaultResponseParser()
            }
            else -> {
                val store = MutableOptions.create()
                target = store
                val classOption = TargetOptions.targetClass
                var configuredName: Any? = null
                var configuredClass: Any? = null
                try {
                    configuredClass = store.retrieve(classOption)
                } catch (e: IllegalArgumentException) {
                    // option not set yet
                }
                // A fresh store normally has no class yet, so this check only rejects a class
                // other than CaptureUseCase that is already present.
                val targetClass = configuredClass as Class<*>?
                if (targetClass != null && targetClass != CaptureUseCase::class.java) {
                    throw IllegalArgumentException("Invalid target class configuration for $this: $targetClass")
                }
                val options = target as MutableOptions
                // The class is pinned before the name is read so that a generated name always
                // belongs to a store whose target class is CaptureUseCase.
                options.insert(TargetOptions.targetClass, CaptureUseCase::class.java)
                val nameOption = TargetOptions.targetName
                try {
                    configuredName = options.retrieve(nameOption)
                } catch (e: IllegalArgumentException) {
                    // option not set yet
                }
                // A name is only generated when none exists, giving the capture class's canonical
                // name, a dash and a random UUID, so separate instances get distinct names.
                if (configuredName == null) {
                    val name = "${CaptureUseCase::class.java.canonicalName}-${UUID.randomUUID()}"
                    options.insert(TargetOptions.targetName, name)
                }
            }
        }
    }

    /**
     * Keeps the host state that getState returns.
     */
    constructor(state: HostState, token: HostToken) {
        kind = 26
        target = state
    }

    companion object {
        @JvmStatic
        fun toErrorResult(req: LoadRequest, throwable: Throwable): LoadError {
            return LoadError(null, req, throwable)
        }

        @JvmStatic
        fun mergeAnnotations(base: ResultHolder?, annotations: ResultHolder?): ResultHolder? {
            var merged = base
            if (merged != null) {
                val baseMap = merged.target as HashMap<*, *>?
                if (baseMap != null && !baseMap.isEmpty()) {
                    if (annotations != null) {
                        val otherMap = annotations.target as HashMap<*, *>?
                        if (otherMap != null && !otherMap.isEmpty()) {
                            val map = HashMap<Any, Any>()
                            for (annotation in (annotations.target as HashMap<*, *>).values) {
                                // Any map value that is not an Annotation makes this cast throw
                                // ClassCastException.
                                annotation as Annotation
                                map[annotation.annotationClass.java] = annotation
                            }
                            // entries of the base set win over the other set
                            for (annotation in (merged.target as HashMap<*, *>).values) {
                                annotation as Annotation
                                map[annotation.annotationClass.java] = annotation
                            }
                            // Kind 20 makes toString print the merged map.
                            merged = ResultHolder(map, 20)
                        }
                    }
                    return merged
                }
            }
            return annotations
        }
    }

    /**
     * Kind 12 reports to the codec error listener with code 1 for a MediaCodec.CodecException and
     * code 0 for any other error. Other kinds fail the completer only on a TimeoutException; every
     * other error completes it with an empty list, so the waiting side receives a result instead
     * of the exception.
     */
    override fun onFailure(e: Throwable) {
        when (kind) {
            12 -> {
                val listener = (target as CodecErrorRelay).listener as CodecErrorListener
                if (e is MediaCodec.CodecException) {
                    listener.onError(1, e.message, e)
                } else {
                    listener.onError(0, e.message, e)
                }
            }
            else -> {
                val completer = target as Completer
                if (e is TimeoutException) {
                    completer.fail(e)
                } else {
                    completer.complete(Collections.EMPTY_LIST)
                }
            }
        }
    }

    override fun onMenuClosed(menu: MenuModel) {
        val callback = (target as ActionMenuView).z
        callback?.onMenuClosed(menu)
    }

    /**
     * Accepts only a parameterized type whose first type argument is a plain class, such as an
     * EnumSet of one enum; a wildcard or type-variable argument throws JsonSetupException. The set
     * returned is empty.
     */
    override fun createEnumSet(): Any {
        val type = target as Type
        if (type !is ParameterizedType) {
            throw JsonSetupException("Invalid EnumSet type: " + type.toString())
        }
        val itemType = type.actualTypeArguments[0]
        if (itemType !is Class<*>) {
            throw JsonSetupException("Invalid EnumSet type: " + type.toString())
        }
        // the element type is erased at runtime, any enum type satisfies the compiler here
        @Suppress("UNCHECKED_CAST")
        return EnumSet.noneOf(itemType as Class<TimeUnit>)
    }

    /**
     * Looks up by annotation class in the map built by mergeAnnotations; it returns null both for
     * a null map and for a class that is not present.
     */
    override fun getAnnotation(certificateConfiguration: Class<out Annotation?>?): Annotation? {
        val map = target as HashMap<*, *>? ?: return null
        return map[certificateConfiguration] as Annotation?
    }

    override fun openMenu(frame: MenuModel, delayClose: Boolean) {
        (target as h0_2).o(frame)
    }

    /**
     * Delegates to the wrapped parser, which is the default parser for kind 28. An
     * AccessDeniedException is rethrown as a new AccessDeniedException whose message comes from an
     * ErrorWithResponse built with status 403, and an InvalidEntityException becomes an
     * ErrorWithResponse with status 422.
     */
    override fun parseResponse(responseCode: Int, httpsURLConnection: HttpURLConnection): String {
        try {
            return (target as ResponseParser).parseResponse(responseCode, httpsURLConnection)
        } catch (e: AccessDeniedException) {
            val message = ErrorWithResponse(403, e.message).b
            throw AccessDeniedException(message)
        } catch (e: InvalidEntityException) {
            throw ErrorWithResponse(422, e.message)
        }
    }

    /**
     * Returns true only when the controller is enabled, its text is non-empty and a layout result
     * exists; it then updates the selection with isStart false. Otherwise it leaves state
     * unchanged and returns false.
     */
    override fun scheduleRetry(backoffDelay: Long, scheduledAt2: SelectionMode): Boolean {
        val controller = target as SelectionController
        if (controller.isEnabled() && controller.currentValue().annotatedText.text.length != 0) {
            val state = controller.state
            if (state != null && state.layoutResult() != null) {
                updateState(controller.currentValue(), backoffDelay, false, scheduledAt2)
                return true
            }
        }
        return false
    }

    override fun getDefaultValue(): DefaultValue? {
        return null
    }

    override fun notifyMenuOpened(p0: MenuModel): Boolean {
        val callback = (target as h0_2).j.callback
        callback?.onMenuOpened(108, p0)
        return true
    }

    override fun getDefaultFrame(): Frame? {
        return null
    }

    override fun getState(): HostState {
        return target as HostState
    }

    override fun isReady(): Boolean {
        return true
    }

    override fun onDragEnd() {}

    /**
     * Applies the same checks as scheduleRetry, then begins a drag: haptic feedback, the start
     * offset saved in dragStart, lastOffset reset to -1 and selection mode switched on. dragStart
     * must be set before updateState, which reads it back as the position.
     */
    override fun resumeRetry(retryWhen: Long, failAfterBlocklisting: SelectionMode): Boolean {
        val combinedLoadStates = target as SelectionController
        if (combinedLoadStates.isEnabled() && combinedLoadStates.currentValue().annotatedText.text.length != 0) {
            val state = combinedLoadStates.state
            if (state != null && state.layoutResult() != null) {
                combinedLoadStates.haptics?.perform(HapticType(1, 3))
                combinedLoadStates.dragStart = retryWhen
                combinedLoadStates.lastOffset = -1
                combinedLoadStates.updateSelectionMode(true)
                updateState(
                    combinedLoadStates.currentValue(),
                    combinedLoadStates.dragStart,
                    true,
                    failAfterBlocklisting
                )
                return true
            }
        }
        return false
    }

    /**
     * Returns the resolved value when the registry's store has an entry for the key; when it has
     * none, the null entry itself is returned.
     */
    override fun lookupOrCreate(key: Key): Any? {
        val owner = target as Registry
        val entry = owner.store.lookup(key)
        if (entry != null) {
            return owner.store.resolve(key, entry)
        }
        return entry
    }

    /**
     * The condition passed to the check is that no completer is attached yet, so a completer can
     * be set only once per future; the returned string only labels the chain.
     */
    override fun attachCompleter(completer: Completer): Any {
        val future = target as ResolvedFuture
        Conditions.check("The result can only set once!", future.completer == null)
        future.completer = completer
        return "FutureChain[$future]"
    }

    /**
     * Reads the transport contexts inside a transaction and schedules uploads only after it ends,
     * so the database is not held while scheduling. setTransactionSuccessful runs only when the
     * query returns normally, and endTransaction runs in every case through finally.
     */
    override fun execute(): Any? {
        val uploader = target as EventUploader
        val database = (uploader.eventStore as SqliteEventStore).openDatabase()
        database.beginTransaction()
        // every transport context that still has stored events
        val contexts = try {
            // The join yields each context that has at least one stored event, and distinct keeps
            // a context with many events to a single row.
            val found = SqliteEventStore.withCursor(
                database.rawQuery(
                    "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                    arrayOf<String>()
                ),
                ContextReader.instance
            ) as List<*>
            database.setTransactionSuccessful()
            found
        } finally {
            database.endTransaction()
        }
        for (context in contexts) {
            (uploader.scheduler as WorkScheduler).schedule(context as TransportTarget, 1, false)
        }
        return null
    }

    /**
     * Returns null when spec is null and the base font when spec has no variation settings.
     * Otherwise it applies the settings, scaled by the context's density, through a reused Paint
     * and returns the typeface that Paint then reports. The !! throws if the font cannot be
     * loaded.
     */
    fun createTypeface(spec: FontSpec?): Typeface? {
        val context = target as Context
        var typeface: Typeface? = null
        if (spec is FontSpec) {
            val baseTypeface = FontLoader.load(R.font.lato, context)!!
            val settings = spec.variations.settings
            if (settings.isEmpty()) {
                typeface = baseTypeface
            } else {
                val cache = PaintCache.paint
                // The Paint is created once and stored back into the cache so that later calls
                // reuse it.
                var paint = cache.get() as Paint?
                if (paint == null) {
                    paint = Paint()
                    cache.set(paint)
                }
                // Clearing the previous settings before setting the new typeface keeps variations
                // from an earlier call from carrying over.
                paint.setFontVariationSettings(null)
                paint.setTypeface(baseTypeface)
                val density = Densities.from(context)
                paint.setFontVariationSettings(VariationSettings.build(settings, null, VariationDensity(density, 0), 31))
                typeface = paint.typeface
            }
        }
        return typeface
    }

    /**
     * Kind 12 ignores successes. Other kinds require a List and complete with a fresh ArrayList
     * copy, so later changes to the producer's list do not reach the completer.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            12 -> {}
            else -> {
                val list = result as List<*>
                (target as Completer).complete(ArrayList(list))
            }
        }
    }

    /**
     * Offers the item first to the toolbar's own handler and then to the listener's owner, and
     * returns true only when one of them handles it; it returns false when the view has nothing to
     * relay to.
     */
    override fun onMenuItemClick(menu: MenuModel, item: MenuItem): Boolean {
        val relay = (target as ActionMenuView).E
        if (relay != null) {
            val toolbar = relay.owner as Toolbar
            val handled = if (toolbar.L.a(item)) {
                true
            } else {
                val listener = toolbar.P
                if (listener != null) (listener.owner as o0_2).b.onMenuItemSelected(0, item) else false
            }
            if (handled) {
                return true
            }
        }
        return false
    }

    /**
     * Kind 9 stores the insets on the app bar only when it fits system windows, and stores null
     * otherwise. It redraws and relayouts only when the stored value changes, and it returns the
     * insets unconsumed. Other kinds copy the four inset values into the layout's rect, skip
     * drawing when there are no system insets, and return the insets with system window insets
     * consumed.
     */
    override fun onApplyWindowInsets(view: View?, windowInsets: WindowInsetSet): WindowInsetSet {
        when (kind) {
            9 -> {
                val appBar = target as AppBarLayout
                val insetsToUse = if (appBar.fitsSystemWindows) windowInsets else null
                if (!Objects.equals(appBar.g, insetsToUse)) {
                    appBar.g = insetsToUse
                    appBar.setWillNotDraw(!(appBar.y != null && appBar.f() > 0))
                    appBar.requestLayout()
                }
                return windowInsets
            }
            else -> {
                val layout = target as ScrimInsetsFrameLayout
                if (layout.b == null) {
                    layout.b = Rect()
                }
                val rect = layout.b
                val left = windowInsets.left()
                val impl = windowInsets.impl
                rect.set(left, windowInsets.top(), windowInsets.right(), windowInsets.bottom())
                layout.c(windowInsets)
                layout.setWillNotDraw(impl.systemWindowInsets().equals(InsetValues.empty) || layout.a == null)
                layout.postInvalidateOnAnimation()
                return impl.consumeSystemWindowInsets()
            }
        }
    }

    /**
     * The class-level lock serializes id allocation across all instances. The stored value is
     * returned and the next one saved, with 0 used when nothing is stored. Example: stored 5 with
     * maxId 10 returns 5 and saves 6, while stored 11 with maxId 10 saves 1 and returns 0.
     */
    fun allocateJobId(maxId: Int): Int {
        var id = 0
        synchronized(ResultHolder::class.java) {
            val database = target as WorkDatabase
            database.c()
            val current = try {
                val stored = database.k().w("next_job_scheduler_id")
                val value = stored?.toInt() ?: 0
                // wraps around instead of overflowing
                val next = if (value == Int.MAX_VALUE) 0 else value + 1
                database.k().y(PreferenceEntry("next_job_scheduler_id", next))
                database.i()
                value
            } finally {
                database.f()
            }
            if (current >= 0 && current <= maxId) {
                id = current
            } else {
                (target as WorkDatabase).k().y(PreferenceEntry("next_job_scheduler_id", 1))
            }
        }
        return id
    }

    /**
     * Reports 0 for a null map, which matches how getAnnotation treats a missing map.
     */
    override fun size(): Int {
        val map = target as HashMap<*, *>? ?: return 0
        return map.size
    }

    /**
     * A nonce goes to the success callback only when a listener exists. A nonce without a listener
     * falls through to the error check, and when both arguments are null nothing is reported.
     */
    fun notifyPayPalResult(nonce: PayPalAccountNonce?, e: Exception?) {
        val launcher = target as PayPalLauncher
        if (nonce != null) {
            val listener = launcher.listener
            if (listener != null) {
                listener.onPayPalSuccess(nonce)
                return
            }
        }
        if (e != null) {
            launcher.listener?.onPayPalFailure(e)
        }
    }

    /**
     * Kind 20 prints the annotation map, or "[null]" when there is none; other kinds use the
     * default Object text.
     */
    override fun toString(): String {
        return when (kind) {
            20 -> {
                val map = target as HashMap<*, *>?
                map?.toString() ?: "[null]"
            }
            else -> super.toString()
        }
    }

    /**
     * Forces ARGB_8888 when there are transformations and the requested config is not one they
     * support. Without transformations, HARDWARE is downgraded only when the request forbids
     * hardware bitmaps. Example: HARDWARE with no transformations and allowHardware false gives
     * ARGB_8888.
     */
    fun resolveOptions(request: LoadRequest, size: TargetSize): DecodeOptions {
        val transformations = request.transformations
        var config = request.bitmapConfig
        if (transformations.isEmpty() || config in BitmapConfigs.transformationConfigs) {
            if (config == Bitmap.Config.HARDWARE && !request.allowHardware) {
                config = Bitmap.Config.ARGB_8888
            }
        } else {
            config = Bitmap.Config.ARGB_8888
        }
        val width = size.width
        val undefined = UndefinedExtent.instance
        // The request's scale mode is kept only when both dimensions are defined; an undefined
        // width or height falls back to FIT.
        val scale = if (width != undefined && size.height != undefined) request.scale else ScaleMode.FIT
        // RGB_565 is allowed only without transformations and never for an ALPHA_8 config.
        val allowRgb565 = request.allowRgb565 && request.transformations.isEmpty() && config != Bitmap.Config.ALPHA_8
        return DecodeOptions(
            request.context,
            config,
            null,
            size,
            scale,
            RequestUtils.allowInexactSize(request),
            allowRgb565,
            request.premultipliedAlpha,
            null,
            request.headers,
            request.tags,
            request.parameters,
            request.memoryCachePolicy,
            request.diskCachePolicy,
            request.networkCachePolicy
        )
    }

    /**
     * Marks the handle as a cursor when the updated selection is collapsed and as a selection
     * otherwise.
     */
    fun updateState(value: FieldValue, position: Long, isStart: Boolean, mode: SelectionMode) {
        val controller = target as SelectionController
        controller.setHandleState(
            if (TextRanges.isCollapsed(SelectionController.updateSelection(controller, value, position, isStart, false, mode, false))) {
                HandleState.Cursor
            } else {
                HandleState.Selection
            }
        )
    }

    /**
     * Returns the same options object unless network reads are enabled and the tracker reports
     * offline; only then does it return a copy with the network policy disabled. Locking the
     * tracker keeps the refresh and the read of its online flag together.
     */
    fun applyNetworkState(options: DecodeOptions): DecodeOptions {
        var result = options
        val config = options.config
        var networkPolicy = options.networkCachePolicy
        var changed = false
        if (networkPolicy.readEnabled) {
            val tracker = target as ConnectivityTracker
            val online = synchronized(tracker) {
                tracker.refresh()
                tracker.online
            }
            if (!online) {
                networkPolicy = CacheMode.DISABLED
                changed = true
            }
        }
        if (changed) {
            result = DecodeOptions(
                options.context,
                config,
                options.colorSpace,
                options.size,
                options.scale,
                options.allowInexactSize,
                options.allowRgb565,
                options.premultipliedAlpha,
                options.diskCacheKey,
                options.headers,
                options.tags,
                options.parameters,
                options.memoryCachePolicy,
                options.diskCachePolicy,
                networkPolicy
            )
        }
        return result
    }
}
