/*
 * Bridges a banner ad view's load callbacks to a callback object. A load error is converted and
 * forwarded, and a successful load passes on the view together with its ad unit id.
 */
package unnamed;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.internal.ads.zzeez;

public final class BannerAdListener extends AdListener {
   public final BaseAdView adView;
   public final zzeez callback;
   public final String adUnitId;

   public BannerAdListener(zzeez callback, String adUnitId,  BaseAdView adView) {
      this.adUnitId = adUnitId;
      this.adView = adView;
      this.callback = callback;
   }

   @Override
   public final void g(LoadAdError error) {
      // The error is converted with the callback type's static helper before it is passed on.
      this.callback.o5(zzeez.r5(error));
   }

   @Override
   public final void l() {
      this.callback.n5(this.adView, this.adUnitId);
   }
}
