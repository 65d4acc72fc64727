/*
 * Logs info messages under one tag; a null message prints as "null".
 */
package solsalia.com.cn.service.configs;

import android.util.Log;

public class ServiceLogs {
	private static final String TAG = "SolsaliaService";

	public static void logs(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
