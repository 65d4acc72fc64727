/*
 * Starts the reader: stores the display width, shows a PageWidget drawn through a BookPageFactory,
 * hands both to Advertising, starts SolsaliaService and sends the online report; onDestroy sends
 * the offline report and stops the ad timer and ads first.
 */
package com.android.acehk.ebook.eb201405160954068948;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import solsalia.com.cn.service.SolsaliaService;
import solsalia.com.cn.service.statistic.StatsImReport;

public class BookActivity extends Activity {
	PageWidget mPageWidget;
	BookPageFactory pagefactory;
	Advertising advertising;
	StatsImReport statsReport;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored before the factory and Advertising exist, because the banner height is derived
		// from it: 720 px gives 720*75/480 = 112.
		GrobalVar.setScreenWidth(dm.widthPixels);
		mPageWidget = new PageWidget(this);
		setContentView(mPageWidget);
		pagefactory = new BookPageFactory(mPageWidget);
		advertising = new Advertising(this, mPageWidget, pagefactory);
		startService(new Intent(this, SolsaliaService.class));
		statsReport = new StatsImReport(this);
		statsReport.appOnlineReport();
	}

	@Override
	protected void onDestroy() {
		statsReport.appOfflineReport();
		advertising.cancelTimer();
		advertising.cancelAdv();
		advertising.onDestroy();
		super.onDestroy();
	}
}
