/*
 * Serializable link record with three strings: its own id, the group's userGroupId, and the
 * roleCode of the role the group receives.
 */
package com.mellerex.client.pojo;

import java.io.Serializable;

/**
 * Grant of one role to one user group.
 */
public class SysUserGroupRole implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 主键
	 */
	private String id;
	/**
	 * 用户组主键
	 */
	private String userGroupId;
	/**
	 * 角色编码
	 */
	private String roleCode;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserGroupId() {
		return userGroupId;
	}
	public void setUserGroupId(String userGroupId) {
		this.userGroupId = userGroupId;
	}
	/**
	 * The role is named by roleCode, not by roleId, just as SysRoleResourceInfo names it.
	 */
	public String getRoleCode() {
		return roleCode;
	}
	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}
}
