/*
 * Represents one move as eleven fields whose defaults mean no owner (255), pass target (254) and
 * no capture (255). It converts to and from an eleven-short array in a fixed order, formats the
 * move as KIF or debug text, and compares moves either logically or exactly. setSSTFromUSI chains
 * Shogi.getSSTFromUSI, setFromShortArray and isStructurallyValidForMove, and succeeds only if all
 * three succeed.
 */
package net.daldalix.shogi;

import java.io.Serializable;

public class ShogiSSTCell implements Serializable, Cloneable {

	private final static String LOG_TAG = "PiyoShogi#ShogiSSTCell";
	public static final int SST_ARRAY_SIZE = 11;

	public static final int STATUS_MIN = 0;
	public static final int STATUS_MAX = 12;

	public short m_nSrcIndex = 0;
	public short m_nSrcKind = 0;    //駒種
	public short m_nSrcOwner = 255;    //0:先手 1:後手 255:無効
	public short m_nSrcPos = 255;    //255:持ち駒
	public boolean m_bSrcNari = false;    //成り判定
	public short m_nAfterPos = 254;    //254:パス
	public boolean m_bAfterNari = false;    //成り判定
	public short m_nGetIndex = 255;    //255:取駒なし
	public short m_nGetKind = 0;
	public boolean m_bGetNari = false;    //成り判定
	public short m_nStatus = 0;    //手の状態(2以上:終局)

	/**
	 * SST（1STEPでの動作内容をデータとして抽象化したもの）の座標が盤面座標上か判定する。
	 * @param moveSquare SSTの座標
	 * @return true:盤面座標である／false:盤面座標ではない
	 */
	private static boolean isBoardPosition(int moveSquare) {
		// Squares are encoded as 11 + 10*y + x with x and y in 0..8. Example: 11 maps to (0,0), 99
		// to (8,8), and 20 gives x=9 and is rejected; 254 and 255 give y above 8 and are rejected.
		int adjustedSquare = moveSquare - 11;
		if (adjustedSquare < 0) {
			return false;
		}

		int y = adjustedSquare / 10;
		int x = adjustedSquare % 10;
		return (x >= 0 && x < 9) && (y >= 0 && y < 9);
	}

	//CLONE
	@Override
	public ShogiSSTCell clone() {
		ShogiSSTCell nRet = null;
		try {
			// A shallow clone is a full copy here because every field is primitive.
			nRet = (ShogiSSTCell)super.clone();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return nRet;
	}

	//各要素を11個のshort配列にして返す
	public short[] convShortArray() {
		// This order is the contract read back by setFromShortArray and passed to Shogi.getUSI;
		// booleans become 0 or 1.
		short[] ret = {
				m_nSrcIndex, m_nSrcKind, m_nSrcOwner, m_nSrcPos,
				(short)(m_bSrcNari?1:0), m_nAfterPos, (short)(m_bAfterNari?1:0),
				m_nGetIndex, m_nGetKind, (short)(m_bGetNari?1:0),
				m_nStatus
		};
		return ret;
	}

	//KIF表示用の手の入ったStringを返す // ▲２五歩(24)
	public String getKIFString(ShogiSSTCell sst0) {
		String strFu = "";

		// Status 2 and above means the game has ended; status-2 indexes the terminal names, so
		// statuses 2 to 10 get a specific name and 11 or 12 get the generic fallback.
		if (m_nStatus >= 2) {
			String[] strTerminalMove = {"投了", "中断", "持将棋", "千日手", "詰み", "切れ負け", "反則勝ち", "持将棋", "持将棋"};
			int nTerminal = m_nStatus - 2;
			strFu += nTerminal < strTerminalMove.length ? strTerminalMove[nTerminal] : "終局";
			return strFu;
		}

		if (m_nSrcOwner == 255) {
			strFu = "無効な手";
			return strFu;
		} else if (m_nSrcOwner == 0) {
			strFu = "▲";
		} else {
			strFu = "△";
		}

		// A pass keeps the side mark and returns before any coordinate conversion.
		if (isPass()) {
			strFu += "パス";
			return strFu;
		}

		String[] strSuji = {"０", "１", "２", "３", "４", "５", "６", "７", "８", "９"};
		String[] strDan = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
		String[] strKoma = {"玉", "飛", "角", "金", "銀", "桂", "香", "歩", "玉", "龍", "馬", "金", "成銀", "成桂", "成香", "と"};

		// Source coordinates are computed even for drops but are used only when m_nSrcPos is not
		// 255.
		int nSrcSuji = 9 - Shogi.posToX(m_nSrcPos);    //0-8->9-1(筋)
		int nSrcDan = Shogi.posToY(m_nSrcPos) + 1;        //0-8->1-9(段)
		int nAfterSuji = 9 - Shogi.posToX(m_nAfterPos);    //0-8->9-1(筋)
		int nAfterDan = Shogi.posToY(m_nAfterPos) + 1;        //0-8->1-9(段)
		// Promoted kinds sit 8 entries later in strKoma. Example: kind 7 promoted gives index 15.
		int nSrcKind = m_nSrcKind + (m_bSrcNari ? 8 : 0);    //0-7->0-15

		// sst0 is the previous move and must be non-null; if it is valid and landed on the same
		// square, the same-square form replaces the destination coordinates.
		if (sst0.isValid() && (sst0.m_nAfterPos == m_nAfterPos)) {
			strFu += "同　";
		} else {
			strFu += strSuji[nAfterSuji];
			strFu += strDan[nAfterDan];
		}
		strFu += strKoma[nSrcKind];
		if (m_bAfterNari) {
			strFu += "成";
		}
		if (m_nSrcPos != 255) {
			strFu += String.format("(%d%d)", nSrcSuji, nSrcDan);
		} else {
			strFu += "打";
		}

		return strFu;
	}

	public String getString() {
		String strOut =
				String.format("駒idx:%d 駒種類:%d 持ち主:%d 位置:%d(%d%d) 成り:%b 移動先:%d(%d%d) 移動後成り:%b " +
								"取駒idx:%d 取駒種類:%d 取駒成り:%b 状態:%d",
						m_nSrcIndex, m_nSrcKind, m_nSrcOwner, m_nSrcPos, 9 - Shogi.posToX(m_nSrcPos), Shogi.posToY(m_nSrcPos) + 1,
						m_bSrcNari, m_nAfterPos, 9 - Shogi.posToX(m_nAfterPos), Shogi.posToY(m_nAfterPos) + 1, m_bAfterNari,
						m_nGetIndex, m_nGetKind, m_bGetNari,
						m_nStatus);

		return strOut;
	}

	//棋譜表示用の手の入ったStringを返す	// 持ち主+移動先座標+駒種類+移動元(打)+移動後成り
	public String getStringKif() {
		// Status, pass and validity are not checked here; any owner other than 0, including 255,
		// gets the second player's mark.
		String strRet = (m_nSrcOwner == 0 ? "▲" : "△");

		strRet = strRet.concat(String.format("%d%d",
				9 - Shogi.posToX(m_nAfterPos), Shogi.posToY(m_nAfterPos) + 1));    //筋・段

		// Shogi.komaNames is indexed with the same promoted offset of 8 used in getKIFString.
		strRet += Shogi.komaNames[(m_bSrcNari ? 1 : 0) * 8 + m_nSrcKind];    //駒種類＋成り

		//持ち駒からかそれ以外からか
		strRet += m_nSrcPos == 255 ? "打"
				: String.format("(%d%d)",
				9 - Shogi.posToX(m_nSrcPos), Shogi.posToY(m_nSrcPos) + 1);

		strRet += m_bAfterNari ? "成" : "";


		return strRet;
	}

	public String getUSIString(Shogi shogi) {
		short[] sstArray = convShortArray();
		String strRet = shogi.getUSI(sstArray);
		return strRet;

	}

	/**
	 * logicalMoveとしての同値性。
	 */
	public boolean isEquals(ShogiSSTCell compare) {
		// Ignores source index, capture fields and status; ShogiSST.addUniq and deleteSST depend
		// on this looser match.
		return isSameLogicalMove(compare);
	}

	//移動先が254か（パス用移動）
	public boolean isPass() {
		if (m_nAfterPos == 254) {
			return true;
		}
		return false;
	}

	/**
	 * 動く駒、移動先、成りフラグだけでSSTを比較する。
	 */
	public boolean isSameLogicalMove(ShogiSSTCell compare) {
		if (compare == null) {
			return false;
		}

		// Compares the six fields that identify the move itself.
		return m_nSrcKind == compare.m_nSrcKind
				&& m_nSrcOwner == compare.m_nSrcOwner
				&& m_nSrcPos == compare.m_nSrcPos
				&& m_bSrcNari == compare.m_bSrcNari
				&& m_nAfterPos == compare.m_nAfterPos
				&& m_bAfterNari == compare.m_bAfterNari;
	}

	/**
	 * 厳密一致。
	 * indexや取駒情報まで含めて、同じネイティブSSTかを判定する。
	 */
	public boolean isSameNativeMove(ShogiSSTCell compare) {
		if (compare == null) {
			return false;
		}

		// Adds the remaining five fields, so all eleven fields must match.
		return isSameLogicalMove(compare)
				&& m_nSrcIndex == compare.m_nSrcIndex
				&& m_nGetIndex == compare.m_nGetIndex
				&& m_nGetKind == compare.m_nGetKind
				&& m_bGetNari == compare.m_bGetNari
				&& m_nStatus == compare.m_nStatus;
	}

	/**
	 * SSTの型・座標が指し手として破綻していないか確認する。
	 */
	public boolean isStructurallyValidForMove() {
		// Checks run in order: owner 0 or 1, status 0 to 12, kind 0 to 7; a pass is then accepted
		// with status 0 or 1.
		if (m_nSrcOwner != 0 && m_nSrcOwner != 1) {
			return false;
		}
		if (m_nStatus < STATUS_MIN || m_nStatus > STATUS_MAX) {
			return false;
		}
		if (m_nSrcKind < 0 || m_nSrcKind > 7) {
			return false;
		}

		if (isPass()) {
			return m_nStatus == 0 || m_nStatus == 1;
		}
		// Any move other than a pass must have status 0, so terminal entries fail here.
		if (m_nStatus != 0) {
			return false;
		}
		// A source of 255 (drop) skips the board check; the destination must always be on the
		// board.
		if (m_nSrcPos != 255 && !isBoardPosition(m_nSrcPos)) {
			return false;
		}
		if (!isBoardPosition(m_nAfterPos)) {
			return false;
		}
		// The captured kind is checked only when a capture index is present.
		if (m_nGetIndex != 255 && (m_nGetKind < 0 || m_nGetKind > 7)) {
			return false;
		}
		return true;
	}

	public boolean isValid() {
		// Validity depends only on the owner; other fields are not examined.
		if (m_nSrcOwner == 255) {
			return false;
		}
		return true;
	}

	//SSTセット
	public void set(ShogiSSTCell sst) {
		m_nSrcIndex = sst.m_nSrcIndex;
		m_nSrcKind = sst.m_nSrcKind;
		m_nSrcOwner = sst.m_nSrcOwner;
		m_nSrcPos = sst.m_nSrcPos;
		m_bSrcNari = sst.m_bSrcNari;
		m_nAfterPos = sst.m_nAfterPos;
		m_bAfterNari = sst.m_bAfterNari;
		m_nGetIndex = sst.m_nGetIndex;
		m_nGetKind = sst.m_nGetKind;
		m_bGetNari = sst.m_bGetNari;
		m_nStatus = sst.m_nStatus;

	}

	/**
	 * convShortArray()と同じ順でSSTの各要素を設定する。
	 * 要素数が不足せず、値が範囲内であればtrueを返す。
	 */
	public boolean setFromShortArray(short[] sstArray) {
		// Indexes 4, 6 and 9 must be 0 or 1, and index 10 must be 0 to STATUS_MAX; other elements
		// are not range-checked here. All checks come before assignment, so a rejected array
		// leaves this cell unchanged.
		if (sstArray == null || sstArray.length < SST_ARRAY_SIZE) {
			return false;
		}
		if (sstArray[4] < 0 || sstArray[4] > 1
				|| sstArray[6] < 0 || sstArray[6] > 1
				|| sstArray[9] < 0 || sstArray[9] > 1
				|| sstArray[10] < 0 || sstArray[10] > STATUS_MAX) {
			return false;
		}

		m_nSrcIndex = sstArray[0];
		m_nSrcKind = sstArray[1];
		m_nSrcOwner = sstArray[2];
		m_nSrcPos = sstArray[3];
		m_bSrcNari = sstArray[4] == 1;
		m_nAfterPos = sstArray[5];
		m_bAfterNari = sstArray[6] == 1;
		m_nGetIndex = sstArray[7];
		m_nGetKind = sstArray[8];
		m_bGetNari = sstArray[9] == 1;
		m_nStatus = sstArray[10];
		return true;
	}

	/**
	 * USI文字列からSSTを設定する。
	 * いずれかの変換・設定エラーが発生したらfalseが戻るので適切に処理すること。
	 */
	public boolean setSSTFromUSI(Shogi shogi, String usi) {
		short[] sstArray = new short[SST_ARRAY_SIZE];
		// If the structural check after setFromShortArray fails, the fields have already been
		// overwritten by the parsed values even though false is returned.
		if (!shogi.getSSTFromUSI(sstArray, usi)) {
			return false;
		}
		return setFromShortArray(sstArray) && isStructurallyValidForMove();
	}
}
