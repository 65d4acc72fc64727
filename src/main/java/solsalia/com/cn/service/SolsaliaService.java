/*
 * A background service that, while it runs, watches connectivity broadcasts and on a new
 * connection resends statistics records that were stored locally because their upload failed.
 * onCreate registers one NetChangeReceiver and onDestroy unregisters that same instance, so the
 * receiver field ties the two together. When the receiver sees the active network type change to a
 * connected network, it checks the shared StatsConfig.OPERATION_STATUS flag. If that flag equals
 * CANPROCESS, reportLocalData runs: it first deletes rows marked REPORTED from the "login_out" and
 * "pay_info" tables, then hands each row still marked REPORT_FAILED to a StatsReportLocal for
 * upload.
 */
package solsalia.com.cn.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import solsalia.com.cn.service.configs.ServiceLogs;
import solsalia.com.cn.service.statistic.StatsBean;
import solsalia.com.cn.service.statistic.StatsConfig;
import solsalia.com.cn.service.statistic.StatsReportLocal;
import solsalia.com.cn.service.statistic.db.DBOperation;

import java.util.List;

public class SolsaliaService extends Service {
	/**
	 * Network kind codes, also stored by StatsImReport in the reported bean; NET_TYPE_NULL means
	 * no usable network.
	 */
	public static final int NET_TYPE_NULL = -1;
	public static final int NET_TYPE_MOBILE = 0;
	public static final int NET_TYPE_WIFI = 1;
	private BroadcastReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		ServiceLogs.logs("SolsaliaService onCreate");
		registerNetChangeReceiver();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		ServiceLogs.logs("SolsaliaService onStart" + startId);
		if (intent != null) {
			ServiceLogs.logs("SolsaliaService onStart---intent not null");
		} else {
			ServiceLogs.logs("SolsaliaService onStart---intent null");
		}
	}

	@Override
	public void onDestroy() {
		ServiceLogs.logs("SolsaliaService onDestroy");
		// Unregisters the instance created in onCreate, so it depends on onCreate having run on
		// this same service.
		unregisterReceiver(receiver);
	}

	private void registerNetChangeReceiver() {
		receiver = new NetChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
	}

	/**
	 * Both tables are handled the same way: purge rows already reported, then resend each failed
	 * row; a context-registered receiver without a handler runs this on the main thread.
	 */
	private void reportLocalData() {
		
		deleteLocalData("login_out");
		deleteLocalData("pay_info");
		
		DBOperation dbo = new DBOperation(this);
		long countL = dbo.queryCount("login_out");
		
		// A count of 0 skips the query and the loop entirely.
		if (countL != 0) {
			List<StatsBean> list = dbo.query(StatsConfig.REPORT_FAILED,
					"login_out");
			for (int i = 0; i < list.size(); i++) {
				StatsBean statistic = list.get(i);
				StatsReportLocal imr = new StatsReportLocal(this, statistic,
						"login_out");
				imr.reportLocal();
			}
			
		}

		long countP = dbo.queryCount("pay_info");

		if (countP != 0) {
			List<StatsBean> list = dbo.query(StatsConfig.REPORT_FAILED,
					"pay_info");
			for (int i = 0; i < list.size(); i++) {
				StatsBean statistic = list.get(i);
				StatsReportLocal imr = new StatsReportLocal(this, statistic,
						"pay_info");
				imr.reportLocal();
			}
	
		}

	}

	/**
	 * Removes only rows whose status equals REPORTED (1); failed rows (0) stay for the resend
	 * step.
	 */
	private void deleteLocalData(String tableName) {
		DBOperation dbo = new DBOperation(this);
		dbo.delete(StatsConfig.REPORTED, tableName);
	}

	private class NetChangeReceiver extends BroadcastReceiver {
		/**
		 * Holds the type from the previous broadcast so repeated broadcasts for the same network
		 * don't resend again. Example: wifi arrives (1 differs from -1, so a resend runs), wifi is
		 * broadcast again (1 equals 1, skipped), the network is lost (reset to -1), wifi returns
		 * (1 differs from -1, so a resend runs again).
		 */
		private int lastType = NET_TYPE_NULL;

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			ServiceLogs.logs("网络状态改变 action=" + action + " lastType=" + lastType);
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connManager.getActiveNetworkInfo();

			if (info != null && info.isAvailable()) {
				int netType = info.getType();
				// lastType is updated below whether or not the network was connected on this
				// broadcast.
				if (lastType != netType) {
					if (info.isConnected()) {// 网络连接
						// The resend is gated on the shared static flag from StatsConfig, which
						// other code can change.
						if (StatsConfig.OPERATION_STATUS == StatsConfig.CANPROCESS) {
							StatsConfig.OPERATION_STATUS = StatsConfig.CANPROCESS;
							reportLocalData();
							ServiceLogs.logs("report local data");
						}

						ServiceLogs.logs("new connection was create......"
								+ "type:" + info.getTypeName() + " status"
								+ info.getDetailedState());
					} else {// 网络断开
						ServiceLogs.logs("the connection was broken......"
								+ "type:" + info.getTypeName() + " status"
								+ info.getDetailedState());
					}

					lastType = netType;
				}
			} else {// 网络连接中断
				ServiceLogs.logs("您的网络连接已中断");
				// Resetting lets a reconnect to the same type count as a change.
				lastType = NET_TYPE_NULL;
			}
		}
	}
}
