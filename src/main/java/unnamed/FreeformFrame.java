/*
 * Holds free-form text with a domain and a description, passes "----" to the base frame, and
 * compares by value over all three strings.
 */
package unnamed;

public final class FreeformFrame extends BaseFrame {

    public final String value;
    public final String domain;
    public final String description;

    public FreeformFrame(String domain,String description,String text) {
        super("----");
        this.domain = domain;
        this.description = description;
        this.value = text;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj != null && FreeformFrame.class == obj.getClass()) {
                FreeformFrame a = (FreeformFrame) obj;
                // All three fields must be non-null, because equals is called on them directly.
                return this.description.equals(a.description) && this.domain.equals(a.domain) && this.value.equals(a.value);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hashes the same three fields that equals compares, so equal frames always hash alike.
        return PrefsHelper.combineHash(PrefsHelper.combineHash(527, 31, this.domain), 31, this.description) + this.value.hashCode();
    }

    @Override
    public final String toString() {
        // The text value is left out of the string form, which shows only the id, domain and
        // description.
        return new StringBuilder(id).append(": domain=").append(this.domain).append(", description=").append(this.description).toString();
    }
}
