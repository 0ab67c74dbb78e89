/*
 * Drives the real activities under Robolectric. startApp runs main through setup, and the helpers
 * press Back, click dialog buttons or list rows, and read back the intent that the shadow
 * recorded. Robolectric does not start the next activity or deliver results, so tests build each
 * activity from the recorded intent and pass results by hand with receiveResult. The interstitial
 * test counts log lines tagged OK, so it depends on main logging each ad callback under that tag.
 */
package com.ralnenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The cover, the index and the way back out, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Lists the books that Back may recommend when no feed entry takes their place. Each title
	 * maps to the package id that its install button must open in the market.
	 */
	static final Map<String, String> BUILT_IN_BOOKS = Map.of("古希腊神话", "com.dmbook19",
			"《水浒传》评论集", "com.dmbook18", "黄帝内经", "com.dmbook23", "中医宝典之按摩", "com.dmbook20");

	static main startApp() {
		// Uses the manifest's launch intent rather than a bare one, so main starts as a tap on the
		// app icon would start it.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ralnenex");
		return Robolectric.buildActivity(main.class, launch).setup().get();
	}

	static AlertDialog pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back is expected to show an AlertDialog. getLatestDialog returns the most recent dialog
		// shown.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String clickForUri(Activity activity, AlertDialog dialog, int button) {
		dialog.findViewById(button).performClick();
		// Each call takes one intent off the activity's started queue. The button must start an
		// activity that carries data, or this call throws.
		return shadowOf(activity).getNextStartedActivity().getData().toString();
	}

	private static Intent openChapter(mainindex index, int position) {
		ListView list = index.getListView();
		// Passing the position as the id reaches onListItemClick without any row view being drawn.
		list.performItemClick(null, position, position);
		return shadowOf(index).getNextStartedActivityForResult().intent;
	}

	@Test
	public void startOpensTheCoverFullScreenWithoutTitle() {
		main cover = startApp();
		assertTrue((cover.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(cover.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertNotNull(cover.findViewById(R.id.bookcover));
	}

	@Test
	public void coverShowsTheFirstLoadedInterstitialOnce() {
		startApp();
		// Idling runs the load callbacks that the ad stubs posted, so an interstitial loaded
		// during start can then be shown.
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one onPresentScreen means the cover showed a single interstitial, even if more
		// than one loaded.
		long shown = ShadowLog.getLogsForTag("OK").stream().filter(l -> l.msg.equals("onPresentScreen")).count();
		assertEquals(1, shown);
	}

	@Test
	public void coverOpensTheIndexForAResult() {
		main cover = startApp();
		cover.findViewById(R.id.bookcover).performClick();
		ShadowActivity.IntentForResult started = shadowOf(cover).getNextStartedActivityForResult();
		assertEquals(mainindex.class.getName(), started.intent.getComponent().getClassName());
		// The index is started for a result, which is what later lets its RESULT_OK close the
		// cover.
		assertEquals(0, started.requestCode);
	}

	@Test
	public void indexListsTheChaptersAndOpensTheChosenOne() {
		mainindex index = Robolectric.buildActivity(mainindex.class).setup().get();
		assertEquals(32, index.getListAdapter().getCount());
		// The test chapters start with "Chapter N", so row 31 (resource a031) reads Chapter 32.
		assertEquals("Chapter 32", index.getListAdapter().getItem(31));
		Intent chapter = openChapter(index, 4);
		assertEquals(maincontent.class.getName(), chapter.getComponent().getClassName());
		assertEquals("4", chapter.getStringExtra("date"));
		maincontent reader = Robolectric.buildActivity(maincontent.class, chapter).setup().get();
		assertEquals("Chapter 5", reader.getTitle().toString());
		assertTrue(ReaderTest.text(reader).getText().toString().startsWith("Chapter 5\nThe text of chapter 5"));
	}

	@Test
	public void exitClosesTheAppThroughTheIndexWhileIndexAndBackReturnToIt() {
		main cover = startApp();
		cover.findViewById(R.id.bookcover).performClick();
		Intent toIndex = shadowOf(cover).getNextStartedActivityForResult().intent;
		mainindex index = Robolectric.buildActivity(mainindex.class, toIndex).setup().get();

		// Way 0 is the reader's index button, 1 is Back and 2 is exit. Only exit returns
		// RESULT_OK, and only that result finishes the index.
		for (int way = 0; way < 3; way++) {
			Intent chapter = openChapter(index, way);
			maincontent reader = Robolectric.buildActivity(maincontent.class, chapter).setup().get();
			if (way == 0) {
				reader.findViewById(R.id.myIndex).performClick();
			} else if (way == 1) {
				reader.onBackPressed();
			} else {
				reader.findViewById(R.id.myExit).performClick();
			}
			assertTrue(reader.isFinishing());
			int result = shadowOf(reader).getResultCode();
			assertEquals(way == 2 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
			// Robolectric does not deliver results between activities, so each reader's result is
			// handed to the index by hand.
			shadowOf(index).receiveResult(chapter, result, shadowOf(reader).getResultIntent());
			assertEquals(way == 2, index.isFinishing());
		}
		assertEquals(Activity.RESULT_OK, shadowOf(index).getResultCode());
		// The index, finished on RESULT_OK, passes that result up, and the cover then finishes
		// too, which closes the whole app.
		shadowOf(cover).receiveResult(toIndex, Activity.RESULT_OK, shadowOf(index).getResultIntent());
		assertTrue(cover.isFinishing());
	}

	@Test
	public void backOnTheCoverRecommendsABuiltInBook() {
		main cover = startApp();
		// Back on the cover shows the recommendation dialog instead of leaving, and the title
		// checked is one of the built-in books.
		AlertDialog dialog = pressBack(cover);
		String title = shadowOf(dialog).getTitle().toString();
		assertTrue(title, BUILT_IN_BOOKS.containsKey(title));
		assertNotNull(((ImageView) dialog.findViewById(R.id.myImageView1)).getDrawable());
		assertNotNull(((ImageView) dialog.findViewById(R.id.myImageView2)).getDrawable());
		assertEquals("market://details?id=" + BUILT_IN_BOOKS.get(title), clickForUri(cover, dialog, R.id.myinstall));

		// Each Back shows a fresh dialog. The more button searches the market by publisher.
		assertEquals("market://search?q=pub:examplepublisher", clickForUri(cover, pressBack(cover), R.id.mymore));

		// Among the dialog's buttons, only quit finishes the cover.
		pressBack(cover).findViewById(R.id.myquit).performClick();
		assertTrue(cover.isFinishing());
	}
}
