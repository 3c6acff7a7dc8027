/*
 * Turns one JSON object into a record of location id, display type, an id set, location options,
 * rotation, SDK type and a results list. parse reads top-level keys with defaults for missing ones
 * and falls back to empty ids or a zero rotation when those parts are malformed. It fails with
 * JsonParseException when the source cannot produce its object, when location_params lacks option,
 * or when a nested value it must read as an object or boolean is malformed. toString renders every
 * field as a brace-delimited block.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseField {
    public final int displayType;
    public final DebugConfig ids;
    public final OptionalValue locationParams;
    public final String locationId;
    public final ArrayList results;
    public final RotationInterval rotation;
    public final int sdkType;

    public ResponseField(String locationId, int displayType, DebugConfig ids, OptionalValue locationParams, ArrayList results, RotationInterval rotation, int sdkType) {
        this.locationId = locationId;
        this.displayType = displayType;
        this.ids = ids;
        this.locationParams = locationParams;
        // Copies the list, so later changes to the caller's list do not reach this record.
        this.results = new ArrayList(results);
        this.rotation = rotation;
        this.sdkType = sdkType;
    }

    public static ResponseField parse(OptionalValue source) throws JsonParseException {
        JSONObject json;
        try {
            // A NetworkUnavailableException from the source is rewrapped as JsonParseException;
            // the cast requires the source to hold a JSONObject.
            json = (JSONObject) source.get();
        } catch (NetworkUnavailableException e) {
            throw JsonParseException.fromCause(e);
        }
        // Absent keys fall back to an empty location id and display type 0.
        String locationId = json.optString("locationid", "");
        int displayType = json.optInt("displaytype", 0);
        DebugConfig ids;
        try {
            // A missing ids key and an ids value that is not an object both yield a DebugConfig of
            // empty strings and 0, so ids can never fail the parse.
            if (json.has("ids")) {
                JSONObject idsJson = json.getJSONObject("ids");
                String anid = idsJson.optString("anid", "");
                String diid = idsJson.optString("diid", "");
                String idfa = idsJson.optString("idfa", "");
                String soc = idsJson.optString("soc", "");
                ids = new DebugConfig(anid, 0, diid, idfa, soc);
            } else {
                ids = new DebugConfig("", 0, "", "", "");
            }
        } catch (JSONException e) {
            ids = new DebugConfig("", 0, "", "", "");
        }
        OptionalValue locationParams;
        // An explicit JSON null counts the same as an absent key and gives an empty OptionalValue;
        // any other value must be an object containing option.
        if (json.has("location_params") && !json.isNull("location_params")) {
            ResponseValue parsedParams;
            try {
                if (!json.has("location_params")) {
                    throw JsonParseException.missingField("location_params");
                }
                JSONObject paramsJson = json.getJSONObject("location_params");
                // option is required: without it the whole parse fails with a missing-field error
                // naming location_params.option.
                if (!paramsJson.has("option")) {
                    throw JsonParseException.missingField("location_params.option");
                }
                JSONObject optionJson = paramsJson.getJSONObject("option");
                OptionalValue nativeAdOption;
                if (optionJson.has("native_ad")) {
                    JSONObject nativeAdJson = optionJson.getJSONObject("native_ad");
                    OptionalValue includedTemplate;
                    if (nativeAdJson.has("included_template")) {
                        // If getBoolean cannot read the value as a boolean it throws
                        // JSONException, which fails the whole parse instead of leaving the flag
                        // empty.
                        includedTemplate = new OptionalValue(Boolean.valueOf(nativeAdJson.getBoolean("included_template")));
                    } else {
                        includedTemplate = OptionalValue.empty();
                    }
                    nativeAdOption = new OptionalValue(new BooleanValue(includedTemplate));
                } else {
                    nativeAdOption = OptionalValue.empty();
                }
                OptionalValue openMeasurementOption;
                if (optionJson.has("open_measurement")) {
                    JSONObject openMeasurementJson = optionJson.getJSONObject("open_measurement");
                    OptionalValue webViewDisplay;
                    if (openMeasurementJson.has("enable_webView_display")) {
                        webViewDisplay = new OptionalValue(Boolean.valueOf(openMeasurementJson.getBoolean("enable_webView_display")));
                    } else {
                        webViewDisplay = OptionalValue.empty();
                    }
                    openMeasurementOption = new OptionalValue(new OpenMeasurementOption(webViewDisplay));
                } else {
                    openMeasurementOption = OptionalValue.empty();
                }
                LocationOptions options = new LocationOptions(nativeAdOption, openMeasurementOption, false, 2);
                parsedParams = new ResponseValue(options);
            } catch (JSONException e) {
                throw JsonParseException.fromCause(e);
            }
            locationParams = new OptionalValue(parsedParams);
        } else {
            locationParams = OptionalValue.empty();
        }
        RotationInterval rotation;
        // A missing rotation and a value getLong cannot read both give a RotationInterval of 0.
        if (json.has("rotation")) {
            try {
                rotation = new RotationInterval(json.getLong("rotation"));
            } catch (JSONException e) {
                rotation = new RotationInterval(0L);
            }
        } else {
            rotation = new RotationInterval(0L);
        }
        // An absent sdktype defaults to 0.
        int sdkType = json.optInt("sdktype", 0);
        NativeAdData nativeAdData;
        try {
            // optString with a null fallback returns null for an absent key, so these
            // OptionalValues can wrap null.
            OptionalValue ad = new OptionalValue(json.optString("ad", null));
            // When present, ad_params must be an object or the parse fails; only its adm key is
            // read.
            OptionalValue adm = json.has("ad_params") ? new OptionalValue(json.getJSONObject("ad_params").optString("adm", null)) : OptionalValue.empty();
            OptionalValue beaconUrl = new OptionalValue(json.optString("beaconurl", null));
            // creative_params, trackers and the native keys are parsed only when present;
            // otherwise each field is empty.
            OptionalValue creativeParams = json.has("creative_params") ? new OptionalValue(CreativeParams.fromJson(json)) : OptionalValue.empty();
            OptionalValue landingUrl = new OptionalValue(json.optString("landing_url", null));
            OptionalValue scheduleId = new OptionalValue(json.optString("scheduleid", null));
            OptionalValue trackers = json.has("trackers") ? new OptionalValue(AdSlot.fromJson(json)) : OptionalValue.empty();
            // Either native or native_ad is enough to trigger ResponseData parsing.
            OptionalValue nativeData = (json.has("native") || json.has("native_ad")) ? new OptionalValue(ResponseData.fromJson(json)) : OptionalValue.empty();
            OptionalValue vastXml = new OptionalValue(json.optString("vastxml", null));
            OptionalValue firstResult;
            // Only the first element of results is used; an absent key, a non-array value, an
            // empty array or a first element that is not an object all leave the per-result fields
            // empty.
            if (json.has("results")) {
                JSONArray resultsArray = json.optJSONArray("results");
                if (resultsArray != null && resultsArray.length() != 0) {
                    JSONObject first = resultsArray.optJSONObject(0);
                    firstResult = first == null ? OptionalValue.empty() : new OptionalValue(first);
                } else {
                    firstResult = OptionalValue.empty();
                }
            } else {
                firstResult = OptionalValue.empty();
            }
            Object resultJson = firstResult.value;
            // With no first result, crid, adnwid, dspid and seat are all empty; with one, a
            // missing key gives an OptionalValue wrapping null.
            OptionalValue crid = resultJson == null ? OptionalValue.empty() : new OptionalValue(((JSONObject) resultJson).optString("crid", null));
            OptionalValue adNetworkId = resultJson == null ? OptionalValue.empty() : new OptionalValue(((JSONObject) resultJson).optString("adnwid", null));
            OptionalValue dspId = resultJson == null ? OptionalValue.empty() : new OptionalValue(((JSONObject) resultJson).optString("dspid", null));
            OptionalValue seat = resultJson == null ? OptionalValue.empty() : new OptionalValue(((JSONObject) resultJson).optString("seat", null));
            nativeAdData = new NativeAdData(ad, adm, beaconUrl, creativeParams, landingUrl, scheduleId, trackers, nativeData, vastXml, crid, adNetworkId, dspId, seat);
        } catch (JSONException e) {
            throw JsonParseException.fromCause(e);
        }
        // parse puts exactly one entry, built from this response, into results.
        ArrayList results = new ArrayList();
        results.add(nativeAdData);
        return new ResponseField(locationId, displayType, ids, locationParams, results, rotation, sdkType);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("{\n  locationId: ");
        sb.append(this.locationId);
        sb.append(",\n  displayType: ");
        sb.append(this.displayType);
        sb.append(",\n  ids: ");
        sb.append(this.ids);
        sb.append(",\n  locationParams: ");
        // Prints the wrapped value rather than the OptionalValue itself.
        sb.append(this.locationParams.value);
        sb.append(",\n  results: ");
        sb.append(this.results);
        sb.append(",\n  rotation: ");
        sb.append(this.rotation);
        sb.append(",\n  sdkType: ");
        // sdkType and the closing brace are passed to appendIntTail, whose result is returned.
        return ExceptionFactory.appendIntTail(this.sdkType, "\n}", sb);
    }
}
