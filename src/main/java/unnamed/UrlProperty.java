/*
 * Kotlin property reference named url with no receiver. get calls its getter through Kotlin
 * reflection.
 */
package unnamed;

public class UrlProperty extends kotlin.jvm.internal.PropertyReference0 {
    public UrlProperty(Class cls) {
        super(kotlin.jvm.internal.CallableReference.NO_RECEIVER, cls, "url", "<v#0>", 0);
    }

    @Override
    public Object get() {
        return getGetter().call();
    }

    /**
     * Passes the receiver, owner, name, signature and flags straight to PropertyReference0.
     */
    public UrlProperty(Object obj, Class cls, String str, String str2, int i) {
        super(obj, cls, str, str2, i);
    }
}
