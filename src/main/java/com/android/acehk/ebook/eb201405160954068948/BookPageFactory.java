package com.android.acehk.ebook.eb201405160954068948;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Lays the page out: the page's height is the widget's, less the room kept for a banner ad at the bottom. */
public class BookPageFactory {
	private PageWidget mPageW;
	private Paint mPaint = new Paint();
	int mAdHeight = 0;

	public BookPageFactory(PageWidget pageWidget) {
		mPageW = pageWidget;
		mPageW.pagefactory = this;
		mPaint.setColor(0xFFF4ECD8);
	}

	public void ModifyforShowAd() {
		setAdHeight(GrobalVar.getScreenWidth() * 75 / 480);
	}

	public void ModifyforCloseAd() {
		setAdHeight(0);
	}

	private void setAdHeight(int height) {
		mAdHeight = height;
		// also called from the ad timer's thread
		mPageW.postInvalidate();
	}

	public void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, mPageW.getWidth(), mPageW.getHeight() - mAdHeight, mPaint);
	}
}
