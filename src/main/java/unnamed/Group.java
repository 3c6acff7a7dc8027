/*
 * Mutable holder of a name with item and tag lists.
 */
package unnamed;

import java.util.ArrayList;

public final class Group {

    public String name;
    public ArrayList items;
    public ArrayList tags;
}
