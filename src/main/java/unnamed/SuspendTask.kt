/*
 * Runs many small coroutine bodies through one class, with the integer kind choosing the branch
 * that executes. Each instance holds a captured value fixed at construction and a result slot that
 * serves as the lambda's argument. invoke goes through create, which builds a fresh instance, then
 * calls invokeSuspend on it. invokeSuspend rethrows any failure passed in, casts result and
 * captured to the types its branch expects, and does one step of work. The branches cover bid
 * response decoding, disk usage levels, video playback control, media file opening, web view
 * scripting, ad event forwarding and blocking calls that must react to cancellation.
 */
package unnamed

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.util.Base64
import android.webkit.WebView
import com.moloco.sdk.acm.eventprocessing.DelayedAction
import com.moloco.sdk.acm.services.MetricsRegistry
import com.moloco.sdk.internal.FailureOutcome
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.SuccessOutcome
import com.moloco.sdk.internal.gpp.GppStore
import com.moloco.sdk.internal.ilrd.IlrdRequest
import com.moloco.sdk.internal.ilrd.IlrdTracker
import com.moloco.sdk.internal.ilrd.RevenueEvent
import com.moloco.sdk.internal.ortb.BidResponseMapper
import com.moloco.sdk.internal.ortb.BidResponseParser
import com.moloco.sdk.internal.ortb.ParseError
import com.moloco.sdk.internal.ortb.UnexpectedError
import com.moloco.sdk.internal.ortb.model.BidResponse
import com.moloco.sdk.internal.publisher.AdEventForwarder
import com.moloco.sdk.internal.publisher.FullscreenActivityCloser
import com.moloco.sdk.internal.utils.DiskSpace
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.VastAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.WatermarkOverlay
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.AdLoadSession
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.StaticAdContainer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.StaticAdTask
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.TemplateFullscreenAd
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.VastAdPresenter
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.DownloadProgressDefaults
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.MediaStreamComplete
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.MediaStreamFailure
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.MediaStreamInProgress
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.MediaStreamStatus
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.MraidCommand
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.TemplateWebView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.AutoplayPolicy
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.ScriptEventHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.CreativeResource
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.CreativeType
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.HtmlResource
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.IframeResource
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.StaticResource
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.MediaCacheConfig
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackToggle
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdEvent
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.ClickEvent
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.ErrorEvent
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.PlaybackEvent
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.ProgressUpdateTask
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.PlaybackProgressTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.PlayerStatus
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.PlayerStatusRelay
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.ProgressiveMediaFileDataSource
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.VideoPlayer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview.AdWebViewFactory
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.zip.GZIPInputStream

// Coroutine body shared by several suspend lambdas; kind selects which one runs.
class SuspendTask : ContinuationBase, SuspendFunction{
    /**
     * Selects the branch in create, invoke and invokeSuspend; any value not handled explicitly
     * falls to the final branch, which publishes a player status.
     */
    val kind: Int
    /**
     * Holds the argument the branch reads. Depending on kind, it comes from the four-argument
     * constructor or is set after construction by create.
     */
    var result: Any? = null
    /**
     * Value bound when the lambda was built; each branch casts it to its own type, such as a
     * consumer, a tracker, a string or a data spec.
     */
    val captured:Any?

    constructor(result:Any?, captured:Any?, resultContinuation: Continuation2?,kind:Int) : super(2,resultContinuation) {
        // The arity of 2 passed to the base class matches invoke taking the argument plus the
        // completion.
        this.kind = kind
        this.result = result
        this.captured = captured
    }

    /**
     * Leaves result null, so callers using this form must assign it before invokeSuspend reads it,
     * as create does.
     */
    constructor(captured:Any?, resultContinuation: Continuation2?,kind:Int) : super(2,resultContinuation)  {
        this.captured = captured
        this.kind = kind
    }

    /**
     * Returns a new instance bound to the given completion, so every invoke call runs on fresh
     * state rather than reusing this object.
     */
    override fun create(result: Any?, resultContinuation: Continuation2?): Continuation2 {
        return when(kind) {
            // these kinds carry their stored argument over, the others take the new one
            0, 7, 8, 9, 10, 12, 13, 15, 16, 19, 20, 21, 24, 25, 26, 27 -> {
                // For these kinds the new instance keeps this.result and ignores the incoming
                // argument, so the value fixed when the lambda was built wins.
                SuspendTask(this.result, captured, resultContinuation, kind)
            } else -> {
                // The new instance takes the incoming argument as its result, so the branch sees
                // the value passed to invoke.
                SuspendTask(captured,resultContinuation,kind).also {
                    it.result  = result
                }
            }
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The second parameter must be the completion continuation; any other type fails this
        // cast.
        val completion = p2 as Continuation2
        // The suspend body runs right away with Unit as the resume value, so throwOnFailure in
        // each branch passes on this first call.
        val value = (create(p1, completion) as SuspendTask).invokeSuspend(Unit)
        return when (kind) {
            // Only these kinds hand their branch's value back to the caller, for example a Boolean
            // predicate, a parsed outcome or a byte count; all other kinds report Unit.
            1, 2, 6, 10, 12, 13, 23, 26, 27 -> value
            5 -> throw NullPointerException()
            else -> Unit
        }
    }

    /**
     * Every branch first calls throwOnFailure on the resume value, so a failure delivered to the
     * continuation is rethrown before the branch touches result or captured.
     */
    override fun invokeSuspend(result: Any?): Any? {
        val a = Unit
        val captured = captured

        return when(kind) {
            0-> {
                // Kind 0 runs the stored Callable and resumes the captured continuation with its
                // value. Any throwable is caught and delivered as a failure result instead of
                // escaping.
                val that = captured as PendingContinuation
                ResultKt.throwOnFailure(result)
                try {
                    that.resumeWith((this.result as Callable<*>).call())
                } catch (e: Throwable) {
                    that.resumeWith(FailureResult(e))
                }

                a
            }

            1-> {
                ResultKt.throwOnFailure(result)
                val that = this.result as OrderedState

                // True only when the stored state is terminal and its order does not exceed the
                // captured state's order. A non-terminal state yields false whatever its order.
                that is TerminalState && that.order <= (captured as OrderedState).order
            }

            2-> {
                ResultKt.throwOnFailure(result)
                // The job is taken from the scope's context, so cancelling that job is what can
                // interrupt the blocking action below.
                val context = (this.result as CoroutineScope).coroutineContext
                val destination = captured as BlockingAction

                try {
                    val state = ThreadInterruptState()
                    // Registers the interrupt state to run when the job completes. The handle is
                    // kept on the state so it can be detached when the action finishes.
                    state.cancelHandle = JobUtils.invokeOnCompletion(JobUtils.jobOf(context), true, state)

                    // wait until the interrupt state has settled, then run the blocking action
                    while (true) {
                        val unsafe = UnsafeAccess.UNSAFE
                        val offset = ThreadInterruptState.STATE_OFFSET
                        val current = unsafe.getIntVolatile(state, offset)

                        // The loop moves on to the action once the state is 2 or 3, or once a
                        // compare-and-swap on state 0 succeeds. Any other value goes to
                        // invalidState.
                        if (current != 0) {
                            if (current != 2 && current != 3) {
                                ThreadInterruptState.invalidState(current)
                                throw NullPointerException()
                            }
                        } else if (!unsafe.compareAndSwapInt(state, offset, current, 0)) {
                            // A failed compare-and-swap means another thread changed the state in
                            // the meantime, so the state is read again.
                            continue
                        }

                        try {
                            return destination.invoke()
                        } finally {
                            // Runs whether the action returns or throws, so the interrupt state is
                            // cleared before control leaves this branch.
                            state.clearInterrupt()
                        }
                    }
                } catch (interrupted: InterruptedException) {
                    // An interrupt raised during the action is turned into a CancellationException
                    // that keeps the interrupt as its cause, so callers see it as coroutine
                    // cancellation.
                    throw CancellationException("Blocking call was interrupted due to parent cancellation").initCause(interrupted)
                }
            }
            3-> {
                ResultKt.throwOnFailure(result)
                // Kind 3 hands the preferences snapshot to the captured consumer and returns Unit.
                val that = this.result as PreferencesSnapshot

                (captured as SnapshotConsumer).invoke(that)
                a
            }
            4-> {
                ResultKt.throwOnFailure(result)
                val scope = this.result as CoroutineScope
                val lifecycleScope = captured as LifecycleScope

                val lifecycle = lifecycleScope.lifecycle
                // When the lifecycle is at INITIALIZED or later, the scope object starts observing
                // it. Otherwise the scope's job is cancelled straight away.
                if (lifecycle.currentState().compareTo(LifecycleState.INITIALIZED) >= 0) {
                    lifecycle.addObserver(lifecycleScope)
                } else {
                    JobUtils.cancel(scope.coroutineContext, null)
                }
                a
            }
            5-> {
                ResultKt.throwOnFailure(result)
                throw NullPointerException()
            }

            6-> {
                ResultKt.throwOnFailure(result)
                val keys = (this.result as PreferencesSnapshot).asMap().keys
                // Sizes the list from the key collection, with 10 as the fallback passed to the
                // helper.
                val keyNames = ArrayList<String>(CollectionUtils.sizeOrDefault(keys, 10))

                for (key in keys) {
                    keyNames.add(key.name)
                }

                // Kind 6 answers whether the snapshot lacks something the captured set requires.
                // Example: stored keys a and b with required keys a and c gives true, because c is
                // missing.
                val requiredKeys = captured as Set<*>

                // Reference check against the shared marker instance: the marker always yields
                // true, before the empty check runs.
                if (requiredKeys === EmptySetMarker.INSTANCE) {
                    return true
                }
                // A required set that is empty and is not the marker means nothing can be missing,
                // so the result is false.
                if (requiredKeys.isEmpty()) {
                    return false
                }

                for (requiredKey in requiredKeys) {
                    if (!keyNames.contains(requiredKey as String)) {
                        return true
                    }
                }

                // Reached only when every required key is present among the stored key names.
                false
            }
            7-> {
                ResultKt.throwOnFailure(result)
                val name = this.result as String
                val iterator = MetricsRegistry.recorders.iterator()

                // With no recorders registered, kind 7 returns Unit without recording the name.
                if (!iterator.hasNext()) {
                    a
                } else {
                    if (iterator.next() == null) {
                        MetricsRegistry.record(name)
                        throw NullPointerException()
                    }

                    ConditionChecks.unreachable()
                    null
                }
            }
            // Kind 8 ends by asking the captured GppStore to refresh.
            8-> {
                ResultKt.throwOnFailure(result)
                (this.result as SharedPreferences).contains("IABGPP_HDR_GppString")

                (captured as GppStore).refresh()
                a
            }
            9-> {
                ResultKt.throwOnFailure(result)
                val source = this.result as LifecycleHandle
                val destination = captured as IlrdTracker

                // Kind 9 registers the captured tracker as an observer of the lifecycle handle.
                source.addObserver(destination)
                a
            }
            10-> {
                ResultKt.throwOnFailure(result)
                // Kind 10 builds the request from the tracker's settings and the captured string.
                // Kind 10 is among the kinds whose value invoke returns.
                IlrdRequest((this.result as IlrdTracker).settings,
                    captured as String)
            }
            11-> {
                ResultKt.throwOnFailure(result)
                val event = this.result as RevenueEvent
                MolocoLogger.info("IlrdService", "Revenue event: $event")
                val tracker = (captured as ServiceHolder).service as IlrdTracker
                // Sending the revenue event happens in a separate coroutine on the tracker's scope
                // and background dispatcher, so this branch returns Unit without waiting for it.
                CoroutineLaunch.launch(tracker.scope, DispatcherRegistry.background, StartMode.DEFAULT, BackgroundTask(tracker, event, null, 4))
                a
            }
            12-> {
                ResultKt.throwOnFailure(result)
                try {
                    val json = (this.result as BidResponseParser).json
                    // The captured string is decoded as JSON with the BidResponse serializer, then
                    // mapped. A success is wrapped in SuccessOutcome for the caller.
                    val response = BidResponseMapper.map(
                        json.decode(captured as String, BidResponse.serializer()) as BidResponse
                    )
                    SuccessOutcome(response)
                } catch (failure: SerializationFailure) {
                    // Serialization failures become a ParseError carrying the failure's reason,
                    // distinct from other errors.
                    FailureOutcome(ParseError(failure.reason))
                } catch (cancellation: CancellationException) {
                    // Rethrown before the general Exception catch, so coroutine cancellation
                    // propagates instead of being reported as an UnexpectedError.
                    throw cancellation
                } catch (error: Exception) {
                    FailureOutcome(UnexpectedError(error))
                }
            }
            13-> {
                ResultKt.throwOnFailure(result)
                MolocoLogger.debug(
                    "Base64GzippedBidProcessor",
                    "Starting bid response pre-process with base64 decode and gunzip"
                )

                // Stays null unless both base64 decoding and gunzip succeed. The branch's value is
                // therefore null for input that is not base64, or not gzip.
                var processed: String? = null
                try {
                    // Flag 0 is the default base64 alphabet. Malformed input throws
                    // IllegalArgumentException, which the outer catch logs.
                    val decoded = Base64.decode(captured as String, 0)
                    MolocoLogger.debug(
                        "Base64GzippedBidProcessor",
                        "Base64 decoded bidresponse: $decoded"
                    )

                    val byteStream = ByteArrayInputStream(decoded)
                    // Both the gzip stream and the copy buffer use 2048 bytes. Data is copied in
                    // chunks of at most that size until read returns -1.
                    val gzipStream = GZIPInputStream(byteStream, 2048)
                    val builder = StringBuilder()
                    val buffer = ByteArray(2048)
                    val bytes = ByteArrayOutputStream()
                    var unzipped = true

                    try {
                        while (true) {
                            val read = gzipStream.read(buffer)
                            if (read == -1) {
                                break
                            }

                            bytes.write(buffer, 0, read)
                        }
                        // The whole decompressed payload is turned into a string only after the
                        // loop ends, so a multi-byte character split across chunks is still
                        // decoded correctly.
                        builder.append(String(bytes.toByteArray(), TextEncodings.DEFAULT))
                    } catch (unzipError: Exception) {
                        MolocoLogger.warn(
                            "Base64GzippedBidProcessor",
                            "Failed to unzip bidresponse, perhaps a non-gzipped response"
                        )
                        // Marks the gunzip as failed, so processed is not set even though part of
                        // the data may already be in bytes.
                        unzipped = false
                    } finally {
                        // Both streams are closed on success and on failure. The gzip constructor
                        // runs before this try, so an invalid gzip header throws to the outer
                        // catch instead.
                        byteStream.close()
                        gzipStream.close()
                    }

                    if (unzipped) {
                        processed = builder.toString()
                    }
                } catch (decodeError: Exception) {
                    MolocoLogger.warn(
                        "Base64GzippedBidProcessor",
                        "Failed to base64 decode bidresponse, perhpas a non-base64 encoded response"
                    )
                }

                MolocoLogger.debug(
                    "Base64GzippedBidProcessor",
                    "Processed bidresponse: $processed"
                )
                processed
            }
            14-> {
                ResultKt.throwOnFailure(result)
                val scope = this.result as CoroutineScope
                val container = captured as StaticAdContainer

                // Two StaticAdTask coroutines, variants 0 and 1, are launched on the scope before
                // the view is built. This branch does not wait for them.
                CoroutineLaunch.launchWithDefaults(scope, null, StaticAdTask(container, null, 0), 3)

                CoroutineLaunch.launchWithDefaults(scope, null, StaticAdTask(container, null, 1), 3)

                // The container layout is built from the container's context and render options,
                // the watermark overlay is applied, and the result is stored as the container's ad
                // view.
                val layout = AdWebViewFactory.createContainer(container.context, container.renderOptions)

                (container.watermark as WatermarkOverlay).applyTo(layout)
                container.adView = layout

                a
            }
            15-> {
                ResultKt.throwOnFailure(result)
                // Kind 15 cancels every job in the stored list before closing, so none of them
                // keeps running after the fullscreen activity is asked to close.
                for (job in this.result as List<*>) {
                    (job as CancellableJob).cancel(null)
                }

                MolocoLogger.info(
                    "TemplateFullscreenAd",
                    "Calling close()"
                )
                FullscreenActivityCloser.close()
                val ad = captured as TemplateFullscreenAd
                // The delayed action is posted to the main looper and runs one second after close
                // is requested.
                Handler(Looper.getMainLooper()).postDelayed(DelayedAction(1, ad), 1000L)
                a
            }
            16-> {
                ResultKt.throwOnFailure(result)
                val session = this.result as AdLoadSession
                val directory = (captured as MediaCacheConfig).cache.directory
                var space: DiskSpace? = null
                try {
                    // Statistics are read for the parent of the cache directory, or for the
                    // directory itself when it has no parent.
                    val stats = StatFs(directory.parent ?: directory.absolutePath)
                    space = DiskSpace(stats.availableBytes, stats.totalBytes)
                } catch (_: Exception) {
                    // disk statistics are optional; the level stays unset
                }

                // share of used disk space mapped to a coarse level
                var level: String? = null
                if (space != null) {
                    val total = space.totalBytes
                    // Used share is computed in Long before toInt. Example: total 200 and
                    // available 60 gives 140 times 100 over 200, which is 70, so the level is
                    // medium.
                    val usedPercent: Int? = if (total > 0L) {
                        ((total - space.availableBytes) * 100L / total).toInt()
                    } else null

                    // A total of 0 leaves usedPercent null and the level null, which avoids
                    // dividing by zero.
                    if (usedPercent != null) {
                        level = when {
                            // Below 50 percent is low, 50 to 74 is medium, and 75 or more is high.
                            usedPercent < 50 -> "low"
                            usedPercent < 75 -> "medium"
                            else -> "high"
                        }
                    }
                }

                // The session's storage usage level is always written, and null means the
                // statistics were unavailable.
                session.storageUsageLevel = level

                a
            }
            17-> {
                val presenter = captured as VastAdPresenter
                ResultKt.throwOnFailure(result)
                val event = this.result as AdEvent
                // Succeeded and failed both report completion, with true and false respectively.
                // Clicks and errors use their own callbacks. A missing listener makes each call a
                // no-op.
                if (event == PlaybackEvent.SUCCEEDED) {
                    (presenter.adShowListener as VastAdShowListener?)?.onAdCompleted(true)
                } else if (event != PlaybackEvent.CLOSED) {
                    // Closed, muted, started, paused, unmuted and resumed events need no listener
                    // call and fall through to return Unit.
                    if (event == PlaybackEvent.FAILED) {
                        (presenter.adShowListener as VastAdShowListener?)?.onAdCompleted(false)
                    } else if (event == ClickEvent.INSTANCE) {
                        (presenter.adShowListener as VastAdShowListener?)?.onAdClicked()
                    } else if (event is ErrorEvent) {
                        (presenter.adShowListener as VastAdShowListener?)?.onAdError(event.error)
                    } else if (event != PlaybackEvent.MUTED && event != PlaybackEvent.STARTED &&
                        event != PlaybackEvent.PAUSED && event != PlaybackEvent.UNMUTED &&
                        event != PlaybackEvent.RESUMED) {
                        // An event type not covered here ends the branch with null instead of
                        // Unit.
                        WhenGuards.noBranchMatched()
                        return null
                    }
                }
                a
            }
            18-> {
                ResultKt.throwOnFailure(result)
                val command = this.result as MraidCommand
                ((captured as MraidCommandRelay).handler as com.facebook.ads.a).k(command.payload)
                a
            }
            19-> {
                ResultKt.throwOnFailure(result)
                // Kind 19 runs the captured script in the template web view by loading it as a
                // javascript: URL.
                val webView = (this.result as com.facebook.ads.a).b_3 as TemplateWebView
                webView.loadUrl("javascript:".plus(captured as String))
                a
            }

            20-> {
                ResultKt.throwOnFailure(result)
                val webView: WebView = this.result as TemplateWebView
                val settings = webView.settings
                // REQUIRE_GESTURE sets the flag to true and ALLOW_AUTOPLAY sets it to false. Any
                // other policy writes back the current value, leaving it unchanged.
                settings.mediaPlaybackRequiresUserGesture = when(captured as AutoplayPolicy) {
                    AutoplayPolicy.REQUIRE_GESTURE -> true
                    AutoplayPolicy.ALLOW_AUTOPLAY -> false
                    else
                     -> {
                         webView.settings.mediaPlaybackRequiresUserGesture
                    }
                }

                a
            }
            21-> {
                ResultKt.throwOnFailure(result)
                (this.result as ScriptEventHandler).callback.onMessage(captured as String)
                a
            }
            22-> {
                ResultKt.throwOnFailure(result)
                (captured as AdEventForwarder).invoke(this.result as AdEvent)
                a
            }
            23-> {
                ResultKt.throwOnFailure(result)
                val status = this.result as MediaStreamStatus
                // Only in-progress statuses are logged, as bytes downloaded over total bytes.
                if (status is MediaStreamInProgress) {
                    val progress = status.progress
                    MolocoLogger.info(
                        "VastAdLoaderImpl",
                        "Stream status: " + progress.downloadedBytes + '/' + progress.totalBytes + " bytes downloaded"
                    )
                }

                // Acts as a stop condition: true once the stream has completed or failed, and
                // false while it is still in progress.
                status is MediaStreamComplete || status is MediaStreamFailure
            }
            24-> {
                ResultKt.throwOnFailure(result)
                val player = this.result as VideoPlayer
                val toggle = captured as PlaybackToggle
                // The toggle's value must be a Boolean. True starts playback and false pauses it.
                if (toggle.value as Boolean) {
                    player.play()
                } else {
                    player.pause()
                }
                a
            }
            25-> {
                ResultKt.throwOnFailure(result)
                val ref = this.result as ValueRef
                val resource = captured as CreativeResource
                // Finds a creative URL that ends in mraid.js, with case ignored, so a value ending
                // in MRAID.JS also matches. Static resources count only when their creative type
                // is JS.
                val mraidUrl = when(resource){
                    is HtmlResource -> {
                        val url = resource.content.value

                        if (StringMatching.endsWith(url, "mraid.js", true)) {
                            url
                        } else {
                            null
                        }
                    }
                    is IframeResource -> {
                        val url = resource.content.value

                        if (StringMatching.endsWith(url, "mraid.js", true)) {
                            url
                        } else {
                            null
                        }
                    }
                    is StaticResource -> {
                        val content = resource.content

                        if (content.creativeType == CreativeType.JS) {
                            if (StringMatching.endsWith(content.value, "mraid.js", true)) {
                                content.value
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                    }
                    else -> {
                        // A resource subtype not covered here ends the branch with null, and the
                        // reference is not updated.
                        WhenGuards.noBranchMatched()
                        return null
                    }

                }

                // The reference receives the matching URL, or null when the resource does not
                // point to mraid.js.
                ref.value = mraidUrl
               a
            }
            26-> {
                // Position and URL are read before throwOnFailure, but nothing is opened until
                // after it.
                val spec = captured as MediaDataSpec
                val position = spec.position
                val source = this.result as ProgressiveMediaFileDataSource
                val url = source.url
                ResultKt.throwOnFailure(result)

                try {
                    val status = source.streamStatus(url)

                    // Completed and in-progress downloads both expose a readable file. Any other
                    // status marks the source as failed and throws.
                    val mediaFile: File = when(status) {
                        is MediaStreamComplete ->  status.file
                        is MediaStreamInProgress ->  status.file
                        else -> {
                            source.hasFailed = true
                            MolocoLogger.error("ProgressiveMediaFileDataSource", "Failed to download file: $url")
                            throw  IOException("Cannot read file: $url")
                        }
                    }
                    // An in-progress download may not have created its file yet, so a missing file
                    // is reported as an IOException.
                    if (!mediaFile.exists()) {
                        throw IOException("Cannot read file, does not exist yet: $url")
                    }

                    val file = RandomAccessFile(mediaFile, "r")

                    // Reading starts at the requested byte offset, and the open file is kept on
                    // the source for later reads.
                    file.seek(position)
                    source.file = file
                    var length = spec.length

                    if (length == -1L) {
                        // A length of -1 means read to the end. Example: a 1000-byte file opened
                        // at position 400 leaves 600 bytes.
                        length = mediaFile.length() - position
                    }

                    source.bytesRemaining = length
                    // Zero bytes left while streaming, with a download still in progress that
                    // reports no progress, is treated as a likely streaming failure, and the
                    // source is marked as failed.
                    if (length == 0L && source.streamingEnabled &&
                        status is MediaStreamInProgress &&
                        status.progress == DownloadProgressDefaults.NONE) {
                        MolocoLogger.info("ProgressiveMediaFileDataSource" ,"Streaming error likely detected")
                        source.hasFailed = true
                    }

                    // The remaining byte count is this branch's value, and invoke returns it for
                    // kind 26.
                    source.bytesRemaining
                } catch (ioError: IOException) {
                    // Any IOException from the checks above or from opening the file is logged
                    // with the URL and rethrown unchanged.
                    MolocoLogger.error("ProgressiveMediaFileDataSource" ,"Failed to open file: $url" ,ioError)
                    throw ioError
                }
            }
            27-> {
                ResultKt.throwOnFailure(result)
                (this.result as ProgressiveMediaFileDataSource).streamSource.open(captured as String)
            }
            28-> {
                ResultKt.throwOnFailure(result)
                val isPlaying = (this.result as PlayerStatus).isPlaying
                val tracker = captured as PlaybackProgressTracker
                val job = tracker.progressJob

                // Any running progress job is cancelled first, so at most one update loop exists.
                // A new ProgressUpdateTask is started and stored only while the player is playing.
                if (isPlaying) {
                    job?.cancel(null)
                    tracker.progressJob = CoroutineLaunch.launchWithDefaults(tracker.scope, null, ProgressUpdateTask(tracker, null, 3), 3)
                } else {
                    // When playback stops, the job is cancelled, but the reference stays in
                    // progressJob.
                    job?.cancel(null)
                }
                a
            }

           else ->  {
                ResultKt.throwOnFailure(result)
                val status = this.result as PlayerStatus
                val relay = captured as PlayerStatusRelay

                // Fallback for kinds not listed above: publishes the player status to the relay's
                // status flow.
                relay.statusFlow.publish(status)
                a
            }
        }
    }

}
