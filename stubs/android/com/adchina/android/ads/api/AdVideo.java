// Stand-in for the AdChina ad SDK's video ad: start() delivers one ad later, on the main thread; showVideo() plays
// it at once (it only logs) and finishes.
package com.adchina.android.ads.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdVideo {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdVideoListener listener;

	private final Runnable deliver = new Runnable() {
		public void run() {
			if (listener != null) listener.onReceiveVideoAd();
		}
	};

	public AdVideo(Context context, String adId) {
	}

	public void setAdVideoListener(AdVideoListener listener) {
		this.listener = listener;
	}

	public void start() {
		handler.post(deliver);
	}

	public void showVideo() {
		Log.i("AdVideo", "video ad playing");
		listener.onPlayVideoAd();
		listener.onFinishVideo();
	}

	public void stop() {
		handler.removeCallbacks(deliver);
		Log.i("AdVideo", "video ad stopped");
	}
}
