/*
 * Read-only collection in one of two modes fixed by the constructor. The Object constructor builds
 * a one-element view, and the zzgzo constructor builds a view over that multimap's entries. Every
 * override switches on mode. Element mode answers from the single object directly. Entry mode
 * walks entries with MultimapEntryIterator, tests membership by looking up the collection stored
 * for a key, and takes its size from a field of the multimap.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgzb;
import com.google.android.gms.internal.ads.zzgzj;
import com.google.android.gms.internal.ads.zzgzl;
import com.google.android.gms.internal.ads.zzgzo;
import com.google.android.gms.internal.ads.zzhbp;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class ImmutableMultimapView extends zzgzl {
    // 0: the entries of a multimap, 1: a single element
    public final int mode;
    public final transient Object source;

    public ImmutableMultimapView(final Object source) {
        super();
        this.mode = 1;
        // Calling getClass() dereferences source, so a null element fails with
        // NullPointerException before it is stored.
        source.getClass();
        this.source = source;
    }

    @Override
    public final zzhbp a_4() {
        switch (this.mode) {
            case 0:
                return new MultimapEntryIterator((zzgzo) this.source);
            default:
                return new SingletonIterator(this.source);
        }
    }

    @Override
    public final boolean contains(final Object o) {
        switch (this.mode) {
            case 0:
                // Only a Map.Entry can match; the collection mapped to its key must exist and
                // contain its value, so a key with no entries gives false.
                if (o instanceof Map.Entry) {
                    final Map.Entry entry = (Map.Entry) o;
                    final zzgzj multimap = (zzgzo) this.source;
                    final Object key = entry.getKey();
                    final Object value = entry.getValue();
                    final Collection collection = (Collection) multimap.O1().get(key);
                    if (collection != null && collection.contains(value)) {
                        return true;
                    }
                }
                return false;
            default:
                // Element mode matches only an argument equal to the stored element.
                return this.source.equals(o);
        }
    }

    @Override
    public int hashCode() {
        switch (this.mode) {
            case 1:
                // A one-element view hashes the same as its element.
                return this.source.hashCode();
            default:
                return super.hashCode();
        }
    }

    @Override
    public final Iterator iterator() {
        switch (this.mode) {
            case 0:
                return new MultimapEntryIterator((zzgzo) this.source);
            default:
                return new SingletonIterator(this.source);
        }
    }

    @Override
    public zzgzb m() {
        switch (this.mode) {
            case 1:
                return zzgzb.t(this.source);
            default:
                return super.m();
        }
    }

    @Override
    public final boolean o() {
        switch (this.mode) {
            case 0:
                return false;
            default:
                return false;
        }
    }

    @Override
    public int q(final Object[] array, final int n) {
        switch (this.mode) {
            case 1:
                // Writes the element at offset n and returns n + 1, the next free slot; the caller
                // must leave room in array.
                array[n] = this.source;
                return n + 1;
            default:
                return super.q(array, n);
        }
    }

    @Override
    public final int size() {
        switch (this.mode) {
            case 0:
                return ((zzgzo) this.source).e;
            default:
                return 1;
        }
    }

    @Override
    public String toString() {
        switch (this.mode) {
            case 1: {
                final String s = this.source.toString();
                // Capacity is the text length plus two for the brackets, so an element printing as
                // a gives [a].
                final int length = String.valueOf(s).length();
                return ExceptionFactory.appendToString(new StringBuilder(length + 2), "[", s, "]");
            }
            default:
                return super.toString();
        }
    }

    /**
     * Overload resolution picks this entry-mode constructor only when the argument's static type
     * is zzgzo; the same multimap passed as Object makes a one-element view.
     */
    public ImmutableMultimapView(final zzgzo source) {
        super();
        this.mode = 0;
        this.source = source;
    }
}
