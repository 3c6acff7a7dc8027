/*
 * Orders objects by one of thirty branches, picked by an int kind given at construction, so one
 * class serves as many unrelated comparators. Each compare call switches on the kind and casts
 * both arguments to the type that branch expects, so passing other types throws
 * ClassCastException. Several branches swap the arguments to sort in descending order. Kinds 19 to
 * 22 compare whole lists through their largest or first element, and kind 22 reuses the shared
 * instances for kinds 24 to 28 as inner comparators.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.zzabi;
import com.google.android.gms.internal.ads.zzv;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.WeakHashMap;

public final class MultiComparator implements Comparator {

    /**
     * Selects the branch in compare; 0 to 28 each have their own case, and any other value, such
     * as 29, falls to the weight comparison.
     */
    public final int kind;

    /**
     * Shared instances exist only for kinds 0 and 18 to 29; other kinds are built with the
     * constructor.
     */
    public static final MultiComparator DEFAULT_ORDER = new MultiComparator(0);

    public static final MultiComparator ORDER_BY_ID = new MultiComparator(18);

    public static final MultiComparator ORDER_BY_NAME = new MultiComparator(19);

    public static final MultiComparator ORDER_BY_TYPE = new MultiComparator(20);

    public static final MultiComparator ORDER_BY_SIZE = new MultiComparator(21);

    public static final MultiComparator ORDER_BY_DATE = new MultiComparator(22);

    public static final MultiComparator ORDER_BY_PATH = new MultiComparator(23);

    public static final MultiComparator ORDER_BY_PRIORITY =
        new MultiComparator(24);

    public static final MultiComparator ORDER_BY_RANK = new MultiComparator(25);

    public static final MultiComparator ORDER_BY_SCORE =
        new MultiComparator(26);

    public static final MultiComparator ORDER_BY_WEIGHT =
        new MultiComparator(27);

    public static final MultiComparator ORDER_BY_LEVEL =
        new MultiComparator(28);

    public static final MultiComparator ORDER_BY_GROUP =
        new MultiComparator(29);

    public MultiComparator(int i) {
		this.kind = i;
	}

    @Override
    public final int compare(Object first,Object second) {
        switch (kind) {
            case 0: {
                // Higher priority sorts first, and equal priorities fall back to ascending
                // hashCode; the getClass calls throw NullPointerException for null arguments.
                ListItem o1 = (ListItem)first,o2 = (ListItem)second;
                o1.getClass(); o2.getClass();
                int c = IntComparison.compareInts(o2.priority,o1.priority);
                if(c != 0) return c; else return IntComparison.compareInts(o1.hashCode(), o2.hashCode());
            }
            case 1: {
                String cs1 = (String)first,cs2 = (String)second;
                cs1.getClass(); cs2.getClass();
                // Characters before index 4 are not compared.
                for(int i = 4, o = Math.min(cs1.length(),cs2.length()); i < o ; i++) {
                    char a = cs1.charAt(i), b = cs2.charAt(i);
                    if (a== b) continue;
                    // The first differing character decides, with the result clamped to -1 or 1;
                    // for example, 'X' (88) against 'A' (65) at index 4 gives 1.
                    return IntComparison.compareInts((int)a,(int)b) < 0 ? -1 : 1;
                }
                // When every compared character matches, the shorter string sorts first; strings
                // of length 4 or less are compared only by length.
                int alen = cs1.length(), blen = cs2.length();
                return alen == blen ? 0 : (alen < blen ? -1 : 1);
            }
            case 2: {
			    View view = (View) first,view2 = (View) second;

                WeakHashMap cache = ViewAnimators.viewCache;
			    float f = ViewDepth.depthOf(view);
			    float s = ViewDepth.depthOf(view2);
 
 			    // Greater depth sorts first, so views run from the highest depth to the lowest.
 			    if (f > s) {
			        return -1;
			    }
			    if (f < s) {
			        return 1;
			    }
	 		    return 0;
            }
            case 3: {
                ListItem i1 = (ListItem)first, i2 = (ListItem)second;
                i1.getClass(); i2.getClass();
                // Same as kind 0, but ascending by priority.
                int c = IntComparison.compareInts(i1.priority,i2.priority);
                if(c != 0) return c; else return IntComparison.compareInts(i1.hashCode(), i2.hashCode());
            }
            case 4: {
                SortRecord tuple1 = (SortRecord)first,tuple2 = (SortRecord)second;
                // Larger size sorts first, then labels in ascending order.
                int c = tuple2.size.compareTo(tuple1.size);
                if(c != 0) {
			        return c;
			    }
			    return tuple1.label.compareTo(tuple2.label);
            }
            case 5: {
                SortRecord tuple1 = (SortRecord)first, tuple2 = (SortRecord)second;
			    return tuple1.label.compareTo(tuple2.label);
            }
            case 6: {
                SortRecord tuple1 = (SortRecord)first, tuple2 = (SortRecord)second;
			    // Newest date sorts first, then labels in ascending order.
			    int c = tuple2.date.compareTo(tuple1.date);
			    if(c != 0) {
			        return c;
			    }
			    return tuple1.label.compareTo(tuple2.label);
            }
            case 7: {
                RecyclerTask o11=(RecyclerTask)first, o21=(RecyclerTask)second;
    		    RecyclerView recyclerView = o11.recyclerView;
		        // Tasks with a RecyclerView come before those without, then immediate tasks, then
		        // higher score, then smaller distance.
		        if ((recyclerView==null)!=(o21.recyclerView==null)) {
			        if (recyclerView==null) { return 1; } else return -1;
			    }
    		    boolean immediate = o11.immediate;
		        if (immediate!=o21.immediate) {
			        return immediate ? -1 : 1;
			    }
			    int c=o21.score - o11.score;
		        if (c !=0) return c;

			    c = o11.distance - o21.distance;
		        if (c != 0) return c;
		    
		        return 0;
            }
            case 8: {
                Charset c1 = (Charset)first;
                c1.getClass();
                String s0 = c1.name();
                s0.getClass();
                Charset c2 = (Charset)second;
                c2.getClass();
                String s1 = c2.name();
                s1.getClass();
                // Compares the charset names; the getClass calls reject a null charset or name
                // with NullPointerException.
                return ValueOrder.compareValues(s0,s1);
            }
            case 9:
                // The arguments are swapped, so higher weight sorts first.
                return ValueOrder.compareValues((Float) ((WeightedValue)second).weight,(Float) ((WeightedValue)first).weight);
            case 10: {
                File file = (File) first, file2 = (File) second;
                String string = file.getName();
                String string2 = file2.getName();
                int i3 = 0;
                int i4 = 0;
                // Natural order: digit runs compare by numeric value, the rest case-insensitively.
                while (i3 < string.length() && i4 < string2.length()) {
                    char charAt = string.charAt(i3);
                    char charAt2 = string2.charAt(i4);
                    int c;
                    if (CharTests.isDigit(charAt) && CharTests.isDigit(charAt2)) {
                        int i5 = i3;
                        while (i5 < string.length() && CharTests.isDigit(string.charAt(i5))) {
                            i5++;
                        }
                        int i6 = i4;
                        while (i6 < string2.length() && CharTests.isDigit(string2.charAt(i6))) {
                            i6++;
                        }
                        // Skips leading zeros but keeps at least one digit, so "007" and "7" both
                        // reduce to "7".
                        while (i3 < i5 - 1 && string.charAt(i3) == '0') {
                            i3++;
                        }
                        while (i4 < i6 - 1 && string2.charAt(i4) == '0') {
                            i4++;
                        }
                        // A longer stripped run is the larger number. For example, "file2" against
                        // "file10" yields the runs "2" and "10" with lengths 1 and 2, so file2
                        // sorts first; runs of equal length fall back to digit-by-digit order.
                        c = Integer.compare(i5 - i3, i6 - i4);
                        if (c != 0) {
                            return c;
                        }
                        c = string.substring(i3, i5).compareTo(string2.substring(i4, i6));
                        if (c != 0) {
                            return c;
                        }
                        i3 = i5;
                        i4 = i6;
                    } else {
                        c = Character.compare(Character.toLowerCase(charAt), Character.toLowerCase(charAt2));
                        if (c != 0) {
                            return c;
                        }
                        i3++;
                        i4++;
                    }
                }
                // When one name runs out first, the one with fewer characters left sorts first.
                // Ties such as "a007" and "a7" end in plain String order, so the result is 0 only
                // for identical names.
                int compare = Integer.compare(string.length() - i3, string2.length() - i4);
                if (compare != 0) {
                    return compare;
                }
                return string.compareTo(string2);
            }
            case 11:
                return ((Comparable)first).compareTo((Comparable)second);
            case 12: {
                SortableChild child = (SortableChild) first;
                ChildHolder holder = child.holder;
                Integer num = null;
                // Orders children by their holder's state order; a child without a holder
                // contributes null to the comparison.
                Integer valueOf = holder != null ? Integer.valueOf(holder.state.order) : null;
                child = (SortableChild) second;
                ChildHolder holder2 = child.holder;
                if(holder2 != null)
                    num = Integer.valueOf(holder2.state.order);
                return ValueOrder.compareValues(valueOf, num);
            }
            case 13: {
                IndexedEntry ta = (IndexedEntry)first, tb = (IndexedEntry) second;
                return ta.index - tb.index;
            }
            case 14: {
                View t1 = (View)first, t2 = (View)second;
                // Views with a smaller top, higher on screen, come first.
                return t1.getTop()-t2.getTop();
            }
            case 15:
                return ValueOrder.compareValues(((KeyedItem)first).key, ((KeyedItem)second).key);
            case 16: {
                OrderedItem left = (OrderedItem)first, right = (OrderedItem)second;
                return left.order - right.order;
            }
            case 17: {
                File fa = (File)first, fb = (File)second;
                // Newest file sorts first; the long difference is reduced to its sign because
                // casting it to int could lose or flip it.
                long diff = fb.lastModified() - fa.lastModified();
                if (diff==0) return 0;
                return diff>=0 ? 1 : -1;
            }
            case 18:
                // The arguments are swapped, so larger values of that field come first.
                return Integer.compare(((zzv)second).j,((zzv)first).j);
            // Ranks each list by its largest element; Collections.max throws
            // NoSuchElementException on an empty list, so every list must be non-empty.
            case 19: return ((PrimaryCandidate)Collections.max((List)first)).compareWith((PrimaryCandidate)Collections.max((List)second));
            case 20: {
                List xlt0,xlt1;
                // Compares lists by the rank of their first element, in ascending order; both
                // lists must be non-empty.
                return Integer.compare(((IndexedCandidate)(xlt0=(List)first).get(0)).rank,((IndexedCandidate)(xlt1=(List)second).get(0)).rank);
            }
            // Compares lists by their first elements with compareWith; both lists must be
            // non-empty.
            case 21: return ((SecondaryCandidate)((List)first).get(0)).compareWith((SecondaryCandidate)((List)second).get(0));
            case 22: {
                List xlt2 = (List)second, xlt3 = (List)first;
                // The keys run in this order: the score comparison of each list's maximum, picked
                // with the kind 28 and kind 24 comparators (both compareByScore); then the list
                // sizes; then each list's maximum under kinds 25 and 26, compared with the kind 27
                // comparator.
                return CompareOrdering.compareResult(
        			ScoredCandidate.compareByScore((ScoredCandidate)Collections.max(xlt3,ORDER_BY_LEVEL),(ScoredCandidate)Collections.max(xlt2,ORDER_BY_PRIORITY)))
                    .compareInts(xlt3.size(),xlt2.size())
                    .compareWith((ScoredCandidate)Collections.max(xlt3,ORDER_BY_RANK),(ScoredCandidate)Collections.max(xlt2,ORDER_BY_SCORE),MultiComparator.ORDER_BY_WEIGHT)
                    .result();
            }
            case 23: {
                Integer n0 = (Integer) second, n1 = (Integer)first;
                OrderSpec ordering = zzabi.k;
                // -1 sorts before every other value and two -1 values tie; other values sort
                // ascending. For example, compare(-1, 5) is -1 and compare(3, 5) is -2.
                if(n1==-1) if (n0==-1) return 0; else return -1;
                else if(n0==-1) return 1;
		        else return n1.intValue()-n0.intValue();
            }
            // Kinds 24 to 28 delegate to two static ScoredCandidate rules: kinds 24 and 28 behave
            // alike, and so do kinds 25 to 27.
            case 24: return ScoredCandidate.compareByScore((ScoredCandidate)first,(ScoredCandidate)second);
            case 25: return ScoredCandidate.compareByOrder((ScoredCandidate)first,(ScoredCandidate)second);
            case 26: return ScoredCandidate.compareByOrder((ScoredCandidate)first,(ScoredCandidate)second);
            case 27: return ScoredCandidate.compareByOrder((ScoredCandidate)first,(ScoredCandidate)second);
            case 28: return ScoredCandidate.compareByScore((ScoredCandidate)first,(ScoredCandidate)second);
            default: {
			    // Sorts by ascending weight; Float.compare also places NaN after every other
			    // value.
			    float floatValue = ((WeightedCandidate)first).weight;
			    return Float.compare(floatValue, ((WeightedCandidate)second).weight);
            }
        }
	}
}
