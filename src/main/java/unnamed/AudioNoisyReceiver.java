/*
 * Listens for the system broadcast sent when audio output is about to become noisy. It does not
 * act on the receiving call itself but posts a task to its dispatcher, which keeps a reference to
 * this receiver so the later work can reach its host and callback.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class AudioNoisyReceiver extends BroadcastReceiver {
   public final AudioEventListener callback;
   public final NoisyAudioManager host;
   public final TaskHandler dispatcher;

   public AudioNoisyReceiver(NoisyAudioManager host, TaskHandler dispatcher, AudioEventListener callback) {
      this.host = host;
      this.dispatcher = dispatcher;
      this.callback = callback;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      // Every other action is ignored. The posted task carries opcode 10 and this receiver, and it
      // runs wherever the dispatcher runs its work.
      if("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
         OpcodeRunnable task = new OpcodeRunnable(10, this);
         this.dispatcher.post(task);
      }

   }
}
