/*
 * Bundles a SysUserInfo, a list of SysRoleInfo and a SysMessage; the three fields are set
 * independently, so nothing here keeps the roles matched to the user.
 */
package com.mellerex.client.pojo;

import java.util.List;

public class UserRolesAndMsg {
	
	private SysUserInfo sysUserInfo;
	private List<SysRoleInfo> sysRoleInfos;
	private SysMessage sysMessage;
	
	public SysUserInfo getSysUserInfo() {
		return sysUserInfo;
	}
	public void setSysUserInfo(SysUserInfo sysUserInfo) {
		this.sysUserInfo = sysUserInfo;
	}
	public List<SysRoleInfo> getSysRoleInfos() {
		return sysRoleInfos;
	}
	public void setSysRoleInfos(List<SysRoleInfo> sysRoleInfos) {
		this.sysRoleInfos = sysRoleInfos;
	}
	public SysMessage getSysMessage() {
		return sysMessage;
	}
	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}

	
}
