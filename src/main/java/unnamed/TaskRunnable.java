/*
 * Runnable that picks one of three tasks by mode, using four untyped object slots and an int. Mode
 * 0 decodes a Base64 bid response into JSON and reads slot, load data and ad markup from it. It
 * then either starts an ad load or posts an error through the session's handler. Mode 1 passes a
 * pair's contents to the owner's request handler, and any other mode passes the slots to a
 * sensor-related static helper. Callers must store objects of exactly the types each mode casts
 * to, or run throws ClassCastException.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.util.Base64;
import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaskRunnable implements Runnable {

    // Selects which task run() performs.
    public final int mode;

    public final Object first;

    public final Object second;

    public final Object third;

    public final Object fourth;

    public final int intArg;

    /**
     * Always builds a mode-1 task, so the slots hold the types that case 1 casts to.
     */
    public TaskRunnable(BidRequestContext bidRequestContext, Pair pair, AuctionListener auctionListener, ResultSink resultSink, int i) {
        this.mode = 1;
        this.first = bidRequestContext;
        this.second = pair;
        this.third = auctionListener;
        this.fourth = resultSink;
        this.intArg = i;
    }

    /**
     * The types of first to fourth must match what the chosen mode casts them to.
     */
    public TaskRunnable(int intArg, int mode, Object first, Object second, Object third, Object fourth) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.intArg = intArg;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        int intArg = this.intArg;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (mode) {
            case 0:
                EncodedBidResponse encodedBidResponse = (EncodedBidResponse) first;
                BidSession bidSession = (BidSession) second;
                LoadCallback loadCallback = (LoadCallback) third;
                AdLoadCallback adLoadCallback = (AdLoadCallback) fourth;
                String encoded = encodedBidResponse.data;
                // Throws NullPointerException here, before any decoding, if the response data is
                // null.
                encoded.getClass();
                Result result = null;
                byte[] decode = null;
                try {
                    // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException,
                    // which leaves decode null so the JSON step is skipped.
                    decode = Base64.decode(encoded, 0);
                } catch (IllegalArgumentException decodeError) {
                    AdErrorReason decodeReason = AdErrorReason.LOAD_AD_ERROR_LOAD_ERROR_BID_RESPONSE_DECODE_ERROR;
                    result = new FailureResult(new AdErrorInfo(decodeReason, "Input: " + encoded, decodeError, 8, 0));
                }
                if (decode != null) {
                    try {
                        decode.getClass();
                        // Keys sl, ld and ad are all required; a missing key or malformed JSON
                        // throws JSONException, which becomes a parse-error failure.
                        JSONObject json = new JSONObject(StringUtils2.fromBytes(decode));
                        String slot = json.getString("sl");
                        String load = json.getString("ld");
                        JSONObject adJson = json.getJSONObject("ad");
                        adJson.getClass();
                        AdMarkup adMarkup = AdMarkupParser.parse(adJson);
                        result = new SuccessResult(new BidPayload(slot, load, adMarkup));
                    } catch (JSONException parseError) {
                        AdErrorReason parseReason = AdErrorReason.LOAD_AD_ERROR_LOAD_ERROR_BID_RESPONSE_PARSE_ERROR;
                        result = new FailureResult(new AdErrorInfo(parseReason, "Input: " + encoded, parseError, 8, 0));
                    } catch (BidDecodeException decodeException) {
                        AdErrorReason exceptionReason = decodeException.reason;
                        result = new FailureResult(new AdErrorInfo(exceptionReason, "Input: " + encoded, decodeException, 8, 0));
                    }
                }
                if (result instanceof SuccessResult) {
                    BidPayload bidPayload = (BidPayload) ((SuccessResult) result).value;
                    String loadData = bidPayload.loadData;
                    // For example, a payload with slot S and load data L gives BidRequest(L, the
                    // session's config value, S).
                    BidRequest bidRequest = new BidRequest(loadData, (String) bidSession.config.value, bidPayload.slotId);
                    AdLoader adLoader = bidSession.adLoader;
                    bidSession.clock.getClass();
                    // The load is stamped with the current wall-clock time; success and failure go
                    // to separate callbacks, and both of them get the original load callback.
                    adLoader.load(bidRequest, System.currentTimeMillis(), new LoadCompletion(intArg, bidSession, bidPayload, encodedBidResponse, adLoadCallback, loadCallback), new LoadFailureCallback(bidSession, bidPayload, bidRequest, loadCallback, 2));
                    return;
                } else if (result instanceof FailureResult) {
                    AdErrorInfo adErrorInfo = ((FailureResult) result).error;
                    Handler handler = bidSession.handler;
                    // The error is delivered through the session's handler rather than on the
                    // thread running this task.
                    handler.post(new ResultRunnable(0, loadCallback, adErrorInfo, bidSession, null, null));
                    return;
                } else {
                    Logger3.fail();
                    return;
                }
            case 1:
                BidRequestContext bidRequestContext = (BidRequestContext) first;
                Pair pair = (Pair) second;
                AuctionListener auctionListener = (AuctionListener) third;
                ResultSink resultSink = (ResultSink) fourth;
                ((BidRequestHandler) bidRequestContext.owner.requestHandler).handle((Integer) pair.first, (AdSlotInfo) pair.second, auctionListener, resultSink, intArg);
                return;
            default:
                // Every mode other than 0 and 1 ends up here, with intArg passed as the fourth
                // argument.
                com.applovin.impl.h0.a((com.applovin.impl.h0) first, (SensorEventListener) second, (Sensor) third, intArg, (com.applovin.impl.sdk.p) fourth);
                return;
        }
    }
}
