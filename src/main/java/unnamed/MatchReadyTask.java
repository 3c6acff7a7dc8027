package unnamed;

import java.util.Arrays;

import net.daldalix.shogi.MainActivity;
import net.daldalix.shogi.MatchInfo;
import net.daldalix.shogi.R;
import net.daldalix.shogi.Shogi;
import net.daldalix.shogi.ShogiApplication;

/**
 * Posted to the main thread at MATCH_READY: the game screen starts the friend match's game with
 * the host's settings (handicap, time control, hints for this player), this player on the side the server gave, and the
 * players' names; the other side is played through the match server. Kind 15 is the only one.
 */
public final class MatchReadyTask implements Runnable {
	public final MatchManager owner;
	public final MatchInfo info;

	public MatchReadyTask(int kind, MatchManager owner, MatchInfo info) {
		this.owner = owner;
		this.info = info;
	}

	@Override
	public void run() {
		Shogi shogi = owner.listener.owner;
		MatchSettings settings = info.settings != null ? info.settings : new MatchSettings();
		int teai = Arrays.asList(AppContextHolder.getStringArray(R.array.teai_array)).indexOf(settings.teai);
		shogi.m_nStartIdx = teai < 0 ? 0 : ShogiApplication.instance.teaiTable[teai];
		shogi.m_nTimeType = Math.max(0, Arrays.asList(Shogi.timeTypes).indexOf(settings.timeType));
		// 対局の種類 0: 自分が先手(下手)、1: 自分が後手(上手)
		shogi.m_nGameType = "GOTE".equals(info.side) ? 1 : 0;
		boolean hostSente = "HOST".equals(info.youAre) == (shogi.m_nGameType == 0);
		String host = info.names != null && info.names.host != null ? info.names.host : "";
		String guest = info.names != null && info.names.guest != null ? info.names.guest : "";
		shogi.m_sPlayerNameSente = hostSente ? host : guest;
		shogi.m_sPlayerNameGote = hostSente ? guest : host;
		shogi.m_nGameMode = Shogi.MODE_ONLINE;
		shogi.m_bRatingTarget = false;
		shogi.m_bSuggestMode = false;
		shogi.onlineHintAllowed = "HOST".equals(info.youAre) ? settings.hintHost : settings.hintGuest;
		shogi.matchInProgress = true;
		shogi.matchWaiting = false;
		shogi.matchFinished = false;
		shogi.peerDisconnected = false;
		shogi.startGame();
		MainActivity activity = shogi.mainActivity;
		if (activity != null) {
			activity.gameActive = true;
			activity.autoReplay = false;
			activity.clearMessage();
			activity.m_BoardView.loadHandBitmaps();
			activity.updateTitle(shogi.getKifuTitle(0));
			activity.refreshViews();
		}
	}
}
