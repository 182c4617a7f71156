/*
 * Pairs one SysAppCode with a SysMessage; both fields start null and are reached only through
 * plain getters and setters.
 */
package com.mellerex.client.pojo;

/**
 * 
 *@功能：应用类型和code码
 */
public class SysAppCodeAndMessage {

	private SysAppCode sysAppCode;
	private SysMessage sysMessage;
	
	public SysAppCode getSysAppCode() {
		return sysAppCode;
	}
	public void setSysAppCode(SysAppCode sysAppCode) {
		this.sysAppCode = sysAppCode;
	}
	public SysMessage getSysMessage() {
		return sysMessage;
	}
	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}
	
	
}
