/*
 * Runs one of nineteen short coroutine bodies selected by $kind, each acting on the single object
 * captured in $context. create rebuilds an instance of the same kind with a new completion, invoke
 * calls create and then invokeSuspend, and invokeSuspend dispatches on $kind. No body calls a
 * suspending function, so each one runs start to finish within a single call. The bodies range
 * from calling a Callable, maintaining a journaled cache and releasing a subscription to reading a
 * token's expiry, installing a crash handler, starting ILRD subscriptions and firing ad tracking
 * URLs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package unnamed

import android.util.Base64
import com.moloco.sdk.internal.MolocoLogger
import org.json.JSONObject
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.Callable
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Several suspend lambda bodies merged into one class: [`$kind`] selects the body and
 * [`$context`] holds the value it captured.
 */
class MultiLambdaContinuation(
    val `$context`: Any,
    `$completion`: Continuation<*>?,
    val `$kind`: Int,
) : SuspendLambda(2, `$completion` as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    /**
     * Each branch casts the context to the type its kind expects, so a context of the wrong type
     * fails here with ClassCastException before any body runs. Any kind above 17 falls through to
     * else and is rebuilt as kind 18.
     */
    override fun create(value: Any?, `$completion`: Continuation<*>): Continuation<Unit> {
        val `$context` = `$context`
        when (`$kind`) {
            0 -> {
                return MultiLambdaContinuation(`$context` as Callable<*>, `$completion`, 0)
            }
            1 -> {
                return MultiLambdaContinuation(`$context` as CacheStore, `$completion`, 1)
            }
            2 -> {
                return MultiLambdaContinuation(`$context` as ValueHolder, `$completion`, 2)
            }
            3 -> {
                return MultiLambdaContinuation(`$context` as SessionHolder, `$completion`, 3)
            }
            4 -> {
                return MultiLambdaContinuation(`$context` as EventProcessorHolder, `$completion`, 4)
            }
            5 -> {
                return MultiLambdaContinuation(`$context` as com.moloco.sdk.acm.services.a, `$completion`, 5)
            }
            6 -> {
                return MultiLambdaContinuation(`$context` as String, `$completion`, 6)
            }
            7 -> {
                return MultiLambdaContinuation(`$context` as com.moloco.sdk.internal.error.crash.b, `$completion`, 7)
            }
            8 -> {
                return MultiLambdaContinuation(`$context` as com.moloco.sdk.internal.error.crash.j, `$completion`, 8)
            }
            9 -> {
                return MultiLambdaContinuation(`$context` as AdLoader, `$completion`, 9)
            }
            10 -> {
                return MultiLambdaContinuation(`$context` as com.moloco.sdk.internal.services.init.h, `$completion`, 10)
            }
            11 -> {
                return MultiLambdaContinuation(
                    `$context` as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.j0,
                    `$completion`,
                    11
                )
            }
            12 -> {
                return MultiLambdaContinuation(`$context` as com.moloco.sdk.internal.r0, `$completion`, 12)
            }

            13 -> {
                return MultiLambdaContinuation(
                    `$context` as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.g,
                    `$completion`,
                    13
                )
            }

            14 -> {
                return MultiLambdaContinuation(
                    `$context` as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.m,
                    `$completion`,
                    14
                )
            }

            15 -> {
                return MultiLambdaContinuation(
                    `$context` as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.r,
                    `$completion`,
                    15
                )
            }

            16 -> {
                return MultiLambdaContinuation(
                    `$context` as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.b,
                    `$completion`,
                    16
                )
            }

            17 -> {
                return MultiLambdaContinuation(
                    `$context` as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.f,
                    `$completion`,
                    17
                )
            }

            else -> {
                return MultiLambdaContinuation(
                    `$context` as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.i0,
                    `$completion`,
                    18
                )
            }
        }
    }

    /**
     * Ignores p1 and treats p2 as the completion. Kinds 0, 1, 2, 6, 8 and 11 return the body's
     * result, while every other kind discards it and returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val base = create(p1, p2 as Continuation<*>) as MultiLambdaContinuation
        return when (`$kind`) {
            0 -> {
                base.invokeSuspend(Result.success(Unit))
            }
            1 -> {
                base.invokeSuspend(Result.success(Unit))
            }
            2 -> {
                base.invokeSuspend(Result.success(Unit))
            }
            3 -> {
                base.invokeSuspend(Result.success(Unit))
                Unit
            }
            4 -> {
                base.invokeSuspend(Result.success(Unit))
                Unit
            }
            5 -> {
                base.invokeSuspend(Result.success(Unit))
                Unit
            }
            6 -> {
                base.invokeSuspend(Result.success(Unit))
            }
            7 -> {
                base.invokeSuspend(Result.success(Unit))
                Unit
            }
            8 -> {
                base.invokeSuspend(Result.success(Unit))
            }
            9 -> {
                base.invokeSuspend(Result.success(Unit))
                Unit
            }
            10 -> {
                base.invokeSuspend(Result.success(Unit))
                Unit
            }
            11 -> {
                base.invokeSuspend(Result.success(Unit))
            }
            12 -> {
                base.invokeSuspend(Result.success(Unit))
                Unit
            }
            13 -> {
                base.invokeSuspend(Result.success(Unit))
                Unit
            }
            14 -> {
                base.invokeSuspend(Result.success(Unit))
                Unit
            }
            15 -> {
                base.invokeSuspend(Result.success(Unit))
                Unit
            }
            16 -> {
                base.invokeSuspend(Result.success(Unit))
                Unit
            }
            17 -> {
                base.invokeSuspend(Result.success(Unit))
                Unit
            }
            else -> {
                base.invokeSuspend(Result.success(Unit))
                Unit
            }
        }
    }

    /**
     * There is no label or result check here: each body runs straight through, so the incoming
     * result is never read.
     */
    override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        when (`$kind`) {
            0 -> {
                // Kind 0 runs the Callable synchronously on the current thread and returns its
                // value; an exception from call propagates to whoever invoked the lambda.
                return (`$context` as Callable<*>).call()
            }
            1 -> {
                val markedCachedCache = `$context` as CacheStore
                // Kind 1 holds the cache's monitor for the whole maintenance pass. A cache that is
                // not initialized or is already closed is left untouched and Unit is returned.
                synchronized(markedCachedCache) {
                    if (!markedCachedCache.initialized || markedCachedCache.closed) {
                        return Unit
                    } else {
                        try {
                            // A failed rebuild is not thrown; it only sets rebuildNeeded, and the
                            // trim check below still runs.
                            markedCachedCache.rebuildIfNeeded()
                        } catch (e: IOException) {
                            markedCachedCache.rebuildNeeded = true
                        }

                        try {
                            // Trimming starts at 2000 accumulated operations or more, so a count
                            // of 1999 skips it and 2000 triggers trimOrRebuild.
                            if (markedCachedCache.operationCount >= 2000) {
                                markedCachedCache.trimOrRebuild()
                            }
                        } catch (e: IOException) {
                            // On a trim failure the journal is flagged as failed and the writer is
                            // replaced by a JournalWriter over NullSink, so the exception does not
                            // escape this body.
                            markedCachedCache.journalFailed = true
                            markedCachedCache.writer = JournalWriter(NullSink())
                        }

                        return Unit
                    }
                }
            }
            2 -> {
                // Kind 2 does no work and returns the captured holder itself as the result.
                return `$context` as ValueHolder
            }
            3 -> {
                val sessionHolder = `$context` as SessionHolder
                // Kind 3 tears down an existing subscription by clearing the holder's value,
                // removing a BoundTarget target from the registry, and then removing the
                // subscription itself. With no subscription, only the reset below runs.
                sessionHolder.subscription?.run {
                    val registry = registry

                    holder.setValue(null)
                    val target = target
                    if (target is BoundTarget) {
                        registry.remove(target)
                    }

                    registry.remove(this)
                }

                // The field is cleared in both cases, so a repeated run finds null and does
                // nothing else.
                sessionHolder.subscription = null
                return Unit
            }
            4 -> {
                ((`$context` as EventProcessorHolder).processor as com.moloco.sdk.acm.eventprocessing.c).a()
                return Unit
            }
            5 -> {
                (`$context` as com.moloco.sdk.acm.services.a).a.a()
                return Unit
            }
            6 -> {
                return try {
                    // Kind 6 takes the second colon-separated segment, then that segment's second
                    // dot-separated part, which is the JWT payload. For example, "v:aaa.bbb.ccc"
                    // yields "bbb".
                    val payload = (`$context` as String).split(':')[1]

                    // jwt-header.jwt-payload.jwt-signature
                    val data = payload.split(".")[1]
                    // Flag 0 is Base64.DEFAULT, and decodeToString reads the decoded bytes as
                    // UTF-8 text for the JSON parser.
                    val bytes = Base64.decode(data, 0)
                    val str = bytes.decodeToString()

                    val json = JSONObject(str)
                    // The exp claim must be present and numeric, otherwise getLong throws and
                    // control moves to the catch below.
                    val exp = json.getLong("exp")
                    com.moloco.sdk.internal.s0(com.moloco.sdk.internal.bidtoken.a(exp))
                } catch (e: Exception) {
                    // Any failure here is caught and wrapped with the exception's text and -1
                    // instead of being thrown. This includes a missing colon or dot causing an
                    // index error, bad Base64, malformed JSON, or an absent exp.
                    com.moloco.sdk.internal.r0(com.moloco.sdk.internal.a0(e.toString(), -1))
                }
            }
            7 -> {
                val handlerHolder = `$context` as com.moloco.sdk.internal.error.crash.b

                // Register uncaught exception handler
                if (handlerHolder.c == null) {
                    // Kind 7 installs its handler only when c is null. The previous default
                    // handler is saved in c first, so a later run sees c set and leaves the
                    // installed handler in place.
                    handlerHolder.c = Thread.getDefaultUncaughtExceptionHandler()
                    Thread.setDefaultUncaughtExceptionHandler(com.moloco.sdk.internal.error.crash.a(handlerHolder))
                }
                return Unit
            }
            8 -> {
                val crashContext = `$context` as com.moloco.sdk.internal.error.crash.j
                // Kind 8 returns field b only when the provider's value is of type m; any other
                // value, including null, gives null.
                val providedValue = (crashContext.j as com.moloco.sdk.internal.services.p).a()
                return (providedValue as? com.moloco.sdk.internal.services.m)?.b
            }
            9 -> {
                val adLoader = `$context` as AdLoader
                // Kind 9 walks the current list of ILRD entries and branches on each entry's
                // state. A p state only logs a warning with its reason, an r state attempts a
                // subscription, and a q state is skipped.
                for (crashEvent in (adLoader.stateFlow as ObservableValue<*>).value as List<com.moloco.sdk.internal.ilrd.n>) {
                    when (val state = crashEvent.state.value) {
                        is com.moloco.sdk.internal.ilrd.p -> {
                            MolocoLogger.warn(
                                "IlrdService",
                                "Failed to subscribe to ${com.moloco.sdk.acm.db.d.e(crashEvent.a())} ILRD: ${state.a}"
                            )
                        }

                        is com.moloco.sdk.internal.ilrd.r -> {
                            // A failed subscription attempt is only logged. On success the entry
                            // is added to subscriptions, and its flow is launched in the loader's
                            // scope.
                            crashEvent.b().onFailure {
                                MolocoLogger.warn(
                                    "IlrdService",
                                    "Failed to subscribe to ${com.moloco.sdk.acm.db.d.e(crashEvent.a())} ILRD: $it"
                                )
                            }.onSuccess {
                                (adLoader.subscriptions as MutableSet<com.moloco.sdk.internal.ilrd.n>).add(crashEvent)
                                FlowExtensions.launchIn(
                                    FlowWrapper(crashEvent.c(), MergedLambdaContinuation(adLoader, null, 11), 2),
                                    adLoader.scope as LaunchScope
                                )
                            }
                        }

                        is com.moloco.sdk.internal.ilrd.q -> {
                        }
                    }
                }
                return Unit
            }
            // Kind 10 clears all entries through the editor obtained from a and commits before
            // returning Unit.
            10 -> {
                (`$context` as com.moloco.sdk.internal.services.init.h).a.edit().clear().commit()
                return Unit
            }
            11 -> {
                val a = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.p0.a_3
                val adRenderState = `$context` as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.j0
                // Kind 11 derives the creative type from c.a, stores it in g, logs it, and returns
                // it as the body's result.
                return com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.p0.a(adRenderState.c.a).also {
                    adRenderState.g = it
                    MolocoLogger.debug("AggregatedFullscreenAd", "Native ad resolved creativeType: $it")
                }
            }
            // Kind 12 performs no work and completes immediately.
            12 -> {
                return Unit
            }
            13 -> {
                // Kind 13 fires any pending tracking URLs once: the list is handed to the tracker
                // and then set to null, so a second run skips firing. The state update on ctx runs
                // in both cases.
                val ctx = `$context` as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.g
                val k = ctx.k as AdLoader
                val s = k.stateFlow as ArrayList<*>?
                if (s != null) {
                    (k.eventTracker as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.l1).a(
                        s,
                        null,
                        null,
                        null
                    )
                    k.stateFlow = null
                }
                ctx.a(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.c.a)
                return Unit
            }
            14 -> {
                // Kind 14 follows the same fire-once pattern as kind 13, but reaches the view
                // through the context's field a before updating its state.
                val companionView =
                    (`$context` as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.m).a
                val k = companionView.k as AdLoader
                val mediaFileUrls = k.stateFlow as ArrayList<*>?
                if (mediaFileUrls != null) {
                    (k.eventTracker as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.l1).a(
                        mediaFileUrls,
                        null,
                        null,
                        null
                    )
                    k.stateFlow = null
                }
                companionView.a(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.c.a)
                return Unit
            }
            15 -> {
                val decRenderer =
                    (`$context` as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.r).a
                // Kind 15 sends the stored URLs in c through f once and clears them, then launches
                // a coroutine carrying DisplayStarted on the renderer's c whether or not URLs were
                // present.
                val tracking = decRenderer.e
                val urls = tracking.c as List<*>?
                if (urls != null) {
                    (tracking.f as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.l1).a(urls, null, null, null)
                    tracking.c = null
                }
                Launcher.launch(
                    decRenderer.c,
                    null,
                    com.moloco.sdk.internal.publisher.v0(
                        decRenderer,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.a.DisplayStarted,
                        null,
                        27
                    ),
                    3
                )
                return Unit
            }
            16 -> {
                val compSwitchByUrl =
                    `$context` as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.b
                // Kind 16 repeats kind 15's fire-once tracking and DisplayStarted launch, acting
                // on the context object directly rather than on its field a.
                val tracking = compSwitchByUrl.e
                val urls = tracking.c as List<*>?
                if (urls != null) {
                    (tracking.f as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.l1).a(urls, null, null, null)
                    tracking.c = null
                }
                Launcher.launch(
                    compSwitchByUrl.c,
                    null,
                    com.moloco.sdk.internal.publisher.v0(
                        compSwitchByUrl,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.a.DisplayStarted,
                        null,
                        27
                    ),
                    3
                )

                return Unit
            }
            // Kind 17 passes linear.b.c to e on the context, and the fallback kind does the same
            // after reaching its target through field a.
            17 -> {
                (`$context` as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.f)
                    .e(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.b.c)
                return Unit
            }
            else -> {
                (`$context` as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.i0).a
                    .e(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.b.c)
                return Unit
            }
        }
    }
}
