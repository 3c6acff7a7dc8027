package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The friend match's game settings, chosen by the host in FriendMatchActivity: the handicap (a
 * teai_array label), the time control (a Shogi.timeTypes key), the host's side (HOST_SENTE,
 * HOST_GOTE or FURIGOMA) and whether each player may take back moves or use hints.
 */
public final class MatchSettings {
	@SerializedName("teai") public String teai;
	@SerializedName("timeType") public String timeType;
	@SerializedName("hostSide") public String hostSide;
	@SerializedName("mattaHost") public boolean mattaHost;
	@SerializedName("mattaGuest") public boolean mattaGuest;
	@SerializedName("hintHost") public boolean hintHost;
	@SerializedName("hintGuest") public boolean hintGuest;

	@Override
	public String toString() {
		return teai + "/" + timeType + "/" + hostSide;
	}
}
