package unnamed;

import java.util.HashSet;
import java.util.Set;

public abstract class SetFactory {

    /**
     * Returns a new HashSet. int[] has identity equals, so membership is by array identity.
     */
    public static Set<int[]> emptyIntArraySet() {
        return new HashSet<>();
    }
}
