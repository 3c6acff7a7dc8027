/*
 * Covers Util's clipboard, KIF file reading and window-bar calls under Robolectric. KIF is a short
 * record with Japanese text, so each encoding really changes the bytes on disk. The bar test
 * drives a built SettingActivity and reads its window flags and system UI visibility afterwards.
 */
package net.daldalix.shogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Util's public calls: clipboard, KIF files in their encodings, window bars. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	static final String KIF = "先手：あなた\n後手：レベル1\n手数----指手---------消費時間--\n   1 ７六歩(77)   ( 0:01/00:00:01)\n";

	@Test
	public void aKifGoesThroughTheClipboard() {
		Application app = RuntimeEnvironment.getApplication();
		// An empty clipboard gives null, not an empty string.
		assertNull(Util.getClipboard(app));
		Util.setClipboard(app, KIF);
		assertEquals(KIF, Util.getClipboard(app));
	}

	@Test
	public void kifFilesAreReadInEachEncodingTheyComeIn() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		// The same text written in Windows-31j, UTF-8 and EUC-JP must each decode to the original,
		// so readFile tells the encodings apart by itself.
		for (String enc : new String[] {"Windows-31j", "UTF8", "EUC_JP"}) {
			File f = new File(dir, enc + ".kif");
			Files.write(f.toPath(), KIF.getBytes(enc));
			assertEquals(enc, KIF, Util.readFile(f));
		}
		// A missing file gives null instead of throwing.
		assertNull(Util.readFile(new File(dir, "none.kif")));
	}

	@Test
	public void theBarsFollowTheModeAndTheAppSetting() {
		SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ShogiApplication.instance.m_bStatusBarDisp = false;
		ShogiApplication.instance.m_bNavBarDisp = true;
		// With the status bar off and the navigation bar on in the app settings, these arguments
		// give a full-screen window that keeps the navigation bar.
		Util.setActivitySetting(screen, 2, 2);
		int flags = screen.getWindow().getAttributes().flags;
		int ui = screen.getWindow().getDecorView().getSystemUiVisibility();
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(0, ui & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		// With the other arguments and the same settings the result flips: the full-screen flag is
		// cleared and the navigation bar is hidden.
		Util.setActivitySetting(screen, 1, 0);
		assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertTrue((screen.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
	}
}
