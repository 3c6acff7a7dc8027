/*
 * Gson body for a sync request: type is fixed to SYNC_REQUEST, and matchId is serialized under its
 * own name.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

class SyncRequest {
    @SerializedName("type")
    String type = "SYNC_REQUEST";
    @SerializedName("matchId")
    String matchId;

    public SyncRequest(String matchId) {
        this.matchId = matchId;
    }
}
