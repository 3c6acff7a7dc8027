/*
 * Adapts a subclass that supplies getSize and removeAt to the java.util.List contract: size() and
 * remove(int) are final and forward to those two methods unchanged.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

public abstract class AbstractIndexedList extends AbstractList implements List, kotlin.jvm.internal.markers.KMutableList {
    public AbstractIndexedList() {}

    public abstract int getSize();

    public abstract Object removeAt(int index);

    @Override
    public final Object remove(int index) {
        return removeAt(index);
    }

    @Override
    public final int size() {
        return getSize();
    }

    public AbstractIndexedList(int capacity) {}
}
