package unnamed;

/**
 * Receives the ranking server's reply to a RankingRequestTask of any other task type.
 */
public interface RankingListener {
   void onRankingResult(int result, int ranking, int total, String userId);
}
