package net.daldalix.shogi;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.TsumeProgress;

/**
 * The daily tsume list: a row a day, newest first, with the cleared marks of its levels. A tap on
 * a day offers its levels with their status; the chosen one goes back to the game screen
 * (TSUME_DATE_IDX, TSUME_LEVEL), which starts it in tsume mode. The favourites box keeps only the
 * days with a favourite level.
 */
public class TsumeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/** The day chosen last, highlighted in the list; -1 for none. */
	public static int s_nSelectedDay = -1;

	public ShogiApplication m_Application;
	public ArrayList<TsumeResult> m_Items = new ArrayList<>();
	public ListView m_List;
	public CheckBox m_chkFavOnly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tsume);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		m_Application = ShogiApplication.instance;
		m_List = findViewById(R.id.lstTsume);
		m_List.setOnItemClickListener(this);
		m_chkFavOnly = findViewById(R.id.chkFavOnly);
		m_chkFavOnly.setOnCheckedChangeListener((b, checked) -> reloadList());
		findViewById(R.id.btnBack).setOnClickListener(v -> finish());
		reloadList();
	}

	public void reloadList() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		m_Items = new ArrayList<>();
		int select = -1;
		for (int day = TsumeResult.getTodayIdx(); day >= 0; day--) {
			if (m_chkFavOnly.isChecked() && m_Application.getTsumeFav(day) == 0) {
				continue;
			}
			TsumeResult result = new TsumeResult();
			result.m_nDateIdx = day;
			result.m_bResult0 = pref.getBoolean("TR0_" + day, false);
			result.m_bResult1 = pref.getBoolean("TR1_" + day, false);
			result.m_bResult2 = pref.getBoolean("TR2_" + day, false);
			result.m_bResult3 = pref.getBoolean("TR3_" + day, false);
			if (day == s_nSelectedDay) {
				select = m_Items.size();
			}
			m_Items.add(result);
		}
		m_List.setAdapter(new TsumeListItemAdapter(this, m_Items, select));
		if (select > 0) {
			m_List.setSelection(select - 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		s_nSelectedDay = m_Items.get(position).m_nDateIdx;
		showLevels(s_nSelectedDay);
	}

	/** The day's levels with their status (best time when cleared) and favourite mark. */
	public void showLevels(int day) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		int attempted = pref.getInt("TA_" + day, 0);
		int fav = m_Application.getTsumeFav(day);
		String[] labels = new String[DailyProblems.TSUME_LEVELS];
		for (int level = 0; level < labels.length; level++) {
			String status = TsumeProgress.getStatusText(this, pref.getBoolean("TR" + level + "_" + day, false),
					TsumeProgress.hasLevelBit(attempted, level), pref.getInt("TT" + level + "_" + day, -1));
			labels[level] = TsumeProgress.getLevelName(level) + "  " + status + ((fav >> level & 1) != 0 ? getString(R.string.tsume_favourite_mark) : "");
		}
		new AlertDialog.Builder(this)
				.setTitle(TsumeProgress.formatDayLabel(day))
				.setItems(labels, (d, level) -> {
					setResult(RESULT_OK, new Intent().putExtra("TSUME_DATE_IDX", day).putExtra("TSUME_LEVEL", level));
					finish();
				})
				.show();
	}
}
