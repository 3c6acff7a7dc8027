/*
 * Handles the answer of the clear-results dialog for ResultActivity and reloads the activity after
 * other actions. onBundleValue reads the chosen targets from the bundle, deletes or zeroes the
 * matching entries in the default SharedPreferences in one synchronous commit, copies the reset
 * rating and detail size into ShogiApplication, then refreshes every section and list of the
 * activity and toasts whether the commit succeeded.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

import net.daldalix.shogi.R;
import net.daldalix.shogi.ResultActivity;
import net.daldalix.shogi.ShogiApplication;

public final class ResultClearListener implements ActionListener, BundleResultListener {
    public final ResultActivity activity;

    public ResultClearListener(ResultActivity resultActivity) {
        this.activity = resultActivity;
    }

    @Override
    public void refreshAfterAction(int first, int second) {
        int requestCode = ResultActivity.REQUEST_CODE;
        this.activity.reload();
    }

    @Override
    public void onBundleValue(Bundle bundle, String key) {
        int requestCode = ResultActivity.REQUEST_CODE;
        Set<ResultTarget> parseTargets = ClearResultDialogFragment.parseTargets(bundle);
        // An empty selection does nothing: no preference change, no refresh and no toast.
        if (!parseTargets.isEmpty()) {
            ResultActivity resultActivity = this.activity;
            ShogiApplication shogiApplication = resultActivity.application;
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(shogiApplication.getApplicationContext());
            Pattern resultPattern = ResultPatterns.RESULT_PATTERN;
            boolean committed = true;
            if (!parseTargets.isEmpty()) {
                SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                // getAll returns a snapshot, so removals queued on the editor cannot disturb this
                // iteration.
                Iterator<String> it = defaultSharedPreferences.getAll().keySet().iterator();
                while (it.hasNext()) {
                    String next = it.next();
                    // A key is dropped if it belongs to any chosen category: RESULTS and
                    // CERTIFICATES by their patterns, DETAILS by the round pattern, STRATEGIES by
                    // the ST_WIN_, ST_LOSE_ or ST_DRAW_ prefix, so ST_DRAW_5 goes only when
                    // STRATEGIES is chosen. RATING and STREAKS match no keys and are only reset
                    // below.
                    if ((parseTargets.contains(ResultTarget.RESULTS) && ResultPatterns.RESULT_PATTERN.matcher(next).matches()) || ((parseTargets.contains(ResultTarget.DETAILS) && ResultPatterns.ROUND_PATTERN.matcher(next).matches()) || ((parseTargets.contains(ResultTarget.STRATEGIES) && (next.startsWith("ST_WIN_") || next.startsWith("ST_LOSE_") || next.startsWith("ST_DRAW_"))) || (parseTargets.contains(ResultTarget.CERTIFICATES) && ResultPatterns.CERT_PATTERN.matcher(next).matches())))) {
                        edit.remove(next);
                    }
                }
                // Removed detail entries are paired with a zeroed size and minimum index.
                if (parseTargets.contains(ResultTarget.DETAILS)) {
                    edit.putInt("GAME_RESULT_DETAIL_SIZE", 0);
                    edit.putInt("GAME_RESULT_DETAIL_MIN_IDX", 0);
                }
                if (parseTargets.contains(ResultTarget.RATING)) {
                    XmlUtils.putRating(edit, 0.0d);
                    edit.putInt("RATING_GAME_COUNT", 0);
                    edit.putInt("RATING_START", 0);
                }
                if (parseTargets.contains(ResultTarget.STREAKS)) {
                    edit.putInt("RENSHO", 0);
                    edit.putInt("RENSHO_MAX", 0);
                }
                if (parseTargets.contains(ResultTarget.CERTIFICATES)) {
                    edit.putInt("CERT_SIZE", 0);
                }
                // commit writes synchronously; its result picks the toast text and gates showing
                // the rating.
                committed = edit.commit();
            }
            if (parseTargets.contains(ResultTarget.RATING)) {
                // The rating is read back as the raw bits of a double under RATING, defaulting to
                // 0.0, and the application is told it changed.
                shogiApplication.rating = Double.longBitsToDouble(defaultSharedPreferences.getLong("RATING", Double.doubleToLongBits(0.0d)));
                shogiApplication.onRatingChanged();
            }
            if (parseTargets.contains(ResultTarget.DETAILS)) {
                shogiApplication.resultDetailSize = defaultSharedPreferences.getInt("GAME_RESULT_DETAIL_SIZE", 0);
            }
            // Every section is refreshed, whatever was cleared.
            resultActivity.refreshSummary();
            resultActivity.refreshResults();
            resultActivity.refreshDetails();
            resultActivity.refreshStrategies();
            resultActivity.refreshCertificates();
            resultActivity.refreshList(resultActivity.listMode);
            XmlUtils.showToast(resultActivity, resultActivity.getString(committed ? R.string.result_clear_done : R.string.result_clear_failed));
            // The rating display is updated only after a successful commit that included RATING.
            if (committed && parseTargets.contains(ResultTarget.RATING)) {
                resultActivity.showRating(resultActivity.application.getRatingState());
            }
        }
    }
}
