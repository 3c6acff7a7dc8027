/*
 * Picks a ReflectionFactory once in the static initializer and offers static builders for class
 * references and type objects. The Kotlin reflection implementation is used when its class loads,
 * instantiates and is a ReflectionFactory; otherwise a plain ReflectionFactory is created.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.reflect.KClass;
import kotlin.reflect.KTypeProjection;

/**
 * Helpers that build Kotlin reflection type objects.
 */
public abstract class ReflectionHolder
{
    public static final KClass[] emptyKClassArray;
    public static final ReflectionFactory reflectionFactory;

    static {
        ReflectionFactory createKotlinReflectionFactory;
        try {
            final Object instance = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
            // An instance of the wrong type leaves null, which falls back below in the same way as
            // a missing class.
            createKotlinReflectionFactory = (instance instanceof ReflectionFactory) ? ((ReflectionFactory)instance)
                    : null;
        }
        catch (ClassCastException ignored) {
            createKotlinReflectionFactory = null;
        }
        catch (ClassNotFoundException ignored) {
            createKotlinReflectionFactory = null;
        }
        catch (InstantiationException exception) {
            createKotlinReflectionFactory = null;
        }
        catch (IllegalAccessException ignored) {
            createKotlinReflectionFactory = null;
        }

        if (createKotlinReflectionFactory == null) {
            createKotlinReflectionFactory = new ReflectionFactory();
        }
        reflectionFactory = createKotlinReflectionFactory;
        emptyKClassArray = new KClass[0];
    }

    public static ClassReference getKClass(final Class cls) {
        return new ClassReference(cls);
    }
    public static KTypeBase getJvmErasure(final KTypeBase type) {
        // Copies the type and ORs 2 into its flags, keeping the other bits: flags 1 become 3, and
        // flags that already contain 2 are unchanged.
        return new KTypeBase(type.classifier, type.arguments, type.flags | 2);
    }
    public static void setUpperBounds(final TypeParameterRef ref, final KTypeBase origin) {
        final List singletonList = Collections.singletonList(origin);
        final List upperBounds = singletonList;
        // Bounds can be set only once. A second call throws IllegalStateException and leaves the
        // first list in place.
        if (ref.upperBounds != null) {
            final StringBuilder sb = new StringBuilder("Upper bounds of type parameter '");
            throw new IllegalStateException(sb.append(ref).append("' have already been initialized.").toString());
        }
        ref.upperBounds = upperBounds;
    }

    public static KTypeBase getKType(final Class cls) {
        final ClassReference clazz = getKClass(cls);
        final List emptyList = Collections.emptyList();
        final List arguments = emptyList;

        // Every builder here passes flags 0.
        return new KTypeBase(clazz, arguments, 0);
    }
    public static KTypeBase getKType(final Class cls, final KTypeProjection typeProjection) {
        final ClassReference clazz = getKClass(cls);
        final List singletonList = Collections.singletonList(typeProjection);
        final List arguments = singletonList;

        return new KTypeBase(clazz, arguments, 0);
    }
    public static KTypeBase getMapType(final KTypeProjection typeProjection, final KTypeProjection typeProjection2) {
        final ClassReference kClass = getKClass(Map.class);
        // The two projections become the Map's key and value arguments, in that order.
        final List arguments = Arrays.asList(new KTypeProjection[]{typeProjection, typeProjection2});

        return new KTypeBase(kClass, arguments, 0);
    }
    public static KTypeBase getKType(final Class cls, final KTypeProjection... array) {
        final ClassReference clazz = getKClass(cls);
        // This is the varargs form, and ArrayUtils.asList turns the array into the argument list.
        final List list = ArrayUtils.asList(array);

        return new KTypeBase(clazz, list, 0);
    }
}
