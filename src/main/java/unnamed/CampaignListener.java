package unnamed;

/**
 * Receives the campaign server's reply to a RankingRequestTask of task type 0.
 */
public interface CampaignListener {
   void onCampaignResult(int result, int status, int endDate);
}
