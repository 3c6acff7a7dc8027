/*
 * Forwards a stored AppLovin reward listener, ad and response map to one of three static x2
 * helpers chosen by type: 0 and 1 each have their own, and any other value uses the third.
 */
package unnamed;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdRewardListener;

import java.util.Map;

public final class RewardDispatchTask implements Runnable {

    /**
     * Fixed at construction, so every run calls the same helper.
     */
    public final int type;

    public final AppLovinAdRewardListener listener;
    public final AppLovinAd ad;
    public final Map response;
    
    public RewardDispatchTask(final AppLovinAdRewardListener listener, final AppLovinAd ad, final Map response, final int type) {
        this.type = type;
        this.listener = listener;
        this.ad = ad;
        this.response = response;
    }
    
    @Override
    public final void run() {
        switch (type) {
            case 0: {
                com.applovin.impl.x2.k(listener, ad, response);
                break;
            }
            case 1: {
                com.applovin.impl.x2.h(listener, ad, response);
                break;
            }
            default: {
                com.applovin.impl.x2.g(listener, ad, response);
                break;
            }
        }
    }
}
