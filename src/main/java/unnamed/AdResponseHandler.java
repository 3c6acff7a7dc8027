/*
 * Routes a loaded ad response to one way of showing it, or reports a failure to the controller.
 * handleResult unwraps a result that holds either a response or an error and passes the response
 * to accept. accept reads state shared through the container (web view pair, preload flag, logger,
 * controller) and tries, in this order: a native template view when the pending config enables
 * templates, a raw native ad when the container is native, VAST mediation when VAST XML is
 * present, other mediation when the SDK index is odd, and otherwise HTML in one of two alternating
 * web views. Invalid and no-ad responses end with NO_AD.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iab.omid.library.supershipjp.ScriptInjector;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import net.daldalix.shogi.R;

import org.json.JSONObject;

/**
 * Holds only the container, and all state it reads or writes lives on that container and its
 * controller. Several instances built for one container therefore act on the same ad.
 */
public final class AdResponseHandler implements AdListener2, AdTemplateListener {

    public final AdContainer adView;

    public AdResponseHandler(AdContainer adContainer) {
        this.adView = adContainer;
    }

    /**
     * The response carries an optional success value and an outcome. When the success value is
     * present, it goes to accept on a new handler bound to the same container. Otherwise the
     * stored response is cleared and the outcome's error is passed to the controller's fail.
     */
    public void handleResult(AdResponse2 response) {
        AdResponseHandler responseHandler = new AdResponseHandler(adView);
        OptionalValue optional = response.optional;
        Object value = optional.value;
        if (value != null) {
            responseHandler.accept(value);
        } else {
            AdContainer adContainer = adView;
            // Clearing the stored response before failing means the container no longer holds a
            // response when the failure is reported.
            adContainer.adResponse = null;
            AdController adController = adContainer.adController;
            AdError2 value2 = (AdError2) response.outcome.value;
            // Throws a NullPointerException if the response has neither a success value nor an
            // error.
            Objects.requireNonNull(value2);
            adController.fail(value2);
        }
    }

    /**
     * Stores the response on the container before any checks, so renderResponse and the later
     * branches see it. The branch order decides the outcome: a response with a native value and
     * the template flag set takes the template path even when the container is native.
     */
    @Override
    public void accept(Object object) {
        AdResponse adResponse = (AdResponse) object;
        AdContainer adContainer = adView;
        adContainer.adResponse = adResponse;
        WebViewPair webViewPair = adContainer.webViewPair;
        boolean preload = adContainer.shouldPreload;
        Context context = adContainer.context;
        AdLogger2 adLogger = adContainer.logs;
        AdController adController = adContainer.adController;
        // An invalid response skips every branch and reaches the bottom, where it is logged as
        // invalid and reported as NO_AD.
        boolean isInvalid = adResponse.isInvalid();
        AdConfig2 adConfig = adResponse.config;
        if (!isInvalid) {
            ResponseField responseField = adConfig.field;
            ResponseField responseField2 = adConfig.field;
            Object nativeAdData = AdConfig2.getField(responseField).value;
            // str is the creative HTML, or null when the field or the HTML is missing; str2 is the
            // redirect URL, read the same way.
            String str = (String) (nativeAdData == null ? OptionalValue.empty() : ((NativeAdData) nativeAdData).html).value;
            Object nativeAdData2 = AdConfig2.getField(responseField2).value;
            String str2 = (String) (nativeAdData2 == null ? OptionalValue.empty() : ((NativeAdData) nativeAdData2).redirectUrl).value;
            // Counts as an ad only when HTML exists and either lacks the "st=noad : id=" marker or
            // has a non-empty redirect URL. For example, HTML that contains the marker with an
            // empty redirect skips to the bottom and is logged as "Received NoAd."
            if (str != null && (!str.contains("st=noad : id=") || !TextUtils.isEmpty(str2))) {
                OptionalValue findValue = adResponse.findValue();
                OptionalValue pendingTask = (OptionalValue) adController.pendingTask;
                Handler handler = (Handler) adController.mainHandler;
                Object pendingConfig = pendingTask.value;
                OptionalValue templateEnabled;
                if (pendingConfig == null) {
                    templateEnabled = OptionalValue.empty();
                } else {
                    Object settings = ((AdConfig2) pendingConfig).field.templateSettings.value;
                    Object flagValue = (settings == null ? OptionalValue.empty() : (OptionalValue) ((TemplateSettings) settings).templateFlag).value;
                    if (flagValue == null) {
                        templateEnabled = OptionalValue.empty();
                    } else {
                        Boolean flag = ((BooleanValue) flagValue).flag;
                        templateEnabled = new OptionalValue(flag);
                    }
                }
                Boolean defaultFalse = Boolean.FALSE;
                Object enabledValue = templateEnabled.value;
                boolean bool = (Boolean) (enabledValue == null ? defaultFalse : enabledValue);
                boolean isPresent = findValue.isPresent();
                Object value = findValue.value;
                Object emptyHtml = "";
                AdError2 communicationError = AdError2.COMMUNICATION_ERROR;
                // str3 is reused as the output of whichever branch runs: the escaped VAST XML, the
                // mediation JSON or the final HTML. It stays null when that step produces nothing.
                String str3 = null;
                if (isPresent && bool) {
                    // If the controller is no longer active, the response is dropped with
                    // COMMUNICATION_ERROR before any view is built.
                    if (!adController.isActive) {
                        adLogger.getClass();
                        AdLogger2.general.info("Received an ad response but ADG was already stopped.");
                        adController.fail(communicationError);
                        return;
                    }
                    adLogger.getClass();
                    Logger3 logger = AdLogger2.general;
                    logger.info("Received a native ad template.");
                    Objects.requireNonNull(value);
                    NativeAdHolder holder = (NativeAdHolder) value;
                    ArrayList trackingUrls = holder.trackingUrls;
                    // The first time, a viewability tracker is created for the holder with its
                    // tracking URLs and stored on the holder. When a tracker already exists, it is
                    // restarted instead.
                    if (trackingUrls != null) {
                        AdViewability viewability = holder.viewability;
                        if (viewability == null) {
                            NativeAdTracker tracker = new NativeAdTracker(context);
                            tracker.urls = trackingUrls;
                            holder.viewability = tracker;
                        } else {
                            viewability.start();
                        }
                    }
                    Point adSize = adContainer.adSize;
                    AdUtils.logDebug("template size:" + adSize.x + "x" + adSize.y);
                    int width = adSize.x;
                    AdTemplateView template;
                    // The size picks the layout. At least 300x250 gives a rect template; otherwise
                    // a width-to-height ratio above 3 gives a banner; anything else gives null and
                    // TEMPLATE_FAILED. For example, 320x50 has ratio 6.4 and gets a banner, while
                    // 200x100 has ratio 2 and fails. A height of 0 with a positive width divides
                    // to infinity and so gets a banner.
                    if (width >= 300 && adSize.y >= 250) {
                        RectTemplateView recttemplateview = new RectTemplateView(context);
                        template = recttemplateview;
                        template.setBackgroundColor(-1);
                        // Inflates the layout into the template and caches its subviews; the text
                        // views are cleared so bindAd starts from empty fields.
                        View view2 = LayoutInflater.from(template.getContext()).inflate(R.layout.adg_native_ad_template_rect_view, template);
                        recttemplateview.mediaContainer = (FrameLayout) view2.findViewById(R.id.adg_native_ad_template_rect_view_media_container);
                        recttemplateview.title = (TextView) view2.findViewById(R.id.adg_native_ad_template_rect_view_title);
                        recttemplateview.title.setText("");
                        recttemplateview.sponsored = (TextView) view2.findViewById(R.id.adg_native_ad_template_rect_view_sponsored);
                        recttemplateview.sponsored.setText("");
                        recttemplateview.ctaText = (TextView) view2.findViewById(R.id.adg_native_ad_template_rect_view_cta_text);
                        recttemplateview.ctaText.setText("");
                    } else if ((double) width / adSize.y > 3.0) {
                        BannerTemplateView bannertemplateview = new BannerTemplateView(context);
                        template = bannertemplateview;
                        View view = LayoutInflater.from(template.getContext()).inflate(R.layout.adg_native_ad_template_banner_view, template);
                        bannertemplateview.root = (RelativeLayout) view.findViewById(R.id.adg_native_ad_template_banner_view);
                        bannertemplateview.mediaContainer = (FrameLayout) view.findViewById(R.id.adg_native_ad_template_banner_view_media_container);
                        bannertemplateview.title = (TextView) view.findViewById(R.id.adg_native_ad_template_banner_view_title);
                        bannertemplateview.title.setText("");
                        bannertemplateview.sponsored = (TextView) view.findViewById(R.id.adg_native_ad_template_banner_view_sponsored);
                        bannertemplateview.sponsored.setText("");
                        bannertemplateview.ctaText = (TextView) view.findViewById(R.id.adg_native_ad_template_banner_view_cta_text);
                        bannertemplateview.ctaText.setText("");
                    } else {
                        template = null;
                    }
                    // A bindAd that returns false fails the same way as having no template, with
                    // TEMPLATE_FAILED.
                    if (template != null && template.bindAd(holder)) {
                        // adSize is in dp, so both sides are converted to pixels for the layout
                        // params.
                        int templateWidth = adContainer.adSize.x;
                        int px = AdUtils.dpToPx(adContainer.getResources(), templateWidth);
                        int templateHeight = adContainer.adSize.y;
                        int px2 = AdUtils.dpToPx(adContainer.getResources(), templateHeight);
                        adContainer.addView(template, new FrameLayout.LayoutParams(px, px2));
                        // Template events come back to a new handler on the same container.
                        template.setListener(new AdResponseHandler(adContainer));
                        adController.startSession();
                        // In preload mode the controller is marked ready and the holder gets the
                        // context before the template is shown.
                        if (preload) {
                            adController.markReady();
                            holder.bindContext(context);
                        }
                        adContainer.setAutomaticallyRemoveOnReload(template);
                        // Renders here only when the container is currently shown.
                        if (adContainer.isShown()) {
                            adContainer.renderResponse(adResponse);
                        }
                        // Posting to the main handler makes the event run after this method has
                        // returned.
                        handler.post(new AdEventRunnable(adController, 0));
                        return;
                    }
                    logger.error("Failed to create the native ad template.");
                    adController.getTracker().trackError(adResponse.getErrorMessage());
                    adController.fail(AdError2.TEMPLATE_FAILED);
                    return;
                }
                // Reached when templates are off or there is no native value; this path also needs
                // the container to be native.
                if (findValue.isPresent() && adContainer.isNativeAd) {
                    adLogger.getClass();
                    AdLogger2.general.info("Received a native ad response.");
                    // Both web views are hidden so an earlier HTML ad does not stay visible behind
                    // the native one.
                    Object webViewA = ((OptionalValue) webViewPair.webViewA).value;
                    if (webViewA != null) {
                        ((WebView) webViewA).setVisibility(View.GONE);
                    }
                    Object webViewB = ((OptionalValue) webViewPair.webViewB).value;
                    if (webViewB != null) {
                        ((WebView) webViewB).setVisibility(View.GONE);
                    }
                    Objects.requireNonNull(value);
                    NativeAdHolder nativeAdHolder = (NativeAdHolder) value;
                    // The holder takes the container's format before it is handed to the
                    // controller.
                    nativeAdHolder.format = adContainer.format;
                    adController.startSession();
                    if (preload) {
                        adController.markReady();
                        nativeAdHolder.bindContext(context);
                    }
                    ArrayList arrayList = nativeAdHolder.trackingUrls;
                    if (arrayList != null) {
                        AdViewability viewability = nativeAdHolder.viewability;
                        if (viewability == null) {
                            NativeAdTracker tracker = new NativeAdTracker(context);
                            tracker.urls = arrayList;
                            nativeAdHolder.viewability = tracker;
                        } else {
                            viewability.start();
                        }
                    }
                    // The holder is delivered to the controller through a post, while
                    // renderResponse runs right away, so rendering starts before the posted task
                    // runs.
                    handler.post(new TaskDispatcher(3, adController, nativeAdHolder));
                    adContainer.renderResponse(adResponse);
                    return;
                }
                if (!TextUtils.isEmpty(adResponse.getVastXml())) {
                    adLogger.getClass();
                    AdLogger2.general.info("Received a VAST ad response.");
                    String vastXml2 = adResponse.getVastXml();
                    if (vastXml2 != null) {
                        // Escape the VAST XML so it can be embedded in a quoted string.
                        StringBuilder sb = new StringBuilder(vastXml2.length());
                        // For example, the input a"b plus a newline becomes a\"b\n, with a literal
                        // backslash before the n.
                        for (int rIdx = 0; rIdx < vastXml2.length(); rIdx = rIdx + 1) {
                            char ch = vastXml2.charAt(rIdx);
                            if (ch != '\b') {
                                if (ch != '\t') {
                                    if (ch != '\n') {
                                        if (ch != '\f') {
                                            if (ch != '\r') {
                                                if (ch != '\"') {
                                                    if (ch != '\\') {
                                                        if (ch >= ' ' && ch != '\u007f') {
                                                            sb.append(ch);
                                                        } else {
                                                            sb.append(" ");
                                                        }
                                                    } else {
                                                        sb.append("\\\\");
                                                    }
                                                } else {
                                                    sb.append("\\\"");
                                                }
                                            } else {
                                                sb.append("\\r");
                                            }
                                        } else {
                                            sb.append("\\f");
                                        }
                                    } else {
                                        sb.append("\\n");
                                    }
                                } else {
                                    sb.append("\\t");
                                }
                            } else {
                                sb.append("\\b");
                            }
                        }
                        str3 = sb.toString();
                    }
                    // For example, <VAST/> becomes {vast:"<VAST/>"}, which is the parameter string
                    // handed to the VAST mediation class.
                    String vast = StringHelper.concat("{vast:\"", str3, "\"}");
                    adContainer.loadMediation(adResponse, "com.socdm.d.adgeneration.mediation.VASTMediation", adResponse.getAdUnitId(), vast);
                    return;
                }
                // The SDK index is read through the creative params and mediation params. If any
                // link is missing it defaults to 0, which is even, so the response goes to the
                // WebView branch.
                Object nativeAdData6 = AdConfig2.getField(responseField2).value;
                Object responseV6 = (nativeAdData6 == null ? OptionalValue.empty() : ((NativeAdData) nativeAdData6).creativeParams).value;
                Object mediationV2 = (responseV6 == null ? OptionalValue.empty() : ((ResponseValue) responseV6).mediation).value;
                OptionalValue sdkIndex = mediationV2 == null ? OptionalValue.empty() : ((MediationParams) mediationV2).sdkIndex;
                Object defaultIndex = 0;
                Object indexValue = sdkIndex.value;
                // An odd SDK index marks a mediation response.
                if (((Integer) (indexValue != null ? indexValue : defaultIndex)).intValue() % 2 == 1) {
                    adLogger.getClass();
                    Logger3 logger = AdLogger2.general;
                    logger.info("Received a mediation ad response.");
                    // The mediation class name must pass ResponseValidator before it is loaded.
                    if (ResponseValidator.isValid(adResponse.getMediationClassName())) {
                        String mediationClassName = adResponse.getMediationClassName();
                        String adUnitId = adResponse.getAdUnitId();
                        try {
                            Object nativeAdData7 = AdConfig2.getField(responseField2).value;
                            Object responseV7 = (nativeAdData7 == null ? OptionalValue.empty() : ((NativeAdData) nativeAdData7).creativeParams).value;
                            Object mediationV3 = (responseV7 == null ? OptionalValue.empty() : ((ResponseValue) responseV7).mediation).value;
                            // If this lookup throws NetworkUnavailableException, str3 stays null
                            // and the mediation is loaded with null parameters.
                            Map map = (Map) (mediationV3 == null ? OptionalValue.empty() : ((MediationParams) mediationV3).mediationData).get();
                            str3 = new JSONObject(map).toString();
                        } catch (NetworkUnavailableException ignored) {
                        }
                        // The config is reset only after every field this branch needs has been
                        // read from it.
                        adConfig.reset();
                        adContainer.loadMediation(adResponse, mediationClassName, adUnitId, str3);
                    } else {
                        // For an unusable class name, the error is tracked and the ad reset. fail
                        // is called only while the validator holds fewer than 2 errors; with 2 or
                        // more, the method ends at the final return without reporting.
                        adController.getTracker().trackError(adResponse.getErrorMessage());
                        adContainer.resetAd();
                        if (ResponseValidator.errors.size() < 2) {
                            logger.error("Error of normal condition.");
                            adController.fail(communicationError);
                            return;
                        }
                    }
                } else {
                    adLogger.getClass();
                    Logger3 logger = AdLogger2.general;
                    logger.info("Received a WebView ad response.");
                    Point adSize = adContainer.adSize;
                    boolean transparent = adContainer.transparent;
                    AdWebViewClient client = new AdWebViewClient(adContainer);
                    WebViewLoadListener loadWV = new WebViewLoadListener(adContainer);
                    webViewPair.getClass();
                    AdLogger2 sharedLogger = AdLogger2.shared;
                    boolean hasWebView;
                    // The two web views are used alternately, one per response.
                    if (!webViewPair.toggled) {
                        // The flag flips on every WebView response: false selects A and sets it
                        // true, and the next response selects B and sets it false, giving the
                        // sequence A, B, A and so on. Each web view is created on first use and
                        // added to the container once.
                        webViewPair.toggled = true;
                        if (((OptionalValue) webViewPair.webViewA).isEmpty()) {
                            OptionalValue webViewA = webViewPair.createWebView(adSize, transparent, client, loadWV);
                            webViewPair.webViewA = webViewA;
                            Object value2 = webViewA.value;
                            if (value2 != null) {
                                adContainer.addView((WebView) value2);
                            }
                            logger.info("The ad webView (A) has been created.");
                        }
                        // Only the selected web view is made visible and the other is hidden, so
                        // just one ad shows at a time.
                        Object value3 = ((OptionalValue) webViewPair.webViewA).value;
                        if (value3 != null) {
                            ((WebView) value3).setVisibility(View.VISIBLE);
                        }
                        Object value4 = ((OptionalValue) webViewPair.webViewB).value;
                        if (value4 != null) {
                            ((WebView) value4).setVisibility(View.GONE);
                        }
                        logger.info("Use the ad webView (A).");
                        // hasWebView is false when createWebView returned an empty value.
                        hasWebView = ((OptionalValue) webViewPair.webViewA).isPresent();
                    } else {
                        webViewPair.toggled = false;
                        if (((OptionalValue) webViewPair.webViewB).isEmpty()) {
                            OptionalValue webViewB = webViewPair.createWebView(adSize, transparent, client, loadWV);
                            webViewPair.webViewB = webViewB;
                            Object value6 = webViewB.value;
                            if (value6 != null) {
                                adContainer.addView((WebView) value6);
                            }
                            logger.info("The ad webView (B) has been created.");
                        }
                        Object value7 = ((OptionalValue) webViewPair.webViewA).value;
                        if (value7 != null) {
                            ((WebView) value7).setVisibility(View.GONE);
                        }
                        Object value8 = ((OptionalValue) webViewPair.webViewB).value;
                        if (value8 != null) {
                            ((WebView) value8).setVisibility(View.VISIBLE);
                        }
                        logger.info("Use the ad webView (B).");
                        hasWebView = ((OptionalValue) webViewPair.webViewB).isPresent();
                    }
                    OptionalValue activeHolder;
                    if (!hasWebView) {
                        activeHolder = OptionalValue.empty();
                    } else {
                        // An MRAID bridge is created for the active web view, stored on the
                        // container and attached through the view's touch listener.
                        activeHolder = webViewPair.getActiveHolder();
                        Object value5 = activeHolder.value;
                        if (value5 != null) {
                            WebView view = (WebView) value5;
                            MraidBridge bridge = new MraidBridge(context);
                            adContainer.mraidHolder = new OptionalValue(bridge);
                            bridge.webView = view;
                            view.setOnTouchListener(new BridgeTouchListener(1, bridge));
                        }
                    }
                    if (activeHolder.isEmpty()) {
                        logger.error("Webview isn't created.");
                        adController.fail(AdError2.UNKNOWN);
                    } else {
                        logger.info("Prepared WebView.");
                    }
                    adContainer.prepareWebView();
                    adController.getTracker().trackWebView();
                    Object nativeAdData10 = AdConfig2.getField(adConfig.field).value;
                    Object htmlValue = (nativeAdData10 == null ? OptionalValue.empty() : ((NativeAdData) nativeAdData10).html).value;
                    String html = (String) (htmlValue != null ? htmlValue : emptyHtml);
                    // With MRAID enabled and no mraid.js in the HTML, the script tag is added
                    // after every "<body>" and MraidBridge.ready is set to false. HTML without
                    // "<body>" is left as it is.
                    if (adController.getTracker().isMraidEnabled() && !html.contains("mraid.js")) {
                        MraidBridge.ready = defaultFalse;
                        html = html.replace("<body>", "<body><script src=\"adg/mraid.js\" type=\"text/javascript\"></script>");
                    }
                    adContainer.startViewability();
                    logger.info("Create OM viewability.");
                    // A new tracker is built for each response and stored on the container, and
                    // its script is injected into the HTML. If injection throws, str3 stays null
                    // and null is logged and loaded.
                    AdViewability viewability = new ObstructionTracker(context);
                    adContainer.viewabilityTracker = new OptionalValue(viewability);
                    try {
                        str3 = ScriptInjector.injectScriptContentIntoHtml(viewability.scriptContent, html);
                    } catch (IllegalArgumentException | IllegalStateException | NullPointerException e) {
                        e.printStackTrace();
                    }
                    AdLogger2.verbose.info(str3);
                    if (activeHolder.isPresent()) {
                        Object webViewValue = activeHolder.value;
                        Objects.requireNonNull(webViewValue);
                        WebView webView2 = (WebView) webViewValue;
                        int apiVersion = AdConstants.apiVersion;
                        // The same URL is passed as both the base URL and the history URL, so the
                        // relative adg/mraid.js source resolves against that base.
                        webView2.loadDataWithBaseURL("https://d.socdm.com/adsv/v1", str3, "text/html", "UTF-8", "https://d.socdm.com/adsv/v1");
                    }
                }
                return;
            }
        }
        if (adResponse.isInvalid()) {
            adLogger.getClass();
            AdLogger2.general.info("Received invalid response.");
        } else {
            adLogger.getClass();
            AdLogger2.general.info("Received NoAd.");
        }
        adController.fail(AdError2.NO_AD);
    }
}
