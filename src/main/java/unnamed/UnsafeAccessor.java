/*
 * Abstract wrapper around a sun.misc.Unsafe instance that declares typed field and memory
 * accessors, including acquire, opaque, release, ordered and volatile variants, for subclasses to
 * implement. isAvailable uses reflection to check the wrapped Unsafe for the offset and
 * array-layout methods and for the int, long and object get and put methods. It returns true only
 * if every one of them is found. The variant field decides which error logger records a failed
 * check, and both branches run the same checks. A null Unsafe makes isAvailable return false
 * without logging.
 */
package unnamed;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

public abstract class UnsafeAccessor {
    /**
     * Selects the isAvailable branch: 0 logs through ErrorLogger, and any other value logs through
     * FallbackErrorLogger.
     */
    public final int variant;
    /**
     * May be null, in which case isAvailable reports false.
     */
    public final Unsafe unsafe;

    public UnsafeAccessor(Unsafe unsafe, int variant) {
        this.variant = variant;
        this.unsafe = unsafe;
    }

    /**
     * Checks only that the methods exist, not how they behave; getMethod throws
     * NoSuchMethodException for any missing signature, and the catch turns that into false.
     */
    public boolean isAvailable() {
        switch (this.variant) {
            case 0:
                Unsafe unsafe = this.unsafe;
                if (unsafe != null) {
                    try {
                        Class<?> unsafeClass = unsafe.getClass();
                        // objectFieldOffset takes a Field, while the two array methods take the
                        // array's Class.
                        unsafeClass.getMethod("objectFieldOffset", Field.class);
                        unsafeClass.getMethod("arrayBaseOffset", Class.class);
                        unsafeClass.getMethod("arrayIndexScale", Class.class);
                        Class<Object> objectClass = Object.class;
                        // Long.TYPE is the primitive long class, which matches offset parameters
                        // declared as long rather than Long.
                        Class<Long> longClass = Long.TYPE;
                        unsafeClass.getMethod("getInt", objectClass, longClass);
                        unsafeClass.getMethod("putInt", objectClass, longClass, Integer.TYPE);
                        unsafeClass.getMethod("getLong", objectClass, longClass);
                        unsafeClass.getMethod("putLong", objectClass, longClass, longClass);
                        unsafeClass.getMethod("getObject", objectClass, longClass);
                        unsafeClass.getMethod("putObject", objectClass, longClass, objectClass);
                        return true;
                    } catch (Throwable error) {
                        ErrorLogger.log(error);
                    }
                }
                // Reached when unsafe is null or when any check failed.
                return false;
            default:
                Unsafe fallbackUnsafe = this.unsafe;
                if (fallbackUnsafe != null) {
                    try {
                        Class<?> fallbackClass = fallbackUnsafe.getClass();
                        fallbackClass.getMethod("objectFieldOffset", Field.class);
                        fallbackClass.getMethod("arrayBaseOffset", Class.class);
                        fallbackClass.getMethod("arrayIndexScale", Class.class);
                        Class<Object> fallbackObjectClass = Object.class;
                        Class<Long> fallbackLongClass = Long.TYPE;
                        fallbackClass.getMethod("getInt", fallbackObjectClass, fallbackLongClass);
                        fallbackClass.getMethod("putInt", fallbackObjectClass, fallbackLongClass, Integer.TYPE);
                        fallbackClass.getMethod("getLong", fallbackObjectClass, fallbackLongClass);
                        fallbackClass.getMethod("putLong", fallbackObjectClass, fallbackLongClass, fallbackLongClass);
                        fallbackClass.getMethod("getObject", fallbackObjectClass, fallbackLongClass);
                        fallbackClass.getMethod("putObject", fallbackObjectClass, fallbackLongClass, fallbackObjectClass);
                        return true;
                    } catch (Throwable fallbackError) {
                        FallbackErrorLogger.log(fallbackError);
                    }
                }
                return false;
        }
    }

    /**
     * Takes a raw address rather than a target object and offset, unlike most accessors here.
     */
    public abstract void copyMemory(long address, byte[] buffer, long count);

    /**
     * Most accessors take a target object plus a long offset; each subclass decides how that pair
     * is resolved.
     */
    public abstract boolean getBoolean(Object target, long offset);

    public abstract boolean getBooleanAcquire(Object target, long offset);

    public abstract boolean getBooleanOpaque(Object target, long offset);

    public abstract boolean getBooleanVolatile(Object target, long offset);

    /**
     * Like copyMemory, reads by raw address with no target object.
     */
    public abstract byte getByte(long address);

    public abstract double getDouble(Object target, long offset);

    public abstract double getDoubleAcquire(Object target, long offset);

    public abstract double getDoubleVolatile(Object target, long offset);

    public abstract float getFloat(Object target, long offset);

    public abstract float getFloatAcquire(Object target, long offset);

    public abstract float getFloatVolatile(Object target, long offset);

    public abstract boolean hasUnalignedAccess();

    public abstract void putBoolean(Object target, long offset, boolean value);

    public abstract void putBooleanRelease(Object target, long offset, boolean value);

    public abstract void putBooleanVolatile(Object target, long offset, boolean value);

    /**
     * putByte and putByteVolatile take a target and offset, unlike getByte, which takes only an
     * address.
     */
    public abstract void putByte(Object target, long offset, byte value);

    public abstract void putByteVolatile(Object target, long offset, byte value);

    public abstract void putDouble(Object target, long offset, double value);

    /**
     * Plain, ordered, release and volatile puts are separate methods, so each caller chooses the
     * memory ordering for every write.
     */
    public abstract void putDoubleOrdered(Object target, long offset, double value);

    public abstract void putDoubleRelease(Object target, long offset, double value);

    public abstract void putDoubleVolatile(Object target, long offset, double value);

    public abstract void putFloat(Object target, long offset, float value);

    public abstract void putFloatOrdered(Object target, long offset, float value);

    public abstract void putFloatRelease(Object target, long offset, float value);

    public abstract void putFloatVolatile(Object target, long offset, float value);
}
