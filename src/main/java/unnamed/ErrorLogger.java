package unnamed;

import android.util.Log;

/**
 * A ranking listener that only logs a failed request (kind 0: leaving the ranking).
 */
public final class ErrorLogger implements RankingListener {
   public final int kind;

   public ErrorLogger(int kind) {
      this.kind = kind;
   }

   @Override
   public final void onRankingResult(int result, int ranking, int total, String userId) {
      if (result != 0) {
         Log.e("Shogi#Ranking", "ranking request " + kind + " failed: " + result);
      }
   }
}
