/*
 * Robolectric tests of the statistics reports end to end. Each test starts a local StatsServer,
 * which records every request's host, path and fields, and then a BookActivity, which sends its
 * online report on start. Reports are checked on the server, and the DBOperation tables are
 * checked for reports kept after a failed send. Sending happens off the main thread, so tests poll
 * with waitFor while idling the main looper.
 */
package solsalia.com.cn.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.acehk.ebook.eb201405160954068948.Advertising;
import com.android.acehk.ebook.eb201405160954068948.BookActivity;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import solsalia.com.cn.service.statistic.StatsImReport;
import solsalia.com.cn.service.statistic.db.DBOperation;
import statsserver.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {
	/**
	 * JUnit makes a new StatsTest for each test, so each gets its own server and recorded reports
	 * never carry over.
	 */
	private final StatsServer server = new StatsServer();
	private ActivityController<BookActivity> controller;
	private BookActivity book;
	private DBOperation dbo;

	/**
	 * The server is up before the activity so the report sent from onCreate can reach it; dbo
	 * opens the same fixed database file as the app's code.
	 */
	@Before
	public void startServerAndBook() throws Exception {
		server.start();
		controller = Robolectric.buildActivity(BookActivity.class).setup();
		book = controller.get();
		dbo = new DBOperation(book);
	}

	@After
	public void stopServer() {
		server.stop();
		// else the reader's ad timer ticks on into later tests and shows its banner there
		((Advertising) ReflectionHelpers.getField(book, "advertising")).cancelTimer();
	}

	/**
	 * Polls up to 200 times at 50 ms, about 10 s, idling the main looper each time so callbacks
	 * posted there run; the final assert fails the test on timeout instead of hanging.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits for the n-th report sent to path and gives its fields. */
	private Map<String, String> report(String path, int n) throws InterruptedException {
		waitFor(() -> server.reports.stream().filter(r -> r.path.equals(path)).count() >= n);
		return server.reports.stream().filter(r -> r.path.equals(path)).skip(n - 1).findFirst().get().fields;
	}

	/** Waits until the report task has handled the server's answer (it marks the app as used then). */
	private void waitForAnswer() throws InterruptedException {
		// The default 1 makes a missing key count as not yet answered.
		waitFor(() -> book.getSharedPreferences("service_config", Context.MODE_PRIVATE).getInt("used", 1) == 0);
	}

	@Test
	public void offlineReportCarriesTheDevicesFields() throws Exception {
		controller.pause().stop().destroy();
		Map<String, String> fields = report("/ace/channelReport.action", 1);
		waitForAnswer();
		// ACE and then 12 upper-case letters or digits, the alphabet RandomFactory draws from.
		assertTrue(fields.get("DeviceId").matches("ACE[A-Z0-9]{12}"));
		// appName arrives URL-encoded, so it is decoded before comparing.
		assertEquals("Ace eBook", URLDecoder.decode(fields.get("appName"), "UTF-8"));
		assertEquals("1.0", fields.get("appVer"));
		assertEquals("1001", fields.get("channelId"));
		assertEquals("20145", fields.get("reportCode"));
		assertTrue(fields.get("loginTime").length() > 0 && fields.get("logoutTime").length() > 0);
		// The server accepted the report, so nothing was kept.
		assertEquals(0, dbo.queryCount("login_out"));
	}

	@Test
	public void offlineReportIsKeptWhenTheServerIsDown() throws Exception {
		// With the server down before the destroy, the offline report fails and is kept in
		// login_out with its logout time set.
		server.stop();
		controller.pause().stop().destroy();
		waitFor(() -> dbo.queryCount("login_out") == 1);
		assertNotNull(dbo.query(0, "login_out").get(0).getLogoutTime());
	}

	@Test
	public void payReportGoesToTheBillUrlAndIsKeptWhenNotAccepted() throws Exception {
		new StatsImReport(book).appPayReport(3, 6.5f, "order-1");
		Map<String, String> fields = report("/ace/channelPay.action", 1);
		assertEquals("3", fields.get("paychannel"));
		assertEquals("6.5", fields.get("cost"));
		assertEquals("order-1", fields.get("orderNo"));
		assertEquals("1", fields.get("payed"));
		assertTrue(fields.get("payTime").length() > 0);
		waitForAnswer();
		assertEquals(0, dbo.queryCount("pay_info"));

		// an offline report made before the failed pay report's answer leaves the kept pay record as it was
		server.stop();
		StatsImReport stats = new StatsImReport(book);
		stats.appPayReport(3, 6.5f, "order-2");
		stats.appOfflineReport();
		waitFor(() -> dbo.queryCount("pay_info") == 1 && dbo.queryCount("login_out") == 1);
		// order-2 was made with the server down; order-1 was accepted and not kept.
		assertEquals("order-2", dbo.query(0, "pay_info").get(0).getOrderId());
		assertNull(dbo.query(0, "pay_info").get(0).getLogoutTime());
	}

	@Test
	public void oldCallsReachTheirOwnUrls() throws Exception {
		StatsImReport stats = new StatsImReport(book);
		stats.appOldStart();
		report("/ace/channelStart.action", 1);
		stats.appOldStop();
		report("/ace/channelQuit.action", 1);
		stats.appOldPay(2, 1f, "order-3");
		assertEquals("order-3", report("/ace/channelPay.action", 1).get("orderNo"));
	}

	@Test
	public void deviceIdIsMadeOnceAndOnlyTheFirstReportIsFirstUse() throws Exception {
		new StatsImReport(book).appOfflineReport();
		Map<String, String> first = report("/ace/channelReport.action", 1);
		waitForAnswer();
		new StatsImReport(book).appOfflineReport();
		Map<String, String> second = report("/ace/channelReport.action", 2);
		assertEquals("1", first.get("firActive"));
		assertEquals("0", second.get("firActive"));
		assertEquals(first.get("DeviceId"), second.get("DeviceId"));
	}

	@Test
	public void channelIsReadFromTheChannelTag() throws Exception {
		StatsImReport stats = new StatsImReport(book);
		// The channel is the text of the channel element; input without one gives "", not null.
		assertEquals("77", stats.getAppChannel(new ByteArrayInputStream("<app><channel>77</channel></app>".getBytes())));
		assertEquals("", stats.getAppChannel(new ByteArrayInputStream("<app><id>77</id></app>".getBytes())));
	}

	/** The active network changes to info, and the system says so. */
	private void network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) book.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
		book.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void keptReportsAreSentAgainWhenTheNetworkComesUp() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) book.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The default network, kept to bring back later as the network coming up.
		NetworkInfo mobile = cm.getActiveNetworkInfo();
		// Only created, with no start command, so it can react to the connectivity broadcasts sent
		// below.
		Robolectric.buildService(SolsaliaService.class).create();

		// reports made offline fail and are kept
		server.stop();
		network(null);
		new StatsImReport(book).appOfflineReport();
		waitFor(() -> dbo.queryCount("login_out") == 1);
		new StatsImReport(book).appPayReport(1, 2f, "order-4");
		waitFor(() -> dbo.queryCount("pay_info") == 1);

		// the network is back but the server is not: both stay to be sent
		network(mobile);
		// Two failures under the service's log tag, one per table, show both re-sends were tried.
		waitFor(() -> ShadowLog.getLogsForTag("SolsaliaService").stream()
				.filter(l -> l.msg.startsWith("Exception reportTask")).count() == 2);
		assertEquals(1, dbo.query(0, "login_out").size());
		assertEquals(1, dbo.query(0, "pay_info").size());

		// lost and back with the server up: sent again, with the network filled in, and marked reported
		server.start();
		network(null);
		network(mobile);
		// Re-sends go to /stats/ paths, not the /ace/ paths of first sends, and carry "0" as
		// NetworkType for the mobile network set just before.
		assertEquals("0", report("/stats/channelReport.action", 1).get("NetworkType"));
		assertEquals("order-4", report("/stats/channelPay.action", 1).get("orderNo"));
		// Flag 1 marks the re-sent rows; they stay in the tables until the next reconnect.
		waitFor(() -> dbo.query(1, "login_out").size() == 1 && dbo.query(1, "pay_info").size() == 1);
		assertEquals("reports.example", server.reports.get(0).host);

		// the next reconnect deletes what was re-sent
		network(null);
		network(mobile);
		// Both tables are empty: the rows flagged 1 were deleted on this reconnect.
		assertEquals(0, dbo.queryCount("login_out") + dbo.queryCount("pay_info"));
	}
}
