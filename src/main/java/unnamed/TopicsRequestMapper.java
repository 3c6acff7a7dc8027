/*
 * Subclass of TopicsManagerBase whose variant picks how topics requests and responses are
 * converted. For requests, variants 0, 1, 2 and 4 use TopicsRequests.toPlatformRequest, while 3
 * and any other value use the base class. For responses, only variants 0 and 2 use
 * TopicsResponses.fromPlatformResponse.
 */
package unnamed;

import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.GetTopicsResponse;
import android.adservices.topics.TopicsManager;

public final class TopicsRequestMapper extends TopicsManagerBase {
    public final int variant;

    @Override
    public GetTopicsRequest buildRequest(TopicsRequestSpec request) {
        switch (this.variant) {
            case 0:
                return TopicsRequests.toPlatformRequest(request);
            case 1:
                return TopicsRequests.toPlatformRequest(request);
            case 2:
                return TopicsRequests.toPlatformRequest(request);
            // Case 3 shares the default branch, so it defers to the superclass like any unknown
            // variant.
            case 3:
            default:
                return super.buildRequest(request);
            case 4:
                return TopicsRequests.toPlatformRequest(request);
        }
    }

    @Override
    public TopicsResult parseResponse(GetTopicsResponse getTopicsResponse) {
        switch (this.variant) {
            case 0:
                return TopicsResponses.fromPlatformResponse(getTopicsResponse);
            case 2:
                return TopicsResponses.fromPlatformResponse(getTopicsResponse);
            // Every variant except 0 and 2, including 1 and 4, parses responses through the base
            // class.
            default:
                return super.parseResponse(getTopicsResponse);
        }
    }

    public TopicsRequestMapper(TopicsManager topicsManager, int variant) {
        super(topicsManager);
        this.variant = variant;
    }
}
