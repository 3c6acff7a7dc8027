/*
 * Process-wide runtime that is set up once by initialize and then fetched by getInstance from a
 * lazily built component. The constructor stores the event store, transport, scheduler and
 * uploader and posts a work-initializing task to the initializer's executor. createEvent builds a
 * backend context named cct, with optional extras made from a destination's name and extras, and
 * wraps it in an EventSender.
 */
package unnamed;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

public final class TransportRuntime {
    /**
     * Declared volatile so that the double-checked lock in initialize publishes the built
     * component to other threads.
     */
    public static volatile RuntimeComponent instance;
    public final EventClock eventStore;
    public final EventClock eventTransport;
    public final SchedulerConfig scheduler;
    public final UploadScheduler uploader;

    public TransportRuntime(EventClock eventStore, EventClock eventTransport, SchedulerConfig scheduler, UploadScheduler uploader, WorkInitializer workInitializer) {
        this.eventStore = eventStore;
        this.eventTransport = eventTransport;
        this.scheduler = scheduler;
        this.uploader = uploader;
        // The task is handed to the executor during construction, so it may run before the
        // constructor returns.
        PostedAction task = new PostedAction(29, workInitializer);
        ((Executor) workInitializer.executor).execute(task);
    }

    public static TransportRuntime getInstance() {
        RuntimeComponent snapshot = instance;
        if (snapshot != null) {
            return (TransportRuntime) snapshot.runtimeProvider.get();
        }
        // With no component yet, AdTaskStepWithResult.illegalState is called with the message, and
        // null is returned only if that call returns.
        AdTaskStepWithResult.illegalState("Not initialized!");
        return null;
    }

    public static void initialize(Context context) {
        // After the first successful call, later calls do nothing, even when given a different
        // context.
        if (instance == null) {
            synchronized (TransportRuntime.class) {
                if (instance == null) {
                    ComponentBuilder builder = new ComponentBuilder();
                    context.getClass();
                    builder.context = context;
                    instance = builder.build();
                }
            }
        }
    }

    public final EventSender createEvent(Destination options) {
        // options is declared as Destination, so the test holds for any non-null value; a null
        // takes the proto branch but then fails at getClass below.
        Set encodings = options instanceof Destination
                ? Collections.unmodifiableSet(Destination.SUPPORTED_ENCODINGS)
                : Collections.singleton(new Encoding("proto"));
        BackendContextBuilder builder = BackendContext.builder();
        options.getClass();
        builder.backendName = "cct";
        String extras = options.extras;
        String name = options.name;
        // Extras are set only when the name or the extras string exists, with a null extras part
        // written as an empty string.
        builder.extras = (extras != null || name != null)
                ? StringFormatHelper.concat("1$", name, "\\", extras == null ? "" : extras).getBytes(Charset.forName("UTF-8"))
                : null;
        BackendContext backendResponse = builder.build();
        return new EventSender(encodings, backendResponse, this);
    }
}
