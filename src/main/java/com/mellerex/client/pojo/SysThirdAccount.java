package com.mellerex.client.pojo;

import java.io.Serializable;

/**
 * A QQ, Weibo or WeChat account (type qq, wb or wx) linked to a user of the center.
 */
public class SysThirdAccount implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 第三方账号标识
	 */
	private String account;
	/**
	 * 第三方平台标识
	 */
	private String type;
	/**
	 * 绑定的登录名
	 */
	private String loginName;

	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
}
