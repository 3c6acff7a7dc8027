package unnamed;

/**
 * JSON body whose type is always SYNC_REQUEST, plus the match id.
 */
class SyncRequest {
    @JsonField("type")
    String type = "SYNC_REQUEST";
    @JsonField("matchId")
    String matchId;

    public SyncRequest(String matchId) {
        this.matchId = matchId;
    }
}
