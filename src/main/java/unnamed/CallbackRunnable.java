/*
 * Packages one ad SDK callback so it can be posted and run later. kind picks a static helper, and
 * target and argument are cast to the types that helper takes. Kinds 0 to 5 each map to their own
 * helper, and every other kind goes to the default branch.
 */
package unnamed;

import android.graphics.Bitmap;

import com.applovin.impl.sdk.AppLovinError;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAd;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdEventListener;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPostbackListener;

public final class CallbackRunnable
implements Runnable
{
    public final Object argument;
    public final Object target;
    public final int kind;
    public CallbackRunnable(int kind, Object target, Object argument)
    {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }
    @Override
    public final void run()
    {
        Object argument = this.argument;
        Object target = this.target;
        // If the target or argument doesn't have the expected type, a ClassCastException is thrown
        // when the task runs, not when it is constructed.
        switch(kind)
        {
            case 0:
                com.applovin.impl.x2.e((AppLovinNativeAdLoadListener) target, (AppLovinError) argument);
                break;
            case 1:
                com.applovin.impl.x2.B((AppLovinPostbackListener) target, (String) argument);
                break;
            case 2:
                com.applovin.impl.x2.o((AppLovinNativeAdEventListener) target, (AppLovinNativeAd) argument);
                break;
            // The default branch sits before cases 4, 5 and 3 but is still reached only by kinds
            // outside 0 to 5, since case order doesn't affect matching.
            default:
                com.inmobi.media.z90.a((com.inmobi.media.qa0) target, (Bitmap) argument);
                break;
            case 4:
                com.applovin.impl.x2.A((AppLovinAdVideoPlaybackListener) target, (AppLovinAd) argument);
                break;
            case 5:
                com.applovin.impl.x4.d((com.applovin.impl.x4) target, (com.applovin.impl.x4.b) argument);
                break;
            case 3:
                com.applovin.impl.x2.n((com.applovin.impl.p2) target, (String) argument);
                break;
        }
    }
}
