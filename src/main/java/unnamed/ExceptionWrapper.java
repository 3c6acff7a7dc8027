package unnamed;

/**
 * 例外ラッパー。
 */
public final class ExceptionWrapper extends ExceptionBase {

	/**
	 * コンストラクタ
	 * @param cause 例外
	 * @param flags 値
	 */
	public ExceptionWrapper(Exception cause, int flags) {
		// The cause and flags go unchanged to ExceptionBase.
		super(cause, flags);
	}
}
