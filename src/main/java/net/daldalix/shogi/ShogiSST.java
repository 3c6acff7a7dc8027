/*
 * Keeps a fixed-capacity list of move cells, all created in the constructor. Adds copy values into
 * the preallocated cells instead of storing the caller's objects, and m_nSize counts the cells in
 * use. clone makes a deep copy, so the two lists share no cells.
 */
package net.daldalix.shogi;

import java.io.Serializable;

public class ShogiSST implements Serializable, Cloneable{

	private final static String LOG_TAG="PiyoShogi#ShogiSST";

	public int m_nSize;
	public int m_nMaxSize;
	public ShogiSSTCell[] m_pArray;

	public ShogiSST(int nMaxSize) {
		m_nMaxSize = nMaxSize;
		m_pArray = new ShogiSSTCell[m_nMaxSize];
		m_nSize = 0;

		for(int i=0;i<m_nMaxSize;i++) {
			// Every slot is filled up front so add and deleteIndex can overwrite cells in place;
			// capacity never grows.
			m_pArray[i] = new ShogiSSTCell();
		}
	}

	public void add(ShogiSSTCell sst) {
		// Once full, further cells are silently dropped.
		if(m_nSize>=m_nMaxSize) {
			return;
		}
		m_pArray[m_nSize++].set(sst);
	}

	public void addUniq(ShogiSSTCell value) {
		if(m_nSize>=m_nMaxSize) {
			return;
		}
		for(int i=0;i<m_nSize;i++) {
			// Uses logical-move equality, so cells differing only in index, capture or status
			// count as duplicates and are skipped.
			if(m_pArray[i].isEquals(value)) {
				//同じデータがあるので追加しない
				return;
			}
		}
		m_pArray[m_nSize++].set(value);
	}

	public void clear() {
		// Only resets the count; old cell contents stay and are overwritten by later adds.
		m_nSize = 0;
	}

	@Override
	public ShogiSST clone() {
		ShogiSST nRet = null;
		try {
		nRet = (ShogiSST)super.clone();
		// Replaces the array shared by super.clone with per-cell clones; if cloning throws, null
		// is returned.
		nRet.m_pArray = new ShogiSSTCell[m_nMaxSize];
		for(int i=0;i<m_nMaxSize;i++) {
			nRet.m_pArray[i] = m_pArray[i].clone();
		}
		}
		catch (Exception e) {
		e.printStackTrace();
		}
		return nRet;
	}

	public void debugPrint() {
		for(int i=0;i<m_nSize;i++) {
			// The strings are built and discarded; nothing is printed here.
			m_pArray[i].getString();
		}
	}
	public void debugPrintKif() {
		for(int i=0;i<m_nSize;i++) {
			m_pArray[i].getStringKif();
		}
	}

	public void deleteIndex(int index) {
		if(index>=m_nSize) {
			//不正なので何もせずに戻る
			return;
		}

		//データをずらす
		for(int i=index;i<m_nSize-1;i++) {
			// Values are copied left one slot. Example: size 3, deleting index 0 copies cells 1
			// and 2 into 0 and 1, and size becomes 2.
			m_pArray[i].set(m_pArray[i+1]);
		}

		//1個詰める
		m_nSize--;
	}

	public void deleteSST(ShogiSSTCell sstCell) {
		int i;
		//削除対象を探す
		for(i=0;i<m_nSize;i++) {
			// Stops at the first logical match, so only one matching cell is removed.
			if(sstCell.isEquals(m_pArray[i])) {
				break;
			}
		}

		if(i<m_nSize) {
			//見つかったのでその位置のデータを消す
			deleteIndex(i);
		}
	}

	public void add(ShogiSST value) {
		// Appends each used cell of value in order; once this list is full, the rest are dropped.
		for(int i=0;i<(value.m_nSize);i++) {
			add(value.m_pArray[i]);
		}
	}

}
