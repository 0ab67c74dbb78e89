/*
 * Runs the app against PromoHost serving a chosen folder on loopback, reached through the JVM's
 * http proxy properties, and checks which book Back then recommends. startAgainst moves
 * Robolectric's AsyncTasks onto a real single thread, waits for it to drain, then idles the main
 * looper. This way the download and its result are complete before the test acts. feed builds
 * folders that are each bad in one way: the app's own package, no more field, or no pictures.
 */
package com.ralnenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import promohost.PromoHost;

/** The promo feed, downloaded from the promo host's stand-in through the HTTP proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {
	/**
	 * Relative to the working directory, so the tests must run from the project root. The pictures
	 * copied into generated feeds come from here.
	 */
	private static final Path FEED = Path.of("stubs/promo-host/files/popularize/book");
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private HttpServer host;

	/** Starts the app against a stand-in serving folder and waits for its download to end. */
	private main startAgainst(Path folder) throws Exception {
		// A second start within one test first stops the earlier server.
		if (host != null) host.stop(0);
		// Port 0 lets the system pick a free port, which is read back from getAddress for the
		// proxy setting.
		host = PromoHost.start(0, folder);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(host.getAddress().getPort()));
		ExecutorService executor = Executors.newSingleThreadExecutor();
		// Robolectric's paused AsyncTasks run on this executor instead, so the download happens on
		// a real thread.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		main cover = AppTest.startApp();
		executor.shutdown();
		// shutdown still lets the queued download finish. Awaiting termination blocks until it
		// has, failing after 20 seconds.
		assertTrue(executor.awaitTermination(20, TimeUnit.SECONDS));
		// The task's result is posted to the main looper, and idling delivers it to the app.
		shadowOf(Looper.getMainLooper()).idle();
		return cover;
	}

	/** A copy of the stand-in's feed folder with the feed replaced, or without the pictures. */
	private Path feed(String xml, boolean pictures) throws Exception {
		Path book = temp.newFolder().toPath();
		// Mirrors the served folder's popularize/book path, so the app's request path lands in
		// this copy.
		Path dir = Files.createDirectories(book.resolve("popularize/book"));
		Files.writeString(dir.resolve("popularize.xml"), xml);
		if (pictures) {
			for (String name : new String[] { "popularize_icon.png", "popularize1.jpg", "popularize2.jpg" }) {
				Files.copy(FEED.resolve(name), dir.resolve(name));
			}
		}
		return book;
	}

	@After
	public void stopHost() {
		// The proxy properties are JVM-wide, so they are cleared to keep later tests from routing
		// through a stopped server.
		host.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void downloadedFeedIsRecommendedOnTheNextBack() throws Exception {
		main cover = startAgainst(Path.of("stubs/promo-host/files"));
		AlertDialog dialog = AppTest.pressBack(cover);
		assertEquals("Garden Tales", shadowOf(dialog).getTitle().toString());
		ImageView picture = dialog.findViewById(R.id.myImageView2);
		assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
		assertEquals("market://details?id=com.example.gardentales", AppTest.clickForUri(cover, dialog, R.id.myinstall));
	}

	@Test
	public void ownPackageMissingFieldOrMissingFileLeaveTheBuiltInBooks() throws Exception {
		// The first slot is the package id and the second is the more element or nothing.
		String app = "<apps><app><title>Other</title><id>%s</id>%s</app></apps>";
		Path[] feeds = { feed(String.format(app, "com.ralnenex", "<more>p</more>"), true),
				feed(String.format(app, "com.example.other", ""), true),
				feed(String.format(app, "com.example.other", "<more>p</more>"), false) };
		for (Path folder : feeds) {
			main cover = startAgainst(folder);
			String title = shadowOf(AppTest.pressBack(cover)).getTitle().toString();
			// Each bad feed must leave a built-in book as the recommendation; the folder appears
			// in the failure message.
			assertTrue(folder + ": " + title, AppTest.BUILT_IN_BOOKS.containsKey(title));
		}
	}
}
