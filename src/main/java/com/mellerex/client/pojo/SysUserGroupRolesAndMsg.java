/*
 * Pairs a list of SysUserGroupRole entries with a SysMessage; the list is stored by reference, and
 * serializing the holder requires the list and each element to be serializable.
 */
package com.mellerex.client.pojo;

import java.io.Serializable;
import java.util.List;

public class SysUserGroupRolesAndMsg implements Serializable {
	/**serialVersionUID**/
	private static final long serialVersionUID = 1L;
	
	private List<SysUserGroupRole> sysUserGroupRoles;
	private SysMessage sysMessage;
	
	public List<SysUserGroupRole> getSysUserGroupRoles() {
		return sysUserGroupRoles;
	}
	public void setSysUserGroupRoles(List<SysUserGroupRole> sysUserGroupRoles) {
		this.sysUserGroupRoles = sysUserGroupRoles;
	}
	public SysMessage getSysMessage() {
		return sysMessage;
	}
	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}
	
	
}
