/*
 * Keeps three untyped slots, primary, secondary and tertiary, whose roles are fixed by the
 * constructor that filled them and recorded in tag. Each method casts the slots to the types one
 * particular constructor stored, so it works only on an instance built that way: database reads
 * and writes, camera output setup and size correction, pointer dispatch, payment and
 * browser-switch callbacks, work-request building, curve integration or widget measuring. Several
 * methods pass this holder into helper tasks and callbacks, which then read and write the same
 * slots. Calling a method on an instance from a different constructor fails with
 * ClassCastException or NullPointerException.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.camera2.params.StreamConfigurationMap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Size
import android.view.View

import androidx.appcompat.app.n0_2
import androidx.camera.camera2.internal.compat.quirk.ExcludedSupportedSizesQuirk
import androidx.compose.foundation.lazy.layout.j1_2
import androidx.compose.foundation.lazy.layout.p1_2
import androidx.fragment.app.FragmentActivity
import androidx.window.layout.a0_2
import androidx.work.OverwritingInputMerger
import androidx.work.impl.WorkDatabase_Impl

import app.holder.AnalyticsEvent
import app.holder.AnalyticsSender
import app.holder.BrowserSwitchStore
import app.holder.ClientConfiguration
import app.holder.CollectionCallback
import app.holder.CollectorConfig
import app.holder.ConfigurationListener
import app.holder.ConnectionFactory
import app.holder.DataCollectorClient
import app.holder.EntityInserter
import app.holder.HttpRequestSpec
import app.holder.ResponseCallback
import app.holder.ResponseParser
import app.holder.ResultDispatcher
import app.holder.ReturnUrlException
import app.holder.StatementHolder
import app.holder.SwitchRequest

import callbacks.CallbackHolder

import cameraimpl.CameraHandle
import cameraimpl.LatchedRunnable

import com.selvaria.Apotheke.R
import com.braintreepayments.api.AnalyticsDatabase
import com.braintreepayments.api.PayPalAccountNonce

import config.ConfigDefaults
import config.ConfigState

import devicequirks.QuirkRegistry

import encoders.EncoderRegistry
import encoding.ValueEncoder

import errors.UncheckedException

import executors.CompleterSlot
import executors.ExecutorTask

import futures.Completer
import futures.CompleterResolver

import futureutils.CallbackListener
import futureutils.FutureOps
import futureutils.ImmediateFuture
import futureutils.ResultCallback

import layout.LayoutCoords

import measure.MeasureResult
import measure.WidgetMeasurer

import network.RequestTask

import output.OutputConfig

import pending.PendingResult

import platform.PlatformService
import platform.PlatformView

import platformhooks.PlatformHook

import pointer.DispatchCallback
import pointer.DispatchState
import pointer.InteropFilter
import pointer.MotionEventConverter
import pointer.PointerChange
import pointer.PointerEventInfo

import processing.LinkCallback
import processing.OutputEdgeMap
import processing.ProcessorInput
import processing.SurfaceLink
import processing.SurfaceProcessorHandle
import processing.SurfaceTransform
import processing.TaskRunnable

import quirks.OutputSizeCorrector

import roomdb.BoundQuery
import roomdb.ReusableStatement
import roomdb.SqlDatabase

import runtime.CameraRuntime
import runtime.ShutdownTask
import runtime.TransformationDetails

import scheduling.SchedulerHost
import scheduling.States
import scheduling.TimeoutTask

import sizes.ExcludedSizesHolder

import solver.LayoutWidget
import solver.SizeBehaviour
import solver.WidgetContainer

import streamconfig.StreamConfigHolder

import support.CursorColumns
import support.FallbackEncoders
import support.FutureBuilder

import textinput.InputService
import textinput.InputSession

import transform.TransformHelper

import triples.ValueTriple

import util.Checks
import util.ContextResolver
import util.ExecutorProvider
import util.LogHelper
import util.MainThread

import visibility.DefaultVisibilityNotifier
import visibility.VisibilityNotifier
import visibility.VisibilityTarget

import work.ConstraintSet
import work.UriTriggerSet
import work.WorkData
import work.WorkRequestSnapshot

import workmodel.SystemIdEntry
import workmodel.WorkEntry

import workutil.SerialTaskExecutor

import java.net.MalformedURLException
import java.net.URISyntaxException
import java.net.URL
import java.util.Arrays
import java.util.Collections
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject

/**
 * Multi-purpose holder of three values whose meaning depends on [tag].
 */
class TypedHolder : EncoderRegistry, CompleterResolver, PlatformService, ResponseCallback, ConfigurationListener, ResultCallback {
	/**
	 * Set once by each constructor; toString switches on it, and only 8, 19 and 20 have their own
	 * formats.
	 */
	@JvmField
	val tag: Int
	@JvmField
	var primary: Any? = null
	@JvmField
	var secondary: Any? = null
	@JvmField
	var tertiary: Any? = null

	/**
	 * Leaves all three slots null for the caller to fill, as fromTriple does.
	 */
	constructor(tag: Int, flag: Boolean) {
		this.tag = tag
	}

	constructor(primary: Any?, secondary: Any?, tertiary: Any?, tag: Int) {
		this.tag = tag

		this.primary = primary
		this.secondary = secondary
		this.tertiary = tertiary
	}

	/**
	 * Same as the three-value constructor, but the arguments arrive in the order tertiary,
	 * primary, secondary.
	 */
	constructor(tertiary: Any?, primary: Any?, secondary: Any?, tag: Int, flag: Boolean) {
		this.tag = tag
		this.tertiary = tertiary
		this.primary = primary
		this.secondary = secondary
	}

	/**
	 * Tag 20 links holders into a chain: primary is the parent holder and secondary a class, and
	 * toString walks primary from this holder outward to list each class name.
	 */
	constructor(parent: TypedHolder?, type: Class<*>) {
		tag = 20

		primary = parent
		secondary = type
	}

	/**
	 * Tag 23 keeps statements 2 and 3. Any other tag keeps an inserter in secondary and statement
	 * 1 in tertiary, which insertSystemIdInfo and removeSystemIdInfo use, while getSystemIdInfo
	 * needs only the database in primary.
	 */
	constructor(workDatabase: WorkDatabase_Impl, tag: Int) {
		this.tag = tag
		when (tag) {
			23 -> {
				primary = workDatabase
				AtomicBoolean(false)
				secondary = StatementHolder(workDatabase, 2)
				tertiary = StatementHolder(workDatabase, 3)
			}

			else -> {
				primary = workDatabase
				secondary = EntityInserter(workDatabase, 3)
				tertiary = StatementHolder(workDatabase, 1)
			}
		}
	}

	/**
	 * Tag 10: getAllEvents reads through primary, and deleteEvents reuses the statement held in
	 * tertiary.
	 */
	constructor(databaseDelegate: AnalyticsDatabase) {
		tag = 10
		primary = databaseDelegate
		secondary = EntityInserter(databaseDelegate, 0)
		tertiary = StatementHolder(databaseDelegate, 0)
	}

	/**
	 * Tag 14: sendRequest submits work to the executor service of the dispatcher in primary and
	 * drops URL keys from the map in tertiary.
	 */
	constructor(connectionFactory: ConnectionFactory, parser: ResponseParser) {
		tag = 14

		val dispatcher = ResultDispatcher(connectionFactory, parser)
		val executorHolder = ResultDispatcher(5)
		this.secondary = dispatcher
		this.primary = executorHolder
		this.tertiary = HashMap<Any?, Any?>()
	}

	/**
	 * Tag 28: executeOnBackground sends runnables to the serial executor in primary, and secondary
	 * holds a handler bound to the main looper.
	 */
	constructor(executorService: ExecutorService) {
		tag = 28
		secondary = Handler(Looper.getMainLooper())
		tertiary = ExecutorTask(this, 3)
		primary = SerialTaskExecutor(executorService)
	}

	/**
	 * Tag 2: the state starts as Unknown, and primary must be given layout coordinates before
	 * dispatchPointerEvent runs, or that method throws.
	 */
	constructor(delegate: InteropFilter) {
		tag = 2
		tertiary = delegate
		secondary = DispatchState.Unknown
	}

	/**
	 * Tag 5 is the encoder registry used by registerEncoder. Tag 12 holds browser-switch pieces.
	 * Every other tag gets three WeakHashMaps, whose entries go away once their keys are no longer
	 * strongly reachable.
	 */
	constructor(tag: Int) {
		this.tag = tag
		when (tag) {
			5 -> {
				primary = HashMap<Any?, Any?>()
				secondary = HashMap<Any?, Any?>()
				tertiary = FallbackEncoders.DEFAULT
			}

			12 -> {
				val store = BrowserSwitchStore()
				val config = CollectorConfig(1)
				primary = store
				secondary = BrowserSwitchStore.INSTANCE
				tertiary = config
			}

			else -> {
				primary = WeakHashMap<Any, Any>()
				secondary = WeakHashMap<Any, Any>()
				tertiary = WeakHashMap<Any, Any>()
			}

		}
	}

	/**
	 * Tag 27: tertiary becomes the per-format cache read by getOutputSizes2, primary wraps the
	 * stream map, and secondary supplies the quirk data.
	 */
	constructor(
		configMap: StreamConfigurationMap,
		quirksOrNull: OutputSizeCorrector
	) {
		tag = 27

		this.tertiary = HashMap<Any?, Any?>()
		HashMap<Any, Any>()
		HashMap<Any, Any>()

		this.primary = StreamConfigHolder(configMap)
		this.secondary = quirksOrNull
	}

	/**
	 * Tag 1: the notifier, target and view that notifyVisibility passes along.
	 */
	constructor(target: VisibilityTarget, view: View) {
		tag = 1

		primary = DefaultVisibilityNotifier()
		secondary = target
		tertiary = view
	}

	/**
	 * Tag 26: one MeasureResult in secondary is reused by every measureWidget call, and
	 * setDimensions lays out the container in tertiary.
	 */
	constructor(container: WidgetContainer) {
		tag = 26

		primary = ArrayList<Any?>()
		secondary = MeasureResult()
		tertiary = container
	}

	/**
	 * Tag 18: createOutputs later fills tertiary with the output map; linkOutput and release
	 * depend on these two slots.
	 */
	constructor(camera: CameraHandle, processor: SurfaceProcessorHandle) {
		tag = 18

		secondary = camera
		primary = processor
	}

	/**
	 * Tag 17 stores the application context instead of the given one.
	 */
	constructor(context: Context) {
		tag = 17

		primary = context.applicationContext
		secondary = ConfigDefaults.DEFAULT
		tertiary = ConfigState()
	}

	/**
	 * Tag 4 starts a work request: a random id, an entry named after that id and the worker class,
	 * and a tag set that already holds the class name; build reads all three.
	 */
	constructor(workerClass: Class<*>) {
		tag = 4

		val set = HashSet<Any?>()
		tertiary = set
		primary = UUID.randomUUID()

		secondary = WorkEntry((primary as UUID).toString(), workerClass.name)

		set.add(workerClass.name)
		(secondary as WorkEntry).inputMergerClassName = OverwritingInputMerger::class.java.name
	}

	constructor(view: PlatformView, session: InputSession, service: InputService, hook: PlatformHook) {
		tag = 9

		primary = view
		secondary = session
		tertiary = service
	}

	/**
	 * Tag 25 schedules a TimeoutTask 2000 ms after construction on the scheduler of the source
	 * payload, which must be a SchedulerHost; primary keeps the scheduled future, and the flag in
	 * secondary starts false.
	 */
	constructor(source: LinkCallback) {
		tag = 25
		tertiary = source
		val autoClose = AtomicBoolean(false)
		secondary = autoClose
		primary = (source.payload as SchedulerHost).scheduler.schedule(
			TimeoutTask(this, 0), 2000L, TimeUnit.MILLISECONDS
		)
	}

	companion object {
		@JvmStatic
		fun fromTriple(triple: ValueTriple): TypedHolder {
			return TypedHolder(24, false).apply {
				this.primary = triple.first
				this.secondary = triple.second
				this.tertiary = triple.third
			}
		}
	}

	/**
	 * Runs a TaskRunnable on the main thread and waits for it, then shuts down the runtime stored
	 * in field f of primary and clears that object's state. Off the main thread the task is posted
	 * and this thread blocks for up to 30 s; a failed post, a timeout or an interrupt each become
	 * an exception. State ordinal 0 becomes 5 with an immediate null future. Ordinal 1 throws.
	 * Ordinals 2 and 3 become 5, cancel pending work and create a new shutdown future. Other
	 * ordinals reuse the stored shutdown future.
	 */
	override fun onFailure(throwable: Throwable) {
		val liveData = primary as com.google.android.material.datepicker.c_2

		val post = TaskRunnable(liveData, 11)
		if (MainThread.isCurrent()) {
			post.run()
		} else {
			val latch = CountDownLatch(1)
			Checks.checkState("Unable to post to main thread", Handler(Looper.getMainLooper()).post(LatchedRunnable(3, post, latch)))
			try {
				if (!latch.await(30000L, TimeUnit.MILLISECONDS)) {
					throw IllegalStateException("Timeout to wait main thread execution")
				}
			} catch (interruptedException: InterruptedException) {
				throw UncheckedException(interruptedException)
			}
		}
		val cameraX = liveData.f as CameraRuntime?
		val shutdownFuture: PendingResult
		if (cameraX != null) {
			// The state check and the change run under the runtime's lock, so a concurrent change
			// between reading the state and setting it cannot slip in.
			shutdownFuture = synchronized(cameraX.lock) {
				cameraX.handler.removeCallbacksAndMessages("retry_token")
				val stateIndex = States.ordinalOf(cameraX.state)
				if (stateIndex != 0) {
					if (stateIndex == 1) {
						throw IllegalStateException("CameraX could not be shutdown when it is initializing.")
					}
					if (stateIndex == 2 || stateIndex == 3) {
						cameraX.state = 5
						CameraRuntime.cancelPending(cameraX.pendingWork)
						cameraX.shutdownFuture = FutureBuilder.create(ShutdownTask(cameraX, 0))
					}
					cameraX.shutdownFuture
				} else {
					cameraX.state = 5
					ImmediateFuture.NULL
				}
			}
		} else {
			shutdownFuture = ImmediateFuture.NULL
		}
		// The shutdown future is stored in field d under lock b together with the clearing of the
		// map and the set; fields f and g are then set to null outside the lock.
		synchronized(liveData.b) {
			liveData.c = null
			liveData.d = shutdownFuture
			(liveData.h as HashMap<*, *>).clear()
			(liveData.i as HashSet<*>).clear()
		}
		liveData.f = null
		liveData.g = null
	}

	/**
	 * Must run on the main thread, and it replaces tertiary with a new map on each call. For each
	 * output config the matrix maps sensor to buffer, then crop rect to output size with the
	 * output's rotation and mirroring. The output's rotation is the input rotation minus the
	 * output rotation, for example 90 − 90 = 0. Mirroring is set only when input and output
	 * mirroring differ. The processor then receives the input surface request, and each output is
	 * linked and watched for invalidation.
	 */
	fun createOutputs(processorInput: ProcessorInput): OutputEdgeMap {
		MainThread.ensure()
		tertiary = OutputEdgeMap()
		val input = processorInput.inputEdge
		for (outConfig in processorInput.outputConfigs as List<OutputConfig>) {
			val outputs = tertiary as OutputEdgeMap
			val cropRect = outConfig.cropRect
			val rotation = outConfig.rotationDegrees
			val mirroring = outConfig.mirroring
			val matrix = Matrix(input.sensorToBufferTransform)
			val cropRectF = RectF(cropRect)
			val size = outConfig.size
			TransformHelper.NORMALIZED_RECT
			matrix.postConcat(
				TransformHelper.getRectToRect(
					cropRectF,
					RectF(0f, 0f, size.width.toFloat(), size.height.toFloat()),
					rotation,
					mirroring
				)
			)
			// The rotated crop must have the output's aspect ratio. For example, a 1920×1080 crop
			// rotated by 90 becomes 1080×1920, which fits a 720×1280 output but not a 1280×720
			// one, so the latter throws.
			Checks.checkArgument(
				TransformHelper.isAspectRatioMatching(
					TransformHelper.rotateSize(TransformHelper.rectToSize(cropRect), rotation),
					false,
					size
				)
			)
			val rect = Rect(0, 0, size.width, size.height)
			val specBuilder = input.streamSpec.toBuilder()
			specBuilder.resolution = size
			val spec = specBuilder.build()
			outputs[outConfig] = SurfaceLink(
				outConfig.targets,
				outConfig.format,
				spec,
				matrix,
				false,
				rect,
				input.rotationDegrees - rotation,
				-1,
				input.mirroring != mirroring
			)
		}
		(primary as SurfaceProcessorHandle).onInputSurface(input.createSurfaceRequest(secondary as CameraHandle?, true))
		for (entry in (tertiary as OutputEdgeMap).entries) {
			linkOutput(input, entry)
			(entry.value as SurfaceLink).addOnInvalidatedListener(androidx.fragment.app.c_2(this, input, entry, 12))
		}
		val outputs = tertiary as OutputEdgeMap
		// When the input closes, the listener receives the whole output map.
		input.closeListeners.add(a0_2(outputs, 4))
		return tertiary as OutputEdgeMap
	}

	/**
	 * Adding a type to the primary map replaces any encoder already there and removes that type
	 * from the secondary map; the method returns this so calls can be chained.
	 */
	override fun registerEncoder(type: Class<*>, encoder: ValueEncoder): EncoderRegistry {
		(primary as HashMap<Any?, Any?>)[type] = encoder
		(secondary as HashMap<Any?, Any?>).remove(type)
		return this
	}

	/**
	 * A nonce that parses as JSON wins even when an exception is also given. If the nonce is not
	 * valid JSON and the exception is null, neither branch runs, so no result is delivered and no
	 * event is sent.
	 */
	override fun onTokenizationResult(nonce: String?, exception: Exception?) {
		val braintreeClient = tertiary as CallbackHolder
		val callback = braintreeClient.callback as ResultDispatcher?
		val configuration = secondary as AnalyticsSender?

		var cardJSON: JSONObject? = null
		if (nonce != null) {
			try {
				cardJSON = JSONObject(nonce)
			} catch (ignored: JSONException) {
			}
		}

		when {
			cardJSON != null -> {
				configuration!!.sendEvent("card.rest.tokenization.success")
				try {
					// A JSON error while building the nonce object goes to the callback as a
					// failure instead of propagating.
					val cardNonce =
						PayPalAccountNonce.a(cardJSON)
					callback!!.deliverResult(cardNonce, null)
				} catch (e: JSONException) {
					callback!!.deliverResult(null, e)
				}
			}

			exception != null -> {
				configuration!!.sendEvent("card.rest.tokenization.failure")
				callback!!.deliverResult(null, exception)
			}
		}
	}

	/**
	 * Finds where the period belongs in the sorted positions in secondary; a missing key gives
	 * −(insertion)−1, so for positions [0.0, 0.5, 1.0] and period 0.25 the search returns −2 and
	 * pos becomes 1. Both arrays grow by one. Tertiary is replaced by a zero-filled array of the
	 * new length, and interpolate reads it as the base sum of each segment.
	 */
	fun insertCurvePoint(period: Double, primary: Float) {
		val oldLen = (this.primary as FloatArray).size
		val newLen = oldLen + 1
		var pos = Arrays.binarySearch(secondary as DoubleArray, period)
		if (pos < 0) {
			pos = -pos - 1
		}

		this.secondary = (secondary as DoubleArray).copyOf(newLen)
		this.primary = (this.primary as FloatArray).copyOf(newLen)
		this.tertiary = DoubleArray(newLen)
		// Shifts positions from pos onward one slot to the right, into the room the copy above
		// made, so the new period can be written at pos.
		System.arraycopy(secondary as DoubleArray, pos, secondary as DoubleArray, pos + 1, oldLen - pos)
		(secondary as DoubleArray)[pos] = period
		(this.primary as FloatArray)[pos] = primary
	}

	/**
	 * A non-null response always produces a JSON string for the callback. It holds correlation_id
	 * only when collection returned a non-empty value, and it is "{}" if a JSON error was
	 * swallowed. A null response passes the error through instead, which may itself be null.
	 */
	override fun onDataCollected(response: ClientConfiguration?, error: Exception?) {
		val datePicker = secondary as CollectionCallback?
		val activity = primary as Context?
		val tokenizePayPal = tertiary as DataCollectorClient?
		if (response != null) {
			val result = JSONObject()
			try {
				val lifecycle = CollectorConfig(2).apply {
					installationId = tokenizePayPal!!.getInstallationId(activity)
				}
				val encodeCorrelationIds =
					tokenizePayPal!!.collector.collectData(activity, response, lifecycle)
				if (!TextUtils.isEmpty(encodeCorrelationIds)) {
					result.put("correlation_id", encodeCorrelationIds)
				}
			} catch (ignored: JSONException) {
			}
			datePicker!!.onResult(result.toString(), null)
			return
		}
		datePicker!!.onResult(null, error)
	}

	@Throws(ReturnUrlException::class)
	fun validateReturnUrl(activity: FragmentActivity, requestor: TypedHolder) {
		val applicationContext = activity.applicationContext
		val returnUrl: String? = requestor.tertiary as String?

		val errorMessage =
			when {
				returnUrl == null -> activity.getString(R.string.error_return_url_required)
				else -> {
					val uri = "$returnUrl://"
					val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
					intent.addCategory(Intent.CATEGORY_DEFAULT)
					intent.addCategory(Intent.CATEGORY_BROWSABLE)
					val activities = applicationContext
						.packageManager.queryIntentActivities(intent, 0)

					when {
						activities.isEmpty() -> activity.getString(R.string.error_device_not_configured_for_deep_link)
						else -> null
					}
				}
			}

		errorMessage?.let { throw ReturnUrlException(it) }
	}

	/**
	 * The returned request holds the current id, entry and tag set. Afterward the holder switches
	 * to a fresh id and a copied entry, so a second build gives a distinct id and later edits do
	 * not reach the entry already returned.
	 */
	fun build(): WorkRequestSnapshot {
		val id = primary as UUID?
		val workSpec = secondary as WorkEntry
		val tags = tertiary as HashSet<String>?
		val request = WorkRequestSnapshot()
		request.id = id
		request.workSpec = workSpec
		request.tags = tags
		val constraints = workSpec.constraints
		// Expedited work may only depend on network and storage constraints
		val hasUnsupportedConstraints = constraints.contentUriTriggers.triggers.size > 0 ||
				constraints.requiresBatteryNotLow || constraints.requiresCharging || constraints.requiresDeviceIdle
		// For example, an expedited entry that requires charging throws here, before anything in
		// the holder has changed.
		if ((secondary as WorkEntry).expedited && hasUnsupportedConstraints) {
			throw IllegalArgumentException("Expedited jobs only support network and storage constraints")
		}
		primary = UUID.randomUUID()
		val source = secondary as WorkEntry
		// The copy first takes default values and then overwrites each of them from the source.
		// The constraint copy is a new object, but it shares the source's content-URI trigger set.
		val copy = WorkEntry()
		copy.state = 1
		copy.input = WorkData.EMPTY
		copy.output = copy.input
		copy.constraints = ConstraintSet.NONE
		copy.backoffPolicy = 1
		copy.backoffDelayDuration = 30000L
		copy.scheduleRequestedAt = -1L
		copy.outOfQuotaPolicy = 1
		copy.id = source.id
		copy.workerClassName = source.workerClassName
		copy.state = source.state
		copy.inputMergerClassName = source.inputMergerClassName
		copy.input = WorkData(source.input)
		copy.output = WorkData(source.output)
		copy.initialDelay = source.initialDelay
		copy.intervalDuration = source.intervalDuration
		copy.flexDuration = source.flexDuration
		val sourceConstraints = source.constraints
		val constraintsCopy = ConstraintSet(0)
		constraintsCopy.requiredNetworkType = 1
		constraintsCopy.contentTriggerUpdateDelay = -1L
		constraintsCopy.contentTriggerMaxDelay = -1L
		constraintsCopy.contentUriTriggers = UriTriggerSet()
		constraintsCopy.requiresCharging = sourceConstraints.requiresCharging
		constraintsCopy.requiresDeviceIdle = sourceConstraints.requiresDeviceIdle
		constraintsCopy.requiredNetworkType = sourceConstraints.requiredNetworkType
		constraintsCopy.requiresBatteryNotLow = sourceConstraints.requiresBatteryNotLow
		constraintsCopy.requiresStorageNotLow = sourceConstraints.requiresStorageNotLow
		constraintsCopy.contentUriTriggers = sourceConstraints.contentUriTriggers
		copy.constraints = constraintsCopy
		copy.runAttemptCount = source.runAttemptCount
		copy.backoffPolicy = source.backoffPolicy
		copy.backoffDelayDuration = source.backoffDelayDuration
		copy.periodStartTime = source.periodStartTime
		copy.minimumRetentionDuration = source.minimumRetentionDuration
		copy.scheduleRequestedAt = source.scheduleRequestedAt
		copy.expedited = source.expedited
		copy.outOfQuotaPolicy = source.outOfQuotaPolicy
		secondary = copy
		// The copied entry takes the new id, so the id and the entry stay matched for the next
		// build.
		copy.id = (primary as UUID).toString()
		return request
	}

	/**
	 * Builds transformation details from the input resolution and the output's crop, rotation and
	 * mirroring; the camera handle is passed only when the input has a camera transform. Requires
	 * the main thread and an open edge, and each edge may be linked only once. The surface future
	 * is transformed on the main thread, and a LinkCallback receives the result.
	 */
	fun linkOutput(input: SurfaceLink, entry: Map.Entry<*, *>) {
		val edge = entry.value as SurfaceLink
		val resolution = input.streamSpec.resolution
		val cropRect = (entry.key as OutputConfig).cropRect
		val camera = if (input.hasCameraTransform) secondary as CameraHandle? else null
		val rotation = (entry.key as OutputConfig).rotationDegrees
		val mirroring = (entry.key as OutputConfig).mirroring
		val details = TransformationDetails(resolution, cropRect, camera, rotation, mirroring)
		val format = (entry.key as OutputConfig).format
		MainThread.ensure()
		edge.checkNotClosed()
		Checks.checkState("Consumer can only be linked once.", !edge.consumerLinked)
		edge.consumerLinked = true
		val deferredSurface = edge.settableSurface
		val future = FutureOps.transformAsync(
			deferredSurface.getSurfaceFuture(),
			SurfaceTransform(edge, deferredSurface, format, details, null),
			ExecutorProvider.mainThread()
		)
		val callback = LinkCallback(0, this, edge)
		val executor = ExecutorProvider.mainThread()
		future.addListener(CallbackListener(0, future, callback), executor)
	}

	/**
	 * All deletes share one transaction and one statement, which is rebound with each event id.
	 * The transaction is marked successful only after every delete has run, so an exception in any
	 * of them rolls back the whole batch; an empty list commits an empty transaction.
	 */
	fun deleteEvents(eventList: ArrayList<*>) {
		val db = primary as SqlDatabase

		db.assertNotMainThread()
		db.beginTransaction()

		try {
			val deleteEventStatement: ReusableStatement = tertiary as StatementHolder
			val deleteSingleStatement = deleteEventStatement.acquire()
			try {
				for (event in eventList) {
					deleteSingleStatement.bindLong(1, (event as AnalyticsEvent).id.toLong())
					deleteSingleStatement.delegate.executeUpdateDelete()
				}
			} finally {
				// Returns the statement to its holder even when a delete throws, so it can be
				// reused.
				deleteEventStatement.release(deleteSingleStatement)
			}
			db.setTransactionSuccessful()
		} finally {
			db.endTransaction()
		}
	}

	/**
	 * If any change in the event is already consumed, a dispatch in progress gets one final
	 * conversion with the last flag set to true, the state becomes NotDispatching, and the method
	 * returns. Otherwise the event is converted and passed on. If the state is Dispatching
	 * afterward, every change is consumed and movement-consumption suppression is set to the
	 * opposite of the filter's disallowIntercept.
	 */
	fun dispatchPointerEvent(event: PointerEventInfo) {
		val filter = tertiary as InteropFilter?
		val changes = event.changes
		val size = (changes as Collection<*>).size
		var i = 0
		for (index in 0 until size) {
			if (((changes as List<*>)[index] as PointerChange).isConsumed()) {
				if (secondary == DispatchState.Dispatching) {
					val coordinates = primary as LayoutCoords?
						?: throw IllegalStateException("layoutCoordinates not set")
					MotionEventConverter.toMotionEventScope(event, coordinates.localToRoot(0L), DispatchCallback(filter, 0), true)
				}
				secondary = DispatchState.NotDispatching
				return
			}
		}
		val coordinates = primary as LayoutCoords?
			?: throw IllegalStateException("layoutCoordinates not set")
		MotionEventConverter.toMotionEventScope(event, coordinates.localToRoot(0L), j1_2(11, this, filter), false)
		// Checked after conversion because the callback given above can change secondary during
		// dispatch.
		if (secondary == DispatchState.Dispatching) {
			val changeCount = (changes as Collection<*>).size
			while (i < changeCount) {
				((changes as List<*>)[i] as PointerChange).consume()
				i++
			}
			val internalEvent = event.internalEvent
			if (internalEvent != null) {
				internalEvent.suppressMovementConsumption = !filter!!.disallowIntercept
			}
		}
	}

	fun executeOnBackground(runnable: Runnable) {
		(primary as SerialTaskExecutor).execute(runnable)
	}

	/**
	 * Registers a cancellation listener on a direct executor, stores the completer in the slot
	 * held in tertiary, and returns a label built from the callable's toString.
	 */
	override fun attachCompleter(completer: Completer): Any? {
		completer.addCancellationListener(n0_2(this, 12), ExecutorProvider.direct())
		(tertiary as CompleterSlot).completer.set(completer)
		return "HandlerScheduledFuture-" + (secondary as Callable<*>).toString()
	}

	// Function to retrieve all events from the database
	fun getAllEvents(): ArrayList<AnalyticsEvent> {
		val sql = "SELECT * FROM analytics_event"
		val statement = BoundQuery.acquire(0, sql)
		val database = primary as SqlDatabase
		database.assertNotMainThread()
		val cursor: Cursor = database.query(statement)
		return try {
			val nameColumnIndex = CursorColumns.indexOf(cursor, "name")
			val timestampColumnIndex = CursorColumns.indexOf(cursor, "timestamp")
			val idColumnIndex = CursorColumns.indexOf(cursor, "_id")

			val events = ArrayList<AnalyticsEvent>(cursor.count)
			while (cursor.moveToNext()) {
				val name = cursor.getString(nameColumnIndex)
				val timestamp = cursor.getLong(timestampColumnIndex)
				val event = AnalyticsEvent(name, timestamp)
				event.id = cursor.getInt(idColumnIndex)
				events.add(event)
			}
			events
		} finally {
			cursor.close()
			statement.release()
		}
	}

	/**
	 * Results are cached per format in tertiary. A cached null returns null, and a cached array is
	 * returned as a clone so callers cannot change the cache. On a miss, a null or empty result
	 * from the map, including one caused by a caught exception, is returned without caching, so
	 * the next call queries the map again. Otherwise the sizes are corrected, cached and returned
	 * as a clone.
	 */
	fun getOutputSizes2(format: Int): Array<Size>? {
		val sizes = tertiary as HashMap<Int, Array<Size>?>
		val containsKey = sizes.containsKey(format)
		var outputSizes: Array<Size>? = null
		if (containsKey) {
			if (sizes[format] == null) {
				return null
			}
			return sizes[format]!!.clone()
		}
		try {
			outputSizes = ((primary as StreamConfigHolder).map as StreamConfigurationMap).getOutputSizes(format)
		} catch (t: Throwable) {
			LogHelper.log(5, "StreamConfigurationMapCompat")
		}
		if (outputSizes != null && outputSizes.size != 0) {
			val corrector = secondary as OutputSizeCorrector
			val supportedSizes: MutableList<Size> = ArrayList(listOf(*outputSizes))

			// Device-specific sizes that the camera reports too few of
			if (corrector.extraSizeQuirk != null) {
				val extraSupportedSizes: Array<Size> =
					if (format == 34 &&
						"motorola".equals(Build.BRAND, ignoreCase = true) &&
						"moto e5 play".equals(Build.MODEL, ignoreCase = true)
					) {
						arrayOf(Size(1440, 1080), Size(960, 720))
					} else {
						arrayOf()
					}
				if (extraSupportedSizes.size > 0) {
					supportedSizes.addAll(listOf(*extraSupportedSizes))
				}
			}

			// Device-specific sizes that are reported but do not work
			val excludedSizesHolder = corrector.excludedSizes as ExcludedSizesHolder
			val excludedSizes: List<Size>
			// Without a registered ExcludedSupportedSizesQuirk nothing is excluded. With one, the
			// excluded list depends on Build.BRAND, Build.DEVICE, the camera id and the format.
			// For example, camera "0" with format 256 on the first listed model drops 4160×3120
			// and 4000×3000.
			if (QuirkRegistry.instance.find(ExcludedSupportedSizesQuirk::class.java) == null) {
				excludedSizes = ArrayList()
			} else {
				val cameraId = excludedSizesHolder.cameraId
				val brand = Build.BRAND
				if ("OnePlus".equals(brand, ignoreCase = true) && "OnePlus6".equals(Build.DEVICE, ignoreCase = true)) {
					val list = ArrayList<Size>()
					if (cameraId.equals("0") && format == 256) {
						list.add(Size(4160, 3120))
						list.add(Size(4000, 3000))
					}
					excludedSizes = list
				} else if ("OnePlus".equals(brand, ignoreCase = true) && "OnePlus6T".equals(Build.DEVICE, ignoreCase = true)) {
					val list = ArrayList<Size>()
					if (cameraId.equals("0") && format == 256) {
						list.add(Size(4160, 3120))
						list.add(Size(4000, 3000))
					}
					excludedSizes = list
				} else if ("HUAWEI".equals(brand, ignoreCase = true) && "HWANE".equals(Build.DEVICE, ignoreCase = true)) {
					val list = ArrayList<Size>()
					if (cameraId.equals("0") && (format == 34 || format == 35)) {
						list.add(Size(720, 720))
						list.add(Size(400, 400))
					}
					excludedSizes = list
				} else if ("SAMSUNG".equals(brand, ignoreCase = true) && "ON7XELTE".equals(Build.DEVICE, ignoreCase = true)) {
					val list = ArrayList<Size>()
					if (cameraId.equals("0")) {
						if (format != 34) {
							if (format == 35) {
								list.add(Size(4128, 2322))
								list.add(Size(3088, 3088))
								list.add(Size(3264, 2448))
								list.add(Size(3264, 1836))
								list.add(Size(2048, 1536))
								list.add(Size(2048, 1152))
								list.add(Size(1920, 1080))
							}
						} else {
							list.add(Size(4128, 3096))
							list.add(Size(4128, 2322))
							list.add(Size(3088, 3088))
							list.add(Size(3264, 2448))
							list.add(Size(3264, 1836))
							list.add(Size(2048, 1536))
							list.add(Size(2048, 1152))
							list.add(Size(1920, 1080))
						}
					} else if (cameraId.equals("1") && (format == 34 || format == 35)) {
						list.add(Size(3264, 2448))
						list.add(Size(3264, 1836))
						list.add(Size(2448, 2448))
						list.add(Size(1920, 1920))
						list.add(Size(2048, 1536))
						list.add(Size(2048, 1152))
						list.add(Size(1920, 1080))
					}
					excludedSizes = list
				} else if ("SAMSUNG".equals(brand, ignoreCase = true) && "J7XELTE".equals(Build.DEVICE, ignoreCase = true)) {
					val list = ArrayList<Size>()
					if (cameraId.equals("0")) {
						if (format != 34) {
							if (format == 35) {
								list.add(Size(2048, 1536))
								list.add(Size(2048, 1152))
								list.add(Size(1920, 1080))
							}
						} else {
							list.add(Size(4128, 3096))
							list.add(Size(4128, 2322))
							list.add(Size(3088, 3088))
							list.add(Size(3264, 2448))
							list.add(Size(3264, 1836))
							list.add(Size(2048, 1536))
							list.add(Size(2048, 1152))
							list.add(Size(1920, 1080))
						}
					} else if (cameraId.equals("1") && (format == 34 || format == 35)) {
						list.add(Size(2576, 1932))
						list.add(Size(2560, 1440))
						list.add(Size(1920, 1920))
						list.add(Size(2048, 1536))
						list.add(Size(2048, 1152))
						list.add(Size(1920, 1080))
					}
					excludedSizes = list
				} else if (!"REDMI".equals(brand, ignoreCase = true) || !"joyeuse".equals(Build.DEVICE, ignoreCase = true)) {
					// Reached by every model not matched above except the last one. When
					// ExcludedSupportedSizesQuirk.e() returns true, format 35 loses seven sizes
					// and other formats lose none; otherwise a warning is logged and the list
					// stays empty.
					if (ExcludedSupportedSizesQuirk.e()) {
						val list = ArrayList<Size>()
						excludedSizes = list
						if (format == 35) {
							list.add(Size(3840, 2160))
							list.add(Size(3264, 2448))
							list.add(Size(3200, 2400))
							list.add(Size(2688, 1512))
							list.add(Size(2592, 1944))
							list.add(Size(2592, 1940))
							list.add(Size(1920, 1440))
						}
					} else {
						LogHelper.log(5, "ExcludedSupportedSizesQuirk")
						excludedSizes = Collections.emptyList()
					}
				} else {
					val list = ArrayList<Size>()
					if (cameraId.equals("0") && format == 256) {
						list.add(Size(9280, 6944))
					}
					excludedSizes = list
				}
			}
			if (!excludedSizes.isEmpty()) {
				supportedSizes.removeAll(excludedSizes)
			}
			// An empty list after removal is logged but still cached and returned.
			if (supportedSizes.isEmpty()) {
				LogHelper.log(5, "OutputSizesCorrector")
			}
			val correctedSizes = supportedSizes.toTypedArray()
			sizes[format] = correctedSizes
			return correctedSizes.clone()
		}
		LogHelper.log(5, "StreamConfigurationMapCompat")
		return outputSizes
	}

	/**
	 * Integrates the piecewise linear period curve from 0 up to [position].
	 */
	fun interpolate(position: Double): Double {
		// Clamps the position to [0, 1]. The segment index comes from the insertion point of the
		// binary search. The result is the stored base sum for the segment plus the integral of a
		// period that changes linearly from positions[before−1]. For example, positions [0, 1],
		// periods [2, 2], base 0 and position 0.5 give index −2, before 1, r 0 and a result of 0.5
		// × 2 = 1.0.
		var position = position
		if (position < 0.0) {
			position = 0.0
		} else if (position > 1.0) {
			position = 1.0
		}
		val index = Arrays.binarySearch(secondary as DoubleArray, position)
		if (index > 0) {
			return 1.0
		} else if (index != 0) {
			val before = -index - 1
			val periods = primary as FloatArray
			val positions = secondary as DoubleArray
			val r = (periods[before] - periods[before - 1]) / (positions[before] - positions[before - 1])
			return (position * position - positions[before - 1] * positions[before - 1]) * r / 2.0 +
					((position - positions[before - 1]) * (periods[before - 1] - r * positions[before - 1]) +
							(tertiary as DoubleArray)[before - 1])
		}
		return 0.0
	}

	/**
	 * Stores the runtime and the resolved context in fields f and g of primary; onFailure sets
	 * both back to null.
	 */
	override fun onSuccess(value: Any?) {
		val liveData = primary as com.google.android.material.datepicker.c_2
		liveData.f = secondary as CameraRuntime?
		liveData.g = ContextResolver.resolve(tertiary as Context?)
	}

	/**
	 * Looks for a stored active request. When the intent's data has the request's return scheme,
	 * compared case-sensitively, the result is status 1 with that URI. Otherwise a request that
	 * should notify gives status 2 with no URI. All other cases return null.
	 */
	fun getPendingResult(activity: FragmentActivity): p1_2? {
		val intent = activity.intent
		val applicationContext = activity.applicationContext
		val request = BrowserSwitchStore.getActiveRequest(applicationContext)
		if (request != null && intent != null) {
			val data = intent.data
			if (data != null && data.scheme.equals(request.returnUrlScheme)) {
				return p1_2(1, request, data)
			}
			if (request.shouldNotify) {
				return p1_2(2, request, null)
			}
		}
		return null
	}

	/**
	 * Rebuilds a result from JSON kept in shared preferences. It returns null when the key is
	 * missing or the JSON lacks a field or is malformed, and the stored status is passed through
	 * unchanged.
	 */
	fun getStoredResult(context: Context): p1_2? {
		val applicationContext = context.applicationContext
		val string = applicationContext.applicationContext
			.getSharedPreferences("com.braintreepayment.browserswitch.persistentstore", 0)
			.getString("browserSwitch.result", null)
		if (string != null) {
			try {
				val json = JSONObject(string)
				val status = json.getInt("status")
				val deepLinkUrl = json.getString("deepLinkUrl")
				val requestJson = json.getString("browserSwitchRequest")
				return p1_2(status, SwitchRequest.fromJson(requestJson), Uri.parse(deepLinkUrl))
			} catch (e: JSONException) {
				e.message
				Arrays.toString(e.stackTrace)
				return null
			}
		}
		return null
	}

	/**
	 * Must run off the main thread. A null id is bound as SQL NULL, and since `work_spec_id=NULL`
	 * matches no row in SQL, the method returns null. Only the first matching row is read.
	 */
	fun getSystemIdInfo(workSpecId: String?): SystemIdEntry? {
		val db: SqlDatabase = primary as WorkDatabase_Impl
		val query = BoundQuery.acquire(
			1,
			"SELECT `SystemIdInfo`.`work_spec_id` AS `work_spec_id`, `SystemIdInfo`.`system_id` AS `system_id` FROM SystemIdInfo WHERE work_spec_id=?"
		)
		if (workSpecId == null) {
			query.bindNull(1)
		} else {
			query.bindString(1, workSpecId)
		}
		db.assertNotMainThread()
		val cursor: Cursor = db.query(query)
		return try {
			val workSpecIdIndex = CursorColumns.indexOf(cursor, "work_spec_id")
			val systemIdIndex = CursorColumns.indexOf(cursor, "system_id")
			if (cursor.moveToFirst()) {
				val id = cursor.getString(workSpecIdIndex)
				val systemId = cursor.getInt(systemIdIndex)
				SystemIdEntry(id, systemId)
			} else {
				null
			}
		} finally {
			cursor.close()
			query.release()
		}
	}

	/**
	 * Scales the integral by 2π before the sine, so an integral of 0.25 gives sin(π/2) = 1.
	 */
	fun easeSine(back: Double): Double {
		return Math.sin(interpolate(back) * 6.283185307179586)
	}

	/**
	 * The insert runs in its own transaction; if it throws, the transaction ends without being
	 * marked successful and the insert is rolled back.
	 */
	fun insertSystemIdInfo(info: SystemIdEntry) {
		val db: SqlDatabase = primary as WorkDatabase_Impl
		db.assertNotMainThread()
		db.beginTransaction()
		try {
			(secondary as EntityInserter).insert(info)
			db.setTransactionSuccessful()
		} finally {
			db.endTransaction()
		}
	}

	/**
	 * Tag 8 adds only the parts that are non-null; a URI alone gives "NavDeepLinkRequest{ uri=…
	 * }". Tag 20 prints the size of the self-reference list, 0 when it is null, followed by the
	 * class names from this holder up through its parents.
	 */
	override fun toString(): String {
		when (tag) {
			8 -> {
				val mimeType = tertiary as String?
				val action = secondary as String?
				val builder = StringBuilder("NavDeepLinkRequest{")
				val uri = primary as Uri?
				if (uri != null) {
					builder.append(" uri=")
					builder.append(uri.toString())
				}
				if (action != null) {
					builder.append(" action=")
					builder.append(action)
				}
				if (mimeType != null) {
					builder.append(" mimetype=")
					builder.append(mimeType)
				}
				return builder.append(" }").toString()
			}

			19 -> return "pos =" + Arrays.toString(secondary as DoubleArray) + " period=" + Arrays.toString(primary as FloatArray)

			20 -> {
				val builder = StringBuilder("[ClassStack (self-refs: ")
				val selfRefs = tertiary as ArrayList<*>?
				builder.append(if (selfRefs == null) "0" else selfRefs.size.toString())
				builder.append(')')
				var holder: TypedHolder? = this
				while (holder != null) {
					builder.append(' ')
					builder.append((holder.secondary as Class<*>).name)
					holder = holder.primary as TypedHolder?
				}
				return builder.append(']').toString()
			}

			else -> return super.toString()
		}
	}

	/**
	 * Loads the widget's behaviours and current size into the shared MeasureResult. A
	 * match-constraint dimension with a positive ratio and match default 4 is measured as FIXED.
	 * After measurement the size and baseline are copied back to the widget, useCurrentDimensions
	 * is reset, and the method returns whether a solver pass is needed.
	 */
	fun measureWidget(measurer: WidgetMeasurer, widget: LayoutWidget, useCurrentDimensions: Boolean): Boolean {
		val measure = secondary as MeasureResult
		val behaviours = widget.dimensionBehaviours
		val matchDefaults = widget.resolvedMatchConstraintDefault
		measure.horizontalBehaviour = behaviours[0]
		measure.verticalBehaviour = behaviours[1]
		measure.horizontalDimension = widget.getWidth()
		measure.verticalDimension = widget.getHeight()
		measure.needsSolverPass = false
		measure.useCurrentDimensions = useCurrentDimensions
		val horizontalMatch = measure.horizontalBehaviour == SizeBehaviour.MATCH_CONSTRAINT
		val verticalMatch = measure.verticalBehaviour == SizeBehaviour.MATCH_CONSTRAINT
		val horizontalUseRatio = horizontalMatch && widget.dimensionRatio > 0.0f
		val verticalUseRatio = verticalMatch && widget.dimensionRatio > 0.0f
		if (horizontalUseRatio && matchDefaults[0] == 4) {
			measure.horizontalBehaviour = SizeBehaviour.FIXED
		}
		if (verticalUseRatio && matchDefaults[1] == 4) {
			measure.verticalBehaviour = SizeBehaviour.FIXED
		}
		(measurer as androidx.constraintlayout.widget.b_2).a(widget, measure)
		widget.setWidth(measure.measuredWidth)
		widget.setHeight(measure.measuredHeight)
		widget.hasBaseline = measure.measuredHasBaseline
		widget.baselineDistance = measure.measuredBaseline
		widget.hasBaseline = measure.measuredBaseline > 0
		measure.useCurrentDimensions = false
		return measure.needsSolverPass
	}

	/**
	 * Releases the processor first, then posts a follow-up task to the main thread.
	 */
	fun release() {
		(primary as SurfaceProcessorHandle).release()
		MainThread.post(TaskRunnable(this, 2))
	}

	/**
	 * The id is bound before the transaction starts. The statement goes back to its holder in
	 * finally, after the transaction ends, whether or not the update succeeded.
	 */
	fun removeSystemIdInfo(workSpecId: String?) {
		val db: SqlDatabase = primary as WorkDatabase_Impl
		db.assertNotMainThread()
		val statementHolder: ReusableStatement = tertiary as StatementHolder
		val statement = statementHolder.acquire()
		if (workSpecId == null) {
			statement.bindNull(1)
		} else {
			statement.bindString(1, workSpecId)
		}
		db.beginTransaction()
		try {
			statement.executeUpdate()
			db.setTransactionSuccessful()
		} finally {
			db.endTransaction()
			statementHolder.release(statement)
		}
	}

	/**
	 * A malformed URL is swallowed, which skips only the cache removal; the request task is still
	 * submitted with the given attempt number.
	 */
	fun sendRequest(request: HttpRequestSpec, attempt: Int, callback: ResponseCallback) {
		var url: URL? = null
		try {
			url = request.getUrl()
		} catch (e: MalformedURLException) {
		} catch (e: URISyntaxException) {
		}
		if (url != null) {
			(tertiary as HashMap<Any?, Any?>).remove(url)
		}
		val dispatcher = primary as ResultDispatcher
		val task = RequestTask(this, request, callback, attempt)
		(dispatcher.executorService as ExecutorService).submit(task)
	}

	/**
	 * Minimums are set to 0 while width and height are applied, then restored, with negative old
	 * minimums raised to 0. The container in tertiary then lays out its children.
	 */
	fun setDimensions(container: WidgetContainer, width: Int, height: Int) {

		val oldMinWidth = container.minWidth
		val oldMinHeight = container.minHeight

		container.minWidth = 0
		container.minHeight = 0

		container.setWidth(width)
		container.setHeight(height)

		val finalMinWidth = oldMinWidth.coerceAtLeast(0)
		val finalMinHeight = oldMinHeight.coerceAtLeast(0)

		container.minWidth = finalMinWidth
		container.minHeight = finalMinHeight

		(tertiary as WidgetContainer).layoutChildren()
	}

	/**
	 * Does nothing when primary holds no notifier; otherwise it passes the stored target and view
	 * along with the flag.
	 */
	fun notifyVisibility(stream: Boolean) {
		val view: VisibilityNotifier? = primary as DefaultVisibilityNotifier?
		if (view != null) view.onVisibilityChanged(secondary as VisibilityTarget?, tertiary as View?, stream)
	}
}
