/*
 * Holds every field of one statistics report as plain properties, so one object can be filled,
 * sent and, when sending fails, stored by DBOperation and read back column for column. Use reports
 * and pay reports share this class. A field a report leaves unset stays null or 0 and is stored
 * that way; the tests read a kept pay record's logout time back as null. copy gives an independent
 * shallow clone.
 */
package solsalia.com.cn.service.statistic;

/** One report of use or payment, as sent to the statistics server and kept in login_out or pay_info. */
public class StatsBean implements Cloneable {
	/**
	 * The row id set only by DBOperation.query; a new bean has 0. insert does not write it, so the
	 * table's AUTOINCREMENT gives every stored row a fresh id.
	 */
	private int id;
	private String deviceId;
	private String androidVer;
	private String phoneVer;
	private String locInfo;
	private String screenSize;
	private String networkOperatorName;
	/**
	 * A type number from Net.getNetInfo, in SolsaliaService's NET_TYPE numbering, not a
	 * ConnectivityManager type.
	 */
	private int networkType;
	private String networkName;
	private String simCountryISO;
	private String simOperatorName;
	private String simSerialNumber;
	private String appId;
	private String appName;
	private String appVer;
	private String channelId;
	private int firstTypeId;
	private int secondTypeId;
	private int thirdTypeId;
	private int isFirstUsed;
	/**
	 * Times are plain text here and in the TEXT columns, so their format is whatever the filling
	 * code writes.
	 */
	private String loginTime;
	private String logoutTime;
	private int payed;
	private int paychannel;
	/**
	 * Stored in a REAL column and read back with getFloat, so 6.5 comes back as 6.5.
	 */
	private float cost;
	private String payTime;
	private String orderId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getAndroidVer() {
		return androidVer;
	}

	public void setAndroidVer(String androidVer) {
		this.androidVer = androidVer;
	}

	public String getPhoneVer() {
		return phoneVer;
	}

	public void setPhoneVer(String phoneVer) {
		this.phoneVer = phoneVer;
	}

	public String getLocInfo() {
		return locInfo;
	}

	public void setLocInfo(String locInfo) {
		this.locInfo = locInfo;
	}

	public String getScreenSize() {
		return screenSize;
	}

	public void setScreenSize(String screenSize) {
		this.screenSize = screenSize;
	}

	public String getNetworkOperatorName() {
		return networkOperatorName;
	}

	public void setNetworkOperatorName(String networkOperatorName) {
		this.networkOperatorName = networkOperatorName;
	}

	public int getNetworkType() {
		return networkType;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	public String getNetworkName() {
		return networkName;
	}

	public void setNetworkName(String networkName) {
		this.networkName = networkName;
	}

	public String getSimCountryISO() {
		return simCountryISO;
	}

	public void setSimCountryISO(String simCountryISO) {
		this.simCountryISO = simCountryISO;
	}

	public String getSimOperatorName() {
		return simOperatorName;
	}

	public void setSimOperatorName(String simOperatorName) {
		this.simOperatorName = simOperatorName;
	}

	public String getSimSerialNumber() {
		return simSerialNumber;
	}

	public void setSimSerialNumber(String simSerialNumber) {
		this.simSerialNumber = simSerialNumber;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppVer() {
		return appVer;
	}

	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public int getFirstTypeId() {
		return firstTypeId;
	}

	public void setFirstTypeId(int firstTypeId) {
		this.firstTypeId = firstTypeId;
	}

	public int getSecondTypeId() {
		return secondTypeId;
	}

	public void setSecondTypeId(int secondTypeId) {
		this.secondTypeId = secondTypeId;
	}

	public int getThirdTypeId() {
		return thirdTypeId;
	}

	public void setThirdTypeId(int thirdTypeId) {
		this.thirdTypeId = thirdTypeId;
	}

	public int getIsFirstUsed() {
		return isFirstUsed;
	}

	public void setIsFirstUsed(int isFirstUsed) {
		this.isFirstUsed = isFirstUsed;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public String getLogoutTime() {
		return logoutTime;
	}

	public void setLogoutTime(String logoutTime) {
		this.logoutTime = logoutTime;
	}

	public int getPayed() {
		return payed;
	}

	public void setPayed(int payed) {
		this.payed = payed;
	}

	public int getPaychannel() {
		return paychannel;
	}

	public void setPaychannel(int paychannel) {
		this.paychannel = paychannel;
	}

	public float getCost() {
		return cost;
	}

	public void setCost(float cost) {
		this.cost = cost;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * The int and float fields are copied; the String fields are shared, which cannot leak a
	 * change because Strings are immutable, so setters on the copy never change the original.
	 */
	public StatsBean copy() {
		try {
			return (StatsBean) clone();
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so Object.clone cannot throw here; wrapping keeps
			// copy free of a checked exception.
			throw new AssertionError(e);
		}
	}
}
