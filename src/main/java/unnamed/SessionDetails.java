/*
 * Serializable record of a session: its id, the first session's id, the session index and the
 * start time in microseconds. The deserializing constructor checks that every field was read, and
 * the other constructor builds an instance directly. Equality covers all four fields, and the hash
 * mixes them with factor 31.
 */
package unnamed;

@SerializableModel
public final class SessionDetails {

    public static final SessionDetailsCompanion Companion = new SessionDetailsCompanion();
    public final String sessionId;
    public final String firstSessionId;
    public final int sessionIndex;
    public final long sessionStartTimestampUs;

    public SessionDetails(long sessionStartTimestampUs, int seenFields, int sessionIndex, String sessionId, String firstSessionId) {
        // all four fields must have been read
        if (15 != (seenFields & 15)) {
            // seenFields is a bit mask with one bit per field, and 15 has all four bits set. For
            // example, a mask of 7 lacks bit 8 and takes this error path.
            SerializationChecks.throwMissingFields(seenFields, 15, SessionDetailsSerializer.INSTANCE.getDescriptor());
            // If the helper returns, throw null still aborts with a NullPointerException, so
            // construction never completes with missing fields.
            throw null;
        }
        this.sessionId = sessionId;
        this.firstSessionId = firstSessionId;
        this.sessionIndex = sessionIndex;
        this.sessionStartTimestampUs = sessionStartTimestampUs;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SessionDetails)) {
            return false;
        }
        SessionDetails detailedInfoMessages = (SessionDetails) obj;
        if (!ApsAnalyticsUtils.safeEquals(this.sessionId, detailedInfoMessages.sessionId)) {
            return false;
        }
        return ApsAnalyticsUtils.safeEquals(this.firstSessionId, detailedInfoMessages.firstSessionId) && this.sessionIndex == detailedInfoMessages.sessionIndex && this.sessionStartTimestampUs == detailedInfoMessages.sessionStartTimestampUs;
    }

    public final int hashCode() {
        // The hash starts from sessionId's hash times 31, folds in firstSessionId and then the
        // index, and finally adds the timestamp's hash. sessionId must be non-null here even
        // though equals tolerates null.
        int e = PrefsHelper.combineHash(this.sessionId.hashCode() * 31, 31, this.firstSessionId);
        return Long.hashCode(this.sessionStartTimestampUs) + StringFormatHelper.mixInt(this.sessionIndex, e, 31);
    }

    public final String toString() {
        String str = this.sessionId;
        String str2 = this.firstSessionId;
        int i = this.sessionIndex;
        long j = this.sessionStartTimestampUs;
        StringBuilder sb = new StringBuilder("SessionDetails(sessionId=");
        sb.append(str);
        sb.append(", firstSessionId=");
        sb.append(str2);
        sb.append(", sessionIndex=");
        sb.append(i);
        sb.append(", sessionStartTimestampUs=");
        return ExceptionFactory.appendAndClose(sb, j, ')');
    }

    /**
     * Direct constructor with no presence check. Its argument order differs from the deserializing
     * constructor's.
     */
    public SessionDetails(String sessionId, int sessionIndex, String firstSessionId, long sessionStartTimestampUs) {
        this.sessionId = sessionId;
        this.firstSessionId = firstSessionId;
        this.sessionIndex = sessionIndex;
        this.sessionStartTimestampUs = sessionStartTimestampUs;
    }
}
