/*
 * Pairs a list of SysUserInfo entries with a SysMessage; the list reference is stored as given and
 * is null until set.
 */
package com.mellerex.client.pojo;

import java.util.List;

public class UsersAndMessage {
	
	private List<SysUserInfo> sysUserInfos;
	private SysMessage sysMessage;
	
	
	
	public List<SysUserInfo> getSysUserInfos() {
		return sysUserInfos;
	}
	public void setSysUserInfos(List<SysUserInfo> sysUserInfos) {
		this.sysUserInfos = sysUserInfos;
	}
	public SysMessage getSysMessage() {
		return sysMessage;
	}
	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}
	
	
}
