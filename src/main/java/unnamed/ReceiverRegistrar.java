package unnamed;

import android.content.Context;
import android.content.IntentFilter;

public abstract class ReceiverRegistrar {
    public static void registerReceiver(Context context, android.content.BroadcastReceiver receiver, IntentFilter intentFilter, int flags) {
        // The overload that takes flags was added in API 26.
        context.registerReceiver(receiver, intentFilter, flags);
    }
}
