package solsalia.com.cn.service.statistic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import solsalia.com.cn.service.SolsaliaService;
import solsalia.com.cn.service.configs.ServiceLogs;
import solsalia.com.cn.service.statistic.db.DBOperation;
import solsalia.com.cn.service.utils.Net;
import solsalia.com.cn.service.utils.NetBean;

import java.util.ArrayList;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsReportLocal {

	private Context context;
	private StatsBean statistic;
	private String tableName;

	public StatsReportLocal(Context context, StatsBean statistic,
			String tableName) {
		this.context = context;
		this.statistic = statistic;
		this.tableName = tableName;
	}

	public void reportLocal() {
		if (statistic.getNetworkType() == SolsaliaService.NET_TYPE_NULL) {
			NetBean nb = Net.getNetInfo(context);
			statistic.setNetworkName(nb.getNetName());
			statistic.setNetworkType(nb.getNetType());
		}

		report();
	}

	private void report() {
		Runnable runnable = new Runnable() {
			public void run() {
				if (tableName.equals("login_out")) {
					reportTask("http://reports.example/stats/channelReport.action?");
				} else if (tableName.equals("pay_info")) {
					reportTask("http://reports.example/stats/channelPay.action?");
				}
			}
		};

		Thread reportThread = new Thread(runnable);
		reportThread.start();
	}

	private void reportTask(String url) {
		HttpPost post = new HttpPost(url);
		int timeoutConnection = 5000;
		int timeoutSocket = 5000;
		HttpParams httpParams = new BasicHttpParams();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

		params.add(new BasicNameValuePair("DeviceId", statistic.getDeviceId()));

		params.add(new BasicNameValuePair("androidVer", statistic
				.getAndroidVer()));

		params.add(new BasicNameValuePair("phoneVer", statistic.getPhoneVer()));

		params.add(new BasicNameValuePair("locinfo", statistic.getLocInfo()));

		params.add(new BasicNameValuePair("screenSize", statistic
				.getScreenSize()));

		params.add(new BasicNameValuePair("NetworkOperatorName", statistic
				.getNetworkOperatorName()));

		params.add(new BasicNameValuePair("NetworkType", ""
				+ statistic.getNetworkType()));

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

		params
				.add(new BasicNameValuePair("channelId", statistic
						.getChannelId()));

		params.add(new BasicNameValuePair("firTypeId", ""
				+ statistic.getFirstTypeId()));

		params.add(new BasicNameValuePair("secTypeId", ""
				+ statistic.getSecondTypeId()));

		params.add(new BasicNameValuePair("thrTypeId", ""
				+ statistic.getThirdTypeId()));

		params.add(new BasicNameValuePair("firActive", ""
				+ statistic.getIsFirstUsed()));

		params
				.add(new BasicNameValuePair("loginTime", statistic
						.getLoginTime()));

		params.add(new BasicNameValuePair("logoutTime", statistic
				.getLogoutTime()));

		params.add(new BasicNameValuePair("payed", ""
				+ statistic.getPayed()));

		params.add(new BasicNameValuePair("paychannel", ""
				+ statistic.getPaychannel()));

		params.add(new BasicNameValuePair("cost", ""
				+ statistic.getCost()));

		params.add(new BasicNameValuePair("payTime", statistic
				.getPayTime()));

		params.add(new BasicNameValuePair("orderNo", statistic
				.getOrderId()));

		params.add(new BasicNameValuePair("reportCode", "20145"));

		ServiceLogs.logs("report local-" + params.toString());

		HttpClient client = new DefaultHttpClient(httpParams);
		try {
			post.setHeader("User-Agent", "Mozilla/4.5");
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					HTTP.UTF_8);
			post.setEntity(entity);

			HttpResponse response = client.execute(post);
			String result = Net.getResponse(response.getEntity());
			sendMessage("value", result);
		} catch (Exception e) {
			String result = "Exception reportTask:" + e.getMessage();
			sendMessage("error", result);
		} finally {
			post.abort();
			client.getConnectionManager().shutdown();
		}
	}

	private void sendMessage(String msgCode, String msgStr) {
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString(msgCode, msgStr);
		msg.setData(data);

		if (msgCode.equals("error"))
			msg.what = MSG_WHAT_ERROR;
		else if (msgCode.equals("value"))
			msg.what = MSG_WHAT_OK;

		reportHandler.sendMessage(msg);
	}

	Handler reportHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			if (msg.what == MSG_WHAT_ERROR) {
				processErrorMsg(data);
			} else if (msg.what == MSG_WHAT_OK) {
				processOKMsg(data);
			}
		}
	};

	private void processErrorMsg(Bundle data) {
		String error = data.getString("error");
		ServiceLogs.logs(error);
	}

	private void processOKMsg(Bundle data) {
		String value = data.getString("value");
		int statusCode = getRepRstFrJson(value);
		if (statusCode == StatsConfig.REPORT_SUCCESS) {
			updateData();
		}
		ServiceLogs.logs("result:" + value);
		ServiceLogs.logs("statusCode:" + statusCode);
	}

	private void updateData() {
		DBOperation dbo = new DBOperation(context);
		dbo.update(StatsConfig.REPORTED, statistic.getId(), tableName);
	}

	private int getRepRstFrJson(String json) {
		int statusCode = 0;
		try {
			JSONObject rstJson = new JSONObject(json);
			statusCode = rstJson.getInt("statusCode");
		} catch (JSONException e) {
			ServiceLogs.logs("JSONException:" + e.getMessage());
		}

		return statusCode;

	}

	private static final int MSG_WHAT_ERROR = 1;

	private static final int MSG_WHAT_OK = 2;
}
