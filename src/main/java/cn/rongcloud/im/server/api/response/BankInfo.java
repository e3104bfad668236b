/*
 * Reply bean holding four bank detail strings.
 */
package cn.rongcloud.im.server.api.response;

public class BankInfo {
	private String name;
	private String cardid;
	/**
	 * Field and accessor names keep the underscores, so renaming either one changes the property
	 * name that a bean mapper derives from getAccount_no and getBank_pre_mobile.
	 */
	private String account_no;
	private String bank_pre_mobile;

	public BankInfo() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCardid() {
		return cardid;
	}

	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public String getAccount_no() {
		return account_no;
	}

	public void setAccount_no(String account_no) {
		this.account_no = account_no;
	}

	public String getBank_pre_mobile() {
		return bank_pre_mobile;
	}

	public void setBank_pre_mobile(String bank_pre_mobile) {
		this.bank_pre_mobile = bank_pre_mobile;
	}
}
