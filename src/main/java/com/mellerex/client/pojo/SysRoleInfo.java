package com.mellerex.client.pojo;

import java.io.Serializable;

/**
 * A role of one application. roleCode is the authority a user holds in Spring Security.
 */
public class SysRoleInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 角色主键
	 */
	private String roleId;
	/**
	 * 角色编码
	 */
	private String roleCode;
	/**
	 * 角色名称
	 */
	private String roleName;
	/**
	 * 应用编码
	 */
	private String appCode;

	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getRoleCode() {
		return roleCode;
	}
	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
}
