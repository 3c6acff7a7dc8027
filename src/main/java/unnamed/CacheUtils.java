package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.internal.play_billing.zzo;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class CacheUtils {
    public abstract boolean compareItems(zzo cmp, Item a, Item b);
    public abstract boolean compareFirst(zzo cmp, Key a, Key b);
    public abstract void onItemAdded(Item item, Item promoted);
    public abstract boolean compareGeneric(zzo cmp, Object a, Object b);
    public abstract void onItemThread(Item item, Thread t);

    public static final ArrayPoolSize DEFAULT_LOCK = new ArrayPoolSize(23);
    public static final SentinelValue NULL_VALUE = new SentinelValue("NULL", 4);
    public static final SentinelValue UNINITIALIZED_VALUE = new SentinelValue("UNINITIALIZED", 4);


    public static final String[] MOTION_PHOTO_KEYS = {"Camera:MotionPhoto", "GCamera:MotionPhoto", "Camera:MicroVideo", "GCamera:MicroVideo"};
    public static final String[] MOTION_PHOTO_TIMESTAMP_KEYS = {"Camera:MotionPhotoPresentationTimestampUs", "GCamera:MotionPhotoPresentationTimestampUs", "Camera:MicroVideoPresentationTimestampUs", "GCamera:MicroVideoPresentationTimestampUs"};
    public static final String[] MICRO_VIDEO_OFFSET_KEYS = {"Camera:MicroVideoOffset", "GCamera:MicroVideoOffset"};


    // XORs every readable segment of the source with the repeating key.
    public static void xorSource(ByteSource source, byte[] key) {
        source.getClass();
        key.getClass();
        int keyLen = key.length;
        int keyIndex = 0;
        long pos;

        do {
            byte[] buf = source.buffer;
            int start = source.start;
            int end = source.end;

            if (buf != null) {
                int i = start;
                while (i < end) {
                    int k = keyIndex % keyLen;
                    buf[i] ^= key[k];
                    i++;
                    keyIndex = k + 1;
                }
            }

            long position = source.position;
            Buffer2 owner = source.owner;
            owner.getClass();
            if (position == owner.size) {
                Logger3.fail("no more bytes");
                return;
            }
            pos = source.position;
        } while (source.seek(pos == -1L ? 0L : pos + (source.end - source.start)) != -1);
    }

    public static final boolean addSuppressedExceptions(Throwable catchException, Function0 body) {
        try {
            catchException.getClass();
            Integer apiLevel = AndroidVersion.apiLevel;
            Throwable error = null;
            java.util.List list;
            if (apiLevel != null && apiLevel.intValue() < 19) {
                Method getter = SuppressedGetter.getSuppressedMethod;
                if (getter != null) {
                    Object _java_result = getter.invoke(catchException, (Object[]) null);
                    if (_java_result != null) {
                        list = Arrays.asList((Throwable[]) _java_result);
                        list.getClass();
                    } else {
                        list = EmptyList.INSTANCE;
                    }
                } else {
                    list = EmptyList.INSTANCE;
                }
            } else {
                Throwable[] suppressed = catchException.getSuppressed();
                suppressed.getClass();
                list = Arrays.asList(suppressed);
                list.getClass();
            }

            for (Throwable element : (Iterable<Throwable>) list) {
                if (element instanceof CompositeException) {
                    return false;
                }
            }

            boolean s = false;
            try {
                java.util.List collected = (java.util.List) body.invoke();
                boolean empty = ((Collection) collected).isEmpty();
                s = !empty;
                if (!empty) {
                    error = new CompositeException(collected);
                }
            } catch (Throwable thrown) {
                error = thrown;
            }

            if (error != null) {
                ExceptionUtils.addSuppressed(catchException, error);
            }
            return s;
        } catch (Throwable thrown) {
            throw throwUnchecked(thrown);
        }
    }

    public static java.util.Set parseVaryHeaders(Headers responseHeaders) {
        java.util.Set result = null;
        int size = responseHeaders.size();

        for (int i = 0; i < size; i++) {
            String fieldName = HeaderUtils.nameAt(responseHeaders, i);
            if ("Vary".equalsIgnoreCase(fieldName)) {
                String value = HeaderUtils.valueAt(responseHeaders, i);
                if (result == null) {
                    result = new TreeSet(Objects.requireNonNull(String.CASE_INSENSITIVE_ORDER));
                }
                for (String varyField : (java.util.List<String>) StringUtils.split(value, new char[]{','})) {
                    String trimmed = StringUtils.trim(varyField).toString();
                    result.add(trimmed);
                }
            }
        }

        if (result == null) {
            result = EmptySet.INSTANCE;
        }
        return result;
    }

    public static BidSession getInstance(Context ctx, FiveAdConfig config, boolean throwIfDiff) {
        String appId;
        LinkedHashMap instances;
        BidSession session;
        SdkComponents components;
        boolean enabled;

        Context appContext = ctx.getApplicationContext();
        appId = (String) config.appId;

        if (appId != null) {
            synchronized (BidSession.LOCK) {
                if (!config.useSecondaryCache) {
                    instances = BidSession.primaryCache;
                    if (instances == null) {
                        instances = new LinkedHashMap();
                        BidSession.primaryCache = instances;
                    }
                } else {
                    instances = BidSession.secondaryCache;
                    if (instances == null) {
                        instances = new LinkedHashMap();
                        BidSession.secondaryCache = instances;
                    }
                }

                session = (BidSession) instances.get((String) config.appId);
                if (session != null) {
                    return session;
                }

                if (BidSession.primary == null) {
                } else if (throwIfDiff) {
                    throw new IllegalArgumentException("config should be same as previous one.");
                }

                components = new SdkComponents(ctx, config);
                enabled = components.getConfig().enabled;

                appContext.getClass();
                components.soundState.getClass();
                components.eventBus.getClass();
                components.adStore.getClass();
                components.adLoader.getClass();
                components.environment.getClass();

                session = new BidSession(appContext, config, components, components.soundState, components.eventBus, components.adStore, components.adLoader);
                instances.put((String) config.appId, session);
                if (BidSession.primary == null) {
                    BidSession.primary = session;
                }
            }

            if (enabled) {
                session.controller.dispatch(1);
            }
            return session;
        }

        if (Log.isLoggable("q8", 6)) {
            Log.e("q8", "FiveAdConfig.appId must be a non-null value. We will raise an error if detect invalid fiveAdConfigs as soon.");
            return null;
        }
        java.lang.System.err.println("FiveAdConfig.appId must be a non-null value. We will raise an error if detect invalid fiveAdConfigs as soon.");
        return null;
    }

    public static final RemoteConfig parseConfig(JSONObject json) throws JSONException, BidDecodeException {
        JSONArray array = json.getJSONArray("ds");
        array.getClass();
        IndexRange indices = CoroutineUtils.until(0, array.length());
        int size = CollectionUtils.collectionSizeOrDefault(indices, 10);
        ArrayList dst = new ArrayList<AdEntry>(size);
        Iterator r = indices.iterator();
        while (true) {
            IntProgressionIterator iterator2 = (IntProgressionIterator) r;
            if (!iterator2.hasNext) {
                break;
            }
            int next = iterator2.nextInt();
            JSONObject obj = array.getJSONObject(next);
            obj.getClass();
            String string = obj.getString("i");
            string.getClass();
            boolean optBoolean = obj.optBoolean("chk", true);
            int s = obj.optInt("dss", 0);
            SoundStateValue.COMPANION.getClass();
            Iterator iterator = SoundStateValue.ALL.iterator();
            Object equals = null;
            while (iterator.hasNext()) {
                Object candidate = iterator.next();
                if (((SoundStateValue) candidate).value == s) {
                    equals = candidate;
                    break;
                }
            }
            SoundStateValue soundStateValue = (SoundStateValue) equals;
            if (soundStateValue == null) {
                AdErrorReason reason = AdErrorReason.ENUM_UNKNOWN_SOUND_STATE;
                throw new BidDecodeException(reason, s);
            }
            double optDouble = obj.optDouble("adcv", 0.01);
            obj.optBoolean("afov", false);
            dst.add(new AdEntry(string, optBoolean, soundStateValue, optDouble));
        }
        boolean boolean1 = json.getBoolean("sn");
        long j = 300000L;
        if (json.has("dssms")) {
            j = json.getLong("dssms");
        }
        boolean boolean2 = false;
        if (json.has("dovd")) {
            boolean2 = json.getBoolean("dovd");
        }

        DebugConfig debug;
        if (json.has("sdms")) {
            JSONObject obj = json.getJSONObject("sdms");
            obj.getClass();
            String string2 = null;
            String string3 = obj.has("adchk") ? obj.getString("adchk") : null;
            String string4 = obj.has("bc") ? obj.getString("bc") : null;
            String string5 = obj.has("errbc") ? obj.getString("errbc") : null;
            if (obj.has("log")) {
               string2 = obj.getString("log");
            }
            debug = new DebugConfig(string3, 1, string4, string5, string2);
        } else {
            debug = new DebugConfig(null, 1, null, null, null);
        }

        LogLevel logLevel;
        if (json.has("rloglv")) {
            int i2 = json.getInt("rloglv");
            LogLevel.COMPANION.getClass();
            Iterator levels = LogLevel.ALL.iterator();
            Object equals = null;
            while (levels.hasNext()) {
                Object candidate = levels.next();
                if (((LogLevel) candidate).value == i2) {
                    equals = candidate;
                    break;
                }
            }
            logLevel = (LogLevel) equals;
            if (logLevel == null) {
               throw new BidDecodeException(AdErrorReason.ENUM_UNKNOWN_REMOTE_LOG_LEVEL, i2);
            }
        } else {
            logLevel = LogLevel.FATAL;
        }

        return new RemoteConfig(dst, boolean1, j, boolean2, debug, logLevel);
    }

    public static CharTree buildCharTree(java.util.List dictionary, Function1 getWeight, SuspendFunction getChar) {
        dictionary.getClass();
        Iterator iterator = dictionary.iterator();
        Object max = iterator.hasNext() ? iterator.next() : null;

        if (iterator.hasNext()) {
            Comparable maxWeight = (Comparable) getWeight.invoke(max);
            do {
                Object entry = iterator.next();
                Comparable otherWeight = (Comparable) getWeight.invoke(entry);
                if (maxWeight.compareTo(otherWeight) < 0) {
                    max = entry;
                    maxWeight = otherWeight;
                }
            } while (iterator.hasNext());
        }
        if (max == null) {
            throw new NoSuchElementException("Unable to build char tree from an empty list");
        } else {
            boolean invalidWeight = false;
            ((Number) getWeight.invoke(max)).intValue();
            Iterable entries = dictionary;
            if (!(entries instanceof Collection) || !((Collection) entries).isEmpty()) {
                Iterator inner = entries.iterator();
                while (true) {
                    if (!inner.hasNext()) {
                        break;
                    }
                    Object next = inner.next();
                    if (((Number) getWeight.invoke(next)).intValue() == 0) {
                        invalidWeight = true;
                        break;
                    }
                }
            }
            if (invalidWeight) {
                Logger3.failCheck("There should be no empty entries");
                return null;
            } else {
                java.util.ArrayList<CharTreeNode> children = new java.util.ArrayList();
                CacheUtils.buildTreeLevel(children, dictionary, 0, getWeight, getChar);
                children.trimToSize();
                Object companion = CharTree.COMPANION;
                return new CharTree(new CharTreeNode('\u0000', EmptyList.INSTANCE, children));
            }
        }
    }

    public static void buildTreeLevel(
            java.util.ArrayList result,
            java.util.List characters,
            int depth,
            Function1 getWeight,
            SuspendFunction getChar) {

        Iterable entries = characters;
        Map groups = new java.util.LinkedHashMap();
        for (Object next : entries) {
            Character ch = (Character) getChar.invoke(next, Integer.valueOf(depth));
            ch.getClass();
            Object list = groups.get(ch);
            if (list == null) {
                list = new java.util.ArrayList();
                groups.put(ch, list);
            }
            ((java.util.List) list).add(next);
        }

        Iterator iterator = groups.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry group = (Map.Entry) iterator.next();
            char c = ((Character) group.getKey()).charValue();
            java.util.List children = (java.util.List) group.getValue();
            int newDepth = depth + 1;

            java.util.ArrayList nodeChildren = new java.util.ArrayList();

            // entries longer than the next depth form the subtree
            Iterable candidates = children;
            java.util.ArrayList deeper = new java.util.ArrayList();
            for (Object el : candidates) {
                if (((Number) getWeight.invoke(el)).intValue() > newDepth) {
                    deeper.add(el);
                }
            }
            char c2 = c;
            buildTreeLevel(nodeChildren, deeper, newDepth, getWeight, getChar);
            nodeChildren.trimToSize();

            java.util.ArrayList nodeChars = new java.util.ArrayList();
            for (Object el : (Iterable) children) {
                if (((Number) getWeight.invoke(el)).intValue() == newDepth) {
                    nodeChars.add(el);
                }
            }
            result.add(new CharTreeNode(c2, nodeChars, nodeChildren));
        }
    }

    public static final boolean isDrawnNotOutside(DrawState state) {
        state.getClass();
        if (!state.previousDown) {
            if (state.down) {
                return true;
            }
        }
        return false;
    }
    
    public static final boolean isOutsideNotDrawn(DrawState state) {
        state.getClass();
        if (!state.isConsumed()) {
            if (state.previousDown) {
                if (!state.down) {
                    return true;
                }
            }
        }
        return false;
    }

    public static final boolean isDrawnOutside(DrawState state) {
        state.getClass();
        if (state.previousDown) {
            if (!state.down) {
                return true;
            }
        }
        return false;
    }

    // Values with a non-zero low word sort first, then by the float in the high word.
    public static final int compareOffsets(long a, long b) {
        boolean aPacked = (int) (0xFFFFFFFF & a) != 0;
        boolean bPacked = (int) (0xFFFFFFFF & b) != 0;
        if (aPacked != bPacked) {
            return aPacked ? -1 : 1;
        } else {
            return (int) Math.signum(Float.intBitsToFloat((int) (a >> 32L)) - Float.intBitsToFloat((int) (b >> 32L)));
        }
    }

    public static Handler createHandler(Looper looper) {
        if (Build.VERSION.SDK_INT >= 28) {
            return HandlerFactory.createAsync(looper);
        }
        try {
            Constructor cons = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE);
            return (Handler) cons.newInstance(looper, null, Boolean.TRUE);
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
            Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e);
            return new Handler(looper);
        } catch (InvocationTargetException e2) {
            Throwable th = e2.getCause();
            if (!(th instanceof RuntimeException)) {
                if (th instanceof Error) {
                    throw (Error) th;
                }
                FileDialogs.sneakyThrow(th);
                return null;
            }
            throw (RuntimeException) th;
        }
    }

    public static void logException(String tag, String prefix, Exception e) {
        Log.e(tag, prefix);
        Log.e(tag, e.toString());
        e.toString();
    }

    public static final int binarySearchStart(int offset, java.util.ArrayList references) {
        int lo = 0;
        int hi = references.size() - 1;

        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            ParagraphRange e = (ParagraphRange) references.get(mid);
            int cmp;
            if (e.startIndex > offset) {
                cmp = 1;
            } else if (e.endIndex <= offset) {
                cmp = -1;
            } else {
                cmp = 0;
            }
            if (cmp < 0) {
                lo = mid + 1;
            } else {
                if (cmp <= 0) {
                    return mid;
                }
                hi = mid - 1;
            }
        }
        return -(lo + 1);
    }

    public static final int binarySearchEnd(int offset, java.util.ArrayList references) {
        int lo = 0;
        int hi = references.size() - 1;

        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            ParagraphRange r = (ParagraphRange) references.get(mid);
            int cmp;
            if (r.startLine > offset) {
                cmp = 1;
            } else if (r.endLine <= offset) {
                cmp = -1;
            } else {
                cmp = 0;
            }
            if (cmp < 0) {
                lo = mid + 1;
            } else {
                if (cmp <= 0) {
                    return mid;
                }
                hi = mid - 1;
            }
        }
        return -(lo + 1);
    }

    public static final int binarySearchFloat(java.util.ArrayList references, float offset) {
        int lo = 0;
        int hi = references.size() - 1;

        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            ParagraphRange e = (ParagraphRange) references.get(mid);
            int cmp;
            if (e.top > offset) {
                cmp = 1;
            } else if (e.bottom <= offset) {
                cmp = -1;
            } else {
                cmp = 0;
            }
            if (cmp < 0) {
                lo = mid + 1;
            } else {
                if (cmp <= 0) {
                    return mid;
                }
                hi = mid - 1;
            }
        }
        return -(lo + 1);
    }

    public static SdkComponents getCurrentConfig() {
        SdkComponents components;
        synchronized (BidSession.LOCK) {
            BidSession session = BidSession.primary;
            if (session == null) {
                throw new IllegalStateException("call FiveAd.initialize() first.");
            }
            components = session.components;
        }
        return components;
    }

    public static Object firstOrDefault(RangeIterable collection, String defaultValue) {
        java.util.Iterator iterator = new RangeIterator(collection.first, collection.second);
        if (iterator.hasNext()) {
            return iterator.next();
        }
        return defaultValue;
    }

    public static Object lastElement(Iterable list) {
        if (!(list instanceof List)) {
            if (list instanceof SortedSet) {
                return ((SortedSet) list).last();
            }
            java.util.Iterator iterator = list.iterator();
            java.lang.Object init;
            do {
                init = iterator.next();
            } while (iterator.hasNext());
            return init;
        }
        boolean empty = ((java.util.List) list).isEmpty();
        if (!empty) {
            return ((java.util.List) list).get(((java.util.List) list).size() - 1);
        }
        FileDialogs.failEmpty();
        return null;
    }

    public static final float computeRadius(DensityScope scope, boolean includePadding, long lt) {
        float sizeX = FloatUtils.width(lt);
        float sizeY = FloatUtils.height(lt);

        long center = Offsets.pack(sizeX, sizeY);
        float x2 = OffsetUtils.x(center);
        float powX2 = x2 * x2;
        float y2 = OffsetUtils.y(center);
        float powY2 = y2 * y2;

        float rawRadius = (float) Math.sqrt(powY2 + powX2) / 2.0f;
        float padding = 10.0f;
        if (includePadding) {
            float paddingPx = scope.toPx(padding);
            return paddingPx + rawRadius;
        }
        return rawRadius;
    }

    public static final boolean isOutOfBounds(DrawState state, long lt) {
        state.getClass();
        long position = state.position;
        float pointX = OffsetUtils.x(position);
        float pointY = OffsetUtils.y(position);

        return (pointX < 0.0f || pointX > ((int) (lt >> 32L)))
            || (pointY < 0.0f || pointY > ((int) (lt & 0xFFFFFFFF)));
    }

    public static final boolean isOutOfBoundsWithPadding(DrawState state, long lt, long contentPadding) {
        state.getClass();
        if (state.type != 1) {
            return isOutOfBounds(state, lt);
        }
        long position = state.position;
        float itemOffsetX = OffsetUtils.x(position);
        float itemOffsetY = OffsetUtils.y(position);

        float left = -FloatUtils.width(contentPadding);
        float right = (float) ((int) (lt >> 32L)) + FloatUtils.width(contentPadding);
        float top = -FloatUtils.height(contentPadding);
        float bottom = (float) ((int) (lt & 0xFFFFFFFF)) + FloatUtils.height(contentPadding);

        return (itemOffsetX < left || itemOffsetX > right)
                || (itemOffsetY < top || itemOffsetY > bottom);
    }

    public static String md5Hex(Digestible digestible) {
        digestible.getClass();
        ByteStrings init = ByteStrings.COMPANION;
        return Hashing.encode(digestible.data).digest("MD5").hex();
    }

    public static Object runWithContext(Function0 block, Function1 newValue) {
        if (newValue == null) {
            return block.invoke();
        }
        CoroutineContext oldValue = (CoroutineContext) CoroutineContexts.CURRENT.get();
        boolean isSameThread = false;
        if (oldValue instanceof ScopedContext) {
            ScopedContext oldThreadContext = (ScopedContext) oldValue;
            if (oldThreadContext.threadId == CoroutineRuntime.currentThreadId()) {
                isSameThread = true;
            }
        }
        if (isSameThread) {
            Function1 oldValue1 = ((ScopedContext) oldValue).readObserver;
            Function1 function1 = ((ScopedContext) oldValue).writeObserver;
            try {
                ((ScopedContext) oldValue).readObserver = CoroutineContexts.mergeObservers(newValue, oldValue1, true);
                ((ScopedContext) oldValue).writeObserver = function1;
                return block.invoke();
            } finally {
                ((ScopedContext) oldValue).readObserver = oldValue1;
                ((ScopedContext) oldValue).writeObserver = function1;
            }
        }
        CoroutineContext threadContextElement;
        if (oldValue != null && !(oldValue instanceof ContextElement)) {
            if (newValue == null) {
                return block.invoke();
            }
            threadContextElement = oldValue.takeNested(newValue);
        } else {
            ContextElement scopedContext = oldValue instanceof ContextElement ? (ContextElement) oldValue : null;
            threadContextElement = new ScopedContext(scopedContext, newValue, null, true, false);
        }
        Object result;
        try {
            CoroutineContext oldContext = threadContextElement.makeCurrent();
            try {
                result = block.invoke();
            } finally {
                CoroutineContext.restoreCurrent(oldContext);
            }
        } finally {
            threadContextElement.dispose();
        }
        return result;
    }

    public static MediaMetadata parseXmpMetadata(String xmpMetadata) throws IOException, XmlPullParserException {
        XmlPullParser item = XmlPullParserFactory.newInstance().newPullParser();
        item.setInput(new StringReader(xmpMetadata));
        item.next();
        if (KifuDownloader.isStartTag(item, "x:xmpmeta")) {
            XmpParserFactory defaultFactory = XmpFactory.DEFAULT;
            long motionPhotoPresentationTimestampUs = -9223372036854775807L;
            MediaItems mediaItems = MediaItems.EMPTY;
            do {
                item.next();
                if (KifuDownloader.isStartTag(item, "rdf:Description")) {
                    boolean isMotionPhoto = false;
                    int i = 0;
                    while (true) {
                        if (i < 4) {
                            String value = KifuDownloader.attributeValue(item, MOTION_PHOTO_KEYS[i]);
                            if (value != null) {
                                isMotionPhoto = Integer.parseInt(value) == 1;
                                break;
                            } else {
                                i++;
                            }
                        } else {
                            break;
                        }
                    }
                    if (!isMotionPhoto) {
                        return null;
                    }
                    int i2 = 0;
                    while (true) {
                        if (i2 < 4) {
                            String value2 = KifuDownloader.attributeValue(item, MOTION_PHOTO_TIMESTAMP_KEYS[i2]);
                            if (value2 != null) {
                                long parsedTimestamp = Long.parseLong(value2);
                                if (parsedTimestamp != -1) {
                                    motionPhotoPresentationTimestampUs = parsedTimestamp;
                                    break;
                                }
                                motionPhotoPresentationTimestampUs = -9223372036854775807L;
                                break;
                            } else {
                                i2++;
                            }
                        } else {
                            motionPhotoPresentationTimestampUs = -9223372036854775807L;
                            break;
                        }
                    }
                    int i3 = 0;
                    while (true) {
                        if (i3 < 2) {
                            String microVideoOffsetString = KifuDownloader.attributeValue(item, MICRO_VIDEO_OFFSET_KEYS[i3]);
                            if (microVideoOffsetString != null) {
                                long microVideoOffsetFromEnd = Long.parseLong(microVideoOffsetString);
                                mediaItems = XmpFactory.of(new MediaItem("image/jpeg", 0L, 0L), new MediaItem("video/mp4", microVideoOffsetFromEnd, 0L));
                                break;
                            }
                            i3++;
                        } else {
                            XmpParserFactory xmpParserFactory = XmpFactory.DEFAULT;
                            mediaItems = MediaItems.EMPTY;
                            break;
                        }
                    }
                } else if (KifuDownloader.isStartTag(item, "Container:Directory")) {
                    mediaItems = parseContainerItems(item, "Container", "Item");
                } else if (KifuDownloader.isStartTag(item, "GContainer:Directory")) {
                    mediaItems = parseContainerItems(item, "GContainer", "GContainerItem");
                }
            } while (!KifuDownloader.isEndTag(item, "x:xmpmeta"));
            if (mediaItems.isEmpty()) {
                return null;
            }
            return new MediaMetadata(motionPhotoPresentationTimestampUs, mediaItems);
        }
        throw ParseException.malformed("Couldn't find xmp metadata", null);
    }

    public static MediaItems parseContainerItems(XmlPullParser xmlParser, String namespace, String mediaItemsTagPrefix) throws IOException, XmlPullParserException {

        MediaItemsBuilder mediaItemsBuilder = XmpFactory.builder();
        String item = namespace.concat(":Item");
        String namespaceEnd = namespace.concat(":Directory");
     
        do {
            xmlParser.next();
            if (KifuDownloader.isStartTag(xmlParser, item)) {
                String mime = mediaItemsTagPrefix.concat(":Mime");
                String semantic = mediaItemsTagPrefix.concat(":Semantic");
                String length = mediaItemsTagPrefix.concat(":Length");
                String padding = mediaItemsTagPrefix.concat(":Padding");
                String mimeType = KifuDownloader.attributeValue(xmlParser, mime);
                String itemSemantic = KifuDownloader.attributeValue(xmlParser, semantic);

                String itemLengthString = KifuDownloader.attributeValue(xmlParser, length);
                String itemPaddingString = KifuDownloader.attributeValue(xmlParser, padding);
                if (mimeType == null || itemSemantic == null) {
                    return MediaItems.EMPTY;
                }

                long length2 = itemLengthString != null ? Long.parseLong(itemLengthString) : 0L;
                long padding2 = itemPaddingString != null ? Long.parseLong(itemPaddingString) : 0L;
                mediaItemsBuilder.add(new MediaItem(mimeType, length2, padding2));
            }
        } while (!KifuDownloader.isEndTag(xmlParser, namespaceEnd));
        return mediaItemsBuilder.build();
    }
 
    public static int readNonNegativeInt(Source readableSource) {
        try {
            int result = 0;
            try {
                Buffer2 buffer2 = readableSource.buffer;
                readableSource.require(1L);
                long index = 0;
                do {
                    long next = index + 1;
                    if (readableSource.request(next)) {
                        byte b = buffer2.getByte(index);
                        if (b < 48 || b > 57) {
                            if (index == 0 && b == 45) {
                                index = next;
                            } else {
                                if (index == 0) {
                                    MetricsConfig.checkRadix(16);
                                    String pattern = Integer.toString((int) b, 16);
                                    pattern.getClass();
                                    String message = "Expected a digit or '-' but was 0x".concat(pattern);
                                    throw new NumberFormatException(message);
                                }
                                break;
                            }
                        } else {
                            index = next;
                        }
                    } else {
                        break;
                    }
                } while (true);
                long value = buffer2.readDecimalLong();
                java.lang.String readUtf8LineStrict = readableSource.readUtf8LineStrict(Long.MAX_VALUE);
                if (value >= 0) {
                    if (value <= 2147483647) {
                        if (readUtf8LineStrict.length() > 0) {
                            throw new IOException("expected an int but was \"" + value + readUtf8LineStrict + "\"");
                        }
                        result = (int) value;
                        return result;
                    }
                }
                throw new IOException("expected an int but was \"" + value + readUtf8LineStrict + "\"");
            } catch (NumberFormatException e) {
                FileDialogs.failNumberFormat(e.getMessage());
                return 0;
            }
        } catch (Throwable thrown) {
            throw throwUnchecked(thrown);
        }
    }

    public static void removeIfInRange(java.util.List list, Predicate predicate, int offset, int nulls) {
        for (int i = list.size() - 1; i > nulls; i--) {
            if (predicate.apply(list.get(i))) {
                list.remove(i);
            }
        }
        for (int start = nulls - 1; start >= offset; start--) {
            list.remove(start);
        }
    }

    public static final Object startCoroutine(CoroutineScope coroutineScope, boolean rethrow, Object value, SuspendFunction block) {
        Object obj;
        try {
            if (block instanceof SuspendLambda) {
                CoroutineImpl.checkArity(2, block);
                obj = block.invoke(value, coroutineScope);
            } else {
                obj = CoroutineImpl.invokeBlock(block, value, coroutineScope);
            }
        } catch (WrappedException e) {
            Throwable cause = e.error;
            coroutineScope.onFailure(new CompletionResult(false, cause));
            throw throwUnchecked(cause);
        } catch (Throwable th) {
            obj = new CompletionResult(false, th);
        }
        Object coroutineSuspend = FunctionTypes.COROUTINE_SUSPENDED;
        if (obj != coroutineSuspend) {
            Object state2 = coroutineScope.makeCompleting(obj);
            if (state2 != CoroutineUtils.ALREADY_COMPLETING) {
                coroutineScope.afterCompleting();
                if (state2 instanceof CompletionResult) {
                    if (!rethrow) {
                        Throwable resultOf = ((CompletionResult) state2).cause;
                        if (resultOf instanceof JobCancellation && ((JobCancellation) resultOf).job == coroutineScope) {
                            if (obj instanceof CompletionResult) {
                                throw throwUnchecked(((CompletionResult) obj).cause);
                            }
                            return obj;
                        }
                    }
                    throw throwUnchecked(((CompletionResult) state2).cause);
                }
                return CoroutineUtils.unbox(state2);
            }
        }
        return coroutineSuspend;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
