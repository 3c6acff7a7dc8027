/*
 * Static helpers that each wrap one platform call: three return new request or config builders,
 * one creates a WebMessage, one forwards styleable attribute data to a ViewPager2, and the four
 * no-argument methods have empty bodies. The methods share no state and need no call order.
 */
package androidx.tracing;

import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.adservices.topics.GetTopicsRequest;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.TracingConfig;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    /**
     * Passes the list and Uri straight to the Builder constructor without checks, so any null or
     * empty-list handling is up to the platform.
     */
    public static WebTriggerRegistrationRequest.Builder m(List list, Uri uri) {
        return new WebTriggerRegistrationRequest.Builder(list, uri);
    }

    public static GetTopicsRequest.Builder m() {
        return new GetTopicsRequest.Builder();
    }

    public static WebMessage m(String str, WebMessagePort[] webMessagePortArr) {
        return new WebMessage(str, webMessagePortArr);
    }

    public static void m$3() {
    }

    public static void m_4() {
    }

    public static void m$1() {
    }

    public static void m$2() {
    }

    /**
     * Forwards all seven arguments unchanged and in the same order, ending with the two int
     * values.
     */
    public static void m(ViewPager2 viewPager2, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray, int i, int i2) {
        viewPager2.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, i, i2);
    }

    /**
     * Returns a new builder on every call; nothing is cached between calls.
     */
    public static TracingConfig.Builder m_3() {
        return new TracingConfig.Builder();
    }
}
