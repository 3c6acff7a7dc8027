/*
 * Picks how codec adapters are built from the platform API level and a device feature, and also
 * hands its context to an error reporter. createAdapter either uses an asynchronous adapter
 * factory with two per-track thread suppliers or delegates to a Listener built with 28.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.internal.ads.zzdex;
import com.google.android.gms.internal.ads.zzdjz;

import java.io.IOException;

public final class ContextAdapterFactory implements CodecAdapterFactory, zzdjz {
    public final Context context;

    public ContextAdapterFactory(Context context) {
        this.context = context;
    }

    /**
     * Expects the argument to be a zzdex and passes it the stored context; any other type throws
     * ClassCastException.
     */
    @Override
    public void b(Object errorReporter) {
        ((zzdex) errorReporter).g(this.context);
    }

    @Override
    public CodecAdapter createAdapter(ApsAdController descriptor) throws IOException {
        int apiLevel = Build.VERSION.SDK_INT;
        // Asynchronous adapters are used from API 31, or from API 28 on Amazon TV devices.
        boolean useAsync = (apiLevel >= 31)
                || (this.context != null && apiLevel >= 28 && this.context.getPackageManager().hasSystemFeature("com.amazon.hardware.tv_screen"));

        if (useAsync) {
            // The descriptor's cache must be a TrackFormat; its sample MIME type gives the track
            // type, which feeds both the log line and the two thread suppliers.
            int trackType = MimeTypeHelper.getTrackType(((TrackFormat) descriptor.cache).sampleMimeType);
            ExceptionUtils.log("DMCodecAdapterFactory", "Creating an asynchronous MediaCodec adapter for track type ".concat(Constants.trackTypeName(trackType)));
            return new AsyncCodecAdapterFactory(6, new ThreadSupplier(trackType, 1), new ThreadSupplier(trackType, 3)).createAdapter(descriptor);
        }

        // A null context skips the feature check, so below API 31 it always takes this path.
        return new Listener(28).createAdapter(descriptor);
    }
}
