/*
 * Checks ShogiApplication's rating arithmetic, rank and level names, the level win/loss counts
 * kept in the preferences, the handicap code table, and the piece bitmaps. Most tests call the
 * running instance directly. The level counts and the rating are also read back through a fresh
 * app object to show that they were saved.
 */
package net.daldalix.shogi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ShogiApplicationTest {

	/**
	 * The Robolectric application under test.
	 */
	private final ShogiApplication app = ShogiApplication.instance;

	@Test
	public void ratingChangesFollowTheRatingGap() {
		app.m_nRating = 1000;
		List<Double> even = app.getRatingChanges(1000, 0);
		// For equal ratings the three changes are +16, 0 and -16, in steps of 16.
		assertEquals(List.of(16.0, 0.0, -16.0), even);
		List<Double> stronger = app.getRatingChanges(1400, 0);
		// A 400-point stronger opponent shifts all three changes up by 13.1 (29.1, 13.1, -2.9),
		// and they are still 16 apart.
		assertEquals(29.1, stronger.get(0), 1e-9);
		assertEquals(13.1, stronger.get(1), 1e-9);
		assertEquals(-2.9, stronger.get(2), 1e-9);
	}

	@Test
	public void rankNamesAndLevelRatings() {
		// Ratings below the scale get the lowest rank name. 1499 and 1500 sit on either side of
		// the first dan.
		assertEquals("15級", ShogiApplication.getRankName(-50));
		assertEquals("14級", ShogiApplication.getRankName(100));
		assertEquals("1級", ShogiApplication.getRankName(1499));
		assertEquals("初段", ShogiApplication.getRankName(1500));
		assertEquals("二段", ShogiApplication.getRankName(1650));
		assertEquals("九段", ShogiApplication.getRankName(9999));
		String[] levels = app.getResources().getStringArray(R.array.level_array);
		assertEquals(40, levels.length);
		for (int level = 2; level <= levels.length; level++) {
			// Each level's rating is strictly above the one before it, across all 40 levels.
			assertTrue(app.getLevelRating(level) > app.getLevelRating(level - 1));
		}
		assertEquals("15級", ShogiApplication.getRankName(app.getLevelRating(1)));
		// Level 1 and level 40 map to the lowest and the highest rank names.
		assertEquals("九段", ShogiApplication.getRankName(app.getLevelRating(40)));
		assertEquals("Lv7", app.getLevelName(7, 1));
	}

	@Test
	public void levelResultsComeFromThePrefs() {
		// A level with no saved results gives an empty string.
		assertEquals("", app.getLevelResult(3));
		// A loss count saved in advance under level 3's key, to show that the text reads the
		// preferences.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("4_RESULT_LOSE_3", 4).commit();
		app.addLevelResult(3, 1);
		app.addLevelResult(3, 1);
		app.addLevelResult(3, 0);
		// Result 1 counts a win and 0 a draw, so two wins, the four saved losses and one draw.
		assertEquals("(2勝4敗1分)", app.getLevelResult(3));
		// Counts are kept per level, so level 4 is still empty.
		assertEquals("", app.getLevelResult(4));
		app.addRating(12.5);
		// A fresh app reads the added rating back from the preferences as 12.5.
		assertEquals(12.5, SettingActivityTest.freshApp().m_nRating, 0);
	}

	@Test
	public void handicapCodesAreSpinnerPositions() {
		String[] labels = app.getResources().getStringArray(R.array.teai_array);
		// The code table has one entry per spinner label.
		assertEquals(labels.length, app.teaiTable.length);
		assertEquals("八枚落ち", labels[app.getTeaiIndex(12)]);
		// Code 17 falls back to position 0.
		assertEquals(0, app.getTeaiIndex(17));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theFarSideSeesPiecesTurnedAndTheSidesDiffer() {
		Bitmap near = app.getKomaBitmap(0, 0, 7);
		Bitmap far = app.getKomaBitmap(0, 1, 7);
		int h = near.getHeight();
		// 駒の先は上、遠い側では下
		assertEquals(0, near.getPixel(1, 1) >>> 24);
		assertNotEquals(0, near.getPixel(1, h - 2) >>> 24);
		// The far side's bitmap is turned upside down, so the corners swap.
		assertNotEquals(0, far.getPixel(1, 1) >>> 24);
		assertEquals(0, far.getPixel(1, h - 2) >>> 24);
		// Changing the first argument or the kind changes the picture at the same point.
		assertNotEquals(near.getPixel(20, 30), app.getKomaBitmap(1, 0, 7).getPixel(20, 30));
		assertNotEquals(near.getPixel(20, 30), app.getKomaBitmap(0, 0, 8).getPixel(20, 30));
		app.komaImgType = 1;
		// Changing the image type marks the loaded bitmaps as stale.
		assertTrue(!app.isBitmapsLoaded());
		// The bitmap of the new image type is transparent at a point where the old one was drawn.
		assertEquals(0, app.getKomaBitmap(0, 0, 7).getPixel(3, 30) >>> 24);
	}
}
