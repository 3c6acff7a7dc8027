/*
 * Dispatches each received broadcast to one of fourteen branches chosen by an int kind, each
 * acting on a target object cast to the type that branch expects. Most branches forward the event
 * with little work: they call a method on the target, post to its handler or hand a task to an
 * executor. The connectivity branch does the most, mapping the active network to a small integer
 * code and storing it on a tracker. The kind and target are fixed at construction, so a mismatched
 * pair fails with ClassCastException on the first broadcast.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.internal.util.zzcg;
import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.internal.ads.zzbcy;
import com.google.android.gms.internal.ads.zzbft;
import com.google.android.gms.internal.ads.zzbz;
import com.google.android.gms.internal.ads.zzea;
import com.google.android.gms.internal.ads.zzes;
import com.google.android.gms.internal.ads.zzfyb;
import com.google.android.gms.internal.ads.zzqp;
import com.google.android.gms.internal.ads.zzqv;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

import net.daldalix.shogi.ShogiApplication;

public final class NetworkChangeReceiver extends BroadcastReceiver {

    public final int kind;
    public final Object target;

    /**
     * Ignores owner and fixes the kind at 8, the audio-becoming-noisy branch.
     */
    public NetworkChangeReceiver(zzbz owner, zzea plugin) {
        super();
        kind = 8;
        target = plugin;
    }

    public NetworkChangeReceiver(int i,Object o) {
        super();
        kind = i;
        target = o;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                ((BroadcastTarget)target).onBroadcast();
                return;
            case 1:
                // Skips the sticky value delivered at registration, so only later changes are
                // decoded and published.
                if(!isInitialStickyBroadcast()){
                    AdController e=(AdController)target;
                    e.publish(IntentDecoder.decode(context,intent,(DecodeOptions)e.decodeOptions,(AdRequestService)e.requestService));
                }
                return;
            case 2: {
                NetworkTypeTracker e = (NetworkTypeTracker)target;
                ConnectivityManager b = (ConnectivityManager)context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                // Map the active connection to a network type code.
                int i = 0;
                // Codes: 0 when the manager is missing, access is denied, or the network is NR
                // below API 29; 1 when disconnected; 2 for Wi-Fi or IWLAN; 3 for EDGE or GPRS; 4
                // for the listed 3G-era subtypes; 5 for LTE or WiMAX; 6 for other mobile subtypes;
                // 7 for Ethernet; 8 for any other type; 9 for NR on API 29 and above.
                if(b != null) {
                    NetworkInfo networkInfo = null;
                    boolean denied = false;
                    try {
                        networkInfo = b.getActiveNetworkInfo();
                    } catch (SecurityException s) {
                        denied = true;
                    }
                    if (denied) {
                        i = 0;
                    } else if(networkInfo == null || !networkInfo.isConnected()) {
                        i = 1;
                    } else {
                        switch (networkInfo.getType()) {
                            case ConnectivityManager.TYPE_WIFI:
                                i = 2;
                                break;
                            case ConnectivityManager.TYPE_MOBILE:
                            case ConnectivityManager.TYPE_MOBILE_DUN:
                            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                                switch (networkInfo.getSubtype()) {
                                    case TelephonyManager.NETWORK_TYPE_EDGE:
                                    case TelephonyManager.NETWORK_TYPE_GPRS:
                                        i = 3;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                    case TelephonyManager.NETWORK_TYPE_CDMA:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    case TelephonyManager.NETWORK_TYPE_IDEN:
                                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                        i = 4;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                                        i = 2;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_LTE:
                                        i = 5;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_NR:
                                        i = DeviceInfo.sdkInt >= 29 ? 9 : 0;
                                        break;
                                    default:
                                        i = 6;
                                        break;
                                }
                                break;
                            case ConnectivityManager.TYPE_WIMAX:
                                i = 5;
                                break;
                            case ConnectivityManager.TYPE_ETHERNET:
                                i = 7;
                                break;
                            default:
                                i = 8;
                                break;
                        }
                    }
                }
                // For type 5 on API 31+, a telephony callback reports the type.
                if (DeviceInfo.sdkInt >= 31 && i == 5) {
                    // Registers, then at once unregisters, a bridge built on the tracker. On
                    // success this branch sets no code itself and leaves any report to the bridge,
                    // while a RuntimeException falls back to code 5.
                    try {
                        TelephonyManager t = (TelephonyManager)context.getSystemService(
                                Context.TELEPHONY_SERVICE);
                        t.getClass();
                        TelephonyCallbackBridge p = new TelephonyCallbackBridge(0,e);
                        t.registerTelephonyCallback(context.getMainExecutor(),p);
                        t.unregisterTelephonyCallback(p);
                    } catch (RuntimeException j) {
                        e.setNetworkType(5);
                    }
                } else {
                    e.setNetworkType(i);
                }
                return;
            }
            case 3: {
    		    // Hands this receiver and the context to the listener's executor as a task instead
    		    // of doing the work inside onReceive.
    		    Executor executor = (Executor) ((NetworkStateListener)target).executor;
    		    executor.execute(new TaskRunnable(7,this,context));
                return;
            }
            case 4: {
                ShogiApplication app = (ShogiApplication)target;
                ShogiApplication instance = ShogiApplication.instance;
                app.onBroadcastReceived();
                return;
            }
            case 5: {
                // Posts the follow-up work to the target's handler rather than running it inline.
                HandlerOwner t = (HandlerOwner)target;
                ((Handler)t.handler).post(new PostedAction(21,t));
                return;
            }
            case 6:
                ((zzbcy)target).c();
                return;
            case 7:
                ((zzbft)target).d(3);
                return;
            case 8:
                // Only the becoming-noisy action, sent when audio output is about to move to the
                // speaker, reaches the target; other actions are ignored.
                if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
                    ((zzea)target).l(new ScheduledAction(5));
                }
                return;
            case 9: {
                zzcg c = (zzcg)target;
                // Holding the target's lock keeps its map stable while matching. Receivers whose
                // filter lists this action are gathered first and called afterwards, so a receiver
                // that changes the map cannot disturb the iteration.
                synchronized (c) {
                    ArrayList list = new ArrayList<>();
                    for (Map.Entry entry : (Set<Map.Entry>) c.b.entrySet()) {
                        if (((IntentFilter) entry.getValue()).hasAction(intent.getAction())) {
                            list.add((BroadcastReceiver) entry.getKey());
                        }
                    }
                    int size = list.size();
                    for (int n = 0; n < size; n++) {
                        ((BroadcastReceiver) list.get(n)).onReceive(context, intent);
                    }
                }
                return;
            }
            case 10: {
                // Wraps this receiver and the context in a task and hands it to the target to run,
                // rather than working inline.
                ReceiverTask s = new ReceiverTask(this,context,false,19);
                zzes b = (zzes)target;
                b.a.execute(s);
                return;
            }
            case 11: {
                zzfyb z=(zzfyb)target;
                // getAction is dereferenced directly, so an intent without an action throws
                // NullPointerException here. Screen-off passes true and screen-on passes false,
                // and the same flag is stored on the target.
                if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    z.a(true,z.c);
                    z.b=true;
                } else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    z.a(false,z.c);
                    z.b=false;
                }
                return;
            }
            case 12:
                // Same sticky-broadcast guard as kind 1.
                if(!isInitialStickyBroadcast()){
                    zzqv u=(zzqv)target;
                    u.b(zzqp.a(context,intent,u.j,u.i,u.a()));
                }
                return;
            default: {
                zzs z=(zzs) target;
                // Objects.equals and the constant-first equals tolerate a null action.
                // User-present sets the flag, screen-off clears it, and other actions leave it
                // unchanged; any kind not listed above, such as 13, lands here.
                if(Objects.equals(intent.getAction(), Intent.ACTION_USER_PRESENT)) {
                    z.e=true;
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    z.e = false;
                }
                return;
            }
            }
        }
}
