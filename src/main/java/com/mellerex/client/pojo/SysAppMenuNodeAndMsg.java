/*
 * Pairs one SysAppMenuNode with a SysMessage; as a Serializable holder, serializing it needs each
 * non-null field value to be serializable as well.
 */
package com.mellerex.client.pojo;

import java.io.Serializable;

public class SysAppMenuNodeAndMsg implements Serializable{
	
	/**serialVersionUID**/
	private static final long serialVersionUID = 1L;
	
	private SysAppMenuNode sysAppMenuNode;
	private SysMessage sysMessage;
	
	
	public SysAppMenuNode getSysAppMenuNode() {
		return sysAppMenuNode;
	}
	public void setSysAppMenuNode(SysAppMenuNode sysAppMenuNode) {
		this.sysAppMenuNode = sysAppMenuNode;
	}
	public SysMessage getSysMessage() {
		return sysMessage;
	}
	public void setSysMessage(SysMessage sysMessage) {
		this.sysMessage = sysMessage;
	}

}
