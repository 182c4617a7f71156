/*
 * Serializable bean for one user of the verification center. All seven fields are strings. The
 * setters store values as given, with no checks or trimming. In FilterJobsTest a user is
 * registered through ClientUtil.registerValidate with only loginName and loginPassword set, and
 * the answer carries the userID assigned to the user.
 */
package com.mellerex.client.pojo;

import java.io.Serializable;

/**
 * A user of the verification center. Only fields with a value are sent to the center.
 */
public class SysUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 用户主键
	 */
	private String userID;
	/**
	 * 登录名
	 */
	private String loginName;
	/**
	 * 用户姓名
	 */
	private String userName;
	/**
	 * 登录密码
	 */
	private String loginPassword;
	/**
	 * 用户来源（注册时的应用编码）
	 */
	private String userSource;
	/**
	 * 激活类型
	 */
	private String activeType;
	/**
	 * 扩展属性
	 */
	private String extendProperty;

	public String getUserID() {
		return userID;
	}
	/**
	 * Left empty when registering; the test reads the new user's key from the SysUserInfo in
	 * registerValidate's answer.
	 */
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * Returns the password exactly as it was set; nothing here hashes or masks it.
	 */
	public String getLoginPassword() {
		return loginPassword;
	}
	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}
	public String getUserSource() {
		return userSource;
	}
	public void setUserSource(String userSource) {
		this.userSource = userSource;
	}
	public String getActiveType() {
		return activeType;
	}
	public void setActiveType(String activeType) {
		this.activeType = activeType;
	}
	public String getExtendProperty() {
		return extendProperty;
	}
	public void setExtendProperty(String extendProperty) {
		this.extendProperty = extendProperty;
	}
}
