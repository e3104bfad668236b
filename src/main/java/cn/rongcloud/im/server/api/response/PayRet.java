package cn.rongcloud.im.server.api.response;

/**
 * Reply bean holding three strings named ret, retmsg and payinfo, each with a getter and setter.
 */
public class PayRet {
	/**
	 * A string, so any check on it must compare text.
	 */
	private String ret;
	private String retmsg;
	private String payinfo;

	public PayRet() {
	}

	public String getRet() {
		return ret;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public String getRetmsg() {
		return retmsg;
	}

	public void setRetmsg(String retmsg) {
		this.retmsg = retmsg;
	}

	public String getPayinfo() {
		return payinfo;
	}

	public void setPayinfo(String payinfo) {
		this.payinfo = payinfo;
	}
}
