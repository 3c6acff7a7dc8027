/*
 * Carries out one of many deferred actions on UI, media, database, billing and task-queue objects,
 * choosing the action from an integer kind and casting one target object to match it. Several
 * kinds re-post the same instance to keep running: the list auto-scroller does so each animation
 * frame, ad-initialization polling every 500 ms, and video progress every 100 ms. Each of these
 * stops once its guarding condition fails. Kind 1 chains into kind 0 by posting a new dispatcher
 * whose target is itself. Kind 12 calls queryInvalidatedTableIds inside its own transaction, and
 * kind 23 delegates to runTasks, which drains a task queue on the calling thread.
 */
package unnamed

import android.database.sqlite.SQLiteException
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.SearchView.SearchAutoComplete
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.gms.tasks.Tasks
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import java.util.Date
import java.util.logging.Level
import net.daldalix.shogi.PurchaseActivity
import net.daldalix.shogi.R
import net.daldalix.shogi.TopActivity

// Runnable that performs one of several deferred actions, selected by kind, on the target object.
class RunnableDispatcher(val kind: Int, val target: Any) : Runnable {
    /**
     * The target must be of the type each branch casts to, or the cast throws ClassCastException.
     * Kinds not listed, meaning anything outside 0 to 28, fall to the DragHelper branch at the
     * end.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Here the target is the kind-1 dispatcher that posted this one, so the
                // AnimationStep is reached through its target.
                val step = (target as RunnableDispatcher).target as AnimationStep
                val it = step.panel as AnimatedPanel
                it.applyState(it.state, true)
            }
            1 -> {
                val step = target as AnimationStep
                val it = step.panel as AnimatedPanel
                it.view.startAnimation(step.animation)
                // With a zero delay, the state is applied on a later main-looper turn, after the
                // animation has been started.
                Handler(Looper.getMainLooper()).postDelayed(RunnableDispatcher(0, this), 0L)
            }
            2 -> {
                val controller = target as VideoAdController
                val requester = controller.requester
                // If the requester is missing, only a warning is logged and no ad request is made.
                if (requester == null) {
                    AdLog.logger.warn("Requesting is null")
                } else {
                    requester.request(controller.adRequest)
                }
            }
            3 -> {
                val hostView = target as ComposeHostView
                // Removing any pending copy of this runnable first leaves at most one resend
                // queued.
                hostView.removeCallbacks(this)
                val motionEvent = hostView.previousMotionEvent ?: return
                val isMouseEvent = motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE
                val motionEventAction = motionEvent.getActionMasked()
                if (isMouseEvent) {
                    // Nothing is resent once the last event lifted the pointer. For a mouse,
                    // leaving hover also counts.
                    if (motionEventAction == MotionEvent.ACTION_HOVER_EXIT || motionEventAction == MotionEvent.ACTION_UP) {
                        return
                    }
                } else {
                    if (motionEventAction == MotionEvent.ACTION_UP) {
                        return
                    }
                }
                // A hover enter or hover move is replayed as a hover move, and every other action
                // becomes a plain move. For example, an ACTION_DOWN is resent as ACTION_MOVE.
                val eventAction = when (motionEventAction) {
                    MotionEvent.ACTION_HOVER_MOVE,
                    MotionEvent.ACTION_HOVER_ENTER -> MotionEvent.ACTION_HOVER_MOVE
                    else -> MotionEvent.ACTION_MOVE
                }
                hostView.sendSimulatedEvent(motionEvent, eventAction, hostView.relayoutTime, false)
            }
            4 -> {
                val autoScroller = target as ListAutoScroller
                val targetView = autoScroller.targetView
                val ramp = autoScroller.scroller
                if (!autoScroller.animating) return
                // On the first frame after a reset, the start time and the last-delta time both
                // become now. A stopTime of -1 means no stop is scheduled, so the stop check below
                // cannot end the run.
                if (autoScroller.needsReset) {
                    autoScroller.needsReset = false
                    val newTime = AnimationUtils.currentAnimationTimeMillis()
                    ramp.startTime = newTime
                    ramp.stopTime = -1L
                    ramp.deltaTime = newTime
                    ramp.stopValue = 0.5f
                }
                // Animation ends once a scheduled stop plus its ramp-down has passed, or when the
                // scroller reports it should not animate. Either way, no further frame is posted.
                if ((ramp.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > ramp.stopTime + ramp.effectiveRampDown) || !autoScroller.shouldAnimate()) {
                    autoScroller.animating = false
                    return
                }
                // A single ACTION_CANCEL is sent to the target view the first time scrolling
                // proceeds, which ends the view's own handling of the current gesture.
                if (autoScroller.needsCancel) {
                    autoScroller.needsCancel = false
                    val sdt = SystemClock.uptimeMillis()
                    val pe1 = MotionEvent.obtain(sdt, sdt, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0)
                    targetView.onTouchEvent(pe1)
                    pe1.recycle()
                }

                // A deltaTime of 0 means the ramp was never started. In that case the delta cannot
                // be computed, and illegalState is called instead.
                if (ramp.deltaTime != 0L) {
                    val time = AnimationUtils.currentAnimationTimeMillis()
                    val d = ramp.valueAt(time)
                    val dt0 = time - ramp.deltaTime
                    ramp.deltaTime = time
                    // The delta equals elapsed time times 4d(1 − d) times the target velocity. The
                    // factor is 0 at d = 0 and d = 1 and peaks at 1 when d = 0.5. For example,
                    // with dt = 16, d = 0.5 and a velocity of 2.0, this gives 16 × 1 × 2 = 32.
                    val dy0 = (dt0 * (d * 4.0f + -4.0f * d * d) * ramp.targetVelocityY).toInt()
                    autoScroller.targetList.scrollListBy(dy0)
                    // Re-posting on the next animation frame continues the loop until one of the
                    // checks above returns.
                    targetView.postOnAnimation(this)
                } else {
                    Errors.illegalState("Cannot compute scroll delta before calling start()")
                }
            }
            5 -> {
                val settleTracker = target as SettleTracker
                // The flag is cleared first so that a new settle run can be posted while this one
                // executes.
                settleTracker.isPosted = false
                val bottomSheetBehavior = settleTracker.behavior as BottomSheetBehavior<*>

                val viewDragHelper = bottomSheetBehavior.Q
                if (viewDragHelper != null && viewDragHelper.continueSettling()) {
                    settleTracker.continueSettlingToState(settleTracker.targetState)
                } else if (bottomSheetBehavior.P == 2) {
                    bottomSheetBehavior.F(settleTracker.targetState)
                }
            }
            6 -> {
                val streamClient = target as RealtimeStreamClient
                // The check and the setting of streamInProgress happen under one monitor, so two
                // concurrent runs cannot both start a stream. The inner synchronized block
                // re-enters the same lock.
                val canStart = synchronized(streamClient) {
                    val allowed = streamClient.canStartStream()
                    if (allowed) {
                        synchronized(streamClient) { streamClient.streamInProgress = true }
                    }
                    allowed
                }
                if (!canStart) return
                val backoffMetadata = streamClient.metadata.backoffMetadata()
                val now = Date(System.currentTimeMillis())
                // While the backoff window is still open, the connection attempt is handed to
                // retryConnection rather than being made now.
                if (now.before(backoffMetadata.backoffEndTime)) {
                    streamClient.retryConnection()
                }
                else {
                    val installations = streamClient.installations as InstallationsApi
                    val idTask = installations.idTask()
                    val tokenTask = installations.tokenTask()
                    // The connect step waits for both the installation ID task and the token task
                    // to finish, whether they succeed or fail, and then runs on the client's
                    // executor.
                    val connectTask = Tasks.whenAllComplete(idTask, tokenTask).continueWithTask(
                        streamClient.executor, TaskContinuation(4, streamClient, idTask, tokenTask)
                    )

                    // whenAllComplete lets the result handler run even when connectTask fails.
                    Tasks.whenAllComplete(connectTask).continueWith(
                        streamClient.executor, TaskResultHandler(13, streamClient, connectTask)
                    )
                }
            }
            7 -> {
                val action = target as EndTransitionAction
                // The view transition is ended before the operation is marked complete.
                action.container.endViewTransition(action.view)
                action.operation.complete()
            }
            8 -> {
                val dialogFragment = target as DialogHostFragment
                dialogFragment.dismissListener.onDismiss(dialogFragment.dialog)
            }
            9 -> {
                val dropDownList = target as DropDownList
                // The stored reference to the pending runnable is cleared before the drawable
                // state is refreshed.
                dropDownList.resolveHoverRunnable = null
                dropDownList.drawableStateChanged()
            }
            10 -> {
                val fader = target as ScrollbarFader
                val animator = fader.fadeAnimator
                // Only states 1 and 2 proceed. From state 1, the running animation is cancelled
                // first, and any other state returns without change.
                when (fader.animationState) {
                    2 -> {}
                    1 -> animator.cancel()
                    else -> return
                }
                fader.animationState = 3
                // The animation restarts from the current animated value toward 0 over 500 ms. For
                // example, from 0.6 it runs 0.6 → 0 and leaves animationState at 3.
                animator.setFloatValues((animator.animatedValue as Float), 0.0f)
                animator.setDuration(500)
                animator.start()
            }
            11 -> {
                val updater = target as DeferredUpdater
                updater.update(true)
            }
            12 -> {
                val tracker = target as InvalidationMonitor
                val lock = tracker.database.closeLock
                var arrayQueryInvalidatedTables: Set<*>? = null

                lock.lock()
                try {
                    // Refresh proceeds only if the tracker is initialized, if this run atomically
                    // flips pendingRefresh from true to false, and if no transaction is open.
                    // Because of the flip, only one of several queued runs does the work, and the
                    // early return still releases the lock in finally.
                    if (tracker.ensureInitialized() && tracker.pendingRefresh.compareAndSet(true, false) && !tracker.database.inTransaction()) {
                        val db = (tracker.database.openHelper as SqliteHelper).writableDatabase()
                        db.beginTransaction()
                        try {
                            // The ids are read, and the cleanup statement is run, inside one write
                            // transaction, so both commit together.
                            arrayQueryInvalidatedTables = queryInvalidatedTableIds()
                            db.setTransactionSuccessful()
                        } finally {
                            db.endTransaction()
                        }
                    }
                    else {
                        return
                    }
                } catch (e: SQLiteException) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
                    // If the database fails or is closed, an empty set is used, which means no
                    // observer is notified.
                    arrayQueryInvalidatedTables = EmptyTableSet.INSTANCE
                } catch (e: IllegalStateException) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
                    arrayQueryInvalidatedTables = EmptyTableSet.INSTANCE
                } finally {
                    lock.unlock()
                }

                // Observers are notified after the close lock is released, while holding the
                // observers monitor, so the map cannot change during the iteration.
                if (!(arrayQueryInvalidatedTables as Collection<*>).isEmpty()) {
                    synchronized(tracker.observers) {
                        val iterator = tracker.observers.iterator()
                        while (iterator.hasNext()) {
                            val observer = (iterator.next() as Map.Entry<*, *>).value as ObserverEntry
                            observer.notifyTables(arrayQueryInvalidatedTables)
                        }
                    }
                }
            }
            13 -> {
                val observableValue = target as ObservableValue
                var remove: Any? = null
                synchronized(observableValue.dataLock) {
                    // The pending value is taken and reset to NOT_SET under dataLock. setValue
                    // then runs outside the lock, so only the value present at the swap is
                    // delivered.
                    remove = observableValue.pendingData
                    observableValue.pendingData = ObservableValue.NOT_SET
                }
                observableValue.setValue(remove)
            }
            14 -> {
                val loader = target as MediaPeriodLoader
                // Each sample queue is reset. If a DRM session is held, it is released through the
                // queue's dispatcher, and both the session and the downstream format are cleared.
                for (objBanner in loader.sampleQueues) {
                    objBanner.reset(true)
                    objBanner.drmSession?.let {
                        it.release(objBanner.drmDispatcher)
                        objBanner.drmSession = null
                        objBanner.downstreamFormat = null
                    }
                }
                val binding = loader.extractorAdapter
                // The extractor is released once and set to null, so a repeat run skips it. The
                // input reference is cleared in every case.
                val extractor = binding.extractor as ContainerExtractor?
                if (extractor != null) {
                    extractor.release()
                    binding.extractor = null
                }
                binding.extractorInput = null
            }
            15 -> {
                val loader = target as LegacyMediaPeriodLoader
                // This repeats kind 14's teardown for the legacy loader and extractor types.
                for (objBanner in loader.sampleQueues) {
                    objBanner.reset(true)
                    objBanner.drmSession?.let {
                        it.release(objBanner.drmDispatcher)
                        objBanner.drmSession = null
                        objBanner.downstreamFormat = null
                    }
                }
                val binding = loader.extractorAdapter
                val extractor = binding.extractor as LegacyContainerExtractor?
                if (extractor != null) {
                    extractor.release()
                    binding.extractor = null
                }
                binding.extractorInput = null
            }
            16 -> {
                val priceCallback = target as PriceCallback
                val it = priceCallback.activity as PurchaseActivity
                val lblProductPrice = it.findViewById<TextView>(R.id.lblProductPrice)
                // The price label is set to a fixed string resource in place of a price.
                lblProductPrice.text = AppGlobals.context.getString(R.string.ui_purchase_activity_166)
            }
            17 -> {
                val detailsCallback = target as ProductDetailsCallback
                val it = detailsCallback.activity
                val lblProductName = it.findViewById<TextView>(R.id.lblProductName)
                lblProductName.text = it.productDetails.name
                val lblProductPrice = it.findViewById<TextView>(R.id.lblProductPrice)
                // This assumes at least one offer with at least one pricing phase, because an
                // empty list makes the [0] index throw. The first phase's formatted price is shown
                // with a string resource appended.
                val productPrice = ((it.productDetails.offerDetails[0] as OfferDetails).pricing.phases[0] as PricingPhase).formattedPrice
                lblProductPrice.text = productPrice + AppGlobals.context.getString(R.string.ui_purchase_activity_313)
                val lblProductDescription = it.findViewById<TextView>(R.id.lblProductDescription)
                lblProductDescription.text = it.productDetails.description
                // The views are refreshed after the labels are filled, so that refreshViews sees
                // the new product details.
                it.refreshViews()
            }
            18 -> {
                val purchasesCallback = target as PurchasesCallback
                val it = purchasesCallback.activity as PurchaseActivity
                it.refreshViews()
            }
            19 -> {
                val purchaseActivity = target as PurchaseActivity
                purchaseActivity.refreshViews()
            }
            20 -> {
                val purchaseListener = target as PurchaseListener
                val it = purchaseListener.activity as PurchaseActivity
                it.refreshViews()
            }
            21 -> {
                val searchView = target as SearchAutoComplete
                if (searchView.f) {
                    val imm = searchView.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(searchView, 0)
                    searchView.f = false
                }
            }
            22 -> {
                val staggeredGridLayoutManager = target as StaggeredGridLayoutManager
                staggeredGridLayoutManager.d()
            }
            23 -> {
                runTasks()
            }
            24 -> {
                val tiLayout = target as TextInputLayout
                val endIconView = tiLayout.c.g
                endIconView.performClick()
                endIconView.jumpDrawablesToCurrentState()
            }
            25 -> {
                val toolbar = target as Toolbar
                toolbar.a?.let {
                    val amvMenu = it.t
                    amvMenu?.showOverflowMenu()
                }
            }
            26 -> {
                val scrollView = target as ScrollView
                // FOCUS_UP makes fullScroll jump to the top of the content.
                scrollView.fullScroll(View.FOCUS_UP)
            }
            27 -> {
                val it = target as TopActivity
                val handler = it.handler
                // Until ads are initialized, this runnable re-posts itself every 500 ms. Removing
                // callbacks first keeps only one copy pending, and once initialized, ads load only
                // if consent allows, with no further polling.
                if (!it.appState.adsInitialized.get()) {
                    handler.removeCallbacks(this)
                    handler.postDelayed(this, 500)
                } else if (it.consentInformation.canRequestAds()) {
                    it.loadAds()
                }
            }
            28 -> {
                val videoView = target as AdVideoView
                // Progress is tracked only while playing. Once playback leaves PLAYING, nothing is
                // re-posted and the 100 ms loop ends.
                if (videoView.playbackState == PlaybackState.PLAYING) {
                    videoView.listener?.let {
                        val currentPosition = videoView.currentPosition
                        val duration = videoView.duration
                        val renderViewHolder = it as VideoPlayerPanel
                        val playerStats = renderViewHolder.playerHost
                        if (playerStats != null) {
                            val renderView = (playerStats as PlayerSession).host as VideoRenderView
                            val analyticsListener = renderView.listener
                            if (analyticsListener != null) {
                                val vastView = (analyticsListener as RenderListener).controller as VideoAdController
                                if (vastView.isTracking() && (duration > 0)) {
                                    val vastTracker = vastView.trackerHolder.tracker as ProgressTracker
                                    // The fraction is the position divided by the duration. For
                                    // example, 30000 ms of 100000 ms gives 0.3.
                                    val currentPercentage = currentPosition.toFloat() / duration
                                    val stage = vastTracker.stage
                                    // At most one milestone fires per tick because of the else-if
                                    // chain. Stage 3 is set after playback passes 1000 ms, then 4,
                                    // 5 and 6 are set once the fraction exceeds 0.25, 0.5 and
                                    // 0.75. In the example of 0.3, a tracker at stage 3 moves to
                                    // stage 4.
                                    if (EnumOrdinals.compare(stage, 3) < 0 && currentPosition > 1000) {
                                        vastTracker.track(TrackingEvent.START)
                                        vastTracker.stage = 3
                                    } else if (stage == 3 && currentPercentage > 0.25f) {
                                        vastTracker.track(TrackingEvent.FIRST_QUARTILE)
                                        vastTracker.stage = 4
                                        vastView.reportQuartile(3)
                                    } else if (stage == 4 && currentPercentage > 0.5f) {
                                        vastTracker.track(TrackingEvent.MIDPOINT)
                                        vastTracker.stage = 5
                                        vastView.reportQuartile(4)
                                    } else if (stage == 5 && currentPercentage > 0.75f) {
                                        vastTracker.track(TrackingEvent.THIRD_QUARTILE)
                                        vastTracker.stage = 6
                                        vastView.reportQuartile(5)
                                    }
                                    if (stage != 7) {
                                        // Percent progress is reported on every tick unless the
                                        // stage is 7. In the example, it reports 30 together with
                                        // the position.
                                        vastTracker.updateProgress((currentPercentage * 100.0f).toInt(), currentPosition)
                                    }
                                }
                            }
                        }
                        val progressBar = renderViewHolder.progressBar
                        if (progressBar != null) {
                            if (duration > 0) {
                                // The bar shows the position times 100 divided by the duration,
                                // clamped to the range 0 to 100. For example, 30000 × 100 / 100000
                                // = 30, and an unknown or zero duration shows 0.
                                progressBar.progress = Ranges.clamp(currentPosition * 100 / duration, 0, 100)
                            } else {
                                progressBar.progress = 0
                            }
                        }
                    }
                    val handler = videoView.progressHandler
                    handler.postDelayed(this, 100)
                }
            }
            else -> {
                val dragHelper = target as DragHelper
                // Any unlisted kind resets the drag state to 0.
                dragHelper.setDragState(0)
            }
        }
    }

    /**
     * Drains the runner's queue on the calling thread. Each task is fetched and handed back while
     * holding the runner's monitor, and tasks keep running back to back until awaitTaskToRun
     * returns null.
     */
    private fun runTasks() {
        val runner = target as TaskQueueRunner
        var task: QueuedTask = synchronized(runner) {
            // runCallCount is incremented before waiting, including when no task turns out to be
            // available.
            runner.runCallCount++
            runner.awaitTaskToRun()
        } ?: return
        val thread = Thread.currentThread()
        val oldThreadName = thread.name
        try {
            while (true) {
                // The thread takes each task's name while that task runs and gets its own name
                // back in finally.
                thread.name = task.name
                val logger = runner.logger
                val queue = task.queue
                val loggable = logger.isLoggable(Level.FINE)
                // Timing is measured only when FINE logging is on. Otherwise startedNs stays at -1
                // and is never used.
                var startedNs = -1L
                if (loggable) {
                    startedNs = System.nanoTime()
                    TaskLogging.log(logger, task, queue, "starting")
                }
                val delayNanos = try {
                    // The value runOnce returns is passed to afterRun as the delay in nanoseconds,
                    // which is why it is kept.
                    task.runOnce()
                } catch (e: Throwable) {
                    if (loggable) {
                        TaskLogging.log(logger, task, queue, "failed a run in " + TaskLogging.formatDuration(System.nanoTime() - startedNs))
                    }
                    // The error is rethrown to the outer catch, which hands the task back before
                    // propagating it.
                    throw e
                }
                if (loggable) {
                    TaskLogging.log(logger, task, queue, "finished run in " + TaskLogging.formatDuration(System.nanoTime() - startedNs))
                }
                task = synchronized(runner) {
                    // The completed task is returned with its delay, and the next one is fetched
                    // in the same locked step.
                    runner.afterRun(task, delayNanos, true)
                    runner.awaitTaskToRun()
                } ?: return
            }
        } catch (e: Throwable) {
            // the failed task is handed back before the error is rethrown or the interrupt restored
            synchronized(runner) {
                // A failed task is returned with a delay of -1 and false.
                runner.afterRun(task, -1L, false)
            }
            if (e !is InterruptedException) {
                throw e
            }
            // An InterruptedException is not rethrown. The interrupt flag is set again so callers
            // can still see it.
            Thread.currentThread().interrupt()
        } finally {
            thread.name = oldThreadName
        }
    }

    /**
     * Reads the ids of invalidated tables from column 0 of each matching row, building the result
     * from the collected ids. Kind 12 calls it inside an open transaction.
     */
    fun queryInvalidatedTableIds(): TableIdSet? {
        val tracker = target as InvalidationMonitor
        val invalidatedTableIds = TableIdSet()
        val statement = SqlQuery(
            8,
            "SELECT * FROM room_table_modification_log WHERE invalidated = 1;",
            null
        )
        @kotlin.Suppress("DEPRECATION")
        val cursor = tracker.database.query(statement)
        cursor.use {
            while (it.moveToNext()) {
                val tableId = it.getInt(0)
                invalidatedTableIds.add(tableId)
            }
        }
        val newTableIds = SetBuilders.build(invalidatedTableIds)
        // The cleanup statement runs only when at least one id was found, so an empty result
        // leaves the log untouched.
        if (!newTableIds.backing.isEmpty()) {
            if (tracker.cleanupStatement == null) {
                NullValues.checkFailed("Required value was null.")
                return null
            }
            val cleanupStatement = tracker.cleanupStatement
            if (cleanupStatement == null) {
                NullValues.requireFailed("Required value was null.")
                return null
            }
            cleanupStatement.executeUpdate()
        }
        return newTableIds
    }
}
