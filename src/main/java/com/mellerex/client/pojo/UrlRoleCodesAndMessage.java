/*
 * Pairs a list of UrlRoleCode entries with a SysMessage; the setter keeps the caller's list, so
 * holder and caller share one list object.
 */
package com.mellerex.client.pojo;

import java.util.List;

public class UrlRoleCodesAndMessage {

	private List<UrlRoleCode> urlRoleCodes;
	private SysMessage sysMessage;
	
	public List<UrlRoleCode> getUrlRoleCodes() {
		return urlRoleCodes;
	}
	public void setUrlRoleCodes(List<UrlRoleCode> urlRoleCodes) {
		this.urlRoleCodes = urlRoleCodes;
	}
	public SysMessage getSysMessage() {
		return sysMessage;
	}
	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}
	
	
}
