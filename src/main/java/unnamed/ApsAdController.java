/*
 * Bundles several unrelated jobs into one class whose six Object fields are cast to different
 * types by each constructor and method group, so an instance only works for the group it was built
 * for. One group creates, loads and shows APS banner and interstitial ad views. Other groups
 * resolve AppCompat tint lists, index cached content by key and id, load a public suffix list
 * behind a latch, fill messaging registration bundles and keep media period to timeline maps.
 * Further groups gate a dependency container by declared sets, build ad beacon URLs and JSON
 * reports, hand out per-slot loaders on a thread pool, create HTML measurement sessions and
 * assemble an ad loader component. Within a group, methods share state only through these fields,
 * so the constructor or setter that fills them must run before the methods that cast them, and
 * checked failures in several builders are rethrown unchanged through sneakyThrow.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Surface;
import android.webkit.WebView;

import com.amazon.aps.ads.activity.ApsInterstitialActivity;
import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.internal.ads.zzbd;
import com.google.android.gms.internal.ads.zzbf;
import com.google.android.gms.internal.ads.zzbjr;
import com.google.android.gms.internal.ads.zzdae;
import com.google.android.gms.internal.ads.zzdch;
import com.google.android.gms.internal.ads.zzddj;
import com.google.android.gms.internal.ads.zzddm;
import com.google.android.gms.internal.ads.zzdkc;
import com.google.android.gms.internal.ads.zzdoq;
import com.google.android.gms.internal.ads.zzebl;
import com.google.android.gms.internal.ads.zzems;
import com.google.android.gms.internal.ads.zzemu;
import com.google.android.gms.internal.ads.zzemv;
import com.google.android.gms.internal.ads.zzemy;
import com.google.android.gms.internal.ads.zzeqx;
import com.google.android.gms.internal.ads.zzest;
import com.google.android.gms.internal.ads.zzfip;
import com.google.android.gms.internal.ads.zzfjl;
import com.google.android.gms.internal.ads.zzfnp;
import com.google.android.gms.internal.ads.zzfq;
import com.google.android.gms.internal.ads.zzfwd;
import com.google.android.gms.internal.ads.zzfwh;
import com.google.android.gms.internal.ads.zzfwi;
import com.google.android.gms.internal.ads.zzfwj;
import com.google.android.gms.internal.ads.zzfwk;
import com.google.android.gms.internal.ads.zzfwo;
import com.google.android.gms.internal.ads.zzfwv;
import com.google.android.gms.internal.ads.zzfww;
import com.google.android.gms.internal.ads.zzgzb;
import com.google.android.gms.internal.ads.zzgzd;
import com.google.android.gms.internal.ads.zzipn;
import com.google.android.gms.internal.ads.zzns;
import com.google.android.gms.internal.ads.zzxt;
import com.google.android.gms.tasks.Tasks;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.daldalix.shogi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three interfaces at once: the dependency-container lookups only work when the fields
 * hold declared sets and a delegate, and the a, b, c and d setters and C1 only work in the
 * ad-loader component mode.
 */
public final class ApsAdController implements DependencyContainer, zzdoq, AdComponentSupplier {
    /**
     * Holds one of: a Context for APS ad work, a HashMap from key to CachedContent for the content
     * index, an AppInstance for bundle attributes, the Set of declared plain dependencies,
     * Endpoints for URL building, an SdkbTemplateCache for storage access, a zzemu for the
     * measurement session, a parent component, a codec info, a Long object id, or an AtomicBoolean
     * or int[] from the numbered constructor.
     */
    public Object holder;
    /**
     * Holds, depending on mode, the log tag, the suffix asset name, the id-to-key SparseArray,
     * AppMetadata, the ImmutableList or zzgzb period queue, the declared provider Set, AppInfo, a
     * SlotIdFormatter, a zzfjl, a MediaFormat, the H5 event category, the measurement version or a
     * tint resource table.
     */
    public Object config;
    /**
     * Holds the controller listener, a CountDownLatch released when the suffix list read ends, the
     * SparseBooleanArray of removed ids awaiting store(), the last period-to-timeline map, the
     * declared Deferred Set, FiveAdConfig, a HandlerThreadPool, a zzfip, a MediaFormatInfo, the H5
     * event name or the video events owner name.
     */
    public Object cache;
    /**
     * Holds the current ApsAdContainerView, the suffix ByteSequence, the SparseBooleanArray of ids
     * added since the last store(), a user-agent Provider, a period id, the declared Set-of
     * dependencies, a DeviceSession, a DtbConfigManager logger, a zzdkc, a Surface, the H5 error
     * code or the WebView.
     */
    public Object adView;
    /**
     * Holds the LoadedApsAd being loaded, the exception-rule ByteSequence, the main
     * CachedContentStorage, a heartbeat Provider, a period id, the declared Set-provider
     * dependencies, a ContextProvider, the monitor for slot loader release, a zzddm, a
     * MediaCrypto, the reward type or the custom reference data.
     */
    public Object apsAd;
    /**
     * Holds the ApsAdListenerWrapper, a previous CachedContentStorage that initialize migrates
     * once, the installations client, a period id, the delegate DependencyContainer, the HashMap
     * of slot loaders, a zzest, a loudness controller, the reward amount or zzemv settings.
     */
    public Object listener;

    /**
     * Builds one of two table-only modes. Variant 3 prepares public suffix list loading with an
     * unset flag, a one-count latch and the asset file name. Any other value fills the six int[]
     * resource tables that getTintListForDrawableRes reads.
     */
    public ApsAdController(int variant) {
        switch (variant) {
            case 3:
                holder = new AtomicBoolean(false);
                cache = new CountDownLatch(1);
                // openPublicSuffixList opens this asset name from the application's assets, and
                // readTheList counts the latch down once whatever the outcome.
                config = "PublicSuffixDatabase.list";
                return;
            default:
                holder = new int[]{2131230846, 2131230844, 2131230770};
                // Drawables in this table get the theme's colorControlNormal tint list.
                config = new int[]{2131230794, R.drawable.abc_seekbar_tick_mark_material,
                        R.drawable.abc_ic_menu_share_mtrl_alpha, R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
                        R.drawable.abc_ic_menu_cut_mtrl_alpha, R.drawable.abc_ic_menu_selectall_mtrl_alpha,
                        R.drawable.abc_ic_menu_paste_mtrl_am_alpha};
                cache = new int[]{2131230843, 2131230845, 2131230787, R.drawable.abc_text_cursor_material, 2131230840,
                        2131230841, 2131230842};
                adView = new int[]{2131230819, R.drawable.abc_cab_background_internal_bg, 2131230818};
                // Drawables in this table get the abc_tint_default color list.
                apsAd = new int[]{R.drawable.abc_tab_indicator_material, R.drawable.abc_textfield_search_material};
                // Check box and radio drawables in this table get the abc_tint_btn_checkable list.
                listener = new int[]{R.drawable.abc_btn_check_material, R.drawable.abc_btn_radio_material,
                        R.drawable.abc_btn_check_material_anim, R.drawable.abc_btn_radio_material_anim};
                return;
        }
    }

    /**
     * Picks the queued media period id the player is in right now. It derives the current period
     * uid and, while content plays, the next ad group after the playback position, then returns
     * the first queue entry that isMatchingPeriod accepts. With an empty queue the playing period
     * id is tried instead; null means no match.
     */
    public static MediaPeriodId findCurrentPeriod(Player player, ImmutableList queue, MediaPeriodId playingPeriod,
            TimelinePeriod period) {
        ExoPlayerImpl playerImpl = (ExoPlayerImpl) player;
        Timeline timeline = playerImpl.getCurrentTimeline();
        // The thread check runs before playbackInfo is read, so the index below comes from the
        // player's own thread state.
        playerImpl.verifyApplicationThread();
        boolean emptyTimeline = playerImpl.playbackInfo.timeline.isEmpty();
        int i = 0;
        int periodIndex;
        if (emptyTimeline) {
            // An empty playback timeline gives index 0, which is only used to look up a uid when
            // the current timeline is not empty.
            periodIndex = 0;
        } else {
            PlaybackInfo playbackInfo = playerImpl.playbackInfo;
            periodIndex = playbackInfo.timeline.getIndexOfPeriod(playbackInfo.periodId.periodUid);
        }
        Object periodUid;
        if (timeline.isEmpty()) {
            // With a null uid, the uid.equals(periodUid) test in isMatchingPeriod is false for
            // every candidate, so the method returns null.
            periodUid = null;
        } else {
            periodUid = timeline.getUidOfPeriod(periodIndex);
        }
        // The position in the period is the player position in microseconds minus the period's
        // offset in its window: at 5000 ms with positionInWindowUs 1000000, the lookup uses
        // 4000000 us. While an ad plays, or with no timeline, -1 is used, which only matches
        // candidates whose nextAdGroupIndex is also -1.
        int nextAdGroupIndex = !playerImpl.isPlayingAd() && !timeline.isEmpty()
                ? timeline.getPeriod(periodIndex, period, false)
                        .getAdGroupIndexAfterPositionUs(Util.msToUs(playerImpl.getCurrentPosition()) - period.positionInWindowUs)
                : -1;
        // Queue order decides ties: the earliest matching entry wins.
        for (; i < queue.size(); i++) {
            MediaPeriodId candidate = (MediaPeriodId) queue.get(i);
            if (isMatchingPeriod(candidate, periodUid, playerImpl.isPlayingAd(), playerImpl.getCurrentAdGroupIndex(),
                    playerImpl.getCurrentAdIndexInAdGroup(), nextAdGroupIndex)) {
                return candidate;
            }
        }
        // The playing period is only a fallback when the queue is empty; a non-empty queue with no
        // match yields null even if the playing period would match.
        if (queue.isEmpty() && playingPeriod != null && isMatchingPeriod(playingPeriod, periodUid,
                playerImpl.isPlayingAd(), playerImpl.getCurrentAdGroupIndex(), playerImpl.getCurrentAdIndexInAdGroup(),
                nextAdGroupIndex)) {
            return playingPeriod;
        }
        return null;
    }

    /**
     * Same search as the other findCurrentPeriod, over the Legacy player, timeline and period id
     * types; the two must be kept in step.
     */
    public static LegacyMediaPeriodId findCurrentPeriod(LegacyPlayer player, ImmutableList queue,
            LegacyMediaPeriodId playingPeriod, LegacyTimelinePeriod period) {
        LegacyExoPlayerImpl playerImpl = (LegacyExoPlayerImpl) player;
        LegacyTimeline timeline = playerImpl.getCurrentTimeline();
        playerImpl.verifyApplicationThread();
        boolean emptyTimeline = playerImpl.playbackInfo.timeline.isEmpty();
        int i = 0;
        int periodIndex;
        if (emptyTimeline) {
            periodIndex = 0;
        } else {
            LegacyPlaybackInfo playbackInfo = playerImpl.playbackInfo;
            periodIndex = playbackInfo.timeline.getIndexOfPeriod(playbackInfo.periodId.periodUid);
        }
        Object periodUid;
        if (timeline.isEmpty()) {
            periodUid = null;
        } else {
            periodUid = timeline.getUidOfPeriod(periodIndex);
        }
        int nextAdGroupIndex = !playerImpl.isPlayingAd() && !timeline.isEmpty()
                ? timeline.getPeriod(periodIndex, period, false)
                        .getAdGroupIndexAfterPositionUs(LegacyUtil.msToUs(playerImpl.getCurrentPosition()) - period.positionInWindowUs)
                : -1;
        for (; i < queue.size(); i++) {
            LegacyMediaPeriodId candidate = (LegacyMediaPeriodId) queue.get(i);
            if (isMatchingPeriod(candidate, periodUid, playerImpl.isPlayingAd(), playerImpl.getCurrentAdGroupIndex(),
                    playerImpl.getCurrentAdIndexInAdGroup(), nextAdGroupIndex)) {
                return candidate;
            }
        }
        if (queue.isEmpty() && playingPeriod != null && isMatchingPeriod(playingPeriod, periodUid,
                playerImpl.isPlayingAd(), playerImpl.getCurrentAdGroupIndex(), playerImpl.getCurrentAdIndexInAdGroup(),
                nextAdGroupIndex)) {
            return playingPeriod;
        }
        return null;
    }

    /**
     * Builds the three-layer drawable a rating bar draws its stars with, each layer a square of
     * the size given by dimenRes. A star that is already a BitmapDrawable of exactly that size is
     * reused; any other drawable is first rendered into a new ARGB_8888 bitmap. For a 48 px
     * dimension and a 48x48 bitmap star, no new bitmap is drawn.
     */
    public static LayerDrawable createRatingBarDrawable(DrawableResourceManager manager, Context context, int dimenRes) {
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(dimenRes);
        Drawable starDrawable = manager.getDrawable(R.drawable.abc_star_black_48dp, context);
        Drawable halfStarDrawable = manager.getDrawable(R.drawable.abc_star_half_black_48dp, context);
        BitmapDrawable bitmapDrawable;
        BitmapDrawable tiledDrawable;
        if (starDrawable instanceof BitmapDrawable && starDrawable.getIntrinsicWidth() == dimensionPixelSize
                && starDrawable.getIntrinsicHeight() == dimensionPixelSize) {
            bitmapDrawable = (BitmapDrawable) starDrawable;
            // The tiled layer is a new BitmapDrawable over the same bitmap, so setting its tile
            // mode does not change the reused star drawable.
            tiledDrawable = new BitmapDrawable(bitmapDrawable.getBitmap());
        } else {
            Bitmap bitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            starDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            starDrawable.draw(canvas);
            bitmapDrawable = new BitmapDrawable(bitmap);
            tiledDrawable = new BitmapDrawable(bitmap);
        }
        // Repeating horizontally lets the progress layer show as many stars as its bounds are
        // wide; the other two layers are not tiled.
        tiledDrawable.setTileModeX(Shader.TileMode.REPEAT);
        BitmapDrawable halfBitmapDrawable;
        // The half star gets the same reuse-or-render treatment but no tiling.
        if (halfStarDrawable instanceof BitmapDrawable && halfStarDrawable.getIntrinsicWidth() == dimensionPixelSize
                && halfStarDrawable.getIntrinsicHeight() == dimensionPixelSize) {
            halfBitmapDrawable = (BitmapDrawable) halfStarDrawable;
        } else {
            Bitmap bitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            halfStarDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            halfStarDrawable.draw(canvas);
            halfBitmapDrawable = new BitmapDrawable(bitmap);
        }
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bitmapDrawable, halfBitmapDrawable, tiledDrawable});
        // A progress bar finds its background, secondary progress and progress layers by these
        // ids, so the layer order in the array and these calls must agree.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * Accepts a period id when its uid equals the current one and either an ad is playing and its
     * ad group and ad index match the player's, or content is playing, the id has no ad group (-1)
     * and its next ad group equals the computed one. Example: with content playing and
     * nextAdGroupIndex 2, a candidate with adGroupIndex -1 and nextAdGroupIndex 2 matches; the
     * same candidate with nextAdGroupIndex 1 does not.
     */
    public static boolean isMatchingPeriod(MediaPeriodId periodId, Object periodUid, boolean isPlayingAd,
            int currentAdGroupIndex, int currentAdIndexInAdGroup, int nextAdGroupIndex) {
        Object uid = periodId.periodUid;
        int adGroupIndex = periodId.adGroupIndex;
        // The uid test comes first, so the ad fields are only compared within the same period.
        if (!uid.equals(periodUid)) {
            return false;
        }
        return isPlayingAd && adGroupIndex == currentAdGroupIndex && periodId.adIndexInAdGroup == currentAdIndexInAdGroup
                || !isPlayingAd && adGroupIndex == -1 && periodId.nextAdGroupIndex == nextAdGroupIndex;
    }

    /**
     * Legacy twin of the rule above; keep both identical.
     */
    public static boolean isMatchingPeriod(LegacyMediaPeriodId periodId, Object periodUid, boolean isPlayingAd,
            int currentAdGroupIndex, int currentAdIndexInAdGroup, int nextAdGroupIndex) {
        Object uid = periodId.periodUid;
        int adGroupIndex = periodId.adGroupIndex;
        if (!uid.equals(periodUid)) {
            return false;
        }
        return isPlayingAd && adGroupIndex == currentAdGroupIndex && periodId.adIndexInAdGroup == currentAdIndexInAdGroup
                || !isPlayingAd && adGroupIndex == -1 && periodId.nextAdGroupIndex == nextAdGroupIndex;
    }

    /**
     * Reads the format that writeContentMetadata writes: an int entry count, then for each entry a
     * UTF name, an int byte length and that many bytes. A later entry with a name already read
     * replaces the earlier value. A stream that ends early makes readFully throw, and a negative
     * length is reported through ExceptionHelper.fail.
     */
    public static ContentMetadata readContentMetadata(DataInputStream input) throws IOException {
        int entryCount = input.readInt();
        HashMap map = new HashMap<>();
        for (int i = 0; i < entryCount; i++) {
            String name = input.readUTF();
            int valueSize = input.readInt();
            if (valueSize < 0) {
                ExceptionHelper.fail(StringHelper.prefixed(valueSize, "Invalid value size: "));
                return null;
            }
            // Values are read in chunks of at most 10 MiB so a corrupt size does not allocate everything at once.
            int chunkLength = Math.min(valueSize, 10485760);
            // A zero length leaves the loop unentered, so the value is the shared empty array.
            byte[] value = LegacyUtil.EMPTY_BYTE_ARRAY;
            int nextOffset;
            // Each pass grows the array to the next chunk end and fills only the new part. For
            // 26214400 bytes the array grows to 10485760, then 20971520, then 26214400 bytes, the
            // last chunk being 5242880 bytes; after that chunkLength becomes 0 and offset equals
            // valueSize, which ends the loop.
            for (int offset = 0; offset != valueSize; offset = nextOffset) {
                nextOffset = offset + chunkLength;
                value = Arrays.copyOf(value, nextOffset);
                input.readFully(value, offset, chunkLength);
                chunkLength = Math.min(valueSize - nextOffset, 10485760);
            }
            map.put(name, value);
        }
        return new ContentMetadata(map);
    }

    /**
     * mutate() gives the drawable its own state before the filter is set, so drawables loaded from
     * the same resource are not tinted too; a null mode falls back to
     * ColorFilterCache.DEFAULT_MODE.
     */
    public static void setPorterDuffColorFilter(Drawable drawable, int color, PorterDuff.Mode mode) {
        drawable.mutate().setColorFilter(ColorFilterCache.getPorterDuffColorFilter(color,
                mode == null ? ColorFilterCache.DEFAULT_MODE : mode));
    }

    /**
     * Writes the layout that readContentMetadata reads back: the entry count, then for each entry
     * its name with writeUTF, its byte length and its raw bytes, in the map's iteration order.
     */
    public static void writeContentMetadata(ContentMetadata metadata, DataOutputStream output) throws IOException {
        Set entries = metadata.values.entrySet();
        output.writeInt(entries.size());
        for (Map.Entry entry : (Set<Map.Entry>) entries) {
            output.writeUTF((String) entry.getKey());
            byte[] value = (byte[]) entry.getValue();
            output.writeInt(value.length);
            output.write(value);
        }
    }

    /**
     * Variant of findCurrentPeriod for the zz player types. The period index comes from
     * player.b.q(), and matching uses the five-argument isMatchingPeriod, so no next-ad-group
     * position enters the comparison. The queue is searched first, then the playing period only
     * when the queue is empty.
     */
    public static zzxt findCurrentPeriod(zzns player, zzgzb queue, zzxt playingPeriod, zzbd period) {
        zzbf timeline = player.I1();
        player.c.b();
        int periodIndex = player.b.q();
        Object periodUid;
        // An empty timeline leaves periodUid null, which no candidate uid equals.
        if (timeline.g()) {
            periodUid = null;
        } else {
            periodUid = timeline.f(periodIndex);
        }
        boolean isPlayingAd = player.f();
        int i = 0;
        if (!isPlayingAd && !timeline.g()) {
            timeline.d(periodIndex, period, false);
            player.d();
            String ignored = zzfq.a;
        }
        for (; i < queue.size(); i++) {
            zzxt candidate = (zzxt) queue.get(i);
            // The player's f(), g() and h() results are passed as the isPlayingAd, ad group and ad
            // index arguments.
            if (isMatchingPeriod(candidate, periodUid, player.f(), player.g(), player.h())) {
                return candidate;
            }
        }
        if (queue.isEmpty() && playingPeriod != null
                && isMatchingPeriod(playingPeriod, periodUid, player.f(), player.g(), player.h())) {
            return playingPeriod;
        }
        return null;
    }

    /**
     * Same uid-then-ad rule as the other overloads, except that outside an ad the candidate must
     * have both b and e equal to -1 instead of matching a computed next ad group.
     */
    public static boolean isMatchingPeriod(zzxt periodId, Object periodUid, boolean isPlayingAd, int currentAdGroupIndex,
            int currentAdIndexInAdGroup) {
        if (periodId.a.equals(periodUid)) {
            int adGroupIndex = periodId.b;
            if (isPlayingAd ? adGroupIndex == currentAdGroupIndex && periodId.c == currentAdIndexInAdGroup
                    : adGroupIndex == -1 && periodId.e == -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the path, then appends every map entry as a query parameter. With a LinkedHashMap the
     * query keeps insertion order, so putCommonParameters' keys come before those added later.
     * Uri.Builder encodes each key and value.
     */
    public static String buildUrl(Uri.Builder builder, String path, LinkedHashMap params) {
        builder.path(path);
        for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
            builder.appendQueryParameter((String) entry.getKey(), (String) entry.getValue());
        }
        return builder.toString();
    }

    /**
     * Linear scan; an empty array gives false.
     */
    public static boolean arrayContains(int value, int[] array) {
        for (int item : array) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * ColorStateList uses the first state set that matches, so disabled comes first and the empty
     * set comes last as the default. Pressed and focused both use the highlight composited over
     * the base color. With base 0, as for borderless buttons, compositing over a fully transparent
     * color leaves the highlight color unchanged.
     */
    public static ColorStateList createButtonColorStateList(int baseColor, Context context) {
        int[] colors = new int[4];
        int highlightColor = ThemeColors.getThemeAttrColor(R.attr.colorControlHighlight, context);
        colors[0] = ThemeColors.getDisabledThemeAttrColor(R.attr.colorButtonNormal, context);
        int[][] states = new int[4][];
        states[0] = ThemeColors.DISABLED_STATE_SET;
        states[1] = ThemeColors.PRESSED_STATE_SET;
        int pressedColor = ColorUtils.compositeColors(highlightColor, baseColor);
        states[2] = ThemeColors.FOCUSED_STATE_SET;
        int focusedColor = ColorUtils.compositeColors(highlightColor, baseColor);
        states[3] = ThemeColors.EMPTY_STATE_SET;
        colors[1] = pressedColor;
        colors[2] = focusedColor;
        colors[3] = baseColor;
        return new ColorStateList(states, colors);
    }

    /**
     * Loads a banner from raw bundle data. The format comes from AdFormatResolver.resolve(1,
     * height, width), a new container view replaces any earlier one in adView, and the ad and view
     * are linked before loadAd runs with a null bid id. The view is created after apsAd is
     * assigned, so both belong to this call's ad.
     */
    public void loadBannerAd(int width, int height, Bundle bundle) {
        ApsAdFormat adFormat = AdFormatResolver.resolve(1, height, width);
        this.apsAd = new LoadedApsAd(bundle, adFormat);
        Context context = (Context) this.holder;
        ApsAdListenerWrapper listenerWrapper = (ApsAdListenerWrapper) this.listener;
        ApsAdFormat bannerFormat = ApsAdFormat.BANNER;
        adView = new ApsAdContainerView(context, bannerFormat, listenerWrapper);
        LoadedApsAd ad = (LoadedApsAd) this.apsAd;
        if (ad == null) {
            Intrinsics.throwUninitializedPropertyAccessException("apsAd");
            throw null;
        }
        ApsAdContainerView view = getApsAdView();
        // The ad only weakly references its view, so holding the ad does not keep the view alive.
        ad.adViewReference = new WeakReference<>(view);
        ApsAdContainerView currentView = getApsAdView();
        LoadedApsAd currentAd = (LoadedApsAd) this.apsAd;
        if (currentAd == null) {
            Intrinsics.throwUninitializedPropertyAccessException("apsAd");
            throw null;
        }
        currentView.setApsAd(currentAd);
        // The raw bundle is passed rather than a rendering bundle; the second argument is the bid
        // id.
        getApsAdView().loadAd(bundle, null);
    }

    /**
     * Loads a banner for an ad that is already built. verifyAd runs outside the try, so its
     * failures reach the caller; RuntimeExceptions from linking or loading are logged and
     * swallowed.
     */
    public void loadBannerAd(LoadedApsAd ad) {
        Context context = (Context) this.holder;
        ApsAdListenerWrapper listenerWrapper = (ApsAdListenerWrapper) this.listener;
        ApsAdFormat bannerFormat = ApsAdFormat.BANNER;
        adView = new ApsAdContainerView(context, bannerFormat, listenerWrapper);
        ApsAdContainerView view = getApsAdView();
        ApsAdUtils.verifyAd(ad);
        try {
            // The ad and the view reference each other only weakly, so neither keeps the other
            // alive.
            ad.adViewReference = new WeakReference<>(view);
            view.apsAdReference = new WeakReference<>(ad);
            String bidId = AdMarkupHelper.getBidId(ad);
            // The bid id from AdMarkupHelper goes with the ad's rendering bundle.
            view.loadAd(ad.getRenderingBundle(), bidId);
            return;
        } catch (RuntimeException e) {
            Intrinsics.v(1, 1, "Error in ApsAdView - fetchAd", e);
            return;
        }
    }

    /**
     * Loads an interstitial for an ad that is already built. An ad with bidder info is rendered
     * through fetchBidderAd, which reads this.apsAd rather than the argument, so the caller must
     * have stored the ad there first, as fetchAd does. Otherwise the view gets the ad and loads
     * its rendering bundle with the bid id, and the ad weakly references the view after loading
     * starts.
     */
    public void loadInterstitialAd(LoadedApsAd ad) {
        Context context = (Context) this.holder;
        ApsAdListenerWrapper listenerWrapper = (ApsAdListenerWrapper) this.listener;
        ApsAdFormat interstitialFormat = ApsAdFormat.INTERSTITIAL;
        adView = new ApsAdContainerView(context, interstitialFormat, listenerWrapper);
        if (ad.hasBidderInfo()) {
            fetchBidderAd(ad.videoType);
            return;
        }
        getApsAdView().setApsAd(ad);
        AdContainerViewBase view = getApsAdView();
        String bidId = AdMarkupHelper.getBidId(ad);
        view.loadAd(ad.getRenderingBundle(), bidId);
        ApsAdContainerView containerView = getApsAdView();
        ad.adViewReference = new WeakReference<>(containerView);
    }

    /**
     * Loads an interstitial from raw bundle data, with the format from AdFormatResolver.resolve(2,
     * 9999, 9999). The bidder path is taken only when the bundle is non-empty and holds all three
     * keys amznbdr, sdkb and impUrl. Otherwise the ad and view are linked and the bundle is loaded
     * directly with a null bid id. Any Throwable, including a JSONException from parsing sdkb, is
     * rethrown unchanged through sneakyThrow.
     */
    public void loadInterstitialAd(Bundle bundle) {
        try {
            Context context = (Context) this.holder;
            ApsAdListenerWrapper listenerWrapper = (ApsAdListenerWrapper) this.listener;
            ApsAdFormat interstitialFormat = ApsAdFormat.INTERSTITIAL;
            adView = new ApsAdContainerView(context, interstitialFormat, listenerWrapper);
            ApsAdFormat adFormat = AdFormatResolver.resolve(2, 9999, 9999);
            this.apsAd = new LoadedApsAd(bundle, adFormat);
            if (!bundle.isEmpty() && bundle.containsKey("amznbdr") && bundle.containsKey("sdkb")
                    && bundle.containsKey("impUrl")) {
                AdResponseData ad = (LoadedApsAd) this.apsAd;
                if (ad == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("apsAd");
                    throw null;
                }
                ad.bidder = bundle.getString("amznbdr");
                AdResponseData adForSdkb = (LoadedApsAd) this.apsAd;
                if (adForSdkb == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("apsAd");
                    throw null;
                }
                String sdkb = bundle.getString("sdkb");
                // sdkb must be JSON object text; a null string leaves the field null instead of
                // failing.
                adForSdkb.sdkb = sdkb != null ? new JSONObject(sdkb) : null;
                AdResponseData adForImpression = (LoadedApsAd) this.apsAd;
                if (adForImpression == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("apsAd");
                    throw null;
                }
                adForImpression.impressionUrl = bundle.getString("impUrl");
                // fetchBidderAd treats the ad as rewarded only when this value equals
                // MOBILE_APP_REWARDED.
                fetchBidderAd(bundle.getString("vtype"));
                return;
            }
            LoadedApsAd ad = (LoadedApsAd) this.apsAd;
            if (ad == null) {
                Intrinsics.throwUninitializedPropertyAccessException("apsAd");
                throw null;
            }
            ApsAdContainerView view = getApsAdView();
            ad.adViewReference = new WeakReference<>(view);
            ApsAdContainerView currentView = getApsAdView();
            LoadedApsAd currentAd = (LoadedApsAd) this.apsAd;
            if (currentAd == null) {
                Intrinsics.throwUninitializedPropertyAccessException("apsAd");
                throw null;
            }
            currentView.setApsAd(currentAd);
            getApsAdView().loadAd(bundle, null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns null for a key never added or already removed by maybeRemove.
     */
    public CachedContent getCachedContent(String key) {
        return (CachedContent) ((HashMap) holder).get(key);
    }

    /**
     * Only the load methods create the view, so calling this before one of them fails with an
     * uninitialized-property exception.
     */
    public ApsAdContainerView getApsAdView() {
        ApsAdContainerView view = (ApsAdContainerView) this.adView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("apsAdView");
            throw null;
        }
        return view;
    }

    /**
     * Wraps the class as an unqualified key and checks it against the Deferred declaration set.
     */
    public Deferred getDeferred(Class type) {
        return getDeferred(Qualified.unqualified(type));
    }

    /**
     * Returns the content for key, creating it with empty metadata if it is absent. A new id is
     * one more than the highest id in the SparseArray, whose keys are kept ascending, or 0 when
     * the array is empty; keys {0, 1, 3} give 4. The id is recorded in both maps, flagged as new
     * in adView's set and reported to storage.
     */
    public CachedContent getOrAdd(String key) {
        HashMap keyToContent = (HashMap) this.holder;
        CachedContent existing = (CachedContent) keyToContent.get(key);
        if (existing == null) {
            SparseArray idToKey = (SparseArray) this.config;
            int size = idToKey.size();
            int i = 0;
            int id;
            if (size == 0) {
                id = 0;
            } else {
                id = idToKey.keyAt(size - 1) + 1;
            }
            // A highest key of Integer.MAX_VALUE plus one wraps to a negative value.
            if (id < 0) {
                // Ids overflowed: take the lowest free one.
                for (; i < size && i == idToKey.keyAt(i); i++) {}
                // The scan stops at the first index that differs from its key: for keys {0, 1, 3}
                // it ends at i = 2, so id 2 is used.
                id = i;
            }
            CachedContent content = new CachedContent(id, key, ContentMetadata.EMPTY);
            keyToContent.put(key, content);
            idToKey.put(id, key);
            ((SparseBooleanArray) adView).put(id, true);
            ((CachedContentStorage) apsAd).onUpdate(content);
            return content;
        }
        return existing;
    }

    /**
     * Maps a drawable resource to the tint list AppCompat applies to it, or to null when none
     * applies. Specific drawables are tested first; the three tables from the numbered constructor
     * are checked only after those, and the seek bar thumb last.
     */
    public ColorStateList getTintListForDrawableRes(int resId, Context context) {
        if (resId == R.drawable.abc_edit_text_material) {
            return AppCompatResourcesHelper.getColorStateList(R.color.abc_tint_edittext, context);
        }
        if (resId == 2131230836) {
            return AppCompatResourcesHelper.getColorStateList(R.color.abc_tint_switch_track, context);
        }
        if (resId == R.drawable.abc_switch_thumb_material) {
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList thumbColors = ThemeColors.getThemeAttrColorStateList(R.attr.colorSwitchThumbNormal, context);
            // A stateful theme thumb list supplies the disabled color from its own disabled state
            // and the default from its default color; otherwise both are derived from the plain
            // theme attribute.
            if (thumbColors != null && thumbColors.isStateful()) {
                // The assignment inside the call sets the disabled state set at the same moment it
                // is used to read the color.
                colors[0] = thumbColors.getColorForState(states[0] = ThemeColors.DISABLED_STATE_SET, 0);
                states[1] = ThemeColors.CHECKED_STATE_SET;
                colors[1] = ThemeColors.getThemeAttrColor(R.attr.colorControlActivated, context);
                states[2] = ThemeColors.EMPTY_STATE_SET;
                colors[2] = thumbColors.getDefaultColor();
            } else {
                states[0] = ThemeColors.DISABLED_STATE_SET;
                colors[0] = ThemeColors.getDisabledThemeAttrColor(R.attr.colorSwitchThumbNormal, context);
                states[1] = ThemeColors.CHECKED_STATE_SET;
                colors[1] = ThemeColors.getThemeAttrColor(R.attr.colorControlActivated, context);
                states[2] = ThemeColors.EMPTY_STATE_SET;
                colors[2] = ThemeColors.getThemeAttrColor(R.attr.colorSwitchThumbNormal, context);
            }
            return new ColorStateList(states, colors);
        }
        if (resId == R.drawable.abc_btn_default_mtrl_shape) {
            return createButtonColorStateList(ThemeColors.getThemeAttrColor(R.attr.colorButtonNormal, context), context);
        }
        if (resId == R.drawable.abc_btn_borderless_material) {
            // Borderless buttons use base 0, so their resting color is fully transparent.
            return createButtonColorStateList(0, context);
        }
        if (resId == R.drawable.abc_btn_colored_material) {
            return createButtonColorStateList(ThemeColors.getThemeAttrColor(R.attr.colorAccent, context), context);
        }
        // Either of these two ids skips the table checks and gets the spinner tint at the end.
        if (resId != 2131230831 && resId != R.drawable.abc_spinner_textfield_background_material) {
            if (arrayContains(resId, (int[]) config)) {
                return ThemeColors.getThemeAttrColorStateList(R.attr.colorControlNormal, context);
            }
            if (arrayContains(resId, (int[]) apsAd)) {
                return AppCompatResourcesHelper.getColorStateList(R.color.abc_tint_default, context);
            }
            if (arrayContains(resId, (int[]) listener)) {
                return AppCompatResourcesHelper.getColorStateList(R.color.abc_tint_btn_checkable, context);
            }
            if (resId == R.drawable.abc_seekbar_thumb_material) {
                return AppCompatResourcesHelper.getColorStateList(R.color.abc_tint_seek_thumb, context);
            }
            return null;
        }
        return AppCompatResourcesHelper.getColorStateList(R.color.abc_tint_spinner, context);
    }

    /**
     * Opens storage for uid and loads the index into holder and config. If the main storage does
     * not exist but the previous one in listener does, the index is loaded from the previous
     * storage and written fully into the main one. In every case the previous storage is then
     * deleted and dropped, so the migration happens at most once.
     */
    public void initialize(long uid) throws IOException {
        SparseArray idToKey = (SparseArray) this.config;
        HashMap keyToContent = (HashMap) this.holder;
        CachedContentStorage storage = (CachedContentStorage) this.apsAd;
        // Both storages are initialized with the same uid before either is asked exists().
        storage.initialize(uid);
        CachedContentStorage previousStorage = (CachedContentStorage) this.listener;
        if (previousStorage != null) {
            previousStorage.initialize(uid);
        }
        CachedContentStorage legacyStorage;
        if (!storage.exists() && (legacyStorage = (CachedContentStorage) this.listener) != null && legacyStorage.exists()) {
            ((CachedContentStorage) this.listener).load(keyToContent, idToKey);
            // The migrated index is written to the main storage before the previous storage is
            // deleted below.
            storage.storeFully(keyToContent);
        } else {
            storage.load(keyToContent, idToKey);
        }
        CachedContentStorage storageToDelete = (CachedContentStorage) this.listener;
        if (storageToDelete != null) {
            storageToDelete.delete();
            this.listener = null;
        }
    }

    /**
     * Opens the asset named by config through the application context held by
     * PlatformContextHolder. Without a context, both paths report through ExceptionHelper.fail;
     * Build.FINGERPRINT being null selects the message for a unit test run.
     */
    public ByteSource openPublicSuffixList() throws IOException {
        PlatformContextHolder currentHolder = PlatformContextHolder.instance;
        PlatformContextHolder platformHolder = PlatformContextHolder.instance;
        AndroidPlatformContext platformContext;
        if (platformHolder != null) {
            platformContext = (AndroidPlatformContext) platformHolder;
        } else {
            platformContext = null;
        }
        Context context;
        if (platformContext != null) {
            context = platformContext.getApplicationContext();
        } else {
            context = null;
        }
        AssetManager assets;
        if (context != null) {
            assets = context.getAssets();
        } else {
            assets = null;
        }
        if (assets == null) {
            if (Build.FINGERPRINT == null) {
                ExceptionHelper.fail("Platform applicationContext not initialized. Possibly running Android unit test without Robolectric. Android tests should run with Robolectric and call OkHttp.initialize before test");
                return null;
            }
            ExceptionHelper.fail("Platform applicationContext not initialized. Startup Initializer possibly disabled, call OkHttp.initialize before test.");
            return null;
        }
        // The caller receives the stream wrapped as a ByteSource and must close it; readTheList
        // does so after reading.
        InputStream stream = assets.open((String) config);
        return StreamSources.fromInputStream(stream);
    }

    /**
     * Removes a content entry only when it has no spans and no locked ranges; otherwise nothing
     * changes. An id still flagged as new was never stored, so it is dropped from every map at
     * once. A stored id instead keeps its slot with a null key and is added to the removed set in
     * cache, and store() deletes it after the next incremental write.
     */
    public void maybeRemove(String key) {
        SparseBooleanArray newIds = (SparseBooleanArray) this.adView;
        HashMap keyToContent = (HashMap) this.holder;
        CachedContent content = (CachedContent) keyToContent.get(key);
        if (content != null && content.spans.isEmpty() && content.lockedRanges.isEmpty()) {
            keyToContent.remove(key);
            int id = content.id;
            // Storage's onRemove is told whether the content was ever written before the maps
            // change.
            boolean neverStored = newIds.get(id);
            ((CachedContentStorage) apsAd).onRemove(content, neverStored);
            SparseArray idToKey = (SparseArray) this.config;
            if (neverStored) {
                idToKey.remove(id);
                newIds.delete(id);
                return;
            }
            // The null-key entry keeps the id reserved, so getOrAdd's highest-key and gap rules
            // cannot hand it out before store() runs.
            idToKey.put(id, null);
            ((SparseBooleanArray) cache).put(id, true);
        }
    }

    /**
     * Reads the suffix list asset: an int length followed by that many bytes for the suffix list,
     * then another length and its bytes for the exception list. Both are published together under
     * this object's lock. The latch in cache is counted down exactly once on every path, success
     * or failure, so a thread waiting on it never blocks forever. Failures are rethrown unchanged
     * through sneakyThrow.
     */
    public void readTheList() throws IOException {
        try {
            BufferedByteSource source;
            Throwable failure;
            try {
                ByteSource rawSource = openPublicSuffixList();
                source = new BufferedByteSource(rawSource);
            } catch (Throwable e) {
                failure = e;
                ((CountDownLatch) this.cache).countDown();
                throw failure;
            }
            ByteSequence suffixList;
            ByteSequence exceptionList;
            try {
                // The suffix list is read before the exception list, so the asset must store them
                // in that order.
                suffixList = source.readByteString(source.readInt());
                exceptionList = source.readByteString(source.readInt());
            } catch (Throwable e) {
                try {
                    throw e;
                } catch (Throwable rethrown) {
                    try {
                        Intrinsics.k(source, e);
                        throw rethrown;
                    } catch (Throwable closeFailure) {
                        failure = closeFailure;
                        ((CountDownLatch) this.cache).countDown();
                        throw failure;
                    }
                }
            }
            try {
                source.close();
                // Assigning both under the lock lets a reader synchronized on this see either
                // neither list or both.
                synchronized (this) {
                    adView = suffixList;
                    this.apsAd = exceptionList;
                }
            } catch (Throwable e) {
                failure = e;
                ((CountDownLatch) this.cache).countDown();
                throw failure;
            }
            ((CountDownLatch) this.cache).countDown();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Fills a registration request bundle with sender, app, version and platform fields, a hashed
     * app name, an optional API key, the installation auth token and id, and heartbeat headers
     * when one is due. Tasks.await blocks, so this must run off the main thread. A failed token
     * fetch is only logged and the request goes on without that header, but a failed id fetch
     * propagates as ExecutionException or InterruptedException.
     */
    public void setDefaultAttributesToBundle(String senderId, boolean includeApiKey, Bundle bundle)
            throws InterruptedException, ExecutionException {
        bundle.putString("scope", "*");
        bundle.putString("sender", senderId);
        bundle.putString("subtype", senderId);
        AppInstance app = (AppInstance) this.holder;
        app.ensureNotDeleted();
        bundle.putString("gmp_app_id", app.options.applicationId);
        bundle.putString("gmsv", Integer.toString(((AppMetadata) this.config).getGmsVersionCode()));
        bundle.putString("osv", Integer.toString(Build.VERSION.SDK_INT));
        bundle.putString("app_ver", ((AppMetadata) this.config).getAppVersionCode());
        AppMetadata metadata = (AppMetadata) this.config;
        String appVersionName;
        synchronized (metadata) {
            // The version name is filled lazily and read under the metadata lock, so two callers
            // cannot populate it at the same time.
            if ((String) metadata.appVersionName == null) {
                metadata.populateAppVersionInfo();
            }
            appVersionName = (String) metadata.appVersionName;
        }
        bundle.putString("app_ver_name", appVersionName);
        AppInstance appForHash = (AppInstance) this.holder;
        appForHash.ensureNotDeleted();
        String appName = appForHash.name;
        String appNameHash;
        try {
            // The app name is hashed with SHA-1 and Base64-encoded; if the platform lacks SHA-1, a
            // fixed marker is sent instead.
            appNameHash = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(appName.getBytes()), 11);
        } catch (NoSuchAlgorithmException e) {
            appNameHash = "[HASH-ERROR]";
        }
        bundle.putString("firebase-app-name-hash", appNameHash);
        if (includeApiKey) {
            AppInstance appForKey = (AppInstance) this.holder;
            appForKey.ensureNotDeleted();
            bundle.putString("Goog-Api-Key", appForKey.options.apiKey);
        }
        try {
            String token = ((InstallationTokenResult) Tasks.await(
                    ((InstallationsClient) (InstallationsApi) listener).getToken())).token;
            if (!TextUtils.isEmpty(token)) {
                bundle.putString("Goog-Firebase-Installations-Auth", token);
            } else {
                Log.w("FirebaseMessaging", "FIS auth token is empty");
            }
        } catch (ExecutionException | InterruptedException e) {
            Log.e("FirebaseMessaging", "Failed to get FIS auth token", e);
        }
        bundle.putString("appid", (String) Tasks.await(((InstallationsClient) (InstallationsApi) listener).getId()));
        bundle.putString("cliv", "fcm-26.0.1");
        // Heartbeat headers are added only when both providers return a value.
        HeartBeatInfo heartBeatInfo = (HeartBeatInfo) ((Provider) this.apsAd).get();
        UserAgentSource userAgentSource = (UserAgentSource) ((Provider) adView).get();
        if (heartBeatInfo != null && userAgentSource != null) {
            HeartBeatController controller = (HeartBeatController) heartBeatInfo;
            int heartBeatCode;
            synchronized (controller) {
                long currentTimeMillis = System.currentTimeMillis();
                HeartBeatStorage storage = (HeartBeatStorage) controller.storageProvider.get();
                boolean shouldSend;
                synchronized (storage) {
                    // The controller lock spans both the check and the scheduled update, so two
                    // callers on the same controller cannot both decide that a heartbeat is due.
                    shouldSend = storage.shouldSendSdkHeartBeat(HeartBeatStorage.GLOBAL_KEY, currentTimeMillis);
                }
                if (shouldSend) {
                    synchronized (storage) {
                        String formattedDate = HeartBeatStorage.formatDate(System.currentTimeMillis());
                        storage.executor.execute(new HeartBeatUpdateTask(storage, formattedDate));
                    }
                    // Code 3 marks a heartbeat sent now and schedules the date update on the
                    // storage executor; code 1 means none is due and adds no headers.
                    heartBeatCode = 3;
                } else {
                    heartBeatCode = 1;
                }
            }
            if (heartBeatCode != 1) {
                bundle.putString("Firebase-Client-Log-Type", Integer.toString(IntArrays.toCode(heartBeatCode)));
                bundle.putString("Firebase-Client", userAgentSource.getUserAgent());
            }
        }
    }

    /**
     * Shows a loaded interstitial by passing the current view through the activity's static weak
     * reference and starting that activity. Without an MRAID handler on the view it only logs and
     * returns. RuntimeExceptions, including one from getApsAdView when nothing was loaded, are
     * logged rather than thrown.
     */
    public void show() {
        Context context = (Context) this.holder;
        String tag = (String) this.config;
        try {
            if (getApsAdView().getMraidHandler() == null) {
                Intrinsics.v(1, 1, "There is no controller before showing the interstitial ad", null);
                return;
            }
            MraidHandler mraidHandler = getApsAdView().getMraidHandler();
            if (mraidHandler != null) {
                mraidHandler.prepareForShow();
            }
            ApsLog.debug(tag, "Starting the Aps interstitial activity");
            WeakReference previousAdView = ApsInterstitialActivity.e;
            // The reference is set before startActivity so the activity finds the view when it
            // starts; being weak, it does not keep the view alive.
            ApsInterstitialActivity.e = new WeakReference<>(getApsAdView());
            context.startActivity(new Intent(context, ApsInterstitialActivity.class));
            ApsLog.debug(tag, "Sending the ApsAdView in live data");
            return;
        } catch (RuntimeException e) {
            Intrinsics.v(1, 1, "API failure:ApsAdController - show", e);
            return;
        }
    }

    /**
     * Writes the pending changes of the key map incrementally, then deletes from the id map the
     * ids that maybeRemove had reserved, and clears both pending sets. The write runs first, so
     * removed ids stay reserved until their removal has been stored.
     */
    public void store() throws IOException {
        ((CachedContentStorage) apsAd).storeIncremental((HashMap) holder);
        SparseBooleanArray removedIds = (SparseBooleanArray) this.cache;
        int size = removedIds.size();
        // size is read once and the set is only cleared after the loop, so every index stays
        // valid.
        for (int i = 0; i < size; i++) {
            ((SparseArray) config).remove(removedIds.keyAt(i));
        }
        removedIds.clear();
        ((SparseBooleanArray) adView).clear();
    }

    /**
     * Rebuilds the period-to-timeline map in cache. With a non-empty queue in config it covers
     * every queued id, plus adView's id if that is not queued. With an empty queue it covers the
     * ids in apsAd, listener and adView, skipping repeats. addTimelineForPeriod decides which
     * timeline each id keeps.
     */
    public void updateMediaPeriodTimelines(Timeline timeline) {
        ImmutableMapBuilder builder = ImmutableMap.builder();
        if (!((ImmutableList) this.config).isEmpty()) {
            int i = 0;
            ImmutableList queue;
            while (true) {
                // Size and list are read from config on each pass; the last read is the list the
                // contains check below uses.
                int size = ((ImmutableList) this.config).size();
                queue = (ImmutableList) this.config;
                if (i >= size) {
                    break;
                }
                addTimelineForPeriod(builder, (MediaPeriodId) queue.get(i), timeline);
                i++;
            }
            if (!queue.contains((MediaPeriodId) adView)) {
                addTimelineForPeriod(builder, (MediaPeriodId) adView, timeline);
            }
        } else {
            addTimelineForPeriod(builder, (MediaPeriodId) apsAd, timeline);
            // Objects.equals treats two nulls as equal, and addTimelineForPeriod ignores null ids
            // anyway.
            if (!Objects.equals((MediaPeriodId) listener, (MediaPeriodId) apsAd)) {
                addTimelineForPeriod(builder, (MediaPeriodId) listener, timeline);
            }
            if (!Objects.equals((MediaPeriodId) adView, (MediaPeriodId) apsAd)
                    && !Objects.equals((MediaPeriodId) adView, (MediaPeriodId) listener)) {
                addTimelineForPeriod(builder, (MediaPeriodId) adView, timeline);
            }
        }
        cache = builder.build(true);
    }

    /**
     * Legacy twin of the method above.
     */
    public void updateMediaPeriodTimelines(LegacyTimeline timeline) {
        ImmutableMapBuilder builder = ImmutableMap.builder();
        if (!((ImmutableList) this.config).isEmpty()) {
            int i = 0;
            ImmutableList queue;
            while (true) {
                int size = ((ImmutableList) this.config).size();
                queue = (ImmutableList) this.config;
                if (i >= size) {
                    break;
                }
                addTimelineForPeriod(builder, (LegacyMediaPeriodId) queue.get(i), timeline);
                i++;
            }
            if (!queue.contains((LegacyMediaPeriodId) adView)) {
                addTimelineForPeriod(builder, (LegacyMediaPeriodId) adView, timeline);
            }
        } else {
            addTimelineForPeriod(builder, (LegacyMediaPeriodId) apsAd, timeline);
            if (!Objects.equals((LegacyMediaPeriodId) listener, (LegacyMediaPeriodId) apsAd)) {
                addTimelineForPeriod(builder, (LegacyMediaPeriodId) listener, timeline);
            }
            if (!Objects.equals((LegacyMediaPeriodId) adView, (LegacyMediaPeriodId) apsAd)
                    && !Objects.equals((LegacyMediaPeriodId) adView, (LegacyMediaPeriodId) listener)) {
                addTimelineForPeriod(builder, (LegacyMediaPeriodId) adView, timeline);
            }
        }
        cache = builder.build(true);
    }

    /**
     * Stores the factory in cache for C1 and returns this so setters can be chained; d does the
     * same.
     */
    @Override
    public zzddj a(zzfip sessionFactory) {
        this.cache = sessionFactory;
        return this;
    }

    /**
     * Builds a script call of the form name("h5adsEvent",{json}); where name comes from the flag
     * value. putOpt leaves out keys whose value is null, so only set fields appear. A
     * JSONException is logged, and the script is still built from whatever was put so far.
     */
    public String buildH5AdsEventScript() {
        FlagDefinition flag = zzbjr.Bb;
        String functionName = (String) zzba.e.c.a(flag);
        JSONObject object = new JSONObject();
        try {
            object.putOpt("objectId", (Long) holder);
            object.put("eventCategory", (String) this.config);
            object.putOpt("event", (String) cache);
            object.putOpt("errorCode", (Integer) adView);
            object.putOpt("rewardType", (String) this.apsAd);
            object.putOpt("rewardAmount", (Integer) listener);
        } catch (JSONException e) {
            int logLevel = zze.b;
            zzo.f("Could not convert parameters to JSON.");
        }
        String json = object.toString();
        int length = String.valueOf(functionName).length();
        // 14 is the length of the text ("h5adsEvent", and the extra 2 covers the closing ); so the
        // builder does not need to grow.
        int capacity = String.valueOf(json).length() + (length + 14);
        return StringHelper.appendAll(new StringBuilder(capacity + 2), functionName, "(\"h5adsEvent\",", json, ");");
    }

    /**
     * Stores the request params in config for C1 and returns this; c does the same with the
     * concrete return type.
     */
    @Override
    public zzddj b(zzfjl adRequestParams) {
        this.config = adRequestParams;
        return this;
    }

    /**
     * zz-typed twin of updateMediaPeriodTimelines, building a zzgzd and storing its result in
     * cache.
     */
    public void updateMediaPeriodTimelines(zzbf timeline) {
        zzgzd builder = new zzgzd();
        if (!((zzgzb) this.config).isEmpty()) {
            int i = 0;
            zzgzb queue;
            while (true) {
                int size = ((zzgzb) this.config).size();
                queue = (zzgzb) this.config;
                if (i >= size) {
                    break;
                }
                addTimelineForPeriod(builder, (zzxt) queue.get(i), timeline);
                i++;
            }
            if (!queue.contains((zzxt) adView)) {
                addTimelineForPeriod(builder, (zzxt) adView, timeline);
            }
        } else {
            addTimelineForPeriod(builder, (zzxt) apsAd, timeline);
            if (!Objects.equals((zzxt) listener, (zzxt) apsAd)) {
                addTimelineForPeriod(builder, (zzxt) listener, timeline);
            }
            if (!Objects.equals((zzxt) adView, (zzxt) apsAd) && !Objects.equals((zzxt) adView, (zzxt) listener)) {
                addTimelineForPeriod(builder, (zzxt) adView, timeline);
            }
        }
        cache = builder.d(true);
    }

    @Override
    public ApsAdController c(zzfjl adRequestParams) {
        this.config = adRequestParams;
        return this;
    }

    /**
     * Keeps the new timeline for an id when timeline.e(periodId.a) is not -1; otherwise it carries
     * over the id's timeline from the previous map in cache, if there is one. Null ids are
     * skipped.
     */
    public void addTimelineForPeriod(zzgzd builder, zzxt periodId, zzbf timeline) {
        if (periodId != null) {
            if (timeline.e(periodId.a) != -1) {
                builder.a(periodId, timeline);
                return;
            }
            zzbf knownTimeline = (zzbf) ((AdsImmutableMap) cache).get(periodId);
            if (knownTimeline != null) {
                builder.a(periodId, knownTimeline);
            }
        }
    }

    @Override
    public ApsAdController d(zzfip sessionFactory) {
        this.cache = sessionFactory;
        return this;
    }

    /**
     * Serves a class only if its unqualified key is in the declared set in holder, fetching it
     * from the delegate in listener. A request for EventPublisher gets an EmptyMarker instead of
     * the delegate's publisher. An undeclared class is reported through ArgumentErrors.fail.
     */
    @Override
    public Object get(Class type) {
        if (((Set) holder).contains(Qualified.unqualified(type))) {
            Object component = ((DependencyContainer) listener).get(type);
            if (!type.equals(EventPublisher.class)) {
                return component;
            }
            EventPublisher publisher = (EventPublisher) component;
            return new EmptyMarker();
        }
        ArgumentErrors.fail(type, ".", "Attempting to request an undeclared dependency ");
        return null;
    }

    /**
     * Each lookup kind has its own declared set: Set<T> requests are checked against adView's set
     * before delegating.
     */
    @Override
    public Set setOf(Qualified qualified) {
        if (((Set) adView).contains(qualified)) {
            return ((DependencyContainer) listener).setOf(qualified);
        }
        ArgumentErrors.fail(qualified, ">.", "Attempting to request an undeclared dependency Set<");
        return null;
    }

    /**
     * Same as getProvider(Qualified) with an unqualified key.
     */
    @Override
    public Provider getProvider(Class type) {
        return getProvider(Qualified.unqualified(type));
    }

    /**
     * Provider<Set<T>> requests are checked against apsAd's set.
     */
    @Override
    public Provider setOfProvider(Qualified qualified) {
        if (((Set) apsAd).contains(qualified)) {
            return ((DependencyContainer) listener).setOfProvider(qualified);
        }
        ArgumentErrors.fail(qualified, ">>.", "Attempting to request an undeclared dependency Provider<Set<");
        return null;
    }

    /**
     * Deferred requests are checked against cache's set.
     */
    @Override
    public Deferred getDeferred(Qualified qualified) {
        if (((Set) cache).contains(qualified)) {
            return ((DependencyContainer) listener).getDeferred(qualified);
        }
        ArgumentErrors.fail(qualified, ">.", "Attempting to request an undeclared dependency Deferred<");
        return null;
    }

    /**
     * Provider requests are checked against config's set.
     */
    @Override
    public Provider getProvider(Qualified qualified) {
        if (((Set) config).contains(qualified)) {
            return ((DependencyContainer) listener).getProvider(qualified);
        }
        ArgumentErrors.fail(qualified, ">.", "Attempting to request an undeclared dependency Provider<");
        return null;
    }

    /**
     * Plain qualified requests use holder's set, like get(Class) but without the EventPublisher
     * substitution.
     */
    @Override
    public Object get(Qualified qualified) {
        if (((Set) holder).contains(qualified)) {
            return ((DependencyContainer) listener).get(qualified);
        }
        ArgumentErrors.fail(qualified, ".", "Attempting to request an undeclared dependency ");
        return null;
    }

    /**
     * Ensures the storage directory exists and is readable, writable and executable for all users,
     * then runs cleanUpFile on every file name in it. Each failed step returns a StatusResult
     * carrying its own reason, and a SecurityException from any step returns the security reason.
     * Cleanup failures are only logged through the logger in adView, so once listing succeeds the
     * result is success.
     */
    public StatusResult initializeDataDirectory() {
        FileStorage storage = (FileStorage) ((SdkbTemplateCache) holder).storage;
        File directory = (File) storage.directory;
        StatusResult result;
        try {
            if (directory.exists()) {
                // An existing directory is accepted as it is; permissions are only set on a
                // directory just created.
                result = new StatusResult(true, null, null);
            } else if (!directory.mkdirs()) {
                AdErrorInfo error = new AdErrorInfo(AdErrorReason.FIVE_DIRECTORY_INITIALIZE_MKDIRS_FAILED,
                        "Data directory path: " + directory.getAbsolutePath(), null, 8, 0);
                result = new StatusResult(false, error, null);
            } else if (!directory.setReadable(true, false)) {
                AdErrorInfo error = new AdErrorInfo(AdErrorReason.FIVE_DIRECTORY_INITIALIZE_SET_READABLE_FAILED,
                        "Data directory path: " + directory.getAbsolutePath(), null, 8, 0);
                result = new StatusResult(false, error, null);
            } else if (!directory.setWritable(true, false)) {
                AdErrorInfo error = new AdErrorInfo(AdErrorReason.FIVE_DIRECTORY_INITIALIZE_SET_WRITABLE_FAILED,
                        "Data directory path: " + directory.getAbsolutePath(), null, 8, 0);
                result = new StatusResult(false, error, null);
            } else if (!directory.setExecutable(true, false)) {
                AdErrorInfo error = new AdErrorInfo(AdErrorReason.FIVE_DIRECTORY_INITIALIZE_SET_EXECUTABLE_FAILED,
                        "Data directory path: " + directory.getAbsolutePath(), null, 8, 0);
                result = new StatusResult(false, error, null);
            } else {
                result = new StatusResult(true, null, null);
            }
        } catch (SecurityException e) {
            AdErrorInfo error = new AdErrorInfo(AdErrorReason.FIVE_DIRECTORY_INITIALIZE_SECURITY_EXCEPTION,
                    "Data directory path: " + directory.getAbsolutePath(), e, 8, 0);
            result = new StatusResult(false, error, null);
        }
        if (!result.success) {
            return result;
        }
        File listDirectory = (File) storage.directory;
        Outcome listing;
        listFiles: {
            File[] files;
            try {
                // A SecurityException while listing gives the list-files reason; the names are
                // copied into a list before any cleanup runs.
                files = listDirectory.listFiles();
            } catch (SecurityException e) {
                AdErrorInfo error = new AdErrorInfo(AdErrorReason.FIVE_DIRECTORY_FILE_LIST_FILES_EXCEPTION,
                        "Data directory path: " + listDirectory.getAbsolutePath(), e, 8, 0);
                listing = new Outcome(false, error, null);
                break listFiles;
            }
            ArrayList names = new ArrayList<>();
            for (File file : files) {
                names.add(file.getName());
            }
            listing = new Outcome(true, null, names);
        }
        if (!listing.success) {
            AdErrorInfo error = (AdErrorInfo) listing.error;
            return new StatusResult(false, error, null);
        }
        for (String name : (List<String>) listing.value) {
            Outcome cleanup = storage.cleanUpFile(name);
            if (!cleanup.success) {
                DtbConfigManager logger = (DtbConfigManager) this.adView;
                String message = ((AdErrorInfo) cleanup.error).describe();
                ((Dispatcher) logger.dispatcher).dispatch(new AdLoader(LogLevel.ERROR, null, null, message));
            }
        }
        return new StatusResult(true, null, null);
    }

    /**
     * Builds the beacon URL on the beacon base with path bc. It carries the common parameters,
     * load and slot ids, ad type and timing fields, the slot's template id, volume, extra data,
     * click details and movie dimensions. Extra parameters go last, so one with an existing key
     * replaces that value while the key keeps its earlier place in the query.
     */
    public String buildBeaconUrl(AdMarkup markup) {
        AdInfo adInfo = markup.adInfo;
        long impressionTime = markup.impressionTime;
        BidRequest bidRequest = markup.bidRequest;
        String slotId = bidRequest.slotId;
        PlacementType placementType = markup.placementType;
        ClickInfo clickInfo = markup.clickInfo;
        LinkedHashMap map = new LinkedHashMap<>();
        putCommonParameters(map, markup.network);
        map.put("ld", bidRequest.loadId);
        map.put("sl", bidRequest.slotId);
        int displayMode = markup.displayMode;
        String enabledFlag = "1";
        // Display mode 2 adds isnt=1; any other mode leaves it out.
        if (displayMode == 2) {
            map.put("isnt", "1");
        }
        String adType = adInfo.type;
        ContentType contentType = adInfo.contentType;
        VideoDimensions videoDimensions = adInfo.videoDimensions;
        map.put("t", adType);
        map.put("at", String.valueOf(adInfo.adType));
        // Sound state is sent as 0 when disabled and 1 when enabled.
        map.put("ss", !markup.sound.isEnabled() ? "0" : enabledFlag);
        map.put("pt", String.valueOf(markup.playTime));
        map.put("it", String.valueOf(impressionTime));
        map.put("ct", String.valueOf(contentType.code));
        map.put("tp", String.valueOf(placementType.code));
        map.put("spt", String.valueOf(markup.playerType.code));
        SlotTemplate template = null;
        Object found = null;
        if (slotId != null) {
            ArrayList assignments = adInfo.slotAssignments;
            ListIterator iterator = assignments.listIterator(assignments.size());
            Object candidate;
            // The last assignment for this slot wins.
            do {
                // If no assignment has the slot id, candidate ends up null and no template id is
                // sent.
                if (!iterator.hasPrevious()) {
                    candidate = null;
                    break;
                }
                candidate = iterator.previous();
            } while (!slotId.equals(((SlotAssignment) candidate).slotId));
            SlotAssignment assignment = (SlotAssignment) candidate;
            if (assignment != null) {
                int templateId = assignment.templateId;
                ArrayList templates = adInfo.templates;
                int size = templates.size();
                int i = 0;
                // The first template whose id equals the assignment's template id is used.
                while (i < size) {
                    Object entry = templates.get(i);
                    i++;
                    if (templateId == ((SlotTemplate) entry).id) {
                        found = entry;
                        break;
                    }
                }
                template = (SlotTemplate) found;
                found = template;
            }
        }
        // sti is sent only when both the assignment and its template were found; a null slot id
        // skips the search entirely.
        if (found != null) {
            map.put("sti", String.valueOf(template.id));
        }
        double volumeRatio = markup.volumeRatio;
        // A negative ratio means none and is left out; 0.5 is sent as 0.500, always with a dot
        // because of Locale.US.
        if (volumeRatio >= 0.0) {
            map.put("mvar", String.format(Locale.US, "%.3f", Arrays.copyOf(new Object[]{Double.valueOf(volumeRatio)}, 1)));
        }
        String extra = adInfo.extra;
        if (extra != null) {
            map.put("ext", extra);
        }
        if (clickInfo != null) {
            ClickType clickType = clickInfo.clickType;
            VideoDimensions clickVideoDimensions = clickInfo.videoDimensions;
            map.put("clkt", String.valueOf(clickType.code));
            map.put("vims", String.valueOf(clickInfo.visibility.code));
            map.put("tms", String.valueOf(clickInfo.timestamp));
            // Aspect ratio and container and view types are only sent for a REAL click.
            if (clickType == ClickType.REAL) {
                map.put("ar", String.valueOf(clickVideoDimensions.aspectRatio));
                map.put("vct", String.valueOf(clickVideoDimensions.containerType.code));
                map.put("vty", String.valueOf(clickVideoDimensions.viewType.code));
            }
        }
        // Video dimensions are sent only for MOVIE content, formatted the same way as mvar.
        if (contentType == ContentType.MOVIE) {
            Object[] args = new Object[1];
            double aspectRatio = videoDimensions.aspectRatio;
            Locale locale = Locale.US;
            args[0] = aspectRatio;
            map.put("vsar", String.format(locale, "%.3f", Arrays.copyOf(args, 1)));
            map.put("vvct", String.valueOf(videoDimensions.containerType.code));
            map.put("vvty", String.valueOf(videoDimensions.viewType.code));
        }
        HashMap extraParameters = markup.extraParameters;
        if (extraParameters != null) {
            for (Map.Entry entry : (Set<Map.Entry>) extraParameters.entrySet()) {
                map.put((String) entry.getKey(), (String) entry.getValue());
            }
        }
        return buildUrl(Endpoints.newBuilder(((Endpoints) this.holder).beaconBase), "bc", map);
    }

    /**
     * Builds the result report JSON with versions, request time, session uuid, a result code and
     * an empty idpus array. Any element in the payload list ends in an exception, so only an empty
     * list yields a report. Kinds 1 to 6 map to codes 1, 4, 5, 6, 7 and 8; any other kind throws a
     * NullPointerException, which sneakyThrow rethrows unchanged.
     */
    public JSONObject buildResultReportJson(ReportRequest request) {
        try {
            JSONArray array = new JSONArray();
            PayloadListIterator iterator = (PayloadListIterator) ((PayloadList) request.payload).listIterator(0);
            if (iterator.hasNext()) {
                PrefsHelper.requireElement(iterator.next());
                throw null;
            }
            JSONObject object = new JSONObject();
            object.put("ssv", "3.2.0");
            object.put("tsv", (Integer) ((AppInfo) this.config).templateVersion);
            object.put("rt", request.requestTime);
            object.put("sui", ((DeviceSession) adView).sessionUuid);
            int resultCode;
            switch (request.kind) {
                case 1:
                    resultCode = 1;
                    break;
                case 2:
                    resultCode = 4;
                    break;
                case 3:
                    resultCode = 5;
                    break;
                case 4:
                    resultCode = 6;
                    break;
                case 5:
                    resultCode = 7;
                    break;
                case 6:
                    resultCode = 8;
                    break;
                default:
                    throw null;
            }
            object.put("arrs", resultCode);
            object.put("idpus", array);
            String sessionId = request.sessionId;
            // ses is present only when the request carries a session id.
            if (sessionId != null) {
                object.put("ses", sessionId);
            }
            return object;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Drops the slot loaders whose hashed slot id is not in requests. Each dropped loader is
     * marked released under its own lock, and the release task is posted to its handler after that
     * lock is left. A loader already released is removed from the map without posting again. The
     * whole pass holds the apsAd monitor.
     */
    public void releaseUnusedSlotLoaders(HashSet requests) {
        HashSet activeKeys = new HashSet<>();
        for (SlotRequest request : (HashSet<SlotRequest>) requests) {
            Pattern suffixPattern = SlotIdFormatter.SUFFIX_PATTERN;
            // Keys are hashed the same way getSlotLoader hashes them, so they match the map's
            // keys.
            activeKeys.add(StringHashing.hash(request.slotId));
        }
        synchronized (apsAd) {
            Iterator iterator = ((HashMap) listener).entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (!activeKeys.contains(entry.getKey())) {
                    SlotLoader loader = (SlotLoader) entry.getValue();
                    Object lock = loader.lock;
                    release: {
                        synchronized (lock) {
                            if (loader.released) {
                                break release;
                            }
                            loader.released = true;
                        }
                        // Posting happens outside the loader lock, so the handler is not called
                        // while that lock is held.
                        loader.handler.post(new SlotLoaderTask(loader, 2));
                    }
                    // Removing through the iterator is what lets entries be dropped during this
                    // loop without a ConcurrentModificationException.
                    iterator.remove();
                }
            }
            return;
        }
    }

    /**
     * Adds the parameters every beacon shares: platform, OS release, SDK version, app key and id,
     * app version, session uuid, network type and flag, a test flag, and the ncd and maar codes. A
     * null network type is left out, and test appears only in test mode.
     */
    public void putCommonParameters(LinkedHashMap map, UrlLoadResult network) {
        map.put("dt", "Android");
        AppInfo appInfo = (AppInfo) this.config;
        map.put("dv", Build.VERSION.RELEASE);
        map.put("sv", "20260910");
        map.put("s", (String) appInfo.appKey);
        FiveAdConfig adConfig = (FiveAdConfig) this.cache;
        map.put("i", (String) adConfig.appId);
        map.put("pv", (String) appInfo.appVersion);
        map.put("sui", ((DeviceSession) this.adView).sessionUuid);
        String networkType = (String) network.networkType;
        if (networkType != null) {
            map.put("ty", networkType);
        }
        map.put("nt", network.networkFlag ? "1" : "0");
        if (adConfig.isTest) {
            map.put("test", "1");
        }
        int ncdMode = adConfig.ncdMode;
        // A mode of 0 is converted as if it were 1 before IntArrays.toCode; maar below follows the
        // same rule.
        map.put("ncd", String.valueOf(IntArrays.toCode(ncdMode == 0 ? 1 : ncdMode)));
        int maarMode = adConfig.maarMode;
        map.put("maar", String.valueOf(IntArrays.toCode(maarMode != 0 ? maarMode : 1)));
    }

    /**
     * Builds the ad request JSON with device, locale, screen, carrier, metering and request
     * fields. Kinds 1 to 4 give ifmt 1 to 4; kinds 1 and 2 give af 7 and kinds 3 and 4 give af 8.
     * Any other kind throws a NullPointerException that sneakyThrow rethrows, so kinds 5 and 6,
     * which buildResultReportJson accepts, fail here.
     */
    public JSONObject buildAdRequestJson(ReportRequest request) {
        try {
            NetworkState networkState = (NetworkState) ((ContextProvider) this.apsAd).networkState;
            boolean interstitialDefault = false;
            boolean metered = false;
            try {
                // Any failure reading the metered state is ignored, and nexp is then sent as
                // false.
                metered = ((ConnectivityManager) networkState.context.getSystemService("connectivity")).isActiveNetworkMetered();
            } catch (Throwable e) {}
            DeviceSession session = (DeviceSession) this.adView;
            Rect rect = session.getScreenBounds();
            JSONObject object = new JSONObject();
            object.put("ssv", "3.2.0");
            AppInfo appInfo = (AppInfo) this.config;
            object.put("hw", Build.MODEL);
            object.put("make", Build.MANUFACTURER);
            object.put("l", Locale.getDefault().toString());
            FiveAdConfig adConfig = (FiveAdConfig) this.cache;
            int ncdMode = adConfig.ncdMode;
            object.put("ncd", IntArrays.toCode(ncdMode == 0 ? 1 : ncdMode));
            int maarMode = adConfig.maarMode;
            object.put("maar", IntArrays.toCode(maarMode == 0 ? 1 : maarMode));
            object.put("sw", rect.width());
            object.put("sh", rect.height());
            object.put("cr", (String) appInfo.carrier);
            object.put("nexp", metered);
            int kind = request.kind;
            int formatCode;
            if (kind != 1) {
                if (kind != 2) {
                    if (kind != 3) {
                        if (kind != 4) {
                            throw null;
                        }
                        formatCode = 4;
                    } else {
                        formatCode = 3;
                    }
                } else {
                    formatCode = 2;
                }
            } else {
                formatCode = 1;
            }
            object.put("ifmt", formatCode);
            BidRequest bidRequest = (BidRequest) ((RequestPayload) request.payload).bidRequest;
            object.put("ld", bidRequest.loadId);
            object.put("sui", session.sessionUuid);
            String sessionId = request.sessionId;
            if (sessionId != null) {
                object.put("ses", sessionId);
            }
            object.put("rt", request.requestTime);
            int adFormatCode = 7;
            if (kind != 1 && kind != 2) {
                adFormatCode = 8;
                if (kind != 3 && kind != 4) {
                    throw null;
                }
            }
            object.put("af", adFormatCode);
            // isnt is true only for kind 2.
            object.put("isnt", kind == 2 ? true : interstitialDefault);
            return object;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * When the new timeline still contains the period uid, that timeline is stored. Otherwise the
     * id keeps its timeline from the previous map in cache if it had one, and is dropped if not.
     */
    public void addTimelineForPeriod(ImmutableMapBuilder builder, MediaPeriodId periodId, Timeline timeline) {
        if (periodId != null) {
            if (timeline.getIndexOfPeriod(periodId.periodUid) != -1) {
                builder.put(periodId, timeline);
                return;
            }
            Timeline knownTimeline = (Timeline) ((ImmutableMap) cache).get(periodId);
            if (knownTimeline != null) {
                builder.put(periodId, knownTimeline);
            }
        }
    }

    /**
     * Legacy twin of the method above.
     */
    public void addTimelineForPeriod(ImmutableMapBuilder builder, LegacyMediaPeriodId periodId, LegacyTimeline timeline) {
        if (periodId != null) {
            if (timeline.getIndexOfPeriod(periodId.periodUid) != -1) {
                builder.put(periodId, timeline);
                return;
            }
            LegacyTimeline knownTimeline = (LegacyTimeline) ((ImmutableMap) cache).get(periodId);
            if (knownTimeline != null) {
                builder.put(periodId, knownTimeline);
            }
        }
    }

    /**
     * Renders a bidder ad from this.apsAd, which must already be set. The ad counts as rewarded
     * only when videoType equals MOBILE_APP_REWARDED; the two paths differ only in their log line.
     * A failed render is reported to SdkbTemplateCache with the ad's bidder.
     */
    public void fetchBidderAd(String videoType) {
        ApsAdListenerWrapper listenerWrapper = (ApsAdListenerWrapper) this.listener;
        boolean rewarded = Intrinsics.areEqual(videoType, "MOBILE_APP_REWARDED");
        Context context = (Context) this.holder;
        AdResponseData ad = (LoadedApsAd) this.apsAd;
        if (rewarded) {
            if (ad == null) {
                Intrinsics.throwUninitializedPropertyAccessException("apsAd");
                throw null;
            }
            if (!ApsAdUtils.renderBidderAd(context, ad, listenerWrapper)) {
                SdkbTemplateCache.getInstance().onBidderFailed(ad.bidder);
            }
            ApsLog.info("Fetch Bidder Rewarded ad");
            return;
        }
        if (ad == null) {
            Intrinsics.throwUninitializedPropertyAccessException("apsAd");
            throw null;
        }
        if (!ApsAdUtils.renderBidderAd(context, ad, listenerWrapper)) {
            SdkbTemplateCache.getInstance().onBidderFailed(ad.bidder);
        }
        ApsLog.info("Fetch Bidder Interstitial ad");
    }

    /**
     * Returns the loader for a slot, creating one per hashed slot id. A new loader gets a file
     * name made of res6=, the hash, =, a random eight-digit hex part and any suffix that
     * SUFFIX_PATTERN captures. A SlotLoadJob over that name is posted to a pooled thread, and the
     * loader is then stored in listener's map.
     */
    public SlotLoader getSlotLoader(SlotRequest request) {
        Pattern suffixPattern = SlotIdFormatter.SUFFIX_PATTERN;
        String slotId = request.slotId;
        String key = StringHashing.hash(slotId);
        HashMap loaders = (HashMap) this.listener;
        SlotLoader existing = (SlotLoader) loaders.get(key);
        if (existing == null) {
            Object[] args = new Object[1];
            // nextInt(1073741824) draws from 0 to 2^30 - 1, so %08X always yields exactly eight
            // hex digits; 255 becomes 000000FF.
            int randomValue = ((SlotIdFormatter) this.config).random.nextInt(1073741824);
            String hashedId = StringHashing.hash(slotId);
            args[0] = randomValue;
            String randomSuffix = String.format("%08X", args);
            Matcher matcher = SlotIdFormatter.SUFFIX_PATTERN.matcher(slotId);
            String fileName = PrefsHelper.concat("res6=", hashedId, "=", randomSuffix, !matcher.find() ? "" : matcher.group(1));
            FileStorage storage = (FileStorage) ((SdkbTemplateCache) this.holder).storage;
            SlotLoadJob job = new SlotLoadJob(4, storage, fileName, (DtbConfigManager) storage.logger);
            HandlerThreadPool pool = (HandlerThreadPool) this.cache;
            int nextIndex = pool.nextIndex;
            ArrayList threads = pool.threads;
            int size = threads.size();
            Handler handler = null;
            HandlerThread thread;
            Looper looper;
            // Threads are handed out round-robin.
            if (nextIndex < size) {
                // With three threads, nextIndex 0, 1 and 2 take threads 0, 1 and 2; nextIndex 3
                // takes thread 0 again and sets nextIndex to 1.
                thread = (HandlerThread) threads.get(pool.nextIndex);
                pool.nextIndex++;
                looper = thread.getLooper();
            } else if (threads.isEmpty()) {
                looper = null;
            } else {
                thread = (HandlerThread) threads.get(0);
                pool.nextIndex = 1;
                looper = thread.getLooper();
            }
            if (looper != null) {
                handler = new Handler(looper);
            }
            // The job is posted before the loader is recorded, so it starts even if this caller
            // never uses the loader.
            handler.post(new JobRunner(4, job));
            SlotLoader loader = new SlotLoader(handler, job);
            loaders.put(key, loader);
            return loader;
        }
        return existing;
    }

    /**
     * Builds the check URL on the check base with path /v1/chk from a subset of the common
     * parameters plus the request's slot id. Unlike the beacon, it carries no session uuid and no
     * ncd or maar codes.
     */
    public String buildCheckUrl(ReportRequest request) {
        LinkedHashMap map = new LinkedHashMap<>();
        AppInfo appInfo = (AppInfo) this.config;
        map.put("dv", Build.VERSION.RELEASE);
        map.put("sv", "20260910");
        map.put("pv", (String) appInfo.appVersion);
        map.put("s", (String) appInfo.appKey);
        FiveAdConfig adConfig = (FiveAdConfig) this.cache;
        map.put("i", (String) adConfig.appId);
        RequestPayload payload = (RequestPayload) request.payload;
        map.put("sl", ((BidRequest) payload.bidRequest).slotId);
        map.put("dt", "Android");
        UrlLoadResult network = (UrlLoadResult) payload.network;
        map.put("nt", network.networkFlag ? "1" : "0");
        String networkType = (String) network.networkType;
        if (networkType != null) {
            map.put("ty", networkType);
        }
        if (adConfig.isTest) {
            map.put("test", "1");
        }
        return buildUrl(Endpoints.newBuilder(((Endpoints) holder).checkBase), "/v1/chk", map);
    }

    /**
     * Stores the ad in apsAd and dispatches on its format: codes 1 to 4 load a banner, 5 and 6
     * load an interstitial, and 7, the in-stream video format, is only logged as unsupported. A
     * null format maps to -1 and falls to the default branch. verifyAd runs outside the try, so
     * its failures reach the caller, while RuntimeExceptions during dispatch are logged.
     */
    public void fetchAd(LoadedApsAd ad) {
        ApsAdUtils.verifyAd(ad);
        try {
            // apsAd is set first because the bidder path in loadInterstitialAd reads it instead of
            // its argument.
            this.apsAd = ad;
            ApsAdFormat adFormat = ad.getAdFormat();
            switch (adFormat == null ? -1 : oj.$SwitchMap$unnamed$sj[adFormat.ordinal()]) {
                case 1:
                case 2:
                case 3:
                case 4:
                    loadBannerAd(ad);
                    break;
                case 5:
                case 6:
                    loadInterstitialAd(ad);
                    return;
                case 7:
                    Intrinsics.v(2, 1, "InStream video adFormat not supported", null);
                    return;
                default:
                    throw new UnexpectedBranchException();
            }
            return;
        } catch (RuntimeException e) {
            Intrinsics.v(1, 1, "API failure:ApsAdController - fetchAd", e);
            return;
        }
    }

    /**
     * Creates an HTML measurement session for the WebView in adView. The checks run in order: the
     * fixed partner name and the version in config must be non-empty; the javascript impression
     * owner and the creative type named in holder must parse; a video creative needs a video
     * events owner other than NONE; and the SDK must be active. Each failed check logs or reports
     * and returns null; otherwise a new session with a random UUID is wrapped together with its
     * context.
     */
    @Override
    public Object zza_3() {
        String version = (String) this.config;
        String creativeTypeName = ((zzemu) this.holder).a;
        String videoEventsOwnerName = (String) this.cache;
        WebView webView = (WebView) this.adView;
        String customReferenceData = (String) this.apsAd;
        zzemv settings = (zzemv) this.listener;
        if (!TextUtils.isEmpty("Google")) {
            if (!TextUtils.isEmpty(version)) {
                zzfww partner = new zzfww("Google", version);
                zzfwv impressionOwner = zzems.f("javascript");
                zzfwo creativeType = zzems.h(creativeTypeName);
                zzfwv noOwner = zzfwv.NONE;
                if (impressionOwner == noOwner) {
                    int logLevel = zze.b;
                    zzo.f("Omid html session error; Unable to parse impression owner: javascript");
                    return null;
                }
                if (creativeType == null) {
                    String message = "Omid html session error; Unable to parse creative type: ".concat(creativeTypeName);
                    int logLevel = zze.b;
                    zzo.f(message);
                    return null;
                }
                zzfwv videoEventsOwner = zzems.f(videoEventsOwnerName);
                if (creativeType == zzfwo.VIDEO && videoEventsOwner == noOwner) {
                    String ownerName = String.valueOf(videoEventsOwnerName);
                    int logLevel = zze.b;
                    zzo.f("Omid html session error; Video events owner unknown for video creative: ".concat(ownerName));
                    return null;
                }
                // The session context carries the partner, the WebView, the custom reference data
                // from apsAd and an empty second string, in HTML mode.
                zzfwi sessionContext = new zzfwi(partner, webView, customReferenceData, "", zzfwj.HTML);
                zzfwh sessionConfiguration = zzfwh.a(creativeType, zzems.g(settings.a), impressionOwner,
                        videoEventsOwner, true);
                if (zzfwd.a.a) {
                    zzfwk session = new zzfwk(sessionConfiguration, sessionContext, UUID.randomUUID().toString());
                    return new zzemy(session, sessionContext);
                }
                OmidPreconditions.failState("Method called before OM SDK activation");
                return null;
            }
            OmidPreconditions.failArgument("Version is null or empty");
            return null;
        }
        OmidPreconditions.failArgument("Name is null or empty");
        return null;
    }

    /**
     * APS controller mode: holder keeps the context, config keeps the simple class name used as
     * the log tag, cache keeps the caller's listener, and listener wraps this controller for view
     * callbacks. ApsAdUtils is initialized before any load method can run.
     */
    public ApsAdController(Context context, ApsAdControllerListener controllerListener) {
        this.holder = context;
        config = ReflectionHolder.classOf(ApsAdController.class).getSimpleName();
        this.cache = controllerListener;
        ApsAdUtils.initialize(context, controllerListener);
        listener = new ApsAdListenerWrapper(0, this);
    }

    /**
     * Tag-only mode; every other field stays null.
     */
    public ApsAdController(String tag) {
        this.config = tag;
    }

    /**
     * Holds a codec configuration in field order: codec info, media format, format info, output
     * surface, crypto and loudness controller.
     */
    public ApsAdController(MediaCodecInfoWrapper codecInfo, MediaFormat mediaFormat, MediaFormatInfo format,
            Surface surface, MediaCrypto crypto, CodecLoudnessController loudnessController) {
        this.holder = codecInfo;
        this.config = mediaFormat;
        this.cache = format;
        this.adView = surface;
        this.apsAd = crypto;
        this.listener = loudnessController;
    }

    /**
     * Assembles an AdLoaderComponent from the stored modules plus fresh zzebl and zzeqx instances.
     * config and cache are cast here, so b or c, and a or d, must have stored them first; holder
     * must hold the parent component.
     */
    @Override
    public AdLoaderComponent C1() {
        zzipn.b(zzdkc.class, (zzdkc) this.adView);
        zzipn.b(zzddm.class, (zzddm) this.apsAd);
        zzipn.b(zzest.class, (zzest) this.listener);
        new zzdae();
        new zzfnp();
        new zzdch();
        zzebl eblModule = new zzebl();
        zzdkc dkcModule = (zzdkc) this.adView;
        zzddm ddmModule = (zzddm) this.apsAd;
        zzeqx eqxModule = new zzeqx();
        zzest estModule = (zzest) this.listener;
        zzfjl adRequestParams = (zzfjl) this.config;
        zzfip sessionFactory = (zzfip) this.cache;
        AdLoaderParentComponent parent = (AdLoaderParentComponent) this.holder;
        return new AdLoaderComponent(parent, eblModule, dkcModule, ddmModule, eqxModule, estModule, adRequestParams,
                sessionFactory);
    }

    /**
     * Empty mode for instances filled through the setters or by direct field writes.
     */
    public ApsAdController() {}

    /**
     * Rethrows any Throwable without declaring it. T is erased, so the cast is not checked at
     * runtime and the original exception leaves unchanged, whether checked or not. It never
     * returns; callers write throw sneakyThrow(t) so the compiler sees that the path ends.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
