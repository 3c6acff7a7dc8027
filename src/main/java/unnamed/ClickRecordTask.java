/*
 * Runs one of two click actions for an AdSession, picked by kind. Kind 0 passes a recorded click
 * to the session's current AdEventHandler. That handler's own kind then selects the banner,
 * interstitial, rewarded or native ad wrapper, and the task notifies that wrapper's mediation
 * callback. Any other kind sends a CLICK_BEACON through the session instead.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;

public final class ClickRecordTask implements Runnable {
    /**
     * Picks the action in run(): 0 reports the click to the ad listener, and any other value sends
     * the click beacon.
     */
    public final int kind;
    public final AdSession owner;

    public ClickRecordTask(AdSession adSession, int i) {
        this.kind = i;
        this.owner = adSession;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        AdSession adSession = this.owner;
        switch (i) {
            case 0:
                if (!adSession.destroyed) {
                    // The listener is looked up when the task runs, not when it is built. If get()
                    // returns null, the task ends with no report, just as it does for a destroyed
                    // session.
                    AdEventHandler adEventHandler = (AdEventHandler) adSession.listenerHolder.listenerRef.get();
                    if (adEventHandler != null) {
                        int i2 = adEventHandler.kind;
                        Object obj = adEventHandler.target;
                        // The handler's kind decides how target is cast: 0 banner, 1 interstitial,
                        // 2 rewarded, and anything else native. A target of a different type
                        // throws ClassCastException.
                        switch (i2) {
                            case 0:
                                BannerAdEventListener bannerListener = (BannerAdEventListener) obj;
                                LineBannerAd bannerAd = (LineBannerAd) bannerListener;
                                Log.d(LineBannerAd.TAG, "Line banner ad did record a click.");
                                MediationBannerAdCallback mediationBannerAdCallback = bannerAd.bannerCallback;
                                if (mediationBannerAdCallback != null) {
                                    // A callback is used only when the wrapper has one set.
                                    // Banner, interstitial and native ads call i() before a().
                                    mediationBannerAdCallback.i();
                                    mediationBannerAdCallback.a();
                                    return;
                                }
                                return;
                            case 1:
                                LineInterstitialAd interstitialAd = (LineInterstitialAd) obj;
                                Log.d(LineInterstitialAd.TAG, "Line interstitial ad did record a click.");
                                MediationInterstitialAdCallback mediationInterstitialAdCallback = interstitialAd.interstitialCallback;
                                if (mediationInterstitialAdCallback != null) {
                                    mediationInterstitialAdCallback.i();
                                    mediationInterstitialAdCallback.a();
                                    return;
                                }
                                return;
                            case 2:
                                LineRewardedAd rewardedAd = (LineRewardedAd) obj;
                                Log.d(LineRewardedAd.TAG, "Line rewarded ad did record a click.");
                                MediationAdCallback mediationAdCallback = rewardedAd.rewardedCallback;
                                if (mediationAdCallback != null) {
                                    // Rewarded ads call only i() on their MediationAdCallback,
                                    // with no a() call after it.
                                    mediationAdCallback.i();
                                    return;
                                }
                                return;
                            default:
                                LineNativeAd nativeAd = (LineNativeAd) obj;
                                Log.d(LineNativeAd.TAG, "Line native ad did record a click.");
                                MediationNativeAdCallback mediationNativeAdCallback = nativeAd.nativeCallback;
                                if (mediationNativeAdCallback != null) {
                                    mediationNativeAdCallback.i();
                                    mediationNativeAdCallback.a();
                                    return;
                                }
                                return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            // Every path in case 0 returns, so control never falls into this branch from there.
            default:
                adSession.sendBeacon(BeaconType.CLICK_BEACON);
                return;
        }
    }
}
