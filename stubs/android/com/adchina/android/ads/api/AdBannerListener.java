// Stand-in for the AdChina ad SDK: the banner callbacks Advertising overrides.
package com.adchina.android.ads.api;

public interface AdBannerListener {
	void onReceiveAd(AdView view);

	void onFailedToReceiveAd(AdView view);

	void onClickBanner(AdView view);
}
