/*
 * Turns gestures on the board into actions on MainActivity. A long press closes popups and opens
 * the board menu. A single tap moves through the move record, but only while the game is ended or
 * paused.
 */
package net.daldalix.shogi;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class BoardGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final MainActivity activity;

    public BoardGestureListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        MainActivity main = this.activity;
        main.closePopups();
        // gameActive is passed so that the menu can differ depending on whether a game is running.
        main.settings.showBoardMenu(main.gameActive);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        MainActivity main = this.activity;
        Shogi shogi = main.m_Shogi;
        // With AI mode 3, a finished game ignores taps. Otherwise navigation needs status GAME_END
        // or PAUSE. Every branch returns true, so the tap is always consumed.
        if (shogi.m_nAIMode == 3 && (shogi.m_nStatus == STATUS.GAME_END || shogi.m_nStatus == STATUS.GAME_END_DST)) {
            return true;
        } else if (shogi.m_nStatus != STATUS.GAME_END && shogi.m_nStatus != STATUS.PAUSE) {
            return true;
        } else {
            View messView = main.findViewById(R.id.scrollMess);
            int[] viewPos = new int[2];
            messView.getLocationOnScreen(viewPos);

            // Tapping the left half steps back, the right half steps forward
            int startX = viewPos[0];
            // Raw screen x is compared against the message view's screen position. Example: view
            // at x 100, width 400. A tap at 250 gives 150 < 200, so -1. A tap at 350 gives 250, so
            // +1.
            int step = e.getRawX() - startX < messView.getWidth() / 2.0F ? -1 : 1;
            main.moveRecord(step, 0, false);
            return true;
        }
    }
}
