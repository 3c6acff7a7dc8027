/*
 * Wraps a serializable value with a creation time and a validity duration so callers can tell
 * whether the cached value is still usable. The expiry instant is recomputed on each call from
 * creationDate plus the duration in milliseconds. isExpired, isAlive and data() all compare that
 * instant against the current clock, so an item turns from alive to expired with no change to its
 * own fields. The nested duration type stores whole seconds and converts larger units by
 * multiplication. sizeInBytes measures the value by running it through Java serialization.
 */
package jp.obnotia.sscore.cache;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import jp.obnotia.sscore.type.Optional;

@SuppressWarnings("UnusedReturnValue")
public final class SSCoreCacheItem implements Serializable {

    public static final class DurationForCacheValidity implements Serializable {

        /**
         * 365000 days is 31,536,000,000 seconds, or about 3.15e13 milliseconds, well inside the
         * long range, so expiryDate stays representable for present-day creation dates.
         */
        public static final DurationForCacheValidity INFINITE = inDays(365000);

        /**
         * Whole seconds: the unit factories multiply into this, so sub-second durations cannot be
         * expressed, and a very large day or hour count overflows the long multiplication.
         */
        public final long inSeconds;

        public DurationForCacheValidity(final long inSeconds) {
            this.inSeconds = inSeconds;
        }

        public static DurationForCacheValidity inDays(final long days) {
            // Example: inDays(2) gives 2 * 86400 = 172800 seconds.
            return new DurationForCacheValidity(days * 60 * 60 * 24);
        }

        public static DurationForCacheValidity inHours(final long hours) {
            return new DurationForCacheValidity(hours * 60 * 60);
        }

        public static DurationForCacheValidity inMinutes(final long minutes) {
            return new DurationForCacheValidity(minutes * 60);
        }

        public static DurationForCacheValidity inSeconds(final long seconds) {
            return new DurationForCacheValidity(seconds);
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null
                    || DurationForCacheValidity.class != obj.getClass()) {
                return false;
            }
            final DurationForCacheValidity comparison =
                    (DurationForCacheValidity) obj;

            // Equality and hashCode depend on inSeconds alone, so inHours(1) equals inMinutes(60).
            return inSeconds == comparison.inSeconds;
        }

        @Override
        public int hashCode() {
            return Objects.hash(inSeconds);
        }

        public long inMilliseconds() {
            // Example: 7200 seconds becomes 7,200,000 ms, which expiryDate adds to the creation
            // time.
            return inSeconds * 1000;
        }

        @NonNull
        @Override
        public String toString() {
            return inSeconds + " sec";
        }
    }

    public final Serializable object;
    public final DurationForCacheValidity durationForCacheValidity;
    public final Date creationDate;

    /**
     * inSeconds、DurationForCacheValidity の初期値を未指定で生成する場合は不変のデフォルト値が使われます
     *
     * @param object the data must be serializable
     */
    public SSCoreCacheItem(final Serializable object) {

        // Defaults to INFINITE and the current time, so in practice the item does not expire.
        this(object, DurationForCacheValidity.INFINITE, new Date());
    }

    /**
     * @param object                     the data must be serializable
     * @param durationForCacheValidity   cache validity period
     */
    public SSCoreCacheItem(final Serializable object,
                           final DurationForCacheValidity durationForCacheValidity) {

        this(object, durationForCacheValidity, new Date());
    }

    /**
     * @param object                     the data must be serializable
     * @param durationForCacheValidity   cache validity period
     * @param creationDate               the date created at
     */
    public SSCoreCacheItem(final Serializable object,
                           final DurationForCacheValidity durationForCacheValidity,
                           final Date creationDate) {

        this.object = object;
        this.durationForCacheValidity = durationForCacheValidity;
        this.creationDate = creationDate;
    }

    /**
     * @return Cache Data
     */
    @NonNull
    public Optional data() {

        // Expiry is checked at read time, so the same item can return its value on one call and
        // empty on a later one.
        if (isExpired()) {
            return Optional.empty();
        }
        return Optional.of(object);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SSCoreCacheItem.class != obj.getClass()) {
            return false;
        }
        final SSCoreCacheItem cacheItem = (SSCoreCacheItem) obj;

        // deepEquals compares array contents, so two items holding equal byte arrays with the same
        // duration and creation time are equal.
        return Objects.deepEquals(object, cacheItem.object)
                && Objects.equals(durationForCacheValidity, cacheItem.durationForCacheValidity)
                && Objects.equals(creationDate, cacheItem.creationDate);
    }

    /**
     * @return creation + duration for cache
     * valid date
     */
    @NonNull
    public Date expiryDate() {
        return new Date(creationDate.getTime() +
                durationForCacheValidity.inMilliseconds());
    }

    @Override
    public int hashCode() {
        return Objects.hash(object, durationForCacheValidity, creationDate);
    }

    /**
     * @return Not expired: True
     */
    public boolean isAlive() {
        return !isExpired();
    }

    /**
     * @return Now - creation > duration for cache
     */
    public boolean isExpired() {
        // before is strict, so the item still counts as alive when the expiry instant equals the
        // current millisecond. Example: created at t with a 60 s duration, it expires once now
        // passes t + 60000 ms.
        return (expiryDate().before(new Date()));
    }

    /**
     * @return the size of the cache in bytes,
     * or 0 if the data cannot be serialized
     */
    public int sizeInBytes() {

        // Serialize the stored object to calculate its byte size.
        try {
            final ByteArrayOutputStream byteArrayOutputStream =
                    new ByteArrayOutputStream();
            final ObjectOutputStream objectOutputStream =
                    new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            objectOutputStream.close();
            // The count includes the serialization stream header and class descriptors, so it is
            // larger than the raw payload. A value holding a non-serializable member throws
            // NotSerializableException, which is an IOException, and the method returns 0.
            return byteArrayOutputStream.toByteArray().length;

        } catch (final IOException ignored) {
            // serialization failed
        }
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "SSCoreCacheItem {\n" +
                "object: " + object + ",\n" +
                "durationForCacheValidity: " + durationForCacheValidity + ",\n" +
                "creationDate: " + creationDate + ",\n" +
                "expiryDate: " + expiryDate() + ",\n" +
                '}';
    }
}
