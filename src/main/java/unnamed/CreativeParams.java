/*
 * Models the creative_params section of an ad JSON object. fromJson requires that object and wraps
 * each optional part in an OptionalValue, which is empty when its key is absent. The nested
 * parsers for viewability, mediation and bidder params receive the creative_params object itself,
 * not the child value. trackersOrEmpty gives a copy of the tracker list, and toString prints all
 * five fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CreativeParams {
    public final OptionalValue lpUrl;
    public final OptionalValue viewability;
    public final OptionalValue mediation;
    public final OptionalValue trackers;
    public final OptionalValue bidderParams;

    public CreativeParams(OptionalValue lpUrl, OptionalValue viewability, OptionalValue mediation, OptionalValue trackers, OptionalValue bidderParams) {
        this.lpUrl = lpUrl;
        this.viewability = viewability;
        this.mediation = mediation;
        this.trackers = trackers;
        this.bidderParams = bidderParams;
    }

    public static CreativeParams fromJson(JSONObject jSONObject) throws JsonParseException {
        OptionalValue viewability;
        OptionalValue mediation;
        OptionalValue trackers;
        OptionalValue bidderParams;
        try {
            if (jSONObject.has("creative_params")) {
                JSONObject jSONObject2 = jSONObject.getJSONObject("creative_params");
                // lp_url is wrapped even when it is missing, with a null string inside. The other
                // fields use OptionalValue.empty() instead.
                String optString = jSONObject2.optString("lp_url", null);
                OptionalValue of = new OptionalValue(optString);
                if (jSONObject2.has("viewability")) {
                    ViewabilityParams fromJson = ViewabilityParams.fromJson(jSONObject2);
                    viewability = new OptionalValue(fromJson);
                } else {
                    viewability = OptionalValue.empty();
                }
                if (jSONObject2.has("mediation")) {
                    MediationParams fromJson2 = MediationParams.fromJson(jSONObject2);
                    mediation = new OptionalValue(fromJson2);
                } else {
                    mediation = OptionalValue.empty();
                }
                if (jSONObject2.has("trackers")) {
                    JSONArray jSONArray2 = jSONObject2.getJSONArray("trackers");
                    ArrayList arrayList = new ArrayList();
                    // Tracker strings are copied in array order. A JSONException from getString is
                    // rethrown as a JsonParseException by the catch below.
                    for (int i = 0; i < jSONArray2.length(); i++) {
                        arrayList.add(jSONArray2.getString(i));
                    }
                    trackers = new OptionalValue(arrayList);
                } else {
                    trackers = OptionalValue.empty();
                }
                if (jSONObject2.has("bidder_params")) {
                    BidderParams fromJson3 = BidderParams.fromJson(jSONObject2);
                    bidderParams = new OptionalValue(fromJson3);
                } else {
                    bidderParams = OptionalValue.empty();
                }
                return new CreativeParams(of, viewability, mediation, trackers, bidderParams);
            }
            // A missing creative_params key is an error, not an empty result.
            throw JsonParseException.missing("creative_params");
        } catch (JSONException e) {
            throw JsonParseException.wrap(e);
        }
    }

    public final OptionalValue trackersOrEmpty() {
        try {
            // Returns a new ArrayList, so callers can change it without touching the stored list.
            // If get throws NetworkUnavailableException, the result is empty.
            return new OptionalValue(new ArrayList((Collection) trackers.get()));
        } catch (NetworkUnavailableException e) {
            return OptionalValue.empty();
        }
    }

    @Override
    public final String toString() {
        // Only lpUrl's value is cast to String. The other values are appended as objects.
        return BuilderText.finish(new StringBuilder("{\n  lpUrl: ").append((String) lpUrl.value).append(",\n  viewability: ").append(viewability.value)
                .append(",\n  mediation: ").append(mediation.value).append(",\n  trackers: ").append(trackers.value)
                .append(",\n  bidderParams: "), bidderParams.value, "\n}");
    }
}
