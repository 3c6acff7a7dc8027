/*
 * Iterator over exactly one value; that value may be null and still counts as an element.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzhbp;

public final class SingletonIterator extends zzhbp {
    public final Object value;
    public boolean consumed;

    public SingletonIterator(Object obj) {
        this.value = obj;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return !this.consumed;
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (!this.consumed) {
            this.consumed = true;
            return this.value;
        }
        // Every call after the first ends here and is handed to FileDialogs.throwNoSuchElement().
        FileDialogs.throwNoSuchElement();
        return null;
    }
}
