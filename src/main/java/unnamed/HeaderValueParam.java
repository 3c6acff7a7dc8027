/*
 * Holds an immutable name and value pair that compares equal, and hashes alike, regardless of
 * letter case in either part.
 */
package unnamed;

import java.util.Locale;

public final class HeaderValueParam {
    public final String name;
    public final String value;

    public HeaderValueParam(String name, String value) {
        // getClass() rejects a null name or value with NullPointerException.
        name.getClass();
        value.getClass();
        this.name = name;
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof HeaderValueParam)) {
            return false;
        }
        HeaderValueParam other = (HeaderValueParam) obj;
        return other.name.equalsIgnoreCase(this.name) && other.value.equalsIgnoreCase(this.value);
    }

    @Override
    public final int hashCode() {
        String name = this.name;
        Locale locale = Locale.ROOT;
        String lowerName = name.toLowerCase(locale);
        lowerName.getClass();
        int nameHash = lowerName.hashCode();
        String lowerValue = this.value.toLowerCase(locale);
        lowerValue.getClass();
        // Locale.ROOT keeps the hash independent of the default locale; the sum is value hash plus
        // 32 times name hash, so name A with value b gives 98 + 97*31 + 97 = 3202.
        return lowerValue.hashCode() + (nameHash * 31) + nameHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("HeaderValueParam(name=");
        sb.append(this.name);
        sb.append(", value=");
        sb.append(this.value);
        // escapeValue is printed as false in every case; no field holds it.
        sb.append(", escapeValue=false)");
        return sb.toString();
    }
}
