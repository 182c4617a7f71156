/*
 * Pairs one SysRoleInfo with a SysMessage; unlike RolesAndMessage it holds a single role, and both
 * fields are null until set.
 */
package com.mellerex.client.pojo;

/**
 * 
 *@功能：角色
 */
public class RoleAndMessage {

	private SysRoleInfo sysRoleInfo;
	private SysMessage sysMessage;
	
	public SysRoleInfo getSysRoleInfo() {
		return sysRoleInfo;
	}
	public void setSysRoleInfo(SysRoleInfo sysRoleInfo) {
		this.sysRoleInfo = sysRoleInfo;
	}
	public SysMessage getSysMessage() {
		return sysMessage;
	}
	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}
	
	
}
