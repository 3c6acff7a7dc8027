/*
 * Banner mediation adapter that keeps its configuration and load callback. getView returns the
 * loaded container, or logs a warning and returns a placeholder.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

public final class BannerAdAdapter extends AdListenerBase implements MediationBannerAd {
   public MediationBannerAdCallback adCallback;
   /**
    * While this is null, getView falls back to the placeholder.
    */
   public AdContainer adContainer;
   public final MediationBannerAdConfiguration adConfiguration;
   public final MediationAdLoadCallback loadCallback;

   public BannerAdAdapter(MediationBannerAdConfiguration adConfiguration, MediationAdLoadCallback loadCallback) {
      this.adConfiguration = adConfiguration;
      this.loadCallback = loadCallback;
   }

   @Override
   public final View getView() {
      AdContainer adContainer = this.adContainer;
      if (adContainer != null) {
         return adContainer;
      } else {
         AdLog.INSTANCE.warn("ADG banner ad is not loaded.");
         // A new empty View is built from the configuration's d on every call made before loading.
         return new View(this.adConfiguration.d);
      }
   }
}
