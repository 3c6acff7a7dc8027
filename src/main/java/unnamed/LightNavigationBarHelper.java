/*
 * Switches the window's navigation bar to dark icons on a light background, or back, by overriding
 * the base controller's hook and using its window and system UI flag helpers.
 */
package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class LightNavigationBarHelper extends WindowBarsController {
    public LightNavigationBarHelper(Window window, ControllerHost host) {
        super(window, host);
    }

    @Override
    public final void setLightNavigationBar(boolean light) {
        if (light) {
            Window window = this.window;
            // The light-bar flag only takes effect when the window draws the bar background itself
            // and the bar isn't translucent, so both window flags are set first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            setSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            return;
        }
        // Turning it off leaves those window flags as they are.
        clearSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }
}
