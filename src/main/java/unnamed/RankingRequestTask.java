/*
 * Runs one JSON POST through Util.postJSONString off the UI thread and hands the parsed outcome to
 * a listener when it completes. The campaign path stores the response's result, type and end_date.
 * The ranking path signs its request with a key from ServerApi.createAppKey and, for request type
 * 0, stores the returned id, ranking and total. doInBackground only writes the result fields and
 * onPostExecute reads them. mListener must hold a CampaignListener for task type 0 or a
 * RankingListener otherwise before the task finishes; if it is null, only an error is logged.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.daldalix.shogi.Util;

// Task type 0 checks a campaign code; any other type sends a ranking request
public final class RankingRequestTask extends AsyncTask {
   public final int mTaskType;
   /**
    * -1 marks a missing response or an unparseable one, and 99 marks a rejected user id or a
    * failed app key; other values come from the server's "result" field.
    */
   public int mResult = -1;
   public int mRanking = 0;
   public int mRatingCount = 0;
   public String mUserId;
   public Object mListener = null;
   public final int mRequestType;
   public final int mRatingClass;

   public RankingRequestTask(int requestType, int ratingClass, int taskType, String userId) {
      super();
      this.mTaskType = taskType;
      this.mUserId = userId;
      this.mRequestType = requestType;
      this.mRatingClass = ratingClass;
   }

   @Override
   public final Object doInBackground(Object[] array) {
      int taskType = this.mTaskType;
      int requestType = this.mRequestType;
      int ratingClass = this.mRatingClass;
      switch (taskType) {
         case 0: {
            String response = Util.postJSONString("https://www.game.example/app/campaign.php",
                  "{ \"cd\": \"" + escapeJson(this.mUserId) + "\", \"ope\": " + requestType + ", \"app_key\": " + ratingClass + " }");
            // Every failure in this path (no response, null parse, a missing or non-numeric field,
            // JSON that is not an object) resets the three outputs to -1, 0, 0.
            if (response == null) {
               this.mResult = -1;
               mRanking = 0;
               mRatingCount = 0;
            } else {
               try {
               JsonObject json = (JsonObject) new JsonParser().parse(response);
               if (json == null) {
                  this.mResult = -1;
                  mRanking = 0;
                  mRatingCount = 0;
               } else {
                  int result = json.get("result").getAsInt();
                  int type = json.get("type").getAsInt();
                  int endDate = json.get("end_date").getAsInt();
                  // The campaign path reuses mRanking and mRatingCount for the "type" and
                  // "end_date" values.
                  this.mResult = result;
                  mRanking = type;
                  mRatingCount = endDate;
               }
               } catch (Exception e) {
                  this.mResult = -1;
                  mRanking = 0;
                  mRatingCount = 0;
               }
            }
            return null;
         }
         default: {
            String userId = this.mUserId;
            // A null id, or an empty id with request type 9, yields 99 without any network call.
            if (userId != null && (requestType != 9 || !userId.isEmpty())) {
               String id = this.mUserId;
               // For request type 0 the rating class is appended to the key source; for example,
               // id "abc" with class 3 signs "abc3".
               String keySource = requestType == 0 ? id + ratingClass : id;
               String appKey;
               try {
                  appKey = ServerApi.createAppKey(keySource);
               } catch (Exception e) {
                  this.mResult = 99;
                  return null;
               }
               // Escaping keeps a quote or backslash in the id from ending the JSON string early.
               String currentId = escapeJson(this.mUserId);
               String response = Util.postJSONString("https://www.game.example/app/ranking.php",
                     requestType == 0
                     ? MiscUtils.buildLabeled("{ \"id\": \"", requestType, currentId, "\", \"ope\": ", ", \"rating\": ").append(ratingClass)
                     .append(", \"app_key\": \"").append(appKey).append("\" }").toString()
                     : MiscUtils.appendObjectString(MiscUtils.buildLabeled("{ \"id\": \"", requestType, currentId, "\", \"ope\": ", ", \"app_key\": \""), appKey, "\" }"));
               if (response == null) {
                  this.mResult = -1;
               } else {
                  try {
                     JsonObject json = (JsonObject) new JsonParser().parse(response);
                     if (json == null) {
                        this.mResult = -1;
                     } else if ((this.mResult = json.get("result").getAsInt()) == 0 && requestType == 0) {
                        // Only a zero result for request type 0 replaces mUserId, mRanking and
                        // mRatingCount; other results leave them unchanged.
                        this.mUserId = json.get("id").getAsString();
                        mRanking = json.get("ranking").getAsInt();
                        mRatingCount = json.get("total").getAsInt();
                     }
                  } catch (Exception e) {
                     this.mResult = -1;
                  }
               }
            } else {
               this.mResult = 99;
            }
            return null;
         }
      }
   }

   @Override
   public final void onPostExecute(Object result) {
      switch (mTaskType) {
         case 0: {
            CampaignListener listener = (CampaignListener) this.mListener;
            if (listener != null) {
               listener.onCampaignResult(this.mResult, mRanking, mRatingCount);
            } else {
               Log.e("PiyoShogi#Campaign",
                     "[ERROR] listener\u304c\u30bb\u30c3\u30c8\u3055\u308c\u3066\u3044\u306a\u3044");
            }
            return;
         }
         default: {
            RankingListener listener = (RankingListener) this.mListener;
            // Cleared before the callback so the ranking listener is not held after delivery; the
            // campaign path keeps its listener.
            this.mListener = null;
            if (listener != null) {
               int code = this.mResult;
               String userId = this.mUserId;
               listener.onRankingResult(code, mRanking, mRatingCount, userId);
            } else {
               Log.e("PiyoShogi#Ranking",
                     "[ERROR] listener\u304c\u30bb\u30c3\u30c8\u3055\u308c\u3066\u3044\u306a\u3044");
            }
            return;
         }
      }
   }

   // Escapes a value placed inside a JSON string literal
   private static String escapeJson(String value) {
      if (value == null) {
         return null;
      }
      // Backslashes are doubled first so that the backslashes added before quotes are not doubled
      // again: a"b becomes a\"b and a\b becomes a\\b.
      return value.replace("\\", "\\\\").replace("\"", "\\\"");
   }
}
