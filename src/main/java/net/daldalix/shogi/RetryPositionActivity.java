/*
 * Lists the retry positions that RetryPositionRepository loads, one text row each, and returns the
 * tapped entry's id to the calling screen before it closes. The rows and m_Positions share one
 * order, so a row's position is also the index of its entry. The highlight compares entry ids with
 * the static s_nSelectedId, which outlives this screen, so the last choice stays marked the next
 * time the list opens.
 */
package net.daldalix.shogi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;

/**
 * The list of stored retry positions, newest first, by registration date, the computer's level
 * and the result so far. A tap plays the position (RETRY_POSITION_ID goes back to the game
 * screen); a long press offers to delete it.
 */
public class RetryPositionActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/** The id of the position chosen in the list, -1 for none. */
	public static long s_nSelectedId = -1L;

	public RetryPositionRepository m_Repository;
	public ListView m_List;
	public List<RetryPosition> m_Positions = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retry_position);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		// The repository is built once per screen. reloadList runs last so that the list view and
		// its listeners are in place before the adapter is set.
		m_Repository = new RetryPositionRepository(this, ShogiApplication.instance);
		m_List = findViewById(R.id.lstRetryPosition);
		m_List.setOnItemClickListener(this);
		m_List.setOnItemLongClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(v -> finish());
		reloadList();
	}

	public void reloadList() {
		m_Positions = m_Repository.load().positions;
		// Ids are yyyyMMddHHmmss numbers, so comparing b against a puts the latest registration
		// first, and row positions then follow this order.
		java.util.Collections.sort(m_Positions, (a, b) -> Long.compare(b.id, a.id));
		ArrayList<String> rows = new ArrayList<>();
		for (RetryPosition pos : m_Positions) {
			String result = pos.cleared ? getString(R.string.tsume_status_cleared)
					: getString(pos.attemptCount > 0 ? R.string.tsume_status_attempted : R.string.tsume_status_unattempted);
			rows.add(pos.getDateString() + " Lv" + pos.opponentLevel + "  " + result);
		}
		m_List.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				boolean chosen = m_Positions.get(position).id == s_nSelectedId;
				row.setBackgroundColor(getResources().getColor(chosen ? R.color.colorAppHighlightBackground : R.color.colorAppWhiteBackground));
				return row;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id is stored in the static field before finishing, so the next listing highlights
		// this row.
		s_nSelectedId = m_Positions.get(position).id;
		setResult(RESULT_OK, new Intent().putExtra("RETRY_POSITION_ID", s_nSelectedId));
		finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		new AlertDialog.Builder(this)
				.setMessage(R.string.retry_position_delete_confirm)
				.setPositiveButton(R.string.retry_position_delete, new RetryPositionDeleteListener(this, m_Positions.get(position)))
				.setNegativeButton(R.string.main_no, null)
				.show();
		return true;
	}
}
