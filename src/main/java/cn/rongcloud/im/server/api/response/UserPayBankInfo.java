package cn.rongcloud.im.server.api.response;

public class UserPayBankInfo {
	private String acctno;
	private String acctname;
	private String mobile;

	public UserPayBankInfo() {
	}

	public String getAcctno() {
		return acctno;
	}

	public void setAcctno(String acctno) {
		this.acctno = acctno;
	}

	public String getAcctname() {
		return acctname;
	}

	public void setAcctname(String acctname) {
		this.acctname = acctname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
