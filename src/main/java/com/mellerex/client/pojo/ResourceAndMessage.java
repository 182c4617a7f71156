/*
 * Pairs a single SysResourceInfo with a SysMessage, the one-item counterpart of
 * ResourcesAndMessage; both fields are null until set.
 */
package com.mellerex.client.pojo;

/**
 * 
 *@功能：单个资源
 */
public class ResourceAndMessage {

	private SysResourceInfo sysResourceInfo;
	private SysMessage sysMessage;
	
	public SysResourceInfo getSysResourceInfo() {
		return sysResourceInfo;
	}
	public void setSysResourceInfo(SysResourceInfo sysResourceInfo) {
		this.sysResourceInfo = sysResourceInfo;
	}
	public SysMessage getSysMessage() {
		return sysMessage;
	}
	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}
	
}
