/*
 * Serializable pair of a list of user groups and its SysMessage; it is GenericBeans with the type
 * fixed to SysUserGroup, and either field may be null.
 */
package com.mellerex.client.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable list of user groups with the SysMessage returned with them.
 */
public class SysUserGroupsAndMsg implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<SysUserGroup> sysUserGroups;
	private SysMessage sysMessage;

	public List<SysUserGroup> getSysUserGroups() {
		return sysUserGroups;
	}
	public void setSysUserGroups(List<SysUserGroup> sysUserGroups) {
		this.sysUserGroups = sysUserGroups;
	}
	public SysMessage getSysMessage() {
		return sysMessage;
	}
	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}
}
