package cn.rongcloud.im.server.api.response;

/**
 * Reply bean holding an account number and an account name, both strings.
 */
public class UserPayBankInfo {
	private String acctno;
	private String acctname;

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
}
