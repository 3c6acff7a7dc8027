/*
 * Holds a boolean that may be absent: the no-argument constructor marks it empty with value false,
 * the other stores the given value. equals and hashCode both use hasValue and value, so any two
 * empty instances are equal.
 */
package unnamed;

import java.util.Objects;

public final class OptionalBoolean {
    public final boolean hasValue;
    public final boolean value;

    public OptionalBoolean() {
        this.hasValue = false;
        this.value = false;
    }

    public OptionalBoolean(boolean value) {
        this.hasValue = true;
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof OptionalBoolean) {
            OptionalBoolean optionalBoolean = (OptionalBoolean) obj;
            return this.value == optionalBoolean.value && this.hasValue == optionalBoolean.hasValue;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(Boolean.valueOf(this.hasValue), Boolean.valueOf(this.value));
    }
}
