/*
 * Static helpers used across the program. They cover string building that returns or mutates a
 * StringBuilder, paired HashMap puts, lookup tables for side and constraint codes, bit-length
 * arithmetic, preference access, span styling, listener registration and message reporting through
 * Helpers.reportMessage. The helpers hold no state; each call works only on its arguments.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.functions.Function3;

import net.daldalix.shogi.ShogiApplication;

public abstract class MiscUtils {

    /**
     * val2 is autoboxed; if key1 equals key2, the second put overwrites the first.
     */
    public static void putIntegerPair(HashMap map, String key1, Integer val1, int val2, String key2) {
        map.put(key1, val1);
        map.put(key2, val2);
    }

    /**
     * The result is (hash + Long.hashCode(l)) * mask, and int overflow wraps. For example, hash 1,
     * mask 31 and l 2 give 31 * 3 = 93.
     */
    public static int hashCombine(int hash, int mask, long l) {
        return (mask * (hash + Long.hashCode(l)));
    }

    /**
     * Codes 1..9 map to names; any other code runs throw null, which raises NullPointerException.
     */
    public static String constraintName(int type) {
        switch (type) {
            case 1:
                return "NONE";
            case 2:
                return "LEFT";
            case 3:
                return "TOP";
            case 4:
                return "RIGHT";
            case 5:
                return "BOTTOM";
            case 6:
                return "BASELINE";
            case 7:
                return "CENTER";
            case 8:
                return "CENTER_X";
            case 9:
                return "CENTER_Y";
            default:
                throw null;
        }
    }

    /**
     * Returns codes 1..4 unchanged and throws NullPointerException otherwise, so it acts as a
     * range check.
     */
    public static int normalizeSide(int side) {
        switch (side) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                throw null;
        }
    }

    /**
     * Codes 1 and 2 give true, codes 3 and 4 give false, and anything else throws
     * NullPointerException.
     */
    public static boolean isLeadingSide(int side) {
        switch (side) {
            case 1:
            case 2:
                return true;
            case 3:
            case 4:
                return false;
            default:
                throw null;
        }
    }

    /**
     * Codes 1 and 3 give true, codes 2 and 4 give false.
     */
    public static boolean isOddSide(int side) {
        switch (side) {
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                return true;
            case 4:
                return false;
            default:
                throw null;
        }
    }

    /**
     * Example: value 5, offset 2, multiplier 3 and add 1 give 3 * 3 + 1 = 10.
     */
    public static float mapValue(float value, float offset, float multiplier, float add) {
        return multiplier * (value - offset) + add;
    }

    /**
     * With mask 1 and bits 32, this gives the bit length. For num 8, with 28 leading zeros, the
     * result is 4; for num 0 it is 0.
     */
    public static int bitsRemaining(int num, int mask, int bits) {
        return bits - mask * Integer.numberOfLeadingZeros(num);
    }

    /**
     * The long version of the same calculation, with up to 64 leading zeros.
     */
    public static int remainingLongBits(int mask, int bits, long l) {
        return bits - mask * Long.numberOfLeadingZeros(l);
    }

    /**
     * Each call returns a new editor on the default preferences; the caller must call commit or
     * apply for edits to persist.
     */
    public static SharedPreferences.Editor getPreferencesEditor(ShogiApplication shogiApp) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(shogiApp.getApplicationContext());
        return pref.edit();
    }

    /**
     * Index 1 gives the last element; index 0 or an index above the size throws
     * IndexOutOfBoundsException.
     */
    public static Object getFromEnd(int index, ArrayList arrayList) {
        int pos = arrayList.size() - index;
        return arrayList.get(pos);
    }

    /**
     * The result is s1, then s2, then ch, so ('!', "a", "b") gives "ab!".
     */
    public static String concatCharBetween(char ch, String s1, String s2) {
        StringBuilder sb = new StringBuilder(s1);
        sb.append(s2);
        sb.append(ch);
        return sb.toString();
    }

    public static String concatTwo(String s1, String s2) {
        StringBuilder sb = new StringBuilder(s1);
        sb.append(s2);
        return sb.toString();
    }

    public static String concatThree(String s1, String s2, String s3) {
        StringBuilder sb = new StringBuilder(s1);
        sb.append(s2);
        sb.append(s3);
        return sb.toString();
    }

    /**
     * The caller's builder stays modified, and the returned string includes whatever it already
     * held.
     */
    public static String appendIntChar(StringBuilder sb, int num, char ch) {
        sb.append(num);
        sb.append(ch);
        return sb.toString();
    }

    public static String appendObjectString(StringBuilder sb, Object obj, String s) {
        sb.append(obj);
        sb.append(s);
        return sb.toString();
    }

    /**
     * The result is s followed by other's content; other itself is not changed.
     */
    public static String prependTo(StringBuilder other, String s) {
        StringBuilder sb = new StringBuilder(s);
        sb.append((Object) other);
        return sb.toString();
    }

    public static String appendBoolChar(StringBuilder sb, boolean flag, char ch) {
        sb.append(flag);
        sb.append(ch);
        return sb.toString();
    }

    /**
     * The order is prefix, s2, s3, num, suffix, so ("a", 5, "b", "c", "d") builds "abc5d".
     */
    public static StringBuilder buildLabeled(String prefix, int num, String s2, String s3, String suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(s2);
        sb.append(s3);
        sb.append(num);
        sb.append(suffix);
        return sb;
    }

    public static StringBuilder newBuilder(String s1, String s2) {
        StringBuilder sb = new StringBuilder();
        sb.append(s1);
        sb.append(s2);
        return sb;
    }

    /**
     * Appends num, s, num2 and s2 in that order to the caller's builder.
     */
    public static void appendPair(int num, int num2, String s, String s2, StringBuilder sb) {
        sb.append(num);
        sb.append(s);
        sb.append(num2);
        sb.append(s2);
    }

    /**
     * The function runs first with num boxed; i3 is recorded only after it returns.
     */
    public static void invokeAndSet(int num, Function3 function, InvokeScope scope, StateRecorder recorder, int i3) {
        function.invoke(scope, recorder, Integer.valueOf(num));
        recorder.recordInt(i3);
    }

    public static void applyStyleSpan(int style, SpannableStringBuilder spannableStringBuilder, int start, int end, int flags) {
        spannableStringBuilder.setSpan(new StyleSpan(style), start, end, flags);
    }

    /**
     * Reports s followed by num under the given key.
     */
    public static void showMessage(int num, String s, String key) {
        StringBuilder sb = new StringBuilder(s);
        sb.append(num);
        String msg = sb.toString();
        Helpers.reportMessage(key, msg);
    }

    /**
     * Like putIntegerPair with an int value; matching keys leave only val.
     */
    public static void putIntPair(int num, HashMap map, String key, int val, String key2) {
        map.put(key, num);
        map.put(key2, val);
    }

    /**
     * The four flags are recorded in argument order.
     */
    public static void setFlags(StateRecorder recorder, boolean flag, boolean flag2, boolean flag3, boolean flag4) {
        recorder.recordBoolean(flag);
        recorder.recordBoolean(flag2);
        recorder.recordBoolean(flag3);
        recorder.recordBoolean(flag4);
    }

    /**
     * The listener is wrapped before registration, so the registry holds the wrapper, not the
     * listener.
     */
    public static void registerListener(UpdateListener listener, ListenerRegistry report) {
        UpdateListenerWrapper callback = new UpdateListenerWrapper(listener);
        report.addListener(callback);
    }

    public static void showConcat(String s1, String s2, String key) {
        StringBuilder sb = new StringBuilder(s1);
        sb.append(s2);
        String msg = sb.toString();
        Helpers.reportMessage(key, msg);
    }

    /**
     * Appends in argument order, changing the caller's builder.
     */
    public static void appendAll(StringBuilder sb, String s1, String s2, String s3, String s4) {
        sb.append(s1);
        sb.append(s2);
        sb.append(s3);
        sb.append(s4);
    }
}
