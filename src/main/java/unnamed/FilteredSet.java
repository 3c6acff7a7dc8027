/*
 * Exposes only the elements of a backing collection for which predicate.b returns true, as a live
 * Set view that keeps no state of its own. Every query rescans the backing collection and every
 * write goes straight to it, so direct changes to the backing collection show up at once. The
 * removal methods leave rejected elements in the backing collection.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgvz;
import com.google.android.gms.internal.ads.zzgwa;
import com.google.android.gms.internal.ads.zzgzp;
import com.google.android.gms.internal.ads.zzhab;
import com.google.android.gms.internal.ads.zzhbl;
import com.google.android.gms.internal.ads.zzhbp;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;
import java.util.Set;

public class FilteredSet extends AbstractCollection implements Set {
    public final Collection unfiltered;
    public final zzgwa predicate;

    public FilteredSet(Collection unfiltered, zzgwa filter) {
        this.unfiltered = unfiltered;
        this.predicate = filter;
    }

    @Override
    public final boolean add(Object e) {
        zzgvz.a(this.predicate.b(e));
        return this.unfiltered.add(e);
    }

    @Override
    public final boolean addAll(Collection newElements) {
        for (Object obj : newElements) {
            zzgvz.a(this.predicate.b(obj));
        }
        return this.unfiltered.addAll(newElements);
    }

    @Override
    public final void clear() {
        Collection collection = this.unfiltered;
        if ((collection instanceof RandomAccess) && (collection instanceof List)) {
            List asList = (List) collection;
            int i = 0;
            for (int i2 = 0; i2 < asList.size(); i2++) {
                Object obj = asList.get(i2);
                if (!this.predicate.b(obj)) {
                    if (i2 > i) {
                        try {
                            asList.set(i, obj);
                        } catch (UnsupportedOperationException e) {
                            zzgzp.b(asList, this.predicate, i, i2);
                            return;
                        } catch (IllegalArgumentException ex) {
                            zzgzp.b(asList, this.predicate, i, i2);
                            return;
                        }
                    }
                    i++;
                }
            }
            asList.subList(i, asList.size()).clear();
            return;
        }
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (this.predicate.b(it.next())) {
                it.remove();
            }
        }
    }

    @Override
    public final boolean contains(Object object) {
        Collection collection = this.unfiltered;
        collection.getClass();
        boolean containsObject = false;
        try {
            containsObject = collection.contains(object);
        } catch (ClassCastException e) {
        } catch (NullPointerException ex) {
        }
        if (containsObject) {
            return this.predicate.b(object);
        }
        return false;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        for (Object next : collection) {
            if (!contains(next)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object object) {
        return zzhbl.d(this, object);
    }

    @Override
    public final int hashCode() {
        return zzhbl.c(this);
    }

    /**
     * Reports non-empty on reaching an element the predicate accepts, so an empty backing
     * collection gives true.
     */
    @Override
    public final boolean isEmpty() {
        Iterator it = this.unfiltered.iterator();
        int i = 0;
        while (it.hasNext()) {
            Object obj = it.next();
            if (!this.predicate.b(obj)) {
                i++;
                continue;
            }
            if (i != -1) {
                return false;
            }
            break;
        }
        return true;
    }

    @Override
    public final Iterator iterator() {
        Iterator it = this.unfiltered.iterator();
        it.getClass();
        return new FilteredIterator(it, this.predicate);
    }

    @Override
    public final boolean remove(Object object) {
        return contains(object) && this.unfiltered.remove(object);
    }

    @Override
    public final boolean removeAll(Collection collection) {
        Iterator it = this.unfiltered.iterator();
        boolean changed = false;
        while (it.hasNext()) {
            Object obj = it.next();
            if (this.predicate.b(obj) && collection.contains(obj)) {
                it.remove();
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        Iterator it = this.unfiltered.iterator();
        boolean changed = false;
        while (it.hasNext()) {
            Object obj = it.next();
            if (this.predicate.b(obj) && !collection.contains(obj)) {
                it.remove();
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final int size() {
        int result = 0;
        Iterator it = this.unfiltered.iterator();
        while (it.hasNext()) {
            if (this.predicate.b(it.next())) {
                result = 1 + result;
            }
        }
        return result;
    }

    @Override
    public final Object[] toArray() {
        return zzhab.a((zzhbp) iterator()).toArray();
    }

    @Override
    public final Object[] toArray(Object[] array) {
        return zzhab.a((zzhbp) iterator()).toArray(array);
    }
}
