/*
 * Plays friend matches end to end between two ScreenDriver game screens, each with its own Shogi
 * game and MatchManager client, against the match server from StandInServer.forTests(). Socket
 * traffic runs on other threads, so every check goes through await, which idles the main looper
 * and polls a condition for up to 15 seconds. secondPlayer puts a new Shogi into the application
 * before launching, so the second screen gets a game of its own. hold parks a client's callback
 * executor behind a latch, which lets a test force an order between a message and a local action.
 * One test uses it to make an undo answer arrive after a move, and another to have the opponent
 * move before a drop is noticed.
 */
package net.daldalix.shogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.daldalix.shogi.standin.MatchServer;
import net.daldalix.shogi.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.ConnectionState;
import unnamed.MatchManager;

/** Friend matches: two game screens, each with its own game and client, against the stand-in match server. */
@RunWith(RobolectricTestRunner.class)
public class FriendMatchTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.forTests();
	}

	/** A second game screen with a game of its own (another phone). */
	static ScreenDriver secondPlayer() throws Exception {
		// Points the application at a new Shogi, wired by hand to the app and its context, before
		// the second screen is launched.
		ShogiApplication app = ShogiApplication.instance;
		app.shogi = new Shogi();
		app.shogi.app = app;
		app.shogi.m_Context = app.getApplicationContext();
		return ScreenDriver.launch();
	}

	static Intent lobby(String role, String id, String name) {
		// These are the extras the game screen reads to enter a lobby: role HOST or GUEST, lobby
		// id and player name. Host tests add rule extras such as TEAI, TIME_TYPE and HOST_SIDE.
		return new Intent().putExtra("MATCH_ROLE", role).putExtra("LOBBY_ID", id).putExtra("PLAYER_NAME", name);
	}

	static MatchManager client(ScreenDriver d) {
		return d.game().onlineMatch.peer;
	}

	static String toast() {
		// String.valueOf turns a missing toast into "null", so the equals checks fail and keep
		// polling instead of throwing.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** Runs the main thread's tasks until ok holds (the sockets work on their own threads). */
	static void await(String what, BooleanSupplier ok) throws InterruptedException {
		// The deadline uses the wall clock because the server and the sockets run in real time,
		// not with the looper.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling first lets queued socket callbacks reach the game before the condition is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			if (ok.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out: " + what);
			}
			Thread.sleep(20);
		}
	}

	static void awaitPlaying(ScreenDriver... players) throws InterruptedException {
		await("both in the match", () -> {
			for (ScreenDriver p : players) {
				// A player counts only when its game is in a match and its client's state is
				// IN_MATCH.
				if (!p.game().matchInProgress || client(p).connState.get() != ConnectionState.IN_MATCH) {
					return false;
				}
			}
			return true;
		});
	}

	@Test
	public void aWholeMatchThroughTwoClients() throws Exception {
		// ホストは盤のメニューから友達対局の画面を開き、角落ち・10分切れ負け・上手でロビーを作る
		ScreenDriver host = ScreenDriver.launch();
		host.activity.onBoardMenu(MainActivity.MENU_FRIEND_MATCH);
		// The board menu starts FriendMatchActivity for a result. The test builds that screen from
		// the same intent, fills in the host form and hands the result back by hand.
		Intent request = shadowOf(host.activity).getNextStartedActivityForResult().intent;
		FriendMatchActivity screen = Robolectric.buildActivity(FriendMatchActivity.class, request).setup().get();
		((RadioButton) screen.findViewById(R.id.radioType1)).setChecked(true);
		((Spinner) screen.findViewById(R.id.spinnerTeai)).setSelection(3);
		((Spinner) screen.findViewById(R.id.spinnerTimeType)).setSelection(2);
		((RadioButton) screen.findViewById(R.id.radioGroupTebanGote)).setChecked(true);
		((CheckBox) screen.findViewById(R.id.chkMattaGuest)).setChecked(true);
		((CheckBox) screen.findViewById(R.id.chkHintHost)).setChecked(true);
		((EditText) screen.findViewById(R.id.edtLobbyId1)).setText("123456");
		((EditText) screen.findViewById(R.id.edtName1)).setText("Alice");
		screen.findViewById(R.id.btnEnterHost).performClick();
		ShadowActivity result = shadowOf(screen);
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		// Delivers the screen's result to the game screen in the same way the result of a started
		// activity arrives.
		shadowOf(host.activity).receiveResult(request, result.getResultCode(), result.getResultIntent());
		// The lobby id appears in the message line once the lobby is waiting.
		await("the lobby waits", () -> host.activity.m_txtMessage.getText().toString().contains("123456"));

		ScreenDriver guest = secondPlayer();
		// The guest sends only role, id and name; the asserts below show that it still gets the
		// rules the host chose.
		guest.activity.startFriendMatch(lobby("GUEST", "123456", "Bob"));
		awaitPlaying(host, guest);

		// 両方の盤が同じ対局を始める: 角落ち、10分切れ負け、ホストが上手（後手）
		for (ScreenDriver p : new ScreenDriver[] {host, guest}) {
			assertEquals(Shogi.MODE_ONLINE, p.game().m_nGameMode);
			// Spinner position 3 becomes the start index and position 2 the time type. The host
			// chose gote, so Bob is sente and Alice is gote on both boards.
			assertEquals(3, p.game().m_nStartIdx);
			assertEquals(2, p.game().m_nTimeType);
			assertEquals("Bob", p.game().m_sPlayerNameSente);
			assertEquals("Alice", p.game().m_sPlayerNameGote);
		}
		// The game type differs by side: 1 on the host's board and 0 on the guest's.
		assertEquals(1, host.game().m_nGameType);
		assertEquals(0, guest.game().m_nGameType);
		assertEquals(host.game().getSFEN(), guest.game().getSFEN());

		// 上手から指し、手は相手の盤に届く（ヒントはホストだけに許されている）
		assertTrue(host.game().canShowHint());
		host.move(33, 34);
		// m_nLast starts at -1 with no moves, so 0 means the host's first move has arrived.
		await("the host's move on the guest's board", () -> guest.game().m_nLast == 0);
		assertFalse(guest.game().canShowHint());
		guest.move(77, 76);
		await("the guest's move on the host's board", () -> host.game().m_nLast == 1);
		assertEquals(host.game().getSFEN(), guest.game().getSFEN());

		// 参加者の待ったは許されている: 両方の盤で一手戻り、相手には知らせが出る
		guest.activity.onBoardMenu(MainActivity.MENU_MATCH_UNDO);
		// The host's m_nCur had reached 1 after two moves; 0 means one move was taken back on each
		// board.
		await("the undo on both boards", () -> host.game().m_nCur == 0 && guest.game().m_nCur == 0);
		assertEquals(host.activity.getString(R.string.ios_friend_match_mess_online_use_undo), toast());
		guest.move(27, 26);
		await("the new move on the host's board", () -> host.game().m_nLast == 1 && host.game().m_nCur == 1);
		assertEquals(host.game().getSFEN(), guest.game().getSFEN());
		// The replacement move is stored at index 1 and reads 2g2f in USI, matching the move from
		// square 27 to 26.
		assertEquals("2g2f", host.game().m_sstRecord.m_pArray[1].getUSIString(host.game()));
		// ホストの待ったは許されていない: サーバーのエラーが出る
		host.activity.onBoardMenu(MainActivity.MENU_MATCH_UNDO);
		// The form left the host's undo unchecked, so this toast carries the server's refusal
		// text.
		await("the server refuses the host's undo", () -> toast().equals("待ったはできない設定です"));

		// ホストが投了: 両方の対局が参加者の勝ちで終わる
		host.activity.confirmResign();
		host.press(DialogInterface.BUTTON_POSITIVE);
		await("the end on both boards", () -> host.game().isGameOver() && guest.game().isGameOver());
		MatchServer.Match match = server.match.matches.get(client(host).matchId);
		// The server records a guest win by resignation. The clients hold this as winner 2 and
		// reason 1, and the final record entry has status 2.
		assertEquals("GUEST", match.winner);
		assertEquals("TORYO", match.reason);
		for (ScreenDriver p : new ScreenDriver[] {host, guest}) {
			assertEquals(2, client(p).state.winner);
			assertEquals(1, client(p).state.reason);
			assertEquals(2, p.game().m_sstRecord.m_pArray[p.game().m_nLast].m_nStatus);
			assertFalse(p.game().matchInProgress);
		}
		// Each side's end dialog names its own player, the host as the loser and the guest as the
		// winner.
		assertEquals("上手:Aliceの負けです", ((TextView) host.activity.m_dlg.findViewById(R.id.txtMess)).getText().toString());
		assertEquals("下手:Bobの勝ちです", ((TextView) guest.activity.m_dlg.findViewById(R.id.txtMess)).getText().toString());
	}

	/** Holds the client's callback thread (the socket messages and its own work wait) until the latch opens. */
	static void hold(MatchManager client, CountDownLatch latch) {
		// Runs a task on the client's callback executor that waits up to 15 seconds for the latch;
		// the tests rely on the client's later work waiting behind it.
		client.callbackExecutor.execute(() -> {
			try {
				latch.await(15, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that await cleared, so the executor can still see
				// the interruption.
				Thread.currentThread().interrupt();
			}
		});
	}

	/** p plays from to; then both boards have moves+1 moves. */
	static void play(ScreenDriver p, ScreenDriver other, int from, int to, int moves) throws InterruptedException {
		p.move(from, to);
		// m_nCur is zero-based, so after moves + 1 moves both boards read moves. For example, the
		// fourth move passes moves 3 and waits for m_nCur 3 on both boards.
		await("move " + (moves + 1) + " on both boards", () -> p.game().m_nCur == moves && other.game().m_nCur == moves);
	}

	@Test
	public void afterAnUndoThatAMoveCrossedBothRecordsHoldTheMovesOnTheBoard() throws Exception {
		ScreenDriver host = ScreenDriver.launch();
		// MATTA_HOST allows the host's undo, and HOST_SENTE makes the host move first.
		host.activity.startFriendMatch(lobby("HOST", "333333", "Alice").putExtra("TEAI", "平手").putExtra("TIME_TYPE", "NONE")
				.putExtra("HOST_SIDE", "HOST_SENTE").putExtra("MATTA_HOST", true));
		await("the lobby waits", () -> host.game().matchWaiting && host.activity.m_txtMessage.getText().toString().contains("333333"));
		ScreenDriver guest = secondPlayer();
		guest.activity.startFriendMatch(lobby("GUEST", "333333", "Bob"));
		awaitPlaying(host, guest);
		play(host, guest, 77, 76, 0);
		play(guest, host, 33, 34, 1);
		play(host, guest, 27, 26, 2);
		play(guest, host, 83, 84, 3);

		// ホストが待ったを頼み、その答えが届く前に一手指す: サーバーは二手戻し、その手は受けない
		MatchManager asker = client(host);
		CountDownLatch sent = new CountDownLatch(1);
		CountDownLatch answered = new CountDownLatch(1);
		// The first hold stops the executor before the undo request is sent. Opening sent lets the
		// request go out, and the second hold, queued after it, keeps the answer waiting.
		hold(asker, sent); // the request goes out between the two holds, the answer waits behind the second
		host.activity.onBoardMenu(MainActivity.MENU_MATCH_UNDO);
		hold(asker, answered);
		sent.countDown();
		MatchServer.Match match = server.match.matches.get(asker.matchId);
		// The server has already taken back two of the four moves, while the host's board still
		// shows all four.
		await("the undo on the server", () -> match.moves.size() == 2);
		// The host makes this move while the answer is held back; the next await shows that it
		// does not survive on either board.
		host.move(57, 56);
		answered.countDown();
		// An m_nCur of 1 means two moves, so both boards now hold the server's two moves.
		await("both boards back to the server's two moves", () -> host.game().m_nCur == 1 && guest.game().m_nCur == 1);
		assertEquals(host.game().getSFEN(), guest.game().getSFEN());

		// 続きの手が戻した手に代わり、投了で終わる
		play(host, guest, 57, 56, 2);
		guest.activity.confirmResign();
		guest.press(DialogInterface.BUTTON_POSITIVE);
		await("the end on both boards", () -> host.game().isGameOver() && guest.game().isGameOver());
		for (ScreenDriver p : new ScreenDriver[] {host, guest}) {
			// Three moves are followed by the resignation at index 3 with status 2. Each of the
			// first three moves matches the server's record, whose entries hold the USI move
			// before the first comma.
			assertEquals(3, p.game().m_nLast);
			assertEquals(2, p.game().m_sstRecord.m_pArray[3].m_nStatus);
			for (int i = 0; i < 3; i++) {
				assertEquals(match.moves.get(i).split(",")[0], p.game().m_sstRecord.m_pArray[i].getUSIString(p.game()));
			}
		}
	}

	@Test
	public void aDroppedConnectionShowsTheNoticeAndTheReconnectSyncsAMissedMove() throws Exception {
		ScreenDriver host = ScreenDriver.launch();
		host.activity.startFriendMatch(lobby("HOST", "222222", "Alice").putExtra("TEAI", "平手").putExtra("TIME_TYPE", "NONE").putExtra("HOST_SIDE", "HOST_SENTE"));
		await("the lobby waits", () -> host.game().matchWaiting && host.activity.m_txtMessage.getText().toString().contains("222222"));
		ScreenDriver guest = secondPlayer();
		guest.activity.startFriendMatch(lobby("GUEST", "222222", "Bob"));
		awaitPlaying(host, guest);

		// 参加者の接続が切れる（その知らせを処理する前に、ホストが一手指す）
		MatchManager dropped = client(guest);
		CountDownLatch hold = new CountDownLatch(1);
		// The guest's callbacks are held before its socket is cancelled, so the guest only handles
		// the drop after the latch opens.
		hold(dropped, hold);
		dropped.matchWs.cancel();
		String notice = host.activity.getString(R.string.match_peer_disconnected);
		await("the notice", () -> host.activity.m_txtMessage.getText().toString().equals(notice));
		host.move(77, 76);
		MatchServer.Match match = server.match.matches.get(dropped.matchId);
		await("the move on the server", () -> match.moves.size() == 1);
		// The host's move has reached the server, but the guest's board still has no moves.
		assertEquals(-1, guest.game().m_nLast);

		// 参加者はつなぎ直し、逃した手を同期で受け取る
		hold.countDown();
		// Once the latch opens the guest reconnects, and the sync brings in the host's first move.
		await("the sync", () -> guest.game().m_nLast == 0 && dropped.connState.get() == ConnectionState.IN_MATCH);
		assertEquals(host.game().getSFEN(), guest.game().getSFEN());
		await("the reconnect notice", () -> toast().equals(host.activity.getString(R.string.ios_friend_match_mess_peer_reconnected)));
		// The reconnect clears the disconnect notice from the host's message line.
		assertEquals("", host.activity.m_txtMessage.getText().toString());
		guest.move(33, 34);
		await("the guest plays on", () -> host.game().m_nLast == 1);
		assertEquals(host.game().getSFEN(), guest.game().getSFEN());
	}

	@Test
	public void aWrongLobbyIdGivesTheServersError() throws Exception {
		ScreenDriver guest = ScreenDriver.launch();
		guest.activity.startFriendMatch(lobby("GUEST", "999999", "Carol"));
		// The server has no lobby 999999, and its error text arrives as the toast.
		await("the server's error", () -> toast().equals("ロビー 999999 はありません"));
		// After the error the client closes, and the game is neither in an online match nor
		// waiting.
		await("the client is done", () -> client(guest).connState.get() == ConnectionState.CLOSED);
		assertFalse(guest.game().isOnlineMatch());
		assertFalse(guest.game().matchWaiting);
	}

	@Test
	public void theScreenRefusesALobbyIdThatIsNotSixDigits() {
		FriendMatchActivity screen = Robolectric.buildActivity(FriendMatchActivity.class).setup().get();
		((RadioButton) screen.findViewById(R.id.radioType2)).setChecked(true);
		((EditText) screen.findViewById(R.id.edtLobbyId2)).setText("12345");
		screen.findViewById(R.id.btnEnterGuest).performClick();
		// A five-digit id is refused: the screen stays open and shows its error dialog.
		assertFalse(screen.isFinishing());
		assertTrue(ScreenDriver.dialog() != null);
		assertEquals(screen.getString(R.string.ui_friend_match_activity_211_2),
				((TextView) ScreenDriver.dialog().findViewById(R.id.txtMess)).getText().toString());
	}
}
