/*
 * Helpers for the service: reads an HTTP response body as UTF-8 text, and describes the active
 * network as a NetBean.
 */
package solsalia.com.cn.service.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import solsalia.com.cn.service.SolsaliaService;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class Net {

	public static String getResponse(HttpEntity entity) throws IOException {
		return EntityUtils.toString(entity, "UTF-8");
	}

	/** The active network: its type as SolsaliaService numbers them, and its name. */
	public static NetBean getNetInfo(Context context) {
		NetBean nb = new NetBean();
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		// No active network, one not connected, or a type other than mobile or Wi-Fi leaves the
		// NetBean's defaults in place.
		if (info != null && info.isConnected()) {
			switch (info.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				nb.setNetType(SolsaliaService.NET_TYPE_MOBILE);
				// Subtype number and name joined by an underscore: subtype 13, named LTE, gives
				// "13_LTE".
				nb.setNetName(info.getSubtype() + "_" + info.getSubtypeName());
				break;
			case ConnectivityManager.TYPE_WIFI:
				nb.setNetType(SolsaliaService.NET_TYPE_WIFI);
				nb.setNetName("WIFI");
				break;
			}
		}
		return nb;
	}
}
