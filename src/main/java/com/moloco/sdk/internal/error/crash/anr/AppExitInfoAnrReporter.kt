/*
 * Turns Android ANR exit records into stored crash reports. reportRecentAnrs pulls records from
 * exitInfoSource, keeps the ANRs newer than a saved watermark, and passes each one, newest first,
 * to buildReport. buildReport parses the trace through TraceParser and builds frames with
 * buildStackTrace, then crashStore persists the report and onReport is told its path and event id.
 * The watermark, stored in the private "moloco_crash_reporting" preferences, is the only state
 * kept between runs. configProvider is read at each use, so limits can change between calls.
 */
package com.moloco.sdk.internal.error.crash.anr

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import com.moloco.sdk.acm.MetricEvent
import com.moloco.sdk.acm.http.AppExitInfoSource
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.error.crash.CrashConfig
import com.moloco.sdk.internal.error.crash.CrashMetrics
import com.moloco.sdk.internal.error.crash.FrameFilter
import com.moloco.sdk.internal.error.crash.data.CrashStore
import com.moloco.sdk.internal.error.crash.data.StoreResult
import com.moloco.sdk.internal.error.crash.model.AppDetails
import com.moloco.sdk.internal.error.crash.model.CrashReport
import com.moloco.sdk.internal.error.crash.model.DeviceDetails
import com.moloco.sdk.internal.error.crash.model.EventIds
import com.moloco.sdk.internal.error.crash.model.ExceptionInfo
import com.moloco.sdk.internal.error.crash.model.ExceptionList
import com.moloco.sdk.internal.error.crash.model.ExtraItem
import com.moloco.sdk.internal.error.crash.model.ExtraList
import com.moloco.sdk.internal.error.crash.model.Frame
import com.moloco.sdk.internal.error.crash.model.Mechanism
import com.moloco.sdk.internal.error.crash.model.OsDetails
import com.moloco.sdk.internal.error.crash.model.ReportContexts
import com.moloco.sdk.internal.error.crash.model.ReportInput
import com.moloco.sdk.internal.error.crash.model.SdkDetails
import com.moloco.sdk.internal.error.crash.model.SessionDetails
import com.moloco.sdk.internal.error.crash.model.StackTrace
import com.moloco.sdk.internal.error.crash.model.ThreadInfo
import com.moloco.sdk.internal.error.crash.model.ThreadList
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

internal class AppExitInfoAnrReporter(
    private val exitInfoSource: AppExitInfoSource,
    private val appInfo: AnrReporterDeps,
    traceParser: TraceParser,
    private val crashStore: CrashStore,
    private val crashMetrics: CrashMetrics,
    private val configProvider: () -> CrashConfig,
) {

    /**
     * One reading is taken per scan, so the 90-day cutoff and the time handed to crashStore.store
     * agree.
     */
    private val nowMillis: () -> Long = { System.currentTimeMillis() }

    /**
     * Returns null when the record has no trace stream, the trace has no thread named "main", or
     * that thread is not marked as the ANR thread. Otherwise the main thread is the crashed thread
     * and the exception's thread.
     */
    fun buildReport(info: ExitInfoRecord, input: ReportInput): CrashReport? {
        val rd = input.appVersion
        val ap = input.bundleId
        val traceStream = info.traceStream() ?: return null
        // The entry limit is maxEntries - 1 because the main thread is appended separately later.
        val entries = traceStream.bufferedReader().use { reader ->
            TraceParser.parse(
                reader,
                configProvider().maxEntries - 1,
                configProvider().maxFrames,
                FrameFilter::isMolocoFrame,
                ::buildStackTrace,
            )
        }
        val main = entries.firstOrNull { it.name == "main" } ?: return null
        if (!main.isAnrThread) return null
        // Both crash window bounds are the record's millisecond timestamp in UTC ISO form, while
        // ts below is whole seconds.
        val crashWindow = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(info.timestamp)
        val stack = buildStackTrace(main)
        val reportId = UUID.randomUUID().toString().replace("-", "")
        val ts = info.timestamp / 1000L

        val description = info.description ?: "Application Not Responding"
        // Cut at 8192 chars without splitting a surrogate pair.
        val value = if (description.length > 8192) {
            // If index 8191 holds a high surrogate, its low half would sit at index 8192, so the
            // cut moves back one. For example, a 9000-char description whose char 8191 is a high
            // surrogate keeps 8191 chars, and otherwise keeps 8192.
            description.substring(0, if (Character.isHighSurrogate(description[8191])) 8191 else 8192)
        } else {
            description
        }
        val exception = ExceptionInfo(
            type = "ApplicationNotResponding",
            module = null,
            value = value,
            threadId = main.id,
            mechanism = Mechanism("AppExitInfo"),
            stacktrace = stack,
        )
        val config = configProvider()
        // Threads other than main with no frames are dropped before the cap. Identity comparison
        // excludes only the main entry itself.
        val others = entries.filter { it !== main && it.frames.isNotEmpty() }
        val ordered = others.take((config.maxEntries - 1).coerceAtLeast(0))
        val threads = mutableListOf<TraceEntry>()
        var framesUsed = 0
        // Worked example with maxFrames 50 and maxFrameBudget 100. Threads with 80, 50 and 10
        // frames count as 50, 50 and 10. The first two reach exactly 100 and are kept. The third
        // would make 110, so the loop stops, and later threads are not tried even if they would
        // fit.
        for (t in ordered) {
            val effectiveCount = minOf(t.frames.size, config.maxFrames)
            // Threads are kept in order until adding one would push the frame total past
            // maxFrameBudget. Each thread counts at most maxFrames frames. The main thread, added
            // after them, is exempt from this check and from the entry cap.
            if (framesUsed + effectiveCount > config.maxFrameBudget) break
            threads.add(t)
            framesUsed += effectiveCount
        }
        // Main always comes last in the thread list.
        threads.add(main)

        return CrashReport(
            eventId = reportId,
            timestamp = ts,
            sdk = SdkDetails(),
            exception = ExceptionList(listOf(exception)),
            threads = ThreadList(
                threads.map { t ->
                    ThreadInfo(
                        id = t.id,
                        crashed = t === main,
                        name = t.name,
                        stacktrace = if (t === main) stack else buildStackTrace(t),
                    )
                },
            ),
            extra = input.extra.takeIf { !it.isBlank() }?.let { ExtraList(listOf(ExtraItem(it))) },
            contexts = ReportContexts(
                app = AppDetails(
                    bundleId = ap,
                    name = input.appName,
                    version = rd,
                    build = input.appBuild,
                    startTime = input.appStartTime,
                ),
                device = DeviceDetails(
                    model = input.deviceModel,
                    manufacturer = input.deviceManufacturer,
                    brand = input.deviceBrand,
                    timezone = input.deviceTimezone,
                    screenWidth = input.screenWidth,
                    screenHeight = input.screenHeight,
                    simulator = input.simulator,
                ),
                os = OsDetails(
                    version = input.osVersion,
                    apiLevel = input.apiLevel,
                ),
                session = SessionDetails(
                    sessionId = input.sessionId,
                ),
                event = EventIds(
                    reportId = UUID.randomUUID().toString().replace("-", ""),
                    eventId = UUID.randomUUID().toString().replace("-", "").takeLast(16),
                ),
            ),
            tags = mapOf(
                "platform" to "android",
                "OS" to "Android " + Build.VERSION.RELEASE,
                "App" to input.appName,
                "AppVersion" to rd,
                "BundleID" to ap,
                "appVersionMismatch" to "false",
            ),
            detail = buildMap {
                input.idfa?.let { put("idfa", it) }
                put("regionFormat", input.regionFormat)
                put("lowPowerModeEnabled", input.lowPowerModeEnabled)
                put("pid", input.pid)
                put("crashWindowBegin", crashWindow)
                put("crashWindowEnd", crashWindow)
                // Lower importance values mean higher priority, so this is true for foreground and
                // anything ranked above it.
                put(
                    "anrForeground",
                    (info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND).toString(),
                )
            },
        )
    }

    /**
     * Keeps the first maxFrames parsed frames and reverses them, so the last kept frame comes
     * first. A frame is marked in-app when FrameFilter.isMolocoFrame accepts its identifier.
     */
    fun buildStackTrace(t: TraceEntry): StackTrace =
        StackTrace(
            frames = t.frames
                .take(configProvider().maxFrames)
                .asReversed()
                .map { f ->
                    Frame(
                        functionName = f.functionName,
                        identifier = f.identifier,
                        fileName = f.fileName,
                        lineNumber = f.lineNumber,
                        address = null,
                        inApp = FrameFilter.isMolocoFrame(f.identifier),
                    )
                },
        )

    /**
     * Returns how many reports were stored. That count is capped by maxReports and can be 0.
     */
    fun reportRecentAnrs(
        input: ReportInput,
        sessionId: String,
        onReport: (String, String) -> Unit,
    ): Int {
        val now = nowMillis()
        val prefs = appInfo.context.getSharedPreferences("moloco_crash_reporting", Context.MODE_PRIVATE)
        // A missing watermark reads as 0, so on the first run every ANR within the 90-day window
        // qualifies.
        val watermark = prefs.getLong("anr_watermark_ms", 0L)
        val anrs = (
            if (exitInfoSource.sdkIntProvider() >= Build.VERSION_CODES.R) {
                // Before API 30 (R) no records are read. A failure to read records is treated as
                // an empty list.
                runCatching { exitInfoSource.records() }.getOrDefault(emptyList())
            } else {
                emptyList()
            }
            )
            .filter { it.reason == ApplicationExitInfo.REASON_ANR }
            .filter { it.timestamp > watermark }
            // Only ANRs from the last 90 days.
            .filter { it.timestamp > now - 7776000000L }
            .sortedByDescending { it.timestamp }
        // With no qualifying ANRs, nothing is stored and the watermark is not touched.
        if (anrs.isEmpty()) return 0
        var reported = 0
        for (info in anrs) {
            // An Exception while building counts as an unreadable trace: it is logged, counted
            // under "anr_trace", and the loop continues. The watermark still advances past that
            // record.
            val report = try {
                buildReport(info, input)
            } catch (e: Exception) {
                MolocoLogger.error("AppExitInfoAnrReporter", "ANR trace unreadable", e)
                crashMetrics.increment("anr_trace")
                null
            } catch (e: Error) {
                // An Error stops the whole scan. Before breaking, the watermark is moved to this
                // record's timestamp, but only if that raises it.
                MolocoLogger.error("AppExitInfoAnrReporter", "ANR scan stopped", e)
                crashMetrics.increment("anr_trace_error")
                val p = appInfo.context.getSharedPreferences("moloco_crash_reporting", Context.MODE_PRIVATE)
                if (info.timestamp > p.getLong("anr_watermark_ms", 0L)) {
                    p.edit().putLong("anr_watermark_ms", info.timestamp).commit()
                }
                break
            }
            if (report != null) {
                // The detection metric is recorded for every built report, including those past
                // the maxReports cap. A failure while recording is ignored.
                runCatching { crashMetrics.recorder.record(MetricEvent("moloco_anr_detected")) }
                // Once maxReports is reached, remaining reports are not stored, yet their records
                // still advance the watermark.
                if (reported < configProvider().maxReports) {
                    when (val result = crashStore.store(report, input.appVersion, sessionId, now)) {
                        is StoreResult.Stored -> {
                            onReport(result.path, report.eventId)
                            reported++
                        }
                        StoreResult.TooLarge -> {
                            crashMetrics.increment("anr_too_large")
                        }
                        // When the store is exhausted, the scan stops before the watermark update
                        // for this record.
                        StoreResult.Exhausted -> break
                    }
                }
            }
            // Records arrive newest first, so the first processed record sets the watermark to the
            // newest timestamp. Any older records left after a break are below it and are filtered
            // out on later runs. The greater-than check keeps the watermark from ever moving
            // backwards, and commit writes it synchronously.
            val prefs2 = appInfo.context.getSharedPreferences("moloco_crash_reporting", Context.MODE_PRIVATE)
            if (info.timestamp > prefs2.getLong("anr_watermark_ms", 0L)) {
                prefs2.edit().putLong("anr_watermark_ms", info.timestamp).commit()
            }
        }
        return reported
    }
}
