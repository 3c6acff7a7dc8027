package net.daldalix.shogi;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.TsumeProgress;

/**
 * The daily tsume list: the problem days up to today, newest first.
 */
public class TsumeActivity extends BaseActivity {
	public static final int DAYS = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> days = new ArrayList<>();
		int today = TsumeProgress.daysSinceEpoch();
		for (int day = today; day > today - DAYS && day >= 0; day--) {
			days.add(TsumeProgress.formatDayLabel(day));
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, days));
		setContentView(list);
	}
}
