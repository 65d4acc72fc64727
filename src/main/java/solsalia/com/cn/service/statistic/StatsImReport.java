/*
 * Builds one StatsBean from an Activity's device, SIM, network, app and channel details at
 * construction, then uploads it as a form POST whenever a public report method is called. Each
 * report method writes its pay or logout fields into that shared bean, records the report kind in
 * reportContent, and starts a StatisticReportTask. The task snapshots both values when it is
 * created. It posts in the background, reads statusCode from the JSON reply on the main thread,
 * and if that is not 200 it inserts the snapshot into "login_out" or "pay_info" for
 * SolsaliaService to resend later. appOnlineReport only stamps the login time, so it has to run
 * before a report for that time to be sent.
 */
package solsalia.com.cn.service.statistic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Xml;

import solsalia.com.cn.service.SolsaliaService;
import solsalia.com.cn.service.configs.ServiceLogs;
import solsalia.com.cn.service.statistic.db.DBOperation;
import solsalia.com.cn.service.utils.Net;
import solsalia.com.cn.service.utils.RandomFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class StatsImReport {

	/**
	 * Formats login, logout and pay times as year-month-day and hour:minute:second on a 24-hour
	 * clock.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Filled by getAppInfo; these stay empty if the package lookup fails.
	 */
	private String appName = "";
	private String appId = "";
	private String appVersion = "";

	private PackageInfo packageInfo;
	private ApplicationInfo applicationInfo;
	private PackageManager packageManager;

	/**
	 * Defaults are kept when there is no connected network or the lookup throws.
	 */
	private String networkName = "unknow";
	private int networkType = SolsaliaService.NET_TYPE_NULL;
	private TelephonyManager telephonyManager;

	private String channelId = "";
	/**
	 * Sent as firTypeId, secTypeId and thrTypeId; nothing in this class changes them from 1, 0 and
	 * 0.
	 */
	private int firstTypeId = 1;
	private int secondTypeId = 0;
	private int thirdTypeId = 0;

	/**
	 * Values of the "used" preference; a missing key reads as FIRST_ACTIVE.
	 */
	private final int FIRST_ACTIVE = 1;
	private final int ALREADY_ACTIVE = 0;

	private final int PAYED = 1;

	/**
	 * Values for reportContent that tell the task which table a failed report goes to; the initial
	 * 0 matches neither, so such failures are not stored.
	 */
	private final int REPORT_LOGINOUT = 1;
	private final int REPORT_PAY = 2;

	/**
	 * Holds the last parsed reply status, written by each task when it finishes.
	 */
	private int statusCode = 0;
	private int reportContent = 0;

	private StatsBean statistic = null;
	/**
	 * Kept for the display metrics and as the Context the tasks use for preferences and the
	 * database.
	 */
	private Activity activity;

	/**
	 * Needs an Activity, not just a Context, because setStatisticInfo reads the screen size
	 * through its window manager.
	 */
	public StatsImReport(Activity activity) {
		this.activity = activity;
		statistic = new StatsBean();
		setStatisticInfo(activity);
	}

	/**
	 * appId keeps only the part of the package name after the last dot, so "com.example.game"
	 * gives "game". A name with no dot is kept whole, because lastIndexOf returns -1 and substring
	 * starts at 0. appName is URL-encoded here, before it is added to the form.
	 */
	private void getAppInfo(Context context) {
		try {
			packageManager = context.getPackageManager();
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			applicationInfo = packageInfo.applicationInfo;
			appName = applicationInfo.loadLabel(packageManager).toString();
			try {
				appName = URLEncoder.encode(appName, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			appVersion = packageInfo.versionName;
			appId = applicationInfo.packageName;
			appId = appId.substring(appId.lastIndexOf(".") + 1, appId.length());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only an available, connected network changes the fields. A mobile name is the subtype number
	 * plus the constant's name, so subtype 13 gives "13_NETWORK_TYPE_LTE". A subtype not listed
	 * gives "unknow".
	 */
	private void getNetInfo(Context context) {
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connMgr != null) {
				NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
				if (activeNetInfo != null && activeNetInfo.isAvailable()
						&& activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
					int subTypeCode = activeNetInfo.getSubtype();
					String subtype = subTypeCode + "_";
					switch (activeNetInfo.getType()) {
					case ConnectivityManager.TYPE_MOBILE:
						networkType = SolsaliaService.NET_TYPE_MOBILE;
						switch (activeNetInfo.getSubtype()) {
						case TelephonyManager.NETWORK_TYPE_GPRS:
							networkName = subtype + "NETWORK_TYPE_GPRS";
							break;
						case TelephonyManager.NETWORK_TYPE_EDGE:
							networkName = subtype + "NETWORK_TYPE_EDGE";
							break;
						case TelephonyManager.NETWORK_TYPE_UMTS:
							networkName = subtype + "NETWORK_TYPE_UMTS";
							break;
						case TelephonyManager.NETWORK_TYPE_CDMA:
							networkName = subtype + "NETWORK_TYPE_CDMA";
							break;
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
							networkName = subtype + "NETWORK_TYPE_EVDO_0";
							break;
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
							networkName = subtype + "NETWORK_TYPE_EVDO_A";
							break;
						case TelephonyManager.NETWORK_TYPE_1xRTT:
							networkName = subtype + "NETWORK_TYPE_1xRTT";
							break;
						case TelephonyManager.NETWORK_TYPE_HSDPA:
							networkName = subtype + "NETWORK_TYPE_HSDPA";
							break;
						case TelephonyManager.NETWORK_TYPE_HSUPA:
							networkName = subtype + "NETWORK_TYPE_HSUPA";
							break;
						case TelephonyManager.NETWORK_TYPE_HSPA:
							networkName = subtype + "NETWORK_TYPE_HSPA";
							break;
						case TelephonyManager.NETWORK_TYPE_IDEN:
							networkName = subtype + "NETWORK_TYPE_IDEN";
							break;

						case TelephonyManager.NETWORK_TYPE_EVDO_B:
							networkName = subtype + "NETWORK_TYPE_EVDO_B";
							break;
						case TelephonyManager.NETWORK_TYPE_LTE:
							networkName = subtype + "NETWORK_TYPE_LTE";
							break;
						case TelephonyManager.NETWORK_TYPE_EHRPD:
							networkName = subtype + "NETWORK_TYPE_EHRPD";
							break;
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							networkName = subtype + "NETWORK_TYPE_HSPAP";
							break;
						case TelephonyManager.NETWORK_TYPE_UNKNOWN:
							networkName = subtype + "NETWORK_TYPE_UNKNOWN";
							break;
						default:
							networkName = "unknow";
							break;
						}
						break;
					case ConnectivityManager.TYPE_WIFI:
						networkType = SolsaliaService.NET_TYPE_WIFI;
						networkName = "WIFI";
						break;
					default:
						networkType = SolsaliaService.NET_TYPE_NULL;
						networkName = "unknow";
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The three lookups fill fields first because the setters below copy those fields into the
	 * bean.
	 */
	private void setStatisticInfo(Context context) {
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		getNetInfo(context);
		getAppInfo(context);
		getChannelId(context);
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		// If the telephony id is null or empty, a stored id is used. If none is stored, "ACE" plus
		// RandomFactory.Randoms(12) is generated and saved, so later launches reuse the same id.
		String deviceId = telephonyManager.getDeviceId();
		if (deviceId == null || deviceId.equals("")) {
			deviceId = getDevIdFromSp(context);
			if (deviceId.equals("")) {
				deviceId = "ACE" + RandomFactory.Randoms(12);
				setDevIdToSp(context, deviceId);
			}
		}

		statistic.setDeviceId(deviceId);
		statistic.setAndroidVer(Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);
		statistic.setPhoneVer(Build.MODEL);
		statistic.setLocInfo("");
		statistic.setScreenSize(width + "×" + height);
		statistic.setNetworkOperatorName(telephonyManager
				.getNetworkOperatorName());
		statistic.setNetworkType(networkType);
		statistic.setNetworkName(networkName);
		statistic.setSimCountryISO(telephonyManager.getSimCountryIso());
		statistic.setSimOperatorName(telephonyManager.getSimOperatorName());
		statistic.setSimSerialNumber(telephonyManager.getSimSerialNumber());
		statistic.setAppId(appId);
		statistic.setAppName(appName);
		statistic.setAppVer(appVersion);
		statistic.setChannelId(channelId);
		statistic.setFirstTypeId(firstTypeId);
		statistic.setSecondTypeId(secondTypeId);
		statistic.setThirdTypeId(thirdTypeId);
		// Read once here, so every report from this instance sends the value the preference had at
		// construction.
		statistic.setIsFirstUsed(isFirstUsed(context));

	}

	/**
	 * Reads the channel from the assets file appchannel.xml. A missing file, a parse error or a
	 * null result leaves "". The field is the result that setStatisticInfo relies on; the return
	 * value repeats it.
	 */
	private String getChannelId(Context context) {
		channelId = "";
		InputStream is;
		try {
			is = context.getAssets().open("appchannel.xml");
			if (is != null) {
				try {
					channelId = getAppChannel(is);

					if (channelId == null) {
						channelId = "";
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return channelId;
	}

	/**
	 * 读取完成后关闭传入的流。
	 */
	public String getAppChannel(InputStream is) throws XmlPullParserException,
			IOException {

		// If several channel elements appear, the last one wins; with none, "" is returned.
		String strAppChannel = "";
		XmlPullParser pp = Xml.newPullParser();
		pp.setInput(is, "UTF-8");
		int eventCode = pp.getEventType();

		String tag = pp.getName();

		while (eventCode != XmlPullParser.END_DOCUMENT) {
			switch (eventCode) {
			case XmlPullParser.START_DOCUMENT:

				break;
			case XmlPullParser.START_TAG:// <xml>
				tag = pp.getName();
				if ("channel".equals(tag)) {
					// nextText reads the element's text and leaves the parser on its END_TAG, so
					// the next() below continues after the element.
					strAppChannel = pp.nextText();
				}

				break;
			case XmlPullParser.END_TAG:// </xml>
				break;
			case XmlPullParser.TEXT:
				break;
			}

			eventCode = pp.next();
		}

		is.close();

		return strAppChannel;

	}

	/**
	 * Unlike appOldPay, this also stamps the pay time before sending to the billing endpoint.
	 */
	public void appPayReport(int payChannel, float cost, String orderId) {
		ServiceLogs.logs("appPayReport");
		reportContent = REPORT_PAY;
		String date = dateFormat.format(new Date());

		statistic.setPayed(PAYED);
		statistic.setPaychannel(payChannel);
		statistic.setCost(cost);
		statistic.setPayTime(date);
		statistic.setOrderId(orderId);

		new StatisticReportTask().execute(StatsConfig.URL_BILL);
	}

	/**
	 * Sends nothing; the login time stays in the shared bean and goes out with the next report.
	 */
	public void appOnlineReport() {
		ServiceLogs.logs("appOnlineReport");
		String date = dateFormat.format(new Date());
		statistic.setLoginTime(date);
	}

	public void appOfflineReport() {
		ServiceLogs.logs("appOfflineReport");
		reportContent = REPORT_LOGINOUT;
		String date = dateFormat.format(new Date());
		statistic.setLogoutTime(date);

		new StatisticReportTask().execute(StatsConfig.URL_REPORT);
	}

	/**
	 * This and appOldStop leave reportContent as the previous report set it. A failed start or
	 * stop is stored under that kind, or not at all if no report has been made yet.
	 */
	public void appOldStart() {
		ServiceLogs.logs("appStart");
		new StatisticReportTask().execute(StatsConfig.URL_OLD_START);
	}

	public void appOldStop() {
		ServiceLogs.logs("appStop");
		new StatisticReportTask().execute(StatsConfig.URL_OLD_STOP);
	}

	/**
	 * No pay time is set here, so the request carries whatever payTime the bean already holds.
	 */
	public void appOldPay(int payChannel, float cost, String orderId) {
		ServiceLogs.logs("appOldPay");
		reportContent = REPORT_PAY;
		statistic.setPayed(PAYED);
		statistic.setPaychannel(payChannel);
		statistic.setCost(cost);
		statistic.setOrderId(orderId);
		new StatisticReportTask().execute(StatsConfig.URL_BILL);
	}

	/**
	 * Returns FIRST_ACTIVE (1) until setUsed has written ALREADY_ACTIVE (0).
	 */
	private int isFirstUsed(Context activity) {
		SharedPreferences usedInfo = activity.getSharedPreferences(
				"service_config", Context.MODE_PRIVATE);

		return usedInfo.getInt("used", FIRST_ACTIVE);
	}

	private void setUsed(Context activity) {
		SharedPreferences usedInfo = activity.getSharedPreferences(
				"service_config", Context.MODE_PRIVATE);
		// commit writes synchronously, so the flag is on disk before the task goes on.
		usedInfo.edit().putInt("used", ALREADY_ACTIVE).commit();
	}

	private String getDevIdFromSp(Context activity) {
		SharedPreferences usedInfo = activity.getSharedPreferences(
				"service_config", Context.MODE_PRIVATE);
		return usedInfo.getString("deviceId", "");
	}

	private void setDevIdToSp(Context activity, String deviceId) {
		SharedPreferences usedInfo = activity.getSharedPreferences(
				"service_config", Context.MODE_PRIVATE);
		usedInfo.edit().putString("deviceId", deviceId).commit();
	}

	/**
	 * report runs on a background thread; onPostExecute runs on the main thread and does the
	 * preference and database work.
	 */
	private class StatisticReportTask extends AsyncTask<String, Void, String> {
		// this report's kind and fields as they were when it was made; later reports change the outer ones
		private final int reportContent = StatsImReport.this.reportContent;
		private final StatsBean statistic = StatsImReport.this.statistic.copy();

		@Override
		protected String doInBackground(String... params) {

			String response;
			try {
				// params[0] is the endpoint URL passed to execute by the report methods.
				response = report(params[0]);
			} catch (Exception e) {
				// This error text is not JSON, so getRepRstFrJson yields 0 and the record is
				// stored for a later resend.
				response = "Exception doInBackground:" + e.getMessage();
			}

			return response;

		}

		@Override
		protected void onPostExecute(String result) {

			// The first-use flag flips after the first task finishes, whether or not its upload
			// succeeded.
			if (isFirstUsed(activity) == FIRST_ACTIVE) {
				setUsed(activity);
			}
			// For example, a reply of {"statusCode":200} gives 200 and nothing is stored, while
			// {"statusCode":500} or an exception string stores the snapshot.
			statusCode = getRepRstFrJson(result);
			DBOperation dbo;
			if (statusCode != StatsConfig.REPORT_SUCCESS) {
				dbo = new DBOperation(activity);
				switch (reportContent) {
				case REPORT_LOGINOUT:
					dbo.insert(statistic, "login_out");
					ServiceLogs.logs("insert:TABLE_LOGINOUT");
					break;
				case REPORT_PAY:
					dbo.insert(statistic, "pay_info");
					ServiceLogs.logs("insert:TABLE_PAYINFO");
					break;
				default:
					break;
				}

			} else {
				ServiceLogs.logs("im report success:");
			}
			ServiceLogs.logs("statusCode:" + statusCode);
			ServiceLogs.logs(result);
		}

		/**
		 * Uses fixed 5000 ms connect and read timeouts and sends the snapshot's fields as a UTF-8
		 * form. Network or HTTP failures come back as an "Exception report:" string instead of
		 * being thrown.
		 */
		private String report(String uriAPI) {

			String responseBody = null;
			HttpPost post = new HttpPost(uriAPI);
			

			int timeoutConnection = 5000;
			int timeoutSocket = 5000;

			HttpParams httpParameters = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("DeviceId", statistic
					.getDeviceId()));
			params.add(new BasicNameValuePair("androidVer", statistic
					.getAndroidVer()));
			params.add(new BasicNameValuePair("phoneVer", statistic
					.getPhoneVer()));
			params.add(new BasicNameValuePair("locinfo", statistic.getLocInfo()));
			params.add(new BasicNameValuePair("screenSize", statistic.getScreenSize()));
			params.add(new BasicNameValuePair("NetworkOperatorName", statistic
					.getNetworkOperatorName()));
			params.add(new BasicNameValuePair("NetworkType", statistic
					.getNetworkType() + ""));
			params.add(new BasicNameValuePair("NetworkName", statistic
					.getNetworkName()));
			params.add(new BasicNameValuePair("SimCountryIso", statistic
					.getSimCountryISO()));
			params.add(new BasicNameValuePair("SimOperatorName", statistic
					.getSimOperatorName()));
			params.add(new BasicNameValuePair("SimSerialNumber", statistic
					.getSimSerialNumber()));
			params.add(new BasicNameValuePair("appId", statistic.getAppId()));
			params.add(new BasicNameValuePair("appName", statistic.getAppName()));
			params.add(new BasicNameValuePair("appVer", statistic.getAppVer()));
			params.add(new BasicNameValuePair("channelId", statistic
					.getChannelId()));
			params.add(new BasicNameValuePair("firTypeId", statistic
					.getFirstTypeId()
					+ ""));
			params.add(new BasicNameValuePair("secTypeId", statistic
					.getSecondTypeId()
					+ ""));
			params.add(new BasicNameValuePair("thrTypeId", statistic
					.getThirdTypeId()
					+ ""));

			params.add(new BasicNameValuePair("firActive", statistic
					.getIsFirstUsed()
					+ ""));
			params
					.add(new BasicNameValuePair("loginTime", statistic
							.getLoginTime()));
			params.add(new BasicNameValuePair("logoutTime", statistic
					.getLogoutTime()));
			params.add(new BasicNameValuePair("payed",
					statistic.getPayed() + ""));
			params.add(new BasicNameValuePair("paychannel", statistic
					.getPaychannel()
					+ ""));
			params.add(new BasicNameValuePair("cost", statistic.getCost() + ""));
			params.add(new BasicNameValuePair("payTime", statistic.getPayTime()));
			params.add(new BasicNameValuePair("orderNo", statistic.getOrderId()));
			// The same constant report code is sent with every request.
			params.add(new BasicNameValuePair("reportCode",
					"20145"));

			HttpClient client = new DefaultHttpClient(httpParameters);
			try {
				post.setHeader("User-Agent", "Mozilla/4.5");
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse response = client.execute(post);
				responseBody = Net.getResponse(response.getEntity());
			} catch (Exception ex) {
				responseBody = "Exception report:" + ex.getMessage();
			} finally {
				// A new client is created for each request; abort and shutdown release it whether
				// or not the request succeeded.
				post.abort();
				client.getConnectionManager().shutdown();
			}

			return responseBody;
		}

		/**
		 * Returns 0 when the reply is not JSON or lacks an integer statusCode. Since 0 never
		 * equals REPORT_SUCCESS, the caller treats that as a failure.
		 */
		private int getRepRstFrJson(String result) {
			int reportStatusCode = 0;
			try {

				JSONObject json = new JSONObject(result);

				reportStatusCode = json.getInt("statusCode");
			} catch (JSONException e) {
				e.printStackTrace();
				ServiceLogs.logs("JSONException:" + e.getMessage());

			}
			return reportStatusCode;
		}
	}

}
