/*
 * Static pass-through helpers over Android platform classes: ContentInfo.Builder for received
 * content, WindowInsets rounded corners, and PlaybackMetrics.Builder for media metrics. Each
 * forwards its arguments to a single platform call and returns that call's result, if it has one,
 * unchanged. Callers must only invoke them where the platform provides these classes.
 */
package unnamed;

import android.content.ClipData;
import android.media.metrics.PlaybackMetrics;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

public abstract class PlatformCompat {

    public static ContentInfo.Builder newContentInfoBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }

    public static void setExtras(ContentInfo.Builder builder, Bundle fallbackData) {
        builder.setExtras(fallbackData);
    }

    public static RoundedCorner getTopLeftRoundedCorner(WindowInsets windowInsets) {
        // The result is null when the display reports no corner.
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }

    public static RoundedCorner getTopRightRoundedCorner(WindowInsets windowInsets) {
        // As with the top-left lookup, null means no corner is reported at that position.
        return windowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }

    public static void setFlags(ContentInfo.Builder builder, int systemFlags) {
        builder.setFlags(systemFlags);
    }

    public static void setLinkUri(ContentInfo.Builder contentInfo, Uri uri) {
        contentInfo.setLinkUri(uri);
    }

    public static void setMediaDurationMillis(PlaybackMetrics.Builder builder, long millis) {
        builder.setMediaDurationMillis(millis);
    }

    public static void setStreamType(PlaybackMetrics.Builder builder, int type) {
        builder.setStreamType(type);
    }

}
