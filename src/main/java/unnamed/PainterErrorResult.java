package unnamed;

/**
 * 絵画エラーリザルト。
 */
public final class PainterErrorResult extends ResultBase {
	/** 絵画 */
	public final Painter painter;
	/** リザルト */
	public final Result result;

	/**
	 * コンストラクタ
	 * @param pPainter 絵画
	 * @param pResult リザルト
	 */
	public PainterErrorResult(Painter pPainter, Result pResult) {
		painter = pPainter;
		result = pResult;
	}

	/**
	 * 絵画を返す。
	 * @return 絵画
	 */
	@Override
	public final Painter getPainter() {
		return painter;
	}

	/* （非 Javadoc）
	 * @see Object#equals(Object)
	 */
	@Override
	public final boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof PainterErrorResult)) return false;
		PainterErrorResult painterErrorResult = (PainterErrorResult)other;
		// painter may be null and is compared with safeEquals; result must be non-null because it
		// is dereferenced here and in hashCode.
		if (!ApsAnalyticsUtils.safeEquals(painter, painterErrorResult.painter)) {
			return false;
		}
		if (!result.equals(painterErrorResult.result)) {
			return false;
		}
		return true;
	}

	/* （非 Javadoc）
	 * @see Object#hashCode()
	 */
	@Override
	public final int hashCode() {
		// Consistent with equals: a null painter contributes 0, giving 31 * painterHash +
		// resultHash.
		int result2 = 0;
		if (painter != null) {
			result2 = painter.hashCode();
		}
		result2 *= 31;
		result2 += result.hashCode();
		return result2;
	}

	/* （非 Javadoc）
	 * @see Object#toString()
	 */
	@Override
	public final String toString() {
		return "Error(painter=" + painter + ", result=" + result + ")";
	}
}
