/*
 * Turns WebView page and navigation callbacks into actions on an ad container and its controller.
 * A page start sets a flag, and the next page finish consumes it. That finish handling loads the
 * response, builds an HTML display engine and registers obstruction reasons, so it runs once per
 * started load. Loading errors and unexpected finish URLs are reported to the controller as
 * communication errors, and a lost render process destroys both WebViews of the container's pair.
 * When settings are active, requests for mraid.js are served locally and mraid: navigations are
 * handled through the container's bridge.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public final class AdWebViewClient extends BaseWebViewClient {

    public final AdContainer adWebView;
    /**
     * Set by onPageStarted and cleared by onPageFinished, so a finish with no start since the last
     * handled finish does nothing after the guard checks.
     */
    public boolean pageStarted = false;

    public AdWebViewClient(AdContainer container) {
        super(0, container);
        this.adWebView = container;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        AdContainer container = this.adWebView;
        AdController controller = container.controller;
        // Finish handling runs only with no loading task, a non-null response, and either a
        // non-empty payload or no load pending; unlike onReceivedError, a null response skips
        // everything.
        if (container.loadingTask == null) {
            AdResponse response = container.response;
            if (response != null && (!response.getPayload().isEmpty() || !container.isLoadPending)) {
                if (this.pageStarted) {
                    // Clearing the flag first means a repeated finish for the same start is
                    // ignored.
                    this.pageStarted = false;
                    container.loadResponse(container.response);
                    int code = AdConstants.code;
                    // Only a page whose URL contains this fixed endpoint prefix is treated as the
                    // creative; any other finished URL is logged and reported as a communication
                    // error below.
                    if (url.contains("https://d.socdm.com/adsv/v1")) {
                        if (controller.getSettings().isActive()) {
                            container.bridge.ifPresent(new CallbackDispatcher(1, this));
                        }

                        // Once the creative page is up, the controller is told that the load
                        // started and then that it finished, back to back in that order.
                        controller.onLoadStarted();
                        controller.onLoadFinished();
                        AdResponse loadedResponse = container.response;
                        // Any earlier display is measured before it is replaced by the new engine
                        // below.
                        Object previousDisplay = container.display.value;
                        if (previousDisplay != null) {
                            ((AdMeasurer) previousDisplay).measure();
                        }
                        AdConfig2 config = loadedResponse.config;
                        HtmlDisplayConfig displayConfig;
                        if (container.loadingTask != null) {
                            // Copies the configured interfaces before appending the default one,
                            // so the config's own list is not modified.
                            ArrayList interfaces = new ArrayList<>(config.getInterfaces());
                            interfaces.add(JsInterfaceKind.DEFAULT);
                            displayConfig = new HtmlDisplayConfig(config.getHtml(), interfaces);
                        } else {
                            displayConfig = new HtmlDisplayConfig(config.getHtml(), config.getInterfaces());
                        }

                        HtmlDisplayEngine engine = new HtmlDisplayEngine(new HtmlDisplayContext("HTMLDisplay", container.getContext(), view, displayConfig, container.logger));
                        // The new engine becomes the container's display before its listener is
                        // attached and the follow-up task is posted to the container's handler.
                        container.display = new OptionalValue(engine);
                        engine.addListener(new AdEventRouter(container, loadedResponse, config, engine, 0));
                        container.handler.post(new TaskDispatcher(2, this, view));
                        // Obstruction reasons 1 and 2 are added only when the controller enables
                        // obstruction, a tracker exists and it reports the WebView as visible.
                        if (controller.obstructionEnabled) {
                            Object tracker = container.obstruction.value;
                            if (tracker != null) {
                                ObstructionTracker obstructionTracker = (ObstructionTracker) tracker;
                                if (obstructionTracker.isViewVisible(view)) {
                                    obstructionTracker.addReason(1);
                                    obstructionTracker.addReason(2);
                                }
                            }
                        }

                        ArrayList errors = container.errors;
                        // Errors gathered on the container are raised together as one aggregated
                        // exception, after the display setup above has already been done.
                        if (errors.size() > 0) {
                            throw ErrorAggregator.aggregate(0, errors);
                        }
                    } else {
                        AdLogger2.LOG.logWarning("Ad creative error.");
                        controller.reportError(AdError2.COMMUNICATION_ERROR);
                    }
                }

            }
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.pageStarted = true;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        AdContainer container = this.adWebView;
        if (container.loadingTask == null) {
            AdResponse response = container.response;
            // Unlike onPageFinished, a missing response still lets the error through, so failures
            // before any response arrives are reported; a pending load with an empty payload is
            // ignored.
            if (response == null || !response.getPayload().isEmpty() || !container.isLoadPending) {
                AdLogger2.LOG.logMessage("WebView received error. errorCode=" + errorCode + ", description=" + description + ", failingUrl=" + failingUrl);
                container.controller.reportError(AdError2.COMMUNICATION_ERROR);
            }
        }
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        AdContainer container = this.adWebView;
        WebViewPair pair = container.webViewPair;
        // Handles the loss only on API 26 and later and only for the pair's current WebView; any
        // other WebView falls back to the superclass.
        if (Build.VERSION.SDK_INT >= 26 && pair.getCurrent().webView == view) {
            if (detail != null && detail.didCrash()) {
                AdLogger2.LOG.logWarning("Render process for this WebView has crashed.");
            } else {
                AdLogger2.LOG.logWarning("Render process is gone for this WebView. Unspecified cause.");
            }

            // Both WebViews of the pair are destroyed, each only if present, since the renderer
            // they depend on is gone.
            Object primary = ((OptionalValue) pair.primary).value;
            if (primary != null) {
                pair.destroy(container, (WebView) primary);
            }
            Object secondary = ((OptionalValue) pair.secondary).value;
            if (secondary != null) {
                pair.destroy(container, (WebView) secondary);
            }
            // Returning true tells the WebView framework the loss was handled, so the app process
            // is not killed.
            return true;
        } else {
            return super.onRenderProcessGone(view, detail);
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        AdContainer container = this.adWebView;
        // Serves the bridge's local script when settings are active and the URL's last path
        // segment, after lowercasing, is mraid.js; the query is not part of that segment, so a
        // path ending in /MRAID.JS?v=2 still matches.
        return container.controller.getSettings().isActive() && "mraid.js".equals(Uri.parse(request.getUrl().toString().toLowerCase(Locale.US)).getLastPathSegment()) ? MraidBridge.createResponse(container.context) : super.shouldInterceptRequest(view, request);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        AdContainer container = this.adWebView;
        AdLogger2.LOG.logMessage("called shouldOverrideUrlLoading:" + url);
        // Bridge routing applies only with active settings and a present bridge; otherwise the
        // hit-test check at the end decides alone.
        if (container.controller.getSettings().isActive() && container.bridge.isPresent()) {
            Object bridgeValue = container.bridge.value;
            Objects.requireNonNull(bridgeValue);
            MraidBridge bridge = (MraidBridge) bridgeValue;
            UrlLoadResult result;
            resolve: {
                // Without a bridge listener every URL is blocked, because a false result makes
                // this method return true.
                if (bridge.listener == null) {
                    bridge.userInteraction = false;
                    result = new UrlLoadResult(false);
                } else {
                    if (url != null) {
                        Locale locale = Locale.US;
                        String scheme = Uri.parse(url.toLowerCase(locale)).getScheme();
                        // Only the mraid scheme is parsed as a command; other schemes and a null
                        // URL fall through to an allowed result with no redirect.
                        if (scheme != null && scheme.equals("mraid")) {
                            // The query comes from the original-case URL while the host comes from
                            // the lowercased one, so command names match in any case but parameter
                            // values keep theirs; text after a second question mark is dropped.
                            String[] parts = url.split("\\?", 0);
                            Uri uri = Uri.parse(url.toLowerCase(locale));
                            if (uri == null) {
                                bridge.userInteraction = false;
                                result = new UrlLoadResult(false);
                                break resolve;
                            }
                            String host = uri.getHost();
                            String query;
                            if (1 < parts.length) {
                                query = parts[1];
                            } else {
                                query = null;
                            }
                            HashMap params;
                            // Each &-separated entry is split at its first equals sign, and a key
                            // without one maps to an empty string, so open?url=abc&x yields
                            // {url=abc, x=""}; a repeated key keeps its last value.
                            if (query != null) {
                                params = new HashMap<>();
                                String[] pairs = query.split("&");
                                for (String entry : pairs) {
                                    String[] keyValue = entry.split("=", 2);
                                    if (keyValue.length == 2) {
                                        params.put(keyValue[0], keyValue[1]);
                                    } else {
                                        params.put(keyValue[0], "");
                                    }
                                }
                            } else {
                                params = new HashMap<>();
                            }
                            if (host == null) {
                                bridge.userInteraction = false;
                                result = new UrlLoadResult(false);
                                break resolve;
                            }
                            // Each of these commands fires an error and then a completion on the
                            // listener with its own event code (close 1, expand 2, usecustomclose
                            // 3, resize 5, setorientationproperties 6) and blocks the load.
                            if (host.equals("expand")) {
                                MraidEvents.fireError(2, bridge.listener, "not implementation");
                                MraidEvents.fireComplete(2, bridge.listener);
                                bridge.userInteraction = false;
                                result = new UrlLoadResult(false);
                                break resolve;
                            }
                            if (host.equals("usecustomclose")) {
                                MraidEvents.fireError(3, bridge.listener, "not implementation");
                                MraidEvents.fireComplete(3, bridge.listener);
                                bridge.userInteraction = false;
                                result = new UrlLoadResult(false);
                                break resolve;
                            }
                            if (host.equals("resize")) {
                                MraidEvents.fireError(5, bridge.listener, "not implementation");
                                MraidEvents.fireComplete(5, bridge.listener);
                                bridge.userInteraction = false;
                                result = new UrlLoadResult(false);
                                break resolve;
                            }
                            if (host.equals("open")) {
                                String target = (String) params.get("url");
                                try {
                                    // An open is honoured only after a user interaction has been
                                    // flagged on the bridge; building the result from the url
                                    // parameter may throw MalformedURLException, which becomes an
                                    // error event instead.
                                    if (bridge.userInteraction) {
                                        result = new UrlLoadResult(target);
                                    } else {
                                        MraidEvents.fireError(4, bridge.listener, "not user interaction");
                                        result = new UrlLoadResult(false);
                                    }
                                } catch (MalformedURLException e) {
                                    MraidEvents.fireError(4, bridge.listener, "url parameter error");
                                    result = new UrlLoadResult(false);
                                } finally {
                                    // Every path through this block clears userInteraction, so one
                                    // interaction permits at most one open; here the finally also
                                    // makes completion event 4 fire whichever branch ran.
                                    MraidEvents.fireComplete(4, bridge.listener);
                                    bridge.userInteraction = false;
                                }
                                break resolve;
                            }
                            if (host.equals("close")) {
                                MraidEvents.fireError(1, bridge.listener, "not implementation");
                                MraidEvents.fireComplete(1, bridge.listener);
                                bridge.userInteraction = false;
                                result = new UrlLoadResult(false);
                                break resolve;
                            }
                            if (host.equals("setorientationproperties")) {
                                MraidEvents.fireError(6, bridge.listener, "not implementation");
                                MraidEvents.fireComplete(6, bridge.listener);
                                bridge.userInteraction = false;
                                result = new UrlLoadResult(false);
                                break resolve;
                            }
                            // An mraid host that matches no command is blocked.
                            bridge.userInteraction = false;
                            result = new UrlLoadResult(false);
                            break resolve;
                        }
                    }
                    bridge.userInteraction = false;
                    result = new UrlLoadResult(true);
                }
            }
            // A blocked result stops the WebView from loading the URL by returning true.
            if (!result.allowed) {
                AdLogger2.LOG.logMessage("stop URL loading");
                return true;
            }

            // An allowed result carrying a URI is handed to the superclass and consumed here
            // instead of loading in the ad WebView.
            Uri redirect = (Uri) result.value;
            if (redirect != null) {
                super.shouldOverrideUrlLoading(view, redirect.toString());
                return true;
            }
        }

        // A hit-test type above 0, which is HitTestResult.UNKNOWN_TYPE, means the navigation
        // followed a hit on page content, so it goes to the superclass and is consumed; any other
        // navigation returns false and loads normally.
        if (view.getHitTestResult() != null && view.getHitTestResult().getType() > 0) {
            super.shouldOverrideUrlLoading(view, url);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        AdContainer container = this.adWebView;
        // Uses the same match as the request-based overload above, for callers that pass only the
        // URL string.
        return container.controller.getSettings().isActive() && "mraid.js".equals(Uri.parse(url.toLowerCase(Locale.US)).getLastPathSegment()) ? MraidBridge.createResponse(container.context) : super.shouldInterceptRequest(view, url);
    }
}
