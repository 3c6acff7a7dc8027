package unnamed;

import java.util.Set;

public abstract class SetFactory {

    /**
     * Returns the set from HeaderUtils.newIntArraySet. int[] has identity equals, so membership
     * depends on how that set compares arrays.
     */
    public static Set<int[]> emptyIntArraySet() {
        return HeaderUtils.newIntArraySet();
    }
}
