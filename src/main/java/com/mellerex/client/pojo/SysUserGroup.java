package com.mellerex.client.pojo;

import java.io.Serializable;

/**
 * A group of users; the roles granted to the group are SysUserGroupRole records.
 */
public class SysUserGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 用户组主键
	 */
	private String userGroupId;
	/**
	 * 用户组名称
	 */
	private String userGroupName;
	/**
	 * 应用编码
	 */
	private String appCode;

	public String getUserGroupId() {
		return userGroupId;
	}
	public void setUserGroupId(String userGroupId) {
		this.userGroupId = userGroupId;
	}
	public String getUserGroupName() {
		return userGroupName;
	}
	public void setUserGroupName(String userGroupName) {
		this.userGroupName = userGroupName;
	}
	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
}
