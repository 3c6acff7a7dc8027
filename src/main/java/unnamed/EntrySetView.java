/*
 * Read-only entry-set view over an ArrayBackedMap that answers membership by looking keys up in
 * that map. Size comes from the length given at construction. Iteration, copying and list
 * conversion go through m() or EntryListView.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgzb;
import com.google.android.gms.internal.ads.zzgzl;
import com.google.android.gms.internal.ads.zzhbp;

import java.util.Iterator;
import java.util.Map;

public final class EntrySetView extends zzgzl {
    public final transient Object[] entries;
    public final transient int length;
    public final transient ArrayBackedMap map;

    public EntrySetView(ArrayBackedMap map, Object[] objArr, int i) {
        this.map = map;
        this.entries = objArr;
        this.length = i;
    }

    @Override
    public final zzhbp a_4() {
        return m().listIterator(0);
    }

    @Override
    public final boolean contains(Object obj) {
        // Non-entries, null included, fall straight through to false.
        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            Object key = entry.getKey();
            Object value = entry.getValue();
            // An entry matches only when its value is non-null and equals the map's value for its
            // key; with a map holding a=1, entry (a,1) gives true while (a,2) or (a,null) give
            // false.
            if (value != null && value.equals(this.map.get(key))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Iterator iterator() {
        return m().listIterator(0);
    }

    @Override
    public final boolean o() {
        return true;
    }

    @Override
    public final int q(Object[] objArr, int i) {
        return m().q(objArr, i);
    }

    @Override
    public final int size() {
        // Reports the stored length rather than asking the map, so callers must pass a length that
        // matches the map.
        return this.length;
    }

    @Override
    public final zzgzb w() {
        return new EntryListView(this);
    }
}
