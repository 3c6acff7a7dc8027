/*
 * Immutable value that pairs a session token with an app id. It exposes them through zzgun's a()
 * and b() and is compared by value.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgun;

public final class OverlayDisplayUpdateRequest extends zzgun {
    public final String appId;

    public final String sessionToken;

    /**
     * Argument order differs from field order: the first string becomes sessionToken and the
     * second becomes appId.
     */
    public OverlayDisplayUpdateRequest(String str, String str2) {
        this.sessionToken = str;
        this.appId = str2;
    }

    @Override // com.google.android.gms.internal.ads.zzgun
    public final String a() {
        return this.sessionToken;
    }

    @Override // com.google.android.gms.internal.ads.zzgun
    public final String b() {
        return this.appId;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Equality holds with any zzgun, not only this class. It compares a() and b(), treating
        // null as equal only to null.
        if (!(obj instanceof zzgun)) {
            return false;
        }
        zzgun other = (zzgun) obj;
        String str = this.sessionToken;
        if (str != null ? !str.equals(other.a()) : other.a() != null) {
            return false;
        }
        String str2 = this.appId;
        if (str2 != null ? str2.equals(other.b()) : other.b() == null) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        String str = this.sessionToken;
        int i = 0;
        int hashCode = str == null ? 0 : str.hashCode();
        String str2 = this.appId;
        if (str2 != null) {
            i = str2.hashCode();
        }
        // Example: with both fields null, (0 ^ 1000003) * 1000003 overflows int to -721379959.
        // Equal objects hash alike because both sides are built from the same two strings.
        return ((hashCode ^ 1000003) * 1000003) ^ i;
    }

    public final String toString() {
        String str = this.sessionToken;
        String str2 = this.appId;
        return "OverlayDisplayUpdateRequest{sessionToken=" + str + ", appId=" + str2 + "}";
    }
}
