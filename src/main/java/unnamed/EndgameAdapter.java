package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.daldalix.shogi.EndGameActivity;
import net.daldalix.shogi.R;

/**
 * The rows of the daily endgame list: a day's date and its status (opened, or the best level
 * cleared); rows that can't be opened are dimmed, the last chosen row is highlighted.
 */
public final class EndgameAdapter extends BaseAdapter {
	public EndGameActivity owner;
	/** EndgameCountProvider rows. */
	public ArrayList items;
	/** The highlighted row, -1 for none. */
	public int selected = -1;

	public EndgameAdapter(int kind) {
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return ((EndgameCountProvider) items.get(position)).enabled;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(owner).inflate(R.layout.list_item_tsume, parent, false);
		}
		EndgameCountProvider data = (EndgameCountProvider) items.get(position);
		((TextView) convertView.findViewById(R.id.lblDate)).setText(EndgameCountProvider.getDateLabel(data.day));
		String status = data.status < 0 ? "" : data.status == 0 ? owner.getString(R.string.endgame_status_opened)
				: owner.getString(R.string.endgame_status_cleared, data.status);
		((TextView) convertView.findViewById(R.id.lblStatus)).setText(status);
		int color = position == selected ? R.color.colorAppHighlightBackground
				: position % 2 == 0 ? R.color.colorAppLightBackground : R.color.colorAppWhiteBackground;
		convertView.setBackgroundColor(owner.getResources().getColor(color));
		convertView.setAlpha(data.enabled ? 1.0f : 0.4f);
		return convertView;
	}
}
