/*
 * Settings entry with an integer code and a configuration built once at construction. The config
 * starts enabled according to the flag and unlocked, then the builder function adjusts it in place
 * before it is stored.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class Settings implements BaseListener {

    public static final AtomicInteger idCounter = new AtomicInteger(0);
    public final int code;
    public final SettingsConfig config;

    public Settings(int i, boolean z, UnaryFunction builder) {
        this.code = i;
        SettingsConfig config = new SettingsConfig();
        config.enabled = z;
        config.locked = false;
        builder.invoke(config);
        this.config = config;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Settings)) {
            return false;
        }
        int i = this.code;
        Settings messageInline = (Settings) obj;
        // Equality and hash rely on the code plus the config's own equals and hashCode.
        return i == messageInline.code && this.config.equals(messageInline.config);
    }

    public final int hashCode() {
        return Integer.hashCode(this.code) + this.config.hashCode() * 31;
    }
}
