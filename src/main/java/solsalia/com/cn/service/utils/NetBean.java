/*
 * A network description whose defaults stay whenever Net.getNetInfo finds no connected mobile or
 * Wi-Fi network.
 */
package solsalia.com.cn.service.utils;

import solsalia.com.cn.service.SolsaliaService;

public class NetBean {
	private String netName = "unknow";
	private int netType = SolsaliaService.NET_TYPE_NULL;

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
