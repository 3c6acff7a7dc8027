/*
 * Animator listener that switches the animating flag on the host's target. Mode 0 sets the flag to
 * true when an animation starts, and mode 1 sets it to false when one ends. Any other combination
 * of mode and callback falls through to the adapter's empty default.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimationStateListener extends AnimatorListenerAdapter {

    /**
     * This decides which callback acts. A listener built with mode 0 does nothing on end, and one
     * built with mode 1 does nothing on start, so a start/end pair needs two listeners.
     */
    public final int mode;

    public final AnimationHost owner;

    public AnimationStateListener(AnimationHost host, int i) {
        this.mode = i;
        this.owner = host;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch(this.mode) {
            case 1:
                AnimationHost host = this.owner;
                host.target.setAnimating(false);
                return;
            default:
                super.onAnimationEnd(animator);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        switch(this.mode) {
            case 0:
                AnimationHost host = this.owner;
                host.target.setAnimating(true);
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
