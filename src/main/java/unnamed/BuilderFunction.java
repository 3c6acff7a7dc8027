/*
 * Applies one of two behaviours chosen by kind. For kind 0, arg is a SessionEvent and the input is
 * SignalData, and the result is a rebuilt event whose app execution carries that signal. For any
 * other kind, arg is a NodeVisitor: the input node accepts it, and that result is passed to the
 * visitor's finish. Both branches read only the two final fields, so one instance can be applied
 * any number of times.
 */
package unnamed;

import java.util.List;
import java.util.function.Function;

public final class BuilderFunction implements Function {
    public final int kind;
    public final Object arg;

    public BuilderFunction(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final Object apply(Object input) {
        int kind = this.kind;
        Object arg = this.arg;
        switch (kind) {
            case 0:
                {
                    SessionEvent event = (SessionEvent) arg;
                    SignalData signal = (SignalData) input;
                    SessionEventBuilder eventBuilder = event.toBuilder();
                    EventApp app = event.app;
                    EventAppBuilder appBuilder = app.toBuilder();
                    // The execution is copied field by field into a new ExecutionData below, and
                    // only its signal is replaced by the input. The other five values are reused
                    // exactly as read here.
                    ExecutionData execution = (ExecutionData) ((EventAppImpl) app).execution;
                    List threads = execution.threads;
                    ExceptionData exception = execution.exception;
                    ExitInfo appExitInfo = execution.appExitInfo;
                    ExecutionDetails details = execution.details;
                    List binaries = execution.binaries;
                    SessionEvent result;
                    // binaries is the only property checked. When it is null, the message given to
                    // Failures.fail names it, and the result is set to null instead of an event.
                    if (binaries == null) {
                        StringBuilder builder = new StringBuilder();
                        if (binaries == null) {
                            builder.append(" binaries");
                        }
                        Failures.fail(AdTaskStepWithResult.concat(builder, "Missing required properties:"));
                        result = null;
                    } else {
                        appBuilder.execution = new ExecutionData(threads, exception, appExitInfo, signal, details, binaries);
                        // The app is rebuilt after its execution is replaced and before the event
                        // is built, so the event builder receives the finished app.
                        eventBuilder.app = appBuilder.build();
                        result = eventBuilder.build();
                    }
                    return result;
                }
            default:
                {
                    NodeVisitor visitor = (NodeVisitor) arg;
                    return visitor.finish(((VisitableNode) input).accept(visitor));
                }
        }
    }
}
