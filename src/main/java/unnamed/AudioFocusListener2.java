/*
 * Maps Android audio-focus changes onto the wrapped zzcd, calling e with a different code per
 * change and, when owner c is set, posting message 33 with 0, 1 or -1 as arg1 to its handler.
 */
package unnamed;

import android.media.AudioManager;

import com.google.android.gms.internal.ads.zzcd;

public final class AudioFocusListener2 implements AudioManager.OnAudioFocusChangeListener {

    public final zzcd audioFocusManager;

    public AudioFocusListener2(zzcd manager) {
        this.audioFocusManager = manager;
    }

    @Override
    public final void onAudioFocusChange(int i) {
        zzcd manager = this.audioFocusManager;
        // -3 (transient loss, may duck) only passes 4 to e; -2 (transient loss) posts arg1 0 and
        // then passes 3.
        if (i == -3 || i == -2) {
            if (i != -2) {
                manager.e(4);
                return;
            }
            FocusListenerOwner owner = manager.c;
            if (owner != null) {
                owner.handler.obtainMessage(33, 0, 0).sendToTarget();
            }
            manager.e(3);
        } else if (i != -1) {
            if (i == 1) {
                manager.e(2);
                FocusListenerOwner owner = manager.c;
                if (owner != null) {
                    owner.handler.obtainMessage(33, 1, 0).sendToTarget();
                    return;
                }
                return;
            }
            // The capacity is the digit count of i plus 27, the length of the prefix text; for
            // example, i = 5 gives 28.
            int length = String.valueOf(i).length();
            StringBuilder sb = new StringBuilder(length + 27);
            LogHelpers.appendAndWarn(sb, "Unknown focus change type: ", i, "AudioFocusManager");
        } else {
            FocusListenerOwner owner = manager.c;
            if (owner != null) {
                owner.handler.obtainMessage(33, -1, 0).sendToTarget();
            }
            manager.d();
            manager.e(1);
        }
    }
}
