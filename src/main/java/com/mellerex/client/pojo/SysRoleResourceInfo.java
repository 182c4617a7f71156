/*
 * Serializable link record with three strings: its own id, the granted role's roleCode (not its
 * roleId), and the SysResourceInfo's resourceId.
 */
package com.mellerex.client.pojo;

import java.io.Serializable;

/**
 * Grant of one resource to one role.
 */
public class SysRoleResourceInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 主键
	 */
	private String id;
	/**
	 * 角色编码
	 */
	private String roleCode;
	/**
	 * 资源主键
	 */
	private String resourceId;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRoleCode() {
		return roleCode;
	}
	/**
	 * In FilterJobsTest, saving this record again with only roleCode changed moves the resource to
	 * the new role's holders.
	 */
	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}
	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
}
