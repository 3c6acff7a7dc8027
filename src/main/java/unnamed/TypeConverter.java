/*
 * One function class whose kind, fixed at construction, selects among many unrelated one-argument
 * conversions. These include a null test, serializer lookups for a class, rendering a type
 * projection as text, formatting a key-value pair, and calls that hand the argument to other
 * library helpers. The constructor taking a ReflectedType ignores its argument and always selects
 * kind 5. The int constructor accepts any kind, and values of 29 or more fall to the last branch.
 */
package unnamed;

import com.google.android.gms.appset.AppSetIdInfo;
import com.inmobi.unification.sdk.model.initialization.TimeoutConfigurations;

import java.lang.ref.WeakReference;
import java.util.Map;

import kotlin.reflect.KClass;
import kotlin.reflect.KType;
import kotlin.reflect.KTypeProjection;
import kotlin.reflect.KVariance;

import kotlinx.serialization.KSerializer;

import org.json.JSONObject;

public final class TypeConverter implements UnaryFunction {

    /**
     * Each kind expects a particular argument type; an argument of another type fails with
     * ClassCastException.
     */
    public final int kind;

    public TypeConverter(ReflectedType type) {
        this.kind = 5;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        // z is never reassigned, so it only serves as the constant true.
        boolean z = true;
        UnitValue unit = UnitValue.INSTANCE;
        switch (i) {
            case 0:
                // Kind 0 returns a Boolean that is true exactly when the argument is null.
                return obj == null ? z : false;
            case 1:
                KClass<Object> kClass = (KClass) obj;
                KSerializer serializer = AppContextHolder.findSerializer(kClass);
                // When no serializer is registered, an interface still gets a generic interface
                // serializer, while a concrete class yields null.
                if (serializer == null) {
                    if (!KClassMappings.toJavaClass(kClass).isInterface()) {
                        return null;
                    }
                    return new InterfaceSerializer(kClass);
                }
                return serializer;
            case 2:
                KClass<Object> kClass2 = (KClass) obj;
                KSerializer serializer2 = AppContextHolder.findSerializer(kClass2);
                // Kind 2 does the same lookup but wraps any serializer it finds with nullable.
                // When none is found, it returns null.
                if (serializer2 == null && (KClassMappings.toJavaClass(kClass2).isInterface())) {
                    serializer2 = new InterfaceSerializer(kClass2);
                }
                return serializer2 != null ? AdMarkupParser.nullable(serializer2) : null;
            case 3:
                // Kind 3 ignores the argument and returns the unit singleton.
                return unit;
            case 4:
                return TimeoutConfigurations.a((JSONObject) obj);
            case 5:
                KTypeProjection kTypeProjection = (KTypeProjection) obj;
                // A null variance marks the star projection, which is rendered as "*".
                if (kTypeProjection.getVariance() == null) {
                    return "*";
                }
                KType type = kTypeProjection.getType();
                ReflectedType reflectedType = type instanceof ReflectedType ? (ReflectedType) type : null;
                // Reflected types describe themselves with the flag true; other types fall back to
                // their string form, which is "null" for a missing type.
                String text = reflectedType != null ? reflectedType.describe(z) : String.valueOf(kTypeProjection.getType());
                KVariance variance = kTypeProjection.getVariance();
                // For example, an OUT projection whose type text is "String" gives "out String",
                // and an invariant one gives the bare text.
                switch (variance) {
                    case INVARIANT:
                        return text;
                    case IN:
                        return "in ".concat(text);
                    case OUT:
                        return "out ".concat(text);
                    default:
                        WhenChecks.unreachable();
                        return null;
                }
            case 6:
                KeyValuePair pair = (KeyValuePair) obj;
                String str = (String) pair.first;
                Object obj2 = pair.second;
                // Kind 6 gives "key=value", so the pair ("id", 7) becomes "id=7". When the value
                // is null, only the key is returned.
                return obj2 != null ? str + '=' + obj2 : str;
            case 7:
                AttributeBuilder builder = (AttributeBuilder) obj;
                // Kind 7 stores the owner's name under nameKey and returns unit.
                builder.put(EventSubscriber.nameKey, new NamedValue(((NamedEntry) builder.owner).name, null));
                return unit;
            case 8:
                return com.inmobi.media.cf.a(((Integer) obj).intValue());
            case 9:
                return com.inmobi.media.ck.a((com.inmobi.media.b8) obj);
            case 10:
                return com.inmobi.media.d70.b((com.inmobi.media.l70) obj);
            case 11:
                return com.inmobi.media.d70.a((com.inmobi.media.l70) obj);
            case 12:
                return com.inmobi.media.d70.c((com.inmobi.media.l70) obj);
            case 13:
                return com.inmobi.media.d70.a((JSONObject) obj);
            case 14:
                return com.inmobi.media.e30.a("a_i_dep", (String) obj);
            case 15:
                return com.inmobi.media.f60.a((com.inmobi.media.b8) obj);
            case 16:
                return com.inmobi.media.hj0.a((KeyValuePair) obj);
            case 17:
                return com.inmobi.media.hj0.b((KeyValuePair) obj);
            case 18:
                return com.inmobi.media.ie0.a((com.inmobi.media.b8) obj);
            case 19:
                return com.inmobi.media.ie0.a((Map.Entry) obj);
            case 20:
                return com.inmobi.media.iy.a((Map.Entry) obj);
            case 21:
                return com.inmobi.media.j00.a((WeakReference) obj);
            case 22:
                AdErrorInfo adErrorInfo = (AdErrorInfo) obj;
                AdRequest adRequest = adErrorInfo.request;
                // Kind 22 returns the payload of the request attached to the error.
                return adRequest.payload;
            case 23:
                return com.inmobi.media.r5.a((AppSetIdInfo) obj);
            case 24:
                return com.inmobi.media.s40.b((String) obj);
            case 25:
                return com.inmobi.media.s40.a((com.inmobi.media.g40) obj);
            case 26:
                return com.inmobi.media.s40.b((com.inmobi.media.g40) obj);
            case 27:
                return com.inmobi.media.s9.a((com.inmobi.media.b8) obj);
            case 28:
                return com.inmobi.media.th.a((com.inmobi.media.d70) obj);
            default:
                // Every kind not listed above, including negative ones, treats the argument as a
                // String.
                return com.inmobi.media.u10.a((String) obj);
        }
    }

    public TypeConverter(int i) {
        this.kind = i;
    }
}
