package unnamed;

import androidx.activity.OnBackPressedCallback;

import net.daldalix.shogi.SettingActivity;

/**
 * The system back of a screen. Kind 5: the settings screen closes as its close button does.
 */
public final class sc1 extends OnBackPressedCallback {
	public final int kind;
	public final Object owner;

	public sc1(int kind, Object owner) {
		super(true);
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public void handleOnBackPressed() {
		switch (kind) {
			case 5:
				((SettingActivity) owner).applyBgmOnClose();
				break;
			default:
				break;
		}
	}
}
