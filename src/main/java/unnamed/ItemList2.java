/*
 * Keeps its own copy of the given list, so later changes to the caller's list don't show here.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemList2 {
  public final ArrayList items;

  public ItemList2(ArrayList items)
  {
    this.items = new ArrayList(items);
  }

  @Override
  public String toString() {
    return items.toString();
  }
}
