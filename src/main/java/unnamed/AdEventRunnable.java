/*
 * Runs one ad lifecycle event against an AdController, chosen by kind. Kind 0 handles a received
 * ad, 1 posts a follow-up task to the container's handler, 2 handles a click, and every other
 * value handles a finished impression. Each branch reads the controller's container and does
 * nothing further when it is null. The receive and impression branches also require the controller
 * to be enabled.
 */
package unnamed;

import com.google.android.gms.ads.mediation.MediationAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;

public final class AdEventRunnable
implements Runnable
{
    public final int kind;
    public final AdController owner;

    public AdEventRunnable(AdController param, int kind)
    {
        this.kind = kind;
        owner = param;
    }
    @Override
    public final void run()
    {
        switch (kind) {
            default:
                final AdController controller = owner;

                AdLogger logger = Logs.logger;
                logger.log("Finished impression.");
                if (controller.enabled)
                {
                    AdContainer container = (AdContainer)controller.container;
                    if (container != null) {
                        // getClass() serves only as a null check: it throws NullPointerException
                        // when the router is null, before the impression is logged.
                        container.adEventRouter.getClass();
                        logger.log("ADG received an impression event.");
                    }
                }
                break;
            case 2:
                Logs.logger.log("Clicked an ad.");
                final AdContainer clickedContainer = (AdContainer)owner.container;
                if (clickedContainer != null) {
                    AdapterSlot adapterSlot = clickedContainer.adapter;
                    if (adapterSlot != null)
                    {
                        BannerAdAdapter clickedAdapter = (BannerAdAdapter)adapterSlot;
                        AdgLogs.logger.log("Clicked ADG banner ad.");
                        MediationAdCallback adCallback = clickedAdapter.adCallback;
                        if (adCallback != null)
                        {
                            // Both callback methods run, in this order, only when the adapter
                            // holds a callback such as the one the receive branch stores.
                            adCallback.i();
                            clickedAdapter.adCallback.a();
                        }
                    }
                }
                break;
            case 1:
                final AdContainer loadContainer = (AdContainer)owner.container;
                if (loadContainer != null) {
                    // The work is posted to the container's handler rather than done here, so it
                    // runs later on that handler's thread.
                    loadContainer.handler.post(new AdLoadTask(loadContainer, 2));
                }
                break;
            case 0:
                final AdController receiver = owner;
                Logs.logger.log("Received an ad.");
                ((OptionalValue)receiver.holder).ifPresent(new TimerEventHandler(receiver, 1));
                // The ad size is replaced even when the controller is disabled and nothing else
                // happens.
                receiver.adSize = new AdSize(0);
                if (receiver.enabled)
                {
                    AdContainer receivedContainer = (AdContainer)receiver.container;
                    if (receivedContainer != null)
                    {
                        AdapterSlot slot = receivedContainer.adapter;
                        if (slot != null)
                        {
                            BannerAdAdapter bannerAdapter = (BannerAdAdapter)slot;
                            AdgLogs.logger.log("Received ADG banner ad.");
                            // The load callback's onSuccess result is cast to the banner callback
                            // type and stored on the adapter, where the click branch later reads
                            // it.
                            MediationBannerAdCallback callback = (MediationBannerAdCallback)bannerAdapter.loadCallback.onSuccess(
                                            bannerAdapter);
                            bannerAdapter.adCallback = callback;
                            callback.h();
                        }
                    }
                }
                break;
        }
    }
}
