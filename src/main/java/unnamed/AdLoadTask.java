/*
 * Runs one step of an ad container's lifecycle on its handler, chosen by the integer action code.
 * Action 0 resets the container, cancels any pending load, and then checks the MRAID script,
 * permissions, connectivity and the host activity. Only if all of these pass does it snapshot the
 * shared configuration into a request and hand a chain of request steps to a queue for fetching.
 * Action 1 stops the container, action 2 stops the refresh timer and posts action 0, and any other
 * code posts action 2. The checker's requestInProgress flag is shared state that keeps requests
 * from overlapping; each early-failure path below clears it before reporting.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class AdLoadTask implements Runnable {

    public final AdContainer adContainer;
    /**
     * Action code read by run(): 0 loads an ad, 1 stops, 2 refreshes and then loads, and any other
     * value is sent on as 2.
     */
    public final int action;

    public AdLoadTask(AdContainer adContainer, int action) {
        this.action = action;
        this.adContainer = adContainer;
    }

    public final void run() {
        int action = this.action;
        boolean status = true;
        AdContainer adContainer = this.adContainer;
        switch (action) {
            case 0:
                // The timers, ad view and state are reset before the pending load is cancelled, so
                // the new load starts from an empty container.
                adContainer.stopTimers();
                adContainer.clearAdView();
                adContainer.resetState();
                AdController adController = adContainer.controller;
                adController.getClass();
                AdLogger2.log.debug("Cancel loading an ad.");
                AdLoadParams adLoadParams = (AdLoadParams) adController.loadParams;
                adLoadParams.cancelLoading();
                adContainer.logger.getClass();
                AdLogger2.log.debug("Start loading an ad.");
                AdResponseHandler adResponseHandler = new AdResponseHandler(adContainer);
                AdLogger2 adLogger2 = AdLogger2.INSTANCE;
                Logger2 logger2 = AdLogger2.log;
                logger2.debug("Start loading an ad.");
                new PendingLoad(0);
                // Each failure path below reports through this callback, which wraps the
                // controller and a handler bound to this container.
                ResultCallback resultCallback = new ResultCallback(0, adController, adResponseHandler);

                AdNetworkChecker adNetworkChecker = (AdNetworkChecker) adLoadParams.networkChecker;
                ScriptHolder scriptHolder = (ScriptHolder) adLoadParams.scriptHolder;
                // Load the MRAID script from assets only once
                if (!scriptHolder.loaded) {
                    scriptHolder.script = AssetUtils.readAsset((Context) scriptHolder.context, "adg_mraid.js");
                    scriptHolder.loaded = true;
                }
                String str = (String) scriptHolder.script;
                // status starts true and becomes false only for a non-empty script, so a true
                // value here means the MRAID script is missing or empty.
                if (str != null && str.length() != 0) {
                    status = false;
                }
                if (status) {
                    ConfigHolder configHolder = (ConfigHolder) adNetworkChecker.config;
                    // mraidAvailable is written under the config lock because the same lock guards
                    // the other config fields read later.
                    synchronized (configHolder.lock) {
                        configHolder.mraidAvailable = false;
                    }
                }
                // If a request is already running, this run returns quietly without calling
                // resultCallback, so the earlier request's result is the only one delivered.
                if (adNetworkChecker.requestInProgress) {
                    return;
                }
                adNetworkChecker.requestInProgress = true;
                // checkCallingOrSelfPermission returns 0, which is PERMISSION_GRANTED, when the
                // permission is held.
                boolean hasInternet = ((Context) adNetworkChecker.context).checkCallingOrSelfPermission("android.permission.INTERNET") == 0;
                boolean hasNetworkState = ((Context) adNetworkChecker.context).checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0;
                // Both permissions are required. For example, with INTERNET granted and
                // ACCESS_NETWORK_STATE denied, this logs "INTERNET=true,
                // ACCESS_NETWORK_STATE=false", clears the flag and reports a NoAdResult failure.
                if (!hasInternet || !hasNetworkState) {
                    adNetworkChecker.requestInProgress = false;
                    ((AdLogger2) adNetworkChecker.logger).getClass();
                    AdLogger2.log.warn("Required permissions missing. INTERNET=" + hasInternet + ", ACCESS_NETWORK_STATE=" + hasNetworkState);
                    resultCallback.invoke(AdResponse2.failure(new NoAdResult(null)));
                } else {
                    ContextHolder contextHolder = (ContextHolder) adNetworkChecker.contextHolder;
                    Object state = contextHolder.state;
                    Context context = (Context) contextHolder.context;
                    // status is reused as the connectivity result. A null context, a null active
                    // network or any exception from the lookup all leave it false.
                    try {
                        if (context == null) {
                            throw new NetworkUnavailableException();
                        }
                        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
                        if (activeNetworkInfo == null) {
                            throw new NetworkUnavailableException();
                        }
                        status = (activeNetworkInfo.isConnected());
                    } catch (Exception e) {
                        Logger2.global.error("Failed to check network connection.", e);
                        status = false;
                    }
                    if (!status) {
                        adNetworkChecker.requestInProgress = false;
                        // Lack of connectivity is reported as a NetworkErrorResult rather than a
                        // NoAdResult, so callers can tell the two failures apart.
                        resultCallback.invoke(AdResponse2.failure(new NetworkErrorResult("No network connection", null)));
                    } else {
                        WeakReference weakReference = (WeakReference) adNetworkChecker.activityRef;
                        // A missing or cleared reference lets the request go ahead; only a live
                        // activity that is finishing or destroyed stops it.
                        if (weakReference != null) {
                            Activity activity = (Activity) weakReference.get();
                            if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                                adNetworkChecker.requestInProgress = false;
                                ((AdLogger2) adNetworkChecker.logger).getClass();
                                AdLogger2.log.warn("Activity is finishing or destroyed. Skip ad request.");
                                resultCallback.invoke(AdResponse2.failure(new NoAdResult(null)));
                                return;
                            }
                        }
                        AdvertisingIdProvider advertisingIdProvider = (AdvertisingIdProvider) adNetworkChecker.advertisingIdProvider;
                        advertisingIdProvider.prepare();
                        AdvertisingIdProvider advertisingIdProvider2 = (AdvertisingIdProvider) adNetworkChecker.advertisingIdProvider;
                        advertisingIdProvider2.prepare();
                        AdvertisingIdProvider advertisingIdProvider3 = (AdvertisingIdProvider) adNetworkChecker.advertisingIdProvider;
                        advertisingIdProvider3.prepare();
                        int requestOption;
                        // The lookup value selects the request option: 1 gives 2, 2 gives 3, and
                        // anything else gives 1.
                        switch (TypeLookup.mapping[2]) {
                            case 1:
                                requestOption = 2;
                                break;
                            case 2:
                                requestOption = 3;
                                break;
                            default:
                                requestOption = 1;
                                break;
                        }
                        AdRequestService adRequestService = (AdRequestService) adNetworkChecker.requestService;
                        ConfigHolder configHolder2 = (ConfigHolder) adNetworkChecker.config;
                        String str2;
                        // The identifier is read under the lock, and a null value is sent as an
                        // empty string.
                        synchronized (configHolder2.lock) {
                            str2 = (String) configHolder2.identifier;
                        }
                        if (str2 == null) {
                            str2 = "";
                        }
                        ConfigHolder configHolder3 = (ConfigHolder) adNetworkChecker.config;
                        ArrayList list;
                        // The entries are copied while the lock is held, so the request keeps a
                        // snapshot that later config changes don't affect.
                        synchronized (configHolder3.lock) {
                            list = new ArrayList<>((ArrayList) configHolder3.entries);
                        }
                        boolean optionEnabled = ((ConfigHolder) adNetworkChecker.config).isOptionEnabled();

                        SignalMap signalMap = (SignalMap) ((ConfigHolder) adNetworkChecker.config).signals;
                        // Signals and params are copied into new maps before conversion, so the
                        // request does not share the config's live maps.
                        ConcurrentHashMap concurrentHashMap = new ConcurrentHashMap((ConcurrentHashMap) signalMap.map);
                        ParamMap paramMap = (ParamMap) ((ConfigHolder) adNetworkChecker.config).params;
                        ConcurrentHashMap map = new ConcurrentHashMap((ConcurrentHashMap) paramMap.map);
                        // VariantHolder links the checker to resultCallback, and adCallback2 below
                        // wraps it as the final step's callback.
                        VariantHolder variantHolder = new VariantHolder(16, adNetworkChecker, resultCallback);

                        AdRequest3 adRequest = new AdRequest3(str2);
                        adRequest.items = CollectionUtils.toList(list);
                        adRequest.optionEnabled = optionEnabled;
                        adRequest.signals = MapUtils.toMap(concurrentHashMap);
                        adRequest.params = MapUtils.toMap(map);
                        adRequest.option = requestOption;
                        AdLoader adLoader = (AdLoader) adRequestService.loader;
                        AdCallback2 adCallback2 = new AdCallback2(5, variantHolder);
                        AdNetwork adNetwork = new AdNetwork();

                        // Steps are queued in this order: sources for phases 0, 1 and 2, the
                        // result step, and then a source built with the two-argument constructor.
                        // All of them share adLoader and adRequest.
                        AdRequestSource originalPhase = new AdRequestSource(adLoader, adRequest, 0);
                        AdRequestQueue adRequestQueue = new AdRequestQueue(originalPhase);

                        originalPhase = new AdRequestSource(adLoader, adRequest, 1);
                        adRequestQueue.enqueue(originalPhase);

                        originalPhase = new AdRequestSource(adLoader, adRequest, 2);
                        adRequestQueue.enqueue(originalPhase);

                        AdTaskStepWithResult adTaskCallbackStep = new AdTaskStepWithResult(adLoader, adNetwork, adRequest);
                        adRequestQueue.enqueue(adTaskCallbackStep);

                        originalPhase = new AdRequestSource(adRequest, adLoader);
                        adRequestQueue.enqueue(originalPhase);


                        AdTaskCallbackStep adTaskCallbackStep2 = new AdTaskCallbackStep(1, adLoader, adNetwork, adCallback2);
                        // fetchAd starts the queue on the default executor, with
                        // adTaskCallbackStep2 as the step that receives the outcome.
                        adRequestQueue.fetchAd(adTaskCallbackStep2, AdResponse2.defaultExecutor());
                    }
                }
                return;

            case 1:
                adContainer.logger.getClass();
                AdLogger2.log.debug("ADG is stopping.");
                // The controller is marked inactive before onStopped runs.
                adContainer.controller.active = false;
                adContainer.onStopped();
                return;

            case 2:
                adContainer.refreshTimer.stop();
                // Instead of loading inline, the load is posted as a new action-0 task, so it runs
                // in a later handler turn after the timer has stopped.
                adContainer.handler.post(new AdLoadTask(adContainer, 0));
                return;

            default:
                // An unknown code posts action 2, which then posts action 0, so loading starts
                // after two handler turns.
                adContainer.handler.post(new AdLoadTask(adContainer, 2));
                return;
        }
    }

}
