// Stand-in for the AdChina ad SDK, which no registry serves: takes the settings Advertising gives it and ignores them.
package com.adchina.android.ads;

import android.content.Context;

public class AdManager {
	public static void setEnableLbs(boolean enable) {
	}

	public static void setRelateScreenRotate(Context context, boolean relate) {
	}

	public static void setAnimation(boolean enable) {
	}

	public static void setLogMode(boolean enable) {
	}

	public static void setCanHardWare(boolean enable) {
	}
}
