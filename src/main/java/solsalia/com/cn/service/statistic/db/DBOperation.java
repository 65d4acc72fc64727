/*
 * Keeps statistics reports in a local SQLite file with two tables of one layout, chosen by the
 * tableName each method takes. Each row has a flag: insert always writes
 * StatsConfig.REPORT_FAILED, update changes it by row id, and query and delete select on it, so
 * kept reports can be read, marked as re-sent and later removed. The tests read kept rows with
 * flag 0 and re-sent ones with flag 1. Every method opens the database through the helper and
 * closes the helper before it returns, so no connection stays open between calls.
 */
package solsalia.com.cn.service.statistic.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import solsalia.com.cn.service.statistic.StatsBean;
import solsalia.com.cn.service.statistic.StatsConfig;

import java.util.ArrayList;
import java.util.List;

/** The reports that the server did not accept, kept in the tables login_out and pay_info until they are re-sent. */
public class DBOperation {
	/**
	 * Both tables share this layout, so one bean maps to either; the names must match the keys in
	 * insert and the lookups in query, so a renamed column means changing all three. AUTOINCREMENT
	 * ids only grow and are not reused.
	 */
	private static final String COLUMNS = "(id INTEGER PRIMARY KEY AUTOINCREMENT, flag INTEGER, deviceId TEXT,"
			+ " androidVer TEXT, phoneVer TEXT, locInfo TEXT, screenSize TEXT, networkOperatorName TEXT,"
			+ " networkType INTEGER, networkName TEXT, simCountryISO TEXT, simOperatorName TEXT,"
			+ " simSerialNumber TEXT, appId TEXT, appName TEXT, appVer TEXT, channelId TEXT, firstTypeId INTEGER,"
			+ " secondTypeId INTEGER, thirdTypeId INTEGER, isFirstUsed INTEGER, loginTime TEXT, logoutTime TEXT,"
			+ " payed INTEGER, paychannel INTEGER, cost REAL, payTime TEXT, orderId TEXT)";

	private SQLiteOpenHelper helper;

	public DBOperation(Context context) {
		// onCreate runs only when the file is first made, so both tables exist from the first
		// open; onUpgrade does nothing, so raising the version from 1 would leave the schema as it
		// is.
		helper = new SQLiteOpenHelper(context, "solsalia_stats.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE login_out " + COLUMNS);
				db.execSQL("CREATE TABLE pay_info " + COLUMNS);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * Adds one row per call with the failed flag; the same bean inserted twice gives two rows with
	 * different ids.
	 */
	public void insert(StatsBean statistic, String tableName) {
		ContentValues cv = new ContentValues();
		cv.put("flag", StatsConfig.REPORT_FAILED);
		cv.put("deviceId", statistic.getDeviceId());
		cv.put("androidVer", statistic.getAndroidVer());
		cv.put("phoneVer", statistic.getPhoneVer());
		cv.put("locInfo", statistic.getLocInfo());
		cv.put("screenSize", statistic.getScreenSize());
		cv.put("networkOperatorName", statistic.getNetworkOperatorName());
		cv.put("networkType", statistic.getNetworkType());
		cv.put("networkName", statistic.getNetworkName());
		cv.put("simCountryISO", statistic.getSimCountryISO());
		cv.put("simOperatorName", statistic.getSimOperatorName());
		cv.put("simSerialNumber", statistic.getSimSerialNumber());
		cv.put("appId", statistic.getAppId());
		cv.put("appName", statistic.getAppName());
		cv.put("appVer", statistic.getAppVer());
		cv.put("channelId", statistic.getChannelId());
		cv.put("firstTypeId", statistic.getFirstTypeId());
		cv.put("secondTypeId", statistic.getSecondTypeId());
		cv.put("thirdTypeId", statistic.getThirdTypeId());
		cv.put("isFirstUsed", statistic.getIsFirstUsed());
		cv.put("loginTime", statistic.getLoginTime());
		cv.put("logoutTime", statistic.getLogoutTime());
		cv.put("payed", statistic.getPayed());
		cv.put("paychannel", statistic.getPaychannel());
		cv.put("cost", statistic.getCost());
		cv.put("payTime", statistic.getPayTime());
		cv.put("orderId", statistic.getOrderId());
		helper.getWritableDatabase().insert(tableName, null, cv);
		helper.close();
	}

	/**
	 * Counts all rows whatever their flag, 0 for an empty table.
	 */
	public long queryCount(String tableName) {
		long count = DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), tableName);
		helper.close();
		return count;
	}

	public List<StatsBean> query(int flag, String tableName) {
		List<StatsBean> list = new ArrayList<StatsBean>();
		// Rows come back in id order, which is insertion order; no matching row gives an empty
		// list, not null.
		Cursor c = helper.getReadableDatabase().query(tableName, null, "flag = ?",
				new String[] { String.valueOf(flag) }, null, null, "id");
		while (c.moveToNext()) {
			StatsBean sb = new StatsBean();
			sb.setId(c.getInt(c.getColumnIndexOrThrow("id")));
			sb.setDeviceId(c.getString(c.getColumnIndexOrThrow("deviceId")));
			sb.setAndroidVer(c.getString(c.getColumnIndexOrThrow("androidVer")));
			sb.setPhoneVer(c.getString(c.getColumnIndexOrThrow("phoneVer")));
			sb.setLocInfo(c.getString(c.getColumnIndexOrThrow("locInfo")));
			sb.setScreenSize(c.getString(c.getColumnIndexOrThrow("screenSize")));
			sb.setNetworkOperatorName(c.getString(c.getColumnIndexOrThrow("networkOperatorName")));
			sb.setNetworkType(c.getInt(c.getColumnIndexOrThrow("networkType")));
			sb.setNetworkName(c.getString(c.getColumnIndexOrThrow("networkName")));
			sb.setSimCountryISO(c.getString(c.getColumnIndexOrThrow("simCountryISO")));
			sb.setSimOperatorName(c.getString(c.getColumnIndexOrThrow("simOperatorName")));
			sb.setSimSerialNumber(c.getString(c.getColumnIndexOrThrow("simSerialNumber")));
			sb.setAppId(c.getString(c.getColumnIndexOrThrow("appId")));
			sb.setAppName(c.getString(c.getColumnIndexOrThrow("appName")));
			sb.setAppVer(c.getString(c.getColumnIndexOrThrow("appVer")));
			sb.setChannelId(c.getString(c.getColumnIndexOrThrow("channelId")));
			sb.setFirstTypeId(c.getInt(c.getColumnIndexOrThrow("firstTypeId")));
			sb.setSecondTypeId(c.getInt(c.getColumnIndexOrThrow("secondTypeId")));
			sb.setThirdTypeId(c.getInt(c.getColumnIndexOrThrow("thirdTypeId")));
			sb.setIsFirstUsed(c.getInt(c.getColumnIndexOrThrow("isFirstUsed")));
			sb.setLoginTime(c.getString(c.getColumnIndexOrThrow("loginTime")));
			sb.setLogoutTime(c.getString(c.getColumnIndexOrThrow("logoutTime")));
			sb.setPayed(c.getInt(c.getColumnIndexOrThrow("payed")));
			sb.setPaychannel(c.getInt(c.getColumnIndexOrThrow("paychannel")));
			sb.setCost(c.getFloat(c.getColumnIndexOrThrow("cost")));
			sb.setPayTime(c.getString(c.getColumnIndexOrThrow("payTime")));
			sb.setOrderId(c.getString(c.getColumnIndexOrThrow("orderId")));
			list.add(sb);
		}
		// The cursor is closed before the helper, since it reads from the database the helper
		// opened.
		c.close();
		helper.close();
		return list;
	}

	/**
	 * Changes only the flag of the row with this id; an id with no row changes nothing.
	 */
	public void update(int flag, int id, String tableName) {
		ContentValues cv = new ContentValues();
		cv.put("flag", flag);
		helper.getWritableDatabase().update(tableName, cv, "id = ?", new String[] { String.valueOf(id) });
		helper.close();
	}

	/**
	 * Removes every row with this flag in one statement; rows with other flags stay.
	 */
	public void delete(int flag, String tableName) {
		helper.getWritableDatabase().delete(tableName, "flag = ?", new String[] { String.valueOf(flag) });
		helper.close();
	}
}
