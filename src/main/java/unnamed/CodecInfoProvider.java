/*
 * Lists the device's media codecs through MediaCodecList and answers capability questions about
 * them. The codec array is fetched lazily on the first count or index call and then reused.
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public final class CodecInfoProvider implements CodecSource {
    public final int codecFilter;
    public MediaCodecInfo[] codecInfos;

    public CodecInfoProvider(final boolean b, final boolean b2) {
        super();
        // Filter 1 is MediaCodecList.ALL_CODECS and 0 is REGULAR_CODECS, so any true flag includes
        // every codec.
        this.codecFilter = ((b || b2) ? 1 : 0);
    }

    public CodecInfoProvider(final boolean b, final boolean b2, final boolean b3) {
        super();
        this.codecFilter = ((b || b2 || b3) ? 1 : 0);
    }

    @Override
    public MediaCodecInfo getCodecInfo(final int n) {
        MediaCodecInfo[] codecInfos;
        if ((codecInfos = this.codecInfos) == null) {
            codecInfos = new MediaCodecList(this.codecFilter).getCodecInfos();
            this.codecInfos = codecInfos;
        }
        // An index outside 0 to getCodecCount()-1 throws ArrayIndexOutOfBoundsException.
        return codecInfos[n];
    }

    @Override
    public int getCodecCount() {
        if (this.codecInfos == null) {
            this.codecInfos = new MediaCodecList(this.codecFilter).getCodecInfos();
        }
        return this.codecInfos.length;
    }

    @Override
    public boolean hasFeature(final String feature, final String type, final MediaCodecInfo.CodecCapabilities capabilities) {
        // The type argument isn't used.
        return capabilities.isFeatureSupported(feature);
    }

    @Override
    public boolean hasRequiredFeature(final String feature, final MediaCodecInfo.CodecCapabilities capabilities) {
        return capabilities.isFeatureRequired(feature);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
