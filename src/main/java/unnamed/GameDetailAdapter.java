/*
 * Fills a list of saved game records, one row per PrefsSettings in games, using activity as the
 * context and app for level names, ratings and handicap labels. getView reuses or inflates a row,
 * then sets several fields. These are the date, time-control label, level icon and name, rating,
 * side, move count and a colored result. A memo line is assembled from several record flags. The
 * games, activity and app fields have no setters here and must be assigned before the list asks
 * for rows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.daldalix.shogi.R;
import net.daldalix.shogi.ResultActivity;
import net.daldalix.shogi.Shogi;
import net.daldalix.shogi.ShogiApplication;

public final class GameDetailAdapter extends BaseAdapter {

    /**
     * Elements are cast to PrefsSettings in getView.
     */
    public ArrayList games;

    public ResultActivity activity;

    public ShogiApplication app;

    @Override
    public final int getCount() {
        return this.games.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.games.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the id, so ids only stay meaningful while the list order is
        // unchanged.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater;
        View inflate;
        ArrayList arrayList = this.games;
        Context context = this.activity;
        ShogiApplication shogiApplication = this.app;
        // A new row is inflated only when no recycled view is offered; a recycled one is refilled
        // below.
        if (view == null) {
            layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
            inflate = layoutInflater.inflate(R.layout.list_item_game_detail, viewGroup, false);
        } else {
            inflate = view;
        }
        TextView textView = inflate.findViewById(R.id.txtDate);
        TextView textView2 = inflate.findViewById(R.id.txtTimeType);
        ImageView imageView = inflate.findViewById(R.id.imgHiyoko);
        TextView textView3 = inflate.findViewById(R.id.txtName);
        TextView textView4 = inflate.findViewById(R.id.txtRating);
        TextView textView5 = inflate.findViewById(R.id.txtSide);
        TextView textView6 = inflate.findViewById(R.id.txtTurnNum);
        TextView textView7 = inflate.findViewById(R.id.txtResult);
        TextView textView8 = inflate.findViewById(R.id.txtMemo);
        // A position outside the list returns the row unfilled, so a recycled view keeps its
        // earlier contents.
        if (i < arrayList.size()) {
            PrefsSettings prefsSettings = (PrefsSettings) arrayList.get(i);
            String string;
            // Backgrounds alternate by parity, starting with the white color on row 0.
            if (i % 2 == 0) {
                inflate.setBackgroundColor(context.getResources().getColor(R.color.colorAppWhiteBackground));
            } else {
                inflate.setBackgroundColor(context.getResources().getColor(R.color.colorAppLightBackground));
            }
            // status holds three decimal fields: 123456 yields 12 (status/10000), 34
            // ((status%10000)/100) and 56 (status%100), which fill the date format string.
            textView.setText(String.format(AppContextHolder.context.getString(R.string.ios_cmn_date), Integer.valueOf(prefsSettings.status / 10000), Integer.valueOf((prefsSettings.status % 10000) / 100), Integer.valueOf(prefsSettings.status % 100)));
            String str = prefsSettings.label;
            String[] labels = AppContextHolder.getStringArray(R.array.time_type_array);
            string = str;
            // replace the stored time type key with its display label
            for (int i2 = 1; i2 < 17; i2++) {
                // The search starts at 1, so index 0 is never matched; a label matching none of
                // keys 1 to 16 is shown as stored.
                if (Shogi.timeTypeKeys[i2].equals(str)) {
                    string = labels[i2];
                    break;
                }
            }
            textView2.setText(string);
            String text;
            // level is 1-based while levelIcons is indexed from 0, so level 1 shows the first
            // icon.
            imageView.setImageResource(ShogiApplication.levelIcons[prefsSettings.level - 1]);
            textView3.setText(shogiApplication.getLevelName(prefsSettings.level, 1));
            textView4.setText("R " + prefsSettings.count + " (" + ShogiApplication.getRatingRank(prefsSettings.count) + ")");
            // A positive interval other than 17, or exactly -2, picks the shitate/uwate string
            // pair. Anything else, including 0, 17 and -1, picks the sente/gote pair. Within
            // either pair, delay 0 selects the first string.
            if (prefsSettings.interval > 0 && prefsSettings.interval != 17 || prefsSettings.interval == -2) {
                text = prefsSettings.delay == 0 ? AppContextHolder.context.getString(R.string.ios_main_mess_shitate) : AppContextHolder.context.getString(R.string.ios_main_mess_uwate);
            } else {
                text = prefsSettings.delay == 0 ? AppContextHolder.context.getString(R.string.ios_main_mess_sente) : AppContextHolder.context.getString(R.string.ios_main_mess_gote);
            }
            textView5.setText(text);
            // A limit of -1 means no move count, so the text is left empty.
            if (prefsSettings.limit != -1) {
                text = PrefsHelper.appendString(AppContextHolder.context, R.string.ui_game_detail_list_item_adapter_114, new StringBuilder().append(String.valueOf(prefsSettings.limit)));
            } else {
                text = "";
            }
            textView6.setText(text);
            int color;
            // Modes 0 and any unlisted value share the same text color; unlisted modes also get
            // empty text.
            switch (prefsSettings.mode) {
                case 0:
                    text = AppContextHolder.context.getString(R.string.kif_list_result_draw);
                    color = -16777216;
                    break;
                case 1:
                    text = AppContextHolder.context.getString(R.string.ios_game_result_lbl_win);
                    color = -65536;
                    break;
                case -1:
                    text = AppContextHolder.context.getString(R.string.ui_game_detail_list_item_adapter_120);
                    color = -16776961;
                    break;
                default:
                    text = "";
                    color = -16777216;
                    break;
            }
            textView7.setText(text);
            textView7.setTextColor(color);
            // The memo begins with rated or unrated text, followed by score and subScore through
            // the format string, then the active or inactive text.
            String string2 = PrefsHelper.builderOf(ShogiApplication.isRatedGame(prefsSettings) ? AppContextHolder.context.getString(R.string.ui_game_detail_list_item_adapter_126) : AppContextHolder.context.getString(R.string.ui_game_detail_list_item_adapter_126_2)).append(String.format(AppContextHolder.context.getString(R.string.ui_game_detail_list_item_adapter_127), Integer.valueOf(prefsSettings.score), Integer.valueOf(prefsSettings.subScore))).toString();
            StringBuilder stringBuilder = new StringBuilder(string2);
            int i3 = prefsSettings.active ? R.string.ui_game_detail_list_item_adapter_128 : R.string.ui_game_detail_list_item_adapter_128_2;
            text = stringBuilder.append(AppContextHolder.context.getString(i3)).toString();
            // A non-negative interval adds the teai_array name chosen by getHandicapIndex, plus
            // one more string when preloaded. A negative interval is combined with the position
            // string instead.
            if (prefsSettings.interval >= 0) {
                string = new StringBuilder(text).append(shogiApplication.getResources().getStringArray(R.array.teai_array)[shogiApplication.getHandicapIndex(prefsSettings.interval)]).toString();
                if (prefsSettings.preloaded) {
                    text = PrefsHelper.appendString(AppContextHolder.context, R.string.ui_game_detail_list_item_adapter_133, new StringBuilder(string));
                } else {
                    text = string;
                }
            } else {
                text = PrefsHelper.appendString(AppContextHolder.context, R.string.ios_cmn_position, new StringBuilder(text));
            }
            if (prefsSettings.cached) {
                text = PrefsHelper.appendString(AppContextHolder.context, R.string.ios_cmn_3_choice_short, new StringBuilder(text));
            }
            // A non-empty tag is put on its own line at the end; tag must be non-null, since
            // equals is called on it.
            if (!prefsSettings.tag.equals("")) {
                text = ExceptionFactory.startBuilder(text, "\n").append(prefsSettings.tag).toString();
            }
            textView8.setText(text);
        }
        return inflate;
    }
}
