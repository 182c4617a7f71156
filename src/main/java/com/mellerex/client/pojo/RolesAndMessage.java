/*
 * Pairs a list of SysRoleInfo with a SysMessage; the setter keeps the given list reference, so no
 * copy separates holder and caller.
 */
package com.mellerex.client.pojo;

import java.util.List;

/**
 * 
 *@功能：角色集合
 */
public class RolesAndMessage {

	private  List<SysRoleInfo> sysRoleInfos;

	private SysMessage sysMessage;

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
