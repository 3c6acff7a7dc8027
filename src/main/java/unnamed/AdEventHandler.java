/*
 * Routes ad playback and display-failure events to behaviour chosen by an integer kind. Kind 0 is
 * banner, 1 interstitial, 2 rewarded, and any other value native. The constructor keeps the kind
 * and a target object. Kinds 1 and 2 cast that target to LineInterstitialAd or LineRewardedAd and
 * read its callback field, so the target must match the kind. A failure reason of 0 throws
 * NullPointerException, so callers must pass a nonzero reason.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;

import java.util.Arrays;

public final class AdEventHandler
{
  /**
   * Picks the switch branch in both methods; values outside 0 to 2 fall through to the native-ad
   * default.
   */
  public final int kind;
  public final Object target;

  public AdEventHandler( Object maybeContext, Marker firstAdSize, int kind )
  {
    this.kind = kind;
    this.target = maybeContext;
  }

  public final void logPlayed()
  {
    switch ( this.kind ) {
      case 0: {
        Log.d( LineBannerAd.TAG, "Line banner ad played" );
        return;
      }
      case 1: {
        Log.d( LineInterstitialAd.TAG, "Line interstitial video ad played" );
        return;
      }
      case 2: {
        // Throws ClassCastException if a kind-2 handler was built with a target that is not a
        // LineRewardedAd.
        LineRewardedAd ad = ( LineRewardedAd ) this.target;
        Log.d( LineRewardedAd.TAG, "Line rewarded ad played" );
        MediationRewardedAdCallback callback = ad.callback;
        // With no callback set, the event is only logged.
        if (callback != null) {
          callback.g();
          return;
        }
        return;
      }
      default: {
        Log.d( LineNativeAd.TAG, "Line video native ad start" );
        return;
      }
    }
  }

  public final void onShowError( int reason )
  {
    int kind = this.kind;
    Object target = this.target;
    switch ( kind ) {
      case 0: {
        // Throwing null raises NullPointerException, so a reason of 0 is rejected here and in
        // every other branch.
        if ( reason == 0 ) {
          throw null;
        } else {
          String tag = LineBannerAd.TAG;
          String message = "There was an error displaying the ad.";
          Log.w( tag, message );
          return;
        }
      }
      case 1: {
        LineInterstitialAd interstitialAd = ( LineInterstitialAd ) target;
        if ( reason == 0 ) {
          throw null;
        } else {
          // The error code and the text placed into the message both come from AdErrorCodes for
          // the same reason. The one-element array fills the single %s, giving "FiveAd SDK could
          // not show ad with error with code X." where X is errorReason(reason).
          AdError error = new AdError( AdErrorCodes.errorCode( reason ), String.format( "FiveAd SDK could not show ad with error with code %s.", Arrays.copyOf( new Object[]{ AdErrorCodes.errorReason( reason ) }, 1 ) ), "com.five_corp.ad", null );
          String tag = LineInterstitialAd.TAG;
          String message = error.getMessage();
          Log.w( tag, message );
          MediationInterstitialAdCallback interstitialCallback = interstitialAd.callback;
          // The error reaches the mediation layer only when a callback is attached; otherwise it
          // is just logged.
          if ( interstitialCallback != null ) {
            interstitialCallback.b( error );
          }
          return;
        }
      }
      case 2: {
        LineRewardedAd rewardedAd = ( LineRewardedAd ) target;
        if ( reason == 0 ) {
          throw null;
        } else {
          AdError error = new AdError( AdErrorCodes.errorCode( reason ), String.format( "FiveAd SDK could not show ad with error with code %s.", Arrays.copyOf( new Object[]{ AdErrorCodes.errorReason( reason ) }, 1 ) ), "com.five_corp.ad", null );
          String tag = LineRewardedAd.TAG;
          String message = error.getMessage();
          Log.w( tag, message );
          MediationRewardedAdCallback rewardedCallback = rewardedAd.callback;
          if ( rewardedCallback != null ) {
            rewardedCallback.b( error );
          }
          return;
        }
      }
      default: {
        if ( reason == 0 ) {
          throw null;
        } else {
          String tag = LineNativeAd.TAG;
          String message = "There was an error displaying the ad.";
          Log.w( tag, message );
          return;
        }
      }
    }
  }
}
