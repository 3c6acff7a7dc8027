/*
 * Formats log messages with the calling class, method, line and thread, and hands them to a
 * replaceable listener that by default writes through android.util.Log. Each public logging method
 * follows the same order. It drops the message if its level ranks below the configured level,
 * captures caller information from the stack, and then passes the listener both a formatted string
 * and a map of fields. The one caller map feeds both formatMessage and createLogEntry, so both
 * describe the same stack frame. Because level starts at OFF, no message reaches the listener
 * until level is lowered.
 */
package jp.obnotia.sscore.logger;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings({"UnusedReturnValue", "unused"})
public final class SSCoreLogger {

    // Declaration order is the ranking that isLoggable compares: DEBUG 0, WARN 1, ERROR 2, OFF 3.
    // Reordering the constants changes which messages pass.
    public enum LogLevel {

        /**
         * デバッグレベルのログ
         */
        DEBUG,

        /**
         * 警告レベルのログ
         */
        WARN,

        /**
         * エラーレベルのログ
         */
        ERROR,

        /**
         * ログ出力を行わない
         */
        OFF,
    }

    // Shared static instances: level and listener are public mutable fields, so changing them here
    // affects every user of the instance.
    public static final SSCoreLogger
            DEFAULT = new SSCoreLogger("SSCore", false);

    public static final SSCoreLogger
            DEVELOPMENT = new SSCoreLogger("SSCore-Dev", true);

    /**
     * ログを出力するためのリスナー。
     *
     */
    public interface OnLogListener {

        /**
         * ログイベント時に呼び出される。
         * デフォルトの動作では Android の ログ 機構
         * (android.util.Log) を用いてログを出力する。
         *
         * @param logLevel ログの出力レベル
         * @param tag ログタグ
         * @param formattedMessage フォーマット済みのログメッセージ
         * @param throwable ログに付与する例外 (optional)
         * @param originalData ログの元となったデータ
         */
        void onLog(@NonNull LogLevel logLevel,
                   @NonNull String tag,
                   @NonNull String formattedMessage,
                   @Nullable Throwable throwable,
                   Map originalData);
    }

    @NonNull
    public final String tag;
    public final boolean isDevelopment;
    // Messages ranked below this are dropped. The initial OFF suppresses every level, because OFF
    // outranks all three message levels.
    @NonNull
    public LogLevel level = LogLevel.OFF;
    // The default sink maps each level to the matching android.util.Log call and ignores
    // originalData. OFF has no case, so it writes nothing. Replacing this field redirects every
    // later call on this instance.
    @NonNull
    public OnLogListener listener = (
            logLevel, tag, formattedMessage, throwable, originalData
    ) -> {
        switch (logLevel) {
            case DEBUG:
                Log.d(tag, formattedMessage, throwable);
                break;

            case WARN:
                Log.w(tag, formattedMessage, throwable);
                break;

            case ERROR:
                Log.e(tag, formattedMessage, throwable);
                break;
        }
    };

    public SSCoreLogger(@NonNull final String tag) {
        this(tag, false);
    }

    public SSCoreLogger(@NonNull final String tag,
                 final boolean isDevelopment) {
        this.tag = tag;
        this.isDevelopment = isDevelopment;
    }

    public static String formatMessage(final Object message, final HashMap callerInfo) {
        String logMessage = "";

        if (message != null) {
            logMessage = message.toString();
        }

        return String.format(
                Locale.getDefault(),
                "[%s#%s:%s][%s] %s",
                callerInfo.get("className"),
                callerInfo.get("methodName"),
                callerInfo.get("lineNumber"),
                callerInfo.get("threadName"),
                logMessage
        );
    }


    public static HashMap captureCallerInfo() {
        HashMap callerInfo = new HashMap();
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();

        // The frame is read at the fixed index 4 from the top of this thread's stack. It is the
        // intended caller only when this method is reached at the same call depth as from the
        // logging methods. A shallower stack falls back to "unknown".
        if (elements.length <= 4) {
            callerInfo.put("className", "unknown");
            callerInfo.put("methodName", "unknown");
            callerInfo.put("lineNumber", "unknown");
            callerInfo.put("threadName", Thread.currentThread().getName());
            return callerInfo;
        }

        StackTraceElement element = elements[4];
        String fullClassName = element.getClassName();
        // Keeps the simple name after the last dot. For a name with no dot, lastIndexOf gives -1
        // and the whole name is kept. Nested classes keep their suffix, for example Outer$Inner.
        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        String methodName = element.getMethodName();
        int lineNumber = element.getLineNumber();

        callerInfo.put("className", className);
        callerInfo.put("methodName", methodName);
        // Stored as text so every map value is a String. A negative number appears when the frame
        // carries no line information.
        callerInfo.put("lineNumber", lineNumber + "");
        callerInfo.put("threadName", Thread.currentThread().getName());

        return callerInfo;
    }

    public final HashMap createLogEntry(LogLevel logLevel, Object message, Throwable throwable, HashMap callerInfo) {
        // Copies callerInfo instead of changing it, because the same map is also given to
        // formatMessage. The caller keys and the entry keys below share one key space.
        HashMap logEntry = new HashMap(callerInfo);
        logEntry.put("level", logLevel.name());
        logEntry.put("tag", tag);
        logEntry.put("message", message == null? "" : message.toString());

        // Read from the default time zone at the moment of this call. MONTH is zero-based, hence
        // the +1: month field 2 prints as 03, and 4 ms prints as 004.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        int millis = cal.get(Calendar.MILLISECOND);

        String timestamp = String.format(
                Locale.getDefault(),
                "%04d-%02d-%02d %02d:%02d:%02d.%03d",
                year, month, day, hour, minute, second, millis
        );
        logEntry.put("timestamp", timestamp);
        // Empty strings stand in for a null message or throwable, so every entry carries the same
        // keys.
        logEntry.put("exception", throwable == null? "" : throwable.toString());
        return logEntry;
    }

    /**
     * 設定されたログレベル未満かを判定する。
     * 重要: 新しいログレベルが現在のレベルより重要度が低い場合は true を返す。
     * 例: 現在のレベルが ERROR で新しいログレベルが DEBUG の場合に true を返す。
     * 
     * @param level ログレベル
     * 
     * @return true なら出力しない
     */
    public final boolean isLoggable(final LogLevel level) {

        // True means the message is dropped. Example: with level WARN (1), DEBUG is dropped (0 <
        // 1) while WARN and ERROR pass. With level DEBUG, every message passes.
        return level.ordinal() < this.level.ordinal();
    }

    /**
     * デバッグログを出力する。
     *
     * @param message ログに出力するメッセージ
     */
    public void debug(final Object message) {

        if (isDevelopment) {
            return;
        }

        final LogLevel logLevel = LogLevel.DEBUG;
        if (isLoggable(logLevel)) {
            return;
        }

        // Captured directly here rather than in a shared helper, because captureCallerInfo reads a
        // fixed stack depth. An extra call layer would report the wrong frame.
        final HashMap callerInfo = captureCallerInfo();

        // The overloads without a throwable pass null. The default listener then calls Log.d with
        // a null Throwable, and the entry's exception field is empty.
        listener.onLog(
                logLevel,
                tag,
                formatMessage(message, callerInfo),
                null,
                createLogEntry(logLevel, message, null, callerInfo)
        );
    }

    /**
     * デバッグログを出力する。
     *
     * @param message ログに出力するメッセージ
     * @param throwable 例外 (optional)
     */
    public void debug(final Object message,
                      @Nullable final Throwable throwable) {

        if (isDevelopment) {
            return;
        }

        final LogLevel logLevel = LogLevel.DEBUG;
        if (isLoggable(logLevel)) {
            return;
        }

        final HashMap callerInfo = captureCallerInfo();
        listener.onLog(
                logLevel,
                tag,
                formatMessage(message, callerInfo),
                throwable,
                createLogEntry(logLevel, message, throwable, callerInfo)
        );
    }

    /**
     * エラーログを出力する。
     *
     * @param message ログに出力するメッセージ
     */
    public void error(final Object message) {

        if (isDevelopment) {
            return;
        }

        final LogLevel logLevel = LogLevel.ERROR;
        if (isLoggable(logLevel)) {
            return;
        }

        final HashMap callerInfo = captureCallerInfo();
        listener.onLog(
                logLevel,
                tag,
                formatMessage(message, callerInfo),
                null,
                createLogEntry(logLevel, message, null, callerInfo)
        );
    }

    /**
     * エラーログを出力する。
     *
     * @param message ログに出力するメッセージ
     * @param throwable 例外 (optional)
     */
    public void error(final Object message,
                      @Nullable final Throwable throwable) {

        if (isDevelopment) {
            return;
        }

        final LogLevel logLevel = LogLevel.ERROR;
        if (isLoggable(logLevel)) {
            return;
        }

        final HashMap callerInfo = captureCallerInfo();
        listener.onLog(
                logLevel,
                tag,
                formatMessage(message, callerInfo),
                throwable,
                createLogEntry(logLevel, message, throwable, callerInfo)
        );
    }

    /**
     * 警告ログを出力する。
     *
     * @param message ログに出力するメッセージ
     */
    public void warn(final Object message) {

        if (isDevelopment) {
            return;
        }

        final LogLevel logLevel = LogLevel.WARN;
        if (isLoggable(logLevel)) {
            return;
        }

        final HashMap callerInfo = captureCallerInfo();
        listener.onLog(
                logLevel,
                tag,
                formatMessage(message, callerInfo),
                null,
                createLogEntry(logLevel, message, null, callerInfo)
        );
    }

    /**
     * 警告ログを出力する。
     *
     * @param message ログに出力するメッセージ
     * @param throwable 例外 (optional)
     */
    public void warn(final Object message,
                     @Nullable final Throwable throwable) {

        if (isDevelopment) {
            return;
        }

        final LogLevel logLevel = LogLevel.WARN;
        if (isLoggable(logLevel)) {
            return;
        }

        final HashMap callerInfo = captureCallerInfo();
        // Same sequence as the other overloads: the throwable goes to the listener directly, and
        // its toString text goes into the entry map.
        listener.onLog(
                logLevel,
                tag,
                formatMessage(message, callerInfo),
                throwable,
                createLogEntry(logLevel, message, throwable, callerInfo)
        );
    }

}
