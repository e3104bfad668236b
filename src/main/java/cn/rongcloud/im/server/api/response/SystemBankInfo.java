package cn.rongcloud.im.server.api.response;

/**
 * Reply bean holding four strings: a name, an opening bank name, an account and a memo.
 */
public class SystemBankInfo {
	private String name;
	private String openBankName;
	private String bankAccount;
	private String memo;

	public SystemBankInfo() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOpenBankName() {
		return openBankName;
	}

	public void setOpenBankName(String openBankName) {
		this.openBankName = openBankName;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
