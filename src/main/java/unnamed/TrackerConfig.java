/*
 * Holds tracker settings read from the "trackers" object of a JSON document: an impression
 * condition and expiry, area-and-time rules, impression URLs and two viewability URL lists.
 * fromJson reads each key on its own and wraps the sections that may be absent in OptionalValue,
 * and any JSON type error is rethrown as JsonParseException. toString prints the wrapped values.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds tracker configuration details.
 */
public final class TrackerConfig {

    /**
     * A section is present here only when its key appeared in the JSON. imp is the exception: it
     * is built on every parse.
     */
    public final OptionalValue<ImpCondition> impCondition;
    public final OptionalValue<ImpExpiry> impExpire;
    public final ArrayList<AreaTime> areaTimes;
    public final DtbConfigManager imp;
    public final OptionalValue<ViewableImpList> viewableImp;
    public final OptionalValue<ViewableMeasuredList> viewableMeasured;

    public TrackerConfig(OptionalValue<ImpCondition> impCondition,
                         OptionalValue<ImpExpiry> impExpire, ArrayList<AreaTime> areaTimes,
                         DtbConfigManager imp, OptionalValue<ViewableImpList> viewableImp,
                         OptionalValue<ViewableMeasuredList> viewableMeasured) {
        this.impCondition = impCondition;
        this.impExpire = impExpire;
        // The list itself is copied, so later changes to the caller's list do not reach this
        // object; the AreaTime elements are shared.
        this.areaTimes = new ArrayList<AreaTime>(areaTimes);
        this.imp = imp;
        this.viewableImp = viewableImp;
        this.viewableMeasured = viewableMeasured;
    }

    public static TrackerConfig fromJson(JSONObject json) throws JsonParseException {
        try {
            // Only the outer "trackers" key is required; every key inside it is optional.
            if (!json.has("trackers")) {
                throw JsonParseException.missingKey("trackers");
            }
            JSONObject trackers = json.getJSONObject("trackers");

            OptionalValue<ImpCondition> theImpCondition;
            if (trackers.has("impcondition")) {
                // ImpCondition.fromJson gets the whole trackers object, not the value under
                // "impcondition".
                theImpCondition =
                        new OptionalValue<ImpCondition>(ImpCondition.fromJson(trackers));
            } else {
                theImpCondition = OptionalValue.empty();
            }

            OptionalValue<ImpExpiry> theImpExpire;
            // The expiry is read as a long in milliseconds, as the key name says; a non-numeric
            // value throws JSONException.
            if (trackers.has("impexpirems")) {
                theImpExpire =
                        new OptionalValue<ImpExpiry>(
                                new ImpExpiry(trackers.getLong("impexpirems")));
            } else {
                theImpExpire = OptionalValue.empty();
            }

            ArrayList<AreaTime> areaTimes = new ArrayList<AreaTime>();
            if (trackers.has("areatime")) {
                JSONArray areaTimesJson = trackers.getJSONArray("areatime");
                // Each areatime entry has optional area (double) and ms (long) fields, plus a urls
                // string array that becomes an empty list when absent.
                for (int i = 0; i < areaTimesJson.length(); i++) {
                    JSONObject areaTimeJson = areaTimesJson.getJSONObject(i);
                    OptionalValue<Double> area;
                    if (areaTimeJson.has("area")) {
                        area = new OptionalValue<Double>(areaTimeJson.getDouble("area"));
                    } else {
                        area = OptionalValue.empty();
                    }
                    OptionalValue<Long> ms;
                    if (areaTimeJson.has("ms")) {
                        ms = new OptionalValue<Long>(areaTimeJson.getLong("ms"));
                    } else {
                        ms = OptionalValue.empty();
                    }
                    ArrayList<String> urls = new ArrayList<>();
                    if (areaTimeJson.has("urls")) {
                        JSONArray urlsJson = areaTimeJson.getJSONArray("urls");
                        for (int j = 0; j < urlsJson.length(); j++) {
                            urls.add(urlsJson.getString(j));
                        }
                    }
                    areaTimes.add(new AreaTime(area, ms, urls));
                }
            }

            ArrayList<String> impTrackers = new ArrayList<String>();
            if (trackers.has("imp")) {
                JSONArray impsJson = trackers.getJSONArray("imp");
                for (int i = 0; i < impsJson.length(); i++) {
                    impTrackers.add(impsJson.getString(i));
                }
            }
            // The OptionalValue here is present even when "imp" is missing, so a missing key and
            // an empty array both give a present empty list.
            DtbConfigManager theImps =
                    new DtbConfigManager(new OptionalValue<ArrayList<String>>(impTrackers));

            OptionalValue<ViewableImpList> theViewableImp;
            // viewable_imp and viewable_measured are string arrays; each becomes present only when
            // its key exists.
            if (trackers.has("viewable_imp")) {
                JSONArray viewableImpJson = trackers.getJSONArray("viewable_imp");
                ArrayList<String> viewableImps =
                        new ArrayList<String>();
                for (int i = 0; i < viewableImpJson.length(); i++) {
                    viewableImps.add(viewableImpJson.getString(i));
                }
                theViewableImp =
                        new OptionalValue<ViewableImpList>(new ViewableImpList(viewableImps));
            } else {
                theViewableImp = OptionalValue.empty();
            }

            OptionalValue<ViewableMeasuredList> theViewableMeasured;
            if (trackers.has("viewable_measured")) {
                JSONArray viewableMeasuredJson = trackers.getJSONArray("viewable_measured");
                ArrayList<String> viewableMeasureds =
                        new ArrayList<String>();
                for (int i = 0; i < viewableMeasuredJson.length(); i++) {
                    viewableMeasureds.add(viewableMeasuredJson.getString(i));
                }
                theViewableMeasured = new OptionalValue<ViewableMeasuredList>(
                        new ViewableMeasuredList(viewableMeasureds));
            } else {
                theViewableMeasured = OptionalValue.empty();
            }

            return new TrackerConfig(
                    theImpCondition,
                    theImpExpire,
                    areaTimes,
                    theImps,
                    theViewableImp,
                    theViewableMeasured);
        } catch (JSONException e) {
            // A JSONException from any getter, for example a string where a number is expected,
            // leaves as JsonParseException.
            throw JsonParseException.wrap(e);
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{").append("\n").append("  impCondition: ").append(impCondition.value);
        sb.append(",\n").append("  impExpire: ").append(impExpire.value);
        sb.append(",\n").append("  areaTime: ").append(areaTimes);
        sb.append(",\n").append("  imp: ").append(imp);
        sb.append(",\n").append("  viewableImp: ").append(viewableImp.value);
        sb.append(",\n").append("  viewableMeasured: ").append(viewableMeasured.value);
        sb.append("\n").append("}");
        return sb.toString();
    }
}
