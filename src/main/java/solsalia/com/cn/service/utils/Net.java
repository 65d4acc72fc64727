package solsalia.com.cn.service.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class Net {

	public static String getResponse(HttpEntity entity) throws IOException {
		return EntityUtils.toString(entity, "UTF-8");
	}

	/** The active network: type 0 mobile, 1 Wi-Fi, -1 none or other, as SolsaliaService numbers them. */
	public static NetBean getNetInfo(Context context) {
		NetBean nb = new NetBean();
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			switch (info.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				nb.setNetType(0);
				nb.setNetName(info.getSubtype() + "_" + info.getSubtypeName());
				break;
			case ConnectivityManager.TYPE_WIFI:
				nb.setNetType(1);
				nb.setNetName("WIFI");
				break;
			}
		}
		return nb;
	}
}
