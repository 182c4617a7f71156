/*
 * Pairs a list of SysResourceInfo entries with a SysMessage; the list field is null, not empty,
 * until setSysResourceInfos is called.
 */
package com.mellerex.client.pojo;

import java.util.List;

/**
 * 资源列表
 *
 */
public class ResourcesAndMessage {

	private List<SysResourceInfo> sysResourceInfos;

	private SysMessage sysMessage;

	public List<SysResourceInfo> getSysResourceInfos() {
		return sysResourceInfos;
	}

	public void setSysResourceInfos(List<SysResourceInfo> sysResourceInfos) {
		this.sysResourceInfos = sysResourceInfos;
	}

	public SysMessage getSysMessage() {
		return sysMessage;
	}

	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}
	
	
}
