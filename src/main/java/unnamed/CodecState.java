package unnamed;

import com.google.android.gms.internal.ads.zzey;

/**
 * コーデック状態。
 */
public final class CodecState {
	/** エンジン。（StreamEngine,zzey,BlockEngineのいずれか） */
	public final Object engine;
	/** テーブル。 */
	public final int[] table;
	/** カウント */
	public int count;
	/** リミット */
	public int limit;
	/** オフセット */
	public int offset;
	/** インデックス */
	public int index;
	/** マーク */
	public int mark;
	/** 状態 */
	public int state;
	/** アクティブか */
	public boolean active;

	/**
	 * コンストラクタ
	 * @param what 値種別を指示する数値
	 * case 1: BlockEngine
	 * case 2: zzey
	 * それ以外: StreamEngine
	 */
	public CodecState(int what) {
		// The table always has 256 entries whatever engine is chosen.
		table = new int[256];
		switch (what) {
		case 1:
			engine = new BlockEngine();
			break;
		case 2:
			engine = new zzey();
			break;
		// Any value other than 1 or 2, zero and negatives included, selects StreamEngine.
		default:
			engine = new StreamEngine(3, false);
			break;
		}
	}
}
