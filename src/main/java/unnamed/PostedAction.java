package unnamed;

import net.daldalix.shogi.KifCommentLayout;

/**
 * A Runnable that a view posts for later; its kind says which small job it does on its target.
 */
public final class PostedAction implements Runnable {
	public final int kind;
	public final Object target;

	public PostedAction(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void run() {
		switch (kind) {
		case 6:
			// コメント欄のスクロールが止まってから、操作ボタンを戻す
			KifCommentLayout layout = (KifCommentLayout) target;
			layout.actionsHidden = false;
			layout.updateActionsVisibility();
			break;
		}
	}
}
