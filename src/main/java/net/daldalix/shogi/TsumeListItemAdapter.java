/*
 * Backs a list view of TsumeResult rows: each row shows the record's day from
 * TsumeResult.getDateString and its marks from getString. Rows alternate between two background
 * colours. The row at the selected position given to the constructor gets a highlight colour
 * instead. The adapter keeps the list reference it was given, and the selected position is fixed
 * when the adapter is built.
 */
package net.daldalix.shogi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class TsumeListItemAdapter extends BaseAdapter {

	private static final String LOG_TAG = "PiyoShogi#TsumeListItemAdapter";

	// コンストラクタ宣言
	public TsumeListItemAdapter(Context context, List<TsumeResult> items, int nSelectPos) {
		super();
		this.context = context;
		this.items = items;
		this.m_nSelectPos = nSelectPos;
	}

	// アイテムの個数を返す
	public int getCount() {
		return this.items.size();
	}
	// アイテムを返す
	public Object getItem(int position) {
		return this.items.get(position);
	}
	// アイテムのIDを返す
	public long getItemId(int position) {
		// The position serves as the id, so an id follows the row's place in the list rather than
		// a particular record.
		return position;
	}
	// アイテムを表示する
	public View getView (int position, View convertView, ViewGroup parent) {
		// 1行分のレイアウトを作成する
		if (convertView == null) {
			// A recycled row view is reused as is, so the background must be set again below for
			// every shown row; otherwise a reused highlighted row would keep its colour.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_item_tsume, parent, false);
		}

		TextView lblDate = (TextView) convertView.findViewById(R.id.lblDate);
		TextView lblStatus = (TextView) convertView.findViewById(R.id.lblStatus);

		if (position < items.size()) {
			TsumeResult result = items.get(position);
			lblDate.setText(TsumeResult.getDateString(result.m_nDateIdx));
			lblStatus.setText(result.getString());

			int nColor;
			// Selection takes precedence over striping: with selection 3, row 3 is highlighted
			// while rows 2 and 4 keep the even colour and row 5 the odd one.
			if (position == m_nSelectPos) {
				nColor = context.getResources().getColor(R.color.colorAppHighlightBackground); // 選択中セル色
			} else {
				if (position % 2 == 0) {
					nColor = context.getResources().getColor(R.color.colorAppLightBackground);	// Zebra1色
				} else {
					nColor = context.getResources().getColor(R.color.colorAppWhiteBackground);	// Zebra2色
				}
			}
			convertView.setBackgroundColor(nColor);
		}
		return convertView;
	}
	// メンバ変数定義
	private Context context;
	private List<TsumeResult> items;
	private int m_nSelectPos;
}
