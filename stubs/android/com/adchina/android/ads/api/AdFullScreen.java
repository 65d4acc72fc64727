// Stand-in for the AdChina ad SDK's full-screen ad: start() delivers one ad later, on the main thread; showFs()
// displays it (it only logs).
package com.adchina.android.ads.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdFullScreen {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdFsListener listener;

	private final Runnable deliver = new Runnable() {
		public void run() {
			if (listener != null) listener.onReceiveFullScreenAd();
		}
	};

	public AdFullScreen(Context context, String adId) {
	}

	public void setAdFsListener(AdFsListener listener) {
		this.listener = listener;
	}

	public void start() {
		handler.post(deliver);
	}

	public void showFs() {
		Log.i("AdFullScreen", "full-screen ad showing");
		listener.onDisplayFullScreenAd();
	}

	public void stop() {
		handler.removeCallbacks(deliver);
		Log.i("AdFullScreen", "full-screen ad stopped");
	}
}
