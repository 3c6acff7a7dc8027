/*
 * Bundles a media format configuration with its sample reader and writer, and creates a TrueHdInfo
 * only when the format's MIME type is TrueHD audio.
 */
package unnamed;

public final class AudioFormatHolder {
    public final TrueHdInfo trueHdInfo;
    public final MediaFormatConfig formatConfig;
    public final SampleReader reader;
    public final SampleWriter writer;
    public int count;

    public AudioFormatHolder(MediaFormatConfig mediaFormatConfig, SampleReader sampleReader, SampleWriter sampleWriter) {
        this.formatConfig = mediaFormatConfig;
        this.reader = sampleReader;
        this.writer = sampleWriter;
        // Any other MIME type leaves trueHdInfo null, so callers must check it before use.
        this.trueHdInfo = "audio/true-hd".equals(mediaFormatConfig.format.mimeType) ? new TrueHdInfo(0) : null;
    }
}
