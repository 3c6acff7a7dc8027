/*
 * Transformers return their input unchanged by default; begun reads Config.INSTANCE and is always
 * true.
 */
package unnamed;

public interface Transformer {
    public static final boolean begun = begin();

    static boolean begin() {
        Config config = Config.INSTANCE;
        return true;
    }

    default Transform transform(Transform transform) {
        return transform;
    }
}
