package com.android.acehk.ebook.eb201405160954068948;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/** The reader's page: draws what its BookPageFactory lays out. */
public class PageWidget extends View {
	BookPageFactory pagefactory;

	public PageWidget(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (pagefactory != null) pagefactory.onDraw(canvas);
	}
}
