/*
 * Immutable track-selection parameters that add bitrate, multi-track, mixed MIME type, preference
 * and undetermined-selection flags to the base set, plus override maps keyed by TrackGroupKey and
 * a set of disabled track types, all taken from a builder. A shared DEFAULT instance is built from
 * a fresh builder when the class loads. equals checks the base, then every flag, then disabled
 * types by key, then the overrides map by map. hashCode uses only the base hash and the flags, so
 * the two collections never change the hash.
 */
package unnamed;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class DefaultTrackParameters extends TrackParametersBase {
    /**
     * Built in the static block from a new builder, so it carries whatever values
     * TrackParametersBuilder starts with.
     */
    public static final DefaultTrackParameters DEFAULT;
    public final boolean allowMultipleVideoTracks;
    public final boolean forceLowestBitrate;
    public final boolean forceHighestBitrate;
    public final boolean allowAudioMixedMimeTypes;
    public final boolean preferredAudio;
    public final boolean preferredText;
    public final boolean selectUndetermined;
    public final SparseArray overrides;
    public final SparseBooleanArray disabledTrackTypes;

    static {
        TrackParametersBuilder builder = new TrackParametersBuilder();
        DEFAULT = new DefaultTrackParameters(builder);
        // Registers keys 1000 to 1014 in groups of five through ExceptionFactory and 1015 to 1018
        // one at a time through Constants, once per class load and after DEFAULT is assigned.
        ExceptionFactory.registerKeys(1000, 1001, 1002, 1003, 1004);
        ExceptionFactory.registerKeys(1005, 1006, 1007, 1008, 1009);
        ExceptionFactory.registerKeys(1010, 1011, 1012, 1013, 1014);
        Constants.registerKey(1015);
        Constants.registerKey(1016);
        Constants.registerKey(1017);
        Constants.registerKey(1018);
    }

    public DefaultTrackParameters(TrackParametersBuilder builder) {
        super(builder);
        this.forceLowestBitrate = builder.forceLowestBitrate;
        this.forceHighestBitrate = builder.forceHighestBitrate;
        this.allowMultipleVideoTracks = builder.allowMultipleVideoTracks;
        this.allowAudioMixedMimeTypes = builder.allowAudioMixedMimeTypes;
        this.preferredAudio = builder.preferredAudio;
        this.preferredText = builder.preferredText;
        this.selectUndetermined = builder.selectUndetermined;
        // Both collections are stored by reference rather than copied from the builder.
        this.overrides = builder.overrides;
        this.disabledTrackTypes = builder.disabledTrackTypes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || DefaultTrackParameters.class != obj.getClass()) {
            return false;
        }
        DefaultTrackParameters other = (DefaultTrackParameters) obj;
        if (!(super.equals(other)
                && this.forceLowestBitrate == other.forceLowestBitrate
                && this.forceHighestBitrate == other.forceHighestBitrate
                && this.allowMultipleVideoTracks == other.allowMultipleVideoTracks
                && this.allowAudioMixedMimeTypes == other.allowAudioMixedMimeTypes
                && this.preferredAudio == other.preferredAudio
                && this.preferredText == other.preferredText
                && this.selectUndetermined == other.selectUndetermined)) {
            return false;
        }
        // Disabled track types are compared by key only.
        SparseBooleanArray otherDisabled = other.disabledTrackTypes;
        SparseBooleanArray ownDisabled = this.disabledTrackTypes;
        // Equal sizes plus every own key found in the other make the key sets equal; for example
        // own keys {1, 3} match other keys {1, 3}, while {1, 3} against {1, 4} fails at key 3.
        int size = ownDisabled.size();
        if (otherDisabled.size() != size) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (otherDisabled.indexOfKey(ownDisabled.keyAt(i)) < 0) {
                return false;
            }
        }
        SparseArray otherOverrides = other.overrides;
        SparseArray ownOverrides = this.overrides;
        int overrideCount = ownOverrides.size();
        if (otherOverrides.size() != overrideCount) {
            return false;
        }
        for (int i = 0; i < overrideCount; i++) {
            // The same key may sit at a different position in the other array, so the other map is
            // read at this index, not at i.
            int index = otherOverrides.indexOfKey(ownOverrides.keyAt(i));
            if (index < 0) {
                return false;
            }
            Map map = (Map) ownOverrides.valueAt(i);
            Map otherMap = (Map) otherOverrides.valueAt(index);
            // A size check followed by a lookup of every own entry makes the maps equal;
            // Objects.equals counts two null values as equal.
            if (otherMap.size() != map.size()) {
                return false;
            }
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                TrackGroupKey key = (TrackGroupKey) entry.getKey();
                if (!otherMap.containsKey(key) || !Objects.equals(entry.getValue(), otherMap.get(key))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Multiplying by 961 (31 squared) or 28629151 (31 to the fifth) matches hashing zeros in
        // the slots between; the final multiply by 31 does the same for one trailing slot, and
        // objects equal under equals always hash alike.
        int hash = ((super.hashCode() + 31) * 31) + (this.forceLowestBitrate ? 1 : 0);
        int result = (hash * 961) + (this.forceHighestBitrate ? 1 : 0);
        int result2 = (result * 961) + (this.allowMultipleVideoTracks ? 1 : 0);
        int result3 = (result2 * 28629151) + (this.allowAudioMixedMimeTypes ? 1 : 0);
        int result4 = (result3 * 31) + (this.preferredAudio ? 1 : 0);
        int result5 = (result4 * 31) + (this.preferredText ? 1 : 0);
        int result6 = (result5 * 961) + (this.selectUndetermined ? 1 : 0);
        return result6 * 31;
    }
}
