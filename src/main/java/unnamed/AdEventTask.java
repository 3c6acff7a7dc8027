/*
 * Carries one video ad playback event, with its time and value, to run later against a
 * VideoAdSession. On run it dispatches by type code. It reports an AdEventType to the session and
 * often fires a TrackingEvent. It also updates session flags or playbackState, and notifies
 * listeners held in session.listeners. Listeners are fetched with get() and skipped when that
 * yields null. The listener's adFormat then picks which adapter's log tag is used or which
 * rewarded callback is invoked.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;

public final class AdEventTask implements Runnable {
    /**
     * Event code read by run: 0 close with a listener log, 1 start or resume, 2 view-through, 3
     * pause, 4 stalled, 5 recovered, 6 close, 7 reward, 8 replay; any other value is handled like
     * 6.
     */
    public final int type;
    public final VideoAdSession session;
    /**
     * Passed unchanged, together with eventValue, to each reportEvent call in run.
     */
    public final long eventTime;
    public final double eventValue;

    public AdEventTask(final VideoAdSession session, final long eventTime, final double eventValue, final int type) {
        this.type = type;
        this.session = session;
        this.eventTime = eventTime;
        this.eventValue = eventValue;
    }
    
    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                final VideoAdSession closed = this.session;
                closed.reportEvent(AdEventType.CLOSE, this.eventTime, this.eventValue, null, null);
                closed.trackEvent(TrackingEvent.CLOSE);
                final AdCloseListener closeListener = (AdCloseListener) closed.listeners.closeListener.get();
                if (closeListener != null) {
                    // adFormat 0 logs under the banner tag; every other format is logged as a
                    // native ad close.
                    switch (closeListener.adFormat) {
                        case 0: {
                            Log.d(LineBannerAdapter.TAG, "Line banner ad removed");
                            break;
                        }
                        default: {
                            Log.d(LineNativeAdapter.TAG, "Line native ad closed");
                            break;
                        }
                    }
                }
                return;
            }
            case 1: {
                final VideoAdSession resumed = this.session;
                final AdListeners listeners = resumed.listeners;
                // In state ordinal 0 only the handler is notified; in ordinal 1 a RESUME is also
                // reported and tracked. Other ordinals do neither but still fall through to the
                // state update below.
                switch (DrawableUtils.stateOrdinal(resumed.playbackState)) {
                    case 0: {
                        // callbacksDisabled only suppresses the handler callback here; it does not
                        // block the state change that follows.
                        if (!resumed.callbacksDisabled) {
                            final AdEventHandler handler = (AdEventHandler) listeners.playbackListener.get();
                            if (handler != null) {
                                handler.onPlaybackStarted();
                            }
                            break;
                        }
                        break;
                    }
                    case 1:
                        resumed.reportEvent(AdEventType.RESUME, this.eventTime, this.eventValue, null, null);
                        resumed.trackEvent(TrackingEvent.RESUME);
                        if (!resumed.callbacksDisabled) {
                            final AdEventHandler handler = (AdEventHandler) listeners.playbackListener.get();
                            if (handler != null) {
                                handler.onPlaybackStarted();
                                break;
                            }
                        }
                        break;
                }
                // Reached for every ordinal, so any type 1 event leaves playbackState at 2.
                resumed.playbackState = 2;
                return;
            }
            case 8: {
                final VideoAdSession replayed = this.session;
                replayed.reportEvent(AdEventType.REPLAY, this.eventTime, this.eventValue, null, null);
                replayed.trackEvent(TrackingEvent.REWIND);
                if (!replayed.callbacksDisabled) {
                    final AdEventHandler handler = (AdEventHandler) replayed.listeners.playbackListener.get();
                    if (handler != null) {
                        handler.onPlaybackStarted();
                    }
                }
                // Replay sets the state to 3 whether or not a handler was notified.
                replayed.playbackState = 3;
                return;
            }
            case 2: {
                final VideoAdSession viewed = this.session;
                // viewThroughReported limits the VIEW_THROUGH report and VT_100 tracking to once
                // per session, while the listener logging below still runs on every type 2 event.
                if (!viewed.viewThroughReported) {
                    viewed.viewThroughReported = true;
                    viewed.reportEvent(AdEventType.VIEW_THROUGH, this.eventTime, this.eventValue, null, null);
                    viewed.trackEvent(TrackingEvent.VT_100);
                }
                if (!viewed.callbacksDisabled) {
                    final AdEventHandler handler = (AdEventHandler) viewed.listeners.playbackListener.get();
                    if (handler != null) {
                        switch (handler.adFormat) {
                            case 0: {
                                Log.d(LineBannerAdapter.TAG, "Line banner ad viewed");
                                break;
                            }
                            case 1: {
                                Log.d(LineInterstitialAdapter.TAG, "Line interstitial video ad viewed");
                                break;
                            }
                            case 2: {
                                // Format 2 expects the handler's adapter to be a
                                // LineRewardedAdapter, since the cast is unchecked.
                                final LineRewardedAdapter adapter = (LineRewardedAdapter) handler.adapter;
                                Log.d(LineRewardedAdapter.TAG, "Line rewarded video ad viewed");
                                final MediationRewardedAdCallback callback = adapter.rewardedAdCallback;
                                // The rewarded callback is invoked only once one has been set on
                                // the adapter.
                                if (callback != null) {
                                    callback.c();
                                }
                                break;
                            }
                            default: {
                                Log.d(LineNativeAdapter.TAG, "Line video native ad viewed");
                                break;
                            }
                        }
                    }
                }
                return;
            }
            case 5: {
                // Recovered and stalled events are only reported: no tracking event and no
                // listener.
                this.session.reportEvent(AdEventType.RECOVERED, this.eventTime, this.eventValue, null, null);
                return;
            }
            case 6: {
                final VideoAdSession closed = this.session;
                // Same report and CLOSE tracking as type 0, but without the close-listener log.
                closed.reportEvent(AdEventType.CLOSE, this.eventTime, this.eventValue, null, null);
                closed.trackEvent(TrackingEvent.CLOSE);
                return;
            }
            case 4: {
                this.session.reportEvent(AdEventType.STALLED, this.eventTime, this.eventValue, null, null);
                return;
            }
            case 7: {
                final VideoAdSession rewarded = this.session;
                // rewardGranted is set before reporting, so REWARD is reported at most once per
                // session. No reward is granted while callbacks are disabled.
                if (!rewarded.callbacksDisabled && !rewarded.rewardGranted) {
                    rewarded.rewardGranted = true;
                    rewarded.reportEvent(AdEventType.REWARD, this.eventTime, this.eventValue, null, null);
                    final RewardListener rewardListener = (RewardListener) rewarded.listeners.rewardListener.get();
                    if (rewardListener != null) {
                        switch (rewardListener.adFormat) {
                            // Format 0 reward listeners receive nothing; any other format is
                            // treated as rewarded and its adapter cast to LineRewardedAdapter.
                            case 0:
                                break;
                            default: {
                                final LineRewardedAdapter adapter = (LineRewardedAdapter) rewardListener.adapter;
                                Log.d(LineRewardedAdapter.TAG, "Line rewarded ad user earned reward");
                                final MediationRewardedAdCallback callback = adapter.rewardedAdCallback;
                                if (callback != null) {
                                    callback.e();
                                }
                                break;
                            }
                        }
                    }
                }
                return;
            }
            case 3: {
                final VideoAdSession paused = this.session;
                // The pause is reported and tracked even when callbacks are disabled; only the
                // per-format log depends on that flag.
                paused.reportEvent(AdEventType.PAUSE, this.eventTime, this.eventValue, null, null);
                paused.trackEvent(TrackingEvent.PAUSE);
                if (!paused.callbacksDisabled) {
                    final AdEventHandler handler = (AdEventHandler) paused.listeners.playbackListener.get();
                    if (handler != null) {
                        switch (handler.adFormat) {
                            case 0: {
                                Log.d(LineBannerAdapter.TAG, "Line banner ad paused");
                                break;
                            }
                            case 1: {
                                Log.d(LineInterstitialAdapter.TAG, "Line interstitial video ad paused");
                                break;
                            }
                            case 2: {
                                Log.d(LineRewardedAdapter.TAG, "Line rewarded ad paused");
                                break;
                            }
                            default: {
                                Log.d(LineNativeAdapter.TAG, "Line video native ad paused");
                                break;
                            }
                        }
                    }
                }
                return;
            }
            default: {
                // Any code not listed behaves exactly like type 6.
                final VideoAdSession closed = this.session;
                closed.reportEvent(AdEventType.CLOSE, this.eventTime, this.eventValue, null, null);
                closed.trackEvent(TrackingEvent.CLOSE);
                return;
            }
        }
    }
}
