/*
 * Acts as one tagged holder whose int tag and value field decide which role an instance plays.
 * Every method casts value to the single type it needs, so calling a method that belongs to
 * another role fails with a ClassCastException. A lazily built shared instance holds the ad client
 * configuration as a JSONObject, loaded from a local file or a bundled asset. Static getters read
 * typed settings from that object and fall back to defaults. Other instances adapt callbacks to
 * the object they wrap: bid results, billing updates, connection planning, a resumable HTTP
 * download, window insets, caption descriptors and event dispatch over a tree.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.component.wuh.ez.fvk;
import com.bytedance.sdk.component.wuh.ez.hxw;
import com.bytedance.sdk.component.wuh.ez.wuh_2;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.internal.client.zzfb;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.internal.ads.zzadj;
import com.google.android.gms.internal.ads.zzaek;
import com.google.android.gms.internal.ads.zzaer;
import com.google.android.gms.internal.ads.zzbms;
import com.google.android.gms.internal.ads.zzbnk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor used fixes the role for the lifetime of the instance, because type is final.
 * Only value is replaced later, by loadConfig and by getInstance, which both store a JSONObject
 * there.
 */
public final class TaggedHolder implements PurchaseListener, ApsAdListener, ConnectionFinder, InsetsListener, TrackerCallback, ValueSource, Providers, CancelListener, MenuCallback, hxw, zzadj, zzbms {
    /**
     * Written only inside getInstance while the class lock is held. Once set, it holds the
     * configuration JSONObject for the rest of the process.
     */
    public static TaggedHolder sharedInstance;
    /**
     * Incremented on every loadConfig call, whether or not it succeeds, and reported as a string
     * with each success or failure event. The third load, for example, reports "3".
     */
    public static int loadCount = 0;
    // Bradford chromatic adaptation matrix
    public static final TaggedHolder BRADFORD = new TaggedHolder(1,
            new float[]{0.8951F, -0.7502F, 0.0389F, 0.2664F, 1.7135F, -0.0685F, -0.1614F, 0.0367F, 1.0296F});
    /**
     * Read only by toString here. The EditText constructor sets it to 10 and the OptionalValue
     * constructor sets it to 14.
     */
    public final int type;
    public Object value;

    /**
     * Only tags 4, 6, 11 and 15 get a ready container. Every other tag leaves value null until a
     * caller assigns it, as getInstance does for tag 0.
     */
    public TaggedHolder(int i) {
        this.type = i;
        switch (i) {
            case 4:
                this.value = new AtomicReference<>(null);
                return;
            case 6:
                this.value = new LinkedHashMap();
                return;
            case 11:
                this.value = new EntryRegistry();
                return;
            case 15:
                // Starts the vector with a backing array of 16 slots.
                this.value = new ObjectVector(new ListItem[16]);
                return;
            default:
                return;
        }
    }

    public TaggedHolder(int i, Object obj) {
        this.type = i;
        this.value = obj;
    }

    public TaggedHolder(EditText editText) {
        this.type = 10;
        this.value = new MapBuilder(editText);
    }

    /**
     * Unwraps the optional at construction time. An absent value surfaces as an unchecked
     * BridgeException through sneakyThrow, so the constructor declares no checked exception.
     */
    public TaggedHolder(OptionalValue optionalValue) {
        this.type = 14;
        try {
            this.value = (AdConfig2) optionalValue.get();
        } catch (NetworkUnavailableException unused) {
            throw sneakyThrow(new BridgeException("AdBridgingObject is not present."));
        }
    }

    /**
     * The static synchronized method and the inner block lock the same class monitor, and the lock
     * is reentrant. On first use, initialize loads the configuration and schedules the refresh
     * task before the instance is published. Later callers therefore never see a half-loaded
     * holder, but the first caller pays for the load while holding the lock.
     */
    public static synchronized TaggedHolder getInstance() {
        TaggedHolder taggedHolder;
        synchronized (TaggedHolder.class) {
            if (sharedInstance == null) {
                TaggedHolder taggedHolder2 = new TaggedHolder(0);
                taggedHolder2.value = new JSONObject();
                taggedHolder2.initialize();
                sharedInstance = taggedHolder2;
            }
            taggedHolder = sharedInstance;
        }
        return taggedHolder;
    }

    /**
     * Indexes items by their first key, and the first item stored for a key wins. An item with
     * keys {7, 9} is stored under 7; a later item whose keys start with 7 is ignored. An item with
     * an empty keys array is never stored.
     */
    public void cacheEntry(CacheItem cacheItem) {
        Map map = (LinkedHashMap) this.value;
        long[] jArr = cacheItem.keys;
        if (jArr.length <= 0 || map.containsKey(Long.valueOf(jArr[0]))) {
            return;
        }
        map.put(Long.valueOf(cacheItem.keys[0]), cacheItem);
    }

    /**
     * Asks the wrapped source for availability first, so getValue on the source is never reached
     * while it reports itself unavailable.
     */
    @Override
    public OptionalValue getValue() {
        ValueSource source = (ValueSource) this.value;
        if (source.isUnavailable()) {
            return OptionalValue.empty();
        }
        return source.getValue();
    }

    @Override
    public void forwardEvent(SourceEvent sourceEvent) {
        ((ValueSource) this.value).forwardEvent(sourceEvent);
    }

    @Override
    public boolean isUnavailable() {
        return ((ValueSource) this.value).isUnavailable();
    }

    /**
     * Falls back to the default z in four cases: value is null, the feature_toggle section is
     * absent, the key is absent, or the section or entry has the wrong JSON type. With
     * {"feature_toggle":{"a":true}}, asking for "a" returns true, and asking for "b" returns z.
     */
    public boolean getFeatureFlag(String str, boolean z) {
        Object obj = this.value;
        if (obj != null && ((JSONObject) obj).has("feature_toggle")) {
            try {
                JSONObject jSONObject = ((JSONObject) this.value).getJSONObject("feature_toggle");
                return jSONObject.has(str) ? jSONObject.getBoolean(str) : z;
            } catch (JSONException unused) {
                AdLogger.d("Unable to get feature flag from configuration");
                return z;
            }
        }
        return z;
    }

    /**
     * Locks this, the same monitor loadConfig holds, so the read never overlaps a configuration
     * reload. A missing metrics section throws JSONException inside getJSONObject, which is
     * logged, and the method answers false.
     */
    public boolean getMetricFlag(String str) {
        boolean z;
        synchronized (this) {
            Object obj = this.value;
            z = false;
            if (obj != null) {
                try {
                    JSONObject jSONObject = ((JSONObject) obj).getJSONObject("metrics");
                    if (jSONObject.has(str)) {
                        z = jSONObject.getBoolean(str);
                    }
                } catch (JSONException unused) {
                    AdLogger.d("Unable to get metrics from configuration");
                }
            }
        }
        return z;
    }

    /**
     * Returns null when the section is absent or is not a JSON object. It expects value to already
     * hold a JSONObject and takes no lock.
     */
    public JSONObject getJsonSection(String str) {
        if (((JSONObject) this.value).has(str)) {
            try {
                return ((JSONObject) this.value).getJSONObject(str);
            } catch (JSONException unused) {
                AdLogger.d("Unable to get" + str + "from configuration");
                return null;
            }
        }
        return null;
    }

    /**
     * The incoming error is rewrapped with the same code and message, and the message is used only
     * in the log text. Kind 0 goes to the banner listener, and any other kind goes to the
     * interstitial listener. Both paths mark the shared state as failed and report error code 3.
     * Nothing happens when the request has no listener.
     */
    @Override
    public void onFailure(ApsError apsError) {
        CustomEventBridge bridge = ((ApsRequest) this.value).listener;
        if (bridge != null) {
            ApsError loadError = new ApsLoadError(apsError.code, apsError.message);
            String message = loadError.message;
            switch (bridge.kind) {
                case 0:
                    AdLog.logFailure("g12", "Failed to load the ad; ".concat(message));
                    ((AdState) bridge.state).failed = true;
                    ((CustomEventBannerListener) bridge.listener)
                            .h(new AdError(3,
                            "Fail to load custom banner ad in requestBannerAd in APSAdMobCustomBannerEvent class",
                            "com.amazon.device.ads", null));
                    break;
                default:
                    AdLog.logFailure("g12", "Failed to load the ad; ".concat(message));
                    ((AdState) bridge.state).failed = true;
                    ((CustomEventInterstitialListener) bridge.listener)
                            .h(new AdError(3, "Fail to load custom interstitial ad in loadInterstitialAd",
                            "com.amazon.device.ads", null));
                    break;
            }
        }
    }

    /**
     * Copies every response field into a fresh ad object. Width and height stay -1 unless the
     * request carried a slot. The state receives the ad and a load timestamp, and the bid id is
     * remembered, before rendering starts. Rendering code therefore already finds the loaded ad in
     * the state. Kind 0 renders as a banner, and any other kind renders as an interstitial.
     */
    @Override
    public void onSuccess(ApsResponse response) {
        ApsRequest request = (ApsRequest) this.value;
        if (request.listener != null) {
            AdSlot slot = request.slot;
            ApsAd ad = new ApsAd();
            ad.targeting = new HashMap<>();
            ad.extras = new HashMap<>();
            ad.bidId = response.bidId;
            ad.host = response.host;
            ad.pricePoint = response.pricePoint;
            ad.targeting = response.targeting;
            ad.extras = response.extras;
            ad.format = response.format;
            ad.encodedPrice = response.encodedPrice;
            ad.adMarkup = response.adMarkup;
            ad.creativeId = response.creativeId;
            ad.auctionId = response.auctionId;
            ad.refreshFlag = response.refreshFlag;
            ad.width = -1;
            ad.height = -1;
            if (slot != null) {
                ad.slot = slot;
                ad.width = AdSizes.widthOf(slot);
                ad.height = AdSizes.heightOf(slot);
            }
            // A failure while reading the first slot, for example when the slot list is empty, is
            // only recorded as an analytics event. Success handling continues.
            try {
                String slotId = ((SlotInfo) response.getSlots().get(0)).slotId;
            } catch (Exception e) {
                ApsAnalyticsUtils.recordEvent(1, 1, "Error in setting up slot id in ApsAd", e);
            }
            CustomEventBridge bridge = request.listener;
            switch (bridge.kind) {
                case 0: {
                    if (AdLog.isEnabled(LogLevel.Info)) {
                        Log.i("g12", " Load the smart ad successfully in APSAdMobCustomBannerEvent class");
                    }
                    AdState state = (AdState) bridge.state;
                    state.ad = ad;
                    state.loadedAt = new Date().getTime();
                    ((BidCache) bridge.cache).remember(ad.bidId);
                    ((CustomEventLoader) bridge.adapter)
                            .renderBanner(ad, (Context) bridge.context, (CustomEventBannerListener) bridge.listener,
                            (String) bridge.adUnitId, (String) bridge.placement, (AdOptions) bridge.options);
                    break;
                }
                default: {
                    Log.i("g12", " Load the ad successfully");
                    AdState state = (AdState) bridge.state;
                    state.ad = ad;
                    state.loadedAt = new Date().getTime();
                    ((BidCache) bridge.cache).remember(ad.bidId);
                    ((CustomEventLoader) bridge.adapter)
                            .renderInterstitial(ad, (Context) bridge.context,
                            (CustomEventInterstitialListener) bridge.listener, (String) bridge.adUnitId,
                            (String) bridge.placement, (AdOptions) bridge.options);
                    break;
                }
            }
        }
    }

    /**
     * Processes only the first purchase, and only when the response code is 0 and the list is
     * non-empty. The connection is then ended if its state is 2, whatever the outcome was.
     */
    @Override
    public void onPurchasesUpdated(BillingOutcome outcome, List list) {
        PurchaseHandler handler = (PurchaseHandler) this.value;
        if (outcome.responseCode == 0 && list != null && !list.isEmpty()) {
            handler.processPurchase((PurchaseRecord) list.get(0)).equals("");
        }
        BillingConnection client = (BillingConnection) handler.client;
        if (client != null && client.getConnectionState() == 2) {
            ((BillingConnection) handler.client).endConnection();
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuModel menu, MenuItem item) {
        return false;
    }

    /**
     * While the overflow menu is showing, closing callbacks are held back. Otherwise each
     * registered provider is told its menu closed. Iterating a copy-on-write list tolerates
     * providers being added or removed during the loop.
     */
    @Override
    public void onMenuModeChange(MenuModel menu) {
        Toolbar toolbar = (Toolbar) this.value;
        OverflowPresenter presenter = toolbar.a.t;
        if (presenter != null && presenter.isOverflowShowing()) {
            return;
        }
        for (MenuProviderRecord record : (CopyOnWriteArrayList<MenuProviderRecord>) toolbar.G.c_3) {
            record.provider.onMenuClosed();
        }
    }

    /**
     * Tries plans until one finishes or the call is canceled. A plan that is not ready first
     * connects; if that yields neither a follow-up plan nor an error, it takes the secure step. A
     * returned error is thrown. A follow-up plan is pushed to the front of the deferred queue and
     * tried next. The first IOException is kept and later ones are attached to it as suppressed.
     * Every Throwable leaving the method is rethrown unchecked.
     */
    @Override
    public Connection getPrimary() {
        try {
            IOException firstFailure = null;
            while (!((PlanSource) this.value).call.canceled) {
                try {
                    ConnectPlan plan = ((PlanSource) this.value).nextPlan();
                    if (!plan.isReady()) {
                        ConnectOutcome outcome = plan.connect();
                        if (outcome.nextPlan == null && outcome.error == null) {
                            outcome = plan.connectSecure();
                        }
                        ConnectPlan nextPlan = outcome.nextPlan;
                        Throwable error = outcome.error;
                        if (error != null) {
                            throw error;
                        }
                        if (nextPlan != null) {
                            ((PlanSource) this.value).deferredPlans.addFirst(nextPlan);
                            continue;
                        }
                    }
                    return plan.finish();
                } catch (IOException e) {
                    if (firstFailure == null) {
                        firstFailure = e;
                    } else {
                        ErrorUtils.addSuppressed(firstFailure, e);
                    }
                    // Once no retry is possible, the first failure is thrown, carrying the later
                    // ones as suppressed exceptions.
                    if (!((PlanSource) this.value).canRetry(null)) {
                        throw firstFailure;
                    }
                }
            }
            // Reached only after the loop sees the call canceled.
            Failures.raise("Canceled");
            return null;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public PlanSource getSecondary() {
        return (PlanSource) this.value;
    }

    /**
     * When the local-config flag is on and an application context exists, this creates the config
     * directory that readConfigFile looks in. The configuration is then loaded synchronously
     * before the follow-up task is scheduled.
     */
    public void initialize() {
        if (PrivacyFlags.LOCAL_CONFIG.isEnabled()) {
            Context context = AdRegistry.appContext;
            if (context != null) {
                File filesDir = context.getFilesDir();
                File file = new File(filesDir.getAbsolutePath() + "/config");
                if (!file.isDirectory() && !file.exists()) {
                    file.mkdir();
                }
            }
        }
        loadConfig(null);
        Scheduler.INSTANCE.schedule(new ConfigTask(19, this));
    }

    /**
     * Picks its source in this order: the given string, then the local file (only when no string
     * was given and the flag is on), then the bundled asset. value is replaced only after parsing
     * succeeds, so a failed load keeps the previous configuration.
     */
    public synchronized void loadConfig(String str) {
        loadCount++;
        try {
            if (str == null && PrivacyFlags.LOCAL_CONFIG.isEnabled()) {
                str = readConfigFile();
            }
            String str2 = str == null ? ConfigLoader.readAsset("aps_mobile_client_config.json") : str;
            this.value = new JSONObject(str2);
            ConfigEvents.record("remoteJsonFetchSuccess", String.valueOf(loadCount), null);
        } catch (IOException | RuntimeException | JSONException e) {
            ApsAnalyticsUtils.recordEvent(1, 1, "Error loading the configuration from assets", e);
            ConfigEvents.record("remoteJsonFetchFailed", String.valueOf(loadCount), null);
        }
    }

    public void register(LoadEntry entry) {
        Results.ignore(((EntryRegistry) this.value).add(entry));
    }

    /**
     * For an index that has a child view, the adapter is told about the detach and the child's
     * animation is cleared before removal. The index is passed to removeViewAt even when no child
     * is found there.
     */
    public void removeViewAt(int i) {
        RecyclerView recyclerView = (RecyclerView) this.value;
        View childAt = recyclerView.getChildAt(i);
        if (childAt != null) {
            androidx.recyclerview.widget.i holder = RecyclerView.I(childAt);
            androidx.recyclerview.widget.d adapter = recyclerView.l;
            if (adapter != null && holder != null) {
                adapter.onViewDetachedFromWindow(holder);
            }
            childAt.clearAnimation();
        }
        recyclerView.removeViewAt(i);
    }

    /**
     * The logged name comes from the holder's own string value, not from the argument.
     */
    @Override
    public void logTrackingSuccess(String str) {
        Logs.logger.e("Tracker calling is succeeded(" + ((String) this.value) + ").");
    }

    @Override
    public void onCancel() {
        ((Cancellable) this.value).cancel();
    }

    /**
     * A transport failure ends the task with code 30000 and the exception's message.
     */
    @Override
    public void ez(wuh_2 call, IOException iOException) {
        ((DownloadTask) this.value).fail(30000, iOException.getMessage());
    }

    /**
     * Codes 30002, 30003 and 30001 mark a null response, a missing body stream and any thrown
     * failure. An unsuccessful response passes on its own code and message. totalLength adds the
     * resume offset to the body length: startOffset 1000 and a 20000-byte body give 21000. Bytes
     * are written from the file position offset. The finally block always closes the stream, body
     * and response, and completes the task only when the file length equals totalLength.
     */
    @Override
    public void ez(wuh_2 call, com.bytedance.sdk.component.wuh.ez.vu response) {
        DownloadTask task = (DownloadTask) this.value;
        if (response == null) {
            task.fail(30002, "response is empty");
            return;
        }
        InputStream stream = null;
        fvk body = null;
        try {
            task.success = response.agm();
            if (!task.success) {
                task.fail(response.hxw(), response.egr());
            } else {
                body = response.da();
                if (task.success && body != null) {
                    task.totalLength = body.ez() + task.startOffset;
                    stream = body.hxw();
                }
                if (stream != null) {
                    int bufferSize = DownloadConfig.bufferSize;
                    byte[] buffer = new byte[bufferSize];
                    long offset = task.startOffset;
                    task.progress.ux();
                    int filled = 0;
                    long total = 0L;
                    // filled always equals total modulo bufferSize, because each read asks for at
                    // most the free space. The buffer is therefore full exactly when total reaches
                    // a multiple of bufferSize. With bufferSize 8192 and a 20000-byte range,
                    // writes happen at totals 8192, 16384 and 20000.
                    while (true) {
                        int read = stream.read(buffer, filled, bufferSize - filled);
                        if (read == -1) {
                            break;
                        }
                        filled += read;
                        total += read;
                        // Cancellation stops the loop before the current buffer is written, so
                        // those bytes never reach the file.
                        if (task.canceled) {
                            break;
                        }
                        // write out once the buffer is full or the whole range has been read
                        if (total % bufferSize == 0L || total == task.totalLength - task.startOffset) {
                            synchronized (task.lock) {
                                RandomAccessFile file = task.file;
                                int intValue = Long.valueOf(offset).intValue();
                                task.progress.ze();
                                try {
                                    file.seek(intValue);
                                    file.write(buffer, 0, filled);
                                } catch (Throwable th) {
                                    com.bytedance.sdk.openadsdk.uzo.hxw.ez(th,
                                            "WOEg2wGlYtHOXNwTgwGlJk3lY5YMsXnIjk/ZScIHqSxe4WOYBrhgxs5c3lmJHrU8UuI=",
                                            "becpkAyaYMuFWeJJhR2z", "Wv49kA24", 69,
                                            "4648c66349247523d1a6c97d43fdc4bc");
                                    throw th;
                                }
                                // Wakes one waiter once the written data reaches the target. With
                                // startOffset 1000 and targetOffset 9000, the write at total 8192
                                // gives 9192, which is at least 9000, so notify fires.
                                if (task.waiting && task.targetOffset > -1L
                                        && total + task.startOffset >= task.targetOffset) {
                                    task.lock.notify();
                                }
                                // Moves the file position past the bytes just written and empties
                                // the buffer for the next chunk.
                                offset += filled;
                                filled = 0;
                            }
                        }
                    }
                } else {
                    task.fail(30003, "input_stream is empty");
                }
            }
        } catch (Throwable th) {
            com.bytedance.sdk.openadsdk.uzo.hxw.ez(th,
                    "WOEg2wGlYtHOXNwTgwGlJk3lY5YMsXnIjk/ZScIHqSxe4WOYBrhgxs5O1kmNAq89Se0o2wC9as+F",
                    "duspnAKYZtCORthciCGsKULNLJYLuUDKkEaTDA==", "VOAfkBCsZsmTTw==", 184,
                    "e61c123d76f640f6a5d5781d48934374");
            task.fail(30001, th.getMessage());
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
                if (body != null) {
                    body.close();
                }
                response.close();
                if (task.success && task.outputFile.length() == task.totalLength) {
                    task.complete();
                }
            } catch (Throwable th) {
                com.bytedance.sdk.openadsdk.uzo.hxw.ez(th,
                        "WOEg2wGlYtHOXNwTgwGlJk3lY5YMsXnIjk/ZScIHqSxe4WOYBrhgxs5O1kmNAq89Se0o2wC9as+F",
                        "duspnAKYZtCORthciCGsKULNLJYLuUDKkEaTDA==", "VOAfkBCsZsmTTw==", 203,
                        "9f444faacb28b5f126b6c099d0bb62e6");
            }
        }
    }

    @Override
    public void onError(Exception exc) {
        Logs.logger.e("Tracker calling is failed(" + ((String) this.value) + ").");
    }

    /**
     * Returns early while the view has no delegate. A RemoteException from the delegate is logged
     * rather than passed to the caller.
     */
    public void setMediaContent(MediaContent mediaContent) {
        zzbnk zzbnkVar = ((NativeAdView) this.value).b;
        if (zzbnkVar == null) {
            return;
        }
        try {
            // Only null or zzfb content reaches the delegate; zzfb passes its own content. Any
            // other MediaContent is only logged.
            if (mediaContent instanceof zzfb) {
                zzbnkVar.N3(((zzfb) mediaContent).a());
            } else if (mediaContent == null) {
                zzbnkVar.N3(null);
            } else {
                zzo.a("Use MediaContent provided by NativeAd.getMediaContent");
            }
        } catch (RemoteException e) {
            zzo.d("Unable to call setMediaContent on delegate", e);
        }
    }

    /**
     * Assigning the value the field already holds returns at once, so b(false) runs only on a real
     * change.
     */
    @Override
    public void g(float f) {
        zzaer zzaerVar = ((zzaek) this.value).c;
        if (zzaerVar.f == f) {
            return;
        }
        zzaerVar.f = f;
        zzaerVar.b(false);
    }

    @Override
    public InsetsSnapshot onApplyWindowInsets(View view, InsetsSnapshot insets) {
        InsetsImpl impl = insets.impl;
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.value;
        // Equal insets leave the layout untouched and are returned as given. Any change stores
        // them, hands them to the child behaviors, requests a layout and returns what the
        // behaviors leave.
        if (!Objects.equals(coordinatorLayout.n, insets)) {
            coordinatorLayout.n = insets;
            // Only a positive top inset turns on background drawing. Drawing is skipped when there
            // is no top inset and no background.
            boolean z = insets.getTopInset() > 0;
            coordinatorLayout.o = z;
            coordinatorLayout.setWillNotDraw(!z && coordinatorLayout.getBackground() == null);
            if (!impl.isConsumed()) {
                int childCount = coordinatorLayout.getChildCount();
                int i = 0;
                while (true) {
                    if (i < childCount) {
                        View childAt = coordinatorLayout.getChildAt(i);
                        WeakHashMap weakHashMap = ViewCompatState.registry;
                        ChildLayoutParams layoutParams = (ChildLayoutParams) childAt.getLayoutParams();
                        // Children that do not fit system windows or have no behavior are skipped.
                        // The loop stops at the first behavior whose returned insets are consumed.
                        if (childAt.getFitsSystemWindows() && layoutParams.behavior != null) {
                            insets = layoutParams.behavior.onApplyWindowInsets(coordinatorLayout, childAt, insets);
                            if (insets.impl.isConsumed()) {
                                break;
                            }
                        }
                        i++;
                    } else {
                        break;
                    }
                }
            }
            coordinatorLayout.requestLayout();
        }
        return insets;
    }

    /**
     * Only tag 1, the shared adaptation matrix constant, has a custom name.
     */
    @Override
    public String toString() {
        switch (this.type) {
            case 1:
                return "Bradford";
            default:
                return super.toString();
        }
    }

    /**
     * Returns the int at key str in section str2, or the default i. Any RuntimeException while
     * reaching the section is recorded and yields the default. A missing section or key also
     * yields the default. A value that cannot be read as an int, such as {"k":"abc"}, is logged
     * and yields the default.
     */
    public static Integer getConfigInt(int i, String str, String str2) {
        JSONObject jSONObject;
        try {
            jSONObject = getInstance().getJsonSection(str2);
        } catch (RuntimeException e) {
            ApsAnalyticsUtils.recordEvent(2, 1, "Fail to execute getClientConfigVal method", e);
            return Integer.valueOf(i);
        }
        try {
            if (jSONObject != null && jSONObject.has(str)) {
                return Integer.valueOf(jSONObject.getInt(str));
            }
            return Integer.valueOf(i);
        } catch (Exception unused) {
            try {
                AdLogger.i("Unable to get" + str2 + "for " + str + " from configuration. Using default value");
            } catch (RuntimeException e) {
                ApsAnalyticsUtils.recordEvent(2, 1, "Fail to execute getClientConfigVal method", e);
            }
            return Integer.valueOf(i);
        }
    }

    /**
     * A missing apsmetricsv2 section makes getJsonSection return null, and the following call
     * throws a RuntimeException. A missing mobile object throws JSONException. Both are logged,
     * and str2 is returned.
     */
    public static String getMobileConfigString(String str, String str2) {
        try {
            JSONObject jSONObject = getInstance().getJsonSection("apsmetricsv2").getJSONObject("mobile");
            return jSONObject != null && jSONObject.has(str) ? jSONObject.getString(str) : str2;
        } catch (RuntimeException | JSONException e) {
            AdLog.logError("qv0", "Error reading the String config value apsmetricsv2 : mobile : " + str + " - " + e);
            return str2;
        }
    }

    /**
     * Follows the same two-stage fallback as getConfigInt, returning str2 whenever the section,
     * the key or a readable string value is missing.
     */
    public static String getConfigStringInSection(String str, String str2, String str3) {
        JSONObject jSONObject;
        try {
            jSONObject = getInstance().getJsonSection(str3);
        } catch (RuntimeException e) {
            ApsAnalyticsUtils.recordEvent(2, 1, "Fail to execute getClientConfigVal method", e);
            return str2;
        }
        try {
            return jSONObject != null && jSONObject.has(str) ? jSONObject.getString(str) : str2;
        } catch (Exception unused) {
            try {
                AdLogger.i("Unable to get" + str3 + "for " + str + " from configuration. Using default value");
            } catch (RuntimeException e) {
                ApsAnalyticsUtils.recordEvent(2, 1, "Fail to execute getClientConfigVal method", e);
            }
            return str2;
        }
    }

    /**
     * Locks the loader class, and returns null when there is no context or no file. Each line is
     * trimmed and followed by a newline, so "  {" becomes "{\n". A JSON string cannot span lines,
     * so trimming line ends removes only whitespace outside strings.
     */
    public static String readConfigFile() throws IOException {
        synchronized (ConfigLoader.class) {
            Context context = AdRegistry.appContext;
            if (context != null) {
                File filesDir = context.getFilesDir();
                File file = new File(filesDir.getAbsolutePath() + "/config/aps_mobile_client_config.json");
                if (!file.exists()) {
                    return null;
                }
                InputStream fileInputStream = new FileInputStream(file);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                try {
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        bufferedReader.close();
                        fileInputStream.close();
                        return sb.toString();
                    }
                    sb.append(readLine.trim());
                    sb.append("\n");
                }
                } finally {
                    bufferedReader.close();
                    fileInputStream.close();
                }
            }
        }
        return null;
    }

    /**
     * Reads descriptors of the form tag byte, length byte, body, and jumps to the end of each body
     * afterwards. Unknown tags and unread bytes are therefore skipped. Only tag 134 builds a new
     * list, and the last such descriptor wins. Without one, the held list is returned. The service
     * count is the low 5 bits of the first body byte.
     */
    public List parseCaptionTracks(Session session) {
        List tracks = (List) this.value;
        ByteScanner scanner = new ByteScanner((byte[]) session.data);
        while (scanner.bytesLeft() > 0) {
            int tag = scanner.readUnsignedByte();
            int length = scanner.readUnsignedByte();
            int end = scanner.position + length;
            if (tag == 134) {
                ArrayList arrayList = new ArrayList();
                tracks = arrayList;
                int count = scanner.readUnsignedByte() & 31;
                for (int i = 0; i < count; i++) {
                    String language = scanner.readString(3, StandardCharsets.UTF_8);
                    int flags = scanner.readUnsignedByte();
                    boolean z = (flags & 128) != 0;
                    int channel;
                    String mimeType;
                    // A set high bit selects the 708 format, with the channel taken from the low 6
                    // bits: flags 0x85 give channel 5. Otherwise the 608 format is used with
                    // channel 1.
                    if (z) {
                        channel = flags & 63;
                        mimeType = "application/cea-708";
                    } else {
                        mimeType = "application/cea-608";
                        channel = 1;
                    }
                    byte options = (byte) scanner.readUnsignedByte();
                    scanner.skipBytes(1);
                    List initData;
                    // For 708 services, the init data is a single byte: 1 when bit 0x40 of the
                    // options byte is set, otherwise 0.
                    if (z) {
                        byte[] bArr = CaptionBytes.DEFAULT;
                        initData = Collections.singletonList((options & 64) != 0 ? new byte[]{1} : new byte[]{0});
                    } else {
                        initData = null;
                    }
                    FormatBuilder builder = new FormatBuilder();
                    builder.mimeType = MimeTypeUtils.normalize(mimeType);
                    builder.language = language;
                    builder.channel = channel;
                    builder.initData = initData;
                    arrayList.add(new TrackFormat(builder));
                }
            }
            scanner.setPosition(end);
        }
        return tracks;
    }

    /**
     * Dispatches pending events only for an item in state 3 that is attached and neither detached
     * nor deactivated. The event list itself is left intact. Every visited item has needsUpdate
     * cleared, and children are walked depth-first after their parent.
     */
    public static void walkTree(ListItem listItem) {
        if (listItem.state == 3 && !listItem.detached && !listItem.deactivated && listItem.attached) {
            ObjectVector pending = listItem.pendingEvents;
            if (pending != null) {
                int size = pending.size;
                if (size > 0) {
                    Object[] items = pending.items;
                    int i = 0;
                    do {
                        PendingEvent pendingEvent = (PendingEvent) items[i];
                        ((EventHandler) pendingEvent.handler).handle((EventData) pendingEvent.event);
                        i++;
                    } while (i < size);
                }
            }
        }
        listItem.needsUpdate = false;
        ObjectVector children = listItem.getChildren();
        int i = children.size;
        if (i > 0) {
            Object[] objArr = children.items;
            int i2 = 0;
            do {
                walkTree((ListItem) objArr[i2]);
                i2++;
            } while (i2 < i);
        }
    }

    /**
     * The cast to T is erased, so any Throwable, including a checked one, is thrown without being
     * declared. The RuntimeException return type lets callers write "throw sneakyThrow(...)", and
     * the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
