/*
 * Constants shared by the statistics code: the report endpoints, the status values kept in the
 * local tables, the server's success code, and one mutable static flag that SolsaliaService checks
 * before resending.
 */
package solsalia.com.cn.service.statistic;

public class StatsConfig {

	public static int OPERATION_STATUS = StatsConfig.CANPROCESS;// 标志位

	public static final String URL_REPORT = "http://stats.example/ace/channelReport.action?";

	public static final String URL_BILL = "http://stats.example/ace/channelPay.action?";

	public static final String URL_OLD_START = "http://stats.example/ace/channelStart.action?";

	public static final String URL_OLD_STOP = "http://stats.example/ace/channelQuit.action?";

	public static final String HOME = "http://stats.example";

	public static final int PREPARING = 0;

	// 当前数据正在处理中
	public static final int PROCESSING = 1;

	/**
	 * The only JSON statusCode that counts as a successful upload; any other value queues the
	 * record locally.
	 */
	public static final int REPORT_SUCCESS = 200;

	/**
	 * Row status values used by the local tables.
	 */
	public static final int REPORTED = 1;

	public static final int REPORT_FAILED = 0;

	public static final int CANPROCESS = 0;
}
