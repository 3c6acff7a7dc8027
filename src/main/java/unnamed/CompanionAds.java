/*
 * Serializable value holder for a list of companion entries, copied from a CompanionAdList at
 * construction. Equality, hash and string form all derive from that list.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class CompanionAds implements Serializable {
    public final ArrayList companions;
    
    public CompanionAds(CompanionAdList companionAdList) {
        this.companions = new ArrayList(companionAdList.items);
    }

    @Override
    public final boolean equals(Object obj) {
        // An exact class match is required, so subclass instances never compare equal, and the
        // lists compare element by element.
        if (obj != null && CompanionAds.class == obj.getClass()) {
            return this.companions.equals(((CompanionAds) obj).companions);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.companions.hashCode();
    }

    @Override
    public final String toString() {
        return "CompanionAds{companions=" + this.companions + "}";
    }
}
