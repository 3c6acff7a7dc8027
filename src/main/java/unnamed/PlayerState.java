/*
 * Gathers static helpers for media parsing, ad caching, coroutine resumption, Compose text and
 * state, and JSON serialization, next to an abstract base for player states. PlayerState
 * subclasses return the next state from each event method. The defaults here keep the current
 * state by returning this, so a subclass overrides only the events it handles and must implement
 * onError and stateId. The static cache field is the one piece of shared state: writeToCache
 * stores streams under a key from StringHelpers.toCacheKey, and getVideoPath derives a file path
 * from the same key, so neither does useful work until cache is assigned. The remaining helpers
 * are independent of each other and of any instance.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TtsSpan;
import android.text.style.UnderlineSpan;
import android.widget.Button;

import com.google.android.gms.measurement.internal.zzae;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import kotlin.reflect.KClass;
import kotlin.reflect.KClassifier;
import kotlin.reflect.KType;
import kotlin.reflect.KTypeParameter;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonPrimitive;

import net.daldalix.shogi.R;
import net.daldalix.shogi.ShogiApplication;
import net.daldalix.shogi.ShogiKoma;

public abstract class PlayerState {
    /**
     * Shared disk cache for media; while it is null, writeToCache returns false and getVideoPath
     * returns null.
     */
    public static DiskLruCache cache;
    public static zzae analytics;
    public static final NamedSymbol UNDEFINED = new NamedSymbol("UNDEFINED", 4);
    public static final NamedSymbol REUSABLE_CLAIMED = new NamedSymbol("REUSABLE_CLAIMED", 4);
    /**
     * Shared zero-length result of toDescriptorArray for null or empty input, so no new array is
     * made for that case.
     */
    public static final SerialDescriptor[] EMPTY_DESCRIPTORS = new SerialDescriptor[0];
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Default for an event the concrete state does not handle: builds an unsupported-method
     * message naming the method and the state, then returns this so the state does not change. The
     * other non-abstract event methods below follow the same pattern.
     */
    public PlayerState backToStart() {
        String.format("Method %s unsupported!, state: %s", "backToStart", this);
        return this;
    }

    public PlayerState onPlaybackStateChangedStateReady(long position) {
        String.format("Method %s unsupported!, state: %s", "onPlaybackStateChangedStateReady", this);
        return this;
    }

    public abstract StateResult onError(AdErrorInfo error);

    public PlayerState prepare() {
        String.format("Method %s unsupported!, state: %s", "prepare", this);
        return this;
    }

    public PlayerState release() {
        String.format("Method %s unsupported!, state: %s", "release", this);
        return this;
    }

    public PlayerState pause() {
        String.format("Method %s unsupported!, state: %s", "pause", this);
        return this;
    }

    public PlayerState start() {
        String.format("Method %s unsupported!, state: %s", "start", this);
        return this;
    }

    public PlayerState onPlaybackStateChangedStateBuffering() {
        String.format("Method %s unsupported!, state: %s", "onPlaybackStateChangedStateBuffering", this);
        return this;
    }

    /**
     * Unlike the other defaults this returns nothing, so an unhandled call has no effect on any
     * state.
     */
    public void setSoundEnabled(boolean enabled) {
        String.format("Method %s unsupported!, state: %s", "setSoundEnabled", this);
    }

    public PlayerState onPlaybackStateChangedStateEnded() {
        String.format("Method %s unsupported!, state: %s", "onPlaybackStateChangedStateEnded", this);
        return this;
    }

    public abstract int stateId();

    /**
     * Peeks past every consecutive ID3v2 tag at the current peek position, decoding only the first
     * one. Afterwards the peek position is reset and advanced by the total length of all tags, so
     * the caller's next peek starts just after them. Returns null when no tag is found or the
     * decoded tag has no entries.
     */
    public static Id3Metadata peekId3Data(PeekableInput input, boolean parseMetadata) throws IOException {
        Id3FrameFilter filter = parseMetadata ? null : Id3TagDecoder.NO_FRAMES;
        ParsableBytes scratch = new ParsableBytes(10);
        Id3Metadata metadata = null;
        int peekedBytes = 0;
        while (true) {
            try {
                // An end of input before 10 header bytes means there is no further tag, so the
                // loop ends instead of failing.
                input.peekFully(0, 10, scratch.data);
            } catch (EOFException e) {
                break;
            }
            scratch.setPosition(0);
            // 0x494433 is the "ID3" tag header
            if (scratch.readUnsignedInt24() != 4801587) {
                break;
            }
            // Skips the two version bytes and the flags byte of the ID3v2 header, leaving the
            // synchsafe size, which excludes the 10-byte header itself.
            scratch.skipBytes(3);
            int framesLength = scratch.readSynchSafeInt();
            // For example, a size of 1000 gives a tag of 1010 bytes including the header.
            int tagLength = framesLength + 10;
            // Only the first tag is decoded; its header bytes are copied in front of the frames so
            // the decoder sees the whole tag. Later tags are only skipped over.
            if (metadata == null) {
                byte[] tag = new byte[tagLength];
                System.arraycopy(scratch.data, 0, tag, 0, 10);
                input.peekFully(10, framesLength, tag);
                metadata = new Id3TagDecoder(filter).decode(tagLength, tag);
            } else {
                input.advancePeekPosition(framesLength);
            }
            peekedBytes += tagLength;
        }
        // Resetting first and then advancing by peekedBytes leaves the peek position exactly after
        // all tags, however far the decoding peeked.
        input.resetPeekPosition();
        input.advancePeekPosition(peekedBytes);
        if (metadata != null && metadata.entries.length != 0) {
            return metadata;
        }
        return null;
    }

    /**
     * Adds a JSON boolean under the given key in the listener's element map. As a LinkedHashMap it
     * keeps insertion order, and a repeated key replaces the value in its original position.
     */
    public static final void putBoolean(PlayerViewListener paramName, String videoPath, Boolean isVideoPath) {
        JsonPrimitive e = JsonElementFactory.fromBoolean(isVideoPath);
        LinkedHashMap<String, JsonElement> linkedHashMap = (LinkedHashMap<String, JsonElement>) paramName.elements;
        linkedHashMap.put(videoPath, e);
    }

    /**
     * Same as putBoolean, but with a JSON string value.
     */
    public static final void putString(PlayerViewListener paramName, String videoPath, String isVideoPath) {
        JsonPrimitive e = JsonElementFactory.fromString(isVideoPath);
        LinkedHashMap<String, JsonElement> linkedHashMap = (LinkedHashMap<String, JsonElement>) paramName.elements;
        linkedHashMap.put(videoPath, e);
    }

    /**
     * Copies the stream into the cache entry keyed by the converted name and commits it. Returns
     * false when there is no cache, when no editor is obtained, when the editor reports errors
     * (the entry is then removed), or on any exception. After an exception the output is closed
     * and the edit aborted if they were opened. The input stream is not closed here.
     */
    public static boolean writeToCache(InputStream videoPath, String paramName) {
        if (cache == null) {
            return false;
        }
        DiskLruCacheEditor videoKey = null;
        OutputStream cacheOutputStream = null;
        try {
            videoKey = cache.edit(StringHelpers.toCacheKey(paramName));
            if (videoKey != null) {
                cacheOutputStream = new BufferedOutputStream(videoKey.newOutputStream());
                // A null input stream throws inside the try, so it ends in the same cleanup and
                // false result as an I/O failure.
                if (videoPath == null) {
                    throw new IOException("Unable to copy from or to a null stream.");
                }
                // Copies in 16 KiB chunks until read returns -1.
                byte[] buffer = new byte[16384];
                while (true) {
                    int read = videoPath.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    cacheOutputStream.write(buffer, 0, read);
                }
                // The output is flushed and closed, and the cache flushed, before hasErrors is
                // read and the edit completed.
                cacheOutputStream.flush();
                cacheOutputStream.close();
                cache.flush();
                boolean hasErrors = videoKey.hasErrors;
                DiskLruCache owner = (DiskLruCache) videoKey.owner;
                if (hasErrors) {
                    owner.completeEdit(videoKey, false);
                    owner.remove(((DiskLruCacheEntry) videoKey.entry).key);
                    return false;
                } else {
                    owner.completeEdit(videoKey, true);
                    return true;
                }
            }
        } catch (Exception exception) {
            AdUtils.logError("Unable to put to DiskLruCache", exception);
            if (cacheOutputStream != null) {
                try {
                    cacheOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (videoKey != null) {
                try {
                    videoKey.abort();
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }

    /**
     * Reads a FLAC SEEKTABLE metadata block: one type byte, a 24-bit length, then 18-byte seek
     * points. Each point holds a sample number, a byte offset and a 2-byte sample count that is
     * skipped. For example, a length of 54 holds 3 points.
     */
    public static TaggedPair parseSeekTable(ParsableBytes data) {
        data.skipBytes(1);
        int length = data.readUnsignedInt24();
        long end = (long) data.position + length;
        // each seek point takes 18 bytes
        int count = length / 18;
        long[] sampleNumbers = new long[count];
        long[] offsets = new long[count];
        for (int i = 0; i < count; i++) {
            long sampleNumber = data.readLong();
            // A sample number of -1 marks a placeholder point, and both arrays are trimmed to the
            // points read so far. With a placeholder at index 1, both arrays keep one element.
            if (sampleNumber == -1L) {
                sampleNumbers = Arrays.copyOf(sampleNumbers, i);
                offsets = Arrays.copyOf(offsets, i);
                break;
            }
            sampleNumbers[i] = sampleNumber;
            offsets[i] = data.readLong();
            data.skipBytes(2);
        }
        // Skips whatever remains of the block, such as placeholder points or a length not
        // divisible by 18 (40 bytes gives 2 points and 4 leftover bytes). The position therefore
        // always ends right after the block.
        data.skipBytes((int) (end - data.position));
        return new TaggedPair(19, sampleNumbers, offsets);
    }

    /**
     * Resumes a continuation with a result. A dispatching continuation is handed to its
     * dispatcher, queued on the thread's unconfined event loop, or resumed directly on this thread
     * inside that loop. Any other continuation is resumed directly at the end.
     */
    public static final void resumeCancellableWith(ContinuationRef continuation, Object result) {
        if (continuation instanceof DispatchingContinuation) {
            DispatchingContinuation dispatched = (DispatchingContinuation) continuation;
            CoroutineDispatcherBase dispatcher = dispatched.dispatcher;
            ContinuationRef delegate = dispatched.delegate;
            // A failure is wrapped in CompletedWithError and a success is kept as is. This state
            // is only used when the task is dispatched or queued.
            Throwable exception = ResultUtils.exceptionOrNull(result);
            Object state;
            if (exception == null) {
                state = result;
            } else {
                state = new CompletedWithError(false, exception);
            }
            // When the dispatcher must run the code elsewhere, the state and resume mode are
            // stored on the task before dispatching, since the task reads them when it runs.
            if (safeIsDispatchNeeded(dispatcher, delegate.getContext())) {
                dispatched.state = state;
                dispatched.resumeMode = 1;
                safeDispatch(dispatcher, delegate.getContext(), dispatched);
                return;
            }
            EventLoopBase eventLoop = ThreadEventLoops.current();
            // A use count at or above this threshold means an unconfined loop is already running
            // on this thread. The task is then queued on that loop instead of being resumed
            // recursively, which keeps the stack from growing.
            if (eventLoop.useCount >= 4294967296L) {
                dispatched.state = state;
                dispatched.resumeMode = 1;
                eventLoop.dispatchUnconfined(dispatched);
            } else {
                // Marks the loop as running unconfined work until the matching decrement. Every
                // path leaves through a decrement, including the rethrow of a fatal error.
                eventLoop.incrementUseCount(true);
                try {
                    JobRef job = (JobRef) delegate.getContext().get(JobKeys.JOB);
                    // If the context's job is no longer active, the resume becomes a failure with
                    // the job's cancellation exception instead of delivering the result.
                    if (job != null && !job.isActive()) {
                        dispatched.resumeWith(ResultFactory.createFailure(job.getCancellationException()));
                    } else {
                        Object countOrElement = dispatched.countOrElement;
                        CoroutineContextRef context = delegate.getContext();
                        // Installs the continuation's thread-context elements for the duration of
                        // the resume. The finally block restores the old values when there is no
                        // undispatched completion or its clearThreadContext returns true.
                        Object oldValue = ThreadContexts.updateThreadContext(context, countOrElement);
                        UndispatchedCompletion completion;
                        if (oldValue != ThreadContexts.NO_THREAD_ELEMENTS) {
                            completion = CoroutineContexts.updateUndispatchedCompletion(delegate, context, oldValue);
                        } else {
                            completion = null;
                        }
                        try {
                            delegate.resumeWith(result);
                        } finally {
                            if (completion == null || completion.clearThreadContext()) {
                                ThreadContexts.restoreThreadContext(context, oldValue);
                            }
                        }
                    }
                    // Drains any tasks that the resume queued on the loop before leaving it.
                    while (eventLoop.processUnconfinedEvent()) {}
                } catch (Throwable error) {
                    try {
                        dispatched.handleFatalException(error);
                    } catch (Throwable fatal) {
                        eventLoop.decrementUseCount(true);
                        throw fatal;
                    }
                }
                eventLoop.decrementUseCount(true);
            }
            return;
        }
        continuation.resumeWith(result);
    }

    /**
     * Builds a FloatSpec; a kind of 0 is rejected by throwing a NullPointerException.
     */
    public static final FloatSpec floatSpec(float value, int kind, SpecComponent component, EqualityChecks checks) {
        if (kind == 0) {
            throw null;
        }
        return new FloatSpec(value, kind, component, checks);
    }

    /**
     * Wraps any failure of the dispatcher in a DispatchFailure that carries the dispatcher and
     * context.
     */
    public static final void safeDispatch(CoroutineDispatcherBase dispatcher, CoroutineContextRef context, Runnable runnable) {
        try {
            dispatcher.dispatch(context, runnable);
        } catch (Throwable e) {
            throw new DispatchFailure(e, dispatcher, context);
        }
    }

    /**
     * Applies the same wrapping as safeDispatch to the isDispatchNeeded query.
     */
    public static final boolean safeIsDispatchNeeded(CoroutineDispatcherBase dispatcher, CoroutineContextRef context) {
        try {
            return dispatcher.isDispatchNeeded(context);
        } catch (Throwable e) {
            throw new DispatchFailure(e, dispatcher, context);
        }
    }

    /**
     * Always throws. A class without a simple name, such as a local or anonymous class, is
     * reported with a placeholder text.
     */
    public static final void throwSerializerNotFound(KClass kClass) {
        String simpleName;
        throw new SerializationFailure(TextJoiner.join("Serializer for class '",
                (simpleName = kClass.getSimpleName()) == null ? "<local class name not available>" : simpleName,
                "' is not found.\nPlease ensure that class is marked as '@Serializable' and that the serialization compiler plugin is applied.\n"));
    }

    // Murmur3 style mixing of a hash code
    public static int smear(int hashCode) {
        return (int) (Integer.rotateLeft((int) (hashCode * -862048943L), 15) * 461845907L);
    }

    /**
     * A null object hashes as 0 before smearing.
     */
    public static int smearedHash(Object o) {
        return smear(o == null ? 0 : o.hashCode());
    }

    /**
     * Wraps the block in a flow body, passing null as the body's second argument, and returns the
     * flow around it.
     */
    public static final BlockFlow flowFrom(FlowBlock block) {
        BlockFlowBody body = new BlockFlowBody(block, null);
        return new BlockFlow(body);
    }

    /**
     * Converts styled text to a SpannableString for accessibility. It adds spans for the
     * attributes set in each style range, then a TtsSpan for each verbatim annotation. Spans set
     * directly here use flag 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge
     * is not styled.
     */
    public static final SpannableString toAccessibleSpannable(StyledText styledText, DensityValue density, FontResolver fontResolver) {
        String text;
        SpannableString string = new SpannableString(text = styledText.text);
        List spanStyles = styledText.spanStyles;
        int size = spanStyles.size();
        for (int i = 0; i < size; i++) {
            StyledRange range = (StyledRange) spanStyles.get(i);
            TextSpanStyle style = (TextSpanStyle) range.item;
            int start = range.start;
            int end = range.end;
            long color = style.foreground.getColor();
            long fontSize = style.fontSize;
            FontWeightValue fontWeight = style.fontWeight;
            FontStyleValue fontStyle = style.fontStyle;
            GeometricTransform transform = style.geometricTransform;
            LocaleListValue localeList = style.localeList;
            long background = style.background;
            TextDecorationValue decoration = style.decoration;
            ForegroundStyle foreground = style.foreground;
            // Colour and font size spans are set for every range; the other attributes below add
            // spans only when present.
            StringHelpers.setColorSpan(string, (ColorValues.colorEquals(color, foreground.getColor()) ? foreground
                    : color != ColorValues.UNSPECIFIED ? new SolidForeground(color) : Defaults.UNSPECIFIED_FOREGROUND).getColor(), start, end);
            StringHelpers.setFontSizeSpan(string, fontSize, density, start, end);
            // A style span needs both parts, so a missing weight defaults to NORMAL and a missing
            // style to 0.
            if (fontWeight != null || fontStyle != null) {
                FontWeightValue weight = fontWeight == null ? FontWeightValue.NORMAL : fontWeight;
                int styleValue = fontStyle != null ? fontStyle.value : 0;
                string.setSpan(new StyleSpan(ComposeHelpers.typefaceStyle(weight, styleValue)), start, end, 33);
            }
            if (decoration != null) {
                int mask = decoration.mask;
                // (mask | bit) == mask tests whether the bit is set. Bit 1 adds an underline and
                // bit 2 a strikethrough, so a mask of 3 adds both.
                if ((mask | 1) == mask) {
                    string.setSpan(new UnderlineSpan(), start, end, 33);
                }
                if ((mask | 2) == mask) {
                    string.setSpan(new StrikethroughSpan(), start, end, 33);
                }
            }
            if (transform != null) {
                string.setSpan(new ScaleXSpan(transform.scaleX), start, end, 33);
            }
            if (localeList != null) {
                StringHelpers.setLocaleSpan(string, LocaleSpans.INSTANCE.create(localeList), start, end);
            }
            // The background span is only added when a background colour was specified; the colour
            // is converted to ARGB.
            if (background != ColorValues.UNSPECIFIED) {
                string.setSpan(new BackgroundColorSpan(ThreadContexts.toArgb(background)), start, end, 33);
            }
        }
        int length = text.length();
        List annotations = styledText.annotations;
        ArrayList list = new ArrayList<>(annotations.size());
        int annotationCount = annotations.size();
        for (int i = 0; i < annotationCount; i++) {
            Object annotation = annotations.get(i);
            StyledRange range = (StyledRange) annotation;
            // Only verbatim annotations that overlap the text range 0..length are kept; other
            // annotation kinds are ignored.
            if (range.item instanceof VerbatimAnnotation && RangeUtils.intersects(0, length, range.start, range.end)) {
                list.add(annotation);
            }
        }
        int verbatimCount = list.size();
        for (int i = 0; i < verbatimCount; i++) {
            StyledRange range = (StyledRange) list.get(i);
            int start = range.start;
            int end = range.end;
            TtsSpan span = new TtsSpan.VerbatimBuilder(((VerbatimAnnotation) range.item).verbatim).build();
            string.setSpan(span, start, end, 33);
        }
        return string;
    }

    /**
     * Reads an int as unsigned. The sign bit is shifted to 2^30 and doubled in double arithmetic
     * so it never overflows an int, then the low 31 bits are added. For -1 this gives 2147483648.0
     * + 2147483647 = 4294967295.0.
     */
    public static final double unsignedToDouble(int value) {
        return (value >>> 31 << 30) * 2.0 + (0x7fffffff & value);
    }

    /**
     * Reads a long as unsigned by splitting it into its top 53 bits, scaled by 2048, and its low
     * 11 bits, so neither part is negative. For -1 the top part is (2^53 - 1) * 2048, and adding
     * 2047 gives 2^64 - 1, rounded to the nearest double.
     */
    public static final double unsignedLongToDouble(long value) {
        return (value >>> 11) * 2048.0 + (value & 0x7ffL);
    }

    /**
     * Builds a fresh map of holders starting from EMPTY, so the result holds only locals provided
     * in this call. Holders from previous are reused where possible, so existing dynamic state
     * survives recomposition.
     */
    public static final LocalValueMap updateLocalMap(ProvidedLocal[] values, LocalValueMap parent, LocalValueMap previous) {
        LocalValueMap empty = LocalValueMap.EMPTY;
        LocalValueMapBuilder builder = new LocalValueMapBuilder(empty);
        builder.source = empty;
        for (ProvidedLocal provided : values) {
            CompositionLocalKey local = (CompositionLocalKey) provided.local;
            Object value = provided.value;
            boolean isDynamic = provided.isDynamic;
            // A value that cannot override is skipped when parent already provides that local.
            if (provided.canOverride || !parent.containsKey(local)) {
                LocalValueHolder holder = (LocalValueHolder) previous.get(local);
                boolean dynamicHolder = holder instanceof DynamicHolder;
                Object newHolder = null;
                // A previous dynamic holder is reused only for a dynamic value. Its state is
                // updated in place so readers see the new value.
                if (dynamicHolder) {
                    if (isDynamic) {
                        DynamicHolder dynamic = (DynamicHolder) holder;
                        newHolder = dynamic;
                        dynamic.state.setValue(provided.effectiveValue());
                    }
                } else if (holder instanceof StaticHolder && (provided.explicitNull || value != null) && !isDynamic) {
                    Object effective = provided.effectiveValue();
                    StaticHolder staticHolder = (StaticHolder) holder;
                    if (EqualityChecks.areEqual(effective, staticHolder.value)) {
                        newHolder = staticHolder;
                    }
                }
                // Without a reusable holder, a new one is made. Dynamic values get a mutable state
                // using the given policy or the default one; static values get the effective
                // value.
                if (newHolder == null) {
                    if (isDynamic) {
                        MutationPolicy policy = (MutationPolicy) provided.policy;
                        if (policy == null) {
                            policy = Defaults.DEFAULT_POLICY;
                        }
                        MutableStateImpl state = new MutableStateImpl(value, policy);
                        newHolder = new DynamicHolder(state);
                    } else {
                        Object effective = provided.effectiveValue();
                        newHolder = new StaticHolder(effective);
                    }
                }
                builder.put(local, newHolder);
            }
        }
        return builder.build();
    }

    /**
     * Reads a text asset line by line. Line breaks are dropped, so "a\nb" becomes "ab". Any
     * failure is logged and returns null, and the reader is closed in every case once it has been
     * opened.
     */
    public static String readAsset(Context context, String fileName) {
        BufferedReader reader = null;
        try {
            StringBuilder builder = new StringBuilder();
            InputStream stream = context.getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception e) {
            AdUtils.logMessage("Error opening assets:" + fileName);
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    AdUtils.logMessage("Error closing assets:".concat(fileName));
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Descriptors that already expose their element names return that set directly. Otherwise the
     * method builds a set of descriptor.f(i) for every element index, in which duplicates
     * collapse.
     */
    public static final Set cachedSerialNames(SerialDescriptor descriptor) {
        if (descriptor instanceof NamedElementsDescriptor) {
            return ((NamedElementsDescriptor) descriptor).getElementNames();
        }
        HashSet set = new HashSet<>(descriptor.getElementsCount());
        int count = descriptor.getElementsCount();
        for (int i = 0; i < count; i++) {
            set.add(descriptor.f(i));
        }
        return set;
    }

    /**
     * Checks that 0 <= startIndex <= endIndex <= size. For size 10, start 3 and end 12 gives an
     * IndexOutOfBoundsException; start 5 and end 2 goes to Failures.raise with the
     * start-greater-than-end message.
     */
    public static final void checkBounds(long size, long startIndex, long endIndex) {
        if (startIndex < 0L || endIndex > size) {
            throw new IndexOutOfBoundsException(MessageBuilders.builderOf(startIndex, "startIndex (", ") and endIndex (").append(endIndex)
                    .append(") are not within the range [0..size(").append(size).append("))").toString());
        }
        if (startIndex <= endIndex) {
            return;
        }
        Failures.raise(MessageEnds.appendAndClose(MessageBuilders.builderOf(startIndex, "startIndex (", ") > endIndex ("), endIndex, ')'));
    }

    /**
     * Passes only when 0 <= byteCount <= size, with an implied offset of 0. For size 8 and
     * byteCount 9, the range message is raised.
     */
    public static final void checkOffsetAndCount(long size, long byteCount) {
        if (0L <= size && size >= byteCount && byteCount >= 0L) {
            return;
        }
        Failures.raise(MessageTails.finish(size, "))", MessageBuilders.builderOf(byteCount, "offset (0) and byteCount (", ") are not within the range [0..size(")));
    }

    /**
     * Collects a state source into composition state by remembering three slots in a fixed order:
     * a producer, the state holding the latest value, and a collector. The rememberedValue and
     * updateRememberedValue calls must keep this order on every composition, since slots are
     * matched by position.
     */
    public static final MutableStateRef collectAsState(StateSource source, ComposerImpl composer, int changed) {
        Object value = source.getValue();
        EmptyContext context = EmptyContext.INSTANCE;
        boolean invalid = composer.changed(context) | composer.changed(source);
        Object producer = composer.rememberedValue();
        EmptyMarker empty = ComposerConstants.EMPTY;
        // The producer is rebuilt on first composition or when the context or the source changed.
        if (invalid || producer == empty) {
            producer = new ProducerLambda(context, source, null, 19);
            composer.updateRememberedValue(producer);
        }
        SuspendBody body = (SuspendBody) producer;
        Object state = composer.rememberedValue();
        // The state is created once with the source's current value and kept afterwards, so later
        // values arrive only through the collector.
        if (state == empty) {
            state = StateFactory.mutableStateOf(value);
            composer.updateRememberedValue(state);
        }
        MutableStateRef result = (MutableStateRef) state;
        boolean bodyChanged = composer.changed(body);
        Object collector = composer.rememberedValue();
        if (bodyChanged || collector == empty) {
            collector = new CollectLambda(body, result, null, 0);
            composer.updateRememberedValue(collector);
        }
        // The effect is keyed on source and context, so it restarts when either changes.
        ComposeHelpers.launchedEffect(source, context, (SuspendBody) collector, composer);
        return result;
    }

    /**
     * Null and empty lists both yield the shared EMPTY_DESCRIPTORS array.
     */
    public static final SerialDescriptor[] toDescriptorArray(List list) {
        if (list == null || list.isEmpty()) {
            list = null;
        }
        if (list != null) {
            SerialDescriptor[] descriptors = (SerialDescriptor[]) list.toArray(new SerialDescriptor[0]);
            if (descriptors != null) {
                return descriptors;
            }
        }
        return EMPTY_DESCRIPTORS;
    }

    /**
     * Concatenates arrays in argument order. The total length is summed as a long and must fit in
     * an int. For lengths 3 and 4 the result has 7 elements, with the second array starting at
     * offset 3.
     */
    public static long[] concat(long[]... arrays) {
        long total = 0L;
        for (long[] array : arrays) {
            total += (long) array.length;
        }
        int length = (int) total;
        ArgChecks.checkArgumentWithMessage("the total number of elements (%s) in the arrays must fit in an int", total, total == length);
        long[] result = new long[length];
        int offset = 0;
        for (long[] array : arrays) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * The callback element is chained after the existing modifier, so it comes after everything
     * already in it.
     */
    public static final UiModifier withCallback(UiModifier modifier, UnitCallback callback) {
        return modifier.then(new LambdaModifierElement(callback));
    }

    /**
     * Joins elements with commas and no spaces. Character sequences and characters are appended
     * directly, anything else through String.valueOf. A null element appends "null", so [a, 1,
     * null] gives "a,1,null", and an empty list gives "".
     */
    public static String joinWithCommas(List list) {
        StringBuilder builder = new StringBuilder();
        builder.append("");
        int size = list.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            Object o = list.get(i);
            boolean isText = true;
            if (++count > 1) {
                builder.append(",");
            }
            if (o != null) {
                isText = o instanceof CharSequence;
            }
            if (isText) {
                builder.append((CharSequence) o);
            } else if (o instanceof Character) {
                builder.append(((Character) o).charValue());
            } else {
                builder.append(String.valueOf(o));
            }
        }
        builder.append("");
        return builder.toString();
    }

    /**
     * Never returns normally. After reading the registry and the base class, it reports className
     * as not registered for the base class, and the final throw null ensures the method cannot
     * complete.
     */
    public static final void findPolymorphicSerializer(PolymorphicBase serializer, DecodingInput decoder, String className) {
        decoder.getRegistry();
        KClass baseClass = serializer.baseClass;
        TypeCasts.checkFunctionArity(1, null);
        SubtypeErrors.throwSubtypeNotRegistered(className, baseClass);
        throw null;
    }

    /**
     * Never returns normally. The value's class is reported as not registered for the base class,
     * named by its simple name or, when it has none, by the class reference's string form.
     */
    public static final void findPolymorphicSerializerFor(PolymorphicBase serializer, Encoder encoder, Object value) {
        encoder.a();
        KClass baseClass = serializer.baseClass;
        if (baseClass.isInstance(value)) {
            TypeCasts.checkFunctionArity(1, null);
        }
        ClassReference reference = ClassRefs.kotlinClass(value.getClass());
        String simpleName = reference.getSimpleName();
        SubtypeErrors.throwSubtypeNotRegistered(simpleName == null ? String.valueOf(reference) : simpleName, baseClass);
        throw null;
    }

    /**
     * Uses the same key conversion as writeToCache, so the path points to the file of an entry
     * written under the same URL. Returns null while no cache is set.
     */
    public static String getVideoPath(String url) {
        if (cache == null) {
            return null;
        }
        return cache.directory + File.separator + StringHelpers.toCacheKey(url) + ".0.mp4";
    }

    /**
     * Maps a single-bit type flag to its bit position, so 1 gives 0 and 64 gives 6. Any other
     * value, such as 0, a combination like 3, or 1024, raises a failure; the 0 after it is
     * returned only if raise returns.
     */
    public static int typeIndex(int type) {
        switch (type) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 4:
                return 2;
            case 8:
                return 3;
            case 16:
                return 4;
            case 32:
                return 5;
            case 64:
                return 6;
            case 128:
                return 7;
            case 256:
                return 8;
            case 512:
                return 9;
            default:
                Failures.raise(MessageBuilders.textOf(type, "type needs to be >= FIRST and <= LAST, type="));
                return 0;
        }
    }

    /**
     * Only a KClass classifier is accepted. A type parameter, which is erased at runtime, gives an
     * IllegalArgumentException, and any other classifier goes to Failures.throwWithValue.
     */
    public static final KClass kclass(KType type) {
        KClassifier classifier = type.getClassifier();
        if (classifier instanceof KClass) {
            return (KClass) classifier;
        }
        if (classifier instanceof KTypeParameter) {
            throw new IllegalArgumentException("Captured type parameter " + classifier
                    + " from generic non-reified function. Such functionality cannot be supported because " + classifier
                    + " is erased, either specify serializer explicitly or make calling function inline with reified "
                    + classifier + ".");
        }
        Failures.throwWithValue(classifier, "Only KClass supported as classifier, got ");
        return null;
    }

    /**
     * Requires at least one value. It starts from the first value and keeps the larger of it and
     * each later one, so (3, 9, 2) gives 9.
     */
    public static long max(long... values) {
        int length = values.length;
        int i = 1;
        ArgChecks.checkArgument(length > 0);
        long max = values[0];
        for (; i < values.length; i++) {
            long value = values[i];
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
}
