package unnamed;

import android.os.Handler;
import android.os.Looper;

import net.daldalix.shogi.FrameUpdateTask;

/**
 * The game screen's frame clock: while started it runs a FrameUpdateTask on the main thread about
 * 30 times a second. target is the screen the task works on.
 */
public final class FrameTimer implements Runnable {
	public static final long FRAME_MS = 33;

	public final Object target;
	public final FrameUpdateTask task;
	public final Handler handler = new Handler(Looper.getMainLooper());
	public boolean running = false;

	public FrameTimer(Object target) {
		this.target = target;
		this.task = new FrameUpdateTask(this);
	}

	public void start() {
		if (!running) {
			running = true;
			handler.postDelayed(this, FRAME_MS);
		}
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		if (!running) {
			return;
		}
		task.run();
		handler.postDelayed(this, FRAME_MS);
	}
}
