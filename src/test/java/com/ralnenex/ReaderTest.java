/*
 * Opens maincontent directly with a date extra and inspects its views and the mydata preferences.
 * The reader reads textsize and texttype from those preferences when created and writes them on
 * each change. Ad shows are detected only through log messages, after idling the main looper so
 * the ad stubs' posted callbacks have run.
 */
package com.ralnenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The reader: page turns, font size, colour themes and its full-screen ads. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
	/**
	 * Uses the same file and mode the reader uses, so values written here are what a newly opened
	 * reader loads.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mydata",
			Activity.MODE_PRIVATE);

	private static maincontent open(int position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), maincontent.class);
		intent.putExtra("date", String.valueOf(position));
		return Robolectric.buildActivity(maincontent.class, intent).setup().get();
	}

	static TextView text(Activity reader) {
		ScrollView scroll = reader.findViewById(R.id.ScrollView01);
		// Relies on the layout: the chapter text is the first child of the scroll view's single
		// child group. A layout change breaks every test that calls this.
		return (TextView) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0);
	}

	private static void click(Activity reader, int button) {
		reader.findViewById(button).performClick();
	}

	/** Asserts the button's state and the picture that shows it. */
	private static void assertButton(Activity reader, int button, boolean enabled, int picture) {
		ImageButton view = reader.findViewById(button);
		assertEquals(enabled, view.isEnabled());
		// getCreatedFromResId tells which drawable was set, so the test checks the greyed picture
		// as well as the enabled flag.
		assertEquals(picture, shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	private int color(int id) {
		return RuntimeEnvironment.getApplication().getResources().getColor(id);
	}

	@Test
	public void pageTurnsMoveOneChapterAndDisableAtTheEnds() {
		maincontent reader = open(0);
		// Position 0 is the first chapter, so Prev starts disabled.
		assertButton(reader, R.id.myPrev, false, R.drawable.prev_disabled);
		click(reader, R.id.myNext);
		assertEquals("Chapter 2", reader.getTitle().toString());
		assertTrue(text(reader).getText().toString().startsWith("Chapter 2\n"));
		assertButton(reader, R.id.myPrev, true, R.drawable.prev);
		click(reader, R.id.myPrev);
		assertEquals("Chapter 1", reader.getTitle().toString());
		assertButton(reader, R.id.myPrev, false, R.drawable.prev_disabled);

		// From 30, one Next reaches position 31, Chapter 32, and disables Next; a further Next
		// leaves the chapter unchanged.
		reader = open(30);
		click(reader, R.id.myNext);
		assertEquals("Chapter 32", reader.getTitle().toString());
		assertButton(reader, R.id.myNext, false, R.drawable.next_disabled);
		click(reader, R.id.myNext);
		assertEquals("Chapter 32", reader.getTitle().toString());
	}

	@Test
	public void positionOutsideTheBookIsPulledToTheNearestEnd() {
		// Out-of-range positions are clamped, so -5 opens position 0 and 99 opens position 31.
		assertEquals("Chapter 1", open(-5).getTitle().toString());
		assertEquals("Chapter 32", open(99).getTitle().toString());
	}

	@Test
	public void zoomStepsWithinBoundsIsSavedAndRestored() {
		// Two zoom-ins from 23 must stop at the ceiling of 24 and grey out the button. The saved
		// size follows each click.
		prefs.edit().putInt("textsize", 23).commit();
		maincontent reader = open(0);
		click(reader, R.id.myZoomin);
		click(reader, R.id.myZoomin);
		assertEquals(24f, text(reader).getTextSize(), 0f);
		assertButton(reader, R.id.myZoomin, false, R.drawable.zoomin_disabled);
		assertEquals(24, prefs.getInt("textsize", 0));

		reader = open(0);
		assertEquals(24f, text(reader).getTextSize(), 0f);
		// Nine zoom-outs from 24 are more than enough to reach the floor of 16, so the extra
		// clicks must leave the size at 16.
		for (int i = 0; i < 9; i++) {
			click(reader, R.id.myZoomout);
		}
		assertEquals(16f, text(reader).getTextSize(), 0f);
		assertButton(reader, R.id.myZoomout, false, R.drawable.zoomout_disabled);
		assertButton(reader, R.id.myZoomin, true, R.drawable.zoomin);
		assertEquals(16, prefs.getInt("textsize", 0));
	}

	@Test
	public void storedSizeIsClamped() {
		// Stored sizes outside 16 to 24 are pulled in on load, with the matching button disabled:
		// 99 shows as 24 and 3 shows as 16.
		prefs.edit().putInt("textsize", 99).commit();
		maincontent reader = open(0);
		assertEquals(24f, text(reader).getTextSize(), 0f);
		assertButton(reader, R.id.myZoomin, false, R.drawable.zoomin_disabled);

		prefs.edit().putInt("textsize", 3).commit();
		reader = open(0);
		assertEquals(16f, text(reader).getTextSize(), 0f);
		assertButton(reader, R.id.myZoomout, false, R.drawable.zoomout_disabled);
	}

	@Test
	public void themeButtonRecoloursSavesAndClosesTheDialog() {
		maincontent reader = open(0);
		click(reader, R.id.mySet);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(reader.getString(R.string.settitle), shadowOf(dialog).getTitle().toString());
		// button3 chooses theme 3, with textcolor3 on textbackground3. It closes the dialog and
		// saves texttype 3.
		dialog.findViewById(R.id.button3).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(color(R.color.textcolor3), text(reader).getCurrentTextColor());
		ScrollView scroll = reader.findViewById(R.id.ScrollView01);
		assertEquals(color(R.color.textbackground3), ((ColorDrawable) scroll.getBackground()).getColor());
		assertEquals(3, prefs.getInt("texttype", 0));

		// The theme survives a page turn and a new reader, because it is saved and reloaded.
		click(reader, R.id.myNext);
		assertEquals(color(R.color.textcolor3), text(reader).getCurrentTextColor());
		assertEquals(color(R.color.textcolor3), text(open(0)).getCurrentTextColor());
	}

	@Test
	public void storedThemeIsClamped() {
		// Stored themes are clamped to 1 to 8, so 0 shows theme 1 and 12 shows theme 8.
		prefs.edit().putInt("texttype", 0).commit();
		assertEquals(color(R.color.textcolor1), text(open(0)).getCurrentTextColor());
		prefs.edit().putInt("texttype", 12).commit();
		assertEquals(color(R.color.textcolor8), text(open(0)).getCurrentTextColor());
	}

	@Test
	public void everyThirdTurnShowsAnInterstitialRotatingChartboostAdMobStartApp() {
		maincontent reader = open(0);
		List<String> shows = new ArrayList<String>();
		for (int turn = 1; turn <= 9; turn++) {
			// Only lines logged after this turn began are examined, so an earlier ad is not
			// counted again.
			int seen = ShadowLog.getLogs().size();
			click(reader, R.id.myNext);
			shadowOf(Looper.getMainLooper()).idle();
			for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(seen, ShadowLog.getLogs().size())) {
				// Each network is recognised by the message logged for its show callback.
				if (item.msg.endsWith("SHOWN")) {
					shows.add(turn + ":Chartboost");
				} else if (item.msg.equals("onPresentScreen")) {
					shows.add(turn + ":AdMob");
				} else if (item.msg.equals("startAdshow adDisplayed")) {
					shows.add(turn + ":StartApp");
				}
			}
		}
		// Shows come only on turns 3, 6 and 9, cycling through Chartboost, AdMob and StartApp in
		// that order.
		assertEquals(List.of("3:Chartboost", "6:AdMob", "9:StartApp"), shows);
	}
}
