package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import net.daldalix.shogi.ShogiApplication;
import net.daldalix.shogi.Util;

/**
 * The base of the app's screens: tells the app when a screen comes and goes (BGM, in-app screen
 * changes) and applies the screen's bar setting.
 */
public class BaseActivity extends AppCompatActivity {

	/**
	 * The status/navigation bar setting of the screen for Util.setActivitySetting (1 shown, 2 as
	 * the app's settings say); 0 leaves the window to the screen itself.
	 */
	public int getLayoutVariant() {
		return 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		int mode = getLayoutVariant();
		if (mode != 0) {
			Util.setActivitySetting(this, mode, mode);
		}
		if (ShogiApplication.instance != null) {
			ShogiApplication.instance.onScreenResumed();
		}
	}

	@Override
	protected void onPause() {
		if (ShogiApplication.instance != null) {
			ShogiApplication.instance.onScreenPaused();
		}
		super.onPause();
	}
}
