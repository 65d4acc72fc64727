/*
 * Static ad settings and ad counters read and written by the reader's classes, with no
 * synchronization; the tests set the fields directly.
 */
package com.android.acehk.ebook.eb201405160954068948;

public class GrobalVar {
	// ad settings: type "1" shows ads; style "1" banner, "2" video, "3" full screen
	static String adtype = "1";
	static String adStyle = "1";
	static String adId = "ad-placeholder";
	// 0 puts the banner at the top of its layout
	static int position = 0;
	/**
	 * 480 until BookActivity.onCreate stores the real width; at 480 BookPageFactory keeps
	 * 480*75/480 = 75 px for the banner.
	 */
	static int screenWidth = 480;
	/**
	 * The tests expect adReceived 1 after a banner arrives and adclicked 1 after a tap on it.
	 */
	static int adclicked = 0;
	static int adReceived = 0;
	static int adShowed = 0;

	public static String getAdtype() {
		return adtype;
	}

	public static String getAdStyle() {
		return adStyle;
	}

	public static String getAdId() {
		return adId;
	}

	public static int getPosition() {
		return position;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static void setScreenWidth(int width) {
		screenWidth = width;
	}

	public static void setAdclicked(int clicked) {
		adclicked = clicked;
	}

	public static void setAdReceived(int received) {
		adReceived = received;
	}

	public static int getAdShowed() {
		return adShowed;
	}

	public static void setAdShowed(int showed) {
		adShowed = showed;
	}
}
