/*
 * Gathers the results of a group of inputs into a list kept in input order. collectValue fills
 * slots by index, onAllCompleted unwraps them into an unmodifiable result, and releaseResources
 * drops the list, after which both of those calls do nothing.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgzb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ListAccumulator extends CombinedFutureBase {
    public List values;

    public ListAccumulator(zzgzb inputs, boolean allMustSucceed) {
        super(inputs, allMustSucceed, true);
        List initial;
        if (inputs.isEmpty()) {
            initial = Collections.EMPTY_LIST;
        } else {
            int size = inputs.size();
            Checks.checkNonNegative(size, "initialArraySize");
            initial = new ArrayList(size);
        }
        // Puts one null slot per input so collectValue can set any index; with no inputs the loop
        // adds nothing to the immutable empty list.
        for (int i = 0; i < inputs.size(); i++) {
            initial.add(null);
        }
        this.values = initial;
        // Runs after values is assigned, so any collectValue reached from it finds the list in
        // place.
        init();
    }

    @Override
    public final void releaseResources(int reason) {
        // Clears the inherited futures as well, so the inputs are no longer referenced.
        this.futures = null;
        this.values = null;
    }

    @Override
    public final void collectValue(int index, Object value) {
        List list = this.values;
        if (list != null) {
            // Wrapping in ValueHolder keeps a slot set to null distinct from a slot that was never
            // set.
            list.set(index, new ValueHolder(value));
        }
    }

    @Override
    public final void onAllCompleted() {
        List list = this.values;
        if (list != null) {
            int size = list.size();
            Checks.checkNonNegative(size, "initialArraySize");
            ArrayList result = new ArrayList(size);
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ValueHolder holder = (ValueHolder) it.next();
                // Unset slots and slots set to null both become null in the result.
                result.add(holder != null ? holder.value : null);
            }
            setResult(Collections.unmodifiableList(result));
        }
    }
}
