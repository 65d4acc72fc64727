package solsalia.com.cn.service.utils;

public class NetBean {
	private String netName = "unknow";
	private int netType = -1;

	public String getNetName() {
		return netName;
	}

	public void setNetName(String netName) {
		this.netName = netName;
	}

	public int getNetType() {
		return netType;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}
}
