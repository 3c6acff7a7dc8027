/*
 * Callback applied to each ZIP extra field as (header ID, data size). It reads timestamps from
 * input into the three ResultHolders and returns UnitValue.INSTANCE, or null after reporting a
 * malformed field. kind is set by which constructor is used, since the two differ only in argument
 * order, and it selects the parser. Fields with any other ID are ignored and return
 * UnitValue.INSTANCE.
 */
package unnamed;

/**
 * 日付情報付与者。
 */
public final class ZipTimestampExtra implements SuspendFunction {
	/** 種類 */
	public final int kind;
	/** ソース */
	public final Source input;
	/** 最終更新日時 */
	public final ResultHolder modifiedTime;
	/** 最終アクセス日時 */
	public final ResultHolder accessTime;
	/** 作成日時 */
	public final ResultHolder createTime;

	/**
	 * コンストラクタ
	 * @param input 入力。
	 * @param modifiedTime 最終更新日時
	 * @param accessTime 最終アクセス日時
	 * @param createTime 作成日時
	 */
	public ZipTimestampExtra(Source input, ResultHolder modifiedTime, ResultHolder accessTime, ResultHolder createTime) {
		// Parameter order picks this parser: Source first gives kind 0, the extended-timestamp
		// reader.
		kind = 0;
		this.input = input;
		this.modifiedTime = modifiedTime;
		this.accessTime = accessTime;
		this.createTime = createTime;
	}

	/**
	 * コンストラクタ
	 * @param input 入力。
	 * @param modifiedTime 最終更新日時
	 * @param accessTime 最終アクセス日時
	 * @param createTime 作成日時
	 */
	public ZipTimestampExtra(ResultHolder modifiedTime, Source input, ResultHolder accessTime, ResultHolder createTime) {
		// ResultHolder first gives kind 1, the NTFS attribute reader.
		kind = 1;
		this.modifiedTime = modifiedTime;
		this.input = input;
		this.accessTime = accessTime;
		this.createTime = createTime;
	}

	/**
	 * ZIPの拡張フィールドから日時を読み取る。
	 * 種類0は拡張タイムスタンプ、種類1はNTFSの拡張フィールド。
	 * @param tag タグ
	 * @param size サイズ
	 * @return 正常時はUnitValue.INSTANCE、異常時はnull
	 */
	@Override
	public final Object invoke(Object tag, Object size) {
		Object result = UnitValue.INSTANCE;
		switch (kind) {
		case 0:
			{
				int tag2 = (Integer)tag;
				long size2 = (Long)size;
				if (tag2 ==  0x5455) {	// 拡張タイムスタンプ
					if (size2 >= 1) {
						byte flags = input.readByte();
						boolean modtime = ((flags & 1) == 1);	// 最終更新日時
						boolean acctime = ((flags & 2) == 2);	// 最終アクセス日時
						boolean cretime = ((flags & 4) == 4);	// 作成日時
						// Expected size is the flag byte plus 4 bytes per set flag. For example,
						// flags 0x05 (modified and created) needs 9 bytes, so a size of 5 is
						// rejected after only the flag byte has been read.
						long expectedSize = 1;
						if (modtime) {
							expectedSize += 4;	// 最終更新日時
						}
						if (acctime) {
							expectedSize += 4;	// 最終アクセス日時
						}
						if (cretime) {
							expectedSize += 4;	// 作成日時
						}
						if (size2 >= expectedSize) {
							if (modtime) {
								// Each value is a 32-bit little-endian int, read in the fixed
								// order modified, access, create.
								modifiedTime.value = input.readIntLe();	// 最終更新日時
							}
							if (acctime) {
								accessTime.value = input.readIntLe();	// 最終アクセス日時
							}
							if (cretime) {
								createTime.value = input.readIntLe();	// 作成日時
							}
						} else {
							FileDialogs.report("bad zip: extended timestamp extra too short");
							result = null;
						}
					} else {
						FileDialogs.report("bad zip: extended timestamp extra too short");
						result = null;
					}
				}
			}
			break;
		case 1:
			{
				int tag2 = (Integer)tag;
				long size2 = (Long)size;
				if (tag2 == 1) {
					// A value already in modifiedTime is taken to mean a second tag-1 attribute,
					// which is reported.
					if (modifiedTime.value == null) {
						// Three 8-byte little-endian longs fill exactly 24 bytes; any other size
						// is reported without reading.
						if (size2 == 24) {
							modifiedTime.value = input.readLongLe();
							accessTime.value = input.readLongLe();
							createTime.value = input.readLongLe();
						} else {
							FileDialogs.report("bad zip: NTFS extra attribute tag 0x0001 size != 24");
							result = null;
						}
					} else {
						FileDialogs.report("bad zip: NTFS extra attribute tag 0x0001 repeated");
						result = null;
					}
				}
			}
			break;
		}
		return result;
	}
}
