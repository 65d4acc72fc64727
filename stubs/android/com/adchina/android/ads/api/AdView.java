// Stand-in for the AdChina ad SDK's banner: a plain bar with "AD" and the ad id on it. start() delivers one ad to the
// listener later, on the main thread; a tap on the bar is a click on the banner.
package com.adchina.android.ads.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdBannerListener listener;

	private final Runnable deliver = new Runnable() {
		public void run() {
			Log.i("AdView", "banner ad received");
			if (listener != null) listener.onReceiveAd(AdView.this);
		}
	};

	public AdView(Context context, String adId, boolean autoShow, boolean test) {
		super(context);
		setText("AD  " + adId);
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFF1E5BB8);
		setGravity(Gravity.CENTER);
		setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (listener != null) listener.onClickBanner(AdView.this);
			}
		});
	}

	/** Each ad is delivered once here, so there is nothing to refresh. */
	public void setAdRefreshTime(int seconds) {
	}

	public void setAdBannerListener(AdBannerListener listener) {
		this.listener = listener;
	}

	public void start() {
		Log.i("AdView", "banner ad requested");
		handler.post(deliver);
	}

	public void stop() {
		handler.removeCallbacks(deliver);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.i("AdView", "banner ad on screen");
	}
}
