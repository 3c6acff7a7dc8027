/*
 * Adapts one object to many callback interfaces by keeping captured values in four untyped slots
 * plus a kind code. Each callback casts owner, state, holder and extra to the types it expects. It
 * then posts a runnable to a handler, updates captured state, or forwards to a static helper. An
 * instance must therefore be built with slot values that match the callback it will receive,
 * because any other types make the casts throw ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Point;

import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AdEventRouter
        implements ThrottleListener, ResultListener,
        ImpressionCallback, SessionFactory,
        UserMessagingPlatform.OnConsentFormLoadSuccessListener,
        com.applovin.impl.sdk.d.c, com.applovin.impl.d.b, com.applovin.impl.w2.a {

    /**
     * Read only by onResult; every other callback ignores it.
     */
    public final int kind;
    /**
     * The meaning of each slot depends on which callback this instance serves.
     */
    public final Object owner;
    public final Object state;
    public final Object holder;
    public final Object extra;

    public AdEventRouter(Object owner, Object state, Object holder, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.state = state;
        this.holder = holder;
        this.extra = extra;
    }

    @Override
    public void onResult(AdErrorInfo error) {
        BidSession session;
        Object payload;

        switch (kind) {
            case 1:
                session = (BidSession) owner;
                AdMarkup session2 = (AdMarkup) state;
                payload = holder;

                LoadCallback callback = (LoadCallback) extra;

                // getClass() throws NullPointerException on a null error before anything is
                // posted.
                error.getClass();
                // With kind 1 the Channel is reached through the BidHolder in holder, and the
                // markup comes straight from state.
                Channel channel = (Channel) ((BidHolder) payload).request;

                // The callback runs later on session.handler, not inside onResult.
                session.handler.post(new ResultRunnable(0, callback, error, session, session2, channel));
                return;

            default:
                BidSession session1 = (BidSession) owner;

                BidPayload payload1 = (BidPayload) state;

                Channel channel1 = (Channel) holder;
                LoadCallback callback1 = (LoadCallback) extra;

                // Here the markup comes from the BidPayload in state and the Channel from holder,
                // so both branches post the same runnable shape.
                AdMarkup markup = payload1.markup;

                session1.handler.post(new ResultRunnable(0, callback1, error, session1, markup, channel1));
                return;

        }
    }

    @Override
    public void onImpression(String eventId, boolean failover) {
        AdContainer adContainer = (AdContainer) owner;
        AdResponse adResponse = (AdResponse) state;
        AdConfig2 adConfig = (AdConfig2) holder;
        HtmlDisplayEngine emitter = (HtmlDisplayEngine) extra;
        AdController adController = adContainer.controller;

        // Only the failover branch logs, tracks impressions or renders.
        if (failover) {
            if ("inViewCharge.imp".equals(eventId)) {

                AdWebView webView = adContainer.webView;
                // Throws NullPointerException if the container has no WebView, before the
                // expiration state is touched.
                webView.getClass();

                AdLogger2 log = AdLogger2.LOGGER;
                log.debug("WebView/VAST ad impression occurred. Canceling expiration timer.");

                VariantHolder vHolder = (VariantHolder) adController.expiration;

                vHolder.reset();

                TimerTask timer = adResponse.timer;
                timer.cancel();
            }

            String impression;

            adController.getClass();
            AdLogger2 logger = AdLogger2.INSTANCE;
            AdLogger2 debug = AdLogger2.LOGGER;
            impression = "Send " + eventId + " impressions.";
            debug.debug(impression);


            // The controller's config is optional; when it is empty, the tracked impression is not
            // forwarded to it.
            Object l = ((OptionalValue) adController.config).value;
            AdConfig2 cfg2;
            if (l != null) {
                cfg2 = (AdConfig2) l;

                cfg2.onImpression(eventId, adController.trackEvent("impression", eventId));
            }

            Object data = adConfig.impressionHolder.value;

            OptionalValue opt;
            if (data != null) {
                Map impressions = ((ImpressionTracker) data).getEvents();
                // true only when every tracked URL has already been sent
                Boolean result = true;
                // Iterates over copies of each event list and stops at the first unsent URL. An
                // empty event map leaves result true.
                outerloop:
                for (ImpressionData dataobj : (Collection<ImpressionData>) impressions.values()) {
                    dataobj.getClass();
                    List<Url> urls = new ArrayList(dataobj.events);
                    int size = urls.size();
                    for (int i = 0; i < size; ++i) {
                        Url url = urls.get(i);
                        if (!url.isSent()) {
                            result = false;
                            break outerloop;
                        }
                    }

                }

                opt = new OptionalValue(result);
            } else {
                // A missing tracker gives an empty value, which the FALSE fallback below turns
                // into no render.
                opt = OptionalValue.empty();
            }

            data = Boolean.FALSE;
            l = opt.value;
            Boolean b = (Boolean) (l != null ? l : data);

            // For example, events {A: all sent, B: one unsent} give false, so nothing renders even
            // without an expiration timer.
            if (b && adContainer.expirationTimer == null) {

                HtmlDisplayEngine displayEngine = emitter;
                displayEngine.render();
            }

            boolean check = eventId.equals(JsInterfaceKind.DEFAULT.key);


            return;
        }


        String eid = JsInterfaceKind.DEFAULT.key;
        boolean flag = eventId.equals(eid);


    }

    public void onThrottledEvent(int second) {
        Throttler throttler = (Throttler) owner;

        // times[0] holds the System.nanoTime of the last accepted event and persists across calls
        // through this array.
        long[] times = (long[]) state;
        AtomicBoolean flag = (AtomicBoolean) holder;

        ThrottledAction action = (ThrottledAction) extra;

        throttler.getClass();

        long now = System.nanoTime();
        long then = times[0];

        // Drop events that arrive within 150 ms of the last accepted one
        if (now - then < 150_000_000L) {
            return;
        }

        // The window restarts only on accepted events. With the last acceptance at 1.00 s, an
        // event at 1.10 s is dropped, and one at 1.16 s is accepted and becomes the new reference.
        times[0] = now;

        // The action does not run inside this call; it is posted with the flag and second to the
        // throttler's handler.
        throttler.handler.post(new ThrottledRunnable(throttler, flag, action, second));
    }


    @Override
    public MediaItems createSession(int groupIndex, FormatGroup trackGroups, int[] selected) {
        DefaultTrackParameters params = (DefaultTrackParameters) owner;
        String language = (String) state;
        int[] trackTypes = (int[]) holder;
        Point rendererKey = (Point) extra;

        int trackTypeForGroup = trackTypes[groupIndex];

        // A non-null rendererKey overrides the parameter limits as the viewport size.
        int maxWidth = (rendererKey != null ? rendererKey.x : params.maxWidth);
        int maxHeight = (rendererKey != null ? rendererKey.y : params.maxHeight);

        // Smallest pixel count among formats that cover at least 98% of the viewport
        int defaultTrackScore = Integer.MAX_VALUE;

        // If either limit is unbounded, no score is computed and every format is marked
        // belowLimit.
        if (maxWidth != Integer.MAX_VALUE && maxHeight != Integer.MAX_VALUE) {
            Point maxVideoSize;

            for (int i = 0; i < trackGroups.length; i++) {
                TrackFormat format = trackGroups.formats[i];

                int width = format.width;
                int height = format.height;

                if (width > 0 && height > 0) {
                    // A format whose orientation differs from the viewport's swaps the viewport
                    // when swapDimensions is set. For example, 720x1280 against 1920x1080 uses
                    // 1080x1920.
                    boolean rotated = params.swapDimensions && ((width > height) != (maxWidth > maxHeight));
                    int adjMaxWidth = rotated ? maxHeight : maxWidth;
                    int adjMaxHeight = rotated ? maxWidth : maxHeight;

                    // Fits the format's aspect ratio inside the viewport. For 1280x720 in
                    // 1920x1080, 1280*1080 equals 720*1920, so the fitted size is 1920 by
                    // 1920*720/1280 = 1080.
                    if (width * adjMaxHeight >= height * adjMaxWidth) {
                        int w = adjMaxWidth;
                        maxVideoSize = new Point(w, Constants.ceilDiv(w * height, width));
                    } else {
                        int h = adjMaxHeight;
                        maxVideoSize = new Point(Constants.ceilDiv(h * width, height), h);
                    }

                    int pixelCount = width * height;

                    // Each side must reach 98% of the fitted size, truncated to int, so 1920x1080
                    // needs at least 1881x1058. 1920x1080 qualifies with 2,073,600 pixels;
                    // 1280x720 does not.
                    boolean minWidthDiv = width >= (int) (maxVideoSize.x * 0.98f);
                    boolean minHeightDiv = height >= (int) (maxVideoSize.y * 0.98f);

                    if (minWidthDiv && minHeightDiv && pixelCount < defaultTrackScore) {
                        defaultTrackScore = pixelCount;
                    }
                }
            }
        }

        ImmutableListBuilder trackSelections = XmpFactory.builder();

        for (int i = 0; i < trackGroups.length; i++) {
            TrackFormat format = trackGroups.formats[i];

            int width = format.width;
            int height = format.height;
            int multi = -1;
            // A -1 dimension leaves multi at -1, so that format is belowLimit only when no score
            // was set.
            if (width != -1 && height != -1) {
                multi = width * height;
            }

            boolean belowLimit = defaultTrackScore == Integer.MAX_VALUE ||
                    (multi != -1 && multi <= defaultTrackScore);

            // selected is indexed per format, so it needs an entry for each format in the group.
            trackSelections.add(new TrackCandidate(groupIndex, trackGroups, i, params, selected[i], language, trackTypeForGroup, belowLimit));
        }

        return trackSelections.build();
    }


    @Override
    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
        // Passes the four slots and then the loaded form, in that order, to the static helper.
        com.applovin.impl.privacy.cmp.a instance = (com.applovin.impl.privacy.cmp.a) owner;
        com.applovin.impl.privacy.cmp.a.a_2 formCallback = (com.applovin.impl.privacy.cmp.a.a_2) state;
        FormError formError = (FormError) holder;
        com.applovin.impl.m0 parameters = (com.applovin.impl.m0) extra;

        com.applovin.impl.privacy.cmp.a.e(instance, formCallback, formError, parameters, consentForm);

    }

    @Override
    public void a(com.applovin.impl.n2 request, com.applovin.impl.v2 result) {

        com.applovin.impl.l instance = (com.applovin.impl.l) owner;
        com.applovin.impl.sdk.l sdk = (com.applovin.impl.sdk.l) state;
        com.applovin.impl.n n = (com.applovin.impl.n) holder;
        com.applovin.impl.o o = (com.applovin.impl.o) extra;

        com.applovin.impl.l.d(instance, sdk, n, o, request, result);

    }


    @Override
    public void a(com.applovin.impl.sdk.ad.b adObject, String adLoadSource) {

        com.applovin.impl.sdk.e instance = (com.applovin.impl.sdk.e) owner;
        com.applovin.impl.sdk.e.a statState = (com.applovin.impl.sdk.e.a) state;
        com.applovin.impl.sdk.d.a statSource = (com.applovin.impl.sdk.d.a) holder;
        com.applovin.impl.u u = (com.applovin.impl.u) extra;

        com.applovin.impl.sdk.e.a(instance, statState, statSource, u, adObject, adLoadSource);
    }


    @Override
    public void a(Activity activity) {

        // The activity is cast, so it must be a MaxDebuggerAdUnitDetailActivity or a
        // ClassCastException is thrown.
        com.applovin.impl.l.b(
                (com.applovin.impl.v2) owner,
                (com.applovin.impl.n) state,
                (com.applovin.impl.o) holder,
                (com.applovin.impl.sdk.l) extra,
                (MaxDebuggerAdUnitDetailActivity) activity
        );


    }
}
