/*
 * Jackson request body for binding a bank card; the JSON keys are the field names, so the
 * constructor maps its camel-case parameters onto them.
 */
package cn.rongcloud.im.server.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BindBankInfo {

	@JsonProperty
	String name;

	@JsonProperty
	String cardid;

	@JsonProperty
	String account_no;

	@JsonProperty
	String bank_pre_mobile;

	public BindBankInfo() {
	}

	public BindBankInfo(String name, String cardId, String bankAccount, String preMobile) {
		this.name = name;
		this.cardid = cardId;
		this.account_no = bankAccount;
		this.bank_pre_mobile = preMobile;
	}
}
