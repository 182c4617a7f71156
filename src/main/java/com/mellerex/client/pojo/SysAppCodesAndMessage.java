/*
 * Pairs a list of SysAppCode entries with a SysMessage; the list is held by reference and stays
 * null until its setter runs.
 */
package com.mellerex.client.pojo;

import java.util.List;

/**
 * 
 *@功能：应用集合
 */
public class SysAppCodesAndMessage {

	private List<SysAppCode> sysAppCodes;
	private SysMessage sysMessage;
	
	public List<SysAppCode> getSysAppCodes() {
		return sysAppCodes;
	}
	public void setSysAppCodes(List<SysAppCode> sysAppCodes) {
		this.sysAppCodes = sysAppCodes;
	}
	public SysMessage getSysMessage() {
		return sysMessage;
	}
	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}
	
	
}
