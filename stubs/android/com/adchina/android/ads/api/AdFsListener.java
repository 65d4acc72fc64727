// Stand-in for the AdChina ad SDK: the full-screen ad callbacks Advertising overrides.
package com.adchina.android.ads.api;

public interface AdFsListener {
	void onReceiveFullScreenAd();

	void onFailedToReceiveFullScreenAd();

	void onDisplayFullScreenAd();

	void onClickFullScreenAd();

	void onFinishFullScreenAd();

	void onStartFullScreenLandPage();

	void onEndFullScreenLandpage();
}
