package unnamed;

import android.view.Window;

public final class LightStatusBarHelper extends WindowBarsController {
    public LightStatusBarHelper(Window window, ControllerHost host) {
        super(window, host);
    }

    @Override
    public final void setLightStatusBar(boolean light) {
        if (light) {
            Window window = this.window;
            window.clearFlags(134217728);
            window.addFlags(Integer.MIN_VALUE);
            setSystemUiFlag(16);
            return;
        }
        clearSystemUiFlag(16);
    }
}
