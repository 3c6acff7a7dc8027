/*
 * Runs one of two popup actions on a PopupController, chosen by op. Op 0 applies and clears
 * pending style flags. Any other value shows the popup window and reveals its content, fading it
 * in when animation is enabled and the anchor is laid out.
 */
package unnamed;

import android.view.View;

public final class PopupRunnable implements Runnable {

    public final int op;
    public final PopupController target;

    public PopupRunnable(PopupController popupController, int i) {
        this.op = i;
        this.target = popupController;
    }

    @Override
    public final void run() {
        int i = this.op;
        PopupController popupController = this.target;
        switch (i) {
            case 0:
                // Bits 1 and 4096 of pendingFlags each trigger their own applyStyle call, and any
                // other bits are cleared without effect.
                if ((popupController.pendingFlags & 1) != 0) popupController.applyStyle(0);
                if ((popupController.pendingFlags & 4096) != 0) popupController.applyStyle(108);
                popupController.pending = false;
                popupController.pendingFlags = 0;
                return;
            default:
                popupController.popupWindow.showAtLocation(popupController.contentView, 55, 0, 0);
                ViewAnimator viewAnimator = popupController.animator;
                // A running animation is cancelled first, so an earlier fade does not keep running
                // alongside the new one.
                if (viewAnimator != null) viewAnimator.cancel();
                if (popupController.animated) {
                    View view = popupController.anchorView;
                    // Without a laid-out anchor, the fade is skipped and the content shows at full
                    // opacity right away.
                    if (view != null && view.isLaidOut()) {
                        popupController.contentView.setAlpha(0.0f);
                        ViewAnimator animate = ViewAnimators.animate(popupController.contentView);
                        animate.alpha(1.0f);
                        // The animator is stored so a later show can cancel it; this branch does
                        // not set visibility itself.
                        popupController.animator = animate;
                        animate.setListener(new ViewAnimatorListener(0, this));
                        return;
                    }
                }
                popupController.contentView.setAlpha(1.0f);
                popupController.contentView.setVisibility(View.VISIBLE);
                return;
        }
    }
}
