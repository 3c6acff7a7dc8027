/*
 * Passes an ad template's event on to its ad controller by posting an AdEventRunnable with code 2
 * to the controller's handler.
 */
package unnamed;

import android.os.Handler;

public final class DelayedCallbackTask extends CallbackTask {
    public final int kind;
    public final AdTemplateView owner;

    public DelayedCallbackTask(AdTemplateView adTemplateView, int i) {
        super();
        this.kind = i;
        this.owner = adTemplateView;
    }

    @Override // unnamed.CallbackTask
    public final void perform() {
        int i = this.kind;
        AdTemplateView adTemplateView = this.owner;
        // Kind 0 treats the owner as a BannerTemplateView and any other kind as a
        // RectTemplateView. Both branches then do the same work, and a template with no listener
        // does nothing.
        switch (i) {
            case 0:
                AdTemplateListener adTemplateListener = ((BannerTemplateView) adTemplateView).listener;
                if (adTemplateListener != null) {
                    // The listener must be an AdResponseHandler. The event is posted rather than
                    // run here, so it runs later on the handler's thread.
                    AdController adController = ((AdResponseHandler) adTemplateListener).adView.controller;
                    ((Handler) adController.handler).post(new AdEventRunnable(adController, 2));
                    return;
                }
                return;
            default:
                AdTemplateListener adTemplateListener2 = ((RectTemplateView) adTemplateView).listener;
                if (adTemplateListener2 != null) {
                    AdController adController2 = ((AdResponseHandler) adTemplateListener2).adView.controller;
                    ((Handler) adController2.handler).post(new AdEventRunnable(adController2, 2));
                    return;
                }
                return;
        }
    }
}
