/*
 * Adapts many callback interfaces to one object holding an int kind and an untyped target. Each
 * callback casts target to the type it needs, then forwards to it or acts on it. Methods with a
 * switch pick their branch from kind, except onMessage, which switches on the kind of the
 * ConnectionStateHandler held in target. A kind and target that don't fit the callback being
 * invoked fail with ClassCastException at the cast. The work spans posting messages to handlers,
 * filling ad model objects, database maintenance, touch handling, display timing and window
 * insets.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;

import androidx.work.impl.WorkDatabase;

import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.shadow.okhttp3.Call;
import com.applovin.shadow.okhttp3.EventListener;
import com.applovin.shadow.okhttp3.internal.Util;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;

import net.daldalix.shogi.ShogiApplication;

/**
 * One class implementing many listener-style interfaces.
 * <p>
 * Where a method has several branches, {@link #kind} selects the one that is executed.
 */
public final class SwitchDispatcher
        implements SampleConsumer, ValueConsumer, EventListener.Factory, Continuation, AdListener2, ResultCallback,
        OnCompleteListener, InsetsListener, OpenHelperFactory, MessageListener, CriticalSection, OnSuccessListener,
        com.applovin.impl.sdk.d.b, MaxAdapter.OnCompletionListener {

    /**
     * Read by accept, apply, execute and onComplete; the other callbacks rely on target's type
     * alone.
     */
    public final int kind;
    public final Object target;

    public SwitchDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onMessage(ClientMessage event) {
        // The branches follow the handler's kinds. Kinds 0 and 1 post to a new main-looper
        // Handler, while kind 2 and the fallback post to a handler owned by the connection. Either
        // way the message runs on that handler's thread, not the caller's.
        ConnectionStateHandler dispatch = (ConnectionStateHandler) target;
        switch (dispatch.kind) {
            case 0: {
                new Handler(Looper.getMainLooper()).post(
                        new TaskRunnable2(21, (HubConnection) dispatch.owner, event));
                break;
            }
            case 1: {
                new Handler(Looper.getMainLooper()).post(
                        new TaskRunnable2(27, (RelayConnection) dispatch.owner, event));
                break;
            }
            case 2: {
                DirectConnection eventTarget = (DirectConnection) dispatch.owner;
                eventTarget.handler.post(new MessageRunnable(0, event, eventTarget));
                break;
            }
            default: {
                EventHub eventTarget = (EventHub) dispatch.owner;
                ((Handler) eventTarget.handler).post(new MessageRunnable(eventTarget, event));
                break;
            }
        }
    }

    @Override
    public void accept(Object arg) {
        // Kinds 5 to 9 each attach target to a differently typed arg, and any other kind adds
        // target to a Wrapper's impressions. List fields are appended to, so repeated calls add
        // duplicates, while single fields are overwritten.
        switch (kind) {
            case 5: {
                TrackingEntry companion = (TrackingEntry) target;
                ((CompanionAd) arg).trackingEntries.add(companion);
                return;
            }
            case 6: {
                MediaFile mediaFile = (MediaFile) target;
                ((Linear) arg).mediaFiles.add(mediaFile);
                return;
            }
            case 7: {
                AdSystem adSystem = (AdSystem) target;
                ((InLineAd) arg).adSystem = adSystem;
                return;
            }
            case 8: {
                StaticResource staticResource = (StaticResource) target;
                ((CompanionAd) arg).staticResource = staticResource;
                return;
            }
            case 9: {
                ErrorTracker errorTracker = (ErrorTracker) target;
                ((Wrapper) arg).errorTrackers.add(errorTracker);
                return;
            }
            default: {
                Impression impression = (Impression) target;
                ((Wrapper) arg).impressions.add(impression);
            }
        }
    }

    @Override
    public Object apply(Object arg) {
        // Kind 23 routes to the ad-load helper and every other kind to the c3 helper; both receive
        // target and arg.
        switch (kind) {
            case 23:
                return com.applovin.impl.sdk.ad.b.z((AdLoadContext) target, (com.applovin.impl.n5) arg);
            default:
                return com.applovin.impl.c3.x((com.applovin.impl.c3) target, (com.applovin.impl.n5) arg);
        }
    }

    @Override
    public void onResult(String s, boolean b) {
        ((ResultCallback) target).onResult(s, b);
    }

    public int dpToPx(int dp) {
        Resources r = ((ContextHolder) target).context.getResources();
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so dp is scaled by display density and then
        // truncated; at density 2.0, 12 dp becomes 24 px.
        return (int) TypedValue.applyDimension(1, dp, r.getDisplayMetrics());
    }

    @Override
    public EventListener create(Call call) {
        return Util.a((EventListener) target, call);
    }

    public void handleTouch(float x, float y) {
        EventSource dispatch = (EventSource) target;
        // A touch outside every region returns null and is ignored.
        HitRegion hit = dispatch.hitTest(x, y);
        if (hit != null) {
            // Ordinal 1 notifies close listeners, 2, 3, 5 and 8 drive the buttons, 4 flips the
            // sound toggle, 6 dismisses, and 7 opens the hit's URL when it has one. Any other
            // ordinal does nothing.
            switch (DrawableUtils.ordinalOf(hit.action)) {
                case 1: {
                    for (PlayerController controller : (CopyOnWriteArrayList<PlayerController>) dispatch.controller.primaryListeners) {
                        controller.callbacks.onClosed();
                    }
                    return;
                }
                case 2: {
                    dispatch.buttons.next();
                    return;
                }
                case 3: {
                    dispatch.buttons.previous();
                    return;
                }
                case 4: {
                    for (PlayerController mediator : (CopyOnWriteArrayList<PlayerController>) dispatch.controller.toggleListeners) {
                        ToggleState soundState = mediator.toggleState;
                        // The current flag is read from a snapshot before the lock is taken, and
                        // the new state is its opposite.
                        boolean wasEnabled = soundState.snapshot().isEnabled();
                        ValueHolder pair;
                        ArrayList consumers;
                        synchronized (soundState.lock) {
                            ValueHolder previous = (ValueHolder) soundState.current;
                            SoundStateValue newState = wasEnabled
                                    ? SoundStateValue.DISABLED : SoundStateValue.ENABLED;
                            // A fresh holder replaces the old one rather than editing it, keeping
                            // the previous holder's second, third and fourth parts.
                            pair = new ValueHolder(newState,
                                    (SoundStateValue) previous.second,
                                    (SoundStateValue) previous.third,
                                    (ViewHandle) previous.fourth, 6);
                            soundState.current = pair;
                            // Observers are copied under the lock and posted to after it is
                            // released, so changes to the observer list during the loop don't
                            // affect it.
                            consumers = new ArrayList<>((ArrayList) soundState.observers);
                        }
                        int count = consumers.size();
                        for (int i = 0; i < count; ++i) {
                            PlayerController observer = (PlayerController) consumers.get(i);
                            // Each observer gets the same new holder, delivered on its own
                            // handler.
                            observer.handler.post(new TaskRunnable2(10, observer, pair));
                        }
                    }
                    break;
                }
                case 5: {
                    dispatch.buttons.replay();
                    return;
                }
                case 6: {
                    dispatch.controller.dismiss();
                    return;
                }
                case 7: {
                    String url = hit.url;
                    if (url != null) {
                        dispatch.controller.openUrl(url);
                        return;
                    }
                    break;
                }
                case 8: {
                    dispatch.buttons.expand();
                    return;
                }
                default:
                    return;
            }
        }
    }

    public void updateRefreshRate(Display display) {
        FrameReleaseTiming helper = (FrameReleaseTiming) target;
        if (display != null) {
            // Converts the refresh rate in Hz to a frame period in nanoseconds and truncates it;
            // at 60 Hz the period is 16666666 ns and the 80% offset is 13333332 ns.
            double refreshSeconds = 1.0E9 / (double) display.getRefreshRate();
            long refreshNanos = (long) refreshSeconds;
            helper.refreshPeriodNs = refreshNanos;
            helper.refreshOffsetNs = (refreshNanos * 80L) / 100L;
        } else {
            AppContextHolder.warn("VideoFrameReleaseHelper", "Unable to query display refresh rate");
            // Without a display, both values get Long.MIN_VALUE + 1 in place of a measured period.
            helper.refreshPeriodNs = -9223372036854775807L;
            helper.refreshOffsetNs = -9223372036854775807L;
        }
    }

    @Override
    public Object execute() {
        // Kind 1 deletes dropped-event rows and stamps the upload time; every other kind
        // reschedules each transport context that still has stored events.
        switch (kind) {
            case 1: {
                MutableRecord holder = (MutableRecord) target;
                EventStore store = (EventStore) holder.eventStore;
                SQLiteDatabase db = store.getDatabase();
                // Both statements share one transaction; if either throws, endTransaction runs
                // without setTransactionSuccessful, so neither change is kept.
                db.beginTransaction();
                try {
                    db.compileStatement("DELETE FROM log_event_dropped").execute();
                    // The clock value is concatenated into the SQL text, so it is stored as a
                    // literal millisecond number.
                    db.compileStatement(
                            "UPDATE global_log_event_state SET last_metrics_upload_ms="
                                    + store.clock.getTime()).execute();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return null;
            }
            default:
                break;
        }

        ValueHolder holder = (ValueHolder) target;
        EventStore store = (EventStore) holder.second;
        SQLiteDatabase db = store.getDatabase();
        db.beginTransaction();
        List<TransportContext> transports;
        try {
            // The join with events keeps only contexts that have at least one event, and distinct
            // collapses contexts that have several events into one row.
            Cursor cursor = db.rawQuery(
                    "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                    new String[0]);
            try {
                transports = new ArrayList<>();
                while (cursor.moveToNext()) {
                    TransportContextBuilder builder = TransportContext.builder();
                    builder.setBackendName(cursor.getString(1));
                    builder.priority = PriorityMapping.valueOf(cursor.getInt(2));
                    String extras = cursor.getString(3);
                    // Extras are stored as Base64 text and decoded with flag 0 (DEFAULT); a null
                    // column stays null.
                    builder.extras = extras == null ? null : Base64.decode(extras, 0);
                    transports.add(builder.build());
                }
            } finally {
                cursor.close();
            }
            // The transaction only covers the read; scheduling happens after endTransaction,
            // outside the database transaction.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        int size = transports.size();
        // Each collected context is passed to schedule with the arguments 1 and false.
        for (int i = 0; i < size; ++i) {
            TransportContext transport = transports.get(i);
            ((AreaTime) holder.third).schedule(transport, 1, false);
        }
        return null;
    }

    @Override
    public void consume(long id, ByteReader payload) {
        SampleReader dispatch = (SampleReader) target;
        SampleUtil.consume(id, payload, dispatch.outputs);
    }

    @Override
    public void onComplete(Task task) {
        // Kind 13 finishes the target intent, kind 15 completes the held completion with null, and
        // any other kind cancels the scheduled future without interrupting a running task.
        switch (kind) {
            case 13:
                ResultKt.finish((Intent) target);
                return;
            case 15:
                ((TaskHolder) target).completion.trySetResult(null);
                return;
            default:
                ((ScheduledFuture<?>) target).cancel(false);
        }
    }

    @Override
    public void onCompletion(MaxAdapter.InitializationStatus status, String text) {
        com.applovin.impl.x4 listener = (com.applovin.impl.x4) target;
        com.applovin.impl.mediation.f.b(listener, status, text);
    }

    @Override
    public void onSuccess(Object result) {
        com.vungle.ads.internal.platform.c c = (com.vungle.ads.internal.platform.c) target;
        com.vungle.ads.internal.platform.c.a(c, (AppSetIdInfo) result);
    }

    @Override
    public DatabaseHelper create(DatabaseConfig params) {
        return ((WorkDatabase.Companion) null).a((Context) target, params);
    }

    /**
     * Counts the latch down once per completed task, whatever the task's outcome, and returns null
     * as the continuation result.
     */
    @Override
    public Object then(Task task) {
        ((CountDownLatch) target).countDown();
        return null;
    }

    @Override
    public WindowInsetsState onApplyWindowInsets(View view, WindowInsetsState insets) {
        EdgeToEdgeController helper = (EdgeToEdgeController) target;
        helper.lastInsets = insets;
        // The window is touched only when the computed value differs from the stored one, so
        // repeated identical insets skip the bar updates.
        boolean shouldUseLightSystemBars = EdgeToEdgeController.computeBarsVisible(helper.settings, insets);
        if (helper.barsVisible != shouldUseLightSystemBars) {
            helper.barsVisible = shouldUseLightSystemBars;
            Window window = helper.activity.getWindow();
            int navigationColor = helper.mode;
            ShogiApplication app = ShogiApplication.instance;
            ViewHandle insetsController = new ViewHandle(window.getDecorView());
            MraidLogger systemBarsHelper;
            // Picks a bars controller by API level: 35 and up, 30 to 34, 26 to 29, and below 26.
            if (Build.VERSION.SDK_INT >= 35) {
                systemBarsHelper = new BarsControllerApi35(window, insetsController);
            } else if (Build.VERSION.SDK_INT >= 30) {
                systemBarsHelper = new BarsControllerApi30(window, insetsController);
            } else if (Build.VERSION.SDK_INT >= 26) {
                systemBarsHelper = new LightNavigationBarHelper(window, insetsController);
            } else {
                systemBarsHelper = new BarsControllerBase(window, insetsController);
            }
            systemBarsHelper.prepare();
            boolean fitLetterbox = app.showStatusBar;
            // Bar type 1 is shown when mode is 1, or when mode is 2 and the application's
            // showStatusBar is set; otherwise it is hidden.
            if (navigationColor == 1
                    || (navigationColor == 2 && fitLetterbox)) {
                systemBarsHelper.show(1);
            } else {
                systemBarsHelper.hide(1);
            }
            if (shouldUseLightSystemBars) {
                systemBarsHelper.show(2);
            } else {
                systemBarsHelper.hide(2);
            }
        }
        // applyInsets runs on every call, whether or not the bar state changed.
        helper.applyInsets(insets, shouldUseLightSystemBars);
        InsetsBuilder compat;
        // Picks the insets builder by API level: 34 and up, 30 to 33, 29, and below 29.
        if (Build.VERSION.SDK_INT >= 34) {
            compat = new InsetsBuilderApi34(insets);
        } else if (Build.VERSION.SDK_INT >= 30) {
            compat = new InsetsBuilderApi30(insets);
        } else if (Build.VERSION.SDK_INT >= 29) {
            compat = new InsetsBuilderApi29(insets);
        } else {
            compat = new InsetsBuilderBase(insets);
        }
        InsetValues zero = InsetValues.ZERO;
        // The returned insets are the incoming ones with type masks 655 and 647 set to zero, in
        // the normal and the ignoring-visibility values.
        compat.setInsets(655, zero);
        compat.setIgnoringVisibility(647, zero);
        return compat.build();
    }

    @Override
    public void a(com.applovin.impl.sdk.d.a event) {
        com.applovin.impl.sdk.e.d((com.applovin.impl.sdk.e) target, event);
    }
}
