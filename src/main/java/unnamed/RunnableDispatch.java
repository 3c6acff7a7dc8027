/*
 * Runs one of many deferred actions, chosen by caseId, on a target object and three argument
 * objects that are captured at construction and cast to the types each case expects. A caller
 * builds an instance with the caseId that matches the objects it passes and hands it to a Handler,
 * executor or thread, and run() then switches on caseId. Some cases hold their own logic:
 * reporting a signal failure, releasing an audio track, scheduling a transport event, starting a
 * lobby connection, installing split files, writing user metadata, checking a won ad and
 * dismissing a report dialog. The other cases only forward the four objects to a static method.
 * Fields are final, so an instance keeps no mutable state of its own, and a caseId that does not
 * match its objects fails with a ClassCastException inside run().
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.adview.AppLovinFullscreenAdViewObserver;
import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinAd;
import com.five_corp.ad.AdActivity;
import com.five_corp.ad.AdReportDialogActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks;
import com.google.android.ump.FormError;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.logging.Logger;

import org.json.JSONObject;

public final class RunnableDispatch implements Runnable
{
    @Override
    public final void run()
    {
        // caseId decides both the action and how target and argument1 to argument3 are read, so
        // the casts in each branch hold only if the constructor got objects of those types; any
        // caseId not listed, negative ones included, falls to the default branch.
        switch ( this.caseId )
        {
            case 0:
            {
                SignalCollector signalCollector = ( SignalCollector ) this.target;
                AdFailure adFailure = ( AdFailure ) this.argument1;
                AdLoader adLoader = ( AdLoader ) this.argument2;
                AdRequestInfo requestInfo = ( AdRequestInfo ) this.argument3;
                // A kind of 0 ends the task with a NullPointerException from throw null, before
                // any callback or event report happens.
                int errorKind = adFailure.code.kind;
                if ( errorKind == 0 )
                {
                    throw null;
                }
                // The error code and message both come from ErrorCodes looked up by kind; the
                // signal callbacks hear of the failure first, and only then is the event logged
                // with the request info through the loader's reporter.
                AdError adError = new AdError( ErrorCodes.code( errorKind ),
                        ErrorCodes.message( errorKind ),
                        "com.five_corp.ad",
                        null );
                ( ( SignalCallbacks ) signalCollector.callbacks ).onFailure( adError );
                adLoader.eventReporter.report( new AdEvent( null, requestInfo, adFailure, null, 0L, null, null ) );
                break;
            }
            case 1:
            {
                AudioTrack audioTrack = ( AudioTrack ) this.target;
                AudioSinkListener listener = ( AudioSinkListener ) this.argument1;
                Handler handler = ( Handler ) this.argument2;
                AudioTrackConfig config = ( AudioTrackConfig ) this.argument3;
                try
                {
                    // The track is flushed, then released; if either call throws, the finally
                    // block still notifies the listener and updates the pending count before the
                    // exception leaves run().
                    audioTrack.flush();
                    audioTrack.release();
                }
                finally
                {
                    // The listener is posted to only when there is one and its handler's looper
                    // thread is still alive, so nothing is queued to a looper whose thread has
                    // ended; the notice carries the config the track used.
                    if ( listener != null && handler.getLooper().getThread().isAlive() )
                    {
                        handler.post( new PairTask( 5, listener, config ) );
                    }
                    // the shared release executor is shut down once no release is pending
                    synchronized ( AudioOutput.releaseLock )
                    {
                        // The counter is changed only under releaseLock, so concurrent releases
                        // agree on it; with two releases pending, the first takes it from 2 to 1
                        // and the second from 1 to 0 and shuts the executor down, leaving the
                        // field null.
                        if ( --AudioOutput.pendingReleaseCount == 0 )
                        {
                            AudioOutput.releaseExecutor.shutdown();
                            AudioOutput.releaseExecutor = null;
                        }
                    }
                }
                break;
            }
            case 2:
            {
                TransportScheduler scheduler = ( TransportScheduler ) this.target;
                EventContext eventContext = ( EventContext ) this.argument1;
                String backendName = eventContext.backendName;
                ScheduleCallback callback = ( ScheduleCallback ) this.argument2;
                EventPayload event = ( EventPayload ) this.argument3;
                Logger logger = TransportScheduler.LOGGER;
                try
                {
                    // The backend is looked up by the name carried in the event context.
                    TransportBackend backend = scheduler.backendRegistry.get( backendName );
                    // An unregistered name is not thrown: it is logged and handed to the callback
                    // as an IllegalArgumentException, so the caller learns of it only through
                    // onSchedule.
                    if ( backend == null )
                    {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning( message );
                        callback.onSchedule( new IllegalArgumentException( message ) );
                    }
                    else
                    {
                        // The cast assumes the registered backend is a DefaultTransportBackend;
                        // any other type raises a ClassCastException, which the catch below logs
                        // and reports like any other failure.
                        EventPayload decorated = ( ( DefaultTransportBackend ) backend ).decorate( event );
                        // The decorated event goes into a SchedulerTask run inside the guard's
                        // critical section, and onSchedule(null) reports success only after that
                        // call returns.
                        scheduler.guard.runCriticalSection( new SchedulerTask( 6, scheduler, eventContext, decorated ) );
                        callback.onSchedule( null );
                    }
                }
                catch ( Exception e )
                {
                    // Exceptions from the lookup, decoration or critical section all end up here
                    // and reach the caller through the same callback.
                    logger.warning( "Error scheduling event " + e.getMessage() );
                    callback.onSchedule( e );
                }
                break;
            }
            case 3:
            {
                LobbyClient client = ( LobbyClient ) this.target;
                String address = ( String ) this.argument1;
                String lobbyName = ( String ) this.argument2;
                String playerName = ( String ) this.argument3;
                // Nothing happens when canConnect() is false; otherwise every connection field is
                // set before setState and connect, so the connect call sees the new address, names
                // and types together.
                if ( client.canConnect() )
                {
                    client.address = address;
                    client.addressType = 2;
                    client.lobbyName = lobbyName;
                    // A lobby joined this way has no password, and closing is cleared before the
                    // state moves to CONNECTING_LOBBY.
                    client.lobbyPassword = null;
                    client.playerName = playerName;
                    client.playerType = 2;
                    client.closing = false;
                    client.setState( LobbyState.CONNECTING_LOBBY );
                    client.connect( "ws" );
                }
                break;
            }
            case 4:
                // Forwards target as the String and the three arguments in order to the static
                // helper; no result is kept.
                ImageViewUtils.c( ( String ) this.target,
                        ( com.applovin.impl.sdk.l ) this.argument1,
                        ( ImageView ) this.argument2,
                        ( Uri ) this.argument3 );
                break;
            case 5:
                // Forwards the context, string, JSON object and listener in field order to the
                // static helper.
                InMobiSdk.a( ( Context ) this.target,
                        ( String ) this.argument1,
                        ( JSONObject ) this.argument2,
                        ( SdkInitializationListener ) this.argument3 );
                break;
            case 6:
            {
                SplitInstaller installer = ( SplitInstaller ) this.target;
                File file = ( File ) this.argument1;
                SplitSource source = ( SplitSource ) this.argument2;
                AtomicBoolean cancelled = ( AtomicBoolean ) this.argument3;
                Exception error;
                try
                {
                    if ( false )
                    {
                        throw ( IOException ) null;
                    }
                    // The file is verified before install, and an IOException or SecurityException
                    // from either call skips the post and goes to onFailure with the same
                    // cancellation flag.
                    SplitFiles.verify( file );
                    InstallResult result = SplitFiles.install( source, new CancellationCheck( cancelled, 1 ) );
                    // The state code depends only on the result entries: an empty list gives 7,
                    // one or more entries give 3, and the other slots are filled with 0 and two
                    // nulls.
                    InstallState state = new InstallState( ( ( List ) result.entries ).isEmpty() ? 7 : 3,
                            result,
                            0,
                            null,
                            null );
                    // The new state is posted to the installer's handler rather than applied on
                    // this thread, and the break that follows keeps onFailure from running after
                    // success.
                    installer.handler.post( new StateTask( 13, installer, cancelled, state ) );
                    break;
                }
                catch ( IOException e )
                {
                    error = e;
                }
                catch ( SecurityException e )
                {
                    error = e;
                }
                // Reached only from the two catch blocks; any other exception type leaves run()
                // without calling onFailure.
                installer.onFailure( cancelled, error );
                break;
            }
            case 7:
                MaxFullscreenAdImpl.r( ( MaxFullscreenAdImpl ) this.target,
                        ( Activity ) this.argument1,
                        ( Context ) this.argument2,
                        ( com.applovin.impl.i ) this.argument3 );
                break;
            case 8:
                MaxFullscreenAdImpl.m( ( MaxFullscreenAdImpl ) this.target,
                        ( String ) this.argument1,
                        ( String ) this.argument2,
                        ( Activity ) this.argument3 );
                break;
            case 9:
                MediationServiceImpl.e( ( MediationServiceImpl ) this.target,
                        ( com.applovin.impl.g3 ) this.argument1,
                        ( Long ) this.argument2,
                        ( MaxAdListener ) this.argument3 );
                break;
            case 10:
            {
                UserMetadata metadata = ( UserMetadata ) this.target;
                String sessionId = ( String ) this.argument1;
                Map keys = ( Map ) this.argument2;
                List rollouts = ( List ) this.argument3;
                // All writes go to the store under the same sessionId, in the order user id, keys,
                // rollouts.
                MetaDataStore store = ( MetaDataStore ) metadata.store;
                AtomicMarkableReference userId = ( AtomicMarkableReference ) metadata.userId;
                // Each part is written only when present: the user id when its reference is
                // non-null, keys and rollouts when non-empty; with a null id, one key and no
                // rollouts, only writeKeys runs.
                if ( ( String ) userId.getReference() != null )
                {
                    store.writeUserId( sessionId, ( String ) userId.getReference() );
                }
                if ( !keys.isEmpty() )
                {
                    store.writeKeys( sessionId, keys, false );
                }
                if ( !rollouts.isEmpty() )
                {
                    store.writeRollouts( sessionId, rollouts );
                }
                break;
            }
            case 11:
            {
                WinAdChecker checker = ( WinAdChecker ) this.target;
                List winAds = ( List ) this.argument1;
                CheckRequest request = ( CheckRequest ) this.argument2;
                CheckContext checkContext = ( CheckContext ) request.context;
                CheckCallback callback = ( CheckCallback ) this.argument3;
                // An empty win list is logged at ERROR level with the request info and reported to
                // the callback with code 2, and no content is loaded.
                if ( winAds.isEmpty() )
                {
                    ErrorType errorType = ErrorType.ASSERTION_ERROR;
                    AdRequestInfo requestInfo = ( AdRequestInfo ) checkContext.requestInfo;
                    EventLogger eventLogger = checker.eventLogger;
                    String message = Texts.concat(
                            "DetailedErrorCode: AD_CHECK_ERROR_WIN_AD_LIST_EMPTY, information: null, exception: ",
                            Log.getStackTraceString( null ),
                            ", cause: null" );
                    eventLogger.log( new LogEntry( LogLevel.ERROR, requestInfo, null, message ) );
                    callback.onFailure( 2 );
                }
                else
                {
                    // Only the first win ad's content is loaded; any later entries are not looked
                    // at here.
                    AdContent content = ( ( WinAd ) winAds.get( 0 ) ).content;
                    AdContentLoader contentLoader = checker.contentLoader;
                    int requestType = request.requestType;
                    // The loader gets two callbacks, a CallbackAdapter wrapping the check callback
                    // and a WinAdLoadHandler holding the checker and request, so the result is
                    // handled after this task returns.
                    contentLoader.load( content,
                            null,
                            checkContext,
                            requestType,
                            new CallbackAdapter( 19, callback ),
                            new WinAdLoadHandler( checker, request, callback ) );
                }
                break;
            }
            case 12:
            {
                com.applovin.impl.privacy.cmp.a consentManager = ( com.applovin.impl.privacy.cmp.a ) this.target;
                FormError formError = ( FormError ) this.argument1;
                // The static helper takes argument2 and argument3 first, then the target and the
                // form error, which is not the order the fields are stored in.
                com.applovin.impl.privacy.cmp.a.f( ( com.applovin.impl.m0 ) this.argument2,
                        ( com.applovin.impl.privacy.cmp.a.a_2 ) this.argument3,
                        consentManager,
                        formError );
                break;
            }
            case 13:
            {
                InformationIconController controller = ( InformationIconController ) this.target;
                AdReportDialogActivity activity = ( AdReportDialogActivity ) this.argument1;
                ReportDialogListener dialogListener = ( ReportDialogListener ) this.argument2;
                String url = ( String ) this.argument3;
                InformationIconConfig config = ( InformationIconConfig ) controller.informationIconConfig;
                // A null config throws a NullPointerException with this message before any UI work
                // starts.
                Objects.requireNonNull( config, "informationIconConfig cannot be null" );
                String html = ( ( IconContent ) config.content ).html;
                // A url that matches the web URL pattern is opened in a custom tab on the
                // activity; the icon and player handling below runs whether or not a tab was
                // launched.
                if ( Patterns.WEB_URL.matcher( url ).matches() )
                {
                    Uri uri = Uri.parse( url );
                    new CustomTabBuilder().build().launchUrl( activity, uri );
                }
                AdWebView webView;
                // A WebView is built only when the config has HTML; with null HTML the overlays
                // below are only emptied.
                if ( html != null )
                {
                    webView = new AdWebView( ( Context ) controller.context, 2 );
                    // The custom WebViewClient is set only on API 26 and later.
                    if ( Build.VERSION.SDK_INT >= 26 )
                    {
                        webView.setWebViewClient( new AdWebViewClient() );
                    }
                    // The HTML bytes are Base64-encoded with flag 0 (Base64.DEFAULT) and loaded as
                    // base64 data, so characters such as # or % in the markup are not read as URL
                    // syntax.
                    webView.loadData( Base64.encodeToString( html.getBytes(), 0 ), "text/html", "base64" );
                    webView.setHorizontalScrollBarEnabled( false );
                    webView.setVerticalScrollBarEnabled( false );
                }
                else
                {
                    webView = null;
                }
                // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or removed
                // during the loop do not disturb it.
                for ( PlayerController player : ( CopyOnWriteArrayList<PlayerController> ) ( ( ListenerSet ) controller.listenerSet ).listeners )
                {
                    AdOverlayLayout overlay = player.overlay;
                    // A player with an overlay has its icon frame emptied and the WebView added
                    // when there is one, and the fullscreen branch is then skipped for that
                    // player.
                    if ( overlay != null )
                    {
                        Views.removeChildren( overlay.iconFrame.container );
                        if ( webView != null )
                        {
                            overlay.addView( webView );
                        }
                        continue;
                    }
                    if ( player.fullscreen != null )
                    {
                        // The position is read before leaving fullscreen, and the same value is
                        // passed to exitFullscreen and to the notifier.
                        int currentPositionMs = player.player.getCurrentPositionMs();
                        player.exitFullscreen( currentPositionMs );
                        FullscreenSession session = player.fullscreen;
                        // getAndSet(true) lets the teardown run only for the first caller that
                        // closes the session; the views are dropped and the activity is finished.
                        if ( !( ( AtomicBoolean ) session.closed ).getAndSet( true ) )
                        {
                            session.rootLayout.removeAllViews();
                            session.playerView = null;
                            session.overlayView = null;
                            ( ( AdActivity ) session.activity ).finish();
                        }
                        // The player's fullscreen reference is cleared even when another path
                        // already tore the session down, then the notifier is told on its own
                        // handler with the position and volume.
                        player.fullscreen = null;
                        EventNotifier notifier = player.notifier;
                        double volume = player.volume;
                        notifier.handler.post( new NotifyTask( notifier, currentPositionMs, volume, 6 ) );
                    }
                }
                // The dialog listener is told only after every player has been handled.
                dialogListener.onDismiss();
                break;
            }
            case 14:
                // Forwards the file, loader, downloader object and callback in field order.
                com.vungle.ads.internal.load.c.a( ( File ) this.target,
                        ( com.vungle.ads.internal.load.c ) this.argument1,
                        ( com.vungle.ads.internal.downloader.l ) this.argument2,
                        ( com.vungle.ads.internal.load.i ) this.argument3 );
                break;
            case 15:
                // Uses the same method name as case 14 but a different overload, chosen by the
                // argument types, with the downloader object as target.
                com.vungle.ads.internal.load.c.a( ( com.vungle.ads.internal.downloader.l ) this.target,
                        ( com.vungle.ads.internal.load.i ) this.argument1,
                        ( com.vungle.ads.internal.load.c ) this.argument2,
                        ( com.vungle.ads.internal.downloader.c ) this.argument3 );
                break;
            case 16:
                com.inmobi.media.cp.a( ( com.inmobi.media.cp ) this.target,
                        ( String ) this.argument1,
                        ( String ) this.argument2,
                        ( String ) this.argument3 );
                break;
            case 17:
                // Forwards the target, file and the two nested-type objects in field order.
                com.applovin.impl.sdk.d.b( ( com.applovin.impl.sdk.d ) this.target,
                        ( File ) this.argument1,
                        ( com.applovin.impl.sdk.d.c ) this.argument2,
                        ( com.applovin.impl.sdk.d.a ) this.argument3 );
                break;
            case 18:
                // Cases 18 and 19 call different helpers of the same class; they differ in what
                // argument1 is, a native ad here and an ad view object in case 19.
                com.applovin.impl.g1.c( ( com.applovin.impl.g1 ) this.target,
                        ( AppLovinNativeAdImpl ) this.argument1,
                        ( Activity ) this.argument2,
                        ( Uri ) this.argument3 );
                break;
            case 19:
                com.applovin.impl.g1.d( ( com.applovin.impl.g1 ) this.target,
                        ( com.applovin.impl.adview.a ) this.argument1,
                        ( Activity ) this.argument2,
                        ( Uri ) this.argument3 );
                break;
            case 20:
                // Cases 20 and 21 call different helpers on the same target, one with an adapter
                // completion listener and initialization parameters, the other with response
                // parameters and an ad format.
                com.applovin.impl.mediation.h.o( ( com.applovin.impl.mediation.h ) this.target,
                        ( MaxAdapter.OnCompletionListener ) this.argument1,
                        ( MaxAdapterInitializationParameters ) this.argument2,
                        ( Activity ) this.argument3 );
                break;
            case 21:
                com.applovin.impl.mediation.h.g( ( com.applovin.impl.mediation.h ) this.target,
                        ( MaxAdapterResponseParameters ) this.argument1,
                        ( MaxAdFormat ) this.argument2,
                        ( Activity ) this.argument3 );
                break;
            case 22:
                com.applovin.impl.i2.a( ( com.applovin.impl.i2 ) this.target,
                        ( String ) this.argument1,
                        ( com.applovin.impl.h2 ) this.argument2,
                        ( JSONObject ) this.argument3 );
                break;
            case 23:
                com.applovin.impl.j.a( ( com.applovin.impl.j ) this.target,
                        ( com.applovin.impl.j.b ) this.argument1,
                        ( String ) this.argument2,
                        ( String ) this.argument3 );
                break;
            case 24:
            {
                com.applovin.impl.r2 presenter = ( com.applovin.impl.r2 ) this.target;
                ViewGroup container = ( ViewGroup ) this.argument1;
                // The container comes from argument1 but is passed last, after the activity and
                // observer.
                com.applovin.impl.r2.c( presenter,
                        ( Activity ) this.argument2,
                        ( AppLovinFullscreenAdViewObserver ) this.argument3,
                        container );
                break;
            }
            case 25:
                // Forwards two strings and a Throwable with the target; the helper gets the
                // throwable as an argument and it is not thrown here.
                com.applovin.impl.s1.e( ( com.applovin.impl.s1 ) this.target,
                        ( String ) this.argument1,
                        ( String ) this.argument2,
                        ( Throwable ) this.argument3 );
                break;
            case 26:
                com.vungle.ads.internal.u2.a( ( com.vungle.ads.internal.u2 ) this.target,
                        ( Context ) this.argument1,
                        ( String ) this.argument2,
                        ( SdkInitCallback ) this.argument3 );
                break;
            default:
                // Every caseId outside 0 to 26 lands here and reads the four objects as a
                // listener, an ad, an ad view and a display error code.
                com.applovin.impl.x2.q( ( AppLovinAdViewEventListener ) this.target,
                        ( AppLovinAd ) this.argument1,
                        ( AppLovinAdView ) this.argument2,
                        ( AppLovinAdViewDisplayErrorCode ) this.argument3 );
                break;
        }
    }
    /**
     * Fixed at construction; it picks the branch run() takes on every call.
     */
    public final int caseId;
    /**
     * The constructor only stores its arguments and checks no types, so a mismatch between caseId
     * and the objects surfaces only when run() casts them.
     */
    public RunnableDispatch( Object target,
            Object argument1,
            Object argument2,
            Object argument3,
            int caseId )
    {
        this.caseId = caseId;
        this.target = target;
        this.argument1 = argument1;
        this.argument2 = argument2;
        this.argument3 = argument3;
    }
    /**
     * Every case reads all four of these slots, with types fixed by caseId.
     */
    public final Object target;
    public final Object argument1;
    public final Object argument2;
    public final Object argument3;
}
