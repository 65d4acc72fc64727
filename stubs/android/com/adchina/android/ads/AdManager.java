// Stand-in for the AdChina ad SDK, which no registry serves: keeps the settings Advertising gives it, nothing more.
package com.adchina.android.ads;

import android.content.Context;

public class AdManager {
	static boolean enableLbs, relateScreenRotate, animation, logMode, canHardWare;

	public static void setEnableLbs(boolean enable) {
		enableLbs = enable;
	}

	public static void setRelateScreenRotate(Context context, boolean relate) {
		relateScreenRotate = relate;
	}

	public static void setAnimation(boolean enable) {
		animation = enable;
	}

	public static void setLogMode(boolean enable) {
		logMode = enable;
	}

	public static void setCanHardWare(boolean enable) {
		canHardWare = enable;
	}
}
