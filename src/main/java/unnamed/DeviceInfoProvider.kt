/*
 * Bundles many unrelated helpers into one class: each constructor fills five untyped slots, and
 * each method reads them back by casting them to the types it expects, so a method works only on
 * an instance built by the matching constructor. The helpers include a device-information
 * singleton that gathers display, locale, carrier and network data into a JSON object and a
 * parameter map, a vector-path builder that parses SVG-style commands into nodes and replays them
 * onto an Android path, and timed-text timelines that turn sorted event times and styled regions
 * into cues. Others manage cached video directories and trim them, request a messaging token along
 * one of two RPC routes, handle ad load success and failure, start a banner load, wrap a generated
 * secret key with a public key, and schedule or release background work. The overrides e, get, i,
 * l, toString and w branch on kind, while the other methods assume one slot layout and fail at the
 * cast when the slots hold something else.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.telephony.TelephonyManager
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.util.Pair
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.ImageView

import com.applovin.adview.AppLovinAdView
import com.applovin.mediation.AppLovinUtils
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.bytedance.sdk.openadsdk.uzo.hxw
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.internal.client.zzba
import com.google.android.gms.ads.internal.util.zze
import com.google.android.gms.ads.internal.zzg
import com.google.android.gms.cloudmessaging.Rpc
import com.google.android.gms.cloudmessaging.zzv
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApi
import com.google.android.gms.common.util.concurrent.NamedThreadFactory
import com.google.android.gms.internal.ads.zzaoc
import com.google.android.gms.internal.ads.zzbjr
import com.google.android.gms.internal.ads.zzbll
import com.google.android.gms.internal.ads.zzcha
import com.google.android.gms.internal.ads.zzcwa
import com.google.android.gms.internal.ads.zzcx
import com.google.android.gms.internal.ads.zzcyy
import com.google.android.gms.internal.ads.zzczo
import com.google.android.gms.internal.ads.zzdnk
import com.google.android.gms.internal.ads.zzdor
import com.google.android.gms.internal.ads.zzdpn
import com.google.android.gms.internal.ads.zzesr
import com.google.android.gms.internal.ads.zzesw
import com.google.android.gms.internal.ads.zzevc
import com.google.android.gms.internal.ads.zzevk
import com.google.android.gms.internal.ads.zzfgy
import com.google.android.gms.internal.ads.zzfjt
import com.google.android.gms.internal.ads.zzflq
import com.google.android.gms.internal.ads.zzfmb
import com.google.android.gms.internal.ads.zzfng
import com.google.android.gms.internal.ads.zzfnl
import com.google.android.gms.internal.ads.zzfrj
import com.google.android.gms.internal.ads.zzfrt
import com.google.android.gms.internal.ads.zzhed
import com.google.android.gms.internal.cloudmessaging.zzm
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.moloco.sdk.internal.MolocoLogger

import java.io.File
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URL
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.TimeZone
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec

import kotlin.math.pow
import kotlin.math.sqrt

import org.json.JSONException
import org.json.JSONObject

/**
 * Multi-purpose holder; [kind] selects how the five slots are used.
 */
class DeviceInfoProvider : SdkInitCallback, Provider, DependencyProvider, CueTimeline, CueTrack, TaskListener, zzaoc,
    zzg, zzhed {

    /**
     * Set exactly once by every constructor and never reassigned, so the branch that the
     * kind-dependent overrides take is fixed for the life of the instance.
     */
    @JvmField
    val kind: Int

    /**
     * The path-node list for the plain Int constructor, the TaskScope for kinds 18 and 19, the cue
     * root node for kinds 14, 15 and 25, the user agent for kind 6, and the base directory that
     * the video-directory methods append to.
     */
    @JvmField
    var first: Any? = null

    /**
     * The sorted event-time LongArray for the timed-text kinds, the screen size string for kind 6,
     * the URL list for kind 22 (which trackOnce clears after one use), and the cached reward
     * directory path for rewardFullVideoDir.
     */
    @JvmField
    var second: Any? = null

    /**
     * The orientation string for kind 6, the read-only style map for the timed-text kinds, the
     * HandlerThread for kind 16 (cleared by release), and the cached brand directory path for
     * cacheFolders.
     */
    @JvmField
    var third: Any? = null

    /**
     * The request parameter map for kind 6, the SecretKeySpec for kind 21, the most recently
     * launched job for kind 18, the region map for the timed-text kinds, and the cached splash
     * directory path.
     */
    @JvmField
    var fourth: Any? = null

    /**
     * The shared device-info JSONObject for kind 6, the image map for the timed-text kinds, the
     * connection holder that release closes, and the cached default directory path.
     */
    @JvmField
    var fifth: Any? = null

    /**
     * Besides recording kind, fills the slots for three layouts: kind 20 starts empty, kind 21
     * creates crypto settings and a key, and every other value gets the empty node list and
     * scratch points that addCommand and toPath use.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // The slots already start as null, so these assignments only make the empty layout
            // explicit; nothing in the class reads them for kind 20.
            20 -> {
                first = null
                second = null
                third = null
                fourth = null
                fifth = null
            }
            // The algorithm lazy is read right away to obtain a KeyGenerator, so its value is
            // resolved during construction; the lazies kept in first, second, third and fifth are
            // resolved only when a method reads their value.
            21 -> {
                first = SynchronizedLazy(com.moloco.sdk.acm.http.b(22))
                second = SynchronizedLazy(com.moloco.sdk.acm.http.b(23))
                val algorithm = SynchronizedLazy(com.moloco.sdk.acm.http.b(24))
                third = SynchronizedLazy(com.moloco.sdk.acm.http.b(25))
                val generator = KeyGenerator.getInstance(algorithm.value as String)
                // Asks for a 256-bit key. generateKey then gives each instance its own fresh key,
                // and encryptKey later wraps that key's raw bytes.
                generator.init(256)
                val encoded = generator.generateKey().encoded
                // The algorithm lazy is not stored in a slot, so after construction only the
                // SecretKeySpec keeps the algorithm name.
                fourth = SecretKeySpec(encoded, algorithm.value as String)
                fifth = SynchronizedLazy(com.moloco.sdk.acm.http.b(26))
            }
            else -> {
                // The node list starts empty and grows through addCommand. The four PathPoints are
                // scratch state that toPath resets and reuses as the current point, the last
                // control point, the subpath start and the reflected control point.
                first = ArrayList<PathNode>()
                second = PathPoint()
                third = PathPoint()
                fourth = PathPoint()
                fifth = PathPoint()
            }
        }
    }

    /**
     * Sets nothing except kind; flag is ignored and all five slots stay null until the caller
     * fills them, as getInstance does for kind 6.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Assigns each slot by name even though fifth comes first in the parameter list; flag is not
     * read.
     */
    constructor(fifth: Any?, first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int, flag: Boolean) {
        this.kind = kind
        this.fifth = fifth
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Kind 19 layout: scope, ILRD service, a lazy built from storage, context and this, and a set
     * that is only ever added to through its own synchronized wrapper.
     */
    constructor(
        scope: TaskScope,
        context: Context,
        ilrdService: com.moloco.sdk.internal.ilrd.e,
        storage: StorageProvider
    ) {
        this.kind = 19
        first = scope
        second = ilrdService
        third = SynchronizedLazy(com.moloco.sdk.internal.ilrd.o(storage, context, this))
        // Collections.synchronizedSet locks on every single call, but a caller that iterates over
        // the set must still hold the set's lock itself.
        fourth = Collections.synchronizedSet(LinkedHashSet<Any?>())
    }

    /**
     * Kind 18 layout used by schedule: the scope launches jobs, taskName appears in the
     * cancellation log, and fourth stays null until the first job is launched.
     */
    constructor(scope: TaskScope, service: com.moloco.sdk.internal.services.i, taskName: String) {
        this.kind = 18
        first = scope
        second = service
        third = taskName
        val zone = TimeZone.getDefault()
        // The default time zone is read once here, so later changes to the device default do not
        // reach the value stored in fifth.
        fifth = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.l0.b("HH:mm:ss", zone)
    }

    /**
     * Kind 7 layout used by requestToken and isInstallationIdEnabled: second is the app handle,
     * third the installations API, fourth the messaging RPC and fifth the metadata.
     */
    constructor(
        context: Context,
        app: FirebaseAppHandle,
        installations: InstallationsApi,
        messagingRpc: MessagingRpc,
        metadata: Metadata
    ) {
        this.kind = 7
        first = zzm(context, zzm.k, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS)
        second = app
        third = installations
        fourth = messagingRpc
        fifth = metadata
    }

    /**
     * Kind 24 layout: the controller, texture view and event builder are stored, and an image view
     * and an overlay are created and added after the texture view.
     */
    constructor(
        context: Context,
        controller: PlayerController,
        group: ViewGroup,
        textureView: TextureView,
        builder: EventBuilder
    ) {
        this.kind = 24
        System.identityHashCode(this)
        first = controller
        second = textureView
        fifth = builder
        val imageView = ImageView(context)
        fourth = imageView
        // Visibility 8 is View.GONE, so at first only the texture view is visible; the image and
        // the overlay stay hidden until something outside this constructor shows them.
        imageView.visibility = 8
        val overlay: View = OverlayView(context, 0)
        third = overlay
        overlay.visibility = 8
        // Children added later are drawn above earlier ones, so the overlay sits on top of the
        // image, which sits on top of the video surface.
        group.addView(textureView)
        group.addView(imageView)
        group.addView(overlay)
    }

    /**
     * Kind 17 layout describing a logged event. With a null errorContext, fourth and fifth remain
     * null; warning() relies on that.
     */
    constructor(severity: Severity, errorContext: ErrorContext?, origin: EventOrigin?, message: String) {
        this.kind = 17
        first = severity
        second = origin
        third = message
        fourth = errorContext?.details
        fifth = errorContext?.source
    }

    /**
     * Kind 22 layout used by trackOnce. The renderer and tracker are created here, one of each per
     * instance.
     */
    constructor(
        events: com.moloco.sdk.internal.services.events.c,
        urls: List<*>,
        extra: ArrayList<*>
    ) {
        this.kind = 22
        val renderer = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.p0()
        val tracker = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.m1.b()
        first = events
        second = urls
        third = extra
        fourth = renderer
        fifth = tracker
    }

    /**
     * Kind 16 layout. The HandlerThread is started before its looper is requested, because
     * HandlerThread returns a looper only after the thread has started; release() quits the thread
     * again.
     */
    constructor(request: DownloadRequest, task: DownloadTask, config: DownloadConfig) {
        this.kind = 16
        first = request
        second = task
        val thread = HandlerThread("HttpDownloadClient for " + request.url)
        third = thread
        thread.start()
        fourth = Handler((third as HandlerThread).looper)
    }

    /**
     * Kind 25 layout. The root collects every event time into a TreeSet, which sorts the times and
     * drops duplicates, and they are copied into a LongArray that e, f, S1, m and zza index
     * directly. For example {1200, 0, 500, 500} becomes [0, 500, 1200].
     */
    constructor(root: TextTrackNode, styles: HashMap<*, *>, regions: HashMap<*, *>, images: HashMap<*, *>) {
        this.kind = 25
        first = root
        fourth = regions
        fifth = images
        // unmodifiableMap returns a read-only view, so changes made later through the caller's
        // HashMap still show through this slot.
        third = Collections.unmodifiableMap(styles)
        val times = TreeSet<Long>()
        var index = 0
        root.collectEventTimes(times, false)
        val eventTimes = LongArray(times.size)
        val iterator = times.iterator()
        while (iterator.hasNext()) {
            eventTimes[index] = iterator.next()
            index++
        }
        second = eventTimes
    }

    /**
     * Kind 11 layout: first holds a copy of the initial values that set() overwrites; third and
     * fourth map keys to observable values that set() updates.
     */
    constructor(values: Map<*, *>) {
        this.kind = 11
        first = LinkedHashMap(values)
        second = LinkedHashMap<String, Any?>()
        third = LinkedHashMap<String, Any?>()
        fourth = LinkedHashMap<String, Any?>()
        fifth = StateSaver(3, this)
    }

    /**
     * Kind 14 layout, built in the same way as kind 25 but from a TimedTextNode root; i() and e()
     * choose their kind-14 branch from it.
     */
    constructor(root: TimedTextNode, styles: HashMap<*, *>, regions: HashMap<*, *>, images: HashMap<*, *>) {
        this.kind = 14
        first = root
        fourth = regions
        fifth = images
        third = Collections.unmodifiableMap(styles)
        val times = TreeSet<Long>()
        var index = 0
        root.collectEventTimes(times, false)
        val eventTimes = LongArray(times.size)
        val iterator = times.iterator()
        while (iterator.hasNext()) {
            eventTimes[index] = iterator.next()
            index++
        }
        second = eventTimes
    }

    /**
     * Kind 15 layout, built in the same way but from a TimedTextElement root; i() handles it in
     * its else branch.
     */
    constructor(root: TimedTextElement, styles: HashMap<*, *>, regions: HashMap<*, *>, images: HashMap<*, *>) {
        this.kind = 15
        first = root
        fourth = regions
        fifth = images
        third = Collections.unmodifiableMap(styles)
        val times = TreeSet<Long>()
        var index = 0
        root.collectEventTimes(times, false)
        val eventTimes = LongArray(times.size)
        val iterator = times.iterator()
        while (iterator.hasNext()) {
            eventTimes[index] = iterator.next()
            index++
        }
        second = eventTimes
    }

    /**
     * Plain assignment of all five slots for layouts that need no setup, such as kind 10, whose
     * slots toString prints.
     */
    constructor(kind: Int, first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
    }

    /**
     * Kind 2 layout: each of the builder's five collections is passed through
     * CollectionUtils.copyOf and stored in the slot of the same name.
     */
    constructor(builder: RegistryBuilder) {
        this.kind = 2
        first = CollectionUtils.copyOf(builder.first as Collection<*>)
        second = CollectionUtils.copyOf(builder.second as Collection<*>)
        third = CollectionUtils.copyOf(builder.third as Collection<*>)
        fourth = CollectionUtils.copyOf(builder.fourth as Collection<*>)
        fifth = CollectionUtils.copyOf(builder.fifth as Collection<*>)
    }

    /**
     * Kind 3 layout: the loader plus two empty hash maps and an empty hash set; fifth stays null.
     */
    constructor(loader: ResourceLoader) {
        this.kind = 3
        first = loader
        second = HashMap<Any?, Any?>()
        third = HashSet<Any?>()
        fourth = HashMap<Any?, Any?>()
    }

    /**
     * Kind 4 layout: the cache in first and the listener in fifth, with two empty hash maps in
     * between; fourth stays null.
     */
    constructor(cache: ResourceCache, listener: CacheListener) {
        this.kind = 4
        first = cache
        fifth = listener
        second = HashMap<Any?, Any?>()
        third = HashMap<Any?, Any?>()
    }

    /**
     * Fires the URL tracking call at most once: after a successful call second is set to null, so
     * later calls see null and do nothing. The event passes through unchanged together with the
     * renderer's current b() value.
     */
    fun trackOnce(event: com.moloco.sdk.xenoss.sdkdevkit.android.core.services.g) {
        val urls = second as List<*>?
        if (urls != null) {
            val tracker = fifth as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.l1
            val events = first as com.moloco.sdk.internal.services.events.c
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.x.k(
                tracker,
                urls,
                (fourth as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.p0).b(),
                events,
                event
            )
            second = null
        }
    }

    /**
     * Reads the default display rotation. Rotation 0 or 2 (0° or 180°) counts as portrait and 1 or
     * 3 as landscape; the result is stored as a string in third.
     */
    fun updateOrientation() {
        val rotation =
            (AppContextHolder.context.getSystemService("window") as WindowManager).defaultDisplay.rotation
        third = if (rotation != 0 && rotation != 2) "landscape" else "portrait"
    }

    /**
     * Refreshes orientation and screen size in the shared JSONObject each time, then returns that
     * same object, not a copy. Any exception is logged and the object is returned holding whatever
     * it held before.
     */
    fun deviceInfoJson(): JSONObject? {
        try {
            updateOrientation()
            putIfNotEmpty(third as String?, "orientation")
            val screenSize = DisplayUtils.screenSize(DisplayMetrics(), third as String?)
            second = screenSize
            putIfNotEmpty(screenSize, "screenSize")
        } catch (e: Exception) {
            AdLog.debug("Error:$e")
        }
        return fifth as JSONObject?
    }

    /**
     * Builds the path first + separator + "video_default" on the first call, creates the directory
     * if needed, and caches the path in fifth. Later calls return the cached path without checking
     * the disk again, so a directory deleted after that first call is not recreated here.
     */
    fun defaultVideoDir(): String {
        if ((fifth as String?) == null) {
            fifth = BuilderUtils.appendAndBuild(StringBuilder().append(first as String?), File.separator, "video_default")
            val file = File(fifth as String)
            if (!file.exists()) {
                file.mkdirs()
            }
        }
        return fifth as String
    }

    /**
     * Reads a boolean flag from the manifest meta-data; 128 is PackageManager.GET_META_DATA,
     * without which metaData would be null. A missing package manager, missing meta-data, missing
     * key or unknown package name all give false.
     */
    fun isInstallationIdEnabled(): Boolean {
        val app = second as FirebaseAppHandle
        // Checked first, so a deleted app fails here before any package lookup.
        app.checkNotDeleted()
        val context: Context = app.applicationContext
        return try {
            val packageManager = context.packageManager
            if (packageManager != null) {
                val applicationInfo =
                    packageManager.getApplicationInfo(context.packageName, 128)
                val metaData = applicationInfo.metaData
                if (metaData != null &&
                    metaData.containsKey("firebase_messaging_installation_id_enabled")
                ) {
                    return applicationInfo.metaData
                        .getBoolean("firebase_messaging_installation_id_enabled")
                }
            }
            false
        } catch (ignored: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Returns one supplier per content type and caches it in second, so each factory class is
     * looked up only once. For example, the first call with 2 loads the HLS factory class and
     * stores it, and a second call with 2 returns the cached supplier.
     */
    fun mediaSourceFactory(contentType: Int): FactorySupplier? {
        val suppliers = second as HashMap<Int, FactorySupplier>
        val cached = suppliers[contentType]
        if (cached != null) {
            return cached
        }
        val dataSourceFactory = fourth as DataSourceFactory
        val supplier: FactorySupplier = when (contentType) {
            // Class.forName throws when the matching media module is not on the classpath; nothing
            // here catches that, so the exception goes to the caller and nothing is cached.
            0 -> ReflectiveFactorySupplier(
                Class.forName("androidx.media3.exoplayer.dash.DashMediaSource\$Factory")
                    .asSubclass(SourceFactory::class.java),
                dataSourceFactory,
                0
            )
            1 -> ReflectiveFactorySupplier(
                Class.forName("androidx.media3.exoplayer.smoothstreaming.SsMediaSource\$Factory")
                    .asSubclass(SourceFactory::class.java),
                dataSourceFactory,
                1
            )
            2 -> ReflectiveFactorySupplier(
                Class.forName("androidx.media3.exoplayer.hls.HlsMediaSource\$Factory")
                    .asSubclass(SourceFactory::class.java),
                dataSourceFactory,
                2
            )
            3 -> ReflectiveSupplier(
                1,
                Class.forName("androidx.media3.exoplayer.rtsp.RtspMediaSource\$Factory")
                    .asSubclass(SourceFactory::class.java)
            )
            // Type 4 needs no reflection; it gets a supplier built from this and the shared data
            // source factory.
            4 -> LocalSourceSupplier(1, this, dataSourceFactory)
            else -> {
                // An unknown type is reported through StateChecks.fail and null is returned
                // without caching, so every later call with that type fails again.
                StateChecks.fail(StringConcat.of(contentType, "Unrecognized contentType: "))
                return null
            }
        }
        suppliers[contentType] = supplier
        return supplier
    }

    /**
     * Skips null and empty values, so such keys never appear in the JSON. A repeated key replaces
     * the earlier value, since JSONObject.put overwrites. Note that the value comes before the
     * key.
     */
    @Throws(JSONException::class)
    fun putIfNotEmpty(value: String?, key: String) {
        if (value != null && value.isNotEmpty()) {
            (fifth as JSONObject).put(key, value)
        }
    }

    /**
     * Takes one of two routes. When the manifest flag is on and the metadata version is at least
     * the fixed minimum, it fetches the installation id and chains two continuations on a new
     * single-thread executor. Otherwise it fills a bundle and sends it through the RPC, and the
     * result goes through TokenResponseHandler.
     */
    fun requestToken(): Task<*> {
        val enabled = isInstallationIdEnabled()
        if (enabled && (fifth as Metadata).gmsVersionCode() >= 261200000) {
            val service: ExecutorService = Executors.newSingleThreadExecutor(
                NamedThreadFactory("Firebase-Messaging-Network-Io")
            )
            // Both continuations run on the same executor, so the two steps run one after the
            // other on one worker thread.
            return (third as Installations).fetchId()
                .continueWithTask(service, TokenRequestContinuation(this, service, 1))
                .continueWithTask(service, TokenRequestContinuation(this, service, 0))
        }
        val messagingRpc = fourth as MessagingRpc
        val senderId = Metadata.senderId(messagingRpc.app as FirebaseAppHandle)
        val bundle = Bundle()
        // Interrupted and execution failures while filling the bundle become a failed Task instead
        // of an exception, so callers always get a Task back.
        var failure: Exception? = null
        try {
            messagingRpc.setDefaultAttributes(senderId, enabled, bundle)
        } catch (e: InterruptedException) {
            failure = e
        } catch (e: ExecutionException) {
            failure = e
        }
        val task: Task<*>
        if (failure != null) {
            task = Tasks.forException<Bundle>(failure)
        } else {
            val rpc = messagingRpc.rpc as Rpc
            val executor = DirectExecutor.INSTANCE
            val serviceInfo = rpc.c
            // Below the version minimum, the code sends the bundle through rpc.b only when
            // serviceInfo.a() is nonzero; otherwise the Task fails with
            // MISSING_INSTANCEID_SERVICE.
            if (serviceInfo.b() < 12000000) {
                task = if (serviceInfo.a() != 0) {
                    rpc.b(bundle).continueWithTask(executor, RpcContinuation(12, rpc, bundle))
                } else {
                    Tasks.forException<Bundle>(IOException("MISSING_INSTANCEID_SERVICE"))
                }
            } else {
                val messenger = zzv.a(rpc.b)
                // Post-increment returns the old value, so with d = 5 this request uses 5 and d
                // becomes 6. Doing this under the messenger's lock gives concurrent callers
                // distinct ids.
                val requestId = synchronized(messenger) { messenger.d++ }
                task = messenger.b(RpcRequest(requestId, 1, bundle, 1)).continueWith(executor, ResponseExtractor.INSTANCE)
            }
        }
        return task.continueWith(TaskExecutor(2), TokenResponseHandler(messagingRpc))
    }

    /**
     * Intentionally empty; the interface requires this method, but this holder does nothing in it.
     */
    override fun L() {
    }

    /**
     * Turns a transport event into a record and hands it to the scheduler's executor, so the
     * caller returns before the event is stored. A null transformer in fourth is reported through
     * NullChecks.fail instead.
     */
    fun send(event: TransportEvent, callback: ScheduleCallback) {
        val runtime = fifth as TransportRuntimeImpl
        val context = first as TransportContextRef
        val transportName = second as String?
        val transformer = fourth as Transformer?
        if (transformer != null) {
            val encoding = third as Encoding
            val scheduler = runtime.scheduler
            val prioritized = context.withPriority(event.priority)
            val builder = EventBuilder()
            builder.metadata = HashMap<Any?, Any?>()
            // The wall-clock time and the uptime are both taken from the runtime's clocks when the
            // event is sent, not when it was created.
            builder.eventMillis = runtime.eventClock.time()
            builder.uptimeMillis = runtime.uptimeClock.time()
            builder.transportName = transportName
            // The transformer turns the payload into bytes, which are paired with the encoding
            // from third.
            builder.encodedPayload = EncodedPayload(encoding, transformer.apply(event.payload) as ByteArray)
            builder.code = null
            val productData = event.productData
            // productId is set only when the event carries product data; otherwise the builder
            // keeps its default.
            if (productData != null) {
                builder.productId = productData.productId
            }
            val record = builder.build()
            scheduler.executor.execute(ScheduleTask(scheduler, prioritized, callback, record, 2))
            return
        }
        NullChecks.fail("Null transformer")
    }

    /**
     * Stores the value first, then pushes it to any observable registered for the key in third or
     * fourth. A key with no observers is just stored.
     */
    fun set(key: String, value: Any?) {
        (first as LinkedHashMap<String, Any?>)[key] = value
        val observed = (third as LinkedHashMap<String, ObservableValue?>)[key]
        if (observed != null) {
            (observed as MutableObservableValue).update(value)
        }
        val flowValue = (fourth as LinkedHashMap<String, ObservableValue?>)[key]
        if (flowValue != null) {
            (flowValue as MutableObservableValue).update(value)
        }
    }

    /**
     * Replays the node list onto the Android path. The target and the four scratch points are
     * reset first, so repeated calls rebuild the path from scratch. current tracks the pen,
     * control the last control point, segmentStart the current subpath's start, and reflective the
     * reflected control point.
     */
    fun toPath(target: VectorPath) {
        val androidPath = target as AndroidVectorPath
        val path = androidPath.path
        androidPath.reset()
        val current = second as PathPoint
        current.reset()
        val control = third as PathPoint
        control.reset()
        val segmentStart = fourth as PathPoint
        segmentStart.reset()
        val reflective = fifth as PathPoint
        reflective.reset()
        val nodes = first as ArrayList<*>
        val size = nodes.size
        var previous: PathNode? = null
        var i = 0
        while (i < size) {
            val node = nodes[i] as PathNode
            // For the first node, previous becomes the node itself, so a leading reflective
            // command is tested against its own isCurve or isQuad flag.
            if (previous == null) {
                previous = node
            }
            // Close returns the pen to the subpath start and issues a moveTo there, so a relative
            // command after it is measured from that start.
            if (node is CloseNode) {
                current.x = segmentStart.x
                current.y = segmentStart.y
                control.x = segmentStart.x
                control.y = segmentStart.y
                path.close()
                path.moveTo(current.x, current.y)
            } else if (node is RelativeMoveToNode) {
                val dx = node.dx
                val dy = node.dy
                current.x += dx
                current.y += dy
                path.rMoveTo(dx, dy)
                segmentStart.x = current.x
                segmentStart.y = current.y
            } else if (node is MoveToNode) {
                current.x = node.x
                current.y = node.y
                path.moveTo(current.x, current.y)
                segmentStart.x = current.x
                segmentStart.y = current.y
            } else if (node is RelativeLineToNode) {
                val dx = node.dx
                val dy = node.dy
                path.rLineTo(dx, dy)
                current.x += dx
                current.y += dy
            } else if (node is LineToNode) {
                val x = node.x
                val y = node.y
                path.lineTo(x, y)
                current.x = x
                current.y = y
            } else if (node is RelativeHorizontalToNode) {
                val dx = node.dx
                path.rLineTo(dx, 0.0f)
                current.x += dx
            } else if (node is HorizontalToNode) {
                val x = node.x
                path.lineTo(x, current.y)
                current.x = x
            } else if (node is RelativeVerticalToNode) {
                val dy = node.dy
                path.rLineTo(0.0f, dy)
                current.y += dy
            } else if (node is VerticalToNode) {
                val y = node.y
                path.lineTo(current.x, y)
                current.y = y
            } else if (node is RelativeCurveToNode) {
                path.rCubicTo(node.dx1, node.dy1, node.dx2, node.dy2, node.dx3, node.dy3)
                control.x = current.x + node.dx2
                control.y = current.y + node.dy2
                current.x += node.dx3
                current.y += node.dy3
            } else if (node is CurveToNode) {
                path.cubicTo(node.x1, node.y1, node.x2, node.y2, node.x3, node.y3)
                control.x = node.x2
                control.y = node.y2
                current.x = node.x3
                current.y = node.y3
            } else if (node is RelativeReflectiveCurveToNode) {
                // The relative first control point is the offset current − control. For example,
                // current (10,10) and control (6,8) give (4,2), which is the absolute point
                // (14,12). When the previous node is not a curve, reflective is reset instead.
                if (previous!!.isCurve) {
                    reflective.x = current.x - control.x
                    reflective.y = current.y - control.y
                } else {
                    reflective.reset()
                }
                path.rCubicTo(reflective.x, reflective.y, node.dx1, node.dy1, node.dx2, node.dy2)
                control.x = current.x + node.dx1
                control.y = current.y + node.dy1
                current.x += node.dx2
                current.y += node.dy2
            } else if (node is ReflectiveCurveToNode) {
                // The absolute reflection is 2·current − control. For example, current (10,10) and
                // control (6,8) give (14,12). Without a previous curve, the first control point is
                // the current point itself.
                val reflectedX: Float
                val reflectedY: Float
                if (previous!!.isCurve) {
                    reflectedX = current.x * 2.0f - control.x
                    reflective.x = reflectedX
                    reflectedY = 2.0f * current.y - control.y
                    reflective.y = reflectedY
                } else {
                    reflectedX = current.x
                    reflective.x = reflectedX
                    reflectedY = current.y
                    reflective.y = reflectedY
                }
                path.cubicTo(reflectedX, reflectedY, node.x1, node.y1, node.x2, node.y2)
                control.x = node.x1
                control.y = node.y1
                current.x = node.x2
                current.y = node.y2
            } else if (node is RelativeQuadToNode) {
                val dx1 = node.dx1
                val dy1 = node.dy1
                val dx2 = node.dx2
                val dy2 = node.dy2
                path.rQuadTo(dx1, dy1, dx2, dy2)
                control.x = current.x + dx1
                control.y = current.y + dy1
                current.x += dx2
                current.y += dy2
            } else if (node is QuadToNode) {
                val x1 = node.x1
                val y1 = node.y1
                val x2 = node.x2
                val y2 = node.y2
                path.quadTo(x1, y1, x2, y2)
                control.x = x1
                control.y = y1
                current.x = x2
                current.y = y2
            } else if (node is RelativeReflectiveQuadToNode) {
                // Same reflection as the relative curve case but tested against isQuad. control
                // becomes the reflected point so that a chain of t commands keeps reflecting.
                val dx = node.dx
                if (previous!!.isQuad) {
                    reflective.x = current.x - control.x
                    reflective.y = current.y - control.y
                } else {
                    reflective.reset()
                }
                val dy = node.dy
                path.rQuadTo(reflective.x, reflective.y, dx, dy)
                control.x = current.x + reflective.x
                control.y = current.y + reflective.y
                current.x += dx
                current.y += dy
            } else if (node is ReflectiveQuadToNode) {
                val x = node.x
                val reflectedX: Float
                val reflectedY: Float
                if (previous!!.isQuad) {
                    reflectedX = current.x * 2.0f - control.x
                    reflective.x = reflectedX
                    reflectedY = 2.0f * current.y - control.y
                    reflective.y = reflectedY
                } else {
                    reflectedX = current.x
                    reflective.x = reflectedX
                    reflectedY = current.y
                    reflective.y = reflectedY
                }
                val y = node.y
                path.quadTo(reflectedX, reflectedY, x, y)
                // The reflected point becomes the new control point, which another T will reflect
                // in turn.
                control.x = reflective.x
                control.y = reflective.y
                current.x = x
                current.y = y
            } else if (node is RelativeArcToNode) {
                val startX = current.x
                val endX = node.arcStartDx + startX
                val startY = current.y
                val endY = node.arcStartDy + startY
                arcToBezier(
                    target,
                    startX.toDouble(),
                    startY.toDouble(),
                    endX.toDouble(),
                    endY.toDouble(),
                    node.horizontalRadius.toDouble(),
                    node.verticalRadius.toDouble(),
                    node.theta.toDouble(),
                    node.isMoreThanHalf,
                    node.isPositiveArc
                )
                current.x = endX
                current.y = endY
                control.x = endX
                control.y = endY
            } else if (node is ArcToNode) {
                // In the absolute arc, arcStartX and arcStartY are used directly as the endpoint.
                val endX = node.arcStartX
                val startX = current.x.toDouble()
                val startY = current.y.toDouble()
                val endY = node.arcStartY
                arcToBezier(
                    target,
                    startX,
                    startY,
                    endX.toDouble(),
                    endY.toDouble(),
                    node.horizontalRadius.toDouble(),
                    node.verticalRadius.toDouble(),
                    node.theta.toDouble(),
                    node.isMoreThanHalf,
                    node.isPositiveArc
                )
                current.x = endX
                current.y = endY
                control.x = endX
                control.y = endY
            }
            i++
            previous = node
        }
    }

    /**
     * Same lazy build-and-create as defaultVideoDir, with the "video_splash" folder cached in
     * fourth.
     */
    fun splashVideoDir(): String {
        if ((fourth as String?) == null) {
            fourth = BuilderUtils.appendAndBuild(StringBuilder().append(first as String?), File.separator, "video_splash")
            val file = File(fourth as String)
            if (!file.exists()) {
                file.mkdirs()
            }
        }
        return fourth as String
    }

    /**
     * Returns the event time at index i; an index outside 0 until m() throws.
     */
    override fun S1(i: Int): Long {
        return (second as LongArray)[i]
    }

    /**
     * Starts the banner load. It stores the SDK and zone id on the adapter, wraps a FrameLayout
     * sized to the AdSize in pixels, and attaches the adapter as display, click and view-event
     * listener before any load call is made.
     */
    override fun a() {
        val adapter = fifth as BannerAdapter
        val context = first as Context
        adapter.sdk = AppLovinSdk.getInstance(context)
        adapter.zoneId = AppLovinUtils.retrieveZoneId(second as Bundle)
        val size = third as AppLovinAdSize
        Log.d("xi", "Requesting banner of size " + size + " for zone: " + adapter.zoneId)
        val sdk = adapter.sdk
        val adSize = fourth as AdSize
        val params = FrameLayout.LayoutParams(adSize.getWidthInPixels(context), adSize.getHeightInPixels(context))
        val layout = FrameLayout(context)
        layout.layoutParams = params
        adapter.adViewHolder = AdViewHolder(sdk, size, layout, context)
        (adapter.adViewHolder.adView as AppLovinAdView).setAdDisplayListener(adapter)
        (adapter.adViewHolder.adView as AppLovinAdView).setAdClickListener(adapter)
        (adapter.adViewHolder.adView as AppLovinAdView).setAdViewEventListener(adapter)
        // A non-empty zone id loads by zone. Only when the zone id is empty does the load fall
        // back to the requested size.
        val empty = TextUtils.isEmpty(adapter.zoneId)
        val currentSdk = adapter.sdk
        if (!empty) {
            currentSdk.adService.loadNextAdForZoneId(adapter.zoneId, adapter)
            return
        }
        currentSdk.adService.loadNextAd(size, adapter)
    }

    /**
     * Builds the kind-25 cues active at timeUs. Image regions become bitmap cues, and text is
     * gathered per region into a TreeMap, styled, cleaned of extra whitespace and positioned from
     * its region, so text cues come out in region-id order after the image cues.
     */
    override fun b(timeUs: Long): ArrayList<Any?> {
        val styles = third as Map<*, *>
        val regions = fourth as HashMap<*, *>
        val images = fifth as HashMap<*, *>
        val root = first as TextTrackNode
        val imageRegions = ArrayList<Pair<*, *>>()
        val regionId = root.regionId
        root.collectImageRegions(timeUs, regionId, imageRegions)
        val regionOutputs = TreeMap<String, Any?>()
        root.collectText(timeUs, false, regionId, regionOutputs)
        root.applyStyles(timeUs, styles, regions, regionId, regionOutputs)
        val cues = ArrayList<Any?>()
        val size = imageRegions.size
        for (i in 0 until size) {
            val pair = imageRegions[i]
            // An image region whose id has no encoded image is skipped. Others are Base64-decoded
            // with the default flag and decoded into a bitmap.
            val encoded = images[pair.second] as String?
            if (encoded != null) {
                val bytes = Base64.decode(encoded, 0)
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                val region = regions[pair.first] as RegionSpec
                val cueBuilder = zzcx()
                cueBuilder.b = bitmap
                cueBuilder.a = null
                cueBuilder.h = region.position
                cueBuilder.i = 0
                cueBuilder.e = region.line
                cueBuilder.f = 0
                cueBuilder.g = region.lineAnchor
                cueBuilder.l = region.width
                cueBuilder.m = region.height
                cueBuilder.n = region.verticalType
                cues.add(cueBuilder.b())
            }
        }
        for (entry in regionOutputs.entries) {
            val region = regions[entry.key] as RegionSpec
            val value = entry.value as zzcx
            val text = value.a as SpannableStringBuilder
            // Spans of this type mark text that is removed before the whitespace cleanup.
            for (span in text.getSpans(0, text.length, StrippedTextSpan::class.java)) {
                text.replace(text.getSpanStart(span), text.getSpanEnd(span), "")
            }
            // Collapse runs of spaces into a single space.
            var index = 0
            while (index < text.length) {
                val next = index + 1
                // For a run of n spaces starting at index, extra is n − 1, and deleting that many
                // characters keeps one space. For example, 3 spaces delete 2.
                if (text[index] == ' ') {
                    var runEnd = next
                    while (runEnd < text.length && text[runEnd] == ' ') {
                        runEnd++
                    }
                    val extra = runEnd - next
                    if (extra > 0) {
                        text.delete(index, extra + index)
                    }
                }
                index = next
            }
            // After collapsing, at most one leading space can remain, so removing one character is
            // enough. The remaining passes drop spaces after and before newlines and trailing
            // spaces and newlines, so " a  b \n c\n" becomes "a b\nc".
            if (text.length > 0 && text[0] == ' ') {
                text.delete(0, 1)
            }
            index = 0
            while (index < text.length - 1) {
                val next = index + 1
                if (text[index] == '\n' && text[next] == ' ') {
                    text.delete(next, index + 2)
                }
                index = next
            }
            if (text.length > 0 && text[text.length - 1] == ' ') {
                text.delete(text.length - 1, text.length)
            }
            index = 0
            while (index < text.length - 1) {
                val next = index + 1
                if (text[index] == ' ' && text[next] == '\n') {
                    text.delete(index, next)
                }
                index = next
            }
            if (text.length > 0 && text[text.length - 1] == '\n') {
                text.delete(text.length - 1, text.length)
            }
            value.e = region.line
            value.f = region.lineType
            value.g = region.lineAnchor
            value.h = region.position
            value.l = region.width
            value.k = region.textSize
            value.j = region.textSizeType
            value.n = region.verticalType
            cues.add(value.b())
        }
        return cues
    }

    /**
     * Keeps at most one pending job per instance. Under this object's lock, a running job is
     * cancelled and logged with the task name, then a new delayed job is launched and stored in
     * fourth. A job that has already finished is simply replaced.
     */
    fun schedule(delayMillis: Long, block: SuspendAction) {
        synchronized(this) {
            val job = fourth as CoroutineJob?
            if (job != null && job.isRunning()) {
                job.cancel(null)
                MolocoLogger.info("IlrdScheduler", "Task " + (third as String?) + " cancelled")
            }
            fourth = CoroutineLauncher.launch(first as TaskScope, null, DelayedTaskBlock(this, delayMillis, block, null, 1), 3)
        }
    }

    /**
     * Looks up an event index with a ceiling binary search over the sorted times in second. Kind
     * 14 uses PlayerUtil's search and every other kind uses MediaUtil's. A result equal to the
     * array length means there is no later event, so it becomes −1.
     */
    override fun e(timeUs: Long): Int {
        val notFound = -1
        return when (kind) {
            14 -> {
                val times = second as LongArray
                val index = PlayerUtil.binarySearchCeil(times, timeUs, false)
                if (index < times.size) index else notFound
            }
            else -> {
                val times = second as LongArray
                val index = MediaUtil.binarySearchCeil(times, timeUs, false)
                if (index < times.size) index else notFound
            }
        }
    }

    /**
     * Same lookup as S1 for a different interface.
     */
    override fun f(i: Int): Long {
        return (second as LongArray)[i]
    }

    /**
     * Builds a new object on every call from five providers, read in slot order. Kind 5 yields a
     * DefaultScheduler, kind 9 a TokenSyncer, and any other kind a MessagingService built from a
     * held app instance plus four providers.
     */
    override fun get(): Any? {
        return when (kind) {
            5 -> {
                val executor = (first as Provider).get() as Executor
                val backends = (second as Provider).get() as BackendRegistry
                val workScheduler = (third as LazyProvider).get() as WorkScheduler
                val eventStore = (fourth as Provider).get() as EventStorage
                val guard = (fifth as Provider).get() as EventStorage
                DefaultScheduler(executor, backends, workScheduler, eventStore, guard)
            }
            9 -> {
                val store = (first as DependencyProvider).get() as SyncStore
                val installations = (second as DependencyProvider).get() as InstallationsApi
                val config = (third as DependencyProvider).get() as SyncConfig
                val scheduler = (fourth as DependencyProvider).get() as SyncScheduler
                val logger = (fifth as DependencyProvider).get() as SyncLogger
                TokenSyncer(store, installations, config, scheduler, logger)
            }
            else -> {
                val app = (first as InstanceHolder).instance as FirebaseAppHandle
                val installations = (second as DependencyProvider).get() as InstallationsApi
                val metadata = (third as DependencyProvider).get() as ServiceMetadata
                val heartbeat = (fourth as DependencyProvider).get() as HeartbeatInfo
                val userAgent = (fifth as DependencyProvider).get() as UserAgentInfo
                MessagingService(app, installations, metadata, heartbeat, userAgent)
            }
        }
    }

    /**
     * The view is not read. The runner is stored in the holder under the holder's lock before the
     * callback receives graph.d().
     */
    override fun h(view: View) {
        val holder = fourth as zzesw
        val adLoader = (fifth as zzesr).d
        val targeting = second as zzfmb
        val config = third as zzflq
        val callback = first as zzcha
        val bundle = ModuleBundle(NativeAdModule(adLoader, config), null)
        val request = zzczo(targeting, config, null)
        val graph = adLoader.a.d(request, bundle)
        val runner = GraphRunner(4, adLoader, graph)
        synchronized(holder) {
            holder.a = runner
        }
        callback.b(graph.d())
    }

    /**
     * Same cue building as b(), split by root type. Kind 14 builds SubtitleCue objects from
     * TimedTextNode regions, and any other kind builds CaptionCue objects from TimedTextElement
     * regions.
     */
    override fun i(timeUs: Long): List<Any?> {
        when (kind) {
            14 -> {
                val root = first as TimedTextNode
                val styles = third as Map<*, *>
                val regions = fourth as HashMap<*, *>
                val images = fifth as HashMap<*, *>
                val imageRegions = ArrayList<Pair<*, *>>()
                root.collectImageRegions(timeUs, root.regionId, imageRegions)
                val regionOutputs = TreeMap<String, Any?>()
                root.collectText(timeUs, false, root.regionId, regionOutputs)
                root.applyStyles(timeUs, styles, regions, root.regionId, regionOutputs)
                val cues = ArrayList<Any?>()
                val size = imageRegions.size
                var i = 0
                while (i < size) {
                    val pair = imageRegions[i]
                    i++
                    val encoded = images[pair.second] as String? ?: continue
                    val bytes = Base64.decode(encoded, 0)
                    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    val region = regions[pair.first] as TextRegion
                    cues.add(
                        SubtitleCue(
                            null, null, null, bitmap, region.line, 0, region.lineAnchor, region.position, 0,
                            Int.MIN_VALUE, -3.4028235E38f, region.width, region.height, false, -16777216,
                            region.verticalType, 0.0f
                        )
                    )
                }
                for (entry in regionOutputs.entries) {
                    val region = regions[entry.key] as TextRegion
                    val value = entry.value as SubtitleCueBuilder
                    val text = value.text as SpannableStringBuilder
                    for (span in text.getSpans(0, text.length, RemovedTextSpan::class.java)) {
                        text.replace(text.getSpanStart(span), text.getSpanEnd(span), "")
                    }
                    // Collapse runs of spaces into a single space.
                    var index = 0
                    while (index < text.length) {
                        if (text[index] == ' ') {
                            val runStart = index + 1
                            var runEnd = runStart
                            while (runEnd < text.length && text[runEnd] == ' ') {
                                runEnd++
                            }
                            val extra = runEnd - runStart
                            if (extra > 0) {
                                text.delete(index, extra + index)
                            }
                        }
                        index++
                    }
                    if (text.length > 0 && text[0] == ' ') {
                        text.delete(0, 1)
                    }
                    index = 0
                    while (index < text.length - 1) {
                        // Removes one space right after a newline; any longer run has already been
                        // collapsed to one space.
                        if (text[index] == '\n') {
                            val next = index + 1
                            if (text[next] == ' ') {
                                text.delete(next, index + 2)
                            }
                        }
                        index++
                    }
                    if (text.length > 0 && text[text.length - 1] == ' ') {
                        text.delete(text.length - 1, text.length)
                    }
                    index = 0
                    while (index < text.length - 1) {
                        // Deletes the single space in front of a newline, so "a \nb" becomes
                        // "a\nb".
                        if (text[index] == ' ') {
                            val next = index + 1
                            if (text[next] == '\n') {
                                text.delete(index, next)
                            }
                        }
                        index++
                    }
                    if (text.length > 0 && text[text.length - 1] == '\n') {
                        text.delete(text.length - 1, text.length)
                    }
                    value.line = region.line
                    value.lineType = region.lineType
                    value.lineAnchor = region.lineAnchor
                    value.position = region.position
                    value.size = region.width
                    value.textSize = region.textSize
                    value.textSizeType = region.textSizeType
                    value.verticalType = region.verticalType
                    cues.add(value.build())
                }
                return cues
            }
            else -> {
                val root = first as TimedTextElement
                val styles = third as Map<*, *>
                val regions = fourth as HashMap<*, *>
                val images = fifth as HashMap<*, *>
                val imageRegions = ArrayList<Pair<*, *>>()
                root.collectImageRegions(timeUs, root.regionId, imageRegions)
                val regionOutputs = TreeMap<String, Any?>()
                root.collectText(timeUs, false, root.regionId, regionOutputs)
                root.applyStyles(timeUs, styles, regions, root.regionId, regionOutputs)
                val cues = ArrayList<Any?>()
                val size = imageRegions.size
                var i = 0
                while (i < size) {
                    val pair = imageRegions[i]
                    i++
                    val encoded = images[pair.second] as String? ?: continue
                    val bytes = Base64.decode(encoded, 0)
                    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    val region = regions[pair.first] as TextRegionInfo
                    cues.add(
                        CaptionCue(
                            null, null, null, bitmap, region.line, 0, region.lineAnchor, region.position, 0,
                            Int.MIN_VALUE, -3.4028235E38f, region.width, region.height, false, -16777216,
                            region.verticalType, 0.0f, 0
                        )
                    )
                }
                for (entry in regionOutputs.entries) {
                    val region = regions[entry.key] as TextRegionInfo
                    val value = entry.value as CaptionCueBuilder
                    val text = value.text as SpannableStringBuilder
                    for (span in text.getSpans(0, text.length, DeletedTextSpan::class.java)) {
                        text.replace(text.getSpanStart(span), text.getSpanEnd(span), "")
                    }
                    // Collapse runs of spaces into a single space.
                    var index = 0
                    while (index < text.length) {
                        if (text[index] == ' ') {
                            val runStart = index + 1
                            var runEnd = runStart
                            while (runEnd < text.length && text[runEnd] == ' ') {
                                runEnd++
                            }
                            val extra = runEnd - runStart
                            if (extra > 0) {
                                text.delete(index, extra + index)
                            }
                        }
                        index++
                    }
                    if (text.length > 0 && text[0] == ' ') {
                        text.delete(0, 1)
                    }
                    index = 0
                    while (index < text.length - 1) {
                        if (text[index] == '\n') {
                            val next = index + 1
                            if (text[next] == ' ') {
                                text.delete(next, index + 2)
                            }
                        }
                        index++
                    }
                    if (text.length > 0 && text[text.length - 1] == ' ') {
                        text.delete(text.length - 1, text.length)
                    }
                    index = 0
                    while (index < text.length - 1) {
                        if (text[index] == ' ') {
                            val next = index + 1
                            if (text[next] == '\n') {
                                text.delete(index, next)
                            }
                        }
                        index++
                    }
                    if (text.length > 0 && text[text.length - 1] == '\n') {
                        text.delete(text.length - 1, text.length)
                    }
                    value.line = region.line
                    value.lineType = region.lineType
                    value.lineAnchor = region.lineAnchor
                    value.position = region.position
                    value.size = region.width
                    value.textSize = region.textSize
                    value.textSizeType = region.textSizeType
                    value.verticalType = region.verticalType
                    cues.add(value.build())
                }
                return cues
            }
        }
    }

    /**
     * Under the task's lock it detaches both the pending client and the listener, so the lock is
     * released before anything is notified. The listener, if any, gets a runnable posted to its
     * handler; then the task completes with the result, and release() closes the connection and
     * thread.
     */
    fun finish(result: DownloadResult) {
        val task = second as DownloadTask
        val listener = synchronized(task.lock) {
            task.pendingClient = null
            val pending = task.listener
            task.listener = null
            pending
        }
        if (listener != null) {
            listener.handler.post(ListenerRunnable(5, listener))
        }
        task.complete(result)
        release()
    }

    /**
     * Handles a successful ad load for three loader types: kind 27 is native, kind 28 app open,
     * and any other kind interstitial. Under the loader's lock, the ad is handed to the callback
     * in first, and the request info in third is marked with s(true) and reported through the
     * tracker in second when the flag allows and a tracker exists, or else through the loader's
     * reporter.
     */
    override fun l(result: Any?) {
        when (kind) {
            27 -> {
                val loader = fifth as zzevk
                val ad = result as zzcyy?
                synchronized(loader) {
                    if (ad != null) {
                        ad.b()
                    }
                    val component = ad!!.g.a
                    component.a.b = loader.d.b
                    (first as NativeAdLoadCallback).i(ad)
                    loader.b.d().execute(LoadSuccessTask(this, 1))
                    if (zzbll.c.c() as Boolean && (second as zzfrt?) != null) {
                        val tracker = second as zzfrt
                        tracker.e(ad.a.b)
                        tracker.g(ad.f.a)
                        val requestInfo = third as zzfrj
                        requestInfo.s(true)
                        tracker.a(requestInfo)
                        tracker.h()
                    } else {
                        val reporter = loader.e
                        val requestInfo = third as zzfrj
                        requestInfo.e(ad.a.b)
                        requestInfo.h(ad.f.a)
                        requestInfo.s(true)
                        reporter.b(requestInfo.J1())
                    }
                }
            }
            28 -> {
                val loader = fifth as zzfgy
                val ad = result as zzcyy?
                synchronized(loader) {
                    if (ad != null) {
                        ad.b()
                    }
                    loader.j = null
                    // Only when this setting is on is the loader's d copied into the ad's
                    // component.
                    if (zzba.e.c.a(zzbjr.z9) as Boolean) {
                        val component = ad!!.g.a
                        component.a.d = loader.d
                    }
                    (first as zzevc).i(ad)
                    if (zzbll.c.c() as Boolean && (second as zzfrt?) != null) {
                        val tracker = second as zzfrt
                        tracker.e(ad!!.a.b)
                        tracker.g(ad.f.a)
                        val requestInfo = third as zzfrj
                        requestInfo.s(true)
                        tracker.a(requestInfo)
                        tracker.h()
                    } else {
                        val reporter = loader.h
                        val requestInfo = third as zzfrj
                        requestInfo.e(ad!!.a.b)
                        requestInfo.h(ad.f.a)
                        requestInfo.s(true)
                        reporter.b(requestInfo.J1())
                    }
                }
            }
            else -> {
                val loader = fifth as zzfjt
                val ad: zzcyy? = result as zzdnk?
                synchronized(loader) {
                    if (ad != null) {
                        ad.b()
                    }
                    loader.i = null
                    val flag = zzbjr.A9
                    val settings = zzba.e
                    if (settings.c.a(flag) as Boolean) {
                        val component = ad!!.g.a
                        val module = component.a
                        module.b = loader.d
                        module.e = loader.e
                    }
                    (first as zzevc).i(ad)
                    // The same setting that gates the component wiring also posts two notify tasks
                    // to the loader's executor, in order 1 then 0.
                    if (settings.c.a(flag) as Boolean) {
                        loader.b.execute(InterstitialNotifyTask(this, 1))
                        loader.b.execute(InterstitialNotifyTask(this, 0))
                    }
                    if (zzbll.c.c() as Boolean && (second as zzfrt?) != null) {
                        val tracker = second as zzfrt
                        tracker.e(ad!!.a.b)
                        tracker.g(ad.f.a)
                        val requestInfo = third as zzfrj
                        requestInfo.s(true)
                        tracker.a(requestInfo)
                        tracker.h()
                    } else {
                        val reporter = loader.g
                        val requestInfo = third as zzfrj
                        requestInfo.e(ad!!.a.b)
                        requestInfo.h(ad.f.a)
                        requestInfo.s(true)
                        reporter.b(requestInfo.J1())
                    }
                }
            }
        }
    }

    /**
     * The number of distinct event times, which is the upper bound for S1 and f.
     */
    override fun m(): Int = (second as LongArray).size

    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Wraps this instance's secret key. The Base64 text is decoded as an X.509 public key using
     * the algorithm in first, and the cipher named by second encrypts the key's raw bytes. Mode 1
     * is Cipher.ENCRYPT_MODE. Every call wraps the same key made in the constructor.
     */
    fun encryptKey(publicKeyBase64: String): ByteArray {
        val secretKey = fourth as SecretKeySpec
        val cipher = Cipher.getInstance((second as SynchronizedLazy).value as String)
        val keyBytes = Base64.decode(publicKeyBase64, 0)
        val spec = X509EncodedKeySpec(keyBytes)
        val publicKey = KeyFactory.getInstance((first as SynchronizedLazy).value as String)
            .generatePublic(spec)
        cipher.init(1, publicKey)
        return cipher.doFinal(secretKey.encoded)
    }

    /**
     * Entries are appended, so they keep the order in which they were added.
     */
    fun addFactory(factory: ComponentFactory, type: Class<*>) {
        (second as ArrayList<TypedEntry>).add(TypedEntry(factory, type))
    }

    fun addHandler(handler: ComponentHandler, type: Class<*>) {
        (fourth as ArrayList<TypedEntry>).add(TypedEntry(handler, type))
    }

    /**
     * Turns one path command letter and its flat argument array into nodes, grouping the arguments
     * by the command's arity. Trailing arguments that do not fill a whole group are ignored; with
     * 'L' and 5 values, only indices 0 and 2 start pairs. An empty array adds nothing.
     */
    fun addCommand(cmd: Char, args: FloatArray) {
        (first as ArrayList<PathNode>).addAll(
            when (cmd) {
                'z', 'Z' -> listOf(CloseNode.INSTANCE)
                'm' -> (0..args.size - 2 step 2).map { index ->
                    val values = args.copyOfRange(index, index + 2)
                    var node: PathNode = RelativeMoveToNode(values[0], values[1])
                    // After the first pair, extra move pairs become line nodes, so 'M' with
                    // [0,0,10,0,10,10] yields MoveTo(0,0), LineTo(10,0), LineTo(10,10).
                    if (index > 0) {
                        node = RelativeLineToNode(values[0], values[1])
                    }
                    node
                }
                'M' -> (0..args.size - 2 step 2).map { index ->
                    val values = args.copyOfRange(index, index + 2)
                    var node: PathNode = MoveToNode(values[0], values[1])
                    if (index > 0) {
                        node = LineToNode(values[0], values[1])
                    }
                    node
                }
                'l' -> (0..args.size - 2 step 2).map { index ->
                    val values = args.copyOfRange(index, index + 2)
                    RelativeLineToNode(values[0], values[1])
                }
                'L' -> (0..args.size - 2 step 2).map { index ->
                    val values = args.copyOfRange(index, index + 2)
                    LineToNode(values[0], values[1])
                }
                'h' -> (0..args.size - 1 step 1).map { index ->
                    val values = args.copyOfRange(index, index + 1)
                    RelativeHorizontalToNode(values[0])
                }
                'H' -> (0..args.size - 1 step 1).map { index ->
                    val values = args.copyOfRange(index, index + 1)
                    HorizontalToNode(values[0])
                }
                'v' -> (0..args.size - 1 step 1).map { index ->
                    val values = args.copyOfRange(index, index + 1)
                    RelativeVerticalToNode(values[0])
                }
                'V' -> (0..args.size - 1 step 1).map { index ->
                    val values = args.copyOfRange(index, index + 1)
                    VerticalToNode(values[0])
                }
                'c' -> (0..args.size - 6 step 6).map { index ->
                    val values = args.copyOfRange(index, index + 6)
                    RelativeCurveToNode(values[0], values[1], values[2], values[3], values[4], values[5])
                }
                'C' -> (0..args.size - 6 step 6).map { index ->
                    val values = args.copyOfRange(index, index + 6)
                    CurveToNode(values[0], values[1], values[2], values[3], values[4], values[5])
                }
                's' -> (0..args.size - 4 step 4).map { index ->
                    val values = args.copyOfRange(index, index + 4)
                    RelativeReflectiveCurveToNode(values[0], values[1], values[2], values[3])
                }
                'S' -> (0..args.size - 4 step 4).map { index ->
                    val values = args.copyOfRange(index, index + 4)
                    ReflectiveCurveToNode(values[0], values[1], values[2], values[3])
                }
                'q' -> (0..args.size - 4 step 4).map { index ->
                    val values = args.copyOfRange(index, index + 4)
                    RelativeQuadToNode(values[0], values[1], values[2], values[3])
                }
                'Q' -> (0..args.size - 4 step 4).map { index ->
                    val values = args.copyOfRange(index, index + 4)
                    QuadToNode(values[0], values[1], values[2], values[3])
                }
                't' -> (0..args.size - 2 step 2).map { index ->
                    val values = args.copyOfRange(index, index + 2)
                    RelativeReflectiveQuadToNode(values[0], values[1])
                }
                'T' -> (0..args.size - 2 step 2).map { index ->
                    val values = args.copyOfRange(index, index + 2)
                    ReflectiveQuadToNode(values[0], values[1])
                }
                'a' -> (0..args.size - 7 step 7).map { index ->
                    val values = args.copyOfRange(index, index + 7)
                    // Values 3 and 4 become booleans that are true for any nonzero value, so 0.5
                    // counts as set.
                    RelativeArcToNode(
                        values[0], values[1], values[2], values[3].compareTo(0.0f) != 0,
                        values[4].compareTo(0.0f) != 0, values[5], values[6]
                    )
                }
                'A' -> (0..args.size - 7 step 7).map { index ->
                    val values = args.copyOfRange(index, index + 7)
                    ArcToNode(
                        values[0], values[1], values[2], values[3].compareTo(0.0f) != 0,
                        values[4].compareTo(0.0f) != 0, values[5], values[6]
                    )
                }
                else -> {
                    // An unknown letter is reported and the method returns without adding nodes.
                    ParseErrors.fail(cmd, "Unknown command for: ")
                    return
                }
            }
        )
    }

    /**
     * Synchronized so two trims cannot delete from the same folders at once. The set of active
     * files is built lazily, at most once per call, and only when some folder has reached its
     * limit.
     */
    @Synchronized
    fun trimCaches() {
        val folders = cacheFolders()
        val size = folders.size
        var keep: HashSet<String>? = null
        var i = 0
        while (i < size) {
            val folder = folders[i]
            i++
            val files = folder.files
            // listFiles returns null for a missing directory or a read failure, and such folders
            // are skipped. Trimming starts once a folder's file count reaches its limit.
            if (files != null && files.size >= folder.limit) {
                if (keep == null) {
                    keep = activeCacheFiles()
                }
                // Files from sorted position limit − 2 onward are deleted unless active. With a
                // limit of 10 and 12 files, positions 8 to 11 go and 8 files remain. A limit below
                // 2 clamps the start to 0, so every inactive file is deleted.
                var startIndex = folder.limit - 2
                if (startIndex < 0) {
                    startIndex = 0
                }
                deleteOldFiles(folder.files, startIndex, keep)
            }
        }
    }

    /**
     * Under the service's lock, calls c() and reschedules the service with its own delay, then
     * reads the current session outside the lock. A null session is logged as a warning and gives
     * null.
     */
    fun provideDataForBidToken(): com.moloco.sdk.internal.services.bidtoken.providers.s? {
        val ilrdService = second as com.moloco.sdk.internal.ilrd.e
        synchronized(ilrdService) {
            ilrdService.c()
            ilrdService.m.schedule(
                ilrdService.d,
                com.moloco.sdk.internal.ilrd.b(ilrdService, null, 0)
            )
        }
        val session = ilrdService.q
        if (session != null) {
            val data = session.b()
            return com.moloco.sdk.internal.services.bidtoken.providers.s(
                session.c(),
                session.d,
                data.a,
                data.b,
                data.c,
                data.d,
                data.e,
                data.f
            )
        }
        MolocoLogger.warn("IlrdService", "provideDataForBidToken() Session is null")
        return null
    }

    /**
     * Fills the shared parameter map. ua and dinfo are added only when present. dinfo holds the
     * same JSONObject as fifth, so later updates by deviceInfoJson show through the map.
     */
    fun buildParams() {
        val params = fourth as HashMap<String, Any?>
        params["dt"] = "android"
        params["app"] = "app"
        params["aud"] = "3p"
        val userAgent = first as String?
        if (userAgent != null) {
            params["ua"] = userAgent
        }

        params["sdkVer"] = "aps-android-12.0.3"
        val deviceInfo = fifth as JSONObject?
        if (deviceInfo != null) {
            params["dinfo"] = deviceInfo
        }
    }

    /**
     * Only kind 10 prints its slots as an HTTP request description; the method, cache, retry and
     * trailing fields are fixed text. Every other kind uses the default Object string.
     */
    override fun toString(): String {
        return if (kind != 10) {
            super.toString()
        } else {
            "SSCoreHttpRequest {\n" +
                "url: " + (first as URL?) + ",\n" +
                "method: GET,\n" +
                "headers: " + (second as KeyValueMap?) + ",\n" +
                "parameters: " + (third as KeyValueMap?) + ",\n" +
                "connectTimeout: " + (fourth as Timeout?) + ",\n" +
                "readTimeout: " + (fifth as Timeout?) + ",\n" +
                "useCaches: false,\n" +
                "retryCount: 0,\n" +
                "}"
        }
    }

    /**
     * Lists the four video folders in a fixed order (reward, splash, brand, default), each paired
     * with its configured limit, and creates any directory that is missing. The brand path is
     * built inline and cached in third.
     */
    fun cacheFolders(): ArrayList<CacheFolder> {
        val folders = ArrayList<CacheFolder>()
        val rewardFullDir = rewardFullVideoDir()
        folders.add(CacheFolder(File(rewardFullDir).listFiles(), CacheConfig.rewardFullLimit))
        val splashDir = splashVideoDir()
        folders.add(CacheFolder(File(splashDir).listFiles(), CacheConfig.splashLimit))
        if ((third as String?) == null) {
            third = BuilderUtils.appendAndBuild(StringBuilder().append(first as String?), File.separator, "video_brand")
            val file = File(third as String)
            if (!file.exists()) {
                file.mkdirs()
            }
        }
        val brandDir = third as String
        folders.add(CacheFolder(File(brandDir).listFiles(), CacheConfig.brandLimit))
        val defaultDir = defaultVideoDir()
        folders.add(CacheFolder(File(defaultDir).listFiles(), CacheConfig.defaultLimit))
        return folders
    }

    /**
     * Handles a failed ad load for the same three loader types as l(). Each logs when its setting
     * is on, builds an error, notifies the loader's listeners and the callback in first, and
     * reports the throwable with s(false) through the tracker or the reporter. Only the kind-28
     * and interstitial branches hold the loader's lock.
     */
    override fun w(throwable: Throwable) {
        when (kind) {
            27 -> {
                val requestInfo = third as zzfrj
                if (zzba.e.c.a(zzbjr.P6) as Boolean) {
                    zze.l("Native ad failed to load", throwable)
                }
                val listener = fourth as zzdpn
                val error = zzfnl.b(throwable, listener.a().l)
                listener.b().a0(error)
                val loader = fifth as zzevk
                loader.b.d().execute(ErrorDispatchTask(15, this, error))
                zzfng.a(error.a, "NativeAdLoader.onFailure", throwable)
                (first as NativeAdLoadCallback).zza()
                // When the tracker handles the report, the method returns early and the reporter
                // below is skipped.
                if (zzbll.c.c() as Boolean) {
                    val tracker = second as zzfrt?
                    if (tracker != null) {
                        tracker.f(error)
                        requestInfo.a(throwable)
                        requestInfo.s(false)
                        tracker.a(requestInfo)
                        tracker.h()
                        return
                    }
                }
                val reporter = loader.e
                requestInfo.b(error)
                requestInfo.a(throwable)
                requestInfo.s(false)
                reporter.b(requestInfo.J1())
            }
            28 -> {
                val settings = zzba.e
                if (settings.c.a(zzbjr.P6) as Boolean) {
                    zze.l("App open ad failed to load", throwable)
                }
                val loader = fifth as zzfgy
                // With no app-open ad, the error is built without ad details and goes to the
                // loader's own listener instead of the ad's.
                val appOpenAd = loader.e.B1() as zzcwa?
                val error: com.google.android.gms.ads.internal.client.zze = if (appOpenAd == null) {
                    zzfnl.b(throwable, null)
                } else {
                    zzfnl.b(throwable, appOpenAd.zza().l)
                }
                synchronized(loader) {
                    loader.j = null
                    if (appOpenAd != null) {
                        appOpenAd.K().a0(error)
                        if (settings.c.a(zzbjr.z9) as Boolean) {
                            loader.b.execute(ErrorNotifyTask(20, this, error))
                        }
                    } else {
                        loader.d.a0(error)
                        (loader.c(fourth as AppOpenAdRequest).C1() as zzcwa).zza().f.s()
                    }
                    zzfng.a(error.a, "AppOpenAdLoader.onFailure", throwable)
                    (first as zzevc).zza()
                    if (zzbll.c.c() as Boolean && (second as zzfrt?) != null) {
                        val tracker = second as zzfrt
                        tracker.f(error)
                        val requestInfo = third as zzfrj
                        requestInfo.a(throwable)
                        requestInfo.s(false)
                        tracker.a(requestInfo)
                        tracker.h()
                    } else {
                        val reporter = loader.h
                        val requestInfo = third as zzfrj
                        requestInfo.b(error)
                        requestInfo.a(throwable)
                        requestInfo.s(false)
                        reporter.b(requestInfo.J1())
                    }
                }
            }
            else -> {
                val settings = zzba.e
                if (settings.c.a(zzbjr.P6) as Boolean) {
                    zze.l("Interstitial ad failed to load", throwable)
                }
                val listener = fourth as zzdor
                val error = zzfnl.b(throwable, listener.b().l)
                val loader = fifth as zzfjt
                synchronized(loader) {
                    loader.i = null
                    listener.a().a0(error)
                    if (settings.c.a(zzbjr.A9) as Boolean) {
                        loader.b.execute(ErrorNotifyTask(21, this, error))
                        loader.b.execute(ErrorDispatchTask(17, this, error))
                    }
                    zzfng.a(error.a, "InterstitialAdLoader.onFailure", throwable)
                    (first as zzevc).zza()
                    if (zzbll.c.c() as Boolean && (second as zzfrt?) != null) {
                        val tracker = second as zzfrt
                        tracker.f(error)
                        val requestInfo = third as zzfrj
                        requestInfo.a(throwable)
                        requestInfo.s(false)
                        tracker.a(requestInfo)
                        tracker.h()
                    } else {
                        val reporter = loader.g
                        val requestInfo = third as zzfrj
                        requestInfo.b(error)
                        requestInfo.a(throwable)
                        requestInfo.s(false)
                        reporter.b(requestInfo.J1())
                    }
                }
            }
        }
    }

    /**
     * Closes the input and error streams, ignoring any failure, drops the connection, and quits
     * the handler thread. Each slot is set to null once handled, so a second call does nothing.
     */
    fun release() {
        val holder = fifth as HttpConnectionHolder?
        if (holder != null) {
            val input = holder.inputStream
            if (input != null) {
                try {
                    input.close()
                } catch (ignored: Throwable) {
                }
                holder.inputStream = null
            }

            try {
                val errorStream = holder.connection.errorStream
                if (errorStream != null) {
                    errorStream.close()
                }
            } catch (ignored: Throwable) {
            }

            holder.connection = null
            fifth = null
        }

        val thread = third as HandlerThread?
        if (thread != null) {
            thread.quit()
            third = null
        }
    }

    /**
     * Same lazy build-and-create as defaultVideoDir, with the "video_reward_full" folder cached in
     * second.
     */
    fun rewardFullVideoDir(): String {
        if ((second as String?) == null) {
            second = BuilderUtils.appendAndBuild(StringBuilder().append(first as String?), File.separator, "video_reward_full")
            val file = File(second as String)
            if (!file.exists()) {
                file.mkdirs()
            }
        }
        return second as String
    }

    /**
     * Same count as m() for a different interface.
     */
    override fun zza(): Int = (second as LongArray).size

    /**
     * Intentionally empty.
     */
    override fun zzb() {
    }

    companion object {
        /**
         * Set once by getInstance and returned by every later call.
         */
        @JvmField
        var instance: DeviceInfoProvider? = null

        /**
         * Returns "0" when there is no connected network. A mobile network gives its subtype
         * number as a string, Wi-Fi gives "Wifi", WiMAX "13", and any other type "0".
         */
        @JvmStatic
        fun connectionType(): String {
            val cm = AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val ni = cm.activeNetworkInfo
            if (ni != null && ni.isConnected) {
                return when (ni.type) {
                    ConnectivityManager.TYPE_MOBILE -> Integer.toString(ni.subtype)
                    ConnectivityManager.TYPE_WIFI -> "Wifi"
                    ConnectivityManager.TYPE_WIMAX -> "13"
                    else -> "0"
                }
            }
            return "0"
        }

        /**
         * Requires AppContextHolder.context. The first call builds the kind-6 instance, fills its
         * JSON with device, locale, carrier, display and network fields, sets the user agent,
         * builds the parameter map and caches the instance. Without a context the error is logged,
         * StateChecks.fail is called and null is returned.
         */
        @JvmStatic
        fun getInstance(): DeviceInfoProvider? {
            if (AppContextHolder.context != null) {
                var provider = instance
                if (provider == null) {
                    provider = DeviceInfoProvider(6, false)
                    provider.first = null
                    provider.second = null
                    provider.third = null
                    provider.fourth = HashMap<String, Any?>()
                    provider.fifth = JSONObject()
                    provider.updateOrientation()
                    provider.second = DisplayUtils.screenSize(DisplayMetrics(), provider.third as String?)
                    val deviceModel: String = Build.MODEL
                    val manufacturer: String = Build.MANUFACTURER
                    val osVersion: String = Build.VERSION.RELEASE
                    val hardware: String = Build.DEVICE
                    val sCountry: String = Locale.getDefault().country
                    val sLanguage: String = Locale.getDefault().language
                    val connectionType: String = connectionType()
                    val metrics: DisplayMetrics = AppContextHolder.context.resources.displayMetrics
                    // Int divided by Float gives physical inches. For 1080×1920 at 480 dpi on both
                    // axes, wi is 2.25 and hi is 4.0, so the diagonal is about 4.59 inches.
                    val wi: Double = (metrics.widthPixels / metrics.xdpi).toDouble()
                    val hi: Double = (metrics.heightPixels / metrics.ydpi).toDouble()
                    val screenDiagonal: Double = sqrt(hi.pow(2) + wi.pow(2))
                    val width: Double = metrics.widthPixels.toDouble()
                    val height: Double = metrics.heightPixels.toDouble()
                    val resolution: Double = sqrt(height.pow(2) + width.pow(2))
                    // The pixel diagonal divided by the inch diagonal gives pixels per inch. In
                    // the same example, about 2202.9 / 4.59 ≈ 480.
                    val dpi: Int = (resolution / screenDiagonal).toInt()
                    val tm = AppContextHolder.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                    val carrier: String? = if (tm != null) tm.networkOperatorName else null
                    // That one device model reports 1.0; every other device reports the display's
                    // scaledDensity.
                    val scalingFactor: Float =
                        if (manufacturer == "motorola" && deviceModel == "MB502") 1.0f
                        else AppContextHolder.context.resources.displayMetrics.scaledDensity
                    val scalingFactorString: String = java.lang.Float.toString(scalingFactor)
                    try {
                        provider.putIfNotEmpty("Android", "os")
                        provider.putIfNotEmpty(deviceModel, "model")
                        provider.putIfNotEmpty(manufacturer, "make")
                        provider.putIfNotEmpty(hardware, "hwv")
                        provider.putIfNotEmpty(osVersion, "osVersion")
                        provider.putIfNotEmpty(sCountry, "country")
                        provider.putIfNotEmpty(carrier, "carrier")
                        provider.putIfNotEmpty(sLanguage, "language")
                        provider.putIfNotEmpty(provider.second as String?, "screenSize")
                        provider.putIfNotEmpty(scalingFactorString, "scalingFactor")
                        provider.putIfNotEmpty(Integer.toString(dpi), "ppi")
                        provider.putIfNotEmpty(provider.third as String?, "orientation")
                        provider.putIfNotEmpty(connectionType, "connectionType")
                    } catch (e: JSONException) {
                        AdLog.logError("d8", "JSONException while producing deviceInfoJson")
                    } catch (encEx: UnsupportedEncodingException) {
                        AdLog.logError("d8", "Unsupported encoding")
                    }
                    try {
                        // Runs after the JSON is filled, so the user agent reaches only the
                        // parameter map. If the WebView lookup throws, "Android" is used instead.
                        provider.first = WebSettings.getDefaultUserAgent(AppContextHolder.context)
                    } catch (e: Exception) {
                        AdLog.warn("Unable to Get User Agent, Setting it to default")
                        provider.first = "Android"
                    }
                    // Called after first holds the user agent, so "ua" is included.
                    provider.buildParams()
                    instance = provider
                }
                return provider
            }
            AdLog.error("unable to initialize advertising info without setting app context")
            StateChecks.fail("unable to initialize advertising info without setting app context")
            return null
        }

        /**
         * Never returns null; a task without an exception gets a generic ExecutionException.
         */
        @JvmStatic
        fun taskException(task: Task<*>): Exception {
            val exception = task.exception
            if (exception != null) {
                return exception
            }
            return ExecutionException(RuntimeException("Unexpected Error"))
        }

        /**
         * Gathers the absolute paths of the video file and the temporary file for every active
         * preload task in both registries, skipping null entries. trimCaches leaves these paths on
         * disk.
         */
        @JvmStatic
        fun activeCacheFiles(): HashSet<String> {
            val paths = HashSet<String>()

            for (task in VideoPreloadTask.activeTasks.values) {
                if (task != null) {
                    val entry = (task as VideoPreloadTask).entry
                    paths.add(CacheFiles.videoFile(entry.cacheDir(), entry.fileName()).absolutePath)
                    paths.add(CacheFiles.tempFile(entry.cacheDir(), entry.fileName()).absolutePath)
                }
            }

            for (item in PreloadRegistry.tasks.values) {
                if (item != null) {
                    val entry = (item as PreloadItem).entry
                    if (entry != null) {
                        paths.add(CacheFiles.videoFile(entry.cacheDir(), entry.fileName()).absolutePath)
                        paths.add(CacheFiles.tempFile(entry.cacheDir(), entry.fileName()).absolutePath)
                    }
                }
            }
            return paths
        }

        /**
         * A kind-17 event with no context or origin, so its details and source stay null.
         */
        @JvmStatic
        fun warning(message: String): DeviceInfoProvider {
            return DeviceInfoProvider(Severity.WARNING, null, null, message)
        }

        /**
         * Runs the action immediately on the main thread; from any other thread it posts the
         * action to the main looper.
         */
        @JvmStatic
        fun runOnMainThread(action: UiAction) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                action.invoke()
                return
            }
            Handler(Looper.getMainLooper()).post(ActionRunnable(action, 0))
        }

        // Approximates an elliptical arc from (x0, y0) to (x1, y1) with cubic Bezier segments.
        @JvmStatic
        fun arcToBezier(
            target: VectorPath,
            x0: Double,
            y0: Double,
            x1: Double,
            y1: Double,
            radiusX: Double,
            radiusY: Double,
            rotationDegrees: Double,
            largeArc: Boolean,
            sweep: Boolean
        ) {
            // startX and startY move forward with each emitted segment, while x0 and y0 stay fixed
            // for the recursive call.
            var startX = x0
            var startY = y0
            val angle = rotationDegrees / 180.0 * 3.141592653589793
            val cosAngle = Math.cos(angle)
            val sinAngle = Math.sin(angle)
            // Rotates both endpoints by −rotation and divides by the radii, so the ellipse becomes
            // a unit circle.
            val unitX0 = (y0 * sinAngle + x0 * cosAngle) / radiusX
            val unitY0 = (y0 * cosAngle + -x0 * sinAngle) / radiusY
            val unitX1 = (y1 * sinAngle + x1 * cosAngle) / radiusX
            val unitY1 = (y1 * cosAngle + -x1 * sinAngle) / radiusY
            val dx = unitX0 - unitX1
            val dy = unitY0 - unitY1
            val midX = (unitX0 + unitX1) / 2.0
            val midY = (unitY0 + unitY1) / 2.0
            val distanceSquared = dy * dy + dx * dx
            // Equal endpoints give a zero distance, and then nothing is drawn.
            if (distanceSquared != 0.0) {
                // In unit space, the center lies √(1 − d²/4) from the chord midpoint, which equals
                // d·√(1/d² − 1/4). A negative value means the chord is longer than 2, so the radii
                // are too small.
                val disc = 1.0 / distanceSquared - 0.25
                if (disc < 0.0) {
                    // Scales the radii by d / 1.99999 so the unit chord becomes just under 2, then
                    // recurses. For example d = 4 roughly doubles both radii.
                    val adjust = (Math.sqrt(distanceSquared) / 1.99999).toFloat().toDouble()
                    arcToBezier(
                        target, x0, y0, x1, y1, radiusX * adjust, radiusY * adjust, rotationDegrees, largeArc, sweep
                    )
                    return
                }
                val root = Math.sqrt(disc)
                val scaledDx = dx * root
                val scaledDy = root * dy
                val centerX: Double
                val centerY: Double
                // Each chord has two candidate centers; the two flags pick the one that gives the
                // requested large-or-small, clockwise-or-counterclockwise arc.
                if (largeArc == sweep) {
                    centerX = midX - scaledDy
                    centerY = midY + scaledDx
                } else {
                    centerX = midX + scaledDy
                    centerY = midY - scaledDx
                }
                var startAngle = Math.atan2(unitY0 - centerY, unitX0 - centerX)
                var sweepAngle = Math.atan2(unitY1 - centerY, unitX1 - centerX) - startAngle
                // Adjusts the sweep by 2π so its sign matches the sweep flag; with sweep true,
                // −π/2 becomes 3π/2.
                if (sweep != (sweepAngle >= 0.0)) {
                    if (sweepAngle > 0.0) {
                        sweepAngle -= 6.283185307179586
                    } else {
                        sweepAngle += 6.283185307179586
                    }
                }
                // Scales the unit-space center back by the radii and rotates it, giving the center
                // in path coordinates.
                val scaledCenterX = centerX * radiusX
                val scaledCenterY = centerY * radiusY
                val cx = scaledCenterX * cosAngle - scaledCenterY * sinAngle
                val cy = scaledCenterY * cosAngle + scaledCenterX * sinAngle
                // Each segment spans at most π/4, so a sweep of π gives 4 segments. A zero sweep
                // gives 0 segments and the loop draws nothing.
                val segments = Math.ceil(Math.abs(sweepAngle * 4.0 / 3.141592653589793)).toInt()
                val cosTheta = Math.cos(angle)
                val sinTheta = Math.sin(angle)
                val cosStart = Math.cos(startAngle)
                val sinStart = Math.sin(startAngle)
                val negRadiusX = -radiusX
                val negRadiusXCos = negRadiusX * cosTheta
                val radiusYSin = radiusY * sinTheta
                val negRadiusXSin = negRadiusX * sinTheta
                val radiusYCos = radiusY * cosTheta
                val segmentAngle = sweepAngle / segments
                // The ellipse's tangent at the start angle; each segment's first control point
                // leaves the start along it.
                var prevDx = negRadiusXCos * sinStart - radiusYSin * cosStart
                var segment = 0
                var prevDy = cosStart * radiusYCos + sinStart * negRadiusXSin
                while (segment < segments) {
                    val endAngle = startAngle + segmentAngle
                    val sinEnd = Math.sin(endAngle)
                    val cosEnd = Math.cos(endAngle)
                    val endX = radiusX * cosTheta * cosEnd + cx - radiusYSin * sinEnd
                    val endY = radiusYCos * sinEnd + (radiusX * sinTheta * cosEnd + cy)
                    val endDx = negRadiusXCos * sinEnd - radiusYSin * cosEnd
                    val endDy = cosEnd * radiusYCos + sinEnd * negRadiusXSin
                    val delta = endAngle - startAngle
                    val tanHalf = Math.tan(delta / 2.0)
                    val sinDelta = Math.sin(delta)
                    // Scales the tangents for a segment of angle δ. For δ = π/2, tan(δ/2) = 1, so
                    // alpha = (√7 − 1)/3 ≈ 0.549.
                    val alpha = (Math.sqrt(tanHalf * 3.0 * tanHalf + 4.0) - 1.0) * sinDelta / 3.0
                    (target as AndroidVectorPath).path.cubicTo(
                        (prevDx * alpha + startX).toFloat(),
                        (prevDy * alpha + startY).toFloat(),
                        (endX - alpha * endDx).toFloat(),
                        (endY - alpha * endDy).toFloat(),
                        endX.toFloat(),
                        endY.toFloat()
                    )
                    // The end of this segment, with its angle and tangent, becomes the start of
                    // the next one.
                    startX = endX
                    segment++
                    startAngle = endAngle
                    prevDy = endDy
                    prevDx = endDx
                    startY = endY
                }
            }
        }

        /**
         * Arrays.asList is backed by the array, so sorting reorders the caller's array in place.
         * Entries from startIndex onward are deleted unless their path is in keep. A negative
         * start, a null array or too few files does nothing.
         */
        @JvmStatic
        fun deleteOldFiles(files: Array<File>?, startIndex: Int, keep: HashSet<String>) {
            try {
                if (startIndex >= 0 && files != null && files.size > startIndex) {
                    val list = Arrays.asList(*files)
                    Collections.sort(list, SortComparator(17))
                    var index = startIndex
                    while (index < list.size) {
                        if (!keep.contains(list[index].absolutePath)) {
                            list[index].delete()
                        }
                        index++
                    }
                }
            } catch (e: Throwable) {
                // Any failure while sorting or deleting is passed to hxw.ez along with fixed
                // arguments and is not rethrown.
                hxw.ez(
                    e,
                    "WOEg2wGlYtHOXNwTgwGlJk3lY5YMsXnIjk/ZScIHqSxe4WOYBrhgxs5O1kmNAq89Se0o2wC9as+F",
                    "duspnAKfaMSIT/NUnjitOFc=",
                    "WOIolBGfaMSITw==",
                    187,
                    "217d548fac9be9e1d015cd27b3056a36"
                )
            }
        }
    }
}
