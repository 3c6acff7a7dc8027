/*
 * Runs once per frame for the MainActivity held as the FrameTimer's target. It counts down the
 * Shogi game's animation, popup and murmur counters and asks for a redraw while any of them is
 * live. Every tenth frame it updates the game timers. When the activity is not paused, it also
 * advances auto replay and refreshes the waiting state.
 */
package net.daldalix.shogi;

import unnamed.FrameTimer;

public final class FrameUpdateTask implements Runnable {
    public final FrameTimer owner;

    public FrameUpdateTask(FrameTimer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MainActivity activity = (MainActivity) this.owner.target;
        Shogi shogi = activity.m_Shogi;
        // With no game yet, the whole tick is skipped, frameCount included.
        if (shogi == null) {
            return;
        }
        // Frames to wait per replay step, indexed by the setting autoPlayWait 0 to 3.
        final int[] replayWaitFrames = new int[]{10, 20, 40, 80};
        ++activity.frameCount;
        if (shogi.m_bRequestDrawBoard) {
            activity.requestRedraw();
        }
        shogi = activity.m_Shogi;
        if (shogi.popupMessageCounter > 0) {
            shogi.popupMessageCounter--;
            activity.requestRedraw();
        }
        shogi = activity.m_Shogi;
        // The piece-put effect only counts down once the move animation has finished. When the
        // animation reaches 0 with an effect pending, the effect runs for 8 frames if komaEffect
        // is on and the board is visible, otherwise for 0.
        if (shogi.m_nKomaMoveAnimCounter > 0) {
            shogi.m_nKomaMoveAnimCounter--;
            if (shogi.m_nKomaMoveAnimCounter == 0 && shogi.m_bKomaPutEffectPending) {
                shogi.m_nKomaPutEffectCounter = shogi.app != null && shogi.app.komaEffect && shogi.isBoardVisible() ? 8 : 0;
                shogi.m_bKomaPutEffectPending = false;
            }
            activity.requestRedraw();
        } else if (shogi.m_nKomaPutEffectCounter > 0) {
            shogi.m_nKomaPutEffectCounter--;
            activity.requestRedraw();
        }
        int[] murmur = activity.m_Shogi.murmurCounter;
        // Each counter keeps counting down until it rests at -1, and a redraw fires on the frame
        // it reaches 0. For example, 2 becomes 1, then 0 (redraw), then -1.
        if (murmur[0] >= 0) {
            murmur[0]--;
        }
        if (murmur[1] >= 0) {
            murmur[1]--;
        }
        if (murmur[0] == 0 || murmur[1] == 0) {
            activity.requestRedraw();
        }
        // True on frames 10, 20, 30 and so on.
        if (activity.frameCount % 10 == 0) {
            activity.m_Shogi.updateTimers();
        }
        if (!activity.paused) {
            if (activity.autoReplay) {
                // Replay advances one move after the number of frames given by the speed setting
                if (++activity.replayTicks > replayWaitFrames[activity.m_Application.autoPlayWait]) {
                    activity.replayTicks = 0;
                    activity.m_Shogi.stepForward();
                    activity.requestRedraw();
                    activity.refreshRecordList();
                    activity.scrollRecord(activity.settings.replayMode == 2 ? 2 : 1);
                    Shogi current = activity.m_Shogi;
                    // Replay stops by itself once the current move reaches the last recorded move.
                    if (current.m_nCur >= current.m_nLast) {
                        activity.autoReplay = false;
                    }
                }
            }

            STATUS status = activity.m_Shogi.m_nStatus;
            if (status == STATUS.WAITING_SRC || status == STATUS.WAITING_DST || status == STATUS.THINKING) {
                activity.updateWaitingState(Boolean.FALSE);
            }
        }
    }
}
