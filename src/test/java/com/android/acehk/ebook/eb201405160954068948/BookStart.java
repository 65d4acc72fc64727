/*
 * Runs the whole app rather than checking it: starts the statistics server, the reader and its
 * service, then runs the main looper in wall-clock time past two ad timer ticks, a connectivity
 * broadcast and the reader's destruction, and prints how many reports the server took. It asserts
 * nothing; only an exception fails it.
 */
package com.android.acehk.ebook.eb201405160954068948;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import solsalia.com.cn.service.SolsaliaService;
import statsserver.StatsServer;

/** The start: plays the host's part around BookActivity, with the statistics server stand-in, in real time. */
@RunWith(RobolectricTestRunner.class)
public class BookStart {

	/**
	 * Drains the main looper every 100 ms until millis have passed, so work posted there by timers
	 * and background threads runs in real time.
	 */
	private static void runFor(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
	}

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		StatsServer server = new StatsServer();
		server.start();
		try {
			ActivityController<BookActivity> book = Robolectric.buildActivity(BookActivity.class).setup();
			Intent service = shadowOf(book.get()).getNextStartedService();
			// Under Robolectric startService only records the intent, so the service is built and
			// started from that intent here.
			Robolectric.buildService(SolsaliaService.class, service).create().startCommand(0, 1);
			// the ad timer ticks at 5 s (ad request) and 15 s (close button)
			runFor(16000);
			book.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			runFor(1000);
			book.pause().stop().destroy();
			// Gives work started by onDestroy, such as the offline report, time to finish before
			// the server stops.
			runFor(3000);
			System.out.println("statistics server took " + server.reports.size() + " report(s)");
		} finally {
			server.stop();
		}
	}
}
