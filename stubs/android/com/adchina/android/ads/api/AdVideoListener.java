// Stand-in for the AdChina ad SDK: the video ad callbacks Advertising overrides.
package com.adchina.android.ads.api;

public interface AdVideoListener {
	void onReceiveVideoAd();

	void onFailedToReceiveVideoAd();

	void onPlayVideoAd();

	void onFailedToPlayVideoAd();

	void onClickVideo();

	void onFinishVideo();
}
