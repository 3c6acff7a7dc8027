package net.daldalix.shogi;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import unnamed.BaseActivity;

/**
 * The list of stored retry positions, by registration date and the computer's level.
 */
public class RetryPositionActivity extends BaseActivity {
	/** The id of the position chosen in the list, -1 for none. */
	public static long s_nSelectedId = -1L;

	public RetryPositionRepository m_Repository;
	public ListView m_List;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_Repository = new RetryPositionRepository(this, ShogiApplication.instance);
		m_List = new ListView(this);
		setContentView(m_List);
		reloadList();
	}

	public void reloadList() {
		ArrayList<String> rows = new ArrayList<>();
		for (RetryPosition pos : m_Repository.load().positions) {
			rows.add(pos.getDateString() + " Lv" + pos.opponentLevel);
		}
		m_List.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
	}
}
