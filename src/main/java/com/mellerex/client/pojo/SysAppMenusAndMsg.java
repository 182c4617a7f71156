/*
 * Pairs a list of SysAppMenu entries with a SysMessage; the list is held by reference, and
 * serializing the holder needs that list and each of its elements to be serializable.
 */
package com.mellerex.client.pojo;

import java.io.Serializable;
import java.util.List;

public class SysAppMenusAndMsg implements Serializable {
	
	/**serialVersionUID**/
	private static final long serialVersionUID = 1L;
	
	private List<SysAppMenu> sysAppMenus;
	private SysMessage sysMessage;
	
	
	public List<SysAppMenu> getSysAppMenus() {
		return sysAppMenus;
	}
	public void setSysAppMenus(List<SysAppMenu> sysAppMenus) {
		this.sysAppMenus = sysAppMenus;
	}
	public SysMessage getSysMessage() {
		return sysMessage;
	}
	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}
	
	
}
