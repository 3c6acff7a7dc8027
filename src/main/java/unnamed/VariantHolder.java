/*
 * Packs many unrelated roles into one final class: the int kind chosen by the constructor decides
 * what the untyped primary and secondary fields hold, and each method casts them back to the types
 * its role expects. Roles include a two-level bitmap cache, a billing event logger that wraps a
 * stored base record and sends it through a transport, a cue timeline over sorted times, a
 * saved-state registry helper, a transport-stream program table reader, a rollouts parser and
 * several ad and future callbacks. Only w, l and toString switch on kind; every other method
 * assumes the instance came from the matching constructor, and otherwise a cast or null field
 * makes it throw. The billing log methods share the base record in primary, and logCountedEvent
 * and logFullEvent replace it, so later log calls see the new value.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;
import android.view.WindowInsetsAnimation;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.internal.ads.zzauv;
import com.google.android.gms.internal.ads.zzbqs;
import com.google.android.gms.internal.ads.zzbus;
import com.google.android.gms.internal.ads.zzbvb;
import com.google.android.gms.internal.ads.zzbwm;
import com.google.android.gms.internal.ads.zzbxn;
import com.google.android.gms.internal.ads.zzbxz;
import com.google.android.gms.internal.ads.zzcgv;
import com.google.android.gms.internal.ads.zzcha;
import com.google.android.gms.internal.ads.zzchc;
import com.google.android.gms.internal.ads.zzclg;
import com.google.android.gms.internal.ads.zzcly;
import com.google.android.gms.internal.ads.zzcnv;
import com.google.android.gms.internal.ads.zzczg;
import com.google.android.gms.internal.ads.zzczn;
import com.google.android.gms.internal.ads.zzdsz;
import com.google.android.gms.internal.ads.zzdwi;
import com.google.android.gms.internal.ads.zzhed;
import com.google.android.gms.internal.ads.zzheh;
import com.google.android.gms.internal.ads.zzhr;
import com.google.android.gms.internal.ads.zzhv;
import com.google.android.gms.internal.ads.zzhw;
import com.google.android.gms.internal.measurement.zzao;
import com.google.android.gms.internal.measurement.zzg;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzgl;
import com.google.android.gms.internal.play_billing.zzjj;
import com.google.android.gms.internal.play_billing.zzjl;
import com.google.android.gms.internal.play_billing.zzjp;
import com.google.android.gms.internal.play_billing.zzju;
import com.google.android.gms.internal.play_billing.zzjx;
import com.google.android.gms.internal.play_billing.zzjz;
import com.google.android.gms.internal.play_billing.zzkd;
import com.google.android.gms.internal.play_billing.zzke;
import com.google.android.gms.internal.play_billing.zzkg;
import com.google.android.gms.internal.play_billing.zzko;
import com.google.android.gms.internal.play_billing.zzkt;
import com.google.android.gms.internal.play_billing.zzku;
import com.google.android.gms.internal.play_billing.zzkw;
import com.google.android.gms.internal.play_billing.zzld;
import com.google.android.gms.internal.play_billing.zzlg;
import com.google.android.gms.internal.play_billing.zzlk;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import net.daldalix.shogi.R;
import net.daldalix.shogi.ShogiApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// حامل متعدد الأغراض: قيمة kind تحدد دور الحقلين primary و secondary
public final class VariantHolder implements TableSectionReader,
 ValueProvider, TimedCueList, ArrayDispatcher, BitmapCache, zzauv, NamedSource, zzchc, MediationAdLoadCallback, zzhv, zzhed, MeasurementStep, zzcnv {
    /**
     * Fixed at construction; only w, l and toString read it, and the rest of the methods rely on
     * the field types their constructor set.
     */
    public final int kind;
    /**
     * Both fields stay mutable because reset, scheduleDelayed, zza_4, logCountedEvent and
     * logFullEvent overwrite them after construction.
     */
    public Object secondary;
    public Object primary;

    /**
     * Kind 11 pairs a SharedLock with a DeferredState, and kind 13 pairs a 16-slot reference table
     * with its ReferenceQueue. Any other kind gets the timer layout that reset and scheduleDelayed
     * use: a ContextHolder whose two slots start empty, plus an empty pending action in secondary.
     */
    public VariantHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 11:
                this.primary = new SharedLock(27);
                this.secondary = new DeferredState();
                break;
            case 13:
                this.primary = new ReferenceTable(new Reference[16]);
                this.secondary = new ReferenceQueue();
                break;
            default:
                // scheduleDelayed later puts the Timer in holder.primary and the scheduled task in
                // holder.secondary.
                ContextHolder holder = new ContextHolder(6, false);
                holder.primary = OptionalValue.empty();
                holder.secondary = OptionalValue.empty();
                this.secondary = OptionalValue.empty();
                this.primary = holder;
                break;
        }
    }

    /**
     * The outer argument is accepted but not stored.
     */
    public VariantHolder(int kind, Object outer, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Both fields stay null and the flag is ignored, so only methods that read neither field can
     * be used on such an instance.
     */
    public VariantHolder(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * Kind 21: secondary keeps the Context, and primary starts null so that zza_4 builds the cache
     * directory on its first call.
     */
    public VariantHolder(Context context) {
        this.kind = 21;
        this.secondary = context;
        this.primary = null;
    }

    public VariantHolder(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Kind 27, the billing logger: primary holds the base record that every log method copies into
     * its event, and secondary holds the transport wrapper that receives each event.
     */
    public VariantHolder(Context context, zzkg data) {
        this.kind = 27;
        BillingTransport opt = new BillingTransport(0);
        try {
            // Any Throwable while setting up the transport runtime or building the transport marks
            // the wrapper disabled, so the logger is still constructed.
            TransportRuntime.initialize(context);
            opt.transport = TransportRuntime.getInstance().newFactory(TransportDestinations.DEFAULT).getTransport("PLAY_BILLING_LIBRARY", new PayloadEncoding("proto"), new ProtoSerializer(0));
        } catch (Throwable ex) {
            opt.disabled = true;
        }
        this.secondary = opt;
        this.primary = data;
    }

    /**
     * Kind 26: w and l take their kind-26 branch and read the sink from primary and the zzczn from
     * secondary.
     */
    public VariantHolder(zzczn handler, ResultSink context) {
        this.kind = 26;
        this.primary = context;
        this.secondary = handler;
    }

    /**
     * Kind 29: l takes its default branch and passes this string and zzbqs to the target's b0. The
     * handler is only null-checked and is not kept.
     */
    public VariantHolder(zzdwi handler, String str, zzbqs data) {
        this.kind = 29;
        this.primary = str;
        this.secondary = data;
        Objects.requireNonNull(handler);
    }

    /**
     * Kind 19 stores only the provider, and primary stays null.
     */
    public VariantHolder(SourceConfig provider) {
        this.kind = 19;
        this.secondary = provider;
    }

    /**
     * Kind 5 is used by restoreState and saveState, which read the controller back from primary.
     */
    public VariantHolder(SavedStateController ref) {
        this.kind = 5;
        this.primary = ref;
        this.secondary = new ContextHolder(5, ref);
    }

    /**
     * Kind 6 keeps one SampleSink slot per caption format in the list, and fillCaptionTracks fills
     * those slots. An empty list gives an empty array, so that method then does nothing.
     */
    public VariantHolder(List list) {
        this.kind = 6;
        this.primary = list;
        this.secondary = new SampleSink[list.size()];
    }

    public VariantHolder(ExecutorService executor) {
        this.kind = 2;
        this.secondary = new TaskQueue(0);
        this.primary = executor;
    }

    /**
     * Kind 1, the two-level cache behind put, lookup and trimMemory. The LRU cache in secondary is
     * bounded by maxSize and is given this holder, and primary is the fallback store for bitmaps
     * too large for it.
     */
    public VariantHolder(int maxSize, FallbackCache provider) {
        this.kind = 1;
        this.primary = provider;
        this.secondary = new BitmapLruCache(maxSize, this);
    }

    /**
     * Kind 12: without a listener the handler is dropped to null, so postUpdate does nothing. With
     * a listener, a null handler throws at once.
     */
    public VariantHolder(Handler handler, PlaybackListener bridge) {
        this.kind = 12;
        if (bridge != null) {
            Objects.requireNonNull(handler);
        } else {
            handler = null;
        }
        this.primary = handler;
        this.secondary = bridge;
    }

    /**
     * Kind 14 keeps the lower and upper inset bounds, and toString prints them.
     */
    public VariantHolder(WindowInsetsAnimation.Bounds bounds) {
        this.kind = 14;
        this.primary = InsetValues.of(bounds.getLowerBound());
        this.secondary = InsetValues.of(bounds.getUpperBound());
    }

    /**
     * Kind 10: consume reuses this 4-byte BitReader for each program table entry instead of
     * allocating one per entry.
     */
    public VariantHolder(TransportStreamExtractor handler) {
        this.kind = 10;
        this.secondary = handler;
        this.primary = new BitReader(new byte[4], 4, 2, (byte) 0);
    }

    private void ignoreError(Throwable throwable) {
    }

    /**
     * A bitmap whose allocation size is larger than the LRU limit could not fit even in an empty
     * cache. So any entry under the key is removed, and the bitmap goes to the fallback store
     * together with its size.
     */
    @Override
    public void put(CacheKey key, Bitmap bitmap, Map metadata) {
        // This size is both the test against the limit and the weight stored with the entry.
        int kb = BitmapUtils.allocationSize(bitmap);
        BitmapLruCache cache = (BitmapLruCache) this.secondary;
        int maxSize;
        // maxSize is read inside the cache's lock, the same lock trimMemory takes to read size.
        synchronized (cache.lock) {
            maxSize = cache.maxSize;
        }
        if (kb <= maxSize) {
            cache.put(key, new CacheEntry(bitmap, metadata, kb));
        } else {
            // Removing first keeps an older bitmap under the same key from still being returned by
            // lookup, which only reads the LRU level.
            cache.remove(key);
            ((FallbackCache) this.primary).put(key, bitmap, metadata, kb);
        }
    }

    /**
     * Only the LRU level is searched, so bitmaps handed to the fallback store are not found here.
     * A miss returns null.
     */
    @Override
    public CachedValue lookup(CacheKey key) {
        CacheEntry entry = (CacheEntry) ((BitmapLruCache) this.secondary).get(key);
        return entry != null ? new CachedValue(entry.bitmap, entry.extras) : null;
    }

    /**
     * Level 40 or above trims the cache to size -1. Levels 10 to 19 halve it; for example, a
     * current size of 900 trims to 450. Every other level, including 20 to 39 and anything below
     * 10, leaves the cache alone.
     */
    @Override
    public void trimMemory(int level) {
        if (level >= 40) {
            ((BitmapLruCache) this.secondary).trimToSize(-1);
        } else if (10 <= level && level < 20) {
            BitmapLruCache cache = (BitmapLruCache) this.secondary;
            int currentSize;
            synchronized (cache.lock) {
                currentSize = cache.size;
            }
            cache.trimToSize(currentSize / 2);
        }
    }

    /**
     * The arguments are not used. It builds a validatorHtmlLoaded message carrying the id from the
     * map in secondary and passes it to d on the validator's b field.
     */
    @Override
    public void y(int code, String file, String message, boolean success) {
        zzdsz validator = (zzdsz) this.primary;
        Map parameters = (Map) this.secondary;
        HashMap eventData = PrefsHelper.hashMapOf("messageType", "validatorHtmlLoaded");
        eventData.put("id", (String) parameters.get("id"));
        validator.b.d(eventData);
    }

    /**
     * For kind 26, the sink is failed first, and then a CleanupTask for the handler runs on
     * zzcgv.f. Every other kind ignores the error.
     */
    @Override
    public void w(Throwable throwable) {
        switch (this.kind) {
            case 26:
                ((ResultSink) this.primary).fail(throwable);
                zzczn handler = (zzczn) this.secondary;
                zzcgv.f.execute(new CleanupTask(18, handler));
                break;
            default:
                // لا شيء في الحالات الأخرى
                break;
        }
    }

    /**
     * Logs the rejection, passes a zzbvb error to the zzcha in primary, and then calls d on the
     * zzbus in secondary.
     */
    @Override
    public void zza_3() {
        zze.k("callJs > getEngine: Promise rejected");
        zzbvb zzbvb = new zzbvb("Unable to obtain a JavascriptEngine.");
        ((zzcha) this.primary).c(zzbvb);
        ((zzbus) this.secondary).d();
    }

    /**
     * Calls f on the zzg in primary with the name in secondary and the event, then returns that
     * same zzg.
     */
    @Override
    public zzg apply(zzao event) {
        zzg log = (zzg) this.primary;
        log.f((String) this.secondary, event);
        return log;
    }

    /**
     * Cancels through the ContextHolder in primary and replaces the pending action with an empty
     * value.
     */
    public void reset() {
        ((ContextHolder) this.primary).cancel();
        this.secondary = OptionalValue.empty();
    }

    /**
     * The upstream source is wrapped in a CachedPrefixSource together with a zzhr over the byte
     * prefix in secondary and the prefix length; for example, a 16-byte prefix passes 16.
     */
    @Override
    public zzhw zza() {
        int sdkFlag = zzclg.w;
        zzhw upstream = ((zzhv) this.primary).zza();
        byte[] prefix;
        zzhr prefixSource = new zzhr(prefix = (byte[]) this.secondary);
        int length = prefix.length;
        return new CachedPrefixSource(prefixSource, length, upstream);
    }

    /**
     * On the first call it builds the volley folder inside the context's cache directory and keeps
     * it in primary. Later calls return that same File without using the context again.
     */
    @Override
    public File zza_4() {
        File dir = (File) this.primary;
        if (dir == null) {
            Context ctx = (Context) this.secondary;
            dir = new File(ctx.getCacheDir(), "volley");
            this.primary = dir;
        }
        return dir;
    }

    /**
     * Copies the base record into a new zzkw builder, sets the checkout data through zzkw.q and
     * sends the result. Any Throwable, including a bad cast, is logged under BillingLogger and
     * swallowed, so the caller never sees it.
     */
    public void logCheckoutEvent(zzlg data) {
        try {
            BillingTransport log = (BillingTransport) this.secondary;
            zzku builder = zzkw.s();
            builder.e((zzkg) this.primary);
            builder.d();
            zzkw.q((zzkw) builder.b, data);
            log.log((zzkw) builder.c());
        } catch (Throwable t) {
            zzc.i("BillingLogger", "Unable to log.", t);
        }
    }

    /**
     * A null mapper is reported to the zzbxz in primary through f, and the method returns null.
     * Otherwise the mapper is wrapped in zzbxn and passed to k4, and the method returns a
     * NativeAdEventForwarder over the zzbwm in secondary.
     */
    @Override
    public Object onSuccess(Object wrapper) {
        NativeAdEventForwarder result;
        zzbxz server = (zzbxz) this.primary;
        UnifiedNativeAdMapper mapper = (UnifiedNativeAdMapper) wrapper;
        if (mapper == null) {
            zzo.f("Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.");
            result = null;
            try {
                if (false) throw new RemoteException();
                server.f("Adapter returned null.");
            } catch (RemoteException ex) {
                zzo.d("", ex);
            }
            return result;
        }
        try {
            if (false) throw new RemoteException();
            server.k4(new zzbxn(mapper));
        } catch (RemoteException ex) {
            zzo.d("", ex);
        }
        zzbwm connector = (zzbwm) this.secondary;
        result = new NativeAdEventForwarder(connector);
        return result;
    }

    /**
     * Passes the result of the error's b to b on the zzbxz in primary. A RemoteException is only
     * logged.
     */
    @Override
    public void onFailure(AdError error) {
        try {
            if (false) throw new RemoteException();
            ((zzbxz) this.primary).b(error.b());
        } catch (RemoteException ex) {
            zzo.d("", ex);
        }
    }

    /**
     * Builds one assignment per entry of rolloutsMetadata, each stamped with the payload's
     * templateVersion. The parameter value is taken from the cache in primary, then from the cache
     * in secondary, and is an empty string if neither holds the key.
     */
    public RolloutsState parseRollouts(ConfigContainer payload) throws RemoteConfigException {
        JSONArray rollouts = payload.rolloutsMetadata;
        long timestamp = payload.templateVersion;
        HashSet set = new HashSet();
        for (int i = 0; i < rollouts.length(); i++) {
            try {
                JSONObject item = rollouts.getJSONObject(i);
                String id = item.getString("rolloutId");
                JSONArray keysArray = item.getJSONArray("affectedParameterKeys");
                // Only the first affected key is used; extra keys are logged and dropped. An empty
                // keys array yields the key "" through optString.
                if (keysArray.length() > 1) {
                    String warning = String.format("Rollout has multiple affected parameter keys.Only the first key will be included in RolloutsState. rolloutId: %s, affectedParameterKeys: %s", id, keysArray);
                    Log.w("FirebaseRemoteConfig", warning);
                }
                String key = keysArray.optString(0, "");
                ConfigContainer active = ((ConfigCache) this.primary).getCached();
                String currentValue = null;
                if (active != null) {
                    try {
                        // getString throws when the key is absent. That is caught and treated as
                        // no value, so the lookup moves on to the cache in secondary.
                        currentValue = active.configs.getString(key);
                    } catch (JSONException ignore) {
                        currentValue = null;
                    }
                }
                if (currentValue == null) {
                    ConfigContainer fallback = ((ConfigCache) this.secondary).getCached();
                    if (fallback != null) {
                        try {
                            currentValue = fallback.configs.getString(key);
                        } catch (JSONException ignore) {
                            currentValue = null;
                        }
                    }
                    // The fallback to an empty string happens only in this branch, so a value
                    // found in the primary cache is used as it is.
                    currentValue = (currentValue != null) ? currentValue : "";
                }
                int schemaVersion = RolloutAssignment.schemaVersion;
                RolloutAssignmentBuilder builder = new RolloutAssignmentBuilder();
                if (id == null) throw new NullPointerException("Null rolloutId");
                builder.rolloutId = id;
                String variant = item.getString("variantId");
                if (variant == null) throw new NullPointerException("Null variantId");
                builder.variantId = variant;
                if (key == null) throw new NullPointerException("Null parameterKey");
                builder.parameterKey = key;
                builder.parameterValue = currentValue;
                builder.templateVersion = timestamp;
                builder.setFlags |= 1;
                set.add(builder.build());
            } catch (JSONException ex) {
                throw new RemoteConfigException("Exception parsing rollouts metadata to create RolloutsState.", ex);
            }
        }
        return new RolloutsState(set);
    }

    /**
     * Attaches the controller if needed, then keeps the nested bundle stored under the registry
     * key as the restored state. It reports an illegal state once the owner's lifecycle is at
     * STARTED or later, and also on any call after a successful restore. A null bundle, or one
     * without the key, restores null but still counts as restored.
     */
    public void restoreState(Bundle bundle) {
        SavedStateController callback = (SavedStateController) this.primary;
        LifecycleSource source = (SavedStateOwner) callback.owner;
        if (!callback.attached) {
            callback.attach();
        }
        if (source.getLifecycle().getCurrentState().compareTo(LifecycleState.STARTED) >= 0) {
            Errors.illegalState(source.getLifecycle().getCurrentState(), "performRestore cannot be called when owner is ");
        } else if (!callback.restored) {
            callback.restoredState = bundle != null && bundle.containsKey("androidx.lifecycle.BundlableSavedStateRegistry.key") ?
                    BundleReader.getBundleOrThrow(bundle, "androidx.lifecycle.BundlableSavedStateRegistry.key") : null;
            callback.restored = true;
        } else {
            Logger3.illegalState("SavedStateRegistry was already restored.");
        }
    }

    /**
     * The parent is marked not loading and its signal entries are cleared before the callback
     * runs, whichever way the response went.
     */
    public void handleAdResponse(AdResponse2 response) {
        ResultCallback callback = (ResultCallback) this.secondary;
        AdNetworkChecker parent = (AdNetworkChecker) this.primary;
        AdLogger2 log = (AdLogger2) parent.logger;
        parent.loading = false;
        ((ConcurrentHashMap) ((SignalMap) ((ConfigHolder) parent.signals).signalMap).entries).clear();
        OptionalValue resultOpt = response.result;
        // A present result is parsed and passed on as a success. A JsonParseException becomes a
        // NoAdResult with a parse-error message instead of propagating.
        if (resultOpt.isPresent()) {
            try {
                Object json = resultOpt.value;
                callback.invoke(AdResponse2.success(ResponseField.parse(new OptionalValue(json))));
            } catch (JsonParseException ex) {
                AdLogger2.instance.warn("Failed to parse response: " + ex);
                callback.invoke(AdResponse2.failure(new NoAdResult("Response parse error", ex)));
            }
        } else {
            // With no result, the error slot is read directly and its value is cast to Throwable.
            Throwable error = (Throwable) response.error.value;
            AdLogger2.instance.warn("Ad request failed: " + error);
            callback.invoke(AdResponse2.failure(new NoAdResult(error)));
        }
    }

    /**
     * Replaces any earlier action: reset cancels the previous one, the new action is stored in
     * secondary, and a fresh Timer runs a ScheduledTask wrapping a PostedAction on this holder
     * after delayMillis. The timer and task are kept in the ContextHolder that reset cancels
     * through.
     */
    public void scheduleDelayed(long delayMillis, Runnable action) {
        this.reset();
        System.currentTimeMillis();
        this.secondary = new OptionalValue(action);
        ContextHolder holder = (ContextHolder) this.primary;
        PostedAction postedAction = new PostedAction(16, this);
        holder.cancel();
        ScheduledTask task = new ScheduledTask(1, postedAction);
        holder.secondary = new OptionalValue(task);
        // Each call creates its own java.util.Timer, which starts its own background thread.
        Timer timer = new Timer();
        holder.primary = new OptionalValue(timer);
        timer.schedule(task, delayMillis);
    }

    /**
     * Returns "" when the subscription purchase was handled and a string resource message in the
     * other cases. It returns null when an unacknowledged purchase has no token. Only the first
     * product id is examined, so the list must not be empty.
     */
    public String handlePurchase(PurchaseRecord update) {
        ArrayList productIds = update.getProductIds();
        JSONObject rawData = update.json;
        if (!"net.example.shogi.subscription.plan1".equals((String) productIds.get(0))) {
            return AppContextHolder.context.getString(R.string.ui_purchase_activity_390);
        }
        // A purchaseState of 4 gives status 2. Any other value, or a missing field defaulting to
        // 1, gives status 1.
        int status = rawData.optInt("purchaseState", 1) == 4 ? 2 : 1;
        if (status == 1) {
            // A missing acknowledged field counts as acknowledged, so acknowledgement starts only
            // when the field is explicitly false.
            if (!rawData.optBoolean("acknowledged", true)) {
                // The token field is tried first, then purchaseToken.
                String token = rawData.optString("token", rawData.optString("purchaseToken"));
                if (token == null) {
                    Logger3.illegalArgument("Purchase token must be set");
                    return null;
                }
                SentinelValue param = new SentinelValue();
                param.purchaseToken = token;
                ((BillingConnection) this.secondary).acknowledgePurchase(param, new ContextHolder(0, this, update));
            } else {
                boolean renewal = rawData.optBoolean("autoRenewing");
                long time = rawData.optLong("purchaseTime");
                new Date(time).toString();
                // An auto-renewing subscription gives state 1 and any other gives 2; the result
                // goes to the application object in primary.
                int state = renewal ? 1 : 2;
                ((ShogiApplication) this.primary).setSubscriptionState(state);
            }
            return "";
        } else if (status == 2) {
            return AppContextHolder.context.getString(R.string.ui_purchase_activity_448);
        } else {
            return AppContextHolder.context.getString(R.string.ui_purchase_activity_452);
        }
    }

    /**
     * Starts from the restored bundle and then adds each registered provider's bundle, so a
     * provider overwrites a restored entry with the same key. The result is written under the
     * registry key only if it is non-empty, so an empty result leaves outState untouched.
     */
    public void saveState(Bundle outState) {
        SavedStateController callback = (SavedStateController) this.primary;
        Bundle state = AppContextHolder.bundleOf(Arrays.copyOf(new KeyValuePair[0], 0));
        Bundle custom = (Bundle) callback.restoredState;
        if (custom != null) state.putAll(custom);
        // Providers are walked while holding the controller's lock, and LinkedHashMap iterates
        // them in insertion order.
        synchronized ((ProviderLock) callback.lock) {
            for (Map.Entry entry : (Set<Map.Entry>) ((LinkedHashMap) callback.providers).entrySet()) {
                String k = (String) entry.getKey();
                Bundle v = ((SavedStateProvider) entry.getValue()).saveState();
                state.putBundle(k, v);
            }
        }
        if (!state.isEmpty()) {
            outState.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", state);
        }
    }

    /**
     * Returns primary as a String; kind 29 keeps its string there.
     */
    @Override
    public String getName() {
        return (String) this.primary;
    }

    /**
     * Only kind 14 has its own form, e.g. Bounds{lower=A upper=B}, using each InsetValues'
     * toString; every other kind uses Object.toString.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 14:
                return "Bounds{lower=" + this.primary + " upper=" + this.secondary + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Posts a DispatchTask carrying this holder and the state. A null handler makes this a no-op;
     * the kind-12 constructor leaves it null when no listener is given.
     */
    public void postUpdate(EventPayload state) {
        Handler handler = (Handler) this.primary;
        if (handler != null) {
            handler.post(new DispatchTask(24, this, state));
        }
    }

    /**
     * Writes value into a copy of the base record through zzkg.D and stores that copy back in
     * primary, so every later log call carries it. A nonzero extra is applied through g only to
     * the copy sent with this event.
     */
    public void logCountedEvent(zzjl data, int value, long extra) {
        try {
            zzgl builder = (zzke) ((zzkg) this.primary).k();
            builder.d();
            zzkg.D((zzkg) builder.b, value);
            zzkg updated = (zzkg) builder.c();
            this.primary = updated;
            // An extra of 0 sends the newly stored record without a g call.
            if (extra != 0) {
                zzke extraBuilder = (zzke) updated.k();
                extraBuilder.g(extra);
                updated = (zzkg) extraBuilder.c();
            }
            logEvent(data, updated);
        } catch (Throwable t) {
            zzc.i("BillingLogger", "Unable to log.", t);
        }
    }

    /**
     * Sets the flag through zzkt.r in a rebuilt copy of the data's v part, puts that part back
     * into a copy of data with zzjl.q, and sends the copy with the base record. Unlike
     * logCountedEvent, it leaves primary unchanged.
     */
    public void logFlaggedEvent(zzjl data, long extra, boolean flag) {
        zzjl enriched;
        try {
            zzgl dataBuilder = (zzjj) data.k();
            zzgl customBuilder = (zzko) data.v().k();
            customBuilder.d();
            zzkt.r((zzkt) customBuilder.b, flag);
            dataBuilder.d();
            zzjl.q((zzjl) dataBuilder.b, (zzkt) customBuilder.c());
            enriched = (zzjl) dataBuilder.c();
        } catch (Throwable t) {
            zzc.i("BillingLogger", "Unable to log.", t);
            return;
        }
        zzkg existing = (zzkg) this.primary;
        try {
            if (extra != 0) {
                zzke builder = (zzke) existing.k();
                builder.g(extra);
                existing = (zzkg) builder.c();
            }
            logEvent(enriched, existing);
        } catch (Throwable t) {
            zzc.i("BillingLogger", "Unable to log.", t);
        }
    }

    /**
     * Combines logCountedEvent and logFlaggedEvent: value updates the base record kept in primary,
     * the flag goes into the event copy, and a nonzero extra applies only to this send.
     */
    public void logFullEvent(zzjl data, int value, long extra, boolean flag) {
        zzjl enriched;
        try {
            zzgl logBuilder = (zzke) ((zzkg) this.primary).k();
            logBuilder.d();
            zzkg.D((zzkg) logBuilder.b, value);
            // The new record is stored before the event is built, so it stays in primary even if
            // building the event then throws and nothing is sent.
            this.primary = (zzkg) logBuilder.c();

            zzgl dataBuilder = (zzjj) data.k();
            zzgl customBuilder = (zzko) data.v().k();
            customBuilder.d();
            zzkt.r((zzkt) customBuilder.b, flag);
            dataBuilder.d();
            zzjl.q((zzjl) dataBuilder.b, (zzkt) customBuilder.c());
            enriched = (zzjl) dataBuilder.c();
        } catch (Throwable t) {
            zzc.i("BillingLogger", "Unable to log.", t);
            return;
        }
        zzkg existing = (zzkg) this.primary;
        try {
            if (extra != 0) {
                zzke extraBuilder = (zzke) existing.k();
                extraBuilder.g(extra);
                existing = (zzkg) extraBuilder.c();
            }
            logEvent(enriched, existing);
        } catch (Throwable t) {
            zzc.i("BillingLogger", "Unable to log.", t);
        }
    }

    /**
     * Sends data with the current base record unchanged.
     */
    public void logSimpleEvent(zzjl data) {
        try {
            logEvent(data, (zzkg) this.primary);
        } catch (Throwable t) {
            zzc.i("BillingLogger", "Unable to log.", t);
        }
    }

    /**
     * Shared sender: null data is skipped. Otherwise base goes into a new zzkw through e, data is
     * set with zzkw.t, and the result is passed to the transport in secondary.
     */
    public void logEvent(zzjl data, zzkg base) {
        if (data == null) return;
        try {
            zzku expressBuilder = zzkw.s();
            expressBuilder.e(base);
            expressBuilder.d();
            zzkw.t((zzkw) expressBuilder.b, data);
            ((BillingTransport) this.secondary).log((zzkw) expressBuilder.c());
        } catch (Throwable t) {
            zzc.i("BillingLogger", "Unable to log.", t);
        }
    }

    /**
     * Builds a zzkd with v set to 4 and the billing-result-update action, adds a zzju holding the
     * result's code and message, and sends the zzkd inside a zzkw carrying the base record. A
     * nonzero extra changes only the copy sent.
     */
    public void logBillingResult(BillingStatus result, long extra) {
        zzgl componentBuilder;
        zzku finalBuilder;
        try {
            componentBuilder = zzkd.q();
            componentBuilder.d();
            zzkd.v((zzkd) componentBuilder.b, 4);
            zzjz action = zzjz.IN_APP_BILLING_RESULT_UPDATE_ACTION;
            componentBuilder.d();
            zzkd.r((zzkd) componentBuilder.b, action);
            // A null result still logs the action, only without a code or message.
            if (result != null) {
                zzgl detailsBuilder = zzju.r();
                int rawCode = result.code;
                detailsBuilder.d();
                zzju.q((zzju) detailsBuilder.b, rawCode);
                String debug = result.message;
                detailsBuilder.d();
                zzju.t((zzju) detailsBuilder.b, debug);
                componentBuilder.d();
                zzkd.s((zzkd) componentBuilder.b, (zzju) detailsBuilder.c());
            }
            finalBuilder = zzkw.s();
        } catch (Throwable t) {
            zzc.i("BillingLogger", "Unable to log.", t);
            return;
        }
        zzkg baseData = (zzkg) this.primary;
        try {
            if (extra != 0) {
                zzke extraBuilder = (zzke) baseData.k();
                extraBuilder.g(extra);
                baseData = (zzkg) extraBuilder.c();
            }
            finalBuilder.e(baseData);
            finalBuilder.d();
            zzkw.w((zzkw) finalBuilder.b, (zzkd) componentBuilder.c());
            ((BillingTransport) this.secondary).log((zzkw) finalBuilder.c());
        } catch (Throwable t) {
            zzc.i("BillingLogger", "Unable to log.", t);
        }
    }

    /**
     * Sends flowData set through zzkw.v together with the stored base record. Errors are logged
     * and swallowed.
     */
    public void logPurchaseFlow(zzjx flowData) {
        try {
            zzku dataBuilder = zzkw.s();
            dataBuilder.e((zzkg) this.primary);
            dataBuilder.d();
            zzkw.v((zzkw) dataBuilder.b, flowData);
            ((BillingTransport) this.secondary).log((zzkw) dataBuilder.c());
        } catch (Throwable t) {
            zzc.i("BillingLogger", "Unable to log.", t);
        }
    }

    /**
     * The zzkd here gets t called, v set to 2 and the setup data set through u, and it is attached
     * with zzkw.w next to the stored base record.
     */
    public void logSetupEvent(zzld setupData) {
        try {
            zzku detailBuilder = zzkw.s();
            detailBuilder.e((zzkg) this.primary);

            zzgl baseBuilder = zzkd.q();
            baseBuilder.d();
            zzkd.t((zzkd) baseBuilder.b);
            baseBuilder.d();
            zzkd.v((zzkd) baseBuilder.b, 2);
            baseBuilder.d();
            zzkd.u((zzkd) baseBuilder.b, setupData);

            detailBuilder.d();
            zzkw.w((zzkw) detailBuilder.b, (zzkd) baseBuilder.c());
            ((BillingTransport) this.secondary).log((zzkw) detailBuilder.c());
        } catch (Throwable t) {
            zzc.i("BillingLogger", "Unable to log.", t);
        }
    }

    /**
     * Like logEvent, but it uses the stored base record and sets the data through zzkw.r. Null
     * input is skipped.
     */
    public void logFeatureEvent(zzlk featureData) {
        if (featureData == null) return;
        try {
            zzku expressBuilder = zzkw.s();
            expressBuilder.e((zzkg) this.primary);
            expressBuilder.d();
            zzkw.r((zzkw) expressBuilder.b, featureData);
            ((BillingTransport) this.secondary).log((zzkw) expressBuilder.c());
        } catch (Throwable t) {
            zzc.i("BillingLogger", "Unable to log.", t);
        }
    }

    /**
     * Takes the base record as a parameter instead of reading primary, and sets eventData through
     * zzkw.u.
     */
    public void logEventSimple(zzjp eventData, zzkg base) {
        if (eventData == null) return;
        try {
            zzku expressBuilder = zzkw.s();
            expressBuilder.e(base);
            expressBuilder.d();
            zzkw.u((zzkw) expressBuilder.b, eventData);
            ((BillingTransport) this.secondary).log((zzkw) expressBuilder.c());
        } catch (Throwable t) {
            zzc.i("BillingLogger", "Unable to log.", t);
        }
    }

    /**
     * secondary holds the event times and primary a CueEntry for each of them at the same index.
     * The index comes from SortedSearch.searchFloor. An index of -1 gives no cues, and so does an
     * entry equal to CueEntry.EMPTY; any other entry is returned as a single-item list.
     */
    @Override
    public List getCues(long time) {
        long[] values = (long[]) this.secondary;
        int index = SortedSearch.searchFloor(values, time, false);
        if (index == -1) return Collections.emptyList();
        CueEntry item = ((CueEntry[]) this.primary)[index];
        if (item == CueEntry.EMPTY) return Collections.emptyList();
        return Collections.singletonList(item);
    }

    /**
     * The index must lie between 0 and length-1, and each bound is checked separately before the
     * array is read.
     */
    @Override
    public long getEventTime(int index) {
        long[] values = (long[]) this.secondary;
        boolean invalid = index < 0;
        UriParams.checkArgument(!invalid);
        invalid = index >= values.length;
        UriParams.checkArgument(!invalid);
        return values[index];
    }

    @Override
    public int getEventCount() {
        return ((long[]) this.secondary).length;
    }

    /**
     * A search result at or past the array length becomes -1; for example, with 3 times a result
     * of 3 returns -1.
     */
    @Override
    public int getNextEventIndex(long key) {
        long[] values = (long[]) this.secondary;
        int index = SortedSearch.searchCeiling(values, key, false);
        return (index < values.length) ? index : -1;
    }

    /**
     * Asks the provider in primary first and then the one in secondary, and pairs their results.
     */
    @Override
    public Object get() {
        Component first = (Component) ((ValueProvider) this.primary).get();
        Component second = (Component) ((ValueProvider) this.secondary).get();
        return new ComponentPair(first, second);
    }

    /**
     * Runs only when the first byte is 0 and the second has its high bit set; 6 more bytes are
     * then skipped to reach the 4-byte entries. Each entry is read as a 16-bit program number, 3
     * skipped bits and a 13-bit PID, and program 0 entries are passed over.
     */
    @Override
    public void consume(ByteReader data) {
        TransportStreamExtractor extractor = (TransportStreamExtractor) this.secondary;
        SparseArray readers = extractor.readers;
        BitReader bitReader = (BitReader) this.primary;
        if (data.readUnsignedByte() == 0 && (data.readUnsignedByte() & 0x80) != 0) {
            data.skipBytes(6);
            // The entry count is the remaining bytes divided by 4, rounded down; for example, 10
            // bytes left give 2 entries and the last 2 bytes are not read.
            int count = data.bytesLeft() / 4;
            for (int index = 0; index < count; index++) {
                data.readBytes(0, 4, bitReader.data);
                bitReader.setPosition(0);
                int programNumber = bitReader.readBits(16);
                bitReader.skipBits(3);
                if (programNumber == 0) {
                    bitReader.skipBits(13);
                } else {
                    int pid = bitReader.readBits(13);
                    // An existing reader for the PID is kept, so a repeated PID neither replaces
                    // it nor raises remainingPmtCount again.
                    if (readers.get(pid) == null) {
                        readers.put(pid, new SectionReaderAdapter(new ProgramMapReader(extractor, pid)));
                        extractor.remainingPmtCount++;
                    }
                }
            }
            // Unless mode is 2, the reader under key 0 is removed once a section has been parsed.
            if (extractor.mode != 2) {
                readers.remove(0);
            }
        }
    }

    /**
     * For kind 26, a null or empty key list runs an EmptyResultTask for the sink on the zzczn's
     * executor. Otherwise each key adds two stages: zzheh.f with Throwable.class and an
     * ErrorFallback, then zzheh.h with a ChainStep for that key. Every other kind calls b0 on the
     * target with the stored string and zzbqs.
     */
    @Override
    public void l(Object target) {
        switch (this.kind) {
            case 26:
                List keys = ((zzczg) target).a;
                ResultSink callback = (ResultSink) this.primary;
                zzczn self = (zzczn) this.secondary;
                ListeningExecutor executor = self.a;
                if (keys == null || keys.isEmpty()) {
                    executor.execute(new EmptyResultTask(callback, 0));
                } else {
                    // Each loop pass replaces chain, so after the loop it is the stage built for
                    // the last key.
                    PendingFuture chain = Futures.IMMEDIATE_NULL;
                    for (PendingFuture key : (List<PendingFuture>) keys) {
                        PendingFuture withTimeout = zzheh.f(chain, Throwable.class, new ErrorFallback(3, callback), executor);
                        chain = zzheh.h(withTimeout, new ChainStep(1, self, callback, key), executor);
                    }
                    CompletionHandler timeoutTask = new CompletionHandler(26, self, callback);
                    // The listener carrying the CompletionHandler is added to that last stage
                    // only.
                    chain.addListener(new FutureListener(0, chain, timeoutTask), executor);
                }
                break;
            default:
                ((zzcly) target).b0((String) this.primary, (zzbqs) this.secondary);
                break;
        }
    }

    /**
     * Passes the listener and the argument array in secondary to FunctionTypes.bind.
     */
    @Override
    public void dispatch(DispatchTarget listener) {
        FunctionTypes.bind(listener, (Object[]) this.secondary);
    }

    /**
     * For each caption format in primary, it calls advance and ensureInitialized on the generator,
     * opens track(currentTrackId, 3) from the factory and sets a rebuilt format on it. Any mime
     * type other than CEA-608 or CEA-708 fails the argument check.
     */
    public void fillCaptionTracks(TrackOutputFactory extractor, TrackIdGenerator params) {
        SampleSink[] tracks = (SampleSink[]) this.secondary;
        for (int x = 0; x < tracks.length; x++) {
            params.advance();
            params.ensureInitialized();
            SampleSink destination = extractor.track(params.currentTrackId, 3);
            CaptionFormat sourceFormat = (CaptionFormat) ((List) this.primary).get(x);
            String mime = sourceFormat.mimeType;
            boolean isValid = "application/cea-608".equals(mime) || "application/cea-708".equals(mime);
            UriParams.checkArgumentWithMessage("Invalid closed caption mime type provided: " + mime, isValid);
            String trackId = sourceFormat.id;
            // A format without an id takes the generator's current format id.
            if (trackId == null) {
                params.ensureInitialized();
                trackId = params.currentFormatId;
            }
            // Only the id, mime type, selection flags, language, caption channel and init data are
            // copied; no other field of the builder is set.
            CaptionFormatBuilder builder = new CaptionFormatBuilder();
            builder.id = trackId;
            builder.mimeType = mime;
            builder.selectionFlags = sourceFormat.selectionFlags;
            builder.language = sourceFormat.language;
            builder.captionChannel = sourceFormat.captionChannel;
            builder.initData = sourceFormat.initData;
            destination.setFormat(new CaptionFormat(builder));
            // The slot index matches the format's position in the list.
            tracks[x] = destination;
        }
    }

    /**
     * Does nothing; caption tracks are created only by fillCaptionTracks.
     */
    @Override
    public void init(TimestampSync option, TrackOutputFactory media, TrackIdGenerator params) {
        // لا شيء
    }
}
