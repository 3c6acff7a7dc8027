/*
 * Collects the impression URLs for a native ad, plus an optional viewable-impression event, when
 * it is built. URL strings come from four sources in order: viewable-measured items, configured
 * impression URLs, response tracking URLs and VAST impressions. Each string is then parsed into a
 * Url and dropped if that fails. Both URLs and events are fixed at construction, and getEvents
 * hands out a copy of the event map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public final class ImpressionTracker {
    public final HashMap events;
    public final ArrayList urls;

    public ImpressionTracker(NativeAdData nativeAdData, TrackerConfig trackerConfig, OptionalValue vastDocument) {
        OptionalValue viewableMeasured = trackerConfig.viewableMeasured;
        OptionalValue creativeParams = nativeAdData.creativeParams;
        Object ownUrl = nativeAdData.urlHolder.value;
        Object creativeValue = creativeParams.value;
        // When the creative or its viewability setting is absent, ViewabilityParams.DEFAULT is
        // used, so the ratio, duration and exclusion checks below always have values.
        OptionalValue viewability = creativeValue == null ? OptionalValue.empty() : ((CreativeParams) creativeValue).viewability;
        Object defaultParams = ViewabilityParams.DEFAULT;
        Object viewabilityValue = viewability.value;
        ViewabilityParams viewabilityParams = (ViewabilityParams) (viewabilityValue != null ? viewabilityValue : defaultParams);
        ArrayList collected = new ArrayList();
        OptionalValue viewableImp = trackerConfig.viewableImp;
        ArrayList impUrls = (ArrayList) trackerConfig.imp.value;
        // Viewable-measured URLs are included only when present and both ratio and duration are
        // positive; a zero in either skips them.
        if (viewableMeasured.isPresent() && viewabilityParams.ratio > 0.0d && viewabilityParams.durationSeconds > 0.0d) {
            Object measured = viewableMeasured.value;
            Objects.requireNonNull(measured);
            collected.addAll(new ArrayList(((ViewableMeasuredList) measured).items));
        }
        // With exclusion on, every copy of the ad's own URL is dropped from the impression list
        // and, if it is non-null, added back once at the end; for example [a, own, b, own] becomes
        // [a, b, own].
        if (viewabilityParams.excludeOwnUrl) {
            String ownUrlString = (String) ownUrl;
            ArrayList impCopy = new ArrayList(impUrls);
            int size = impCopy.size();
            for (int i = 0; i < size; i++) {
                String url = (String) impCopy.get(i);
                if (!url.equals(ownUrlString)) {
                    collected.add(url);
                }
            }
            if (ownUrlString != null) {
                collected.add(ownUrlString);
            }
        } else {
            collected.addAll(new ArrayList(impUrls));
        }
        try {
            // A NetworkUnavailableException from either source skips just that source, and the
            // URLs gathered so far are kept.
            collected.addAll(new ArrayList(((ResponseData) nativeAdData.responseData.get()).trackingUrls));
        } catch (NetworkUnavailableException ignored) {
        }
        try {
            ArrayList impressions = HeaderParser.INSTANCE.parseImpressions((VastDocument) vastDocument.get());
            int impressionCount = impressions.size();
            for (int i = 0; i < impressionCount; i++) {
                collected.add(((Impression) impressions.get(i)).url);
            }
        } catch (NetworkUnavailableException ignored) {
        }
        ArrayList parsedUrls = new ArrayList();
        int collectedCount = collected.size();
        for (int i = 0; i < collectedCount; i++) {
            String url = (String) collected.get(i);
            try {
                // Strings that fail to parse are skipped silently, so the URL list can be shorter
                // than the strings collected; duplicates from different sources are kept.
                parsedUrls.add(new Url(new Url(url)));
            } catch (Exception ignored) {
            }
        }
        this.urls = parsedUrls;
        HashMap hashMap = new HashMap();
        // The viewable event needs the same positive ratio and duration as above, otherwise the
        // map stays empty.
        if (viewableImp.isPresent() && viewabilityParams.ratio > 0.0d && viewabilityParams.durationSeconds > 0.0d) {
            ArrayList viewableUrls = new ArrayList();
            Object viewableValue = viewableImp.value;
            Objects.requireNonNull(viewableValue);
            ArrayList viewableItems = ((ViewableImpList) viewableValue).items;
            // Unlike the impression list, the ad's own URL is only removed here, not added back.
            if (viewabilityParams.excludeOwnUrl) {
                String ownUrlString = (String) ownUrl;
                ArrayList itemsCopy = new ArrayList(viewableItems);
                int size = itemsCopy.size();
                for (int i = 0; i < size; i++) {
                    String url = (String) itemsCopy.get(i);
                    if (!url.equals(ownUrlString)) {
                        viewableUrls.add(url);
                    }
                }
            } else {
                viewableUrls.addAll(new ArrayList(viewableItems));
            }
            ArrayList parsedViewableUrls = new ArrayList();
            int viewableCount = viewableUrls.size();
            for (int i = 0; i < viewableCount; i++) {
                String url = (String) viewableUrls.get(i);
                try {
                    parsedViewableUrls.add(new Url(new Url(url)));
                } catch (Exception ignored) {
                }
            }
            // The single event is keyed "legacy.viewable.imp", and the duration goes from seconds
            // to whole milliseconds by truncation, so 1.5 s becomes 1500 ms.
            hashMap.put("legacy.viewable.imp", new ImpressionData("legacy.viewable.imp", viewabilityParams.ratio, (long) (viewabilityParams.durationSeconds * 1000.0d), parsedViewableUrls));
        }
        this.events = hashMap;
    }

    public final HashMap getEvents() {
        // Returns a shallow copy, so callers can change the returned map without affecting this
        // tracker, but the ImpressionData values inside are shared.
        return new HashMap(this.events);
    }
}
