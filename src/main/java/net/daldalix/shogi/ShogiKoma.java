/*
 * Holds one piece as kind, owner, board position and promotion flag, with field-by-field
 * comparison and copying; position 255 marks a piece in hand.
 */
package net.daldalix.shogi;

import java.io.Serializable;

public class ShogiKoma implements Serializable {

	private final static String LOG_TAG = "PiyoShogi#ShogiKoma";

	//駒種別
	public byte m_nKind;

	//持ち主(0=先手/1=後手)
	public byte m_nOwner;

	//位置(255=持ち駒)
	public short m_nPos;

	//成り
	public byte m_bNari;

	public boolean isEqual(ShogiKoma koma) {
		boolean bEqual = true;
		// Equal only when all four fields match; a null argument throws NullPointerException.
		if (m_nKind != koma.m_nKind) {
			bEqual = false;
		} else if (m_nOwner != koma.m_nOwner) {
			bEqual = false;
		} else if (m_nPos != koma.m_nPos) {
			bEqual = false;
		} else if (m_bNari != koma.m_bNari) {
			bEqual = false;
		}
		return bEqual;
	}

	//持ち駒か？
	public boolean isMochigoma() {
		boolean b = false;
		if (m_nPos == 255) {
			b = true;
		}
		return b;
	}

	public void set(ShogiKoma koma) {
		m_nKind = koma.m_nKind;
		m_nOwner = koma.m_nOwner;
		m_nPos = koma.m_nPos;
		m_bNari = koma.m_bNari;
	}

	public void set(int type, int side, int pos, int bPro) {
		// Values are narrowed by casting, so numbers outside the byte or short range wrap.
		m_nKind = (byte) type;
		m_nOwner = (byte) side;
		m_nPos = (short) pos;
		m_bNari = (byte) bPro;
	}

	public void set(byte type, byte side, byte pos, byte bPro) {
		m_nKind = type;
		m_nOwner = side;
		m_nPos = pos;
		m_bNari = bPro;
	}
}
