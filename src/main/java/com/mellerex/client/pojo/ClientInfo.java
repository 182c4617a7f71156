/*
 * Pairs a user's info with a SysMessage in one holder; both fields start null and change only
 * through the setters.
 */
package com.mellerex.client.pojo;

public class ClientInfo{
	private SysUserInfo sysUserInfo;
	private SysMessage sysMessage;
	
	
	
	public SysUserInfo getSysUserInfo() {
		return sysUserInfo;
	}
	public void setSysUserInfo(SysUserInfo sysUserInfo) {
		this.sysUserInfo = sysUserInfo;
	}
	public SysMessage getSysMessage() {
		return sysMessage;
	}
	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}
}
