/*
 * Builds an EventRecord only once both required properties are set, tracked as bits in setFlags: 1
 * for the id and 2 for the event type.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzecb;

/**
 * イベント構築者。
 */
public final class EventBuilder extends zzecb {
	/** セットフラグ */
	public byte setFlags;	// Byte
	/** ID */
	public long timestampMillis;
	/** イベント種別 */
	public int type;

	/**
	 * イベントを構築する。
	 * @return イベント（異常の場合はnull）
	 */
	public final EventRecord build() {
		// Only the exact value 3, both bits, builds a record; any other value logs the names whose
		// bits are clear and returns null.
		if (setFlags == 3) {
			return new EventRecord(timestampMillis, type);
		}
		StringBuilder builder = new StringBuilder();
		if ((setFlags & 1) == 0) {
			builder.append(" id");
		}
		if ((setFlags & 2) == 0) {
			builder.append(" eventType");
		}
		AdTaskStepWithResult.log("Missing required properties:".concat(builder.toString()));
		return null;
	}
}
