/*
 * Rates one track format against selector parameters and the device's locales so candidates can be
 * ranked and grouped. The constructor works out every ranking input once: where the format matches
 * the preferred languages, system locales and MIME types and how well, a role-flag score, whether
 * bitrate and channel limits hold, decoder support bits, and a 0, 1 or 2 eligibility score.
 * compareCandidates, which compareTo also uses, chains these in a fixed priority.
 * isCompatibleForAdaptationWith decides whether two candidates may be mixed under the parameters'
 * allowMixed settings.
 */
package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.AbstractCollection;

public final class TrackCandidate extends TrackInfoBase implements Comparable {
    public final int bitrate;
    public final int channelCount;
    public final boolean hasAdaptiveDecoder;
    public final boolean hasPrimaryDecoder;
    public final boolean isDefault;
    public final boolean isForced;
    public final boolean isWithinConstraints;
    public final boolean isWithinRendererCapabilities;
    public final String language;
    public final int labelIndex;
    public final int localeIndex;
    public final int localeScore;
    public final SelectorParameters params;
    public final int preferredLanguageIndex;
    public final int preferredLanguageScore;
    public final int roleFlagsScore;
    public final int sampleRate;
    public final int score;

    public TrackCandidate(int rendererIndex, MediaTrackGroup group, int trackIndex, SelectorParameters params, int formatSupport, boolean hasMappedVideoTracks, FormatFilter filter) {
        super(rendererIndex, group, trackIndex);
        int mimeTypeMatchIndex;
        int languageScore;
        int channels;
        this.params = params;
        this.language = TrackSelectorUtils.normalizeLanguage(this.format.language);
        int localeMatchScore = 0;
        // Here support is tested without allowing renderer capabilities to be exceeded; the score
        // below tests again using the parameter.
        this.isWithinRendererCapabilities = TrackSelectorUtils.isSupported(formatSupport, false);
        int languageIndex = 0;
        // Takes the first preferred language that scores above zero, so if only the second
        // preference matches, the index is 1; no match leaves Integer.MAX_VALUE with score 0.
        while (true) {
            AbstractCollection preferredLanguages = params.preferredLanguages;
            // Reset on every pass; it stays Integer.MAX_VALUE unless the MIME-type search below
            // finds a match.
            mimeTypeMatchIndex = Integer.MAX_VALUE;
            if (languageIndex >= preferredLanguages.size()) {
                languageIndex = Integer.MAX_VALUE;
                languageScore = 0;
                break;
            } else {
                languageScore = TrackSelectorUtils.languageScore(this.format, (String) params.preferredLanguages.get(languageIndex), false);
                if (languageScore > 0) {
                    break;
                } else {
                    languageIndex++;
                }
            }
        }
        this.preferredLanguageIndex = languageIndex;
        this.preferredLanguageScore = languageScore;
        int roleFlags = this.format.roleFlags;
        int preferredRoleFlags = params.preferredRoleFlags;
        // Non-zero role flags that match exactly score Integer.MAX_VALUE; otherwise the score
        // counts shared bits, so flags 0b101 against preferred 0b100 score 1, and zero flags score
        // 0.
        this.roleFlagsScore = (roleFlags == 0 || roleFlags != preferredRoleFlags) ? Integer.bitCount(roleFlags & preferredRoleFlags) : Integer.MAX_VALUE;
        Format format = this.format;
        int formatRoleFlags = format.roleFlags;
        // A format with no role flags counts as default, as does one with bit 0 set.
        this.isDefault = formatRoleFlags == 0 || (formatRoleFlags & 1) != 0;
        this.isForced = (format.selectionFlags & 1) != 0;
        this.channelCount = format.channelCount;
        this.sampleRate = format.sampleRate;
        this.bitrate = format.bitrate;
        int bitrateValue = this.bitrate;
        // A value of -1 means unknown and passes its limit; the filter must also accept the
        // format.
        this.isWithinConstraints = (bitrateValue == -1 || bitrateValue <= params.maxBitrate) && ((channels = this.channelCount) == -1 || channels <= params.maxChannelCount) && filter.apply(format);
        Configuration configuration = Resources.getSystem().getConfiguration();
        int sdkInt = PlatformUtil.SDK_INT;
        // API 24 and up reads every system locale, 21 to 23 reads only the primary locale as a
        // language tag, and older versions use Locale.toString.
        String[] localeTags = (String[]) (sdkInt >= 24 ? configuration.getLocales().toLanguageTags().split(",", -1) : new String[]{sdkInt >= 21 ? configuration.locale.toLanguageTag() : configuration.locale.toString()});
        for (int index = 0; index < localeTags.length; index++) {
            localeTags[index] = PlatformUtil.normalizeLanguageCode(localeTags[index]);
        }
        int localeTagIndex = 0;
        // Runs the same first-positive-match search as for preferred languages, over the
        // normalized system locales; no match gives Integer.MAX_VALUE and 0.
        while (true) {
            if (localeTagIndex >= localeTags.length) {
                localeTagIndex = Integer.MAX_VALUE;
                localeMatchScore = 0;
                break;
            } else {
                localeMatchScore = TrackSelectorUtils.languageScore(this.format, localeTags[localeTagIndex], false);
                if (localeMatchScore > 0) {
                    break;
                } else {
                    localeTagIndex++;
                }
            }
        }
        this.localeIndex = localeTagIndex;
        this.localeScore = localeMatchScore;
        int mimeTypeIndex = 0;
        while (true) {
            XmpFactory preferredMimeTypes = params.preferredMimeTypes;
            if (mimeTypeIndex >= preferredMimeTypes.size()) {
                break;
            }
            String mimeType = this.format.sampleMimeType;
            // A null sampleMimeType never matches, which leaves labelIndex at Integer.MAX_VALUE.
            if (mimeType != null && mimeType.equals(preferredMimeTypes.get(mimeTypeIndex))) {
                mimeTypeMatchIndex = mimeTypeIndex;
                break;
            }
            mimeTypeIndex++;
        }
        this.labelIndex = mimeTypeMatchIndex;
        // 384 covers bits 7 and 8; the test holds only when bit 7 is set and bit 8 is clear.
        this.hasPrimaryDecoder = (formatSupport & 384) == 128;
        this.hasAdaptiveDecoder = (formatSupport & 64) == 64;
        boolean withinConstraints = this.isWithinConstraints;
        SelectorParameters parameters = this.params;
        // Score 0 when support fails even with exceedRendererCapabilitiesIfNecessary, or when the
        // constraints fail and exceedConstraintsIfNecessary is off.
        if (TrackSelectorUtils.isSupported(formatSupport, parameters.exceedRendererCapabilitiesIfNecessary) && (withinConstraints || parameters.exceedConstraintsIfNecessary)) {
            // Score 2 needs full support, met constraints, a known bitrate, neither force-bitrate
            // flag, and not the case where multiple adaptive selections are disallowed while video
            // tracks are mapped; any other eligible track gets 1.
            this.score = (!TrackSelectorUtils.isSupported(formatSupport, false) || !withinConstraints || this.format.bitrate == -1 || parameters.forceHighestSupportedBitrate || parameters.forceLowestBitrate || (!parameters.allowMultipleAdaptiveSelections && hasMappedVideoTracks)) ? 1 : 2;
        } else {
            this.score = 0;
        }
    }

    public final int compareCandidates(TrackCandidate other) {
        Ordering baseOrdering;
        Ordering qualityOrdering;
        boolean supported = this.isWithinRendererCapabilities;
        boolean withinConstraints = this.isWithinConstraints;
        // A track that is both supported and within constraints uses the ordering as is; any other
        // track reverses it, so channel count, sample rate and the last bitrate step rank in the
        // opposite direction.
        if (withinConstraints && supported) {
            qualityOrdering = TrackSelectorUtils.FORMAT_VALUE_ORDERING;
            baseOrdering = qualityOrdering;
        } else {
            baseOrdering = TrackSelectorUtils.FORMAT_VALUE_ORDERING;
            qualityOrdering = baseOrdering.reverse();
        }
        boolean otherSupported = other.isWithinRendererCapabilities;
        boolean forceLowestBitrate = this.params.forceLowestBitrate;
        // Bitrate takes part in this early step only under forceLowestBitrate, using the reversed
        // format ordering; otherwise it is compared with NO_ORDER.
        Ordering bitrateOrdering = forceLowestBitrate ? baseOrdering.reverse() : TrackSelectorUtils.NO_ORDER;
        // compareFalseFirst makes this compare greater when only its flag is true, and index
        // fields pass other before this, so a lower index compares greater; the chain runs
        // renderer support, preferred language, role flags, forced, default, system locale,
        // constraints, then MIME preference.
        ComparisonChain chain = ComparisonChain.ACTIVE.compareFalseFirst(supported, otherSupported).compare(Integer.valueOf(other.preferredLanguageIndex), Integer.valueOf(this.preferredLanguageIndex), NaturalOrder.INSTANCE).compare(this.preferredLanguageScore, other.preferredLanguageScore).compare(this.roleFlagsScore, other.roleFlagsScore).compareFalseFirst(this.isForced, other.isForced).compareFalseFirst(this.isDefault, other.isDefault).compare(Integer.valueOf(other.localeIndex), Integer.valueOf(this.localeIndex), NaturalOrder.INSTANCE).compare(this.localeScore, other.localeScore).compareFalseFirst(withinConstraints, other.isWithinConstraints).compare(Integer.valueOf(other.labelIndex), Integer.valueOf(this.labelIndex), NaturalOrder.INSTANCE);
        int ownBitrate = this.bitrate;
        // Decoder flags come next, then channel count and sample rate under qualityOrdering.
        ComparisonChain tailChain = chain.compare(Integer.valueOf(ownBitrate), Integer.valueOf(other.bitrate), bitrateOrdering).compareFalseFirst(this.hasPrimaryDecoder, other.hasPrimaryDecoder).compareFalseFirst(this.hasAdaptiveDecoder, other.hasAdaptiveDecoder).compare(Integer.valueOf(this.channelCount), Integer.valueOf(other.channelCount), qualityOrdering).compare(Integer.valueOf(this.sampleRate), Integer.valueOf(other.sampleRate), qualityOrdering);
        Integer ownBitrateValue = Integer.valueOf(ownBitrate);
        Integer otherBitrateValue = Integer.valueOf(other.bitrate);
        // The last bitrate step uses qualityOrdering only between tracks of the same normalized
        // language; across languages it uses NO_ORDER.
        Ordering finalOrdering = !PlatformUtil.areEqual(this.language, other.language) ? TrackSelectorUtils.NO_ORDER : qualityOrdering;
        return tailChain.compare(ownBitrateValue, otherBitrateValue, finalOrdering).result();
    }

    @Override
    public final int getSelectionEligibility() {
        return this.score;
    }

    @Override
    public final boolean isCompatibleForAdaptationWith(TrackInfoBase otherInfo) {
        TrackCandidate candidate = (TrackCandidate) otherInfo;
        Format otherFormat = candidate.format;
        SelectorParameters parameters = this.params;
        Format format = this.format;
        if (!parameters.allowMixedChannelCountAdaptiveness) {
            int channels = format.channelCount;
            // When mixing is disallowed, an unknown channel count of -1 on this track blocks
            // adaptation even if the other track is also -1; MIME type and sample rate follow the
            // same rule below.
            if (channels == -1 || channels != otherFormat.channelCount) {
                return false;
            }
        }
        if (!parameters.allowMixedMimeTypeAdaptiveness) {
            String mimeType = format.sampleMimeType;
            if (mimeType == null || !TextUtils.equals(mimeType, otherFormat.sampleMimeType)) {
                return false;
            }
        }
        if (!parameters.allowMixedSampleRateAdaptiveness) {
            int rate = format.sampleRate;
            if (rate == -1 || rate != otherFormat.sampleRate) {
                return false;
            }
        }
        // Unless mixed decoder support is allowed, both decoder flags must match between the two
        // candidates.
        return parameters.allowMixedDecoderSupportAdaptiveness || (this.hasPrimaryDecoder == candidate.hasPrimaryDecoder && this.hasAdaptiveDecoder == candidate.hasAdaptiveDecoder);
    }

    @Override
    public final int compareTo(Object obj) {
        // The cast makes comparison with anything other than a TrackCandidate throw
        // ClassCastException.
        return compareCandidates((TrackCandidate) obj);
    }
}
