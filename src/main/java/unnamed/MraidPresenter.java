/*
 * Drives an MRAID-style script bridge for an interstitial placement. The first constructor builds
 * a coroutine scope on the main dispatcher, the bridge, a creative handler, a provider that uses
 * that scope, and a view-state flow, and it sets state to 2. initialize then sends setup calls
 * through the bridge as JavaScript strings and starts two flow collectors in the scope, so those
 * collectors live only as long as the scope.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public final class MraidPresenter {
    public final Object renderer;
    public final Object eventHandler;
    public final Object scope;
    public final Object mraidBridge;
    public final Object creativeHandler;
    public int state;
    public final Object bidTokenProvider;
    public final Object viewState;
    public final Object viewStateFlow;

    public MraidPresenter(Context context, com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.f renderer,
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.b eventHandler) {
        this.renderer = renderer;
        this.eventHandler = eventHandler;
        // Read only for its class-initialization side effect.
        BaseDispatcher dispatcher = DispatcherProvider.dispatcher;
        this.scope = ScopeFactory.createScope(MainDispatcherSource.dispatcher);
        this.mraidBridge = new com.facebook.ads.a(7, renderer);
        this.creativeHandler = new com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid.b(context, this);
        this.state = 2;
        this.bidTokenProvider = new com.moloco.sdk.internal.services.bidtoken.v(renderer, context, (CoroutineScopeRef) this.scope);
        this.viewState = StateFlowFactory.create(new com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.w(true, 3));
        // viewStateFlow and viewState refer to the same flow object.
        this.viewStateFlow = this.viewState;
    }

    public void initialize() {
        this.state = 2;
        com.facebook.ads.a bridge = (com.facebook.ads.a) this.mraidBridge;
        // getClass() throws NullPointerException at once if the bridge is null.
        bridge.getClass();
        bridge.c("mraidbridge.setSupports(false,false,false,false,true)");
        int i = this.state;
        if (i == 0) {
            throw null;
        }
        // JSONObject.quote turns the name into a quoted, escaped JSON string, so it can sit inside
        // the script call.
        bridge.c("mraidbridge.setState(" + JSONObject.quote(com.moloco.sdk.acm.db.d.a(i)) + ")");
        bridge.c("mraidbridge.setPlacementType(" + JSONObject.quote("interstitial") + ")");
        com.moloco.sdk.internal.services.bidtoken.v provider = (com.moloco.sdk.internal.services.bidtoken.v) this.bidTokenProvider;
        // Seeds the bridge with the current value of provider.i before either collector is
        // launched.
        bridge.k(((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.a0) ((ObservableState) provider.i).getValue()).a);
        FlowLaunchers.launchIn(new OnEachFlow((ObservableState) provider.f, new FlowCollectorTask(this, null, 4), 2), (CoroutineScopeRef) this.scope);
        ObservableState viewStates = (ObservableState) provider.i;
        FlowLaunchers.launchIn(new OnEachFlow(viewStates, new SuspendTask(this, null, 18), 2), (CoroutineScopeRef) this.scope);
    }

    /**
     * Stores the given values directly and creates no scope, bridge or flows, so initialize needs
     * an instance built by the first constructor.
     */
    public MraidPresenter(String renderer, String eventHandler, String scope, String mraidBridge, MutableFlowState viewStateFlow,
            String creativeHandler, String bidTokenProvider, String viewState, int state) {
        this.renderer = renderer;
        this.eventHandler = eventHandler;
        this.scope = scope;
        this.mraidBridge = mraidBridge;
        this.viewStateFlow = viewStateFlow;
        this.creativeHandler = creativeHandler;
        this.bidTokenProvider = bidTokenProvider;
        this.viewState = viewState;
        this.state = state;
    }
}
