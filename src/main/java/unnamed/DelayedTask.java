package unnamed;

import net.daldalix.shogi.ShogiApplication;

/**
 * A delayed BGM step of the app: kind 1 starts (or resumes) the BGM, kind 2 stops it at the end
 * of a fade.
 */
public final class DelayedTask implements Runnable {
	public final ShogiApplication app;
	public final int kind;

	public DelayedTask(ShogiApplication app, int kind) {
		this.app = app;
		this.kind = kind;
	}

	@Override
	public void run() {
		switch (kind) {
			case 1:
				app.pendingBgmTask = null;
				app.resumeBgm();
				break;
			case 2:
				app.stopBgm();
				break;
			default:
				break;
		}
	}
}
