package unnamed;

import android.content.Context;
import android.content.IntentFilter;

public abstract class ReceiverRegistrar {
    public static void registerReceiver(Context context, android.content.BroadcastReceiver receiver, IntentFilter intentFilter, int i) {
        // i is passed as the flags argument of the overload added in API 26.
        context.registerReceiver(receiver, intentFilter, i);
    }
}
