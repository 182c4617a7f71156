/*
 * Pairs one SysAppMenu with a SysMessage and implements Serializable, so each non-null field value
 * must itself be serializable for an instance to serialize.
 */
package com.mellerex.client.pojo;

import java.io.Serializable;

public class SysAppMenuAndMsg implements Serializable{
	
	/**serialVersionUID**/
	private static final long serialVersionUID = 1L;
	
	private SysAppMenu sysAppMenu;
	
	private SysMessage sysMessage; 
	
	

	public SysAppMenu getSysAppMenu() {
		return sysAppMenu;
	}

	public void setSysAppMenu(SysAppMenu sysAppMenu) {
		this.sysAppMenu = sysAppMenu;
	}
	
	public SysMessage getSysMessage() {
		return sysMessage;
	}

	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}

}
