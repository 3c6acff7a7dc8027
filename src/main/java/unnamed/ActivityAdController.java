/*
 * Ad controller of type 3 for ads shown in a DTBAdActivity. load parses the config and posts the
 * response as an event. closeActivity sets state 2 on the controller linked to the activity before
 * closing it. release frees the active delegate.
 */
package unnamed;

import android.content.Intent;

import com.amazon.device.ads.DTBAdActivity;

import org.json.JSONException;

public final class ActivityAdController extends BaseAdController {
    public AdDelegate activeDelegate;

    @Override
    public final int getType() {
        return 3;
    }

    @Override
    public final void onInitialize() {
    }

    public ActivityAdController(AdRequest adRequest) {
        super(adRequest);
    }

    @Override
    public final void closeActivity() {
        DTBAdActivity dTBAdActivity = (DTBAdActivity) ActivityLookup.getActivity(this.request);
        Intent intent = dTBAdActivity.getIntent();
        if (intent != null) {
            // The intent holds the index of the controller tied to this activity, and a missing
            // extra gives -1. When the lookup returns null, the state change is skipped, but the
            // activity still closes.
            BaseAdController controller = AdDelegate.findByIndex(intent.getIntExtra("cntrl_index", -1));
            if (controller != null) {
                controller.setState(2);
            }
        }
        dTBAdActivity.a();
    }

    @Override
    public final void load() {
        try {
            parseConfig();
            AdResponse adResponse = this.response;
            // An event with code 8 is posted only when parsing left a response. A JSONException is
            // logged, and nothing is posted.
            if (adResponse != null) {
                AdRequest adRequest = this.request;
                Dispatcher.post(new ResponseEvent(8, adResponse, adRequest));
            }
        } catch (JSONException e) {
            AdLogger.error("Error:" + e.getMessage());
        }
    }

    @Override
    public final void release() {
        AdDelegate adDelegate = this.activeDelegate;
        if (adDelegate != null) {
            adDelegate.release();
        }
    }
}
