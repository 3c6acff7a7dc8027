/*
 * Touch handler for ad views with two behaviors chosen by kind. For kind 0 the target is an
 * expandable AnimatedView: a press on a collapsed view expands it and posts a delayed task, and a
 * press on an open or non-expandable view opens the URL. For any other kind the target is a
 * TrackerHolder: a press sends each tracker URL as an async request and then opens the URL. Every
 * touch event is consumed.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

public final class ClickTrackingListener implements View.OnTouchListener {

    /**
     * kind decides how target is cast, so the kind must match the type of the layout passed in, or
     * the cast throws ClassCastException.
     */
    public final int kind;
    public final LinearLayout target;
    public final String url;
    public final FadeAnimation fadeInAnimation;
    public final FadeAnimation fadeOutAnimation;

    public ClickTrackingListener(LinearLayout linearlayout, String urlString, FadeAnimation fadeAnimInStart, FadeAnimation fadeAnimInCancel, int kind) {
        this.kind = kind;
        this.target = linearlayout;
        this.url = urlString;
        this.fadeInAnimation = fadeAnimInStart;
        this.fadeOutAnimation = fadeAnimInCancel;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        // The default case breaks out to the tracker path below, while case 0 returns on its own.
        switch (kind) {
            default:
                break;

            case 0:
                AnimatedView primaryV2 = (AnimatedView) target;
                View primaryview = primaryV2.primaryView;
                // Only an action code of 0, after masking with 0xff, does anything; all other
                // touch events are still consumed.
                int k = motionevent.getAction() & 0xff;
                if (k == 0) {
                    if (primaryV2.expandable) {
                        primaryview.clearAnimation();
                        // A width of 0 or less means the primary view is collapsed, so the press
                        // expands it. The next press while it still has width opens the URL
                        // instead.
                        if (primaryview.getWidth() <= 0) {
                            primaryview.startAnimation(fadeInAnimation);
                            primaryV2.setViewVisible(primaryview, true);
                            primaryV2.setViewVisible(primaryV2.secondaryView, false);
                            Handler handler = new Handler(Looper.getMainLooper());
                            Runnable dispatcher = new RunnableDispatcher(1, this);
                            // Posts a dispatcher tied to this listener to run 3000 ms later on the
                            // main thread.
                            handler.postDelayed(dispatcher, 3000L);
                        } else {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                            // If no activity can handle the URL, the exception is printed and the
                            // touch is still consumed.
                            intent.setFlags(0x10000000);
                            try {
                                view.getContext().startActivity(intent);
                            } catch(ActivityNotFoundException activitynotfoundexception) {
                                activitynotfoundexception.printStackTrace();
                            }
                        }
                    } else {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        intent.setFlags(0x10000000);
                        try {
                            view.getContext().startActivity(intent);
                        } catch(ActivityNotFoundException activitynotfoundexception) {
                            activitynotfoundexception.printStackTrace();
                        }
                    }
                }
                return true;
        }
        TrackerHolder trackerHolder = (TrackerHolder) target;
        if ((motionevent.getAction() & 0xff) == 0) {
            ArrayList urls = trackerHolder.trackerData.urls;
            // The user agent is checked before the loop and again for each URL. When it is empty
            // no tracker is sent, but the URL below is still opened.
            if (TextUtils.isEmpty(AdConfig.userAgent)) {
                AdLogger2.general.error("User Agent is null or empty.");
            } else {
                int size = urls.size();
                for (int i = 0; i < size; i = i + 1) {
                    String trackerUrl = (String) urls.get(i);
                    // Null entries and URLs that fail to parse are skipped one at a time, so one
                    // bad entry does not stop the rest.
                    if (trackerUrl == null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(AdConfig.userAgent)) {
                        AdLogger2.general.error("User Agent is null or empty.");
                    } else {
                        URL url;
                        try {
                            url = new URL(trackerUrl);
                        } catch(NullPointerException nullpointerexception) {
                            AdLogger2.general.warn("Invalid tracker URL.", nullpointerexception);
                            continue;
                        } catch(IllegalArgumentException illegalargumentexception) {
                            AdLogger2.general.warn("Invalid tracker URL.", illegalargumentexception);
                            continue;
                        } catch(MalformedURLException malformedurlexception) {
                            AdLogger2.general.warn("Invalid tracker URL.", malformedurlexception);
                            continue;
                        }

                        Logger3 adlogger = AdLogger2.general;
                        StringBuilder s7 = new StringBuilder("Send tracker: ");
                        s7.append(url);
                        adlogger.info(s7.toString());
                        // Each request runs on the thread pool executor and carries the user
                        // agent. A RejectedExecutionException is logged and the loop goes on to
                        // the next URL.
                        TrackerTask trackertask = new TrackerTask(url.toString(), new TrackerCallback(url, 0));
                        String userAgent = AdConfig.userAgent;
                        trackertask.userAgent = userAgent;
                        String[] params = new String[0];
                        try {
                            trackertask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                        } catch(RejectedExecutionException rejectedexecutionexception) {
                            String realE = rejectedexecutionexception.getMessage();
                            AdUtils.logError(realE);
                        }
                    }
                }
            }
            // The URL opens as soon as the trackers are queued, without waiting for them to
            // finish.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setFlags(0x10000000);
            try {
                view.getContext().startActivity(intent);
            } catch(ActivityNotFoundException activitynotfoundexception) {
                activitynotfoundexception.printStackTrace();
            }
        }
        return true;
    }
}
