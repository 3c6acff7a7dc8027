package unnamed;

/**
 * 遅延リクエスト工場。
 */
public interface DelayedRequestFactory extends BaseListener {
	/**
	 * リクエストを作る。
	 * @param request リクエスト
	 * @param options オプション
	 * @param delay 時間値
	 * @return 作成したタスク
	 */
	ResponseTask createRequest(Request request, RequestOptions options, long delay);
}
