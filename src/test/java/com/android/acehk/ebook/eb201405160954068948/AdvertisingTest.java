/*
 * Robolectric tests of the ad cycle around BookActivity. Each test starts the activity, then
 * drives Advertising's timer by hand, running its task once per tick and draining the main looper,
 * and reads Advertising's private fields by reflection. The ad state lives in GrobalVar's static
 * fields, so it is reset before every test. Whether the timer has been cancelled is found by
 * trying to schedule on it.
 */
package com.android.acehk.ebook.eb201405160954068948;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.adchina.android.ads.api.AdView;

import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import solsalia.com.cn.service.SolsaliaService;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingTest {
	private ActivityController<BookActivity> controller;
	private BookActivity book;

	/**
	 * GrobalVar is static, so a value set by an earlier test, such as adStyle "3", would otherwise
	 * carry into the next.
	 */
	@Before
	public void resetAdState() {
		GrobalVar.adtype = "1";
		GrobalVar.adStyle = "1";
		GrobalVar.adclicked = 0;
		GrobalVar.adReceived = 0;
		GrobalVar.adShowed = 0;
	}

	private void start() {
		controller = Robolectric.buildActivity(BookActivity.class).setup();
		book = controller.get();
	}

	/**
	 * Runs the task on the test thread instead of waiting for the timer, then idles the main
	 * looper so whatever the task posted there has run before the asserts.
	 */
	private void tick() {
		book.advertising.adTask.run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private <T> T field(String name) {
		return ReflectionHelpers.getField(book.advertising, name);
	}

	/**
	 * java.util.Timer throws IllegalStateException from schedule once cancelled, so a schedule
	 * that succeeds means the timer is live; the probe is set 60 s out so it never runs during a
	 * test.
	 */
	private boolean timerCancelled() {
		Timer timer = field("timer");
		try {
			timer.schedule(new TimerTask() {
				public void run() {
				}
			}, 60000);
			return false;
		} catch (IllegalStateException e) {
			return true;
		}
	}

	@Test
	public void startShowsThePageAndStartsTheService() {
		start();
		ViewGroup content = book.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof PageWidget);
		assertEquals(SolsaliaService.class.getName(),
				shadowOf(book).getNextStartedService().getComponent().getClassName());
		assertFalse(timerCancelled());
	}

	/**
	 * The first tick brings the banner and shrinks the page; the second adds the close button and
	 * ends the timer.
	 */
	@Test
	public void bannerPopsUpGetsItsCloseButtonAndCloses() {
		start();
		tick();
		PopupWindow popup = field("mPopBanner");
		AdView adView = field("adView");
		assertEquals(1, GrobalVar.adReceived);
		assertTrue(book.pagefactory.mAdHeight > 0);
		assertTrue(popup.isShowing());
		assertEquals(View.VISIBLE, adView.getVisibility());
		assertFalse(timerCancelled());

		tick();
		ImageView close = field("adClose");
		assertNotNull(close);
		assertTrue(timerCancelled());
		close.performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void tappedBannerGivesThePageBackAndGoesThreeSecondsLater() {
		start();
		tick();
		PopupWindow popup = field("mPopBanner");
		AdView adView = field("adView");
		adView.performClick();
		assertEquals(1, GrobalVar.adclicked);
		assertEquals(0, book.pagefactory.mAdHeight);
		// Still showing at 2.9 s and gone by 3.1 s pins the dismissal to about 3 s after the tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertTrue(popup.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(popup.isShowing());
	}

	@Test
	public void videoAndFullScreenAdsShowAndStopWithTheReader() {
		// Each row: adStyle value, log tag, then the first and second message expected under that
		// tag.
		String[][] styles = { { "2", "AdVideo", "video ad playing", "video ad stopped" },
				{ "3", "AdFullScreen", "full-screen ad showing", "full-screen ad stopped" } };
		for (String[] style : styles) {
			GrobalVar.adStyle = style[0];
			// Cleared per style, so indexes 0 and 1 are this style's messages.
			ShadowLog.clear();
			start();
			tick();
			assertEquals(style[2], ShadowLog.getLogsForTag(style[1]).get(0).msg);
			assertNotNull(field(style[0].equals("2") ? "adVideo" : "adFs"));
			controller.pause().stop().destroy();
			assertEquals(style[3], ShadowLog.getLogsForTag(style[1]).get(1).msg);
		}
	}

	@Test
	public void noAdGivesThePageBackAfterTenTicks() {
		GrobalVar.adtype = "0";
		start();
		// Nonzero so the test can see the page given back.
		book.pagefactory.mAdHeight = 75;
		// With adtype "0" ten ticks leave the timer running; the eleventh cancels it and sets the
		// height back to 0.
		for (int i = 0; i < 10; i++) tick();
		assertFalse(timerCancelled());
		tick();
		assertTrue(timerCancelled());
		assertEquals(0, book.pagefactory.mAdHeight);
		assertEquals(0, GrobalVar.adReceived);
	}

	@Test
	public void leavingTheReaderStopsTheAds() {
		start();
		tick();
		PopupWindow popup = field("mPopBanner");
		controller.pause().stop().destroy();
		assertFalse(popup.isShowing());
		assertTrue(timerCancelled());
	}
}
